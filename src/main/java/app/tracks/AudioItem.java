package app.tracks;

import app.bible.Book;
import app.bible.Book2;
import app.util.Location;

/**
 * The audio of a chapter to download.
 */
public class AudioItem extends Location {

    private final Book2 bible;
    private final Book book;
    private final int chapterNumber;

    public AudioItem(Book2 bible, Book book, int chapterNumber, String source, String fileName, String url) {
        super(source, fileName, url);
        this.bible = bible;
        this.book = book;
        this.chapterNumber = chapterNumber;
    }

    public Book2 getBible() {
        return bible;
    }

    public Book getBook() {
        return book;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }
}
