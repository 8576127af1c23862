/*
 * Runs a regex search over a reader session's primary book and reports each hit to a
 * SearchListener as a SearchHit. The hit text has each match wrapped in <b><u>…</u></b> and is cut
 * back to the surrounding sentences. search() needs setBible first. It compiles the query,
 * optionally after removing or swapping accent characters listed in a settings string. It then
 * reports verses that the query itself names as references, and finally walks every chapter and
 * verse. Fixed verses are searched as markup-stripped source text and others token by token,
 * skipping section headings and comments. setCancelled stops the walk early.
 */
package search;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.ReaderSession;
import app.bible.SearchHit;
import app.bible.Verse;
import app.bible.VerseReference;
import app.bible.Token;
import app.book.render.TextStyle;
import app.config.SearchQuery;
import app.util.StringResolver;
import app.util.StringUtils;
import app.marker.MarkerRegistry;
import markup.FieldType;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchHighlighter {

    /**
     * Receives chapter and verse progress and the hits, and supplies the TextStyle used to render
     * token text.
     */
    private final SearchListener listener;
    private ReaderSession bible;
    /**
     * Length above which a hit's text is trimmed to its sentences; search sets it to 100.
     */
    private int maxLength;
    /**
     * Characters treated as sentence ends when trimming; search sets them to ".?!".
     */
    private String sentenceEnds;
    private String searchingText;
    private String foundText;
    /**
     * Polled between tokens and verses; search() does not reset it.
     */
    private boolean cancelled = false;
    /**
     * Compiled query from compileSearch, shared by every addMatches call.
     */
    private Pattern pattern = null;
    /**
     * Character class of accents to delete; stays null when the setting lists none.
     */
    private Pattern accentPattern = null;
    /**
     * Literal from/to swaps, applied after the deletions in removeAccents.
     */
    private List<Replacement> accentPairs;

    public SearchHighlighter(SearchListener aListener) {
        listener = aListener;
    }

    /**
     * Only texts longer than maxLength are cut. It searches backwards from the first <b><u> and
     * forwards from just past the last </u></b> for a sentence end, then keeps the span between
     * them. Example with ".?!": "Ab. Cd <b><u>x</u></b> ef. Gh" becomes " Cd <b><u>x</u></b> ef.".
     */
    private String trimToSentence(String text) {
        if (text.length() > maxLength) {
            int left = text.indexOf("<b><u>");
            int right = text.lastIndexOf("</u></b>") + 8;
            char c;
            int final_right = text.length();

            // search backwards for sentence end, falling back to the start of the text
            for (int p = left; ; p--) {
                // p is tested before charAt, so index 0 is never read, and a missing <b><u> (left
                // -1) also starts the snippet at 0.
                if (p <= 0) {
                    left = 0;
                    break;
                }
                c = text.charAt(p);
                if (sentenceEnds.indexOf(c) >= 0) {
                    // Starts just after the stop, so the previous sentence's terminator is
                    // dropped.
                    left = p + 1;
                    break;
                }
            }

            // search forwards for sentence end
            int p = right;
            while (p < text.length()) {
                c = text.charAt(p);
                if (sentenceEnds.indexOf(c) >= 0) {
                    // Keeps the terminator itself in the snippet; without one the text runs to its
                    // end.
                    final_right = p + 1;
                    break;
                }
                p++;
            }
            
            // extract string between left and right
            text = text.substring(left, final_right);
        }
        return text;
    }

    private void compileAccents() {
        String accents = bible.getSettingsStore().getString("search-accents-to-remove");

        // accents to swap
        Pattern regex = Pattern.compile(
                "(\\S|(?:\\\\u[0-9a-fA-F]{4}))>(\\S|(?:\\\\u[0-9a-fA-F]{4}))", 0);
        Matcher m = regex.matcher(accents);
        // A fresh list on each call, so pairs from an earlier search do not pile up.
        accentPairs = new ArrayList<>();
        while (m.find()) {
            accentPairs.add(new Replacement(m.group(1), m.group(2)));
        }

        // accents to delete
        regex = Pattern.compile("(?<!>)\\\\u[0-9a-fA-F]{4}(?!>)", 0);
        m = regex.matcher(accents);
        StringBuilder accent_sb = new StringBuilder();
        while (m.find()) {
            accent_sb.append(m.group(0));
        }
        accents = accent_sb.toString();
        // With no escapes the class would be "[]", which does not compile, so accentPattern is
        // left as it was.
        if (StringUtils.isNotBlank(accents)) {
            accentPattern = Pattern.compile("[" + accents + "]");
        }
    }

    /**
     * Returns false when the query's regex does not compile, and search() then reports nothing.
     * Accents are compiled first, so an accent-insensitive query is stripped by the same rules
     * later applied to verse text.
     */
    private boolean compileSearch(SearchQuery criteria) {
        StringResolver res = StringResolver.INSTANCE;
        searchingText = res.resolve("Search_Searching");
        foundText = res.resolve("Search_Number_Found");
        boolean valid;
        compileAccents();
        try {
            pattern = Pattern.compile(
                    criteria.isAccentSensitive() ? criteria.getRegex() : removeAccents(criteria.getRegex()),
                    criteria.getFlags());
            valid = true;
        } catch (PatternSyntaxException ex) {
            valid = false;
        }
        return valid;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    private String removeAccents(String text) {
        if(accentPattern!=null){
            Matcher m = accentPattern.matcher(text);
            text = m.replaceAll("");
        }
        if(accentPairs!=null){
            for(Replacement r : accentPairs){
                text = text.replace(r.from, r.to);
            }
        }
        return text;
    }

    private String verseText(Token item, TextStyle doc) {
        return doc.render(item.getText());
    }

    /**
     * Treats the query as a possible list of verse references on the primary book. Each referenced
     * verse that exists is reported as a hit before any text matching. Its text tokens, without
     * headings and comments, are styled, joined and trimmed.
     */
    private void searchBooks(SearchQuery criteria, TextStyle doc) {
        for (VerseReference ref
                : doc.findReferences(criteria.getQuery(), bible.getPrimaryBook(), true)) {
            BookCollection book = bible.getPrimaryBook();
            Book chapter = book.getPage(ref.getBookId());
            listener.onChapterStart(book, chapter);
            Verse verse = chapter.findPage(ref.getChapterNumber());
            if (verse != null) {
                listener.onVerseStart(book, chapter, verse);
                // A reference without its own verse is pinned to the found page's first verse
                // before containsVerse is checked.
                if (!ref.isResolved()) {
                    ref.resolve(verse.getFirstVerse());
                }
                if (verse.containsVerse(ref.getVerse())) {
                    // Start and end index are equal, so only the referenced verse's tokens come
                    // back.
                    AbstractCollection<Token> search_results = bible.getVersesInRange(verse,
                    		ref.getVerseIndex(),  ref.getVerseIndex());
                    String text;
                    StringBuilder sbs = new StringBuilder();
                    MarkerRegistry field_mapping = bible.getSettings().getMarkers();

                    for (Token item : search_results) {
                    	AbstractCollection<FieldType> types = field_mapping.getTypes(item.getType());
                        if (!(types.contains(FieldType.SECTION_HEADING)
                                || types.contains(FieldType.COMMENT))) {
                            if (item.hasText()) {
                            	String str_value = verseText(item, doc);
                                sbs.append(doc.applyStyle(str_value));
                            }
                        }
                    }
                    text = trimToSentence(sbs.toString());
                    SearchHit result = new SearchHit(ref, text);
                    listener.onResult(result);
                    // Reference hits are counted in the same search state as regex matches.
                    bible.getSearchState().countMatch();
                }
            }
        }

    }

    /**
     * Walks a verse's tokens in order and remembers the latest verse-number token, so each match
     * is reported under it; the number is "" until such a token is seen. Each text token is
     * matched on its own, so a match cannot span two tokens.
     */
    private void searchChapter(SearchQuery criteria, TextStyle doc, Book chapter, Verse verse) {
        MarkerRegistry field_mapping = bible.getSettings().getMarkers();
        String verse_number = "";
        for (Token item : verse.getTokens()) {
            AbstractCollection<FieldType> types = field_mapping.getTypes(item.getType());
            if (types.contains(FieldType.VERSE_NUMBER)) {
                verse_number = item.getNumber();
            }
            if (!(types.contains(FieldType.SECTION_HEADING) || types.contains(FieldType.COMMENT))) {
                if (item.hasText()) {
                    String string = verseText(item, doc);
                    addMatches(string, criteria,
                            doc, chapter, verse, verse_number);
                }
            }
            // Checked after every token, so cancelling stops partway through a verse.
            if (isCancelled()){
                break;
            }
        }
    }

    private void searchIntroduction(SearchQuery criteria,
            Book chapter, Verse verse) {
        // strip out all markup, dropping everything up to a closing head tag
        String text = verse.getSourceText();

        // Matches opening and closing tags, with optional name="value" attributes whose names use
        // lowercase letters and hyphens.
        Matcher m = Pattern.compile("</?([A-Za-z]*(\\s+[-a-z]+=\".*?\")*)>").matcher(text);
        StringBuffer sb = new StringBuffer(text.length());

        while (m.find()) {
            m.appendReplacement(sb, "");
            if (m.group(0).equals("</head>")) {
                // With several </head> tags, only the text after the last one survives.
                sb.setLength(0);
            }
        }
        m.appendTail(sb);
        text = sb.toString();
        // A null style leaves the hit unstyled, and the verse number is "".
        addMatches(text, criteria, null, chapter, verse, "");
    }

    /**
     * Builds one SearchHit per text with at least one match and marks every match; each match also
     * increments the session's match count. Grouped queries must define three groups (before, hit,
     * after), and only group 2 is marked; otherwise the query must define group 1, which is the
     * part that gets marked.
     */
    private void addMatches(String text, SearchQuery criteria, TextStyle doc, Book chapter, Verse verse, String verse_number) {
        // remove accents; the hit is marked in the verse's own text where its letters stand at the same places
        String searched = criteria.isAccentSensitive() ? text : removeAccents(text);
        // Match offsets come from searched; when stripping changed the length they would not line
        // up with text, so the stripped text is marked instead.
        if (searched.length() != text.length()) {
            text = searched;
        }
        Matcher matcher = pattern.matcher(searched);
        StringBuffer mb = null;
        int last = 0;
        while (matcher.find()) {
            if (mb == null) {
                // Created lazily, so a text without matches yields no hit.
                mb = new StringBuffer(text.length());
            }
            String repl;
            if (criteria.isGrouped()) {
                repl = group(text, matcher, 1) + "<b><u>"
                        + group(text, matcher, 2) + "</u></b>"
                        + group(text, matcher, 3);
            } else {
                repl = "<b><u>" + group(text, matcher, 1) + "</u></b>";
            }
            // append the text before the match, then the replacement
            mb.append(text, last, matcher.start()).append(repl);
            // The whole match span is replaced by repl, so matched text outside the groups is not
            // copied.
            last = matcher.end();
            bible.getSearchState().countMatch();
        }
        if (mb != null) {
            mb.append(text.substring(last));
            String plain = mb.toString();
            if (doc != null) {
                // Styling is applied to the whole marked text and finished only when a TextStyle
                // was given; introduction hits skip it.
                plain = doc.finishStyle(doc.applyStyle(plain));
            }
            plain = trimToSentence(plain);
            // The reference combines the page code, the verse's number and the last verse-number
            // token seen.
            VerseReference ref = new VerseReference(
                    chapter.getCode(), verse.getNumber(), verse_number);
            SearchHit result = new SearchHit(ref, plain);
            listener.onResult(result);
        }
    }

    /**
     * Slices text by the group's match offsets; text is either the string that was searched or has
     * the same length.
     */
    private String group(String text, Matcher matcher, int group) {
        return text.substring(matcher.start(group), matcher.end(group));
    }

    /**
     * Returns without reporting anything when the pattern does not compile. A chapter whose
     * hasPages() is false at the start gets onChapterStart here and is reset after its verses are
     * walked.
     */
    public void search() {
        TextStyle doc = null;
        SearchQuery criteria = bible.getSearchQuery();
        if(!compileSearch(criteria)){
            return;
        }
        doc = listener.getDocument();
        // Trimming limits are fixed here, before any hit is trimmed.
        maxLength = 100;
        sentenceEnds = ".?!";
        searchBooks(criteria,  doc);
        BookCollection book = bible.getPrimaryBook();
        for (Book chapter : book.getPages()) {
            // A null result is sent before each chapter, ahead of that chapter's hits.
            listener.onResult(null);
            boolean is_temp = !chapter.hasPages();
            if (is_temp) {
                listener.onChapterStart(book, chapter);
            }

            Verse verse;
            int c = 0;
            // Cancellation is checked before each verse; a cancelled search still passes through
            // the remaining chapters, sending null results and resetting temporary chapters, but
            // searches no verses.
            while (!isCancelled() && c < chapter.getPages().size()) {
                verse = (Verse) chapter.getPages().get(c);
                listener.onVerseStart(book, chapter, verse);
                if (verse.isFixed()) {
                    searchIntroduction(criteria, chapter, verse);
                } else {
                    searchChapter(criteria, doc, chapter, verse);
                }
                c++;
            }
            if (is_temp) {
                chapter.reset();
            }
        }
    }

    /**
     * Must be called before search(); every helper reads settings, books and search state from
     * this session.
     */
    public void setBible(ReaderSession aBible) {
        bible = aBible;
    }

    public void setCancelled(boolean aValue) {
        cancelled = aValue;
    }

    /**
     * One literal substring swap parsed from the accent setting.
     */
    protected class Replacement {
        String from;
        String to;
        Replacement(String aFrom, String aTo){
            from = aFrom;
            to = aTo;
        } 
    }
}
