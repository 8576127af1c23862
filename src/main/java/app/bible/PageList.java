package app.bible;

import java.util.ArrayList;

/**
 * The books of a collection.
 */
public class PageList extends ArrayList<Book> {

    /** The book with the code, or null. */
    public Book find(String code) {
        for (Book book : this) {
            // Compares case-sensitively and returns only the first book with the code; a book with
            // a null code throws here.
            if (book.getCode().equals(code)) {
                return book;
            }
        }
        return null;
    }

    /**
     * The first book of the kind, or null when none has it.
     */
    public Book findByKind(PageKind kind) {
        for (Book book : this) {
            if (book.getType() == kind) {
                return book;
            }
        }
        return null;
    }
}
