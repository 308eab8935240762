/*
 * Exercises EditorActivity under Robolectric. Before each test it is opened on a 100×100 yellow
 * PNG written to a temp file, with restricted version code 0. The tests cover saving, a sticker
 * fetched from a local ContentServer and then from its file cache, and sticker selection,
 * dragging, pinching and removal through synthetic touch events. They also cover the suit and
 * background pickers, a failing list, the version restriction, how often interstitials show, and
 * the rewarded video dialog. pixel and touch both work on the sticker view found in openEditor, so
 * they rely on that setup.
 */
package com.velrenix.womensaree.activity;

import static org.junit.Assert.*;
import static com.velrenix.womensaree.ContentServer.colour;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.common.ActivityCounter;
import com.google.android.gms.ads.rewarded.RewardItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Tests of the editor screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private EditorActivity editor;
    private StickerView stickers;

    @Before
    public void openEditor() throws Exception {
        // Version 0 keeps the restriction dialog away; restrictedFromVersionCode41 shows that 40
        // gives no dialog and 41 gives one.
        AppConfig.getInstance().setRestrictedVersionCode(0);
        File photo = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // colour() values in these tests are compared as 24-bit RGB, so this photo reads as
        // 0xFFFF00, while pixel keeps alpha and is compared with Color constants.
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        stickers = editor.findViewById(R.id.sticker_view);
    }

    /**
     * Renders the whole sticker view into a new bitmap on each call and reads one pixel; 0 means
     * nothing was drawn there.
     */
    private int pixel(float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    /** Sends a touch event with one pointer for each x, y pair. */
    private void touch(int action, float... xy) {
        // Integer division pairs the values, so an odd trailing value is dropped; pointer i gets
        // id i.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1; the event goes straight to the sticker view, not through the window.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * With dx 0 this is a tap; otherwise it is a one-finger horizontal move by dx.
     */
    private void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    @Test
    public void showsThePhotoAndSavesThePicture() {
        assertEquals(0xFFFF00, colour(editor.findViewById(R.id.photo)));
        editor.findViewById(R.id.btnSave).performClick();
        // Saving twice gives two files, so a save doesn't reuse the previous file name.
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
        File[] saved = FileUtil.getSaveDirectory(editor).listFiles();
        assertEquals(2, saved.length);
        // The saved image must be as wide as the picture view.
        assertEquals(editor.findViewById(R.id.picture).getWidth(), BitmapFactory.decodeFile(saved[1].getPath()).getWidth());
    }

    @Test
    public void stickerIsDownloadedOnceThenTakenFromTheCache() throws Exception {
        ContentServer server = new ContentServer().putImage("/stickers/star.png", 0x00FF00);
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        // The first load asks for a path the server has nothing on; the sticker still appears
        // below, so that failure doesn't block the later load.
        editor.loadImageToView("stickerdb", server.url("/none/"), "star.png");
        editor.loadImageToView("stickerdb", server.url("/stickers/"), "star.png");
        ContentServer.await(() -> pixel(x, y) == Color.GREEN);
        // The downloaded file is kept under filesDir/stickerdb with its own name.
        assertTrue(new File(editor.getFilesDir(), "stickerdb/star.png").isFile());

        // Dragging 100 to the right empties the centre; the next load, with the server stopped,
        // draws the sticker there again from the cached file.
        drag(x, y, 100);
        assertEquals(0, pixel(x, y));
        server.stop();
        editor.loadImageToView("stickerdb", server.url("/stickers/"), "star.png");
        ContentServer.await(() -> pixel(x, y) == Color.GREEN);
    }

    @Test
    public void stickerGesturesReachTheEditor() {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // A 40×60 blue sticker is placed centred, so its edges are at x±20 and y±30, and (x-26,
        // y-36) lies just outside it.
        stickers.addSticker(new DrawableSticker(new BitmapDrawable(editor.getResources(), bitmap)));
        float x = stickers.getWidth() / 2f;
        float y = stickers.getHeight() / 2f;
        assertEquals(0, pixel(x - 26, y - 36));
        // Tapping the sticker selects it: red is then drawn outside its corner and white on its
        // top edge at y-30.
        drag(x, y, 0);
        assertEquals(Color.RED, pixel(x - 26, y - 36));
        assertEquals(Color.WHITE, pixel(x, y - 30));
        // A tap at (5, 5), away from the sticker, clears the selection and leaves only blue just
        // inside the top edge at y-29.
        drag(5, 5, 0);
        assertEquals(0, pixel(x - 26, y - 36));
        assertEquals(Color.BLUE, pixel(x, y - 29));

        // Moving the sticker 60 to the right empties the old centre, and x then follows the
        // sticker.
        drag(x, y, 60);
        assertEquals(0, pixel(x, y));
        x += 60;
        touch(MotionEvent.ACTION_DOWN, x - 10, y);
        // 0x100 puts pointer index 1 in the action; the two fingers go from 20 apart to 40 apart,
        // which should double the sticker to 80×120.
        touch(MotionEvent.ACTION_POINTER_DOWN | 0x100, x - 10, y, x + 10, y);
        touch(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_POINTER_UP | 0x100, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_UP, x - 20, y);
        // At double size, (x+35, y+55) falls inside the sticker's new bounds of x±40 and y±60.
        assertEquals(Color.BLUE, pixel(x + 35, y + 55));
        // A tap at the scaled sticker's top-left corner removes it, leaving the centre empty.
        drag(x - 40, y - 60, 0);
        assertEquals(0, pixel(x, y));
    }

    private GridView picker() {
        // Runs pending main-thread work first, so that the picker fragment tagged "text" has been
        // added and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) editor.getSupportFragmentManager().findFragmentByTag("text").getView();
    }

    /**
     * Opens the picker, taps its first image, which is missing and is cached under the second's
     * name, then taps the second, then again with the server stopped.
     */
    private void pickSecond(int button, int imageView, String cached, int rgb) throws Exception {
        // The cache file checked below carries the first entry's name, yet after both taps it must
        // yield the second entry's colour even with the server stopped.
        ContentServer server = new ContentServer().put("/s.json", "[\"bluesuit.png\", \"blue/suit.png\"]").put("/b.json", "[\"gr/een.png\", \"green.png\"]")
                .putImage("/blue/suit.png", 0x0000FF).putImage("/green.png", 0x00FF00);
        // Both lists and their images come from the local server.
        AppConfig.getInstance().setSuitRemoteBasePath(server.url("/"));
        AppConfig.getInstance().setSuitFileName("s.json");
        AppConfig.getInstance().setBgRemoteBasePath(server.url("/"));
        AppConfig.getInstance().setBgFilePath("b.json");
        editor.findViewById(button).performClick();
        // Waits for both thumbnails, with the second showing the expected colour.
        ContentServer.await(() -> picker().getChildCount() == 2 && colour((ImageView) picker().getChildAt(1)) == rgb);
        ImageView shown = editor.findViewById(imageView);
        picker().performItemClick(null, 0, 0);
        picker().performItemClick(null, 1, 1);
        ContentServer.await(() -> colour(shown) == rgb);
        assertTrue(new File(editor.getFilesDir(), cached).isFile());

        server.stop();
        shown.setImageDrawable(null);
        // With the server stopped and the view cleared, a third tap shows the colour at once,
        // without waiting, so the image comes from the cache.
        picker().performItemClick(null, 1, 1);
        assertEquals(rgb, colour(shown));
    }

    @Test
    public void suitPickerShowsTheChosenSuit() throws Exception {
        pickSecond(R.id.btnSuit, R.id.suit_image, "suitdb/bluesuit.png", 0x0000FF);
    }

    @Test
    public void backgroundPickerShowsTheChosenBackground() throws Exception {
        pickSecond(R.id.btnBackground, R.id.background_image, "backgrounddb/green.png", 0x00FF00);
    }

    @Test
    public void pickerSaysWhenTheListFails() throws Exception {
        // Nothing is expected to answer on this loopback address, so the list fetch fails and a
        // toast must say so.
        AppConfig.getInstance().setSuitRemoteBasePath("http://127.0.0.1:9/");
        editor.findViewById(R.id.btnSuit).performClick();
        ContentServer.await(() -> "Could not load the list".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void restrictedFromVersionCode41() {
        AppConfig.getInstance().setRestrictedVersionCode(40);
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // The dialog titled Alert offers the store page on its positive button.
        AppConfig.getInstance().setRestrictedVersionCode(41);
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alert", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(editor).getNextStartedActivity().getDataString().endsWith("details?id=com.velrenix.womensaree"));
    }

    private static long adsShown(String kind) {
        // Idles first so that posted ad shows are logged, then counts the Ads lines that start
        // with kind.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(kind)).count();
    }

    @Test
    public void interstitialOnTheFirstAndThirdScreen() {
        // createCount is static and the @Before editor was already counted, so it is reset here.
        // The menu is then screen 1 and gets an interstitial, the first editor (screen 2) gets
        // none, and the second editor (screen 3) gets one.
        ActivityCounter.createCount = 0;
        long shown = adsShown("interstitial");
        Robolectric.buildActivity(WomenSareMenu.class).setup();
        assertEquals(shown + 1, adsShown("interstitial"));
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertEquals(shown + 1, adsShown("interstitial"));
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertEquals(shown + 2, adsShown("interstitial"));
    }

    @Test
    public void rewardedVideoOnlyOnYes() {
        List<RewardItem> rewards = new ArrayList<>();
        editor.showRewardedVideoDialog(true, rewards::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining shows no rewarded ad and gives no reward.
        assertEquals(0, adsShown("rewarded"));
        editor.showRewardedVideoDialog(true, rewards::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting shows one rewarded ad and passes exactly one reward to the callback.
        assertEquals(1, adsShown("rewarded"));
        assertEquals(1, rewards.size());
    }
}
