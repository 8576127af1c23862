package app.book.render;

import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.config.Checks;
import app.config.TranslationSet;
import app.text.StyleRule;
import app.text.LineMode;
import app.theme.ColorPalette;
import app.theme.PaneGroup;
import app.theme.Session;
import app.util.StringUtils;
import html.HtmlBuilder;
import html.OutputFormat;

/**
 * Creates a page that allows the user to change the layout.
 */
public class LayoutPage extends HtmlBuilder {
    private final ReaderSession session;

    /**
     * @param session a reader session
     * @param format  the output format
     */
    public LayoutPage(ReaderSession session, OutputFormat format) {
        super(format);
        this.session = session;
    }

    /**
     * Adds an onClick function.
     */
    private void addClickScript() {
        appendLine("els = document.getElementsByTagName('div');");
        appendLine("");
        appendLine("for (var i = 0; i < els.length; i++) {");
        appendLine("    if (els[i].className.indexOf('layout-item-block') >= 0) {");
        appendLine("        els[i].addEventListener('click', onClickItem, false);");
        appendLine("    }");
        appendLine("}");
        appendLine("");
    }

    /**
     * Replaces all '~' with the builder's space text.
     *
     * @param s a string
     * @return a string with all '~' replaced
     */
    private String replaceTildes(String s) {
        // space is used as a replaceAll replacement string, so a '$' or '\' in it is treated as a
        // group reference or an escape.
        return s.contains("~") ? s.replaceAll("~", space) : s;
    }

    /**
     * Returns the white or black arrow icon name, depending on the settings store.
     *
     * @return an arrow icon
     */
    private String getArrowIcon() {
        // A dark theme gets the white arrow and a light theme gets the black one.
        return getBook().getSettingsStore().isDarkTheme() ?
                "ic_arrow_drop_down_24_white.png" : "ic_arrow_drop_down_24_black.png";
    }

    /**
     * @return the reader session
     */
    private ReaderSession getBook() {
        return session;
    }

    /**
     * @param set a TranslationSet
     * @return the name of the item in the current language, or a fallback
     */
    private String getItemName(TranslationSet set) {
        // Lookup order is the default language, then TranslationSet.defaultKey, then the first
        // non-blank text.
        String name = set.getText(getBook().getSettings().getTranslations().getDefaultLanguage());

        if (StringUtils.isBlank(name)) {
            name = set.getText(TranslationSet.defaultKey);
        }

        if (StringUtils.isBlank(name)) {
            name = set.getFirstNonBlank();
        }

        return name;
    }

    /**
     * Returns true if the book can be shown in a single pane.
     *
     * @return true if the book can be shown in a single pane
     */
    private boolean allowsSinglePane(BookCollection book) {
        return book.getSettings().isEnabled("bc-allow-single-pane");
    }

    /**
     * @return true if the text is rendered right to left
     */
    private boolean isRtl() {
        // Unlike a cached value, this re-reads the preference on every call; a missing key counts
        // as left to right.
        return getBook().getSettings().getPrefs().getInt("layout-direction", 0) == 1;
    }

    /**
     * Adds font settings.
     */
    private void addLayoutCss() {
        Session settings = session.getSettings();
        appendFontFaces(settings.getFonts(), getPrefix(), settings.isEmbedFonts(), output);

        // This writes into the session's style sheet, so it has to run before the loop below emits
        // the rules. Zero or a negative size keeps the sheet's own value.
        if (settings.getFontSize() > 0) {
            settings.getStyleSheet().findStyle("body.layout").setProperty("font-size", settings.getFontSize() + "px");
        }

        ColorPalette palette = settings.getColorPalette();
        String theme = settings.getThemeName();
        LineMode lineMode = format == OutputFormat.HTML ? LineMode.MULTI_LINE : LineMode.SINGLE_LINE;

        for (StyleRule rule : settings.getStyleSheet()) {
            // Rules are skipped when Checks marks the selector hidden or when the selector is
            // blank.
            if (!Checks.isHidden(rule.getSelector()) && StringUtils.isNotBlank(rule.getSelector())) {
                String text = rule.toHtml(palette, theme, lineMode, clearScratch());
                appendLine(text);
            }
        }

        appendLine("#layout {");

        // HTML output caps the width at 500px. Other formats suppress the WebKit tap highlight
        // instead; the second declaration overrides the rgba one where transparent is supported.
        if (getFormat() == OutputFormat.HTML) {
            appendLine("    max-width: 500px;");
        } else {
            appendLine("    -webkit-tap-highlight-color: rgba(0,0,0,0);");
            appendLine("    -webkit-tap-highlight-color: transparent;");
        }

        appendLine("}");
    }


