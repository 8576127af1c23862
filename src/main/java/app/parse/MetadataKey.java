/*
 * Maps the metadata key strings in parsed book data to enum constants, where each string may be a
 * full hyphenated name or a short abbreviation. Each constant carries both strings. A static index
 * built when the enum loads lets fromName resolve either form, and any unmatched or null string
 * falls back to UNKNOWN.
 */
package app.parse;

import app.util.StringUtils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MetadataKey {

  UNKNOWN("unknown", ""),
  A("a", ""),
  B("b", ""),
  I("i", ""),
  U("u", ""),
  ABBREV("abbrev", "v"),
  AUDIO("audio", ""),
  AUDIO_CHAPTERS("audio-chapters", ""),
  AUDIO_IMAGE_FILENAME("audio-image-filename", ""),
  AUDIO_STORY_BOOK("audio-story-book", ""),
  BACKGROUND_FILENAME("background-filename", ""),
  BOOK("book", ""),
  BOOKS("books", ""),
  BOOK_COLLECTION_NAME("book-collection-name", ""),
  BOOK_COLLECTION_ABBREV("book-collection-abbrev", ""),
  BOOK_COLLECTION_DESCRIPTION("book-collection-description", ""),
  BOOK_DETAILS ("book-details", ""),
  BOOK_DETAILS_FILENAME ("book-details-filename", "bd"),
  BOOK_TAB("book-tab", ""),
  BOOK_TABS("book-tabs", ""),
  BOOKSHELF("bookshelf", ""),
  CANON_NAME("canon-name", ""),
  CHAPTER_NUMBERS("chapter-numbers", "cn"),
  COUNT ("count", "ct"),
  COVER_FILENAME("cover-filename", ""),
  CONTENTS_FILENAME("contents-filename", ""),
  EPUB("epub", ""),
  FILE("file", ""),
  FONT_CHOICE("font-choice", ""),
  FONT_CHOICE_FAMILY("font-choice-family", ""),
  FOOTER("footer", ""),
  GROUP("group", "g"),
  IMAGE_FILENAME("image-filename", ""),
  IMAGE_MOTION("image-motion", ""),
  KEYBOARD_ID("keyboard-id", ""),
  LANGUAGE_CODE("language-code", ""),
  LAYOUT("layout", ""),
  LAYOUTS("layouts", ""),
  LAYOUT_COLLECTION("layout-collection", ""),
  LINE_HEIGHT("line-height", ""),
  MARKER("marker", ""),
  NAME("name", "n"),
  NUMERAL_SYSTEM("numeral-system", ""),
  PAGE("page", ""),
  PLAN("plan", ""),
  PORTIONS("portions", ""),
  SONG_INDEX_BY_NUMBER_FILENAME("song-index-by-number-filename", ""),
  SONG_INDEX_BY_TITLE_FILENAME("song-index-by-title-filename", ""),
  SOURCE("source", ""),
  STYLES_INFO ("styles-info", ""),
  SUB_GROUP("sub-group", "sg"),
  TAB_TYPE ("tab-type", ""),
  TEXT_DIRECTION("text-direction", ""),
  TEXT_FONT ("text-font", ""),
  TEXT_SIZE ("text-size", ""),
  TIMING_FILENAME("timing-filename", "y"),
  TITLE("title", ""),
  VERSE_MAPPING("verse-mapping", ""),
  VERSE_NUMBER_STYLE("verse-number-style", ""),
  BOOK_HISTORY("history", ""),
  BOOK_TITLE_PAGE_NAME("title-page-name", ""),
  TEXT_ENTRY("text-entry", ""),
  EPUB_TEXT("epub-text", ""),
  PLAN_TITLE("plan-title", ""),
  ELAPSED_TIME("elapsed-time", ""),
  ALTERNATE_LETTER_CASE("alternate-letter-case", ""),
  ALTERNATE_WORDS_ORDER("alternate-words-order", "");

  /**
   * Shared lookup from both names and abbreviations to constants. It is filled once in the static
   * block below, since an enum's constructors cannot touch its static fields.
   */
  private static final Map<String, MetadataKey> nameMap = new HashMap<>();
  private final String name;
  private final String abbrev;


  MetadataKey(String theName, String theAbbrev) {
    name = theName;
    abbrev = theAbbrev;
  }

  static {
    // Names and abbreviations share one map, so a string used as both would resolve to whichever
    // constant was put last; the current abbreviations do not clash with any name.
    for (MetadataKey v : EnumSet.allOf(MetadataKey.class)) {
      nameMap.put(v.getName(), v);
      if (v.hasAbbrev()) {
        nameMap.put(v.getAbbrev(), v);
      }
    }
  }

  /**
   * Looks up by the key's string, not the constant's Java name. fromName("cn") and
   * fromName("chapter-numbers") both give CHAPTER_NUMBERS, and fromName("history") gives
   * BOOK_HISTORY, while fromName("BOOK_HISTORY"), null and "xyz" give UNKNOWN rather than null.
   */
  public static MetadataKey fromName(String value) {
    MetadataKey result = null;

    if (value != null) {
      result = nameMap.get(value);
    }

    return result == null ? MetadataKey.UNKNOWN : result;
  }

  public String getAbbrev() {
    return abbrev;
  }

  public String getName() {
    return name;
  }

  public boolean hasAbbrev() {
    return StringUtils.isNotBlank(abbrev);
  }

}
