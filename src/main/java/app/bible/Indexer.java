package app.bible;

/**
 * The word index of a book collection.
 */
public class Indexer {
}
