/*
 * Callbacks through which SearchHighlighter reports progress and hits and gets the TextStyle that
 * renders verse text.
 */
package search;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.SearchHit;
import app.bible.Verse;
import app.book.render.TextStyle;

public interface SearchListener {

	void onChapterStart(BookCollection bible, Book chapter);
	void onVerseStart(BookCollection bible, Book chapter, Verse verse);
	void onResult(SearchHit result);
	TextStyle getDocument();
}
