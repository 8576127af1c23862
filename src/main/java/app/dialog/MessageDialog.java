package app.dialog;

import app.config.ButtonAction;
import app.config.ProgressStyle;
import app.util.StringUtils;
import html.MessageHtmlBuilder;

/**
 * A message box: the page MessageHtmlBuilder writes for a DialogModel. A pressed button closes it;
 * the buttons and checkboxes are reported to the model's listener.
 */
public class MessageDialog extends BodyDialogFragment {

    /**
     * Null when the system made the dialog again without newInstance; refreshContent then closes
     * it.
     */
    private DialogModel model;

    public static MessageDialog newInstance(DialogModel model) {
        MessageDialog dialog = new MessageDialog();
        dialog.model = model;
        // The model, with its listener, stays with the dialog when the activity is made again
        dialog.setRetainInstance(true);
        return dialog;
    }

    public DialogModel getModel() {
        return model;
    }

    @Override
    protected boolean hasCloseButton() {
        return false;
    }

    @Override
    protected void refreshContent() {
        if (model == null) {
            // Made again by the system after the app's process ended: the message and its listener are gone
            dismissAllowingStateLoss();
            return;
        }
        // An empty caption list is passed as null, not as an empty list.
        String html = new MessageHtmlBuilder(getApp()).buildMessage(model.getTitle(), model.getMessage(),
                model.getCheckboxCaptions().isEmpty() ? null : model.getCheckboxCaptions(), model.getFlags(), ProgressStyle.NONE);
        getWebView().loadData(html);
    }

    @Override
    protected void handleLink(String target) {
        String link = StringUtils.lastPathSegment(target);
        MessageActionListener listener = model.getListener();
        if (link.startsWith("button-")) {
            // Any button closes the dialog, even when there is no listener.
            dismiss();
            if (listener != null) {
                listener.onButtonPressed(this, ButtonAction.fromValue(link.substring("button-".length())));
            }
        } else if (link.startsWith("checkbox-") && listener != null) {
            // "checkbox-checked-2" reports checkbox 2 as checked, and any other "checkbox-...-2"
            // link reports it as unchecked.
            boolean checked = link.startsWith("checkbox-checked-");
            // The index is the text after the last dash.
            listener.onCheckboxToggled(this, Integer.parseInt(link.substring(link.lastIndexOf('-') + 1)), checked);
        } else {
            super.handleLink(target);
        }
    }
}
