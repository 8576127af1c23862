package app.dialog;

import androidx.fragment.app.DialogFragment;

import app.BaseActivity;
import app.media.ImageUtils;
import app.util.StringResolver;

/**
 * The root of the app's screens: each says which screen it is, and they share the texts and sizes
 * of the app. A screen is shown in the host's content area, or as a dialog.
 */
public abstract class AppFragment extends DialogFragment {

    /** The number of the kind of screen; 0 for a screen without one. */
    public int getFragmentType() {
        return 0;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** The app's text of the key in the current language. */
    protected String getLocalizedString(String key) {
        return StringResolver.INSTANCE.resolve(key);
    }

    protected int toPixels(int dp) {
        return ImageUtils.dpToPx(requireContext(), dp);
    }
}
