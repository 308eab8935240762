package com.velrenix.womensaree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.velrenix.womensaree.ContentServer;
import com.velrenix.womensaree.R;

import common.helper.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    private ContentServer server;
    private EditorActivity editor;

    @Before
    public void serveContent() throws Exception {
        server = new ContentServer()
                .put("/suits/suits.json", "[\"red.png\", \"blue/suit.png\"]")
                .putImage("/suits/red.png", 0xFF0000).putImage("/suits/blue/suit.png", 0x0000FF)
                .put("/bgs/bgs.json", "[\"grey.png\", \"green.png\"]")
                .putImage("/bgs/grey.png", 0x808080).putImage("/bgs/green.png", 0x00FF00);
        AppConfig config = AppConfig.getInstance();
        config.setRestrictedVersionCode(0);
        config.setSuitRemoteBasePath(server.url("/suits/"));
        config.setSuitFileName("suits.json");
        config.setBgRemoteBasePath(server.url("/bgs/"));
        config.setBgFilePath("bgs.json");
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
    }

    private static int colour(ImageView view) {
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
    }

    /** Opens the picker, taps its second image, then taps it again with the server stopped. */
    private void pickSecond(int button, int imageView, String db, String cachedName, int rgb) throws Exception {
        editor.findViewById(button).performClick();
        ContentServer.await(() -> grid() != null && grid().getChildCount() == 2);
        ContentServer.await(() -> colour((ImageView) grid().getChildAt(1)) == rgb);
        ImageView shown = editor.findViewById(imageView);
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        ContentServer.await(() -> colour(shown) == rgb);
        assertTrue(new File(editor.getFilesDir(), db + "/" + cachedName).isFile());

        server.stop();
        shown.setImageDrawable(null);
        grid().performItemClick(grid().getChildAt(1), 1, 1);
        assertEquals(rgb, colour(shown));
    }

    private GridView grid() {
        return editor.getSupportFragmentManager().findFragmentByTag("text") == null ? null
                : (GridView) editor.getSupportFragmentManager().findFragmentByTag("text").getView();
    }

    @Test
    public void suitPickerShowsTheChosenSuit() throws Exception {
        pickSecond(R.id.btnSuit, R.id.suit_image, "suitdb", "bluesuit.png", 0x0000FF);
    }

    @Test
    public void backgroundPickerShowsTheChosenBackground() throws Exception {
        pickSecond(R.id.btnBackground, R.id.background_image, "backgrounddb", "green.png", 0x00FF00);
    }

    @Test
    public void pickerSaysWhenTheListFails() throws Exception {
        server.stop();
        editor.findViewById(R.id.btnSuit).performClick();
        ContentServer.await(() -> editor.getString(R.string.list_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
