/*
 * Gates the editor on write access to external storage: if the permission is already held it
 * reopens the stored editor intent at once, otherwise it asks and decides in the permission
 * callback.
 */
package com.obsavel.videoeditor.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.PermissionUtil;

/**
 * The storage-permission gate of the editor: asks for storage access, then opens the editor again
 * with the intent it was started with (EditorActivity.launchIntent); without access it closes.
 */
public class SplashActivity extends BaseActivity {
    private static final String PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtil.hasPermission(this, PERMISSION)) {
            openEditor();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which the platform delivers when the request is interrupted,
        // counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openEditor();
        } else {
            ToastUtil.show(R.string.splash_permission_denied);
            finish();
        }
    }

    private void openEditor() {
        // The intent is cleared after use so a later pass through this screen doesn't launch the
        // editor twice; with none stored, the screen just closes.
        if (EditorActivity.launchIntent != null) {
            startActivity(EditorActivity.launchIntent);
            EditorActivity.launchIntent = null;
        }
        finish();
    }
}
