/*
 * Renders search hits as an HTML page. The head carries font faces, the session style sheet, and
 * styles for result references and context for each collection and for each page with its own
 * setup. The body lists one linked block per highlighted hit, numbered from zero in the order the
 * session returns them. renderResult builds a single block as a standalone string, so the same
 * markup can be produced outside render.
 */
package app.book.render;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.bible.SearchHit;
import app.text.StyleRule;
import app.text.LineMode;
import app.theme.ColorPalette;
import app.theme.PageSetup;
import app.theme.Session;
import html.OutputFormat;

/**
 * Renders a search page.
 */
public class SearchPage extends MarkupConverter {
    private ReaderSession readerSession;

    /**
     * @param readerSession a reader session
     */
    public SearchPage(ReaderSession readerSession) {
        // The APP format is passed here, and addResultStyles picks multi-line rules only for HTML,
        // so this page's rules come out single-line.
        super(OutputFormat.APP);
        this.readerSession = readerSession;
    }

    /**
     * Adds font faces and results styles.
     */
    private void addResultStyles() {
        Session settings = getSession();
        appendFontFaces(settings.getFonts(), getPrefix(), settings.isEmbedFonts(), getOutputBuffer());
        ColorPalette palette = settings.getColorPalette();
        String theme = settings.getThemeName();
        LineMode lineMode = format == OutputFormat.HTML ? LineMode.MULTI_LINE : LineMode.SINGLE_LINE;

        for (StyleRule rule : settings.getStyleSheet()) {
            // Hidden rules and rules without content are skipped.
            if (!rule.isHidden() && !rule.isEmpty()) {
                String text = rule.toHtml(palette, theme, lineMode, clearScratch());
                appendLine(text);
            }
        }

        // The link inherits the surrounding color and drops the underline, so a whole result reads
        // as plain text while staying clickable.
        appendLine("a.search-result-link { text-decoration: none; color: inherit; }");
        appendLine("");

        for (BookCollection item : readerSession.getBooks()) {
            PageSetup pageSetup = item.getDefaultStyle();

            writeTagStyle("div.search-result-reference", palette, theme, item, null, pageSetup);
            writeTagStyle("div.search-result-context", palette, theme, item, null, pageSetup);

            for (Book contentPage : item.getPages()) {
                PageSetup contentPageSetup = contentPage.getPageSetup();

                // Per-page styles are added only when a page's setup is not the default, after the
                // collection's defaults.
                if (!contentPageSetup.isDefault()) {
                    writeTagStyle("div.search-result-reference", palette, theme, item, contentPage, contentPageSetup);
                    writeTagStyle("div.search-result-context", palette, theme, item, contentPage, contentPageSetup);
                }
            }
        }
    }

    /**
     * @return the session settings
     */
    private Session getSession() {
        return readerSession.getSettings();
    }

    /**
     * Renders the results.
     *
     * @param book the Bible
     * @return HTML for the results
     */
    public String render(BookCollection book) {
        writeDocumentStart();

        openHead();
        writeCharset();
        writeViewport();
        openStyle();
        addResultStyles();
        closeStyle();
        closeHead();

        openBodyWithClass("search-results");

        int index = 0;

        // The index follows the iteration order of the highlights; the third hit gets index 2 and
        // links to R-2.
        for (SearchHit hit : readerSession.getHighlights()) {
            appendLine(renderResult(hit, book, index));
            index++;
        }

        appendLine("");
        appendLine("<script>");
        // Defines a page function that wraps a markup string in a new div and appends it to the
        // body.
        appendLine("function addSearchResult(element) {");
        appendLine("    var div = document.createElement('div');");
        appendLine("    div.innerHTML = element;");
        appendLine("    document.body.appendChild(div);");
        appendLine("}");
        appendLine("</script>");

        closeBody();
        closeHtml();

        return getOutputText();
    }

    /**
     * @param searchHit a search result
     * @param book    a Bible
     * @param index  a index
     * @return HTML for a single result
     */
    public String renderResult(SearchHit searchHit, BookCollection book, int index) {
        StringBuilder builder = new StringBuilder();

        // The anchor encloses the whole block, so a click anywhere in the result navigates to R-
        // plus the index.
        builder.append("<a class=\"search-result-link\" href=\"R-").append(Integer.toString(index)).append("\">");
        builder.append(openDiv("search-result-block"));

        String className = buildClassName("search-result-reference", book.getName(), null);
        builder.append(divWithText(className, readerSession.formatReference(book, searchHit.getLocation())));

        // The section title becomes the class-name group only when the location has one; otherwise
        // null is passed.
        String group = searchHit.getLocation().hasSectionTitle() ? searchHit.getLocation().getSectionTitle() : null;
        className = buildClassName("search-result-context", book.getName(), group);
        builder.append(divWithText(className, searchHit.getContext()));

        builder.append(closeDiv());
        builder.append("</a>");

        return builder.toString();
    }
}
