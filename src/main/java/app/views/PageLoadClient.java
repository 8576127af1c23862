/*
 * Web view client whose page-finished hook does nothing and whose page-started hook keeps the base
 * behavior.
 */
package app.views;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom WebViewClient.
 */
public class PageLoadClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }
}