    /**
     * Adds the page header.
     */
    private void addHead() {
        openHead();
        writeCharset();
        writeViewport();
        appendLine("<title>Layout</title>");
        addStyle();
        closeHead();
        appendLine("");
    }

    /**
     * Adds an item to the page.
     *
     * @param index      a unique index
     * @param item       an item
     * @param selected   the selected item
     * @param selectable if true the item can be marked as selected, otherwise a dropdown arrow is shown
     */
    private void addItem(int index, BookCollection item, BookCollection selected, boolean selectable) {
        String className = "layout-item-block";

        // Selection is tested by reference identity, not equals, so selected has to be the same
        // instance that appears in the list.
        if (item == selected && selectable) {
            className += " layout-item-selected";
        }

        // The scripts recover the index with substring(2), so the "bc" prefix must stay two
        // characters long.
        appendLine("<div class=\"" + className + "\" id=\"bc" + index + "\">");

        // Items that cannot be selected show a dropdown arrow instead, with the image id "D-"
        // followed by the index.
        if (!selectable) {
            String direction = isRtl() ? "layout-dropdown-left" : "layout-dropdown-right";
            appendLine(openDiv(direction));
            String icon = getArrowIcon();
            String img = "<img id=\"D-" + index + "\" src=\"" + icon + "\" />";
            appendLine("<span>" + img + "</span>");
            appendLine(closeDiv());
        }

        appendLine("<div class=\"layout-text-block\">");

        if (item != null) {
            String s = getItemName(item.getNames());
            // The alignment taken from the name is reused for the description, while dir is worked
            // out again from the description text.
            boolean rtl = StringUtils.isMostlyRtl(s);
            String direction = rtl ? "text-align: right" : "text-align: left";
            direction = " style=\"" + direction + "\"";
            String direction2 = rtl ? " dir=\"rtl\"" : " dir=\"ltr\"";
            s = replaceTildes(s);

            appendLine("<div class=\"layout-item-name\"" + direction + direction2 + ">" + s + "</div>");

            if (item.hasDescriptions()) {
                String description = getItemName(item.getDescriptions());
                direction2 = StringUtils.isMostlyRtl(description) ? " dir=\"rtl\"" : " dir=\"ltr\"";
                s = replaceTildes(description);

                appendLine("<div class=\"layout-item-description\"" + direction + direction2 + ">" + s + "</div>");
            }
        } else {
            // A null item, the empty option, is shown as a row of dashes.
            String s = replaceTildes("-------");
            appendLine("<div class=\"layout-item-name\">" + s + "</div>");
        }

        appendLine(closeDiv());
        appendLine("</div>");
    }

    /**
     * Adds a script for the selectable layout.
     */
    private void addSelectableScript() {
        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    index = target.id.substring(2);");
        appendLine("    els = document.getElementsByClassName('layout-item-block');");
        appendLine("");
        appendLine("    for (var i = 0; i < els.length; i++) {");
        // Uses loose equality between a number and a string. This works only when the blocks
        // appear in id order from bc0 upward, as in renderWithSelection.
        appendLine("        isSelected = (i == index);");
        appendLine("        changeItem(i, isSelected);");
        appendLine("    }");
        // Navigation waits 100 ms, after the highlight classes have been updated.
        appendLine("    window.setTimeout(function(){onItemSelected(index)}, 100);");
        appendLine("}");
        appendLine("");
        appendLine("function onItemSelected(index) {");
        appendLine("    window.location.href = 'I-' + index;");
        appendLine("}");
        appendLine("");
        appendLine("function changeItem(index, value) {");
        appendLine("    var el = document.getElementById('bc' + index)");
        appendLine("    if (value) {");
        appendLine("        el.className = 'layout-item-block layout-item-selected';");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        el.className = 'layout-item-block';");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        addClickScript();
    }

    /**
     * Adds a script for the simple layout.
     */
    private void addSimpleScript() {
        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        // Strips the two-character "bc" prefix, leaving the item index; for example, bc1 gives
        // 'I-1'.
        appendLine("    index = target.id.substring(2);");
        appendLine("    window.location.href = 'I-' + index;");
        appendLine("}");
        appendLine("");
        addClickScript();
    }

