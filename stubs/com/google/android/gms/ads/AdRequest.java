package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (see MobileAds): a request carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
