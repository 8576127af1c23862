package app.files;

import app.R;

/**
 * The ids of the app's views.
 */
public class ResIds {
    public static final int notification_image = R.id.notification_image;
}
