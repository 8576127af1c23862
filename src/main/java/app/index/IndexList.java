package app.index;

import java.util.ArrayList;
import java.util.Date;

import app.bible.Style;
import search.Term;
import search.TermList;

/**
 * A chapter's word index.
 */
public class IndexList extends ArrayList<IndexEntry> {

    /** The entries of any of the terms' words. */
    public IndexList lookup(TermList terms) {
        IndexList result = new IndexList();
        for (IndexEntry entry : this) {
            if (terms.containsTerm(entry.getWord())) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The entries of the terms' words at the position, added before the date. */
    public IndexList lookupAt(TermList terms, int position, Date date) {
        IndexList result = new IndexList();
        for (IndexEntry entry : lookup(terms)) {
            if (entry.getPosition() == position && isBefore(entry, date)) {
                result.add(entry);
            }
        }
        return result;
    }

    /** The first entry of the term's word with the key, added before the date. */
    public IndexEntry find(Term term, String key, Date date) {
        return lookupRef(null, term, key, date);
    }

    /** The first entry of the term's word with the key and style, added before the date. */
    public IndexEntry lookupRef(Style style, Term term, String key, Date date) {
        for (IndexEntry entry : this) {
            if (entry.getWord().equalsIgnoreCase(term.getText()) && (key == null || key.equals(entry.getKey()))
                    && (style == null || style == entry.getStyle()) && isBefore(entry, date)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean isBefore(IndexEntry entry, Date date) {
        return date == null || entry.getDate() == null || !entry.getDate().after(date);
    }
}
