package app.bible;

import app.util.StringUtils;

/**
 * A timed part of a chapter's audio: a verse, a part of a verse (phrase) or a heading.
 */
public class Segment {

    private final String verse;
    private final String part;
    private final int startMs;
    private SegmentLevel level = SegmentLevel.VERSE_LEVEL;
    private Integer startWord;
    private String text;

    public Segment(String verse, String part, int startMs) {
        this.verse = verse;
        this.part = StringUtils.nullToEmpty(part);
        this.startMs = startMs;
    }

    /** The key of a verse part, e.g. "3" or "3b". */
    public static String buildKey(String verse, String label) {
        return verse + StringUtils.nullToEmpty(label);
    }

    public String getId() {
        return buildKey(verse, part);
    }

    public String getVerse() {
        return verse;
    }

    public String getPart() {
        return part;
    }

    public int getStartMs() {
        return startMs;
    }

    public SegmentLevel getLevel() {
        return level;
    }

    public void setLevel(SegmentLevel level) {
        this.level = level;
    }

    /** The index of the word the phrase starts with, or null when it starts with the verse. */
    public Integer getStartWord() {
        return startWord;
    }

    public void setStartWord(Integer startWord) {
        this.startWord = startWord;
    }

    /** True when the segment is a part of a verse. */
    public boolean isSplit() {
        return StringUtils.isNotBlank(part);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
