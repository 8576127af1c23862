/*
 * Wraps an Android WebView behind WebViewWrapper, so pages are loaded as HTML strings against the
 * asset folder and navigation becomes a callback instead of a page change. initialize applies the
 * settings and both clients, then installs the caller's callbacks. After that, links reach
 * onLinkClicked whether they are clicked or sent from script through the app interface that
 * initScripts adds.
 */
package app.views;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The view of the app's HTML pages. Pages are loaded with the assets as their base, so they name
 * images by file name; a clicked link goes to the callbacks' onLinkClicked.
 */
@SuppressLint("ViewConstructor")
public class HtmlView extends WebView implements WebViewWrapper {

    /** The address that page links are relative to. */
    public static final String BASE_URL = "file:///android_asset/";

    /**
     * Starts as an empty ActionCallbacks, so link handling works before initialize; setCallback
     * keeps it non-null.
     */
    private ActionCallbacks callback = new ActionCallbacks();
    private boolean allowFullScreen;

    public HtmlView(Context context) {
        super(context);
    }

    /** What the page's scripts can call: app.link('I-3'). */
    public class Scripts {
        @JavascriptInterface
        public void link(String link) {
            // JavascriptInterface methods run off the UI thread, so the callback is posted to the
            // view's thread.
            post(() -> callback.onLinkClicked(link));
        }
    }

    @Override
    public void clear() {
        loadData("");
    }

    @Override
    public void evaluateJavascript(String jsStatement) {
        evaluateJavascript(jsStatement, null);
    }

    @Override
    public void initialize(ActionCallbacks webChromeClient, Activity hostActivity, Object jsInterface, String jsInterfaceName) {
        initSettings();
        initClient();
        setCallback(webChromeClient);
        if (jsInterface != null) {
            addJavascriptInterface(jsInterface, jsInterfaceName);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
    }

    @Override
    public void initClient() {
        setWebViewClient(new PageLoadClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the address itself; the link is
                // only reported.
                callback.onLinkClicked(request.getUrl().toString());
                return true;
            }

            // Older platform versions call this string overload instead, so both forward the link
            // the same way.
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                callback.onLinkClicked(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(android.view.View view, CustomViewCallback viewCallback) {
                // When full screen is off, the request is declined at once by reporting the custom
                // view as hidden.
                if (!allowFullScreen) {
                    viewCallback.onCustomViewHidden();
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initScripts() {
        addJavascriptInterface(new Scripts(), "app");
    }

    @Override
    public void disableLongPressSelect() {
        setOnLongClickListener(view -> true);
        setLongClickable(false);
    }

    @Override
    public void release() {
        // Loading is stopped before destroy; the view must not be used after this call.
        stopLoading();
        destroy();
    }

    @Override
    public void setVerticalPosition(int y, boolean smoothScroll) {
        if (smoothScroll) {
            // Animates only the scrollY property, so horizontal scroll stays as it is, as in the
            // direct scrollTo branch.
            ObjectAnimator.ofInt(this, "scrollY", y).start();
        } else {
            scrollTo(getScrollX(), y);
        }
    }

    @Override
    public void setFullyZoomedOut(boolean isZoomedOut) {
        if (isZoomedOut) {
            // zoomOut returns false once no further zoom-out is possible, which ends the loop.
            while (zoomOut()) {
                // zoom out as far as the page allows
            }
        }
    }

    @Override
    public void setAllowFullScreen(boolean enabled) {
        allowFullScreen = enabled;
    }

    @Override
    public void loadData(String data) {
        // The asset base lets pages refer to images and other assets by relative name.
        loadDataWithBaseURL(BASE_URL, data, "text/html", "utf-8", null);
    }

    @Override
    public int getScrollYPosition() {
        return getScrollY();
    }

    @Override
    public void setCallback(ActionCallbacks callback) {
        // A null argument falls back to a fresh default, so code that uses callback needs no null
        // check.
        this.callback = (callback != null ? callback : new ActionCallbacks());
    }
}