    /**
     * Adds a script for the single-pane layout.
     */
    private void addSinglePaneScript() {
        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    index = target.id.substring(2);");
        appendLine("    els = document.getElementsByClassName('layout-item-block');");
        appendLine("");
        appendLine("    for (var i = 0; i < els.length; i++) {");
        // Ids are compared instead of positions, because single-pane ids skip books that do not
        // allow a single pane.
        appendLine("        isSelected = (els[i].id == 'bc' + index);");
        appendLine("        changeItem(els[i].id.substring(2), isSelected);");
        appendLine("    }");
        appendLine("    window.location.href = 'I-' + index;");
        appendLine("}");
        appendLine("");
        appendLine("function changeItem(index, value) {");
        appendLine("    var el = document.getElementById('bc' + index)");
        appendLine("    if (value) {");
        appendLine("        el.className = 'layout-item-block layout-item-selected';");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        el.className = 'layout-item-block';");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        addClickScript();
    }

    /**
     * Adds page style tags.
     */
    private void addStyle() {
        appendLine("<style type=\"text/css\">");
        addLayoutCss();
        appendLine("</style>");
    }

    /**
     * Renders the page with a selected item.
     *
     * @param includeEmpty true if an empty option should be included
     * @param selected     the selected item
     * @return HTML for the layout page
     */
    public String renderWithSelection(boolean includeEmpty, BookCollection selected) {
        writeDocumentStart();

        addHead();
        openBodyWithClass("layout");
        appendLine("<div id=\"layout\">");

        int count = 0;

        // The empty option takes index 0, which shifts every book by one; for example, the first
        // book becomes bc1 and 'I-1'.
        if (includeEmpty) {
            addItem(count++, null, selected, true);
        }

        for (BookCollection item : getBook().getBooks()) {
            addItem(count++, item, selected, true);
        }

        appendLine(closeDiv());

        appendLine("<script>");
        addSelectableScript();
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * Renders the page with a single pane.
     *
     * @return HTML for the layout page
     */
    public String renderSinglePane() {
        writeDocumentStart();

        addHead();
        openBodyWithClass("layout");
        appendLine("<div id=\"layout\">");

        // The title is shown only when more than one layout setting exists.
        if (getBook().getSettings().getLayoutSettings().size() > 1) {
            String title = translate("Layout_Single_Pane");
            appendLine(divWithText("layout-title", title));
        }

        PaneGroup paneGroup = getBook().getSettings().getLayoutSettings().getPaneGroup(ViewMode.SINGLE_PANE);
        int count = 0;
        // Only the first item of the pane group counts as the selection.
        String code = paneGroup.hasSelection() ? paneGroup.getItems().get(0).getCode() : "";
        BookCollection selected = getBook().getBookByCode(code);

        // The index counts every book, so it matches the position in the full list
        for (BookCollection item : getBook().getBooks()) {
            if (allowsSinglePane(item)) {
                addItem(count, item, selected, true);
            }
            count++;
        }

        appendLine(closeDiv());

        appendLine("<script>");
        addSinglePaneScript();
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * Renders the page with a two panes.
     *
     * @param leftItem  the selected item
     * @param rightItem the second item
     * @return HTML for the layout page
     */
    public String renderTwoPane(BookCollection leftItem, BookCollection rightItem) {
        writeDocumentStart();

        addHead();
        openBodyWithClass("layout");
        appendLine("<div id=\"layout\">");

        String title = translate("Layout_Two_Pane");
        appendLine(divWithText("layout-title", title));
        appendLine(divWithText("layout-subtitle layout-subtitle-first", "1"));

        // Passing a null selection with selectable false means the item is never highlighted and
        // always shows the dropdown arrow.
        addItem(0, leftItem, null, false);

        appendLine(divWithText("layout-subtitle", "2"));

        addItem(1, rightItem, null, false);

        appendLine(closeDiv());

        appendLine("<script>");
        addSimpleScript();
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * Renders the page with interlinear Bible items
     * @param firstItem a Bible
     * @param secondItem a Bible
     * @param thirdItem a Bible
     * @return HTML for the interlinear layout
     */
    public String renderInterlinear(BookCollection firstItem, BookCollection secondItem, BookCollection thirdItem) {
        writeDocumentStart();

        addHead();
        openBodyWithClass("layout");
        appendLine("<div id=\"layout\">");

        String title = translate("Layout_Interlinear");
        appendLine(divWithText("layout-title", title));
        appendLine(divWithText("layout-subtitle layout-subtitle-first", "1"));

        addItem(0, firstItem, null, false);

        appendLine(divWithText("layout-subtitle", "2"));

        addItem(1, secondItem, null, false);

        // The third slot appears only when more than two books exist; otherwise thirdItem is
        // ignored.
        if (getBook().getBooks().size() > 2) {
            appendLine(divWithText("layout-subtitle", "3"));

            addItem(2, thirdItem, null, false);
        }

        appendLine(closeDiv());

        appendLine("<script>");
        addSimpleScript();
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }
}
