package app.files;

import app.R;

/**
 * The app's themes.
 */
public class Themes {
    public static final int loadingDialog = R.style.LoadingDialog;
}
