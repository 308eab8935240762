package com.stickers.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Hears of the reward that a rewarded video earned. */
public interface RewardListener {
    void onRewarded(RewardItem reward);
}
