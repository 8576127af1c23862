package app.dialog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.config.ButtonAction;

/**
 * What a message dialog shows: a title, a message, checkboxes and buttons, and who is told of them.
 */
public class DialogModel {

    private final String title;
    private final String message;
    private final EnumSet<ButtonAction> flags = EnumSet.noneOf(ButtonAction.class);
    private final List<String> checkboxCaptions = new ArrayList<>();
    private MessageActionListener listener;

    public DialogModel(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** The buttons of the dialog. */
    public EnumSet<ButtonAction> getFlags() {
        return flags;
    }

    public List<String> getCheckboxCaptions() {
        return checkboxCaptions;
    }

    public MessageActionListener getListener() {
        return listener;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }
}
