package app.book.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.VerseReference;

/**
 * How search sees and shows the text of a book: USFM text as plain text, and a typed reference
 * ("John 3", "JHN 3:16") as the verse it names.
 */
public class TextStyle {

    /** A footnote or cross reference, with its content. */
    private static final Pattern NOTE = Pattern.compile("\\\\(f|fe|x)\\s.*?\\\\\\1\\*");

    /** A character style marker, opening or closing. */
    private static final Pattern MARKER = Pattern.compile("\\\\\\+?[a-z0-9]+\\*?\\s?");

    /** A book name or code, a chapter and maybe a verse. */
    private static final Pattern REFERENCE = Pattern.compile("^(.+?)\\s+(\\d+)(?:\\s*[:.]\\s*(\\d+))?$");

    /** The plain text of a token: notes dropped, character styles kept without their markers. */
    public String render(String text) {
        // Notes are removed first so their whole content goes with them. Stripping markers first
        // would remove the \f and \f* ends and leave the note text behind.
        text = NOTE.matcher(text).replaceAll("");
        // One following space is removed with each marker, so "\wj Jesus\wj*" gives "Jesus".
        return MARKER.matcher(text).replaceAll("");
    }

    /** The text as a page shows it: runs of spaces as one. */
    public String applyStyle(String text) {
        return text.replaceAll("\\s+", " ");
    }

    /** The text of a result, without space around it. */
    public String finishStyle(String text) {
        return text.trim();
    }

    /**
     * The verses a query names, when it is a reference to a chapter of a book of the collection.
     *
     * @param query the words typed
     * @param collection the books searched
     * @param matchNames true to take book names as well as book codes
     */
    public List<VerseReference> findReferences(String query, BookCollection collection, boolean matchNames) {
        List<VerseReference> references = new ArrayList<>();
        // The query is trimmed because the pattern is anchored at both ends.
        Matcher matcher = REFERENCE.matcher(query.trim());
        if (collection != null && matcher.matches()) {
            // Locale.ROOT makes the comparison independent of the device's locale.
            String name = matcher.group(1).toLowerCase(Locale.ROOT);
            for (Book book : collection.getPages()) {
                // Several books can match, for example one by code and another by name, so the
                // list may hold more than one reference.
                if (book.getCode().toLowerCase(Locale.ROOT).equals(name) || (matchNames
                        && book.getName() != null && book.getName().toLowerCase(Locale.ROOT).equals(name))) {
                    // group(3) is null when no verse was typed, so the reference then has no
                    // verse. A chapter with more digits than an int holds throws
                    // NumberFormatException.
                    references.add(new VerseReference(book.getCode(), Integer.parseInt(matcher.group(2)),
                            matcher.group(3)));
                }
            }
        }
        return references;
    }
}
