package com.alnotix.android.siji.ui;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Utility class that wraps access to the runtime permissions API
 */
final class JiuyuanPermissions {
    /**
     * Code 0 identifies this request. Results carrying any other code are ignored.
     */
    private static final int LOCATION_REQUEST_CODE = 0;

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION};

    private JiuyuanPermissions() {
    }


    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */
    static void checkLocationPermission(final JiuyuanActivity activity) {
        // Check if the location permission is already available.
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            // When the permission is already held, the callback runs at once. Otherwise it runs
            // only from handlePermissionResult after the user grants.
            activity.onLocationPermissionGranted();
            return;
        }
        // Permissions are missing. Request permissions.
        ActivityCompat.requestPermissions(activity,
            LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
    }

    /**
     * Handles the result of the location permission request.
     */
    static void handlePermissionResult(JiuyuanActivity activity, int requestCode,
                             int[] grantResults) {
        switch(requestCode) {
            case LOCATION_REQUEST_CODE:
                // Apps targeting below API 23 go by the permissions currently held
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    // A denial produces no callback to the activity; nothing else happens.
                    return;
                }
                // Verify that the required permission has been granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                }
                break;
        }
    }
}
