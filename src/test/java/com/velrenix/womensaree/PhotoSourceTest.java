package com.velrenix.womensaree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.gallery.activity.ImageSelectAcivity;
import com.velrenix.womensaree.activity.EditorActivity;

import common.helper.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSourceTest {
    private WomenSareMenu menu;

    @Before
    public void openMenu() {
        AppConfig.getInstance().setRestrictedVersionCode(0);
        menu = Robolectric.buildActivity(WomenSareMenu.class).setup().get();
    }

    /** Start, then the source dialog's row; answers the permission request with the given grant. */
    private ShadowActivity.PermissionsRequest choose(int row, int grant) {
        menu.findViewById(R.id.btnStart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        if (grant == 0) {
            shadowOf(menu.getApplication()).grantPermissions(request.requestedPermissions);
        }
        menu.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        return request;
    }

    @Test
    public void galleryPhotoOpensTheEditor() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "a.jpg").createNewFile() && new File(pictures, "b.png").createNewFile());

        assertEquals(1, choose(R.id.gallery_gallery_camera_dialog, -1).requestCode);
        for (Intent started; (started = shadowOf(menu).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }

        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, choose(R.id.gallery_gallery_camera_dialog, 0).requestedPermissions[0]);
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(4, pick.requestCode);
        ImageSelectAcivity picker = Robolectric.buildActivity(ImageSelectAcivity.class, pick.intent).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(pictures, "b.png")), editor.getData());
    }

    @Test
    public void cameraPhotoOpensTheEditor() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(2, choose(R.id.camera_gallery_camera_dialog, 0).requestCode);
        ShadowActivity.IntentForResult capture = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg"));

        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(output, editor.getData());

        shadowOf(menu).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals("RESULT_!=OKK", ShadowToast.getTextOfLatestToast());
    }
}
