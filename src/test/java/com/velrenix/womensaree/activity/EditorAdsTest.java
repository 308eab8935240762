package com.velrenix.womensaree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.app.common.ActivityCounter;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.velrenix.womensaree.WomenSareMenu;

import common.helper.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorAdsTest {
    @Before
    public void reset() {
        AppConfig.getInstance().setRestrictedVersionCode(0);
        ActivityCounter.createCount = 0;
    }

    private static long adsShown(String kind) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith(kind)).count();
    }

    @Test
    public void interstitialOnTheFirstAndThirdScreen() {
        Robolectric.buildActivity(WomenSareMenu.class).setup();
        assertEquals(1, adsShown("interstitial shown"));
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertEquals(1, adsShown("interstitial shown"));
        Robolectric.buildActivity(EditorActivity.class).setup();
        assertEquals(2, adsShown("interstitial shown"));
    }

    @Test
    public void rewardedVideoOnlyOnYes() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        List<RewardItem> rewards = new ArrayList<>();
        editor.showRewardedVideoDialog(true, rewards::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, adsShown("rewarded ad shown"));

        editor.showRewardedVideoDialog(true, rewards::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, adsShown("rewarded ad shown"));
        assertEquals(1, rewards.size());
        assertTrue(rewards.get(0).getAmount() > 0);
    }
}
