/*
 * Builds one complete HTML page for a message dialog by appending to the inherited output buffer
 * in document order: a head whose stylesheet comes from the app settings, a body with title,
 * message lines, an optional progress image and checkboxes, a footer of buttons, and an inline
 * script. The script reports user actions by setting window.location.href to strings such as
 * 'button-<id>', 'checkbox-checked-<n>' or 'measure-height-<h>'. A right-to-left flag read from
 * the glossary changes the checkbox side, the button float and the button order. Element ids
 * written in the markup must match the ids the script looks up.
 */
package html;

import app.text.StyleRule;
import app.text.StyleSheet;
import app.text.LineMode;

import app.config.ButtonAction;
import app.config.ProgressStyle;
import app.core.AppDefinition;
import app.core.Config;
import app.util.StringUtils;
import app.glossary.Glossary;
import app.theme.ColorPalette;

import java.util.EnumSet;
import java.util.List;

/**
 * Builds a message dialog in HTML.
 */
public class MessageHtmlBuilder extends HtmlBuilder {
    /**
     * The application definition.
     */
    private final AppDefinition app;

    /**
     * Creates a <b><i>MessageHtmlBuilder</i></b> instance.
     *
     * @param app the application definition
     */
    public MessageHtmlBuilder(AppDefinition app) {
        // The no-argument constructor selects OutputFormat.APP, so writeDocumentStart emits a bare
        // "<html>" line with no doctype.
        super();
        this.app = app;
    }

