/*
 * Keeps a lexicon as an ordered, growable list of its entries.
 */
package app.lexicon;

import java.util.ArrayList;

public class Lexicon extends ArrayList<LexiconEntry> {
}
