/*
 * Lists image files into a grid that Glide fills, three per row. Subclasses choose what is listed
 * by overriding listImages and what a tap does by overriding onImageClicked. The base lists the
 * save folder and ignores taps. The list is built once in onCreate, so files saved later appear
 * only when the screen is created again.
 */
package com.velrenix.womensaree.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velrenix.womensaree.R;

import common.helper.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My creations: a grid of the pictures that the editor saved. */
public class FolderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> images = new ArrayList<>();
        listImages(images);
        // Rows are 120 dp tall. The -1 below is MATCH_PARENT, so each cell fills its column's
        // width.
        int height = (int) (120 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(-1, height));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(view).load(getItem(position)).into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> onImageClicked(images.get(position)));
        setContentView(grid);
        // The empty grid is still shown; the toast only adds a message.
        if (images.isEmpty()) {
            Toast.makeText(this, R.string.no_images, Toast.LENGTH_SHORT).show();
        }
    }

    protected void listImages(List<File> images) {
        addImages(FileUtil.getSaveDirectory(this), images);
    }

    protected void onImageClicked(File image) {
    }

    /** The image files under the folder and its subfolders, in name order. */
    protected static void addImages(File dir, List<File> images) {
        // listFiles returns null when the folder doesn't exist or can't be read, and then nothing
        // is added.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Files sort by their full path, compared character by character.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, images);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                images.add(file);
            }
        }
    }
}
