/*
 * A singleton keeps the last banner and native ad that the static loaders created, so release()
 * can destroy them later. Each loader builds its own request and puts the ad view into the layout
 * it was given.
 */
package common.helper.util;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velrenix.womensaree.R;

/** The menu's banner and native ads; release() destroys what was loaded. */
public class AdsHelper {
    private static final AdsHelper instance = new AdsHelper();

    private AdView bannerView;
    private NativeAd nativeAd;

    public static AdsHelper getInstance() {
        return instance;
    }

    /**
     * The banner is in the layout while the load runs. A later call replaces the kept reference,
     * so release() destroys only the latest banner.
     */
    public static void loadBanner(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        instance.bannerView = adView;
    }

    public static void loadNativeAd(Activity activity, FrameLayout frame) {
        new AdLoader.Builder(activity, activity.getString(R.string.admob_native))
                .forNativeAd(ad -> {
                    NativeAdView adView = new NativeAdView(activity);
                    adView.setNativeAd(ad);
                    // Clearing the frame first leaves one ad view in it after each successful
                    // load.
                    frame.removeAllViews();
                    frame.addView(adView);
                    instance.nativeAd = ad;
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void release() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
