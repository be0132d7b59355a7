/*
 * Shows a page in a WebView, loading it through App.serverUrl so the scheme, host and port come
 * from the server setting while the path and query stay. onCreate reads the extras, sets the
 * toolbar title, turns on JavaScript and DOM storage, then either posts the form data or does a
 * plain load. The progress bar is hidden when a page finishes, and onBackPressed uses
 * allowBackHistory to choose between going back in the WebView and closing.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import mirivik.fintech.oorth.app.App;

/**
 * Shows a web page inside the app: the extra "url" under the title "title", posted with the form
 * values of "postData" when that is given. With
 * "allow_back_history" (default true) Back first walks back through the pages opened inside;
 * false closes the screen at once, as the payment pages ask.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private boolean allowBackHistory;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating this screen's views.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title == null ? "" : title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        allowBackHistory = getIntent().getBooleanExtra("allow_back_history", true);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links load inside this WebView. Once hidden here, the progress
        // bar is not shown again on later pages.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        String postData = getIntent().getStringExtra("postData");
        // If postData is given without url, nothing is loaded and the page stays blank.
        if (url != null && postData != null) {
            // The body is the postData text encoded with the platform default charset.
            webView.postUrl(App.serverUrl(url), postData.getBytes());
        } else if (url != null) {
            webView.loadUrl(App.serverUrl(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (allowBackHistory && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen at once and ignores the page history that Back uses.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
