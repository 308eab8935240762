package common.helper.util;

import android.content.Context;
import android.os.Environment;

import com.velrenix.womensaree.R;

import java.io.File;

public class FileUtil {
    /** The app's folder in the shared Pictures folder; the editor makes it when it first saves. */
    public static File getSaveDirectory(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
    }
}
