/*
 * Shows the privacy text. On create it starts a background task that downloads the page named by
 * the privacy_url string resource. When the task finishes it renders the HTML into a text view and
 * hides the progress view. Resume and pause report page start and page end to Umeng analytics in
 * matching pairs, and the action bar's home button closes the screen.
 */
package com.alnotix.android.common.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.alnotix.android.common.R;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PrivacyActivity extends AppCompatActivity {

    private TextView webpageView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setContentView(R.layout.activity_user_agreement);

        loadingView = findViewById(R.id.loading_progress);
        webpageView = findViewById(R.id.TextView01);

        // Runs only after both view fields are set, because onPostExecute writes to both of them
        // when the download finishes.
        readWebpage(webpageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home still reaches the superclass after finish(), so the returned value always comes
        // from AppCompatActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same class name as onPageStart in onResume, so the analytics start and end
        // calls form a pair.
        MobclickAgent.onPageEnd(PrivacyActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PrivacyActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void readWebpage(View view) {
        new WebpageLoadTask().execute(getString(R.string.privacy_url));
    }

    /**
     * Downloads on a background thread and renders on the main thread. As an inner class it
     * reaches the activity's two view fields directly.
     */
    private class WebpageLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // Returns the body of the first URL that loads; failures fall through to the next one
            for (String url : urls) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Call call = client.newCall(request);
                try {
                    return call.execute().body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached only when every URL threw. The empty string renders as blank text, and the
            // progress view is still hidden.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so changing the views here is allowed.
            webpageView.setText(Html.fromHtml(result));
            loadingView.setVisibility(View.GONE);
        }
    }
}
