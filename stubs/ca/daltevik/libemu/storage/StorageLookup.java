package ca.daltevik.libemu.storage;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Replacement for the emulator library's storage permission check.
 */
public class StorageLookup {
    /**
     * When not granted, asks for it: the answer reaches the activity's onRequestPermissionsResult.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ActivityCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, 1);
        return false;
    }
}
