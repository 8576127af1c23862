package app.files;

import app.R;

/**
 * The app's layouts.
 */
public class LayoutIds {
    public static final int notification_custom = R.layout.notification_custom;
    public static final int calculator = R.layout.calculator;
}
