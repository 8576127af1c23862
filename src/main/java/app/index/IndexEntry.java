package app.index;

import java.util.Date;

import app.bible.Style;

/**
 * An entry of a chapter's word index: a word, its key, its position and when it was added.
 */
public class IndexEntry {

    private final String word;
    private final String key;
    private final int position;
    private final Date date;
    private final Style style;

    public IndexEntry(String word, String key, int position, Date date, Style style) {
        this.word = word;
        this.key = key;
        this.position = position;
        this.date = date;
        this.style = style;
    }

    public String getWord() {
        return word;
    }

    public String getKey() {
        return key;
    }

    public int getPosition() {
        return position;
    }

    public Date getDate() {
        return date;
    }

    public Style getStyle() {
        return style;
    }
}
