/*
 * The editor screen wires three buttons: two call the inherited show methods and one saves. The
 * inherited file hooks decode the files they receive onto the suit and background image views.
 * Saving renders the picture view and its children into a bitmap.
 */
package com.velrenix.womensaree.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrenix.womensaree.R;

import common.helper.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sets the chosen photo (the intent's data) between a background and a suit, with stickers on top,
 * and saves the picture as a PNG into the app's folder.
 */
public class EditorActivity extends BaseActivity {
    private ImageView suitImage;
    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ((ImageView) findViewById(R.id.photo)).setImageURI(getIntent().getData());
        suitImage = findViewById(R.id.suit_image);
        backgroundImage = findViewById(R.id.background_image);
        initStickerView(findViewById(R.id.sticker_view));
        findViewById(R.id.btnSuit).setOnClickListener(v -> showSuitFragment());
        findViewById(R.id.btnBackground).setOnClickListener(v -> showBackgroundFragment());
        findViewById(R.id.btnSave).setOnClickListener(v -> savePicture());
    }

    @Override
    protected void onSuitFileLoaded(File file) {
        // decodeFile returns null for a missing or undecodable file, which leaves the view without
        // an image.
        suitImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    @Override
    protected void onStickerFileLoaded(File file) {
        backgroundImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    private void savePicture() {
        // Runs before the drawing, so whatever it changes on the sticker view is what the saved
        // picture shows.
        resetStickerView();
        View picture = findViewById(R.id.picture);
        // The bitmap matches the picture view's laid-out size. createBitmap throws when either
        // side is zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        File dir = FileUtil.getSaveDirectory(this);
        dir.mkdirs();
        try {
            // createTempFile picks a new unique name that starts with saree_ and ends in .png, so
            // one save never overwrites another.
            File file = File.createTempFile("saree_", ".png", dir);
            try (FileOutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            Toast.makeText(this, getString(R.string.saved, file.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
