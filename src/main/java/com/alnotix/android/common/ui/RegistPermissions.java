/*
 * Runs RegistActivity.register only once READ_PHONE_STATE is held. requestPhoneStatePermission
 * calls it at once when the permission is already granted, and otherwise requests it through
 * ActivityCompat under code 2. handlePermissionResult, called from the activity's result callback,
 * calls register only when the code matches and the grants pass.
 */
package com.alnotix.android.common.ui;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * RegistActivity 的运行时权限申请与回调处理
 */
final class RegistPermissions {

    /**
     * Any other code reaching handlePermissionResult is ignored, so this value must match the one
     * used in the request.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 2;

    private static final String[] PHONE_STATE_PERMISSIONS = {Manifest.permission
            .READ_PHONE_STATE};

    private RegistPermissions() {
    }

    /**
     * 申请读取手机信息权限
     *
     * @param activity RegistActivity
     */
    static void requestPhoneStatePermission(RegistActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PHONE_STATE_PERMISSIONS)) {
            activity.register();
        } else {
            // The result comes back to the activity's onRequestPermissionsResult, which has to
            // pass it to handlePermissionResult for register to run.
            ActivityCompat.requestPermissions(activity, PHONE_STATE_PERMISSIONS,
                    READ_PHONE_STATE_REQUEST_CODE);
        }
    }

    /**
     * 处理请求权限的回调结果
     *
     * @param activity     RegistActivity
     * @param requestCode  权限请求码
     * @param grantResults 授权结果
     */
    static void handlePermissionResult(RegistActivity activity, int requestCode,
                                      int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_STATE_REQUEST_CODE:
                // For a target below 23 the live permission check must also pass; on denial
                // register is not called and nothing is shown.
                if ((activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(activity, PHONE_STATE_PERMISSIONS))
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    // READ_PHONE_STATE permission granted
                    activity.register();
                }
                break;
        }
    }

}
