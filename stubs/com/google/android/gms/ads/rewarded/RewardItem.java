package com.google.android.gms.ads.rewarded;

/** Stand-in for the AdMob SDK (see MobileAds): the stand-in rewards one "coin". */
public class RewardItem {
    public int getAmount() {
        return 1;
    }

    public String getType() {
        return "coin";
    }
}
