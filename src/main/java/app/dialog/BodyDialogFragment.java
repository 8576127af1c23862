/*
 * Builds a vertical layout with an optional close button above an HtmlView, and paints both in the
 * background colour of the subclass's body style rule. Once the view exists, refreshContent writes
 * the page. When the fragment is shown as a dialog, onStart sizes and places the window from
 * getWidth, getHeight, getGravity and topMargin. Links clicked in the page come back through
 * handleLink. showMessage opens a separate MessageDialog on top of this one.
 */
package app.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config.ButtonAction;
import app.core.AppDefinition;
import app.host.HostActivity;
import app.media.ImageUtils;
import app.views.ActionCallbacks;
import app.views.HtmlView;
import app.views.MessageCallback;
import app.views.WebViewWrapper;

/**
 * A dialog whose body is an HTML page: its size, place and background come from the subclass, a
 * clicked link goes to handleLink, and it may have a close button.
 */
public abstract class BodyDialogFragment extends WebLinkFragment {

    /**
     * Created anew in each onCreateView and kept for getWebView and the subclass's refreshContent.
     */
    private HtmlView webView;
    /**
     * Pixels from the top of the screen; 0 leaves the subclass's gravity untouched.
     */
    private int topMargin;

    /** Places the dialog below a margin at the top of the screen. */
    public static void setTopMargin(BodyDialogFragment dialog, int margin) {
        // Only stored here; it takes effect in the next onStart, so it must be set before the
        // dialog starts.
        dialog.topMargin = margin;
    }

    /** Writes the dialog's page. */
    protected abstract void refreshContent();

    /** The style rule of the page's body, whose background the dialog takes. */
    protected String getBodyKey() {
        return "body.message";
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean hasCloseButton() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    /** Handles a clicked link of the page; a link out of the app is dialled or opened. */
    protected void handleLink(String url) {
        // Links whose text starts with "file:" are dropped here, so only other links reach
        // onLinkClicked.
        if (!url.startsWith("file:")) {
            onLinkClicked(url);
        }
    }

    protected void close() {
        dismiss();
    }

    /** Shows a message with an OK button; the callback is told when it closes. */
    protected void showMessage(String title, String message, MessageCallback callback) {
        // Any button press closes through the callback; since OK is the only button added, the
        // flag is not checked.
        DialogModel model = new DialogModel(title, message);
        model.getFlags().add(ButtonAction.OK);
        model.setListener(new MessageActionListener() {
            @Override
            public void onButtonPressed(MessageDialog dialog, ButtonAction flag) {
                callback.onClose();
            }

            @Override
            public void onCheckboxToggled(MessageDialog dialog, int which, boolean isChecked) {
            }
        });
        // Shown with the fragment manager this fragment belongs to, so it appears over this
        // dialog.
        MessageDialog.newInstance(model).show(requireFragmentManager(), "message");
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    protected AppDefinition getApp() {
        // Casts the activity, so hosting this dialog in any activity other than a HostActivity
        // throws ClassCastException.
        return ((HostActivity) requireActivity()).getReaderSession();
    }

    protected AppDefinition getSession() {
        return getApp();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // If the style value does not parse as a colour, opaque white (0xFFFFFFFF) is used.
        int background = ImageUtils.parseColorOr(getApp().getSettingsStore().getStyleValue(getBodyKey(), "background-color"), 0xFFFFFFFF);
        layout.setBackgroundColor(background);
        if (hasCloseButton()) {
            TextView closeButton = new TextView(requireContext());
            closeButton.setText("\u2715");
            closeButton.setGravity(Gravity.END);
            closeButton.setPadding(toPixels(12), toPixels(8), toPixels(12), toPixels(4));
            closeButton.setOnClickListener(view -> close());
            layout.addView(closeButton);
        }
        webView = new HtmlView(requireContext());
        webView.initialize(new ActionCallbacks() {
            @Override
            public void onLinkClicked(String link) {
                handleLink(link);
            }
        }, getActivity(), null, null);
        webView.setBackgroundColor(background);
        // A height of 0 with weight 1 makes the web view fill whatever height the close button
        // leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only after onCreateView, so webView is never null when refreshContent writes the
        // page.
        refreshContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is embedded rather than shown as a dialog, and then
        // nothing is sized.
        if (getDialog() != null) {
            getDialog().setCancelable(isCancelable());
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(getWidth(), getHeight());
                WindowManager.LayoutParams params = window.getAttributes();
                // For example, with CENTER (0x11) and topMargin 40 the gravity becomes 0x31, which
                // is TOP plus CENTER_HORIZONTAL, so the window sits 40 px below the top, centred
                // across.
                params.gravity = getGravity() | (topMargin > 0 ? Gravity.TOP : 0);
                params.y = topMargin;
                window.setAttributes(params);
            }
        }
    }
}
