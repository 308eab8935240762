package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for an AdMob rewarded ad (see MobileAds): show() logs and grants the reward at once. */
public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        loadCallback.deliver(new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Log.i(MobileAds.TAG, "rewarded ad shown on " + activity.getClass().getSimpleName());
        listener.onUserEarnedReward(new RewardItem());
    }
}
