/*
 * Turns backslash-tagged markup into plain text, and writes per-book CSS selector lines and class
 * names. Each regex is compiled on first use and cached in a field; one tag Matcher is kept and
 * reset on every call. toPlainText runs a fixed pipeline in which the specific handlers remove or
 * unwrap their tags first, the generic tag matcher then unwraps any remaining closed tag, and
 * leftover opening markers are dropped last. Running the generic step earlier would keep hidden,
 * footnote and figure content that should be removed.
 */
package app.book.render;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bible.Book;
import app.bible.BookCollection;
import app.theme.PageSetup;
import app.util.StringUtils;
import app.theme.ColorPalette;
import html.HtmlBuilder;
import html.OutputFormat;
import markup.TagAttributes;
import app.text.StyleRule;
import app.text.LineMode;

public class MarkupConverter extends HtmlBuilder {

    /**
     * Each pattern field stays null until its getter first runs, and from then on holds the
     * compiled pattern.
     */
    private Pattern hiddenPattern = null;
    private Pattern footnotePattern = null;
    private Pattern wordPattern = null;
    private Pattern jumpPattern = null;
    private Pattern glossPattern = null;
    private Pattern extraPattern = null;
    private Pattern figurePattern = null;
    private Pattern quotePattern = null;
    private Pattern indexPattern = null;
    /**
     * One Matcher shared by every applyTagContent call on this instance; stripTagContent resets it
     * to new input each pass.
     */
    private Matcher tagMatcher;

    public static Matcher compileTagMatcher() {
        // The backreferences \1\2 make the closing marker repeat the opening's optional "+" and
        // its name. For example, "\bd word\bd*" gives group 3 "word", while "\bd word\it*" does
        // not match.
        String tagRegEx = "\\\\(\\+?)([a-z][a-zA-Z0-9_]*)[ \\xA0]([\\s\\S]*?)?(?:\\\\\\1\\2\\*)";
        Pattern tagPattern = Pattern.compile(tagRegEx);
        return tagPattern.matcher("");
    }

