package search;

import app.bible.Book;
import app.bible.Book2;
import app.bible.SearchHit;
import app.bible.Verse;
import app.book.render.TextStyle;

public interface SearchListener {

	void onChapterStart(Book2 bible, Book chapter);
	void onVerseStart(Book2 bible, Book chapter, Verse verse);
	void onResult(SearchHit result);
	TextStyle getDocument();
}
