/*
 * Shows the about screen with the app version prefixed by "V", and reports page views to Umeng
 * analytics.
 */
package com.alnotix.android.siji.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alnotix.android.common.AppConfig;
import com.alnotix.android.siji.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText("V" + AppConfig.VERSION_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onResume here pair with onPageEnd and onPause in onPause. The page name
        // is the simple class name, "AboutActivity".
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
