package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AdMob SDK, which isn't served: its ads are blank and come from no network. */
public class MobileAds {
    public static final String TAG = "Ads";

    public static void initialize(Context context) {
        Log.i(TAG, "initialized (stand-in)");
    }
}
