/*
 * Generates a complete HTML annotation page for one book. The head gets a style block made of font
 * faces, the session style sheet, tag styles for each collection and for pages with their own
 * setup, and fixed float and dropdown rules. The body holds an audio element for each audio block,
 * then an inline script for click navigation and dropdown menus. Every helper appends to the
 * inherited output buffer, so they must run in the order render calls them.
 */
package app.book.render;

import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.config.MediaInfo;
import app.glossary.Glossary;
import app.core.Config;
import app.text.StyleRule;
import app.text.LineMode;
import app.theme.ColorPalette;
import app.theme.PageSetup;
import app.util.StringUtils;
import html.OutputFormat;

import java.util.Locale;

/**
 * Builds an annotation page.
 *
 * @see MarkupConverter
 */
public class AnnotationPageBuilder extends MarkupConverter {
    // The reader session.
    private ReaderSession readerSession;

    // The locale.
    private Locale locale;

    /**
     * The layout direction; 1 means right to left.
     */
    private final int layoutDirection;

    /**
     * Creates a new AnnotationPageBuilder
     *
     * @param readerSession a reader session
     */
    public AnnotationPageBuilder(ReaderSession readerSession) {
        this.readerSession = readerSession;
        this.locale = Locale.getDefault();
        // The direction is read once here, so later preference changes do not affect this builder;
        // a missing key yields 0, which isRtl treats as left to right.
        this.layoutDirection = readerSession.getSettings().getPrefs().getInt("layout-direction", 0);
    }

    /**
     * @return true if right to left
     */
    private boolean isRtl() {
        return layoutDirection == 1;
    }

    /**
     * Adds the annotation content.
     */
    private void addAnnotationContent() {
        Config config = readerSession.getSettings();
        // Font faces open the style block, embedded or not according to the config, and go into
        // the same buffer as the rules below.
        appendFontFaces(config.getFonts(), getPrefix(), config.isEmbedFonts(), getOutputBuffer());

        ColorPalette palette = config.getColorPalette();
        String theme = config.getThemeName();
        // HTML output gets multi-line CSS rules; every other format gets each rule on a single
        // line.
        LineMode lineMode = format == OutputFormat.HTML ? LineMode.MULTI_LINE : LineMode.SINGLE_LINE;

        for (StyleRule rule : config.getStyleSheet()) {
            // Hidden rules and rules without content are skipped.
            if (!rule.isHidden() && !rule.isEmpty()) {
                String text = rule.toHtml(palette, theme, lineMode, clearScratch());
                appendLine(text);
            }
        }

        for (BookCollection item : readerSession.getBooks()) {
            PageSetup pageSetup = item.getDefaultStyle();

            // Each collection first gets the three annotation tag styles from its default page
            // setup, passed with a null book.
            writeTagStyle("div.annotation-item-reference", palette, theme, item, null, pageSetup);
            writeTagStyle("div.annotation-item-title", palette, theme, item, null, pageSetup);
            writeTagStyle("div.annotation-item-text", palette, theme, item, null, pageSetup);

            for (Book book : item.getPages()) {
                PageSetup contentSetup = book.getPageSetup();

                // Per-book styles follow the collection defaults and are written only for pages
                // whose setup is not the default, so a collection whose pages all use the default
                // adds just the three rules above.
                if (!contentSetup.isDefault()) {
                    writeTagStyle("div.annotation-item-reference", palette, theme, item, book, contentSetup);
                    writeTagStyle("div.annotation-item-title", palette, theme, item, book, contentSetup);
                    writeTagStyle("div.annotation-item-text", palette, theme, item, book, contentSetup);
                }
            }
        }

        addFloatCss();
    }

    /**
     * Adds float and alignment CSS.
     */
    private void addFloatCss() {
        appendLine(".annotation-float-left { float: left; overflow:hidden; }");
        appendLine(".annotation-float-right { float: right; overflow:hidden; }");

        appendLine(".annotation-align-left { text-align: left; }");
        appendLine(".annotation-align-right { text-align: right; }");

        appendLine(".annotation-item-content-block { overflow:hidden; margin-left: 4px; margin-right: 4px; }");
    }

    /**
     * Adds Dropdown CSS.
     */
    private void addDropdownCss() {
        appendLine(".dropbtn { color: gray; border: none; cursor: pointer; }");
        appendLine(".dropbtn:hover, .dropbtn:focus { }");

        // In right-to-left layouts the menu button floats left, otherwise right.
        String direction = isRtl() ? "left" : "right";
        appendLine(".dropdown { float: " + direction + "; position: relative; display: inline-block; }");

        String fontFamily = getFontFamily();
        direction = isRtl() ? "left" : "right";
        // The panel is placed 12px from the same side the button floats to, and uses the
        // glossary-derived font family.
        appendLine(".dropdown-content { display: none; position: absolute; " + direction + ": 12px; font-family: " +
                fontFamily + "; background-color: #f9f9f9; min-width: 160px; box-shadow: 0px 8px 16px 0px rgba(0,0,0,0.2); z-index: 1; }");

        appendLine(".dropdown-content a { color: black; padding: 12px 16px; text-decoration: none; display: block; }");
        appendLine(".dropdown-content a:hover { background-color: #f1f1f1; }");
        appendLine(".show { display: block; }");
        appendLine(".hidden { display: none; }");
    }

