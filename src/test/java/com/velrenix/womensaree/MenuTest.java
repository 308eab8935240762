/*
 * Drives the app's first screens under Robolectric: the launcher's splash, the menu's cross-fading
 * background, the gallery and camera paths into the editor after permission answers, the folder,
 * rate and share buttons, remote settings served by a local ContentServer, the banner and exit
 * dialog, and the promotion grid. Before each test the shared AppConfig singleton gets restricted
 * version code 7 and a fresh server starts, and after each test the server stops. openMenu must
 * run before clicked, fade, chooseSource or assertEditorOpens, since they read the menu and
 * controller fields it sets.
 */
package com.velrenix.womensaree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallery.activity.ImageSelectAcivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrenix.womensaree.activity.EditorActivity;
import com.velrenix.womensaree.activity.FolderActivity;

import common.helper.util.AppConfig;
import common.helper.util.FileUtil;
import common.helper.util.PromotionManager.PromotionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Tests of what starts from the launcher and the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest {
    /**
     * The store page that rate-us, share and the update dialog must all point to.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.velrenix.womensaree";

    private ContentServer server;
    /**
     * Kept so a test can pause or recreate the running menu; menu is taken from it again after a
     * recreate, because recreate swaps in a new instance.
     */
    private ActivityController<WomenSareMenu> controller;
    private WomenSareMenu menu;

    @Before
    public void serve() throws Exception {
        // AppConfig is a singleton that outlives each test, so the value is reset here;
        // remoteSettingsAreStoredAndOfferAnUpdate expects this 7 to survive a remote version that
        // isn't a number.
        AppConfig.getInstance().setRestrictedVersionCode(7);
        server = new ContentServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void openMenu() {
        // setup runs create, start, post-create and resume, so views are laid out and anything
        // begun on resume is running.
        controller = Robolectric.buildActivity(WomenSareMenu.class).setup();
        menu = controller.get();
    }

    private Intent clicked(int id) {
        menu.findViewById(id).performClick();
        // Gives null when the click started no activity; each call also takes the intent off the
        // queue, so an intent can be read only once.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void idle(int seconds) {
        // The main looper is paused under Robolectric, so posted work runs only when idled;
        // idle(0) runs what is due now, and idle(4) also moves the clock four seconds ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static GridView grid(Activity activity) {
        // Assumes the activity's content view is the GridView itself, with no wrapping layout;
        // both the image picker and the folder screen are read this way.
        return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Leaves target/start.png of the menu, once the remote settings of remote.config.url came or failed. */
    @Test
    public void launcherShowsSplashThenMenu() throws Exception {
        // Resolving the launcher intent through the package manager checks that the manifest's
        // launcher entry is the splash.
        Intent launch = MyApp.getInstance().getPackageManager().getLaunchIntentForPackage("com.velrenix.womensaree");
        SplasActivity splash = Robolectric.buildActivity(SplasActivity.class, launch).setup().get();
        // Runs the splash's posted work, after which the splash must be finishing and must have
        // logged an Ads line ending in "on SplasActivity".
        idle(0);
        assertTrue(splash.isFinishing() && ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.endsWith("on SplasActivity")));
        // The menu is built from the intent the splash started, so that intent's extras reach it
        // as they would on a device.
        menu = Robolectric.buildActivity(WomenSareMenu.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(menu.findViewById(R.id.btnStart).isShown() && menu.findViewById(R.id.btnShareApp).isShown());
        // String.valueOf turns a missing toast into "null", which fails startsWith instead of
        // throwing, so the wait ends only on a stored suit file name or an Exception toast.
        ContentServer.await(() -> AppConfig.getInstance().getSuitFileName() != null
                || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception:"));
        View screen = menu.getWindow().getDecorView();
        // Native graphics mode makes the drawn pixels real, so target/start.png, written relative
        // to the working directory, shows the menu as rendered.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Reads the top-left pixel of each layer of the background TransitionDrawable: layer 0 is the
     * colour fading out and layer 1 the colour fading in.
     */
    private int[] fade() {
        TransitionDrawable fade = (TransitionDrawable) menu.findViewById(R.id.scrollingimg).getBackground();
        return new int[]{((BitmapDrawable) fade.getDrawable(0)).getBitmap().getPixel(0, 0),
                ((BitmapDrawable) fade.getDrawable(1)).getBitmap().getPixel(0, 0)};
    }

    @Test
    public void backgroundCrossFadesEveryFourSecondsWhileResumed() {
        openMenu();
        idle(0);
        // At start the fade runs from pink to teal. Four seconds later teal has moved into layer 0
        // and orange is next, so each step shifts the pair by one. After the pause, twelve more
        // seconds (three steps) leave the pair unchanged, so the cycle is stopped while paused.
        assertArrayEquals(new int[]{0xFFAD1457, 0xFF00695C}, fade());
        idle(4);
        assertArrayEquals(new int[]{0xFF00695C, 0xFFE65100}, fade());
        controller.pause();
        idle(12);
        assertArrayEquals(new int[]{0xFF00695C, 0xFFE65100}, fade());
    }

    /** Start, then a row of the source dialog; the permission request is answered with the grant. */
    private int chooseSource(int row, int grant) {
        menu.findViewById(R.id.btnStart).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        // A grant of 0 is PackageManager.PERMISSION_GRANTED and -1 is a denial; only a grant is
        // also set on the application, so that later permission checks agree with the result.
        if (grant == 0) {
            shadowOf(menu.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result array carries two entries, matching the two permissions each source is
        // expected to request.
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        return request.requestCode;
    }

    @Test
    public void galleryPhotoOpensTheEditor() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "a.jpg").createNewFile() && new File(pictures, "b.png").createNewFile());
        openMenu();
        // A denied gallery request has code 1; at most one activity started for a result is
        // dropped here, and the next line asserts that no further one follows.
        assertEquals(1, chooseSource(R.id.gallery_gallery_camera_dialog, -1));
        shadowOf(menu).getNextStartedActivityForResult();
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        chooseSource(R.id.gallery_gallery_camera_dialog, 0);
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        // With the grant, the picker is started under request code 4.
        assertEquals(4, pick.requestCode);
        ImageSelectAcivity picker = Robolectric.buildActivity(ImageSelectAcivity.class, pick.intent).setup().get();
        // Position 1 is expected to be b.png, the second of the two files created above.
        grid(picker).performItemClick(null, 1, 1);
        // Hands the picker's result back to the menu under the picker's request, and the menu must
        // then start the editor.
        shadowOf(menu).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEditorOpens(Uri.fromFile(new File(pictures, "b.png")));
    }

    private void assertEditorOpens(Uri photo) {
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());
    }

    @Test
    public void cameraPhotoOpensTheEditor() {
        // The camera path needs mounted external storage to place its output file in Pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openMenu();
        // Camera permissions use request code 2, and the capture itself uses code 3.
        assertEquals(2, chooseSource(R.id.camera_gallery_camera_dialog, 0));
        ShadowActivity.IntentForResult capture = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3, capture.requestCode);
        // "output" is the key of MediaStore.EXTRA_OUTPUT; the file it names must sit directly in
        // the public Pictures directory.
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), new File(output.getPath()).getParentFile());

        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEditorOpens(output);
        // A cancelled capture starts nothing and shows the toast checked below.
        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals("RESULT_!=OKK", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderShowsTheSavedPicturesOrSaysThereAreNone() throws Exception {
        openMenu();
        // With an empty save directory no activity starts, and a toast explains why.
        assertNull(clicked(R.id.btnFolder));
        assertEquals("Nothing to View! First create a Image", ShadowToast.getTextOfLatestToast());

        File dir = FileUtil.getSaveDirectory(menu);
        // Two files in the save directory must give the folder screen's grid exactly two items.
        assertTrue(dir.mkdirs() && new File(dir, "a.png").createNewFile() && new File(dir, "b.png").createNewFile());
        FolderActivity folder = Robolectric.buildActivity(FolderActivity.class, clicked(R.id.btnFolder)).setup().get();
        assertEquals(2, grid(folder).getCount());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        openMenu();
        assertEquals(STORE, clicked(R.id.btnRateUs).getDataString());
    }

    @Test
    public void shareOffersTheAppsNameAndStoreLink() {
        openMenu();
        Intent chooser = clicked(R.id.btnShareApp);
        // The share goes through a chooser, and the text sits on the wrapped intent under
        // EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Women Saree Suit") && text.contains(STORE));
    }

    private void config(boolean update, String version) {
        // Points the remote settings fetch at the local server through a system property, then
        // serves a config whose version code is a JSON string; for example, config(true, "41")
        // serves "restrictedversioncode": "41".
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.url("/config.json"));
        server.put("/config.json", "{\"isupdateavailable\": " + update + ", \"restrictedversioncode\": \"" + version
                + "\", \"suit_remote_base_path\": \"s/\", \"suit_file_name\": \"s.json\", \"bg_remote_base_path\": \"b/\", \"bg_filepath\": \"b.json\"}");
    }

    @Test
    public void remoteSettingsAreStoredAndOfferAnUpdate() throws Exception {
        config(false, "not a number");
        openMenu();
        // bg_filepath is awaited as the last field, so the fetch has been stored by then; the
        // unparsable version leaves the required version at 7, and no update is offered.
        ContentServer.await(() -> "b.json".equals(AppConfig.getInstance().getBgFilePath()));
        assertEquals(7, AppConfig.getInstance().getRequiredVersion());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        config(true, "41");
        openMenu();
        ContentServer.await(() -> !ShadowDialog.getShownDialogs().isEmpty());
        AppConfig config = AppConfig.getInstance();
        // All four remote fields are stored: version 41 and the three paths.
        assertEquals("41 s/ s.json b/", config.getRequiredVersion() + " " + config.getSuitRemoteBasePath() + " "
                + config.getSuitFileName() + " " + config.getBgRemoteBasePath());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The store intent starts only after the looper runs, so the looper is idled first.
        idle(0);
        assertEquals(STORE, shadowOf(menu).getNextStartedActivity().getDataString());

        // With the server gone the fetch fails, and the menu must report it with an Exception
        // toast.
        server.stop();
        openMenu();
        ContentServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception:"));
    }

    @Test
    public void bannerAndExitDialogWithItsNativeAd() {
        openMenu();
        controller.recreate();
        // A recreate rebuilds the menu rather than finishing it.
        assertFalse(menu.isFinishing());
        menu = controller.get();
        AdView banner = (AdView) ((LinearLayout) menu.findViewById(R.id.adConatiner)).getChildAt(0);
        // One child means the banner's load ran on the new instance.
        assertEquals(1, banner.getChildCount());

        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.dialogtitle));
        // The native ad sits one frame down inside the AlertDialog's custom panel.
        ViewGroup nativeFrame = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(nativeFrame.getChildAt(0) instanceof NativeAdView);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button closes the dialog and keeps the menu open.
        assertFalse(dialog.isShowing() || menu.isFinishing());

        menu.onBackPressed();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertTrue(menu.isFinishing());
        assertEquals(0, banner.getChildCount());
    }

    private static int icon(View item) {
        return ContentServer.colour(item.findViewById(R.id.image_view));
    }

    @Test
    public void promotionsShowTheirTitlesAndCachedIcons() throws Exception {
        // Red and blue icons are served so that each item's icon can be told apart.
        server.putImage("/a.png", 0xFF0000).putImage("/b.png", 0x0000FF);
        openMenu();
        PromotionAdapter adapter = new PromotionAdapter(menu, Arrays.asList(
                new PromotionItem("Saree", server.url("/a.png")), new PromotionItem("Suit", server.url("/b.png"))));
        GridView grid = new GridView(menu);
        grid.setAdapter(adapter);
        // A null convertView makes each call build a fresh item view.
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("Suit", ((TextView) second.findViewById(R.id.text_view_prom)).getText());
        ContentServer.await(() -> icon(first) == 0xFF0000 && icon(second) == 0x0000FF);
        server.stop();
        // With the server stopped, a new view for the first item still shows red, so the icon
        // comes from a cache rather than the network.
        assertEquals(0xFF0000, icon(adapter.getView(0, null, grid)));
    }
}
