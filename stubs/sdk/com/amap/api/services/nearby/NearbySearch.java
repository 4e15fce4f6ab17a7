// Stand-in for the AMap search SDK's NearbySearch: an upload is kept here, the last one readable through getUploadInfo.
package com.amap.api.services.nearby;

import android.content.Context;

public class NearbySearch {

    private static NearbySearch instance;

    private UploadInfo uploadInfo;

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) {
            instance = new NearbySearch();
        }
        return instance;
    }

    public void uploadNearbyInfo(UploadInfo info) {
        this.uploadInfo = info;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    /**
     * The next getInstance makes a new one.
     */
    public static synchronized void destroy() {
        instance = null;
    }
}
