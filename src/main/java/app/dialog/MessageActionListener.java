package app.dialog;

import app.config.ButtonAction;

/**
 * Told what the user does in a message dialog: a button pressed, a checkbox turned on or off.
 */
public interface MessageActionListener {
    void onButtonPressed(MessageDialog dialog, ButtonAction flag);

    void onCheckboxToggled(MessageDialog dialog, int which, boolean isChecked);
}
