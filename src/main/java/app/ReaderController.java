package app;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.Verse;
import app.book.render.TextStyle;
import app.host.AppServices;

/**
 * What a search asks of the running app: the books it reaches loaded, and how their text reads.
 */
public class ReaderController {

    private final AppServices services;
    /**
     * One style per controller; getTextStyle always hands back this same instance.
     */
    private final TextStyle textStyle = new TextStyle();

    public ReaderController(AppServices services) {
        this.services = services;
    }

    /** Loads the book the search reaches, if it is not loaded yet. */
    public void onChapterStart(BookCollection collection, Book book) {
        services.openBook(collection, book);
    }

    /** A loaded book's chapters need nothing more before they are searched. */
    public void onVerseStart(BookCollection collection, Book book, Verse chapter, boolean update) {
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }
}
