package app.bible;

import app.util.StringUtils;

/**
 * A reference to a verse (or verses) of a chapter of a book: "GEN 3:5", "GEN 3:5-7", "GEN 3:5-4:2".
 */
public class VerseReference {

    private final String bookId;
    private final int chapterNumber;
    /**
     * Not final, because resolve can fill it in later.
     */
    private String verse;
    /**
     * Zero means no range; see hasRange.
     */
    private int endChapter;
    private int endVerse;
    private String sectionTitle;

    /**
     * @param bookId the book code
     * @param chapterNumber the chapter number (0 for the introduction)
     * @param verse the verse number or range, may be blank
     */
    public VerseReference(String bookId, int chapterNumber, String verse) {
        this.bookId = bookId;
        this.chapterNumber = chapterNumber;
        this.verse = verse;
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getVerse() {
        return verse;
    }

    public boolean hasVerse() {
        return StringUtils.isNotBlank(verse);
    }

    /** The first verse number, or 0. */
    public int getVerseIndex() {
        return StringUtils.parseFirstInt(verse);
    }

    public boolean isResolved() {
        // Resolved means only that a verse is set, whatever its text.
        return hasVerse();
    }

    /** Gives the reference a verse when it has none. */
    public void resolve(String verse) {
        // An existing verse is kept; only a blank one is replaced.
        if (!hasVerse()) {
            this.verse = verse;
        }
    }

    /** Makes the reference end at a verse of a later chapter. */
    public void setRange(int endChapter, int endVerse) {
        this.endChapter = endChapter;
        this.endVerse = endVerse;
    }

    public boolean hasRange() {
        // A range exists only when the end chapter is above 0, so setRange(0, n) leaves none.
        return endChapter > 0;
    }

    /** The chapter the range ends in. */
    public int getEndChapter() {
        return endChapter;
    }

    /** The verse the range ends at. */
    public int getEndVerse() {
        return endVerse;
    }

    public boolean isValid() {
        // Chapter 0 passes, since it stands for the introduction.
        return StringUtils.isNotBlank(bookId) && chapterNumber >= 0;
    }

    /** The reference as "BOOK|chapter|verse". */
    public String getRef() {
        // Bare "GEN|3" when no verse is set. Neither the range nor the section title is included.
        return bookId + "|" + chapterNumber + (hasVerse() ? "|" + verse : "");
    }

    public boolean hasSectionTitle() {
        return StringUtils.isNotBlank(sectionTitle);
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
