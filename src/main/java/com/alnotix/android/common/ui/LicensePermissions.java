/*
 * Gates LicenseFragment's storage picking and photo taking behind runtime permissions. Each
 * request method runs its action at once when every permission in its array is already held, and
 * otherwise has the fragment request that array under its own code. handleRequestResult must be
 * called from the fragment's permission-result callback; it matches the code back to the action
 * and runs it only when the grant results all pass. The codes 0 and 1 are the only link between a
 * result and the action that asked for it.
 */
package com.alnotix.android.common.ui;

import android.Manifest;
import android.os.Build;

import permissions.dispatcher.PermissionUtils;

/**
 * LicenseFragment 的运行时权限申请与回调处理
 */
final class LicensePermissions {

    /**
     * Must differ from CAMERA_REQUEST_CODE, since handleRequestResult chooses the action by this
     * number alone.
     */
    private static final int STORAGE_REQUEST_CODE = 0;

    private static final int CAMERA_REQUEST_CODE = 1;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Taking a photo needs both entries; hasSelfPermissions is true only when all of them are
     * held.
     */
    private static final String[] CAMERA_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private LicensePermissions() {
    }

    /**
     * 申请存储权限
     *
     * @param fragment LicenseFragment
     */
    static void requestStoragePermission(LicenseFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS)) {
            fragment.pickFromStorage();
        } else {
            // Requesting through the fragment sends the result to that fragment's callback, which
            // has to forward it to handleRequestResult.
            fragment.requestPermissions(STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * 申请相机及存储权限
     *
     * @param fragment LicenseFragment
     */
    static void requestCameraStoragePermission(LicenseFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_STORAGE_PERMISSIONS)) {
            fragment.takePhoto();
        } else {
            fragment.requestPermissions(CAMERA_STORAGE_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * 处理请求权限的回调结果
     *
     * @param fragment     LicenseFragment
     * @param requestCode  权限请求码
     * @param grantResults 授权结果
     */
    static void handleRequestResult(LicenseFragment fragment, int requestCode,
                                    int[] grantResults) {
        // Any code other than these two is ignored, and a denial just skips the action with no
        // callback to the fragment.
        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                // For targetSdkVersion 23 or higher the grant array decides; for a lower target
                // the live permission check must also pass.
                if ((fragment.getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(fragment.getActivity(), STORAGE_PERMISSIONS))
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    // Storage permission granted
                    fragment.pickFromStorage();
                }
                break;
            case CAMERA_REQUEST_CODE:
                // Both camera and storage must be granted here before takePhoto runs.
                if ((fragment.getActivity().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                        || PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_STORAGE_PERMISSIONS))
                        && PermissionUtils.verifyPermissions(grantResults)) {
                    // Camera & External Storage permission granted
                    fragment.takePhoto();
                }
                break;
        }
    }
}
