package app.bible;

/**
 * A timed part of a chapter's audio: its verse (or verse part) label, where it starts and ends in ms.
 */
public class Cue {

    private final String label;
    private final int start;
    private int end;

    /**
     * @param end where the cue ends, or -1 when that is not known
     */
    public Cue(String label, int start, int end) {
        this.label = label;
        this.start = start;
        this.end = end;
    }

    public String getLabel() {
        return label;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** True when the end of the cue is known. */
    public boolean hasTiming() {
        return end > start;
    }

    /** Makes a cue whose end is not known run up to the time (the end of the audio). */
    public void shiftStart(int time) {
        if (time > start) {
            end = time;
        }
    }
}
