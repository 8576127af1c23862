/*
 * Holds a fixed place in the content and writes it as a dotted reference. Only the verse is left
 * out of the text when it is blank; a blank or null collection or book is written as it is.
 */
package app.bible;

import app.util.StringUtils;

/**
 * A place in the content that is shared: book collection, book, chapter and verse.
 */
public class ContentReference {

    private final String bookColumn;
    private final String bookId;
    private final int chapter;
    private final String verse;

    public ContentReference(String bookColumn, String bookId, int chapter, String verse) {
        this.bookColumn = bookColumn;
        this.bookId = bookId;
        this.chapter = chapter;
        this.verse = verse;
    }

    /** The reference as "collection.book.chapter.verse". */
    public String getReference() {
        // E.g. ("C01", "JHN", 3, "16") gives "C01.JHN.3.16", and a blank verse drops the last
        // part, giving "C01.JHN.3".
        return bookColumn + "." + bookId + "." + chapter + (hasVerse() ? "." + verse : "");
    }

    public boolean hasBookColumn() {
        return StringUtils.isNotBlank(bookColumn);
    }

    public String getBookColumn() {
        return bookColumn;
    }

    public boolean hasBookId() {
        return StringUtils.isNotBlank(bookId);
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapter() {
        return chapter;
    }

    public boolean hasVerse() {
        return StringUtils.isNotBlank(verse);
    }

    public String getVerse() {
        return verse;
    }
}
