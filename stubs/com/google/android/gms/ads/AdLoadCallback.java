package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the AdMob SDK (see MobileAds). */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The stand-in's loads fill at once with a blank ad, reported on the main thread as the SDK does. */
    public void deliver(AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> onAdLoaded(ad));
    }
}
