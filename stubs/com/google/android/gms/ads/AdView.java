/*
 * Unlike the real AdMob AdView, this ignores the unit id and fills at once on loadAd, offline.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the AdMob banner (see MobileAds): a load fills it with a blank grey "Ad" box. */
public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        addView(blankAd(getContext()), new LayoutParams(-1, (int) (adSize.height * getResources().getDisplayMetrics().density)));
    }

    public void destroy() {
        removeAllViews();
    }

    public static TextView blankAd(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }
}
