/*
 * Reports whether storage writing is already allowed and, if not, starts the system request. The
 * answer arrives later in the activity's onRequestPermissionsResult, so a false return means the
 * permission was requested, not refused, and the caller has to try again after it is granted.
 */
package com.melbelia.all.scanner.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    /**
     * Request code the activity receives in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    // True when storage may be written; otherwise asks for it and returns false.
    public static boolean checkWriteStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        return false;
    }
}
