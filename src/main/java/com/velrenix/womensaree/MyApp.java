/*
 * Application object that keeps one process-wide instance reachable through getInstance and lazily
 * builds a single Volley request queue plus an image loader that shares it. attachBaseContext
 * installs split and multidex support before any other app code runs, and onCreate sets a VM
 * policy, starts both ad SDKs and publishes the instance.
 */
package com.velrenix.womensaree;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitcompat.SplitCompatApplication;

import common.helper.util.BitmapCache;

public class MyApp extends SplitCompatApplication {

    public static final String TAG = MyApp.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Assigned only in onCreate, so getInstance returns null until the application has been
     * created.
     */
    private static MyApp instance;

    public static synchronized MyApp getInstance() {
        return instance;
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class-name TAG, so untagged requests can still be
        // cancelled together by that one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both installs run right after the base context is attached and before onCreate, so
        // split-delivered and secondary-dex classes can be loaded from then on.
        SplitCompat.install(this);
        MultiDex.install(this);
    }

    public ImageLoader getImageLoader() {

        if (imageLoader == null)
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        return this.imageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use and then reused for every later request.
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        AudienceNetworkAds.initialize(this);
        instance = this;

        MobileAds.initialize(this);
    }
}
