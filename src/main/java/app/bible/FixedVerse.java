/*
 * A verse at position and number zero, flagged fixed.
 */
package app.bible;

public class FixedVerse extends Verse {

    public FixedVerse() {
        super(0, 0);
        setFixed(true);
    }
}
