package app.host;

import android.content.Context;

import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bible.Block;
import app.bible.Book;
import app.bible.BookCollection;
import app.bible.EntryList;
import app.bible.ReaderSession;
import app.bible.Segment;
import app.bible.Verse;
import app.config.Resource;
import app.audio.AudioSourceResolver;
import app.audio.FfmpegConverter;
import app.files.MediaFileManager;
import app.files.StoragePaths;
import app.marker.MarkerRegistry;
import app.util.StringUtils;
import markup.FieldType;
import media.MediaPathResolver;

/**
 * The app's services for its screens: the media file manager, and the loading of books.
 */
public class AppServices {

    /** A USFM marker, with the rest of its line up to the next marker that is not a character style. */
    private static final Pattern MARKER = Pattern.compile("\\\\([a-z0-9]+)(\\*?)\\s?");

    /** A line of a timing file: start, end, and a label of a verse number and a part letter. */
    private static final Pattern TIMING = Pattern.compile("^\\s*([\\d.,]+)\\t([\\d.,]+)\\t(\\d+)(\\w*)");

    private final ReaderSession session;
    private final MediaFileManager fileManager;
    private final AudioSourceResolver pathResolver;
    private final StoragePaths storagePaths = new StoragePaths();
    private final FfmpegConverter converter;

    public AppServices(Context context, ReaderSession session) {
        this.session = session;
        this.fileManager = new MediaFileManager(context, session);
        this.pathResolver = new AudioSourceResolver(context, session, fileManager);
        this.converter = new FfmpegConverter(context, session, fileManager, pathResolver);
    }

    /** Cuts and converts audio clips. */
    public FfmpegConverter getConverter() {
        return converter;
    }

    public MediaFileManager getFileManager() {
        return fileManager;
    }

    /** Finds the media files of the books' tracks. */
    public MediaPathResolver getPathResolver() {
        return pathResolver;
    }

    public StoragePaths getStoragePaths() {
        return storagePaths;
    }

    /** The asset path of a book collection's file. */
    public static String getBookPath(BookCollection collection, String fileName) {
        return "books/" + collection.getName() + "/" + fileName;
    }

    /**
     * Loads a book that has no pages yet: reads its files from the assets, makes its pages,
     * turns each page's USFM into tokens and reads its song indexes.
     */
    public void openBook(BookCollection collection, Book book) {
        // A book that already has pages is left as it is, so opening it again reads nothing twice.
        if (book.hasPages()) {
            return;
        }
        for (Resource file : book.getFileSet()) {
            StringBuilder text = fileManager.readAssetText(getBookPath(collection, file.getFileName()),
                    StringUtils.isNotBlank(file.getObfuscation()));
            // A file whose text can't be read keeps its previous title and content.
            if (text != null) {
                file.setTitle(file.getFileName());
                file.setContentType(text.toString());
            }
        }
        // The pages exist only after these two calls, so the token loop must come after them.
        book.processAll();
        book.applyPageSelection();
        for (Verse page : book.getPages()) {
            if (page.hasSourceText()) {
                readTokens(book, page, page.getSourceText());
            }
        }
        for (Block block : book.getBlocks()) {
            readTimings(collection, block);
        }
        book.setSearchEntries(readEntries(collection, book, "song-index-by-number-filename"));
        book.setExtraEntries(readEntries(collection, book, "song-index-by-title-filename"));
    }

    /**
     * Reads the timing file of a chapter's audio into its segments: one line per verse (or verse
     * part), "start-seconds TAB end-seconds TAB label" with labels such as "3" or "3a".
     */
    private void readTimings(BookCollection collection, Block block) {
        // A block that already has segments is skipped, so reading again adds no duplicate
        // segments.
        if (StringUtils.isBlank(block.getAudioFile()) || block.hasSegments()) {
            return;
        }
        List<String> lines = fileManager.readAssetLines(getBookPath(collection, block.getAudioFile()), false);
        if (lines != null) {
            for (String line : lines) {
                Matcher matcher = TIMING.matcher(line);
                // "12.5<TAB>15.0<TAB>3a" gives verse "3", part "a" and a start of 12.5 seconds.
                // Lines that don't match, such as blank lines, are skipped.
                if (matcher.find()) {
                    block.getSegments().add(new Segment(matcher.group(3), matcher.group(4),
                            StringUtils.parseSecondsToMillis(matcher.group(1))));
                }
            }
        }
    }

    private EntryList readEntries(BookCollection collection, Book book, String attribute) {
        String fileName = book.getSettings().getAttributeValue(attribute);
        // With no index file named, the result is null, and HostActivity then offers no by-title
        // menu. A named file that can't be read gives an empty list instead.
        if (StringUtils.isBlank(fileName)) {
            return null;
        }
        EntryList entries = new EntryList();
        List<String> lines = fileManager.readAssetLines(getBookPath(collection, fileName), false);
        if (lines != null) {
            entries.loadEntries(lines);
        }
        return entries;
    }

    /**
     * Splits USFM text into tokens: each paragraph-level marker starts a token holding the text up
     * to the next one (character styles stay inside that text); "\c" and "\v" take their number
     * from the first word. Header, title, introduction and comment markers go to the book.
     */
    private void readTokens(Book book, Verse page, String usfm) {
        MarkerRegistry markers = session.getSettings().getMarkers();
        String marker = null;
        int textStart = 0;
        Matcher matcher = MARKER.matcher(usfm);
        while (matcher.find()) {
            boolean inline = markers.hasFieldType(matcher.group(1), FieldType.INLINE);
            // Inline markers and end markers such as "\wj*" don't start a token; their text stays
            // in the current token's text.
            if (inline || !matcher.group(2).isEmpty()) {
                continue;
            }
            // On the first marker, the marker is still null, so any text before it is dropped.
            addToken(markers, book, page, marker, usfm.substring(textStart, matcher.start()));
            marker = matcher.group(1);
            textStart = matcher.end();
        }
        // The last token runs to the end of the text.
        addToken(markers, book, page, marker, usfm.substring(textStart));
    }

    private void addToken(MarkerRegistry markers, Book book, Verse page, String marker, String text) {
        if (marker == null) {
            return;
        }
        // "3   In\nthe" becomes "3 In the".
        text = text.replaceAll("\\s+", " ").trim();
        EnumSet<FieldType> types = markers.getTypes(marker);
        // These markers belong to the book as a whole, not to the page.
        if (marker.equals("id") || types.contains(FieldType.BOOK_HEADER) || types.contains(FieldType.COMMENT)
                || types.contains(FieldType.MAJOR_TITLE) || types.contains(FieldType.INTRODUCTION)) {
            book.addToken(page, marker, types, text);
        } else if (marker.equals("c") || marker.equals("v")) {
            // "3 In the beginning" gives number "3" and text "In the beginning"; "1" alone gives
            // number "1" and empty text. The text is trimmed, so a space is never at index 0.
            int space = text.indexOf(' ');
            String number = (space > 0 ? text.substring(0, space) : text);
            page.addToken(marker, number, space > 0 ? text.substring(space + 1) : "");
        } else {
            page.addToken(marker, "", text);
        }
    }
}
