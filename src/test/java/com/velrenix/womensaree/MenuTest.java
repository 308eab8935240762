package com.velrenix.womensaree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velrenix.womensaree.activity.FolderActivity;

import common.helper.util.AppConfig;
import common.helper.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.velrenix.womensaree";

    private ActivityController<WomenSareMenu> controller;
    private WomenSareMenu menu;

    @Before
    public void openMenu() {
        AppConfig.getInstance().setRestrictedVersionCode(0);
        controller = Robolectric.buildActivity(WomenSareMenu.class).setup();
        menu = controller.get();
    }

    private static int colour(TransitionDrawable transition, int layer) {
        return ((BitmapDrawable) transition.getDrawable(layer)).getBitmap().getPixel(0, 0);
    }

    @Test
    public void backgroundCrossFadesEveryFourSecondsOnlyWhileResumed() {
        shadowOf(Looper.getMainLooper()).idle();
        TransitionDrawable fade = (TransitionDrawable) menu.findViewById(R.id.scrollingimg).getBackground();
        assertEquals(0xFFAD1457, colour(fade, 0));
        assertEquals(0xFF00695C, colour(fade, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        fade = (TransitionDrawable) menu.findViewById(R.id.scrollingimg).getBackground();
        assertEquals(0xFF00695C, colour(fade, 0));
        assertEquals(0xFFE65100, colour(fade, 1));

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertSame(fade, menu.findViewById(R.id.scrollingimg).getBackground());
    }

    @Test
    public void folderOpensTheSavedPicturesOrSaysThereAreNone() throws Exception {
        menu.findViewById(R.id.btnFolder).performClick();
        assertEquals("Nothing to View! First create a Image", ShadowToast.getTextOfLatestToast());

        File dir = FileUtil.getSaveDirectory(menu);
        assertTrue(dir.mkdirs() && new File(dir, "a.png").createNewFile() && new File(dir, "b.png").createNewFile());
        menu.findViewById(R.id.btnFolder).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(FolderActivity.class.getName(), intent.getComponent().getClassName());
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        menu.findViewById(R.id.btnRateUs).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    @Test
    public void shareOffersTheAppsNameAndStoreLink() {
        menu.findViewById(R.id.btnShareApp).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(menu.getString(R.string.app_name)) && text.contains(STORE));
    }

    @Test
    public void bannerAndExitDialogWithItsNativeAd() {
        shadowOf(Looper.getMainLooper()).idle();
        AdView banner = (AdView) ((LinearLayout) menu.findViewById(R.id.adConatiner)).getChildAt(0);
        assertEquals(1, banner.getChildCount());

        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.are_you_sure_exit), ((TextView) dialog.findViewById(R.id.dialogtitle)).getText().toString());
        ViewGroup nativeFrame = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(nativeFrame.getChildAt(0) instanceof NativeAdView);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());

        menu.onBackPressed();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        assertEquals(0, banner.getChildCount());
    }
}
