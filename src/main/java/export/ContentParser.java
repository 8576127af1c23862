/*
 * Turns a book's marked-up verse tokens into keyed text elements and writes them into the book's
 * segments. parseVerses walks the tokens and cuts their plain text at sentence ends with
 * splitSegments. It flushes the gathered pieces into an ElementList through emitSegment at each
 * verse number or heading. fillElements then matches the elements to the block's segments by verse
 * or id, and splitIntoElements spreads a verse's text over its split phrases by word count.
 * segmentIndex is state shared by parseVerses and emitSegment that numbers the chunks within the
 * current verse.
 */
package export;

import app.bible.Block;
import app.bible.Book;
import app.bible.Segment;
import app.bible.SegmentLevel;
import app.bible.SegmentList;
import app.bible.Token;
import app.bible.Verse;
import app.config.RegexRuleList;
import markup.TagParser;
import app.book.render.MarkupConverter;
import app.marker.MarkerRegistry;
import markup.FieldType;
import markup.FieldTypes;
import app.util.StringUtils;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;

public class ContentParser extends MarkupConverter {
    private String closingBrackets;
    private String closingCurlyQuotes;
    private String closingQuotes;
    /**
     * These are the sentence-ending characters for splitSegments, built from the options'
     * getFileName value by normalizeCharSet.
     */
    private String ignoredChars;
    private String innerWordMarks;
    private String numberSeparators;
    private final ExportOptions options;
    /**
     * parseVerses resets this at each verse and each verse-number token, and emitSegment advances
     * it per numbered chunk.
     */
    private int segmentIndex = 0;
    private final MarkerRegistry styleMap;

    public ContentParser(ExportOptions options, MarkerRegistry styleMap) {
        this.options = options;
        this.styleMap = styleMap;
        initCharSets();
    }

    // Segments ending with the invisible marker "#.#" are stored under the key "."
    private void emitSegment(ElementList dest, String verseNumber, List<String> segments) {
        // An empty list adds no element, so a flush with nothing gathered changes nothing.
        if (!segments.isEmpty()) {
            String key = "";
            String value = "";
            // A single segment keeps the given key, or the key "." when it carries the comment
            // marker; segmentIndex does not advance here.
            if (segments.size() == 1) {
                String line = segments.get(0);
                if (line.endsWith("#.#")) {
                    line = StringUtils.truncate(line, line.length() - 3);
                    verseNumber = ".";
                }
                value = line.trim();
            } else if (this.options.getLevel() == SegmentLevel.VERSE_LEVEL) {
                StringBuilder v = new StringBuilder();
                for (String line : segments) {
                    String verse = line.trim();
                    if (verse.endsWith("#.#")) {
                        verse = StringUtils.truncate(verse, verse.length() - 3);
                    }
                    if (v.length() > 0) {
                        v.append(" ");
                    }
                    v.append(verse);
                }
                value = v.toString();
            } else {
                for (String line : segments) {
                    if (line.endsWith("#.#")) {
                        line = StringUtils.truncate(line, line.length() - 3);
                        key = ".";
                    } else if (this.options.isPhraseBased() || StringUtils.isBlank(verseNumber)) {
                        key = Segment.buildKey(verseNumber, chunkLabel(this.segmentIndex));
                        this.segmentIndex++;
                    } else {
                        // Otherwise only the verse's first chunk carries the verse number and
                        // later chunks get an empty key; the index keeps advancing, so later
                        // flushes in the same verse also give empty keys.
                        key = this.segmentIndex == 0 ? verseNumber : "";
                        this.segmentIndex++;
                    }
                    dest.add(key, line.trim());
                }
                return;
            }
            dest.add(verseNumber, value);
        }
    }

    /**
     * Each element value is run through the session's sync rules; with no session, getSyncRules is
     * null and the values stay as they are.
     */
    private void applyVerseData(List<Element> elements) {
        RegexRuleList rules = this.options.getSyncRules();
        if (rules != null) {
            for (Element element : elements) {
                element.setValue(rules.applyAll(element.getValue(), 0));
            }
        }
    }

