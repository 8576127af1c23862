/*
 * Holds the settings for one export, with defaults set in the constructor. ContentParser reads the
 * level, heading flag, format tests, file name and sync rules from it. The format starts as NONE,
 * the level as PHRASE_LEVEL, and the reader session stays null until setApp is called.
 */
package export;

import java.util.List;

import app.bible.Block;
import app.bible.Book;
import app.book.render.BookLayout;
import app.bible.ReaderSession;
import app.bible.SegmentLevel;
import app.config.RegexRuleList;

public class ExportOptions {
    private Book book = null;
    private BookLayout layout = null;
    private boolean singleSegment = false;
    private final PauseSettings headingSpacing;
    private boolean includeHeadings = false;
    private final PauseSettings leadingPauses;
    private String folder;
    private String subtitle;
    private ExportFormat format;
    private String fileName;
    private SegmentLevel level;
    private SpeedMode rateMode;
    private double rate;
    private final PauseSettings paragraphSpacing;
    private List<Block> sections = null;
    private StorageLocation storage;
    private TaskMode taskMode;
    private String languageCode;
    private final PauseSettings trailingPauses;
    private ReaderSession app = null;

    /**
     * Headings get auto-detected spacing of 6 before, 12 after and a threshold of 6, and
     * paragraphs get 3, 6 and 3. Leading and trailing pauses are off, and the rate is 50 in
     * PERCENT_50 mode.
     */
    public ExportOptions() {
        this.format = ExportFormat.NONE;
        this.level = SegmentLevel.PHRASE_LEVEL;
        this.headingSpacing = new PauseSettings();
        this.paragraphSpacing = new PauseSettings();
        this.trailingPauses = new PauseSettings();
        this.leadingPauses = new PauseSettings();
        this.fileName = "";
        this.languageCode = "eo";
        this.subtitle = "";
        this.taskMode = TaskMode.MULTIPLE_TASKS;
        this.storage = StorageLocation.APP_DATA;
        this.folder = "";
        this.headingSpacing.setMode(PauseType.AUTO_DETECT);
        this.headingSpacing.setBefore(6.0d);
        this.headingSpacing.setAfter(12.0d);
        this.headingSpacing.setThreshold(6.0d);
        this.paragraphSpacing.setMode(PauseType.AUTO_DETECT);
        this.paragraphSpacing.setBefore(3.0d);
        this.paragraphSpacing.setAfter(6.0d);
        this.paragraphSpacing.setThreshold(3.0d);
        this.leadingPauses.setMode(PauseType.NONE);
        this.trailingPauses.setMode(PauseType.NONE);
        this.rateMode = SpeedMode.PERCENT_50;
        this.rate = 50.0d;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * This returns null until a session is set, which ContentParser treats as no rules to apply.
     */
    public RegexRuleList getSyncRules() {
        if (this.app != null) {
            return this.app.getSettings().getSyncRules();
        }
        return null;
    }

    public SegmentLevel getLevel() {
        return this.level;
    }

    public boolean isAeneasFormat() {
        return this.format == ExportFormat.AENEAS;
    }

    /**
     * When this is true, ContentParser gives each chunk of a verse its own numbered key instead of
     * only the first chunk carrying the verse number.
     */
    public boolean isPhraseBased() {
        return this.singleSegment || this.format == ExportFormat.TAB || this.format == ExportFormat.AENEAS;
    }

    public boolean getIncludeHeadings() {
        return this.includeHeadings;
    }

    public void setBook(Book item) {
        this.book = item;
    }

    public void setSingleSegment(boolean value) {
        this.singleSegment = value;
    }

    public void setIncludeHeadings(boolean flag) {
        this.includeHeadings = flag;
    }

    public void setApp(ReaderSession item) {
        this.app = item;
    }

    /**
     * ContentParser reads this value as its sentence-ending character set when it is constructed,
     * so set it before creating the parser.
     */
    public void setFileName(String value) {
        this.fileName = value;
    }
}
