package com.alnotix.android.siji.ui;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Utility class that wraps access to the runtime permissions API
 */
final class MainPermissions {

    /**
     * These codes route results in handlePermissionResult. They must stay distinct from each other
     * and from any other code the activity passes here.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    private static final int CALL_PHONE_REQUEST_CODE = 2;

    /**
     * Holds at most one pending call. A second callPhone before the result replaces it, so only
     * the latest number is dialled.
     */
    private static GrantableRequest pendingCallback;

    /**
     * Both entries must be granted before requestLocationAndPhonePermissions is called.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    private static final String[] CALL_PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE,
    };

    private MainPermissions() {
    }


    static void requestLocationPermission(final MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            // Location permissions are available
            activity.requestLocationAndPhonePermissions();
            return;
        }
        // Permissions are missing. Request permissions.
        ActivityCompat.requestPermissions(activity,
                LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
    }

    static void callPhone(final MainActivity activity, String phoneNumber) {
        if (PermissionUtils.hasSelfPermissions(activity, CALL_PHONE_PERMISSIONS)) {
            // Call permission is available
            activity.callPhoneDirectly(phoneNumber);
        }  else {
            // Permissions are missing. Request permissions.
            pendingCallback = new CallPermissionCallback(activity, phoneNumber);
            ActivityCompat.requestPermissions(activity,
                    CALL_PHONE_PERMISSIONS, CALL_PHONE_REQUEST_CODE);
        }
    }

    /**
     * Handles the results of the location and phone call permission requests.
     */
    static void handlePermissionResult(MainActivity activity, int requestCode,
                                              int[] grantResults) {
        switch(requestCode) {
            case LOCATION_REQUEST_CODE:
                // Apps targeting below API 23 go by the permissions currently held
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    return;
                }
                // Verify that the required permission has been granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocationAndPhonePermissions();
                }
                break;
            case CALL_PHONE_REQUEST_CODE:
                // Apps targeting below API 23 go by the permissions currently held
                if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, CALL_PHONE_PERMISSIONS)) {
                    // This early return leaves pendingCallback set until the next CALL_PHONE
                    // result or the next callPhone.
                    return;
                }
                // Verify that the required permission has been granted.
                if (PermissionUtils.verifyPermissions(grantResults) && pendingCallback != null) {
                    pendingCallback.grant();
                }
                // Cleared after every handled CALL_PHONE result, granted or not, so a later grant
                // cannot dial an old number.
                pendingCallback = null;
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending request does not keep it alive. If the activity
     * was collected, grant and proceed do nothing.
     */
    private static final class CallPermissionCallback implements GrantableRequest {

        private final WeakReference<MainActivity> activityRef;
        private final String phoneNumber;

        private CallPermissionCallback(
                MainActivity activity,
                String phoneNumber) {
            this.activityRef = new WeakReference<MainActivity>(activity);
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void proceed() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity,
                        CALL_PHONE_PERMISSIONS, CALL_PHONE_REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            // do nothing
        }

        @Override
        public void grant() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.callPhoneDirectly(phoneNumber);
            }
        }
    }
}
