/*
 * Main menu screen: it cross-fades a background slideshow while resumed, lets the user take a
 * photo or pick a gallery image, and hands the image's Uri to the editor. Storage and camera
 * access are checked through PermissionUtil with request codes 1 and 2, and the pickers return
 * through onActivityResult with codes 4 for the gallery and 3 for the camera. onCreate also wires
 * buttons for saved images, rating and sharing, and starts a remote config fetch whose results go
 * into AppConfig and may bring up an update prompt. It also builds an exit dialog that
 * onBackPressed shows instead of leaving at once.
 */
package com.velrenix.womensaree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.velrenix.womensaree.activity.BaseActivity;
import com.velrenix.womensaree.activity.EditorActivity;
import com.velrenix.womensaree.activity.FolderActivity;
import com.gallery.activity.ImageSelectAcivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import common.helper.util.AdsHelper;
import common.helper.util.AppConfig;
import common.helper.util.FileUtil;
import common.helper.util.OpenUrlTask;
import common.helper.util.PermissionUtil;
import common.helper.util.PromotionManager;
import common.media.file.ImageFiles;

import java.io.File;

public class WomenSareMenu extends BaseActivity {
    public static final String TAG = WomenSareMenu.class.getSimpleName();

    /**
     * Obtained in onCreate before fetchRemoteConfig runs; read again when the fetch completes and
     * by showUpdateDialog.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Path of the file the camera was told to write to; set in openCamera and read when request 3
     * returns. A newly created instance starts with it null, and the camera branch then shows a
     * toast instead of opening the editor.
     */
    String cameraImagePath;

    /**
     * Starts true, so the slideshow does nothing until onResume clears the flag; onPause sets it
     * again, which ends the running loop.
     */
    private boolean isPaused = true;

