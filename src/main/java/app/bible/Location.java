package app.bible;

/**
 * A place in the text: a book collection, a book and a chapter.
 */
public class Location {

    private final BookCollection collection;
    private final Book book;
    private final Verse chapter;

    /**
     * The collection is left null here, so getCollection returns null for a location made this
     * way.
     */
    public Location(Book book, Verse chapter) {
        this(null, book, chapter);
    }

    public Location(BookCollection collection, Book book, Verse chapter) {
        this.collection = collection;
        this.book = book;
        this.chapter = chapter;
    }

    public BookCollection getCollection() {
        return collection;
    }

    public Book getBook() {
        return book;
    }

    public Verse getChapter() {
        return chapter;
    }
}
