/*
 * Base screen that fetches remote images into app-private cache folders and on-demand feature
 * modules through Play split install. Each image request reuses a non-empty cached file, or
 * downloads the image with Glide, saves it as PNG and then reports the file. Background and suit
 * files go to overridable hooks, while loadImageToView turns the file into a sticker on the view
 * passed to initStickerView. installListener is registered in onResume and unregistered in
 * onPause, drives the progress dialog while loading is true, and reports finished modules through
 * onModuleInstalled on the UI thread. onCreate also shows an interstitial ad on every second
 * activity creation.
 */
package com.velrenix.womensaree.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.common.ActivityCounter;
import com.app.common.AdManager;
import com.app.common.BackgroundFragment;
import com.app.common.SuitFragment;
import com.app.common.UpdateTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.velrenix.womensaree.R;
import com.sticker.DrawableSticker;
import com.sticker.Sticker;
import com.sticker.TextSticker;
import com.stickers.ads.RewardListener;
import com.view.StickerView;

import common.helper.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Subclasses receive results by overriding the empty onStickerFileLoaded, onSuitFileLoaded and
 * onModuleInstalled hooks.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate and protected, so subclasses can start install requests with it; onPause
     * and onResume dereference it.
     */
    protected SplitInstallManager splitInstallManager;
    private ProgressDialog progressDialog;
    /**
     * Gates updateDownloadProgress; within this class it is only ever set to false, in onCreate
     * and when an install ends.
     */
    protected boolean loading;
    /**
     * Stays null until initStickerView runs; the sticker helpers check for null before touching
     * it.
     */
    private StickerView stickerView;
    /**
     * One instance is kept so that the same object registered in onResume is the one unregistered
     * in onPause.
     */
    private InstallListener installListener = new InstallListener();

    /**
     * When no sticker view has been attached, the bitmap is wrapped and then dropped without any
     * message.
     */
    private void addStickerToView(Bitmap image) {
        Log.i("BaseActivity", "addStickerToView");
        Drawable drawable = new BitmapDrawable(getResources(), image);
        DrawableSticker sticker = new DrawableSticker(drawable);
        if (stickerView != null) {
            stickerView.addSticker(sticker);
        }
    }

    private void loadBackgroundImage(String serverUrl, String name) {
        // Slashes are removed so that a nested name maps to one flat file in the cache folder,
        // e.g. "bg/1.png" becomes "bg1.png".
        String filename = name.replace("/", "");
        String dirName = getOrCreateDir("backgrounddb");
        File file = new File(dirName, filename);
        // A cached file is reused without checking the network, so previously fetched images work
        // offline.
        // An empty file is the placeholder of a download that never finished.
        if (file.isFile() && file.length() > 0) {
            // On a cache hit the hook runs at once, on the caller's thread, before this method
            // returns.
            onStickerFileLoaded(file);
        } else {
            if (isNetworkAvailable(this)) {
                try {
                    // createNewFile returns false when an empty leftover file already exists; the
                    // download goes ahead either way.
                    file.createNewFile();
                    // The URL is serverUrl followed directly by the unaltered name, slashes
                    // included, so the two parts must join without a missing or doubled separator.
                    // Glide is given the application context, so the request is not bound to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).asBitmap().load(serverUrl + name).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            FileOutputStream os = null;
                            try {
                                // Opening the stream truncates the empty placeholder before the
                                // PNG bytes are written.
                                os = new FileOutputStream(file);
                                // PNG is lossless, so the quality value 90 has no effect on the
                                // output.
                                resource.compress(Bitmap.CompressFormat.PNG, 90, os);
                                onStickerFileLoaded(file);
                            } catch (FileNotFoundException e) {
                                Log.d("BaseActivity", "File not found: " + e.getMessage());
                            } finally {
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "please connect to internet!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Follows the same cache-or-download flow as the background loader, but stores files under
     * "suitdb" and reports them to onSuitFileLoaded.
     */
    private void loadSuitImage(String serverUrl, String name) {
        String filename = name.replace("/", "");
        String dirName = getOrCreateDir("suitdb");
        File file = new File(dirName, filename);
        if (file.isFile() && file.length() > 0) {
            onSuitFileLoaded(file);
        } else {
            if (isNetworkAvailable(this)) {
                try {
                    file.createNewFile();
                    Glide.with(getApplicationContext()).asBitmap().load(serverUrl + name).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            FileOutputStream os = null;
                            try {
                                os = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.PNG, 90, os);
                                onSuitFileLoaded(file);
                            } catch (FileNotFoundException e) {
                                Log.d("BaseActivity", "File not found: " + e.getMessage());
                            } finally {
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "please connect to internet!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the selection border and handle icons; the stickers themselves stay on the view.
     */
    private void hideStickerControls() {
        if (stickerView != null) {
            stickerView.setShowIcons(false);
            stickerView.setShowBorder(false);
        }
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The result is true whenever any
     * network is active, even one without working internet access.
     */
    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo() != null;
    }

    /**
     * Decodes the cached file asynchronously and adds the bitmap as a sticker when it is ready.
     * Only exceptions thrown while starting the request reach the catch, which deletes the file so
     * that the next call downloads it again.
     */
    private void loadStickerFromFile(final File file) {
        try {
            Glide.with(getApplicationContext()).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    addStickerToView(resource);
                }
            });

        } catch (Exception e) {
            file.delete();
        }
    }

    private void onStickerChanged(Sticker mCurrentSticker) {
        boolean isDrawableSticker = mCurrentSticker instanceof DrawableSticker;
    }

    /**
     * The dialog cannot be cancelled, so its single update button is the only way to close it;
     * that button passes the store page address for this package to UpdateTask.
     */
    private void showRestrictDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.restrict_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                String updateUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                new UpdateTask(BaseActivity.this).execute(updateUrl);
            }
        });
        builder.create().show();
    }

    /**
     * Unlike the background and suit loaders, both paths end in loadStickerFromFile, so the image
     * lands on the sticker view. A freshly downloaded bitmap is first written to disk and then
     * read back, so cached and new images are decoded from the same PNG file. dbname picks the
     * cache folder, e.g. "backgrounddb".
     */
    public void loadImageToView(String dbname, String serverUrl, String name) {
        Log.i("BaseActivity", "addPathToView");
        String filename = name.replace("/", "");
        String dirName = getOrCreateDir(dbname);
        File file = new File(dirName, filename);
        if (file.isFile() && file.length() > 0) {
            loadStickerFromFile(file);
        } else {
            if (isNetworkAvailable(this)) {
                try {
                    file.createNewFile();
                    Glide.with(getApplicationContext()).asBitmap().load(serverUrl + name).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            FileOutputStream os = null;
                            try {
                                os = new FileOutputStream(file);
                                resource.compress(Bitmap.CompressFormat.PNG, 90, os);
                                loadStickerFromFile(file);
                            } catch (FileNotFoundException e) {
                                Log.d("BaseActivity", "File not found: " + e.getMessage());
                            } finally {
                                if (os != null) {
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "please connect to internet!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called with a complete, non-empty file, either directly on a cache hit or from Glide's ready
     * callback after the PNG is written.
     */
    protected void onStickerFileLoaded(File file) {
    }

    protected void onSuitFileLoaded(File file) {
    }

    /**
     * Called once for each module name in an INSTALLED session, always through runOnUiThread.
     */
    protected void onModuleInstalled(String moduleName) {
    }

    /**
     * Returns an absolute path inside the app's internal files folder, e.g. "backgrounddb" becomes
     * filesDir + "/backgrounddb"; any missing parent folders are created as well.
     */
    protected String getOrCreateDir(String dirName) {
        String path = getFilesDir().getAbsolutePath() + File.separator + dirName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * The percentage is computed in long arithmetic and truncated by integer division, e.g. 333 of
     * 1000 bytes gives "Please wait...33%". The dialog is shown on the first update and only has
     * its message refreshed after that.
     */
    public void updateDownloadProgress(SplitInstallSessionState sessionState) {
        if (loading) {
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait..." + sessionState.bytesDownloaded() * 100L /
                    sessionState.totalBytesToDownload() + "%");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Handles the progress, confirmation, installed and failed session states; other states are
     * ignored.
     */
    class InstallListener implements SplitInstallStateUpdatedListener {
        @Override
        public void onStateUpdate(SplitInstallSessionState sessionState) {
            // The switch depends only on the session state, so its action repeats once per module
            // name (except the confirmation). For example, onModuleInstalled runs for each module in
            // the session.
            for (String moduleName : sessionState.moduleNames()) {
                switch (sessionState.status()) {
                    case SplitInstallSessionStatus.DOWNLOADING: {
                        // progress update
                        updateDownloadProgress(sessionState);
                        break;
                    }
                    case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION: {
                        // the user has to confirm the request
                        try {
                            startIntentSender(
                                    sessionState.resolutionIntent().getIntentSender(), null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        // One confirmation covers every module of the session.
                        return;
                    }

                    case SplitInstallSessionStatus.INSTALLING: {
                        // progress update
                        updateDownloadProgress(sessionState);
                        break;
                    }
                    case SplitInstallSessionStatus.INSTALLED:
                        // module installed
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Log.d("angnuo_test", String.valueOf(Build.VERSION.SDK_INT));
                            SplitInstallHelper.updateAppInfo(getApplicationContext());
                        }
                        // loading is reset only inside this branch, so if the dialog was never
                        // shown, the flag keeps whatever value it had.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            loading = false;
                        }
                        // runOnUiThread runs the hook at once when already on the UI thread and
                        // posts it otherwise, so subclasses can update views from it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onModuleInstalled(moduleName);
                            }
                        });
                        break;

                    case SplitInstallSessionStatus.FAILED: {
                        // install failed
                        Log.e("EditorActivity", "Error " + sessionState.errorCode() + " for module " + moduleName);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            loading = false;
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext; it makes the code and resources of modules
        // installed on demand reachable from this activity without a restart.
        SplitCompat.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter is shared by every activity that extends this class: creations 0, 2 and 4
        // show an interstitial, while 1 and 3 do not.
        if (ActivityCounter.createCount % 2 == 0) {
            AdManager.getInstance().showInterstitial(this);
        }
        ActivityCounter.createCount++;
        // One dialog per activity; it has no message until the first progress update sets one.
        progressDialog = new ProgressDialog(this);
        loading = false;
        // Create an instance of SplitInstallManager.
        splitInstallManager = SplitInstallManagerFactory.create(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause means install state updates are only delivered while
        // the activity is in the foreground.
        splitInstallManager.unregisterListener(installListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Register listener every time activity enter in foreground
        splitInstallManager.registerListener(installListener);
        super.onResume();
        // The check runs on every resume, so the blocking dialog comes back each time the screen
        // returns while the configured value stays at 41 or more.
        if (AppConfig.getInstance().getRequiredVersion() >= 41) {
            showRestrictDialog();
        }
    }

    /**
     * Must be called before stickers can appear. Clicking or touching down on a sticker shows its
     * border and icons, and a touch on empty space hides them again.
     */
    public void initStickerView(StickerView view) {
        Log.i("BaseActivity", "beardView initialise");
        stickerView = view;
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker handlingSticker) {
                onStickerChanged(handlingSticker);
            }

            @Override
            public void onStickerClicked(Sticker handlingSticker) {
                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                onStickerChanged(handlingSticker);
            }

            @Override
            public void onStickerDeleted(Sticker handlingSticker) {
                onStickerChanged(handlingSticker);
            }

            @Override
            public void onStickerTouchedDown(Sticker handlingSticker) {
                stickerView.setShowBorder(true);
                stickerView.setShowIcons(true);
                onStickerChanged(handlingSticker);
            }

            @Override
            public void onStickerDragFinished(Sticker handlingSticker) {
                onStickerChanged(handlingSticker);
            }

            @Override
            public void onStickerDoubleTapped(Sticker handlingSticker) {
                boolean isTextSticker = handlingSticker instanceof TextSticker;
            }

            @Override
            public void onNothingSelected() {
                hideStickerControls();
            }

            @Override
            public void onStickerZoomFinished(Sticker handlingSticker) {
                onStickerChanged(handlingSticker);
            }
        });

    }

    /**
     * Only hides the selection controls; it does not remove any sticker.
     */
    public void resetStickerView() {
        hideStickerControls();
    }

    /**
     * Each call adds, rather than replaces, another fragment over rel_content under the tag
     * "text". A selection in the fragment flows through loadBackgroundImage to
     * onStickerFileLoaded.
     */
    public void showBackgroundFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = BackgroundFragment.newInstance(new BackgroundFragment.OnBackgroundSelectedListener() {

            @Override
            public void onBackgroundSelected(String serverUrl, String name) {
                loadBackgroundImage(serverUrl, name);
            }
        });
        fragmentTransaction.add(R.id.rel_content, fragment, "text");
        fragmentTransaction.commit();
    }

    public void showRewardedVideoDialog(boolean requestrewardedvideo, RewardListener handler) {
        // Returning early avoids showing a dialog on a window that is already closing.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.RewardedVideo_watch_title);
        builder.setMessage(R.string.rewarded_video_mesage);
        builder.setCancelable(true);
        // The dialog is dismissed before the rewarded video starts, and the handler is passed
        // through to AdManager; the No button and the back key just close it.
        builder.setPositiveButton(R.string.yes_text, (dialog, which) -> {
            dialog.dismiss();
            AdManager.getInstance().showRewardedVideo(BaseActivity.this, handler, true);
        });
        builder.setNegativeButton(R.string.no_text, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Mirrors showBackgroundFragment and uses the same "text" tag, but routes selections through
     * loadSuitImage to onSuitFileLoaded.
     */
    public void showSuitFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SuitFragment.newInstance(new SuitFragment.OnSuitSelectedListener() {

            @Override
            public void onSuitSelected(String serverUrl, String name) {
                loadSuitImage(serverUrl, name);
            }
        });
        fragmentTransaction.add(R.id.rel_content, fragment, "text");
        fragmentTransaction.commit();
    }

}
