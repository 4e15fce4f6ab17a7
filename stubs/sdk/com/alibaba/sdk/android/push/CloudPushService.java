// Stand-in for the Aliyun push SDK's CloudPushService: no push channel; every call succeeds at once.
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {

    /**
     * Random for each instance, so it changes with every PushServiceFactory.init, unlike the SDK's
     * lasting device id.
     */
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public String getDeviceId() {
        return deviceId;
    }

    public void register(Context context, CommonCallback callback) {
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        callback.onSuccess(account);
    }

    public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        callback.onSuccess(phoneNumber);
    }

    /**
     * The stand-in posts no notifications, so there are none to clear.
     */
    public void clearNotifications() {
    }
}
