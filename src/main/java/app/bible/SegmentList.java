package app.bible;

import java.util.ArrayList;

/**
 * The timed segments of a chapter's audio, in order.
 */
public class SegmentList extends ArrayList<Segment> {

    /** The segment with the number (from 1), or null. */
    public Segment getSegment(int number) {
        return getOrNull(number - 1);
    }

    public Segment getOrNull(int index) {
        return (index >= 0 && index < size()) ? get(index) : null;
    }

    /** The label of the n-th (from 0) part of a verse: "a", "b", ... */
    public static String labelFor(int index) {
        return String.valueOf((char) ('a' + index));
    }

    /** The segments of the verse from its part on, in order. */
    public SegmentList filterByVerse(String verse, String part) {
        SegmentList result = new SegmentList();
        for (Segment segment : this) {
            if (segment.getVerse().equals(verse) && segment.getPart().compareTo(part) >= 0) {
                result.add(segment);
            }
        }
        return result;
    }

    /** Clears the texts of the segments. */
    public void reset() {
        for (Segment segment : this) {
            segment.setText(null);
        }
    }
}
