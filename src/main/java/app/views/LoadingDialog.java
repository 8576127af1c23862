package app.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.files.Themes;

/**
 * This dialog replicates the appearance of the one created by
 * ProgressDialog, but does not include all of its baggage (buttons, listeners,
 * etc).
 */
public class LoadingDialog extends Dialog {
  
  public LoadingDialog(Context context) {
    // The look comes entirely from Themes.loadingDialog; this class adds no styling of its own.
    super(context, Themes.loadingDialog);
  }
  
  /**
   * Show a non-cancelable loading dialog
   * @param context the app context to use
   * @return the dialog reference
   */
  public static LoadingDialog show(Context context) {
    // Empty title and message, with indeterminate false; showMessage then fixes cancelable to
    // false.
    return showMessage(context, "", "", false);
  }
  
  /**
   * Show a non-cancelable loading dialog
   * @param context the app context to use
   * @param title the dialog's title
   * @param message the dialog's message (not displayed)
   * @param cancelable passed on as the indeterminate flag; the dialog itself
   * is always non-cancelable
   * @return the dialog reference
   */
  public static LoadingDialog showMessage(Context context, CharSequence title,
      CharSequence message, boolean cancelable) {
    return showWithListener(context, title, message, cancelable,
        false, null);
  }
  
  /**
   * Show a loading dialog of configured appearance and behavior
   * @param context the app context to use
   * @param title the dialog's title
   * @param message the dialog's message (not displayed)
   * @param indeterminate not used
   * @param cancelable true if dialog can be canceled by Back button
   * @param cancelListener the event listener to fire on dialog cancel
   * @return the dialog reference
   */
  public static LoadingDialog showWithListener(Context context,
      CharSequence title, CharSequence message, boolean indeterminate,
      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    
    LoadingDialog d = new LoadingDialog(context);
    
    // The message argument is never applied, so only the title and the spinner appear.
    d.setTitle(title);
    d.setCancelable(cancelable);
    d.setOnCancelListener(cancelListener);
    // The spinner is appended at wrap-content size; no layout resource is set first.
    d.addContentView(new ProgressBar(context),
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    
    // Returned already showing, so the caller owns the dialog and must dismiss it.
    d.show();
    return d;
  }
}
