package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

/** Stand-in for the AdMob native ad view (see MobileAds): shows the blank "Ad" box. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        addView(AdView.blankAd(getContext()), new LayoutParams(-1, (int) (150 * getResources().getDisplayMetrics().density)));
    }
}