    /**
     * Builds a message dialog.
     *
     * @param title the title (can be <b>null</b>)
     * @param message the message
     * @param checkBoxCaptions the checkbox captions (can be <b>null</b>)
     * @param buttons the buttons to display
     * @param progressStyle the progress style
     *
     * @return the HTML message
     */
    public String buildMessage(String title, String message, List<String> checkBoxCaptions, EnumSet<ButtonAction> buttons, ProgressStyle progressStyle) {
        // Computed once for the body layout; appendMessageStyles reads the same glossary setting
        // again for the CSS.
        boolean right_to_left = isRtl();

        // Resets the output buffer, so each buildMessage call returns a fresh page rather than
        // adding to the previous one.
        writeDocumentStart();
        openHead();
        writeCharset();
        writeViewport();
        appendLine("<style type=\"text/css\">");
        appendMessageStyles();
        appendLine("</style>");
        closeHead();

        openBodyWithClass("message");
        // The id "message-body" is the element whose offsetHeight the script's measureHeight adds
        // to the footer's height.
        appendLine(openDivWithId("message-body", "message-body"));
        // Empty spacer div; the CSS written in appendMessageStyles fixes its height at 20px.
        appendLine(divWithText("message-header", ""));

        if (StringUtils.isNotBlank(title)) {
            appendLine(divWithText("message-title", title));
        }

        if (StringUtils.isNotBlank(message)) {
            for (String line : StringUtils.splitLines(message)) {
                if (StringUtils.isBlank(line)) {
                    // A blank line would give an empty div with no height, so a non-breaking space
                    // keeps the gap between paragraphs visible.
                    line = "&nbsp;";
                }

                appendLine(divWithText("message-text", line));
            }
        }

        // add progress
        if (progressStyle != ProgressStyle.NONE) {
            appendLine(openDiv("message-progress"));
            // The id "progress" is the element whose src updateProgress and
            // updateIndeterminateProgress swap; the page starts on the 0 percent frame.
            appendLine("<img id=\"progress\" width=\"100%\" height=\"4\" src=\"progress_000.png\"/>");
            appendLine(closeDiv());
        }

        // add checkbox section
        if (checkBoxCaptions != null) {
            // The index ties the markup to the script: the second caption gets div id "checkbox-1"
            // and image id "checkbox-image-1", and onClickCheckbox recovers the 1 from whichever
            // of these was clicked.
            int checkboxIndex = 0;

            for (String caption : checkBoxCaptions) {
                appendLine(openDivWithId("message-checkbox", "checkbox-" + checkboxIndex));
                // The checkbox image sits on the right in right-to-left layouts and on the left
                // otherwise.
                appendLine(openDiv(right_to_left ? "message-checkbox-right" : "message-checkbox-left"));

                String imageFile = getCheckboxImage(false);
                // Every checkbox starts unchecked; the script decides its state from whether the
                // class name contains "unchecked".
                String imageTag = ("<img id=\"checkbox-image-" + checkboxIndex + "\" class=\"unchecked\" src=\"" + imageFile + "\" />");

                appendLine("<span>" + imageTag + "</span>");
                appendLine(closeDiv());
                appendLine(divWithText("message-checkbox-caption", caption));
                appendLine(closeDiv());

                checkboxIndex++;
            }
        }

        // Closes the "message-body" div; the progress and checkbox divs have already closed their
        // own tags.
        appendLine(closeDiv());
        appendLine(openDivWithId("message-footer", "message-footer"));
        appendLine(openDiv("message-buttons"));

        if (buttons != null) {
            // Order is fixed by these checks, not by EnumSet iteration: right-to-left gives CLOSE,
            // YES, NO, OK, DELETE, SIGN_OUT, CANCEL, and left-to-right gives CANCEL, OK, NO, YES,
            // CLOSE, DELETE, SIGN_OUT. A null set leaves the buttons div empty.
            if (right_to_left) {
                if (buttons.contains(ButtonAction.CLOSE)) {
                    appendButton(ButtonAction.CLOSE);
                }

                if (buttons.contains(ButtonAction.YES)) {
                    appendButton(ButtonAction.YES);
                }

                if (buttons.contains(ButtonAction.NO)) {
                    appendButton(ButtonAction.NO);
                }

                if (buttons.contains(ButtonAction.OK)) {
                    appendButton(ButtonAction.OK);
                }

                if (buttons.contains(ButtonAction.DELETE)) {
                    appendButton(ButtonAction.DELETE);
                }

                if (buttons.contains(ButtonAction.SIGN_OUT)) {
                    appendButton(ButtonAction.SIGN_OUT);
                }

                if (buttons.contains(ButtonAction.CANCEL)) {
                    appendButton(ButtonAction.CANCEL);
                }
            }
            else {
                if (buttons.contains(ButtonAction.CANCEL)) {
                    appendButton(ButtonAction.CANCEL);
                }

                if (buttons.contains(ButtonAction.OK)) {
                    appendButton(ButtonAction.OK);
                }

                if (buttons.contains(ButtonAction.NO)) {
                    appendButton(ButtonAction.NO);
                }

                if (buttons.contains(ButtonAction.YES)) {
                    appendButton(ButtonAction.YES);
                }

                if (buttons.contains(ButtonAction.CLOSE)) {
                    appendButton(ButtonAction.CLOSE);
                }

                if (buttons.contains(ButtonAction.DELETE)) {
                    appendButton(ButtonAction.DELETE);
                }

                if (buttons.contains(ButtonAction.SIGN_OUT)) {
                    appendButton(ButtonAction.SIGN_OUT);
                }
            }
        }

        // Closes "message-buttons" and then "message-footer".
        appendLine(closeDiv());
        appendLine(closeDiv());
        appendLine("<script>");
        // The script follows all markup, so its top-level getElementsByTagName calls already see
        // the buttons and checkbox divs when they attach listeners.
        appendScript(progressStyle);
        appendLine("</script>");
        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * Appends a button.
     *
     * @param button the button
     */
    private void appendButton(ButtonAction button) {
        String caption = getButtonLabel(button);
        // The button's value becomes its id, which onClickButton turns into 'button-' + id; the
        // class must be exactly "message-button" because the script attaches listeners by strict
        // equality on className.
        appendLine("  <button type=\"button\" class=\"message-button\" id=\"" + button.getValue() + "\">" + caption + "</button>");
    }

    /**
     * Gets the label of the specified button.
     *
     * @param button the button
     *
     * @return the label, or an empty string for an unknown button
     */
    private String getButtonLabel(ButtonAction button) {
        // The default branch yields an empty caption; appendButton still writes the button.
        String key;

        switch (button) {
            case CANCEL:
                key = "Button_Cancel";
                break;

            case CLOSE:
                key = "Button_Close";
                break;

            case OK:
                key = "Button_OK";
                break;

            case YES:
                key = "Button_Yes";
                break;

            case NO:
                key = "Button_No";
                break;

            case SIGN_OUT:
                key = "Account_Sign_Out_Button";
                break;

            case DELETE:
                key = "Button_Delete";
                break;

            default:
                return "";
        }

        return translate(key);
    }

    /**
     * Gets the checkbox image.
     *
     * @param checked <b>true</b> if the checkbox is checked,
     *                or <b>false</b> otherwise
     */
    private String getCheckboxImage(boolean checked) {
        // Read at every call, so the icons follow the theme stored at the moment the page or its
        // script is built.
        boolean isDarkTheme = app.getSettingsStore().isDarkTheme();
        String imageFile;

        if (isDarkTheme) {
            imageFile = (checked ? "ic_checkbox_24_white.png" : "ic_checkbox_outline_24_white.png");
        }
        else {
            imageFile = (checked ? "ic_checkbox_24_black.png" : "ic_checkbox_outline_24_black.png");
        }

        return imageFile;
    }

    /**
     * Appends the message stylesheets to the output buffer.
     */
    private void appendMessageStyles() {
        // Font-face rules go straight into the output buffer between the style tags written by
        // buildMessage; appendFontFaceRules writes nothing when fonts are embedded.
        Config config = app.getSettingsStore();
        boolean right_to_left = isRtl();

        // Write font specs
        appendFontFaces(config.getFonts(), getPrefix(), config.isEmbedFonts(), getOutputBuffer());

        // Append properties from stylesheet to embedded stylesheet
        StyleSheet styleSheet = new StyleSheet(config.getStyleSheet());
        ColorPalette palette = config.getColorPalette();
        String theme = config.getThemeName();
        LineMode lineMode = LineMode.SINGLE_LINE;

        // Write properties from glossary
        Glossary glossary = config.getGlossary();

        if (glossary != null) {
            String direction = (right_to_left ? "right" : "left");
            // Used as a percentage by scaleFontSize: 100 leaves sizes alone, while 125 turns
            // "16px" into "20px" and "1.2em" into "1.5em".
            int fontSize = glossary.getFontSize();
            StyleRule rule = styleSheet.findStyle("body.message");

            if (rule != null) {
                rule.setProperty("font-family", glossary.getName());
                rule.setProperty("text-align", direction);
                scaleFontSize(rule, fontSize);
            }

            rule = styleSheet.findStyle("button.message-button");

            if (rule != null) {
                rule.setProperty("font-family", glossary.getName());
                scaleFontSize(rule, fontSize);
            }
        }

        appendLine("html, body { height: 100%; }");
        appendLine("div.message-header { height: 20px; }");
        // Buttons float to the left edge in right-to-left layouts and to the right edge otherwise.
        appendLine(right_to_left ? "div.message-buttons { float: left; }" : "div.message-buttons { float: right; }");
        appendLine("div.message-progress { padding-left: 20px; padding-right: 20px; padding-top: 20px; padding-bottom: 20px;}");

        for (StyleRule rule : styleSheet) {
            // Only visible, non-empty rules whose class name contains "message" are written, which
            // includes the body.message and button.message-button rules adjusted above.
            if (!rule.isEmpty() && !rule.isHidden() && rule.getClassName().contains("message")) {
                // The shared scratch buffer is handed to toHtml as its work buffer; the result is
                // appended at once, before any other scratch use.
                appendLine(rule.toHtml(palette, theme, lineMode, clearScratch()));
            }
        }
    }

    /**
     * Appends the message scripts to the current buffer.
     *
     * @param progressStyle the progress style
     */
    private void appendScript(ProgressStyle progressStyle) {
        appendLine("function onClickButton(e) {");
        appendLine("    var target = e.target;");
        // A click can land on a child without an id, such as a caption span, so the handler climbs
        // parents until it reaches the element carrying the id.
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    window.location.href = 'button-' + target.id;");
        appendLine("}");
        appendLine("");

        appendLine("function onClickCheckbox(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        // Takes the first run of digits in the id, so "checkbox-3" and "checkbox-image-3" both
        // yield "3".
        appendLine("    var chkIndex = target.id.match(/\\d+/)[0];");
        appendLine("");
        // The state is read before toggling, so the reported string names the new state: an
        // unchecked box reports 'checkbox-checked-<n>'.
        appendLine("    var checked = isCheckboxChecked(chkIndex);");
        appendLine("    changeCheckbox(chkIndex, !checked);");
        appendLine("");
        appendLine("    if (!checked) {");
        appendLine("        window.location.href = 'checkbox-checked-' + chkIndex;");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        window.location.href = 'checkbox-unchecked-' + chkIndex;");
        appendLine("    }");
        appendLine("}");
        appendLine("");

        appendLine("function measureHeight() {");
        appendLine("    var elBody   = document.getElementById('message-body');");
        appendLine("    var elFooter = document.getElementById('message-footer');");
        appendLine("    var height   = elBody.offsetHeight + elFooter.offsetHeight;");
        appendLine("    window.location.href = 'measure-height-' + height;");
        appendLine("}");
        appendLine("");

        appendLine("function updateProgress(percent) {");
        appendLine("    var el = document.getElementById('progress');");
        // Frame names need three digits, so 7 maps to progress_007.png.
        appendLine("    el.src = 'progress_' + padWithZeros(percent, 3) + '.png';");
        appendLine("}");
        appendLine("");

        // Written under the same condition as the timer setup at the end of the script, so the
        // interval always refers to a defined function.
        if (progressStyle == ProgressStyle.INDETERMINATE) {
            appendLine("function updateIndeterminateProgress() {");
            appendLine("    var el = document.getElementById('progress');");
            appendLine("    el.src = 'progress_i' + padWithZeros(indProgress, 3) + '.png';");
            // Frames advance in steps of 5 from i000 to i165 and then wrap to i000, giving 34
            // frames per cycle.
            appendLine("    indProgress += 5;");
            appendLine("    if (indProgress > maxIndProgress) {");
            appendLine("        indProgress = 0;");
            appendLine("    }");
            appendLine("}");
            appendLine("");

            appendLine("function stopIndeterminateProgress() {");
            appendLine("    clearInterval(timerId);");
            appendLine("}");
            appendLine("");
        }

        // Pads to three digits whatever length is passed; values of 100 or more are returned
        // unpadded.
        appendLine("function padWithZeros(value, length) {");
        appendLine("    var result = '';");
        appendLine("    if (value < 10) {");
        appendLine("        result = '00' + value;");
        appendLine("    }");
        appendLine("    else if (value < 100) {");
        appendLine("        result = '0' + value;");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        result = '' + value;");
        appendLine("    }");
        appendLine("    return result;");
        appendLine("}");
        appendLine("");

        appendLine("function isCheckboxChecked(index) {");
        appendLine("    var el = document.getElementById('checkbox-image-' + index);");
        appendLine("    return (el.className.indexOf('unchecked') < 0);");
        appendLine("}");
        appendLine("");

        appendLine("function changeCheckbox(index, value) {");
        appendLine("    var el = document.getElementById('checkbox-image-' + index);");
        appendLine("    if (value) {");
        appendLine("        el.className = 'checked';");
        // The checked and unchecked file names are baked into the script when the page is built,
        // so a later theme change needs a rebuilt page.
        appendLine("        el.src = '" + getCheckboxImage(true) + "';");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        el.className = 'unchecked';");
        appendLine("        el.src = '" + getCheckboxImage(false) + "';");
        appendLine("    }");
        appendLine("}");
        appendLine("");

        appendLine("els = document.getElementsByTagName('button');");
        appendLine("");
        appendLine("for (var i = 0; i < els.length; i++) {");
        appendLine("    if (els[i].className === 'message-button') {");
        appendLine("        els[i].addEventListener('click', onClickButton, false);");
        appendLine("    }");
        appendLine("}");

        appendLine("");
        appendLine("els = document.getElementsByTagName('div');");
        appendLine("");
        appendLine("for (var i = 0; i < els.length; i++) {");
        // Matches only the outer checkbox div, whose class is exactly "message-checkbox"; the
        // inner left or right div has a different class.
        appendLine("    if (els[i].className === 'message-checkbox') {");
        appendLine("        els[i].addEventListener('click', onClickCheckbox, false);");
        appendLine("    }");
        appendLine("}");
        appendLine("");

        if (progressStyle == ProgressStyle.INDETERMINATE) {
            appendLine("var indProgress = 0;");
            appendLine("var maxIndProgress = 165;");
            appendLine("var timerId;");
            appendLine("");
            appendLine("window.addEventListener('load', function() {");
            // The animation starts after the page loads and advances every 100 ms until
            // stopIndeterminateProgress clears the timer.
            appendLine("    timerId = setInterval(updateIndeterminateProgress, 100);");
            appendLine("})");
        }
    }

    /**
     * Indicates whether the layout is right-to-left.
     *
     * @return <b>true</b> if the layout is right-to-left,
     *         or <b>false</b> otherwise
     */
    private boolean isRtl() {
        Glossary glossary = app.getSettingsStore().getGlossary();
        // Without a glossary the layout is always left-to-right.
        return (glossary != null ? glossary.getStyleProfile().isRightToLeft() : false);
    }
}
