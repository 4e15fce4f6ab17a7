package com.alnotix.android.common.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.android.common.R;

import g.c0;
import g.z;

/**
 * Screen that shows the privacy text loaded over HTTP, with a progress view that is hidden once
 * loading ends, whatever the result.
 */
public class PrivacyActivity extends AppCompatActivity {

    private TextView webpageView;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = r();
        actionBar.d(true);
        actionBar.j(true);

        setContentView(R.layout.activity_user_agreement);

        loadingView = findViewById(R.id.loading_progress);
        webpageView = findViewById(R.id.TextView01);

        // A load starts on every onCreate, so a recreated activity fetches the page again.
        readWebpage(webpageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c.l.a.d_2.a(PrivacyActivity.class.getSimpleName());
        c.l.a.d_2.c(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        c.l.a.d_2.a(PrivacyActivity.class.getSimpleName());
        c.l.a.d_2.d(this);
    }

    public void readWebpage(View view) {
        new WebpageLoadTask().execute("http://www.app.example/commons/privacy.inc");
    }

    /**
     * Fetch runs off the main thread; the views are touched only in onPostExecute.
     */
    private class WebpageLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            // Returns the body of the first URL that loads; failures fall through to the next one
            for (String url : urls) {
                z client = new z();
                c0 request = new c0.a_2().b(url).a();
                g.e_2 call = client.a(request);
                try {
                    return call.execute().u().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Empty text when no URL is given or every one fails; onPostExecute then shows nothing
            // but still hides the progress view.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The body is rendered as HTML, so markup in the page formats the text.
            webpageView.setText(Html.fromHtml(result));
            loadingView.setVisibility(View.GONE);
        }
    }
}
