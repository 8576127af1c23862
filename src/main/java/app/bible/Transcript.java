package app.bible;

import java.util.ArrayList;

/**
 * The cues of a chapter's audio in order: each segment runs to the start of the next one, the
 * last one's end is not known.
 */
public class Transcript extends ArrayList<Cue> {

    public Transcript() {
    }

    public Transcript(SegmentList segments) {
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            Segment next = segments.getOrNull(i + 1);
            add(new Cue(segment.getId(), segment.getStartMs(), next != null ? next.getStartMs() : -1));
        }
    }

    public Cue firstCue() {
        return isEmpty() ? null : get(0);
    }

    public Cue lastCue() {
        return isEmpty() ? null : get(size() - 1);
    }

    /** The cues of a verse ("3", all of its parts) or of a verse part ("3b"). */
    public Transcript subset(String verse) {
        Transcript result = new Transcript();
        for (Cue cue : this) {
            String label = cue.getLabel();
            if (label.equals(verse) || (label.startsWith(verse) && !Character.isDigit(label.charAt(verse.length())))) {
                result.add(cue);
            }
        }
        return result;
    }
}