    /**
     * Adds an onClick script.
     */
    private void addScript() {
        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        // Clicks can land on nested elements without an id, so the handler climbs to the nearest
        // ancestor that has one and navigates to 'I-' plus that id; an id 'n5' gives 'I-n5'.
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    window.location.href = 'I-' + target.id;");
        appendLine("}");
        appendLine("");
        appendLine("els = document.getElementsByTagName('div');");
        appendLine("");
        appendLine("for (var i = 0; i < els.length; i++) {");
        // Only divs whose class contains one of the three annotation item classes get the handler,
        // and the loop runs once, when the script executes.
        appendLine("    if ((els[i].className.indexOf('annotation-item-text') >= 0) || (els[i].className.indexOf('annotation-item-title') >= 0) || (els[i].className.indexOf('annotation-item-reference') >= 0)) {");
        appendLine("        els[i].addEventListener('click', onClickItem, false);");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        appendLine("function onShowDropdownMenu(id) {");
        appendLine("    var el = document.getElementById(\"menu-\" + id);");
        // The open state is read before closeDropdownMenus resets every menu, so clicking the
        // button of an open menu closes it instead of reopening it.
        appendLine("    var isShowing = el.className.indexOf('show') >= 0");
        appendLine("");
        appendLine("    closeDropdownMenus();");
        appendLine("");
        appendLine("    if (!isShowing) {");
        appendLine("        el.className = 'dropdown-content show';");
        appendLine("    };");
        appendLine("}");
        appendLine("");
        appendLine("window.onclick = function(event) {");
        // A click anywhere other than a dropdown button or its image closes all menus.
        appendLine("    if (!event.target.matches('.dropbtn') && !event.target.matches('.dropbtn-image')) {");
        appendLine("        closeDropdownMenus();");
        appendLine("   }");
        appendLine("}");
        appendLine("");
        appendLine("function closeDropdownMenus() {");
        appendLine("    var dropdowns = document.getElementsByClassName(\"dropdown-content\");");
        appendLine("");
        appendLine("    for (var i = 0; i < dropdowns.length; i++) {");
        appendLine("        var openDropdown = dropdowns[i];");
        appendLine("        if (openDropdown.className.indexOf('show') > 0) {");
        appendLine("            openDropdown.className = 'dropdown-content';");
        appendLine("        }");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        appendLine("function hideAnnotation(id) {");
        // Appending ' hidden' lets the .hidden rule from addDropdownCss collapse the element.
        appendLine("    document.getElementById(id).className = document.getElementById(id).className + ' hidden';");
        appendLine("}");
    }

    /**
     * Adds a HTML audio element.
     *
     * @param block an AUDIO block
     * @param info  media info
     */
    private void addAudio(Block block, MediaInfo info) {
        appendLine(openDiv("audio"));
        // The source path is XML-escaped so quotes or ampersands cannot break the src attribute.
        appendLine("<audio src=\"" + StringUtils.escapeXml(info.getSourcePath()) + "\" controls></audio>");
        appendLine(closeDiv());
    }

    /**
     * @return the font family
     */
    private String getFontFamily() {
        // Without a glossary the CSS font family is the literal "system"; otherwise it is the
        // glossary's name.
        String key = "system";

        Glossary glossary = readerSession.getSettingsStore().getGlossary();

        if (glossary != null) {
            key = glossary.getName();
        }

        return key;
    }

    /**
     * Renders the book.
     *
     * @param book a Book
     * @return the HTML for the rendered book
     */
    public String render(Book book) {
        // The buffer is only appended to, so this order is the page order: document start, head
        // with charset, viewport and styles, body, script, closing tags.
        writeDocumentStart();

        openHead();
        writeCharset();
        writeViewport();

        openStyle();
        addAnnotationContent();
        addDropdownCss();
        closeStyle();

        closeHead();

        openBodyWithClass("downloads");

        // Only audio blocks produce body content; every other block of the book is skipped.
        for (Block block : book.getBlocks()) {
            if (block.isAudio()) {
                addAudio(block, block.getMediaInfo());
            }
        }

        // The script follows the body content, so its loop over div elements finds them already in
        // the document.
        appendLine("<script>");
        addScript();
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }
}
