/*
 * Keeps one static ImageLoader, taken from the application object, and uses it to put icon images
 * into image views.
 */
package common.helper.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.velrenix.womensaree.MyApp;

/** Promoted apps: each item's icon comes through MyApp's ImageLoader and its BitmapCache. */
public class PromotionManager {
    private static ImageLoader imageLoader;

    public static class PromotionItem {
        public final String title;
        public final String iconUrl;

        public PromotionItem(String title, String iconUrl) {
            this.title = title;
            this.iconUrl = iconUrl;
        }
    }

    public static void init(Context context) {
        // init must run before loadImage; until it does, the loader is still null.
        imageLoader = ((MyApp) context.getApplicationContext()).getImageLoader();
    }

    public static void loadImage(String url, ImageView imageView) {
        // Resource ids of 0 mean that no placeholder and no error image are set.
        imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
    }
}
