package app.bible;

import java.util.ArrayList;

/**
 * The tabs of a book: books of other kinds (notes, images...) shown beside the target book.
 */
public class Topic extends ArrayList<Book> {

    private final String target;

    public Topic(String target) {
        this.target = target;
    }

    /** The code of the book the tabs belong to. */
    public String getTarget() {
        return target;
    }

    /** The tab book of the type, made (locked, under the target's code) when there is none. */
    public Book getTab(String type) {
        for (Book tab : this) {
            // A null type never matches, so every getTab(null) call adds another new tab.
            if (type != null && type.equals(tab.getOrigin())) {
                return tab;
            }
        }
        Book tab = new Book();
        tab.setCode(target);
        tab.setOrigin(type);
        tab.setLocked(true);
        // The new tab stays in this list, so a later call with the same type finds it instead of
        // making another.
        add(tab);
        return tab;
    }
}
