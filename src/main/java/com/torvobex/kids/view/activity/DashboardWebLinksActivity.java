/*
 * Shows a web page in a WebView, taking the page address and the action bar title from the
 * launching intent's "WEB_URL" and "SOURCE" extras. onCreate wires the views, enables JavaScript
 * and DOM storage, and starts the load. An inner client hides the progress bar when a page
 * finishes, and both back and the home arrow simply finish the activity.
 */
package com.torvobex.kids.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvobex.kids.android.R;
import com.torvobex.kids.view.BaseActivity;

public class DashboardWebLinksActivity extends BaseActivity {

    WebView webView;
    String source, webUrl;
    ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        finish();
    }

    public class LinksWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_dashboard_web_links);
        // Both extras are read without checks, so the intent must carry an extras bundle; with
        // none, getExtras() returns null and onCreate throws.
        source = getIntent().getExtras().getString("SOURCE");
        webUrl = getIntent().getExtras().getString("WEB_URL");
        webView = (WebView) findViewById(R.id.url_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        getSupportActionBar().setTitle(source);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new LinksWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(webUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading about:blank after destruction stops whatever page content was still running in
        // the view.
        if(webView!=null) webView.loadUrl("about:blank");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
