/*
 * Holds one verse's optional collections: notes, links, cross-references, word positions, words,
 * styles, index entries and a lexicon. Every field starts null, and the collection getters create
 * their collection on first call. The add methods go through those getters, so the collection
 * exists before anything is appended. Most add methods return the new item's slot, which can later
 * be passed to the indexed getters. The indexed getters and the has methods treat a null
 * collection as empty without creating it.
 */
package app.bible;

import java.util.ArrayList;
import java.util.List;

import app.index.IndexEntry;
import app.index.IndexList;
import app.lexicon.Lexicon;
import app.lexicon.LexiconEntry;

public class Annotations {

    private List<Note> xrefs;
    private List<Note> links;
    private List<Note> notes;
    private List<Note> marks;
    private List<Integer> positions;
    private List<String> words;
    private StyleList styles;
    private IndexList indexEntries;
    private Lexicon lexicon;

    /**
     * Nothing is allocated up front, so a verse that never gets annotations keeps every field
     * null.
     */
    public Annotations() {
        this.xrefs = null;
        this.links = null;
        this.notes = null;
        this.marks = null;
        this.positions = null;
        this.words = null;
        this.styles = null;
        this.indexEntries = null;
        this.lexicon = null;
    }

    /**
     * Empties the collections that exist but keeps the same objects, so lists handed out earlier
     * by the getters stay attached and appear empty; null fields stay null.
     */
    public void reset() {
        clearXrefs();
        clearLinks();
        clearNotes();
        clearMarks();
        clearStyles();
        clearPositions();
        clearWords();
        clearIndexEntries();
        clearLexicon();
    }

    public void clearNotes() {
        if (notes != null) {
            notes.clear();
        }
    }

    public void clearMarks() {
        if (marks != null) {
            marks.clear();
        }
    }

    public void clearLinks() {
        if (links != null) {
            links.clear();
        }
    }

    public void clearXrefs() {
        if (xrefs != null) {
            xrefs.clear();
        }
    }

    public void clearPositions() {
        if (positions != null) {
            positions.clear();
        }
    }

    public void clearWords() {
        if (words != null) {
            words.clear();
        }
    }

    public void clearStyles() {
        if (styles != null) {
            styles.clear();
        }
    }

    private void clearIndexEntries() {
        if (indexEntries != null) {
            indexEntries.clear();
        }
    }

    public void clearLexicon() {
        if (lexicon != null) {
            lexicon.clear();
        }
    }

    /**
     * Returns null when notes were never created or when index is at or past the end. A negative
     * index still reaches List.get and throws.
     */
    public Note getNote(int index) {
        return (notes != null && index < notes.size()) ? notes.get(index) : null;
    }

    public List<Note> getNotes() {
        if (notes == null) {
            notes = new ArrayList<>();
        }
        return notes;
    }

    public Note getLink(int index) {
        return (links != null && index < links.size()) ? links.get(index) : null;
    }

    public List<Note> getLinks() {
        if (links == null) {
            links = new ArrayList<>();
        }
        return links;
    }

    public Note getXref(int index) {
        return (xrefs != null && index < xrefs.size()) ? xrefs.get(index) : null;
    }

    public List<Note> getXrefs() {
        if (xrefs == null) {
            xrefs = new ArrayList<>();
        }
        return xrefs;
    }

    public boolean hasNotes() {
        return notes != null && !notes.isEmpty();
    }

    public boolean hasLinks() {
        return links != null && !links.isEmpty();
    }

    public boolean hasXrefs() {
        return xrefs != null && !xrefs.isEmpty();
    }

    public boolean hasPositions() {
        return positions != null && !positions.isEmpty();
    }

    public List<Integer> getPositions() {
        if (positions == null) {
            positions = new ArrayList<>();
        }
        return positions;
    }

    /**
     * Unlike the other indexed getters, a missing word yields an empty string instead of null.
     */
    public String getWord(int index) {
        return words != null && index < words.size() ? words.get(index) : "";
    }

    public List<String> getWords() {
        if (words == null) {
            words = new ArrayList<>();
        }
        return words;
    }

    public Style getStyleAt(int index) {
        return (styles != null && index < styles.size()) ? styles.get(index) : null;
    }

    public StyleList getStyles() {
        if (styles == null) {
            styles = new StyleList();
        }
        return styles;
    }

    public IndexList getIndexEntries() {
        if (indexEntries == null) {
            indexEntries = new IndexList();
        }
        return indexEntries;
    }

    public Lexicon getLexicon() {
        if (lexicon == null) {
            lexicon = new Lexicon();
        }
        return lexicon;
    }

    /**
     * getIndexEntries must run first because it creates the list on first use; only after that is
     * the field read for its size. The result is the new entry's slot, for example 0 for the first
     * entry.
     */
    public int addIndexEntry(IndexEntry info) {
        getIndexEntries().add(info);

        return indexEntries.size() - 1;
    }

    /**
     * The note gets a body and a target but no key; the returned number is its slot for getNote.
     */
    public int addNote(String body, Book book) {
        Note n = new Note();
        n.setBody(body);
        n.setTarget(book);
        getNotes().add(n);

        return notes.size() - 1;
    }

    /**
     * The label text is stored as the note's body, not its label field; passing the returned slot
     * to getLink retrieves the note.
     */
    public int addLink(String key, String label, Book book) {
        Note ref = new Note();
        ref.setKey(key);
        ref.setBody(label);
        ref.setTarget(book);
        getLinks().add(ref);

        return links.size() - 1;
    }

    public int addXref(String key, String label, Book book) {
        Note ref = new Note();
        ref.setKey(key);
        ref.setBody(label);
        ref.setTarget(book);
        getXrefs().add(ref);

        return xrefs.size() - 1;
    }

    /**
     * Duplicate positions are dropped, so each value appears once, in the order it was first
     * added.
     */
    public void addPosition(int position) {
        List<Integer> list = getPositions();
        if (!list.contains(position)) {
            list.add(position);
        }
    }

    public int addWord(String word) {
        getWords().add(word);

        return words.size() - 1;
    }

    /**
     * Returns one less than the lexicon's size after the add.
     */
    public int addLexiconEntry(LexiconEntry entry) {
        getLexicon().add(entry);

        return lexicon.size() - 1;
    }
}
