/*
 * Checks and requests Android runtime permissions chosen by index, where each int constant is a
 * position in PERMISSIONS and doubles as the request code.
 */
package com.jalbenex.duplicatecontacts.backup.restoreapp.function;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {

    public static final int READ_CONTACTS = 0;
    public static final int WRITE_CONTACTS = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 2;
    public static final int READ_EXTERNAL_STORAGE = 3;
    public static final int MANAGE_EXTERNAL_STORAGE = 4;

    /**
     * Order must match the index constants, so WRITE_EXTERNAL_STORAGE, value 2, selects the third
     * entry.
     */
    public static final String PERMISSIONS[] = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS ,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
    };

    public boolean CheckPermissions(Context context, int permissionIndex){
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return (ContextCompat.checkSelfPermission(context, PERMISSIONS[permissionIndex]) == PackageManager.PERMISSION_GRANTED);
    }

    // Requests all permissions at once, using the index as request code
    public boolean RequestPermission(Context context, int permissionIndex){
        // The context must be an Activity or the cast throws; the answer arrives later in the
        // activity's permission callback with permissionIndex as its request code.
        ActivityCompat.requestPermissions((Activity) context,
                PERMISSIONS,
                permissionIndex);
        // Because the request is asynchronous, this reports the state before the user answers,
        // true meaning not yet granted.
        return (ContextCompat.checkSelfPermission(context, PERMISSIONS[permissionIndex]) != PackageManager.PERMISSION_GRANTED);
    }


}