    /**
     * The starting verse number is empty, so heading keys of a lone verse carry no verse prefix.
     */
    private ElementList parseParagraph(Verse verse) {
        ElementList elements = new ElementList();
        parseVerses(elements, verse, "");
        return elements;
    }

    private ElementList parseDocument(Book book) {
        ElementList elements = new ElementList();
        for (Verse v : book.getPages()) {
            parseVerses(elements, v, v.verseNumberText());
        }
        return elements;
    }

    private MarkerRegistry getStyleMap() {
        return this.styleMap;
    }

    private String chunkLabel(int index) {
        return SegmentList.labelFor(index);
    }

    // Distributes the verse text over its phrases, switching phrase at the next phrase's start word
    private void splitIntoElements(Block block, Segment unit, String text) {
        // The block must hold at least one phrase for this verse and part, because get(0) is read
        // without a check.
        SegmentList segment = block.getSegments().filterByVerse(unit.getVerse(), unit.getPart());
        StringBuilder line = new StringBuilder();
        Segment current = segment.get(0);
        Segment next = segment.getOrNull(1);
        // words counts the words begun so far, so a text that starts inside a word begins at one.
        boolean inWord = !text.isEmpty() && isInWordPunctuation(text, 0, this.innerWordMarks, this.numberSeparators);
        int words = inWord ? 1 : 0;
        int i = 1;
        for (int k = 0; k < text.length(); k++) {
            char ch = text.charAt(k);
            line.append(ch);
            if (next != null) {
                boolean end = false;
                // This looks one character ahead: a word starts when the next character is in-word
                // and no word is open, and it ends when the next character is not in-word.
                if (k + 1 < text.length() && isInWordPunctuation(text, k + 1, this.innerWordMarks, this.numberSeparators)) {
                    if (!inWord) {
                        words++;
                        inWord = true;
                    }
                } else if (inWord) {
                    inWord = false;
                    end = true;
                }
                // Phrases switch only at a word end where words equals the next phrase's start
                // word minus one. Example: for "a b c" with the next phrase starting at word 3,
                // words reaches 2 at the end of b, so the current phrase gets "a b".
                if (end && words == next.getStartWord().intValue() - 1) {
                    current.setText(line.toString().trim());
                    line.setLength(0);
                    i++;
                    current = next;
                    next = segment.getOrNull(i);
                }
            }
        }
        // The text left after the last boundary goes to the last phrase reached.
        if (current != null) {
            current.setText(line.toString().trim());
        }
    }

    private void initCharSets() {
        this.ignoredChars = normalizeCharSet(this.options.getFileName());
        this.closingQuotes = "’”»›\"";
        this.closingCurlyQuotes = "’”»›";
        this.closingBrackets = ")]";
        this.innerWordMarks = ".-'’";
        this.numberSeparators = ".,:-;";
    }

    /**
     * Letters, digits and combining marks are always in-word; other characters count only in the
     * cases below.
     */
    public static boolean isInWordPunctuation(String text, int i, String dashMarks, String numberIntervals) {
        char ch = text.charAt(i);
        if (Character.isLetterOrDigit(ch) || StringUtils.isCombiningMark(ch)) {
            return true;
        }
        // A dash mark counts only between two letters and never at either end of the text, as with
        // the hyphen in well-known.
        if (dashMarks.indexOf(ch) >= 0) {
            if (i <= 0 || i >= text.length() - 1) {
                return false;
            }
            char prev = text.charAt(i - 1);
            char next = text.charAt(i + 1);
            if (!Character.isLetter(prev) || !Character.isLetter(next)) {
                return false;
            }
            return true;
        } else if (numberIntervals.indexOf(ch) < 0) {
            return false;
        } else {
            if (i <= 0 || i >= text.length() - 1) {
                return false;
            }
            char prev = text.charAt(i - 1);
            char next = text.charAt(i + 1);
            if (!Character.isDigit(prev) || !Character.isDigit(next)) {
                return false;
            }
            return true;
        }
    }

    private boolean isClosingBracket(char c) {
        return this.closingBrackets.indexOf(c) >= 0;
    }

    private boolean isClosingQuote(char c) {
        return this.closingQuotes.indexOf(c) >= 0;
    }

    private boolean isClosingCurlyQuote(char c) {
        return this.closingCurlyQuotes.indexOf(c) >= 0;
    }

