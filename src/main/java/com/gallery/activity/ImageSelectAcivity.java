package com.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velrenix.womensaree.activity.FolderActivity;

import java.io.File;
import java.util.List;

/** Picks a photo from the shared Pictures and DCIM folders; the result's data is its Uri. */
public class ImageSelectAcivity extends FolderActivity {

    @Override
    protected void listImages(List<File> images) {
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
    }

    @Override
    protected void onImageClicked(File image) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        finish();
    }
}
