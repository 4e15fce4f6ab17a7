/*
 * Receives Alibaba Cloud push callbacks and reports what happens to each push to the server as
 * RECEIVED, OPENED or REMOVED, keyed by the numeric "id" in the push extras. Message and
 * notification arrivals also post a PushReceivedEvent on the app's EventBus so that open screens
 * can react. onReceive injects apiService, checks for a notification-removed action, and then
 * hands the intent to the SDK, which dispatches to the other callbacks. The static lastExtras
 * links the two paths: onNotification records the newest extras, and a later removal reports them.
 */
package com.alnotix.android.siji.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.alnotix.android.common.event.PushReceivedEvent;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.common.net.EventBus;
import com.alnotix.android.siji.SijiApplication;

import rx.Subscriber;

import java.util.Map;

import javax.inject.Inject;

import org.apache.cordova.LOG;

public class AliMessageReceiver extends MessageReceiver {
    private static final String TAG = "AliMessageReceiver";
    /**
     * Static so the value survives from one broadcast to the next within the process. It holds
     * only the newest notification's extras, so a removal reports that notification's id,
     * whichever messageId the removal broadcast carries.
     */
    private static Map<String, String> lastExtras;

    @Inject
    protected ApiService apiService;

    @Override
    protected void onMessage(Context context, CPushMessage message) {
        super.onMessage(context, message);
        // Data messages are not reported to the server; they only wake listeners.
        EventBus.INSTANCE.post(new PushReceivedEvent());
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        super.onNotification(context, title, summary, extraMap);
        // Each new notification replaces the saved extras that reportRemoved will use.
        lastExtras = extraMap;
        reportEvent(extraMap, "RECEIVED");

        // Notify activities that notification messages received.
        EventBus.INSTANCE.post(new PushReceivedEvent());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection runs on every broadcast and must come before super.onReceive, because the
        // callbacks reached from there call reportEvent, which uses apiService.
        SijiApplication.getInstance().getSijiComponent().injectAliMessageReceiver(this);

        String action = intent.getAction();
        // A null or empty action skips the removal check, but the intent still goes to
        // super.onReceive.
        if (!StringUtil.isEmpty(action)) {
            try {
                // 如果是删除通知(清除消息)，则包含消息的message id
                if (TextUtils.equals("com.alibaba.push2.action.NOTIFICATION_REMOVED", action)) {
                    String messageId = intent.getStringExtra("messageId");
                    LOG.i(TAG, "Message ID: " + messageId);
                    // A removal without a messageId, or one that arrives before any notification
                    // in this process, reports nothing.
                    if (!TextUtils.isEmpty(messageId) && lastExtras != null) {
                        reportRemoved(context, lastExtras);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }

        }

        // Pass called to notify Aliyun.
        super.onReceive(context, intent);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        super.onNotificationOpened(context, title, summary, extraMap);
        // This callback gets the extras as a JSON string rather than a map, so they are parsed
        // first; a parse failure gives null, and reportEvent then sends nothing.
        reportEvent(parseExtras(extraMap), "OPENED");
    }

    /**
     * The context is not used; the extras alone decide which id is reported.
     */
    protected void reportRemoved(Context context, Map<String, String> extras) {
        reportEvent(extras, "REMOVED");
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        super.onNotificationReceivedInApp(context, title, summary, extraMap, openType, openActivity, openUrl);
        // A notification delivered while the app is in front is reported as OPENED right away,
        // with the same id rule.
        reportEvent(extraMap, "OPENED");
    }


    /**
     * Expects a JSON object of string values, such as {"id":"42"}. Anything else gives null.
     */
    private Map<String, String> parseExtras(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, String> type at
            // runtime, so Gson builds a string-to-string map rather than a raw map.
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * No extras, or a missing or non-numeric "id", makes Long.valueOf throw; that is caught and
     * nothing is sent. Server errors are only printed.
     */
    private void reportEvent(Map<String, String> extras, String event) {
        // Null extras short-circuit to a null id. Long.valueOf(null) and Long.valueOf("abc") both
        // throw NumberFormatException, while "42" gives 42.
        String id = extras == null ? null : extras.get("id");
        try {
            Long jiuyuanId = Long.valueOf(id);
            // The request runs on an io thread and its callbacks run on the main thread; the
            // Subscription is not kept, so nothing cancels it.
            apiService.notifyJiuyuan(jiuyuanId, event)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                                   @Override
                                   public void onCompleted() {
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // A failed report is printed and not retried.
                                       e.printStackTrace();
                                   }

                                   @Override
                                   public void onNext(Void result) {
                                       onSuccess(result);
                                   }

                                   public void onSuccess(Void result) {
                                   }
                               }
                    );
        } catch (Exception e) {
            // ignore
        }
    }


}
