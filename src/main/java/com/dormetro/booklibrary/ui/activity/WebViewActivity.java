/*
 * Shows a web page under the title bar. addContentView makes the WebView during findViewId, so it
 * already exists when initData installs the link handler and only then loads the page, letting the
 * handler see links from the first page on.
 */
package com.dormetro.booklibrary.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at URL. A pay page's links that are not http(s), WeChat's own, go to the system.
 */
public class WebViewActivity extends TitleActivity {
    public static final String URL = "url";
    public static final String IS_PAY = "isPay";
    private WebView webView;

    @Override
    public void addContentView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        mContainerLayout.addView(webView);
    }

    @Override
    public void initData() {
        // Read once and captured, so the handler's behaviour is fixed for the screen's life.
        final boolean isPay = getIntent().getBooleanExtra(IS_PAY, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With isPay true, a link with any scheme other than http or https is opened
                // through the system and true stops the WebView from loading it; with isPay false
                // every link loads in place.
                if (isPay && !url.startsWith("http://") && !url.startsWith("https://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
