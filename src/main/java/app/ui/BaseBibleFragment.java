/*
 * Base for HTML fragments shown inside the host activity. It casts the base activity to
 * HostActivity and caches that host's reader session in the bible field on first request, retrying
 * while it is null. Service lookups return null when no host is attached.
 */
package app.ui;

import app.bible.ReaderSession;
import app.dialog.HtmlFragment;
import app.host.AppServices;
import app.host.HostActivity;

public class BaseBibleFragment extends HtmlFragment {

	protected ReaderSession bible;

	protected HostActivity getHostActivity() {
		return (HostActivity)getBaseActivity();
	}

	protected ReaderSession getBible() {
		if (bible == null) {
			HostActivity host = getHostActivity();
			bible = (host != null ? host.getReaderSession() : null);
		}
		return bible;
	}

	protected AppServices getServices()
	{
		HostActivity activity = getHostActivity();
		return (activity != null ? activity.getServices() : null);
	}
}
