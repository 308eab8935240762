package com.velrenix.womensaree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrenix.womensaree.activity.EditorActivity;

import common.helper.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteConfigTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.velrenix.womensaree";

    private ContentServer server;

    @Before
    public void serveConfig() throws Exception {
        AppConfig.getInstance().setRestrictedVersionCode(7);
        server = new ContentServer();
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.url("/config.json"));
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
    }

    private void config(boolean update, String version) {
        server.put("/config.json", "{\"isupdateavailable\": " + update + ", \"restrictedversioncode\": \"" + version + "\","
                + " \"suit_remote_base_path\": \"http://127.0.0.1/suits/\", \"suit_file_name\": \"suits.json\","
                + " \"bg_remote_base_path\": \"http://127.0.0.1/bgs/\", \"bg_filepath\": \"bgs.json\","
                + " \"stickers_remote_path\": \"http://127.0.0.1/stickers/\", \"stickers_file_path\": \"stickers.json\","
                + " \"wsaree_in_app_visibility_menu\": true, \"apppromotionurl\": \"http://127.0.0.1/promo.json\"}");
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static Intent clickPositive(Activity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuStoresTheSettingsAndOffersAnUpdate() throws Exception {
        config(false, "not a number");
        Robolectric.buildActivity(WomenSareMenu.class).setup();
        ContentServer.await(() -> "bgs.json".equals(AppConfig.getInstance().getBgFilePath()));
        assertEquals(7, AppConfig.getInstance().getRequiredVersion());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        config(true, "41");
        WomenSareMenu menu = Robolectric.buildActivity(WomenSareMenu.class).setup().get();
        ContentServer.await(() -> !ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(41, AppConfig.getInstance().getRequiredVersion());
        assertEquals("http://127.0.0.1/suits/", AppConfig.getInstance().getSuitRemoteBasePath());
        assertEquals("suits.json", AppConfig.getInstance().getSuitFileName());
        assertEquals("http://127.0.0.1/bgs/", AppConfig.getInstance().getBgRemoteBasePath());
        assertEquals("App Update Notification", title((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(STORE, clickPositive(menu).getDataString());

        server.stop();
        Robolectric.buildActivity(WomenSareMenu.class).setup();
        ContentServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception:"));
    }

    @Test
    public void editorScreensAreRestrictedFromVersionCode41() {
        AppConfig.getInstance().setRestrictedVersionCode(40);
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        AppConfig.getInstance().setRestrictedVersionCode(41);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.alert), title(dialog));
        assertEquals(STORE, clickPositive(editor).getDataString());
    }
}
