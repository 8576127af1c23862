/*
 * Holds one chapter's audio download: the source, file name and address kept by Location, plus the
 * Bible collection, book and chapter number it belongs to, with the address settable later through
 * Location.setUrl.
 */
package app.tracks;

import app.bible.Book;
import app.bible.BookCollection;
import app.util.Location;

/**
 * The audio of a chapter to download.
 */
public class AudioItem extends Location {

    private final BookCollection bible;
    private final Book book;
    private final int chapterNumber;

    public AudioItem(BookCollection bible, Book book, int chapterNumber, String source, String fileName, String url) {
        super(source, fileName, url);
        this.bible = bible;
        this.book = book;
        this.chapterNumber = chapterNumber;
    }

    public BookCollection getBible() {
        return bible;
    }

    public Book getBook() {
        return book;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }
}
