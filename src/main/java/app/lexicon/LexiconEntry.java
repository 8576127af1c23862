package app.lexicon;

/**
 * A word of a chapter's lexicon.
 */
public class LexiconEntry {
}
