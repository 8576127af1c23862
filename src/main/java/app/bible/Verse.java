/*
 * Models one verse slot: a fixed position and number plus an ordered token list in which "v"
 * tokens carry verse numbers, so one slot can hold several verses or ranges. Most queries scan
 * those tokens: verse-number lookups, section boundaries found through a MarkerRegistry's heading
 * field types, and copying a verse range into another list. appendToken, which addToken also uses,
 * clears the cached verse numbers, marks the verse dirty and may turn off the line-break flag.
 * Index queries use a lazily created IndexList and clear the heading afterwards.
 */
package app.bible;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import app.config.Footnote;
import app.index.IndexEntry;
import app.index.IndexList;
import markup.FieldType;
import markup.FieldTypes;
import app.marker.MarkerRegistry;
import app.util.StringUtils;
import search.Term;
import search.TermList;

public class Verse {

    private boolean marked;
    private final int position;
    private final int number;
    private String label;
    private String heading;
    private Block sectionInfo;
    private String subtitle;
    private Footnote footnote;
    private TokenList tokens;
    /**
     * Starts true. appendToken can only turn it off, while setSourceText, setSubtitle,
     * setLineBreak and reset can also change it.
     */
    private boolean lineBreak;
    /**
     * Set by appendToken and by non-blank source text; cleared only by reset or setDirty.
     */
    private boolean dirty;
    private final Annotations annotations;
    private boolean fixed;
    private String sourceText;
    private TokenList buffer;
    private IndexList index;
    /**
     * Cache built by getVerseNumbers. appendToken and reset set it back to null so that the next
     * call rebuilds it.
     */
    private List<String> verseNumbers;

    public Verse(int position, int number) {
        marked = false;
        this.position = position;
        this.number = number;
        label = null;
        heading = null;
        sectionInfo = null;
        subtitle = null;
        footnote = null;
        tokens = new TokenList();
        lineBreak = true;
        dirty = false;
        annotations = new Annotations();
        fixed = false;
        sourceText = null;
        verseNumbers = null;
    }

    /**
     * Periods are removed before the blank test, so text such as "..." still counts as empty.
     * appendToken calls this only while lineBreak is true, so once the flag is off, appending
     * cannot turn it back on.
     */
    private void updateLineBreak(String text) {
        this.lineBreak = StringUtils.isBlank(text.replaceAll("\\.", "")) ? true : false;
    }

    /**
     * Starts at the "v" token whose number equals verseNum and records the number of each later
     * verse token, stopping at the first token the registry marks as a section heading. With
     * tokens v1, v2, s, v3 and verseNum "1", it returns "2"; a blank or absent verseNum gives "".
     */
    public String findSectionHeading(String verseNum, MarkerRegistry styles) {
        String sectionRef = "";
        if (StringUtils.isNotBlank(verseNum)) {
            boolean verseFound = false;

            Iterator<Token> itr = tokens.iterator();
            while (itr.hasNext()) {
                Token t = itr.next();
                if (StringUtils.isNotBlank(t.getType())) {
                    if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                        if (t.getNumber().equals(verseNum)) {
                            verseFound = true;
                        }
                        if (verseFound) {
                            sectionRef = t.getNumber();
                        }
                    }
                    if (StringUtils.isNotBlank(sectionRef)) {
                        if (styles.hasFieldType(t.getType(), FieldType.SECTION_HEADING)) {
                            break;
                        }
                    }
                }
            }
        }

