/*
 * Exposes the app's layout resource ids under constant names, copied from the generated R class,
 * so that other code can inflate them through this class.
 */
package app.files;

import app.R;

/**
 * The app's layouts.
 */
public class LayoutIds {
    public static final int notification_custom = R.layout.notification_custom;
    public static final int calculator = R.layout.calculator;
    public static final int fragment_account = R.layout.fragment_account;
    public static final int fragment_signin = R.layout.fragment_signin;
    public static final int fragment_signup = R.layout.fragment_signup;
    public static final int fragment_change_profile = R.layout.fragment_change_profile;
    public static final int fragment_change_password = R.layout.fragment_change_password;
}
