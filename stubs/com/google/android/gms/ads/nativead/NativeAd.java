package com.google.android.gms.ads.nativead;

/** Stand-in for an AdMob native ad (see MobileAds): blank. */
public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public void destroy() {
    }
}
