/*
 * Exposes view ids from the generated R class under constant names. Each field copies one R.id
 * value, so code can find views through this class. Renaming or removing an id in a layout breaks
 * the build here rather than failing at run time. Fields are grouped by their names: a
 * notification image, calculator display and keys, account screens, and sign-in, sign-up, profile
 * and password forms.
 */
package app.files;

import app.R;

/**
 * The ids of the app's views.
 */
public class ResIds {
    public static final int notification_image = R.id.notification_image;
    /**
     * Display, input, result, separator and keypad background ids, by their names, of a calculator
     * screen.
     */
    public static final int keypad = R.id.keypad;
    public static final int display = R.id.display;
    public static final int inputText = R.id.inputText;
    public static final int resultText = R.id.resultText;
    public static final int separator = R.id.separator;
    public static final int keypadBackground = R.id.keypadBackground;
    /**
     * One id for each digit key, 0 to 9, then the operator and editing keys.
     */
    public static final int digit0 = R.id.digit0;
    public static final int digit1 = R.id.digit1;
    public static final int digit2 = R.id.digit2;
    public static final int digit3 = R.id.digit3;
    public static final int digit4 = R.id.digit4;
    public static final int digit5 = R.id.digit5;
    public static final int digit6 = R.id.digit6;
    public static final int digit7 = R.id.digit7;
    public static final int digit8 = R.id.digit8;
    public static final int digit9 = R.id.digit9;
    public static final int keyMultiply = R.id.keyMultiply;
    public static final int keyDivide = R.id.keyDivide;
    public static final int keyPlus = R.id.keyPlus;
    public static final int keyMinus = R.id.keyMinus;
    public static final int keyClear = R.id.keyClear;
    public static final int keyEquals = R.id.keyEquals;
    public static final int keyPoint = R.id.keyPoint;
    public static final int keyDelete = R.id.keyDelete;
    /**
     * Ids named for the account screen: switcher, home, details, title, info and its action
     * buttons.
     */
    public static final int fragment_account_switcher = R.id.fragment_account_switcher;
    public static final int fragment_account_home = R.id.fragment_account_home;
    public static final int fragment_account_details = R.id.fragment_account_details;
    public static final int fragment_home_title = R.id.fragment_home_title;
    public static final int fragment_home_info = R.id.fragment_home_info;
    public static final int sign_in_button = R.id.sign_in_button;
    public static final int sign_up_button = R.id.sign_up_button;
    public static final int fragment_account_title = R.id.fragment_account_title;
    public static final int fragment_account_details_text = R.id.fragment_account_details_text;
    public static final int fragment_account_info = R.id.fragment_account_info;
    public static final int fragment_account_signout = R.id.fragment_account_signout;
    public static final int fragment_account_editprofile = R.id.fragment_account_editprofile;
    public static final int fragment_account_changepass = R.id.fragment_account_changepass;
    /**
     * A field with a _layout suffix names the container of the field of the same name without it,
     * such as email and email_layout.
     */
    public static final int email = R.id.email;
    public static final int email_layout = R.id.email_layout;
    public static final int password = R.id.password;
    public static final int password_layout = R.id.password_layout;
    public static final int fragment_signin_reset_button = R.id.fragment_signin_reset_button;
    /**
     * The sign-up form's name and confirmation fields, each paired with its layout id.
     */
    public static final int fragment_signup_name = R.id.fragment_signup_name;
    public static final int fragment_signup_name_layout = R.id.fragment_signup_name_layout;
    public static final int fragment_signup_confirm_password = R.id.fragment_signup_confirm_password;
    public static final int fragment_signup_confirm_password_layout = R.id.fragment_signup_confirm_password_layout;
    /**
     * Ids for the profile-change form: name field, its layout and the submit button.
     */
    public static final int fragment_change_profile_name = R.id.fragment_change_profile_name;
    public static final int fragment_change_profile_name_layout = R.id.fragment_change_profile_name_layout;
    public static final int fragment_change_profile_button = R.id.fragment_change_profile_button;
    /**
     * Ids for the password-change form: confirmation field, its layout and the submit button.
     */
    public static final int fragment_change_password_confirm = R.id.fragment_change_password_confirm;
    public static final int fragment_change_password_confirm_layout = R.id.fragment_change_password_confirm_layout;
    public static final int fragment_change_password_button = R.id.fragment_change_password_button;
}
