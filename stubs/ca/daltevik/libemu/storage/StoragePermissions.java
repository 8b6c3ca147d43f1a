package ca.daltevik.libemu.storage;

import android.app.Activity;
import android.os.Environment;

/**
 * Replacement for the emulator library's external storage check.
 */
public class StoragePermissions {
    public static boolean verifyExternalStorage(Activity activity) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
