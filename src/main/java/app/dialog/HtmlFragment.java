/*
 * Shows an HTML page as the whole content of the screen. onCreateView makes the HtmlView, and each
 * link clicked in it is passed on to onLinkClicked. Once the view exists, the onViewReady hook
 * lets a subclass load its page. dialPhone and openUrl hand a link to other apps through an
 * intent.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.views.ActionCallbacks;
import app.views.HtmlView;
import app.views.WebViewWrapper;

/**
 * A screen that shows an HTML page; the page's links come to onLinkClicked.
 */
public abstract class HtmlFragment extends AppFragment {

    private HtmlView webView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new HtmlView(requireContext());
        webView.initialize(new ActionCallbacks() {
            @Override
            public void onLinkClicked(String link) {
                HtmlFragment.this.onLinkClicked(link);
            }
        }, getActivity(), null, null);
        // The web view is the fragment's whole view, with no surrounding layout.
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after onCreateView, so getWebView is not null inside onViewReady.
        onViewReady();
    }

    @Override
    public void onDestroyView() {
        // From here on getWebView returns null, so the view is not kept after it is destroyed.
        webView = null;
        super.onDestroyView();
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    /** Called when the page view is ready for a page. */
    protected void onViewReady() {
    }

    protected void onLinkClicked(String url) {
    }

    protected void dialPhone(String url) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    protected void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
