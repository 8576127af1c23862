/*
 * Parses a verse or a span of verses into a start and an end number, then tests single verses and
 * other ranges against them.
 */
package app.bible;

import app.util.StringUtils;

/**
 * A verse or a range of verses, e.g. "3" or "3-5".
 */
public class VerseRange {

    private final int start;
    private final int end;

    public VerseRange(String range) {
        start = StringUtils.parseFirstInt(range);
        int last = (range != null && range.contains("-")) ? StringUtils.parseLastInt(range) : start;
        // When the last number is below the first, the end is raised to the start, so the range
        // becomes a single verse.
        end = Math.max(start, last);
    }

    public boolean contains(int verse) {
        return verse >= start && verse <= end;
    }

    public boolean overlaps(VerseRange other) {
        return start <= other.end && other.start <= end;
    }

    /** The range as text: "3" or "3-5". */
    public String getRange() {
        return end > start ? start + "-" + end : Integer.toString(start);
    }
}
