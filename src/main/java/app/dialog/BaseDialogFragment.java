package app.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.config.FileProcessor;
import app.config.TransferMode;
import app.core.AppDefinition;
import app.files.FontManager;
import app.files.MediaFileManager;
import app.files.SettingsHost;
import app.host.HostActivity;
import app.media.FileUtils;
import app.media.ImageUtils;
import app.text.StyleRule;
import app.util.StringUtils;
import app.views.HtmlView;
import app.views.WebViewWrapper;

/**
 * Base of the screens that show the reader's content: the app's styles and fonts on its views,
 * the keyboard, messages, and the tracks and downloads of media.
 */
public abstract class BaseDialogFragment extends AppFragment {

    // ---------- What a screen can tell ----------

    protected int getLayoutMode() {
        return 0;
    }

    protected int getSpacing() {
        return 0;
    }

    /** True when the screen only shows what comes over the network. */
    protected boolean isRemoteOnly() {
        return false;
    }

    /** True when the screen types in the in-app keyboard. */
    protected boolean isHighContrast() {
        return false;
    }

    protected MediaFileManager getFileManager() {
        // Null unless a screen that handles media files overrides it.
        return null;
    }

    protected boolean isRtl() {
        return false;
    }

    /** Applies the font of the content to the screen's views. */
    protected void applyFont(String font) {
    }

    @Override
    public void onStart() {
        // Android requires the super call first; a fragment that skips it fails with
        // SuperNotCalledException.
        super.onStart();
        ReaderSession session = getSession();
        // There is no session when the activity is not a HostActivity; no font is applied then.
        BookCollection book = (session != null ? session.getPrimaryBook() : null);
        if (book != null) {
            applyFont(book.getFontNameFor(null));
        }
    }

    // ---------- The host and the app ----------

    protected ReaderSession getSession() {
        // Null when the fragment is detached, since getActivity is then null, or when the host is
        // a different activity.
        return getActivity() instanceof HostActivity ? ((HostActivity) getActivity()).getReaderSession() : null;
    }

    protected AppDefinition getAppDefinition() {
        // The session serves as the app definition, so this is null whenever getSession is.
        return getSession();
    }

    protected SettingsHost getSettingsHost() {
        return getActivity() instanceof SettingsHost ? (SettingsHost) getActivity() : null;
    }

    protected Context getAppContext() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        return requireContext().getApplicationContext();
    }

    /** True when the setting of the app definition is on. */
    protected boolean isFlagSet(String key) {
        // Throws NullPointerException when there is no session, so call it only while attached to
        // a HostActivity.
        return getAppDefinition().getSettingsStore().isEnabled(key);
    }

    protected boolean useInlineEntry() {
        // Inline entry follows isHighContrast, so overriding that one method turns on both.
        return isHighContrast();
    }

    /** True when search results are shown as a list rather than as a page. */
    protected boolean useListResults() {
        return isFlagSet("search-results-list");
    }

    // ---------- Styles and fonts ----------

    protected FontManager getFontManager() {
        return FontManager.INSTANCE;
    }

    /** The typeface of the app's style rule. */
    protected Typeface resolveTypeface(ReaderSession session, String key) {
        // The session must not be null.
        return getFontManager().getTypeface(requireContext(), session, session.getSettings().getStyle(key));
    }

    /** A colour of a style rule (its palette colour for the current theme), or gray. */
    protected int getStyleColor(String selector, String property) {
        // 0xFF808080 is ARGB for opaque mid gray: alpha FF, with red, green and blue each 0x80.
        return ImageUtils.parseColorOr(getSession().getSettings().getStyleValue(selector, property), 0xFF808080);
    }

    /** Styles the view as the app's style rule says, in the typeface. */
    protected void applyStyle(ReaderSession session, TextView view, String key, Typeface typeface) {
        if (view != null) {
            applyToView(session, view, session.getSettings().getStyle(key), getActivity());
            if (typeface != null) {
                view.setTypeface(typeface);
            }
        }
    }

    /** Gives the view the colours, size and padding of the rule. */
    protected void applyToView(ReaderSession session, TextView view, StyleRule style, Context context) {
        String theme = session.getSettings().getThemeName();
        // Palette colour names in the rule are resolved for the current theme before they are
        // parsed.
        String color = session.getSettings().getColorPalette().resolveColors(style.getProperty("color"), theme);
        String background = session.getSettings().getColorPalette().resolveColors(style.getProperty("background-color"), theme);
        if (StringUtils.isNotBlank(color)) {
            // The view's current text colour is passed as the fallback.
            view.setTextColor(ImageUtils.parseColorOr(color, view.getCurrentTextColor()));
        }
        if (StringUtils.isNotBlank(background)) {
            // The fallback 0 is a fully transparent colour.
            view.setBackgroundColor(ImageUtils.parseColorOr(background, 0));
        }
        int size = StringUtils.parseFirstInt(style.getProperty("font-size"));
        // Percent sizes are skipped: "120%" parses to 120 but is ignored. Any other number is
        // applied in sp, whatever unit the rule names.
        if (size > 0 && !StringUtils.nullToEmpty(style.getProperty("font-size")).contains("%")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /** Shows the views of the layout in the direction of the content. */
    protected void applyLayoutStyle(LinearLayout layout) {
        if (layout != null) {
            // LTR is set explicitly rather than inherited, so the direction depends on isRtl
            // alone.
            layout.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    protected void setFont(String font, EditText editText) {
        if (editText != null && StringUtils.isNotBlank(font)) {
            // Always the normal style and weight of the font.
            editText.setTypeface(getFontManager().resolveTypeface(requireContext(), getAppDefinition(), font, "normal", "normal"));
        }
    }

    // ---------- Views ----------

    protected WebViewWrapper createWebView(int id) {
        HtmlView view = new HtmlView(requireContext());
        // An id of 0 or less leaves the view's id unset.
        if (id > 0) {
            view.setId(id);
        }
        return view;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && editText != null) {
            // SHOW_IMPLICIT marks the request as not asked for by the user, so the system may
            // decline to show the keyboard.
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void showError(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    // ---------- Media ----------

    protected boolean isOnline() {
        return MediaFileManager.isNetworkConnected(requireContext());
    }

    protected DownloadManager getDownloadManager() {
        return (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The track of the name, else the app's default track. */
    protected FileProcessor getProcessorFor(String source) {
        FileProcessor track = getAppDefinition().getSettingsStore().getTracks().findByName(source);
        // The named track comes first; the default is used only when no track has that name.
        return track != null ? track : getAppDefinition().getSettingsStore().getTracks().findDefault();
    }

    /** The address of a file of a download track. */
    protected String resolveUrl(FileProcessor processor, String fileName) {
        return FileUtils.joinPath(processor.getBaseUrl(), fileName);
    }

    /** True when a Bible Brain track streams rather than downloads, which the older endpoint serves. */
    protected boolean useLegacyApi(FileProcessor processor) {
        // Any track without the DOWNLOAD mode counts, including one with no modes at all.
        return !processor.getModes().contains(TransferMode.DOWNLOAD);
    }
}
