package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (see MobileAds); the stand-in's loads never fail. */
public class LoadAdError extends AdError {
}
