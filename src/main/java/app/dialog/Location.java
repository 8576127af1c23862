package app.dialog;

import android.content.res.Configuration;

/**
 * A plain screen of the app, which may lay itself out for large screens.
 */
public abstract class Location extends AppFragment {

    protected boolean isLargeScreen() {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
