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
}
