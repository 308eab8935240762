/*
 * Checks that split-install session updates, broadcast in the Bundle form that report builds,
 * reach a running EditorActivity subclass. Progress shows only while loading is set, a
 * confirmation intent is started, and a finished install closes the progress and calls
 * onModuleInstalled on the main thread. A failure is logged.
 */
package com.velrenix.womensaree.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import common.helper.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstallListenerTest {
    /** An editor screen that records the installed hook. */
    public static class Probe extends EditorActivity {
        Thread installedOn;

        @Override
        protected void onModuleInstalled(String moduleName) {
            // Records the calling thread only for the sarees module, so the test checks both the
            // name and the thread.
            installedOn = moduleName.equals("sarees") ? Thread.currentThread() : null;
        }
    }

    /** Reports a session state as the Play Store's install service does. */
    private static void report(Probe screen, int status, int errorCode, PendingIntent confirmation) {
        Bundle state = new Bundle();
        state.putInt("status", status);
        state.putInt("error_code", errorCode);
        state.putLong("bytes_downloaded", 30);
        state.putLong("total_bytes_to_download", 120);
        state.putStringArrayList("module_names", new ArrayList<>(Arrays.asList("sarees")));
        state.putParcelable("user_confirmation_intent", confirmation);
        screen.sendBroadcast(new Intent("com.google.android.play.core.splitinstall.receiver.SplitInstallUpdateIntentService")
                .setPackage(screen.getPackageName()).putExtra("session_state", state));
        // Receivers run on the main looper, so it is idled for the report to arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionStatesReachTheRunningScreen() {
        AppConfig.getInstance().setRestrictedVersionCode(0);
        Probe screen = Robolectric.buildActivity(Probe.class).setup().get();
        report(screen, 2, 0, null);
        // While loading is false, a progress status shows no dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        screen.loading = true;
        report(screen, 2, 0, null);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // 30 of 120 bytes gives 25%.
        assertEquals("Please wait...25%", shadowOf(progress).getMessage().toString());
        report(screen, 8, 0, PendingIntent.getActivity(screen, 0, new Intent("confirm"), PendingIntent.FLAG_IMMUTABLE));
        assertEquals("confirm", shadowOf(screen).getNextStartedActivity().getAction());

        report(screen, 5, 0, null);
        assertFalse(progress.isShowing());
        // The install hook must run on the main thread.
        assertSame(Looper.getMainLooper().getThread(), screen.installedOn);
        report(screen, 6, -2, null);
        assertEquals("Error -2 for module sarees", ShadowLog.getLogsForTag("EditorActivity").get(0).msg);
    }
}
