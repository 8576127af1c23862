package app.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bible.Book;
import app.config.FileProcessor;

/**
 * Turns an HTML book (such as a Bloom book, one div of class "bloom-page" per page) into pages.
 */
public class HtmlImporter {

    private static final Pattern PAGE = Pattern.compile(
            "<div[^>]*class=\"[^\"]*\\bbloom-page\\b[^\"]*\"", Pattern.CASE_INSENSITIVE);

    private final Book book;

    public HtmlImporter(Book book) {
        this.book = book;
    }

    public static boolean canImport(String text) {
        return text != null && text.toLowerCase().contains("<body");
    }

    /** Makes a page of each page div, or one page of the whole text when it has none. */
    public void importFile(String text, FileProcessor processor) {
        Matcher matcher = PAGE.matcher(text);
        int start = -1;
        int number = 0;
        while (matcher.find()) {
            if (start >= 0) {
                book.getOrCreatePage(++number).setSourceText(text.substring(start, matcher.start()));
            }
            start = matcher.start();
        }
        if (start >= 0) {
            book.getOrCreatePage(++number).setSourceText(text.substring(start));
        } else {
            book.getOrCreatePage(1).setSourceText(text);
        }
    }
}
