package app.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for a WebView implementation.
 */
public interface WebViewWrapper {

    /** Clears web content. */
    void clear();

    /** Destroys web content. */
    void destroy();

    /**
     * Evaluates a JavaScript expression in the context of the current page.
     *
     * @param jsStatement JS statement to evaluate
     */
    void evaluateJavascript(String jsStatement);

    /** Returns True if back navigation is available. */
    boolean canGoBack();

    /** Navigates back to the previous page. */
    void goBack();

    /**
     * Initializes WebView wrapper.
     *
     * @param webChromeClient Callbacks to receive events
     * @param hostActivity Host activity
     * @param jsInterface JavaScript interface
     * @param jsInterfaceName JavaScript interface name
     */
    void initialize(
        ActionCallbacks webChromeClient, Activity hostActivity, Object jsInterface,
        String jsInterfaceName
    );

    /** Notifies WebView that it is resumed. */
    void onResume();

    /** Notifies WebView that it is paused. */
    void onPause();

    /** Reloads current page. */
    void reload();

    /** Releases resources. */
    void release();

    /** Sets current vertical position. */
    void setVerticalPosition(int y, boolean smoothScroll);

    /**
     * Changes a WebView's background color.
     *
     * @param newColor New color
     */
    void setBackgroundColor(int newColor);

    /** Changes visibility of WebView. */
    void setVisibility(int visibility);

    /** Sets whether this WebView is fully zoomed-out. */
    void setFullyZoomedOut(boolean isZoomedOut);

    /** Returns current zoom scale. */
    float getScale();

    /** Sets WebView's layout parameters. */
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    /** Set WebView's touch listener. */
    void setOnTouchListener(View.OnTouchListener onTouchListener);

    /** Stop loading WebView's current page. */
    void stopLoading();

    /**
     * Sets whether full screen is allowed.
     *
     * @param enabled Whether full screen is allowed
     */
    void setAllowFullScreen(boolean enabled);

    /** Sets fading of WebView visible scrollbar. */
    void setScrollbarFadingEnabled(boolean fadingEnabled);

    /** Returns measured height of WebView. */
    int getMeasuredHeight();

    /**
     * Instructs WebView to navigate to page at specified URL.
     *
     * @param url URL
     */
    void loadUrl(String url);

    /**
     * Instructs WebView to load the given data.
     *
     * @param data HTML data
     */
    void loadData(String data);

    /** Returns Y-axis scroll position. */
    int getScrollYPosition();

    /** Sets callbacks on the WebView wrapper. */
    void setCallback(ActionCallbacks callback);

    /** Turns on what the app's pages need: JavaScript, local files, no zoom controls. */
    void initSettings();

    /** Makes link clicks go to the callbacks instead of opening the link. */
    void initClient();

    /** Lets the page's scripts report to the callbacks. */
    void initScripts();

    /** Turns off selecting text by a long press. */
    void disableLongPressSelect();
}
