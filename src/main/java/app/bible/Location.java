package app.bible;

/**
 * A place in the text: a book collection, a book and a chapter.
 */
public class Location {

    private final Book2 collection;
    private final Book book;
    private final Verse chapter;

    public Location(Book book, Verse chapter) {
        this(null, book, chapter);
    }

    public Location(Book2 collection, Book book, Verse chapter) {
        this.collection = collection;
        this.book = book;
        this.chapter = chapter;
    }

    public Book2 getCollection() {
        return collection;
    }

    public Book getBook() {
        return book;
    }

    public Verse getChapter() {
        return chapter;
    }
}
