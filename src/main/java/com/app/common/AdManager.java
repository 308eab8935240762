/*
 * Full-screen ads for the editor screens. Each call starts a fresh load, with the ad unit id from
 * the app's string resources, and shows the ad from inside the load callback. Nothing is kept
 * between calls, and a failed load shows nothing because only onAdLoaded is overridden.
 */
package com.app.common;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.stickers.ads.RewardListener;
import com.velrenix.womensaree.R;

/** Loads the editor screens' full-screen ads and shows each one as soon as it has loaded. */
public class AdManager {
    /**
     * Created eagerly with the class and has no fields, so every caller shares one stateless
     * object.
     */
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void showInterstitial(Activity activity) {
        InterstitialAd.load(activity, activity.getString(R.string.admob_menu_interstitial), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }
                });
    }

    /** With rewardOnEarn false the video is shown but the listener isn't told of the reward. */
    public void showRewardedVideo(Activity activity, RewardListener listener, boolean rewardOnEarn) {
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        rewardedAd.show(activity, reward -> {
                            // The flag comes from the call that started the load and is checked
                            // only when the user earns the reward.
                            if (rewardOnEarn) {
                                listener.onRewarded(reward);
                            }
                        });
                    }
                });
    }
}