        return sectionRef;
    }

    /**
     * Gives the first verse of the final section in this slot, or "" when no "v" token carries a
     * number.
     */
    public String findLastSectionHeading(MarkerRegistry styles) {
        String sectionRef = "";
        String verseNum = getLastVerse();
        if (StringUtils.isNotBlank(verseNum)) {
            sectionRef = findSectionHeadingFor(verseNum, styles);
        }

        return sectionRef;
    }

    /**
     * Remembers the first verse number after the latest section heading and stops at verseNum.
     * With tokens v1, v2, s, v3, v4 and verseNum "4", it holds "1", resets at s, takes "3", then
     * stops and returns "3". If verseNum never appears, it returns the first verse after the last
     * heading, or "" if a heading comes last.
     */
    public String findSectionHeadingFor(String verseNum, MarkerRegistry styles) {
        String sectionRef = "";
        if (StringUtils.isNotBlank(verseNum)) {
            sectionRef = "";
            Iterator<Token> itr = tokens.iterator();
            while (itr.hasNext()) {
                Token t = itr.next();
                if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                    if (StringUtils.isBlank(sectionRef)) {
                        sectionRef = t.getNumber();
                    }
                    if (t.getNumber().equals(verseNum)) {
                        break;
                    }
                }
                if (styles.hasFieldType(t.getType(), FieldType.SECTION_HEADING)) {
                    sectionRef = "";
                }
            }
        }

        return sectionRef;
    }

    /**
     * Returns verseNum unchanged when it is itself one of the verse numbers. Otherwise it returns
     * the first hyphenated number whose VerseRange contains verseNum's digit value, so "4" against
     * ["1", "3-5"] gives "3-5". If no range matches, verseNum is returned as given.
     */
    public String resolveVerseRange(String verseNum) {
        String sectionRef = verseNum;
        List<String> numbers = getVerseNumbers();
        if (!numbers.contains(verseNum)) {
            int num = StringUtils.parseDigitsInt(verseNum);
            Iterator<String> itr = numbers.iterator();
            while (itr.hasNext()) {
                String s = itr.next();
                if (s.contains("-")) {
                    if ((new VerseRange(s)).contains(num)) {
                        sectionRef = s;
                        break;
                    }
                }
            }
        }

        return sectionRef;
    }

    /**
     * Numbers of all numbered "v" tokens, in token order. The cached list itself is returned, so
     * callers share it until the next append or reset.
     */
    public List<String> getVerseNumbers() {
        if (verseNumbers == null) {
            verseNumbers = new ArrayList<>();
            Iterator<Token> itr = tokens.iterator();
            while (itr.hasNext()) {
                Token t = itr.next();
                if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                    verseNumbers.add(t.getNumber());
                }
            }
        }

        return verseNumbers;
    }

    public boolean hasIndexEntries() {
        return index != null && !index.isEmpty();
    }

    public boolean isSectioned() {
        return hasSection();
    }

    public boolean hasSection() {
        return sectionInfo != null && (sectionInfo.isHeading() || sectionInfo.isSubheading());
    }

    /**
     * True only when the section info is a heading or subheading and also reports a break.
     */
    public boolean hasSectionBreak() {
        return isSectioned() && getSectionInfo().isBreak();
    }

    public boolean hasSourceText() {
        return sourceText != null && !sourceText.isEmpty();
    }

    public boolean hasSubtitle() {
        return StringUtils.isNotBlank(subtitle);
    }

    public boolean hasFootnote() {
        return footnote != null;
    }

    /**
     * Only the first five tokens are checked, and the first "c" token among them decides; it
     * counts only if its number is non-blank.
     */
    public boolean hasChapterNumber() {
        boolean hasChNum = false;
        for (int i = 0; i < Math.min(5, tokens.size()); i++) {
            if (tokens.get(i).getType().equals("c")) {
                hasChNum = StringUtils.isNotBlank(tokens.get(i).getNumber());
                break;
            }
        }

        return hasChNum;
    }

    public boolean hasLabel() {
        return StringUtils.isNotBlank(label);
    }

    /**
     * True when the range parsed from verseNum overlaps the range of any verse number here; blank
     * input gives false.
     */
    public boolean containsVerse(String verseNum) {
        if (StringUtils.isNotBlank(verseNum)) {
            List<String> numbers = getVerseNumbers();
            VerseRange range = new VerseRange(verseNum);
            Iterator<String> itr = numbers.iterator();
            while (itr.hasNext()) {
                String s = itr.next();
                if (range.overlaps(new VerseRange(s))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasFirstVerse() {
        return StringUtils.isNotBlank(getFirstVerse());
    }

    public boolean isMarked() {
        return marked;
    }

    public boolean isLineBreak() {
        return lineBreak;
    }

    public boolean isFixed() {
        return fixed;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * This method and the other index queries below clear the heading after the lookup, so any
     * heading set before the call is gone afterwards.
     */
    public IndexList lookupIndex(TermList terms) {
        IndexList results = getIndex().lookup(terms);
        clearHeading();

        return results;
    }

    public void setIndex(IndexList index) {
        this.index = index;
    }

    public void setMarked(boolean val) {
        marked = val;
    }

    public void setSectionInfo(Block info) {
        sectionInfo = info;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setSourceText(String text) {
        sourceText = text;
        // Blank or null text turns the line break on and leaves dirty as it was.
        lineBreak = StringUtils.isBlank(text);

        // non-blank source text marks the verse as changed
        if (!lineBreak) {
            dirty = true;
        }
    }

    public IndexEntry findEntry(Term term, String key, Date date) {
        IndexEntry entry = getIndex().find(term, key, date);
        clearHeading();

        return entry;
    }

    public void setLineBreak(boolean val) {
        lineBreak = val;
    }

    /**
     * RTL marks are removed from the number before the token is built, so later comparisons use
     * the cleaned text.
     */
    public Token addToken(String type, String number, String text) {
        number = StringUtils.removeRtlMarks(number);

        Token token = new Token(type, number, text);
        appendToken(token);

        return token;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (StringUtils.isNotBlank(subtitle)) {
            this.lineBreak = false;
        }
    }

    /**
     * Without the cache reset, getVerseNumbers would keep returning a list that lacks this token.
     */
    public Token appendToken(Token token) {
        tokens.add(token);
        verseNumbers = null;

        dirty = true;

        if (lineBreak) {
            updateLineBreak(token.getText());
        }

        return token;
    }

    public void setFootnote(Footnote footnote) {
        this.footnote = footnote;
    }

    /**
     * When start and end are both zero or below, every token except "c" tokens is copied.
     * Otherwise last is end, or start when end is not positive, and tokens are kept while the
     * current verse number lies between start and last; before the first "v" token that number is
     * 0. Example with start 3 and end 0: at v2 the held buffer is dropped, a following heading s
     * is held, and v3 then flushes s ahead of itself.
     */
    public void copyTokensInRange(TokenList list, MarkerRegistry styles, int start, int end) {
        int last = (end > 0) ? end : start;
        boolean fullChapter = start <= 0 && end <= 0;

        // headings and empty paragraph markers are held back until a verse inside the range follows
        TokenList buffer = new TokenList();
        Iterator<Token> itr = this.getTokens().iterator();
        int verseNum = 0;
        while (itr.hasNext()) {
            Token token = itr.next();
            if (fullChapter) {
                if (token.getType().equals("c")) {
                    continue;
                }
            } else {
                if (token.getType().equals("v")) {
                    // Integer.parseInt throws NumberFormatException if the extracted text is not
                    // an integer.
                    verseNum = Integer.parseInt(StringUtils.extractNumberAt(token.getNumber(), 0));
                }

                EnumSet<FieldType> fieldSet = FieldTypes.setOf(styles.get(token.getType()));
                if (fieldSet.contains(FieldType.SECTION_HEADING)
                        || (!token.hasText()
                                && (fieldSet.contains(FieldType.PARAGRAPH)
                                || fieldSet.contains(FieldType.POETRY)
                                || fieldSet.contains(FieldType.LIST)))) {
                    buffer.add(token);
                    continue;
                } else if (verseNum < start || verseNum > last) {
                    buffer.clear();
                    continue;
                } else if (!buffer.isEmpty()) {
                    list.addAll(buffer);
                    buffer.clear();
                }

                // Chapter tokens in range still flush the held buffer above but are not copied
                // themselves.
                if (token.getType().equals("c")) {
                    continue;
                }
            }

            list.add(token);
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public IndexList lookupEntry(TermList terms, int position, Date date) {
        IndexList results = getIndex().lookupAt(terms, position, date);
        clearHeading();

        return results;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public IndexEntry lookupReference(Style ref, Term parent, String type, Date date) {
        IndexEntry entry = getIndex().lookupRef(ref, parent, type, date);
        clearHeading();

        return entry;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Clears the content and flags but leaves position, number, label, subtitle, footnote, section
     * info, marked, fixed and the index as they were.
     */
    public void reset() {
        tokens.clear();
        clearBuffer();
        clearHeading();
        lineBreak = true;
        dirty = false;
        annotations.reset();
        sourceText = null;
        verseNumbers = null;
    }

    public void clearBuffer() {
        if (buffer != null) {
            buffer.clear();
        }
    }

    public void clearHeading() {
        this.heading = null;
    }

    public IndexList getIndex() {
        if (index == null) {
            index = new IndexList();
        }
        return index;
    }

    public Block getSectionInfo() {
        return sectionInfo;
    }

    public String getHeading() {
        return heading;
    }

    public int getNumber() {
        return number;
    }

    public String verseNumberText() {
        return Integer.toString(number);
    }

    public String verseWithOffset(int offset) {
        return StringUtils.padLeftZeros(verseNumberText(), offset);
    }

    public String getDisplayVerse() {
        return StringUtils.isNotBlank(label) ? label : verseNumberText();
    }

    public String getSourceText() {
        return sourceText;
    }

    public TokenList getTokens() {
        return tokens;
    }

    public String getFirstVerse() {
        String verseNum = "";
        Iterator<Token> itr = tokens.iterator();
        while (itr.hasNext()) {
            Token t = itr.next();
            if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                verseNum = t.getNumber();
                break;
            }
        }

        return verseNum;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Footnote getFootnote() {
        return footnote;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Scans backward, so the last numbered "v" token wins; returns "" when there is none.
     */
    public String getLastVerse() {
        String verseNum = "";
        for (int i = tokens.size() - 1; i >= 0; i--) {
            Token t = tokens.get(i);
            if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                verseNum = t.getNumber();
                break;
            }
        }

        return verseNum;
    }

    public Annotations getAnnotations() {
        return annotations;
    }

    /**
     * Returns the numbered verse just before current, so current "3" in v1, v2, v3 gives "2". It
     * returns "" when current is first, and the last verse number when current is absent.
     */
    public String getVerseBefore(String current) {
        String verseNum = "";
        Iterator<Token> itr = tokens.iterator();
        while (itr.hasNext()) {
            Token t = itr.next();
            if (t.getType().equals("v") && StringUtils.isNotBlank(t.getNumber())) {
                if (t.getNumber().equals(current)) {
                    break;
                }
                verseNum = t.getNumber();
            }
        }

        return verseNum;
    }

    public String getLabel() {
        return label;
    }
}