    public static String stripTagContent(String text, Matcher tagMatcher) {
        String str = text;
        // Two passes unwrap one level of nesting. In "\bd a \+it b\+it*\bd*" the first pass
        // replaces the outer bd span with its content, and the second pass unwraps the inner it
        // span. Any third level stays tagged.
        for (int pass = 0; pass < 2; pass++) {
            tagMatcher.reset(str);
            StringBuffer strBuf = new StringBuffer(text.length());
            while (tagMatcher.find()) {
                String replacement = tagMatcher.group(3);
                tagMatcher.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            tagMatcher.appendTail(strBuf);
            str = strBuf.toString();
        }
        return str;
    }

    public MarkupConverter() {
    }

    public MarkupConverter(OutputFormat format) {
        super(format);
    }

    protected void writeTagStyle(String tag, ColorPalette palette, String theme, BookCollection book, Book page, PageSetup setup) {
        StyleRule rule = setup.getStyleSheet().findStyle(tag);
        // The selector is the tag plus "-bc" and the book name, plus "-bk" and the page code when
        // a page is given. For example, tag "p", book "A" and page "GEN" give "p-bcA-bkGEN".
        String selectorName = tag + "-bc" + book.getName();
        if (page != null) {
            selectorName += "-bk" + page.getCode();
        }
        String textStyle;
        if (rule != null) {
            textStyle = rule.toColoredCss(palette, theme, LineMode.SINGLE_LINE);
        } else {
            String fontSelector = "font-family: " + setup.getFontFamily() + ";";
            if (setup.isRightToLeft()) {
                textStyle = fontSelector + " text-align: right;";
            } else {
                textStyle = fontSelector + " text-align: left;";
            }
        }
        String selectorLine = selectorName + " { " + textStyle + " }";
        appendLine(selectorLine);
    }

    protected String buildClassName(String className, String book, String page) {
        // For example, ("v", "A", "GEN") gives "v v-bcA v-bcA-bkGEN". The page class is built
        // whether or not the book class was added.
        String result = className;
        if (StringUtils.isNotBlank(book)) {
            result += " " + className + "-bc" + book;
        }
        if (StringUtils.isNotBlank(page)) {
            result += " " + className + "-bc" + book + "-bk" + page;
        }
        return result;
    }

    protected Pattern getHiddenPattern() {
        if (hiddenPattern == null) {
            String blankRegex = "\\xA0";
            // Group 2 holds "x" or "ex" so that the closing backreference must match it, group 3
            // is the caller token, and group 4 is the lazily matched body. removeHiddenText drops
            // the whole match.
            String hiddenRegEx = "(\\\\(x|ex)[ " + blankRegex + "])(\\S+[ " + blankRegex + "])([\\s\\S" + blankRegex + "]*?)(\\\\\\2\\*)";
            hiddenPattern = compilePattern(hiddenRegEx);
        }
        return hiddenPattern;
    }

    protected Pattern getFootnotePattern() {
        if (footnotePattern == null) {
            String blankRegex = "\\xA0";
            // An optional "\k … \k*" keyword span right before a "\f" or "\ef" note is captured as
            // group 1. The closing marker refers back to group 4, the note kind.
            String footnoteRegEx = "(\\\\k\\s+([\\S\\s" + blankRegex + ")]*?)\\\\k\\*)?(\\\\(f|ef)[ " + blankRegex + "])(\\S+[ " + blankRegex + "])([\\s\\S" + blankRegex + "]*?)(\\\\\\4\\*)";
            footnotePattern = compilePattern(footnoteRegEx);
        }
        return footnotePattern;
    }

    protected Matcher getTagMatcher() {
        if (tagMatcher == null) {
            tagMatcher = compileTagMatcher();
        }
        return tagMatcher;
    }

    protected Pattern getWordPattern() {
        if (wordPattern == null) {
            // Group 3 is the word text, group 5 is the optional part after "|", and group 6 closes
            // with the same "+" as group 2.
            String wordRegEx = "(\\\\(\\+?)w )([\\s\\S]*?)(\\|([\\s\\S]*?))?(\\\\\\2w\\*)";
            wordPattern = compilePattern(wordRegEx);
        }
        return wordPattern;
    }

    protected Pattern getFigurePattern() {
        if (figurePattern == null) {
            String figureRegEx = "\\\\fig (.*?)\\\\fig\\*";
            figurePattern = compilePattern(figureRegEx);
        }
        return figurePattern;
    }

    protected Pattern getQuotePattern() {
        if (quotePattern == null) {
            // [\s\S]* is greedy, so with several quotes in one string a match runs from the first
            // opener to the last closer.
            String quoteRegEx = "(\\\\(\\+?)rq )([\\s\\S]*)(\\\\\\2rq\\*)";
            quotePattern = compilePattern(quoteRegEx);
        }
        return quotePattern;
    }

    protected Pattern getJumpPattern() {
        if (jumpPattern == null) {
            String jumpRegEx = "(\\\\(\\+?)jmp )([\\s\\S]*?)(\\|([\\s\\S]*?))?(\\\\\\2jmp\\*)";
            jumpPattern = compilePattern(jumpRegEx);
        }
        return jumpPattern;
    }

    protected Pattern getExtraPattern() {
        if (extraPattern == null) {
            // Group 1 carries the optional "+" so that the closing marker matches it; the content
            // and the "|" part are groups 2 and 3.
            String extraRegEx = "\\\\(\\+?)xt[ \\xA0]([\\s\\S\\xA0]*?)(?:\\|([\\s\\S]*?))?\\\\\\1xt\\*";
            extraPattern = compilePattern(extraRegEx);
        }
        return extraPattern;
    }

    protected Pattern getGlossPattern() {
        if (glossPattern == null) {
            String glossRegEx = "(\\\\(\\+?)rb )([\\s\\S]*?)(\\|([\\s\\S]*?))?(\\\\\\2rb\\*)";
            glossPattern = compilePattern(glossRegEx);
        }
        return glossPattern;
    }

    public String toPlainText(String str) {
        String text = str;
        // Footnotes go first so that a keyword span just before a note survives as "\k … \k*", and
        // applyTagContent later reduces it to its bare text.
        text = replaceFootnotes(text);
        text = removeHiddenText(text);
        text = replaceWords(text);
        text = replaceGlosses(text);
        text = removeFigures(text);
        text = removeRequirements(text);
        text = applyTagContent(text);
        text = removeUnknownTags(text);
        text = stripLinks(text);
        text = text.replace("~", " "); // Non-breaking space
        return text;
    }

    public String applyTagContent(String text) {
        return stripTagContent(text, getTagMatcher());
    }

    // This removes any remaining opening tags.
    // Tags containing text have been replaced or removed.
    public String removeUnknownTags(String text) {
        // The backslash check skips the regex on untagged text. For example, "\q1 text" becomes
        // "text". Closing markers such as "\bd*" are not matched, because "*" is outside the class
        // and no whitespace has to follow it.
        if (text.contains("\\")) {
            text = text.replaceAll("\\\\[a-z1-5-]+\\s", "");
        }
        return text;
    }

    // Non-hidden text can begin with an unknown tag which is stripped later
    public String removeHiddenText(String text) {
        // This substring check only pre-filters. "\xt …" passes it, but the pattern needs a space
        // or NBSP after x or ex, so that text comes back unchanged.
        if (text.contains("\\x") || text.contains("\\ex")) {
            String filtered = text;
            Matcher m = getHiddenPattern().matcher(filtered);
            StringBuffer strBuf = new StringBuffer(filtered.length());
            while (m.find()) {
                String replacement = "";
                m.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(strBuf);
            filtered = strBuf.toString();
            text = filtered;
        }
        return text;
    }

    public String replaceFootnotes(String text) {
        if (text.contains("\\f") || text.contains("\\ef")) {
            String filtered = text;
            Matcher m = getFootnotePattern().matcher(filtered);
            StringBuffer strBuf = new StringBuffer(filtered.length());
            while (m.find()) {
                // Group 1 is optional, so a note with no keyword span before it is replaced by the
                // empty string.
                String replacement = StringUtils.nullToEmpty(m.group(1));
                m.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(strBuf);
            filtered = strBuf.toString();
            text = filtered;
        }
        return text;
    }

    public String replaceWords(String text) {
        // For example, "\w light|x\w*" becomes "light"; the attribute part after "|" is dropped.
        if (text.contains("\\w") || text.contains("\\+w")) {
            String filtered = text;
            Matcher m = getWordPattern().matcher(filtered);
            StringBuffer strBuf = new StringBuffer(filtered.length());
            while (m.find()) {
                String wordText;
                if (m.group(3) != null) {
                    wordText = m.group(3);
                } else {
                    wordText = "";
                }
                String replacement = wordText;
                m.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(strBuf);
            filtered = strBuf.toString();
            text = filtered;
        }
        return text;
    }

    public String removeFigures(String text) {
        if (text.contains("\\fig")) {
            // The lazy match ends at the first "\fig*", so each figure is removed with its whole
            // caption and attribute text.
            text = text.replaceAll("\\\\fig[\\s\\S]*?\\\\fig\\*", "");
        }
        return text;
    }

    protected String removeRequirements(String text) {
        if (text.contains("\\rq")) {
            // The "\rq" span is deleted together with its content. The prefix has no space after
            // it, so any marker starting with "\rq" opens a match.
            text = text.replaceAll("\\\\rq[\\s\\S]*?\\\\rq\\*", "");
        }
        return text;
    }

    public String removeExtras(String text) {
        if (text.contains("\\xt") || text.contains("\\+xt")) {
            // Every cross-reference span is deleted outright, including its target text and any
            // "|" part.
            Matcher m = getExtraPattern().matcher(text);
            StringBuffer strBuf = new StringBuffer(text.length());
            while (m.find()) {
                String replacement = "";
                m.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(strBuf);
            text = strBuf.toString();
        }
        return text;
    }

    public String replaceGlosses(String text) {
        if (text.contains("\\rb") || text.contains("\\+rb")) {
            Matcher m = getGlossPattern().matcher(text);
            StringBuffer strBuf = new StringBuffer(text.length());
            while (m.find()) {
                String baseText;
                if (m.group(3) != null) {
                    baseText = m.group(3);
                } else {
                    baseText = "";
                }
                // Group 5 holds the text after "|". It is null when there is no "|" part, and the
                // attribute parser then receives null.
                String attrText = m.group(5);
                TagAttributes attrs = new TagAttributes(attrText, "gloss");
                if (attrs.hasAttribute("gloss")) {
                    String glossText = attrs.getAttribute("gloss");
                    StringBuilder glossBuf = new StringBuilder();
                    if (glossText.contains(":")) {
                        // Colon-separated glosses are paired with base characters by position. For
                        // example, base "AB" with gloss "x:y" gives "A(x)B(y)". Glosses beyond the
                        // base length are dropped, and characters beyond the gloss count are kept
                        // without a gloss.
                        List<String> glossList = StringUtils.splitToList(glossText, ':');
                        for (int i = 0; i < baseText.length(); i++) {
                            char leadChar = baseText.charAt(i);
                            glossBuf.append(leadChar);
                            if (i < glossList.size()) {
                                String glossItem = glossList.get(i);
                                glossBuf.append("(").append(glossItem).append(")");
                            }
                        }
                    } else {
                        // A single gloss follows the whole base, so "AB" with "x" gives "AB(x)".
                        glossBuf.append(baseText).append("(").append(glossText).append(")");
                    }
                    baseText = glossBuf.toString();
                }
                String replacement = baseText;
                m.appendReplacement(strBuf, Matcher.quoteReplacement(replacement));
            }
            m.appendTail(strBuf);
            text = strBuf.toString();
        }
        return text;
    }
}
