/*
 * Shows the user agreement text. onCreate enables the up button, inflates the layout and starts a
 * background task that downloads the page at the user_agreement_url string resource. When the task
 * ends, the HTML is rendered into a scrollable TextView on the main thread. Analytics page start
 * and end calls bracket onResume and onPause, and up navigation finishes the activity.
 */
package com.alnotix.android.common.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alnotix.android.common.R;

import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 用户使用条款和免责声明
 * */
public class UserAgreementActivity extends AppCompatActivity{
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so these calls need a
        // theme that provides one.
        ActionBar actionBar = getSupportActionBar();//查找前面找到actionbar并赋值，加下面两句，自动创建返回键按钮
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setContentView(R.layout.activity_user_agreement);
        // contentView must be assigned before the task starts, because showHtml writes to it when
        // the download ends.
        contentView = (TextView) findViewById(R.id.TextView01);

        // onPostExecute runs on the main thread after onCreate returns, so setting the movement
        // method afterwards still comes before the text.
        readWebpage(contentView);

        //在textview上实现滚动条
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume, using the same simple class name as the
        // page name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // After finish the switch falls through to the super call, and that result is
            // returned, not true.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call starts a new task; the URL comes from a string resource, not from the view passed
     * in.
     */
    public void readWebpage(View view) {
        LoadPageTask task = new LoadPageTask();
        task.execute(new String[]{getString(R.string.user_agreement_url)});
    }

    /**
     * 下载页面内容并以HTML显示
     */
    private class LoadPageTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object[] params) {
            // execute received a String[], which is passed here as the params array itself, so
            // this cast holds.
            return fetchPage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, which is why the TextView can be updated here.
            showHtml((String) result);
        }

        // 依次尝试每个地址，返回第一个成功读取的内容，全部失败则返回空串
        protected String fetchPage(String... params) {
            String content = "";
            for (String url : params) {
                // call.execute blocks until the response arrives, which is why this loop runs in
                // doInBackground.
                OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(new Request.Builder()
                        .url(url)
                        .build());
                try {
                    // Any exception from the request or from reading the body moves on to the next
                    // address; the first success stops the loop.
                    content = call.execute().body().string();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return content;
        }

        protected void showHtml(String content) {
            // Html.fromHtml turns tags into styled text, so an empty result from fetchPage leaves
            // the view blank.
            contentView.setText(Html.fromHtml(content));
        }
    }
}
