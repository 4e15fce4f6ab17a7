/*
 * Opens from an Alibaba push system notification, reports the tap to the server as OPENED for the
 * numeric "id" in the extras, and then opens MainActivity and closes itself. The report runs on an
 * io thread, with its callbacks on the main thread. Success, server error and an unparsable id
 * each end the same way, by starting MainActivity and finishing, so a failed report does not keep
 * the user on this screen.
 */
package com.alnotix.android.siji.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alnotix.android.common.net.ApiService;
import com.alnotix.android.siji.SijiApplication;

import rx.Subscriber;

import java.util.Map;

import javax.inject.Inject;

public class PopupPushActivity extends AndroidPopupActivity {

    @Inject
    protected ApiService apiService;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Injection runs before onSysNoticeOpened, which uses apiService.
        SijiApplication.getInstance().getSijiComponent().injectPopupPushActivity(this);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // The id may be absent from the map, which gives null here.
        String id = extraMap.get("id");
        try {
            // If the id is missing or not a number, the exception is caught; nothing is sent and
            // MainActivity opens all the same.
            Long jiuyuanId = Long.valueOf(id);
            apiService.notifyJiuyuan(jiuyuanId, "OPENED")
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                                   @Override
                                   public void onCompleted() {
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // On a server error, the screen navigates on exactly as it
                                       // does on success.
                                       startActivity(new Intent(PopupPushActivity.this, MainActivity.class));
                                       finish();
                                   }

                                   @Override
                                   public void onNext(Void result) {
                                       onSuccess(result);
                                   }

                                   public void onSuccess(Void result) {
                                       // MainActivity starts only after the server has answered.
                                       startActivity(new Intent(PopupPushActivity.this, MainActivity.class));
                                       finish();
                                   }
                               }
                    );
        } catch (Exception e) {
            // With no usable id, the screen navigates at once without contacting the server.
            startActivity(new Intent(PopupPushActivity.this, MainActivity.class));
            finish();
        }
    }
}
