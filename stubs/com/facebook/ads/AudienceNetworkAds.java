package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's initializer: the SDK isn't served, and nothing here reaches an ad network. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
