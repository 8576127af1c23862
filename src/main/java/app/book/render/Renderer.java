/*
 * Declares one method that renders a collection's primary book from a starting verse.
 */
package app.book.render;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.Verse;

public interface Renderer {
    void render(BookCollection book, Book primary, Verse startVerse);
}
