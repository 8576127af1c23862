package app.dialog;

import android.annotation.SuppressLint;

/**
 * Fragment that dials "tel:" links and opens all other links as pages
 */
public class WebLinkFragment extends HtmlFragment {

	@Override
	public int getFragmentType() {
		return 1;
	}

	@SuppressLint("DefaultLocale")@Override protected void onLinkClicked(String targetUrl) {

		// Links are ignored while the fragment has no activity.
		if (getActivity() != null) {

			// The scheme match ignores case, so "TEL:" also dials.
			if (targetUrl.toLowerCase().startsWith("tel:")) {
				dialPhone(targetUrl);
			} else {
				openUrl(targetUrl);
			}
		}
	}
}
