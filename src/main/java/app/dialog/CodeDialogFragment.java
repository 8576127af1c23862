package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import app.access.AccessPageBuilder;
import app.config.AppStrings;
import app.util.StringUtils;
import app.views.MessageCallback;
import app.views.ShareHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles input of an access code, that may also be shared
 */
public class CodeDialogFragment extends BodyDialogFragment {

	private CodeListener callback;

	public interface CodeListener {
		/**
		 * Checks a given code
		 * @param code to check
		 * @return true if valid
		 */
		boolean isValidCode(String code);

		/**
		 * Retrieve the code to show and share
		 */
		String getCode();

		void onCodeAccepted(String code);

		void onCodeRejected();
	}

	/**
	 * The instance is retained across activity recreation. onDetach drops the callback, so after
	 * recreation the new host must implement CodeListener.
	 */
	public static CodeDialogFragment newInstance(int topMargin) {
		CodeDialogFragment codeFragment = new CodeDialogFragment();
		BodyDialogFragment.setTopMargin(codeFragment, topMargin);
		// The same dialog comes back when the activity is made again, for the message it shows
		codeFragment.setRetainInstance(true);
		return codeFragment;
	}

	private AppStrings getStrings() {
		return getApp().getSettingsStore().getAppStrings();
	}

	/**
	 * Share the code string provided
	 */
	private void shareCode() {
		String code = callback.getCode();
		ShareHelper shareHelper = new ShareHelper(getActivity(), getApp());
		// The shared text is the code prefixed with "ID: ".
		shareHelper.shareText(getLocalizedString("Share_Via"), "ID: " + code);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// A callback set through setCallback wins. Otherwise the host context must implement
		// CodeListener, or the cast throws ClassCastException.
		if (callback == null) {
			callback = (CodeListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so a retained instance keeps no reference to a destroyed activity. It is set
		// again on the next onAttach.
		callback = null;
	}

	public void setCallback(CodeListener listener) {
		this.callback = listener;
	}

	@Override
	protected boolean hasCloseButton() {
		return false;
	}

	@Override
	protected void refreshContent() {
		AccessPageBuilder accessPageBuilder = new AccessPageBuilder(getApp());
		// The page is built from the current code, so it shows whatever getCode returns at refresh
		// time.
		String html = accessPageBuilder.buildUserAccessPage(callback.getCode());
		getWebView().setScrollbarFadingEnabled(false);
		getWebView().initSettings();
		getWebView().loadData(html);
	}

	@Override public boolean isCancelable() {
		return false;
	}

	/**
	 * Callback for intercepting anchor clicks within the html page
	 *
	 * @param target The link target to access
	 */

	@Override
	protected void handleLink(String target) {
		// Only the last path segment is examined. The code is the run of word characters after
		// "code=": "code=AB12?x" yields "AB12". When "code=" is followed by no word character,
		// nothing happens.
		String info = StringUtils.lastPathSegment(target);

		if (info.contains("code=")) {
			Pattern pattern = Pattern.compile("code=(\\w+)");
			Matcher matcher = pattern.matcher(info);
			if (matcher.find()) {
				String enteredCode = matcher.group(1);

				if (callback.isValidCode(enteredCode)) {
					// The dialog is dismissed before onCodeAccepted runs.
					dismiss();

					callback.onCodeAccepted(enteredCode);

				} else {
					showMessage(""
							, getStrings().getLabels().get("Access_Code_Incorrect")
							, new MessageCallback() {
								@Override
								public void onClose() {
									// On a wrong code the dialog stays until the message is
									// closed. Only then does it report the rejection.
									dismiss();
									callback.onCodeRejected();
								}
							});
				}
			}
		} else if (info.equals("SHARE")) {
			shareCode();
		} else {
			super.handleLink(target);
		}
	}

	/**
	 * Dismisses the dialog and reports the code as rejected
	 */
	@Override
	protected void close() {
		dismiss();
		callback.onCodeRejected();
	}
}
