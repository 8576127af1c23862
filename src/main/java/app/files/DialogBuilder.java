/*
 * Builds AlertDialogs with the platform builder; the constructor only passes on the context.
 */
package app.files;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's dialogs.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