    private boolean isIgnoredChar(char c) {
        return this.ignoredChars.indexOf(c) >= 0;
    }

    /**
     * Plain spaces are dropped and the two-character sequence \s becomes a space before Unicode
     * escapes are resolved, so ". ! \s" yields ".!" followed by a space.
     */
    public static String normalizeCharSet(String charSet) {
        return StringUtils.unescapeUnicode(charSet.replace(" ", "").replace("\\s", " "));
    }

    // Splits the text at sentence-ending characters, skipping markup tags and number separators
    private void splitSegments(String text, List<String> segments, String marker) {
        int length = text.length();
        StringBuilder line = new StringBuilder(text.length());
        boolean inTag = false;
        int i2 = 0;
        while (i2 < length) {
            char ch = text.charAt(i2);
            line.append(ch);
            // A '<' followed by a letter opens a tag only if TagParser accepts its name; any other
            // '<' is treated as text.
            if (ch == '<' && !inTag) {
                if (i2 < length - 1 && Character.isLetter(text.charAt(i2 + 1))) {
                    inTag = TagParser.isTag(TagParser.readTagName(text, i2));
                }
            } else if (ch == '>' && inTag) {
                inTag = false;
            } else if (!inTag && i2 > 0 && i2 < length - 4) {
                boolean end = isIgnoredChar(ch);
                if (end) {
                    // When these are break characters, a separator after a digit does not break if
                    // a digit follows directly or after one space, so 3:16 and 1, 2 stay whole.
                    if ((ch == ',' || ch == ':' || ch == ';' || ch == '.') && Character.isDigit(text.charAt(i2 - 1))) {
                        char next = text.charAt(i2 + 1);
                        char rightOfSpace = text.charAt(i2 + 2);
                        if (Character.isDigit(next) || (next == ' ' && Character.isDigit(rightOfSpace))) {
                            end = false;
                        }
                    }
                    // A '!' or '?' directly followed by a letter is kept as part of the word.
                    if ((ch == '!' || ch == '?') && Character.isLetter(text.charAt(i2 + 1))) {
                        end = false;
                    }
                }
                if (end) {
                    // A space break drops the space from the segment and steps back, so the
                    // lookahead below starts at that space.
                    if (ch == ' ') {
                        line.setLength(line.length() - 1);
                        i2--;
                    } else if (ch == '\u0591') {
                        while (i2 < length - 1 && Character.isAlphabetic(text.charAt(i2 + 1))) {
                            line.append(text.charAt(i2 + 1));
                            i2++;
                        }
                    }
                    if (i2 < length - 1) {
                        // Closing quotes, brackets and further end marks stay with the segment
                        char ch2 = i2 >= length - 1 ? 0 : text.charAt(i2 + 1);
                        boolean nearEnd = i2 >= length - 2;
                        while (true) {
                            char following = nearEnd ? 0 : text.charAt(i2 + 2);
                            // This stops unless the next character is a closing quote or bracket,
                            // a non-space break character, a '>', or a space before a closing
                            // curly quote, bracket or '>'; with '.' as a break, He said "Go." Then
                            // splits after the quote.
                            if (!isClosingQuote(ch2) && !isClosingBracket(ch2) && (ch2 == ' ' || !isIgnoredChar(ch2)) && ch2 != '>'
                                    && (ch2 != ' ' || !isClosingCurlyQuote(following) && !isClosingBracket(following) && following != '>')) {
                                break;
                            }
                            line.append(ch2);
                            if (ch2 == ' ') {
                                line.append(following);
                                i2 += 2;
                            } else {
                                i2++;
                            }
                            if (i2 >= length - 1) {
                                break;
                            }
                            ch2 = i2 >= length - 1 ? 0 : text.charAt(i2 + 1);
                            nearEnd = i2 >= length - 2;
                        }
                    }
                    while (i2 < length - 1 && text.charAt(i2 + 1) == ' ') {
                        i2++;
                    }
                    if (line.length() > 0) {
                        line.append(marker);
                        segments.add(line.toString());
                        line.setLength(0);
                    }
                }
            }
            i2++;
        }
        if (line.length() > 0) {
            line.append(marker);
            segments.add(line.toString());
        }
    }

