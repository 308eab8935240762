package com.velrenix.womensaree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sticker.DrawableSticker;
import com.velrenix.womensaree.ContentServer;
import com.velrenix.womensaree.R;
import com.velrenix.womensaree.WomenSareMenu;
import com.view.StickerView;

import common.helper.util.AppConfig;
import common.helper.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private EditorActivity editor;
    private StickerView stickers;

    @Before
    public void openEditor() throws Exception {
        AppConfig.getInstance().setRestrictedVersionCode(0);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** Sends a touch event with one pointer for each x, y pair; the second pointer's index is 1. */
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, properties.length,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void showsThePhotoAndSavesThePictureForTheFolder() {
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.photo)).getDrawable();
        assertEquals(Color.YELLOW, photo.getBitmap().getPixel(50, 50));

        editor.findViewById(R.id.btnSave).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
        File[] saved = FileUtil.getSaveDirectory(editor).listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertEquals(editor.findViewById(R.id.picture).getWidth(), BitmapFactory.decodeFile(file.getPath()).getWidth());
        }

        WomenSareMenu menu = Robolectric.buildActivity(WomenSareMenu.class).setup().get();
        menu.findViewById(R.id.btnFolder).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stickerIsDownloadedOnceThenTakenFromTheCache() throws Exception {
        ContentServer server = new ContentServer().putImage("/stickers/star.png", 0x00FF00);
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        editor.loadImageToView("stickerdb", server.url("/stickers/"), "star.png");
        ContentServer.await(() -> pixel(stickers, x, y) == Color.GREEN);
        assertTrue(new File(editor.getFilesDir(), "stickerdb/star.png").isFile());

        drag(x, y, 100);
        assertEquals(0, pixel(stickers, x, y));
        server.stop();
        editor.loadImageToView("stickerdb", server.url("/stickers/"), "star.png");
        ContentServer.await(() -> pixel(stickers, x, y) == Color.GREEN);
        assertEquals(1, server.requests.get());
    }

    @Test
    public void stickerGesturesReachTheEditor() {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        stickers.addSticker(new DrawableSticker(new BitmapDrawable(editor.getResources(), bitmap)));
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        assertEquals(0, pixel(stickers, x - 26, y - 36));

        tap(x, y);
        assertEquals(Color.RED, pixel(stickers, x - 26, y - 36));
        assertEquals(Color.WHITE, pixel(stickers, x, y - 30));
        tap(5, 5);
        assertEquals(0, pixel(stickers, x - 26, y - 36));
        assertEquals(Color.BLUE, pixel(stickers, x, y - 29));

        drag(x, y, 60);
        assertEquals(0, pixel(stickers, x, y));
        x += 60;
        assertEquals(Color.BLUE, pixel(stickers, x, y));

        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y);
        touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_UP, x - 20, y);
        assertEquals(Color.BLUE, pixel(stickers, x + 35, y + 55));

        tap(x - 40, y - 60);
        assertEquals(0, pixel(stickers, x, y));
    }
}