    private void openGallery() {
        // From API 23 on, storage access is checked at run time; a grant reported with code 1 to
        // onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtil.checkStoragePermission(this, 1)) {
                // Request code 4 routes the picked image to the gallery branch of
                // onActivityResult.
                startActivityForResult(new Intent(this, ImageSelectAcivity.class), 4);
            }
        } else {
            startActivityForResult(new Intent(this, ImageSelectAcivity.class), 4);
        }
    }

    // Cross-fades the menu background through the images every 4 seconds while the screen is resumed
    private void startImageSlideshow() {
        try {
            FrameLayout imgSlide = findViewById(R.id.scrollingimg);

            final int[] imgRes = new int[]{
                    R.mipmap.image1,
                    R.mipmap.image2,
                    R.mipmap.image3
            };
            final Handler handler = new Handler();
            // Single-element arrays let the inner Runnable change the indices, because locals
            // captured by an anonymous class must be effectively final.
            final int[] current = {0};
            final int[] next = {1};
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WomenSareMenu.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // While paused, the tick returns without re-posting itself, so this
                            // loop ends; onResume starts a new one.
                            if (isPaused)
                                return;

                            try {
                                TransitionDrawable trans = new TransitionDrawable(new Drawable[]{ContextCompat.getDrawable(WomenSareMenu.this, imgRes[current[0]]), ContextCompat.getDrawable(WomenSareMenu.this, imgRes[next[0]])});
                                trans.setCrossFadeEnabled(true);
                                imgSlide.setBackground(trans);
                                // The 2000 ms fade takes half of the 4000 ms period, so each image
                                // then stays fully visible for about 2 seconds.
                                trans.startTransition(2000);
                                current[0] = current[0] + 1;
                                next[0] = next[0] + 1;
                                // Both indices wrap at the array length; with three images the
                                // pairs run 0→1, 1→2, 2→0 and then repeat.
                                if (next[0] == imgRes.length) {
                                    next[0] = 0;
                                }
                                if (current[0] == imgRes.length) {
                                    current[0] = 0;
                                }
                                // Re-posts this inner Runnable, which runs on the main thread
                                // because the Handler was created there.
                                handler.postDelayed(this, 4000);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }, 0);
        } catch (Exception e) {
        }
    }


    private void showImageSourceDialog() {
        final Dialog dialog = new Dialog(this);
        // A window feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.galler_camera_dailog);
        // Only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Each choice dismisses the dialog first and then starts its own picker path.
        dialog.findViewById(R.id.gallery_gallery_camera_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });

        dialog.findViewById(R.id.camera_gallery_camera_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                checkCameraPermission();
            }
        });
    }


    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 2 ties a later grant to the camera branch of
            // onRequestPermissionsResult.
            if (PermissionUtil.checkCameraPermission(this, 2)) {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    private void showUpdateDialog() {

        // Called when the fetch completes, whether or not new values were activated, so it reads
        // whatever value is active; with the key absent, Remote Config returns false.
        if (remoteConfig.getBoolean("isupdateavailable")) {
            // The fetch answers asynchronously, so the screen may already be closing; a dialog
            // then would have no live window to attach to.
            if (!isFinishing() && !isDestroyed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WomenSareMenu.this);
                builder.setTitle("App Update Notification");
                builder.setMessage("Please Update the app for better experience...");
                // Back presses and outside taps can't close it; only the two buttons do.
                builder.setCancelable(false);
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        String url = "https://play.google.com/store/apps/details?id=" + WomenSareMenu.this.getPackageName();
                        // Opens this app's store page, built from the running package name.
                        new OpenUrlTask(WomenSareMenu.this).execute(url);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }


    private void fetchRemoteConfig() {
        if (remoteConfig == null) {
            Toast.makeText(this, "Remote is Unavailable Right Now", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A real network fetch happens at most once per 60 seconds; calls within that time are
        // served from cached values.
        configSettings.setMinimumFetchIntervalInSeconds(60);
        remoteConfig.setConfigSettingsAsync(configSettings.build());

        // Passing this activity ties the completion listener to it, so the listener is removed
        // when the activity stops.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            public void onComplete(Task<Boolean> task) {
                // Runs on success and on failure alike, copying whatever values are active,
                // whether fetched, cached or defaults, into the shared AppConfig for other
                // screens.
                AppConfig.getInstance().setMenuPromotionVisible(remoteConfig.getBoolean("wsaree_in_app_visibility_menu"));
                AppConfig.getInstance().setSharePromotionVisible(remoteConfig.getBoolean("wsaree_in_app_visibility_share"));
                AppConfig.getInstance().setAppPromotionUrl(remoteConfig.getString("apppromotionurl"));

                AppConfig.getInstance().setStickersRemotePath(remoteConfig.getString("stickers_remote_path"));
                AppConfig.getInstance().setStickersFilePath(remoteConfig.getString("stickers_file_path"));

                AppConfig.getInstance().setSuitRemoteBasePath(remoteConfig.getString("suit_remote_base_path"));
                AppConfig.getInstance().setSuitFileName(remoteConfig.getString("suit_file_name"));

                AppConfig.getInstance().setBgRemoteBasePath(remoteConfig.getString("bg_remote_base_path"));
                AppConfig.getInstance().setBgFilePath(remoteConfig.getString("bg_filepath"));

                String restrictedVersionCode = remoteConfig.getString("restrictedversioncode");
                // A non-numeric value such as "abc" is only logged, and AppConfig keeps whatever
                // restricted code it held before.
                try {
                    AppConfig.getInstance().setRestrictedVersionCode(Integer.parseInt(restrictedVersionCode));
                } catch (NumberFormatException e) {
                    Log.e(WomenSareMenu.this.getClass().getName(), "RemoteConfig.NumberFormatException:" + e.getMessage());
                }

                showUpdateDialog();

            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                // Failures are only reported by a toast; the complete listener above still copies
                // the active values.
                Toast.makeText(WomenSareMenu.this, "Exception:" + e.getMessage(), Toast.LENGTH_SHORT).show();


            }
        });
    }


    /**
     * Built once in onCreate by showExitDialog; only onBackPressed shows or dismisses it.
     */
    private AlertDialog exitDialog;


    /**
     * Builds the exit dialog without showing it, so the native ad put into its frame can load
     * before the user first presses back.
     */
    private void showExitDialog() {
        View titleView = View.inflate(this, R.layout.alertdialogview, null);
        TextView textView = titleView.findViewById(R.id.dialogtitle);
        if (textView != null) {
            textView.setText(R.string.are_you_sure_exit);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(titleView);

        builder.setCancelable(true);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdsHelper.loadNativeAd(this, frameLayout);

        builder.setView(frameLayout);

        // The neutral button holds the yes text; it calls release on the shared AdsHelper before
        // closing the dialog and finishing the screen.
        builder.setNeutralButton(R.string.yes_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                AdsHelper.getInstance().release();
                dialogInterface.dismiss();
                WomenSareMenu.this.finish();
            }
        });

        // The positive button holds the no text and only closes the dialog, keeping the user on
        // the menu.
        builder.setPositiveButton(R.string.no_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        exitDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, which is why their text colour is
        // set in the show listener.
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                exitDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.WHITE);
                exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            }
        });

    }


    /**
     * Picks the output file path before launching the capture intent, so the photo is written
     * there and onActivityResult can find it by path.
     */
    public void openCamera() {
        try {
            // With external storage mounted, the file comes from ImageFiles; otherwise it is named
            // by the current time in milliseconds plus .jpg, inside the app's external cache
            // directory.
            if (Environment.getExternalStorageState().equals("mounted")) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraImagePath = ImageFiles.newCameraImageFile().getAbsolutePath();
                intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
                // Request code 3 routes the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 3);
            } else {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraImagePath = new File(getExternalCacheDir(), String.valueOf(System.currentTimeMillis()) + ".jpg").getAbsolutePath();
                intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
                startActivityForResult(intent, 3);
            }
        } catch (Exception e) {
            // Any failure, such as no app that can handle the capture intent, is only logged and
            // nothing opens.
            Log.d(TAG, "openCamera: " + e.getMessage());
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 3) {
            // Gallery results must carry a data Uri, which is passed on to the
            // editor.
            if (requestCode == 4 && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                Intent intent = new Intent(this, EditorActivity.class);
                intent.setData(selectedImage);
                startActivity(intent);
            }
        } else if (resultCode == RESULT_OK && cameraImagePath != null) {
            try {
                Uri uri = Uri.fromFile(new File(cameraImagePath));
                Intent intent = new Intent(this, EditorActivity.class);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            // Reached for request 3 when the capture was not confirmed or no saved path exists;
            // other request codes never get here.
            Toast.makeText(this, "RESULT_!=OKK", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * A first back press shows the exit dialog and a press while it is showing closes it; without
     * a built dialog, or when already finishing, the default back action runs.
     */
    public void onBackPressed() {
        if (this.exitDialog == null || isFinishing()) {
            super.onBackPressed();
        } else if (this.exitDialog.isShowing()) {
            this.exitDialog.dismiss();
        } else {
            this.exitDialog.show();
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_saree_menu);

        AdsHelper
              .loadBanner(this, findViewById(R.id.adConatiner));
        PromotionManager
                .init(this);

        // Must be set before fetchRemoteConfig below, which shows a toast and returns early when
        // it is null.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        startImageSlideshow();

        (findViewById(R.id.btnStart)).setOnClickListener((View v) -> {
            showImageSourceDialog();
        });

        (findViewById(R.id.btnFolder)).setOnClickListener((View v) -> {
            // listFiles returns null when the directory is missing or can't be read, so both null
            // and empty show the toast instead of opening the folder screen.
            File[] localFiles = FileUtil.getSaveDirectory(WomenSareMenu.this).listFiles();

            if ((localFiles == null) || (localFiles.length <= 0)) {
                Toast.makeText(WomenSareMenu.this, "Nothing to View! First create a Image", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(new Intent(WomenSareMenu.this, FolderActivity.class));
        });


        (findViewById(R.id.btnRateUs)).setOnClickListener((View v) -> {
            String url = "https://play.google.com/store/apps/details?id=" + WomenSareMenu.this.getPackageName();
            new OpenUrlTask(WomenSareMenu.this).execute(url);
        });


        (findViewById(R.id.btnShareApp)).setOnClickListener((View v) -> {
            Intent localIntent = new Intent("android.intent.action.SEND");
            localIntent.setType("text/plain");
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("android.intent.extra.SUBJECT", "" + WomenSareMenu.this.getResources().getString(R.string.app_name));
            localIntent.putExtra("android.intent.extra.TEXT", "Hey!\nTry this awesome app '" + WomenSareMenu.this.getResources().getString(R.string.app_name) + "' at\nhttps://play.google.com/store/apps/details?id=" + WomenSareMenu.this.getPackageName());
            // The chooser lets the user pick the sharing app each time instead of a remembered
            // default.
            WomenSareMenu.this.startActivity(Intent.createChooser(localIntent, "Share Via"));
        });

        // Runs asynchronously; the AppConfig values are filled in later, when its listener fires.
        fetchRemoteConfig();

        // Built here so the native ad inside it can load before back is first pressed.
        showExitDialog();
        // Sends the launch intent through the same handling as intents delivered later to
        // onNewIntent.
        onNewIntent(getIntent());

    }

    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 21 && isFinishing()) {
            // finishAndRemoveTask exists only from API 21.
            // A screen recreated or reclaimed by the system keeps its task.
            finishAndRemoveTask();
        }
        super.onDestroy();
    }


    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        String data = intent.getDataString();
        if ("android.intent.action.VIEW".equals(action) && data != null) {
            // Keeps the text after the last slash of the data string, e.g. ".../items/42" gives
            // "42", which becomes the appended path segment.
            String value = data.substring(data.lastIndexOf("/") + 1);
            Uri.parse("content://com.recipe_app/recipe/").buildUpon().appendPath(value).build();
        }
    }

    protected void onPause() {
        // Set before super, so the slideshow's next tick sees it and stops re-posting.
        this.isPaused = true;
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from the storage check in openGallery and code 2 from
        // checkCameraPermission; a denied request opens nothing.
        if (requestCode != 1) {
            // Both of the first two requested permissions must be granted
            // before the camera or gallery is opened.
            if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    protected void onResume() {
        super.onResume();
        // Cleared before the slideshow starts, so its first tick, posted with no delay, runs
        // instead of returning.
        this.isPaused = false;
        startImageSlideshow();
    }
}
