// Stand-in for the Aliyun push SDK's AndroidPopupActivity: hands the opening intent's notification to onSysNoticeOpened.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Intent extras: "title", "summary", "extraMap" (a JSON object of strings).
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extMap = new Gson().fromJson(intent.getStringExtra("extraMap"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
