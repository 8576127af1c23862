package app.config;

/**
 * What to search for: the words typed, the pattern made from them and its options.
 */
public class SearchQuery {

    private String text;
    private String pattern;
    private int patternFlags;
    private boolean wholeWords;
    private boolean matchAccents;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The words typed (the name the search engine reads them by). */
    public String getQuery() {
        return text;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /** The regular expression the words became. */
    public String getRegex() {
        return pattern;
    }

    public void setPatternFlags(int patternFlags) {
        this.patternFlags = patternFlags;
    }

    public int getFlags() {
        return patternFlags;
    }

    public void setWholeWords(boolean wholeWords) {
        this.wholeWords = wholeWords;
    }

    /** True when the pattern has three groups: before, the word, after (whole words). */
    public boolean isGrouped() {
        return wholeWords;
    }

    public void setMatchAccents(boolean matchAccents) {
        this.matchAccents = matchAccents;
    }

    public boolean isAccentSensitive() {
        return matchAccents;
    }
}
