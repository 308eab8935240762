package common.media.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ImageFiles {
    /** A new empty .jpg with a unique name in the shared Pictures folder, for the camera to fill. */
    public static File newCameraImageFile() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return File.createTempFile("IMG_", ".jpg", dir);
    }
}
