package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (see MobileAds). */
public class AdError {
}
