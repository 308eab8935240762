package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for the AdMob SDK (see MobileAds). */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