    private void parseVerses(ElementList dest, Verse verse, String verseNumber) {
        boolean canAppend;
        String marker;
        List<String> line = new ArrayList<>();
        String sectionTag = verseNumber;
        int first = dest.size();
        this.segmentIndex = 0;
        int headingIndex = 1;
        for (Token token : verse.getTokens()) {
            String tag = token.getType();
            String caption = token.getText();
            // Styles come from the marker registry by the token's type tag; comment styles tag
            // their segments with #.# so emitSegment can key them as ".".
            AbstractCollection styles = FieldTypes.setOf(getStyleMap().get(tag));
            if (styles.contains(FieldType.COMMENT)) {
                marker = "#.#";
            } else {
                marker = "";
            }
            // A verse number flushes the text gathered so far under the previous tag, then
            // restarts chunk numbering for the new number.
            if (styles.contains(FieldType.VERSE_NUMBER)) {
                emitSegment(dest, sectionTag, line);
                sectionTag = token.getNumber();
                line.clear();
                this.segmentIndex = 0;
                canAppend = true;
            } else if (styles.contains(FieldType.SECTION_HEADING)) {
                canAppend = false;
                String style = StringUtils.removeDigits(tag);
                if (this.options.getIncludeHeadings() && (style.equals("s") || style.equals("is"))) {
                    emitSegment(dest, sectionTag, line);
                    line.clear();
                    // The key joins the verse number, the style with its digits removed and a
                    // running count, so with an empty verse number two s1 headings give s1 and s2.
                    dest.add(verseNumber + style + headingIndex, caption.trim());
                    headingIndex++;
                }
            } else {
                canAppend = true;
            }
            if (canAppend && StringUtils.isNotBlank(caption)) {
                splitSegments(toPlainText(caption).trim(), line, marker);
            }
        }
        emitSegment(dest, sectionTag, line);
        if (this.options.isAeneasFormat()) {
            // Only this verse's elements: a single-file book's earlier verses have had their rules
            applyVerseData(dest.subList(first, dest.size()));
        }
    }

    /**
     * A single-file book is parsed whole, so each call returns the elements of every page, not
     * only those of the given verse.
     */
    public ElementList parseSource(Book book, Verse verse) {
        return book.isSingleFile() ? parseDocument(book) : parseParagraph(verse);
    }

    // The whole text of a verse: the texts of its elements and of its parts' elements
    private String findVerseText(ElementList elements, String verse) {
        StringBuilder verseText = new StringBuilder();
        for (Element element : elements) {
            // Only keys that start with a digit count as verse keys, so heading keys such as s1
            // are skipped; matching parts are joined with spaces in list order.
            if (StringUtils.startsWithDigit(element.getKey())) {
                if (verse.equals(StringUtils.keepDigitsAndMinus(element.getKey()))) {
                    if (verseText.length() > 0) {
                        verseText.append(" ");
                    }
                    verseText.append(element.getValue());
                }
            }
        }
        return verseText.toString();
    }

    public void fillElements(Book book, Verse verse) {
        Block block = book.resolveBlock(verse);
        // Nothing happens when the verse maps to no block or the block has no segments.
        if (block != null && block.hasSegments()) {
            ElementList elements = parseSource(book, verse);
            block.getSegments().reset();
            for (Segment unit : block.getSegments()) {
                String str = "";
                Element found;
                switch (unit.getLevel()) {
                    case VERSE_LEVEL: {
                        unit.setText(findVerseText(elements, unit.getVerse()));
                        break;
                    }
                    // Heading and unsplit phrase segments take the element with the same id, or an
                    // empty string when there is none.
                    case HEADING_LEVEL:
                        found = elements.find(unit.getId());
                        if (found != null) {
                            str = found.getValue();
                        }
                        unit.setText(str);
                        break;
                    case PHRASE_LEVEL:
                        if (!unit.isSplit()) {
                            found = elements.find(unit.getId());
                            if (found != null) {
                                str = found.getValue();
                            }
                            unit.setText(str);
                        } else if (StringUtils.isBlank(unit.getText())) {
                            splitIntoElements(block, unit, findVerseText(elements, unit.getVerse()));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
