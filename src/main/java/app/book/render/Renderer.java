package app.book.render;

import app.bible.Book;
import app.bible.Book2;
import app.bible.Verse;

public interface Renderer {
    void render(Book2 book, Book primary, Verse startVerse);
}
