package common.helper.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a page, such as the app's store page, in whatever app views it. */
public class OpenUrlTask {
    private final Activity activity;

    public OpenUrlTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String... urls) {
        for (String url : urls) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
