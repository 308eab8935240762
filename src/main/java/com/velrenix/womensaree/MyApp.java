package com.velrenix.womensaree;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import common.helper.util.BitmapCache;
import d.a.a.n;
import d.a.a.o;
import d.a.a.x.k;
import d.a.a.x.s;
import d.i.b.d.a.d.a;
import d.i.b.d.a.d.b_2;

public class MyApp extends b_2 {

    public static final String TAG = MyApp.class.getSimpleName();

    private o requestQueue;
    private k imageLoader;

    private static MyApp instance;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized MyApp getInstance() {
        return instance;
    }


    /**
     * A null or empty tag is replaced with TAG, so every queued request carries a tag.
     */
    public <T> void addToRequestQueue(n<T> req, String tag) {
        req.M(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a.g(this);
        c.o.a.l(this);
    }

    /**
     * The image loader is created once and shares the same requestQueue as plain requests.
     */
    public k getImageLoader() {

        if (imageLoader == null)
            imageLoader = new k(getRequestQueue(), new BitmapCache());
        return this.imageLoader;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = s.a(this);
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        AudienceNetworkAds.initialize(this);
        // Set before ad setup finishes, so getInstance works from any later point.
        instance = this;

        MobileAds.initialize(this);
    }
}
