package app.bible;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.audio.RepeatMode;
import app.core.AppDefinition;
import app.core.Config;
import app.book.render.ViewMode;
import app.theme.ColorPalette;
import app.theme.ColorSetting;
import app.theme.ThemeVariant;
import app.config.AttributeList;
import app.config.SearchQuery;
import app.config.SettingList;
import app.config.Translation;
import markup.FieldType;
import markup.FieldTypes;
import app.search.SearchState;
import app.share.ShareKey;
import app.share.ShareOption;
import app.share.ShareSettings;
import app.theme.DisplayMode;
import app.theme.PaneGroup;
import app.theme.PaneItem;
import app.theme.Session;
import app.theme.ThemeColors;
import app.util.StringResolver;
import app.util.StringUtils;
import plan.PlanList;
import settings.ItemType;
import settings.SettingItem;
import settings.SettingItemList;

public class ReaderSession extends AppDefinition {

  /**
   * Preferences and layout store for this session; reset() clears it, but the instance itself
   * lives as long as the session.
   */
  private final Session settings;
  /**
   * Collections in load order; index 0 is the default book and index 1 the second pane's fallback
   * in applyBookSelection.
   */
  private final List<BookCollection> books;
  /**
   * Upper-cased collection name to collection, filled by addBook only for collections that already
   * had a name, and emptied by reset and assignBookCodes, so lookups must fall back to scanning
   * books.
   */
  private final Map<String, BookCollection> bookIndex;
  private final History history;

  /**
   * Current chapter; setChapter swaps a locked chapter for its redirect before storing it.
   */
  private Book chapter;
  /**
   * Current section; changed through moveToSection so the repeat mode can be updated with it.
   */
  private Verse section;
  private String reference;
  private PlanList plans;
  private List<SearchHit> highlights;
  private boolean active;
  /**
   * Created lazily by getSelectedBooks and set to null by reset, so read it through the getter.
   */
  private List<BookCollection> selectedBooks;
  private SearchQuery searchQuery = null;
  private SearchState searchState = null;

  // ---------- Constructor ----------

  public ReaderSession(String settingsNamespace) {
    // reset() at the end of the constructor clears these new containers and resets settings,
    // leaving one starting state for new and reset sessions.
    settings = new Session(settingsNamespace);
    books = new ArrayList<>();
    bookIndex = new HashMap<>();
    history = new History();
    reset();
  }

  // ---------- Book Lookup ----------

  public BookCollection findBookByName(String name) {

    // A null or blank name finds nothing, and no lookup is tried.
    if (StringUtils.isNotBlank(name)) {
      // Uses the upper-cased index first, so "abc" and "ABC" hit the same entry.
      BookCollection book = bookIndex.get(name.toUpperCase());
      if (book == null) {
        // Fallback scan for collections missing from the index, e.g. named after they were added,
        // or left out after assignBookCodes cleared the index.
        for (BookCollection candidate : books) {
          if (candidate.getName().equalsIgnoreCase(name)) {
            return candidate;
          }
        }
      }
      return book;
    }
    return null;
  }


  // Later collections whose abbreviations match replace an earlier match.
  public BookCollection findBookContaining(String code) {

    // Each collection's abbreviation keys are compared exactly (case-sensitive) with the code, and
    // its name keys only while nothing has matched yet.
    BookCollection result = null;
    for (BookCollection book : books) {
      for (Translation abbreviation : book.getAbbreviations()) {
        if (abbreviation.getKey().equals(code)) {
          result = book;
          break;
        }
      }
      // Once any collection has matched, name keys of later collections are no longer checked, but
      // their abbreviations still are.
      if (result == null) {
        for (Translation name : book.getNames()) {
          if (name.getKey().equals(code)) {
            result = book;
            break;
          }
        }
      }
    }
    return result;
  }

  public BookCollection findBookOfChapter(Book chapter) {
    // A null chapter returns null without scanning; otherwise the first collection, in load order,
    // that contains the page wins.
    if (chapter != null) {
      for (BookCollection book : getBooks()) {
        if (book.containsPage(chapter)) {
          return book;
        }
      }
    }
    return null;
  }

  // ---------- History ----------

  public boolean hasHistoryEntries() {
    return getHistory().hasEntries();
  }

  // ---------- Advance Chapters ----------

  public boolean canAdvanceChapter(Book chapter) {
    // Same answer as shouldAdvanceChapter; kept as a separate entry point for callers asking about
    // capability.
    return shouldAdvanceChapter(chapter);
  }

  public boolean shouldAdvanceChapter(Book chapter) {
    // Global default, which a page can override below.
    boolean value = getSettings().isOn("audio-goto-next-chapter");
    if (chapter != null) {
      String setting = chapter.getPageSettings().getString("audio-goto-next-chapter");
      if (setting != null) {
        // Only the exact strings "yes" and "no" override; any other page value leaves the global
        // setting in force.
        if (setting.equals("yes")) {
          value = true;
        } else if (setting.equals("no")) {
          value = false;
        }
      }
    }
    return value;
  }

  // ---------- Reload Books ----------

  public void reloadBooks() {

    ViewMode viewMode;
    PaneGroup paneGroup;

    // The pane group used is the one stored for the current view mode, so changing the view mode
    // before calling this changes which books get selected.
    viewMode = getSettings().getViewMode();
    paneGroup = getSettings().getLayoutSettings().getPaneGroup(viewMode);
    applyBookSelection(paneGroup);
  }

  // ---------- Plans ----------

  public boolean hasPlans() {
    // Unlike getPlans, this never creates the list, so it stays false until plans exist and are
    // non-empty.
    return plans != null && !plans.isEmpty();
  }

  public PlanList getPlans() {
    if (plans == null) {
      plans = new PlanList();
    }
    return plans;
  }

  // ---------- Verse of the Day ----------

  private List<BookCollection> getVerseOfDayBooks() {

    List<BookCollection> books;

    // Keeps only collections whose settings enable verse-of-the-day, in load order;
    // populateSettings offers a choice only when more than one qualifies.
    books = new ArrayList<>();
    for (BookCollection book : getBooks()) {
      if (book.getSettings().isEnabled("bc-allow-verse-of-the-day")) {
        books.add(book);
      }
    }
    return books;
  }


  // ---------- Section ----------

  public boolean hasSection() {
    return section != null;
  }

  // ---------- Single Pane ----------

  private boolean disallowsSinglePane(BookCollection book) {
    // A null collection never counts as disallowing, which is why allDisallowSinglePane skips
    // nulls itself.
    return book != null && !book.getSettings().isEnabled("bc-allow-single-pane");
  }

  // ---------- Chapter ----------

  public boolean hasChapter() {
    return chapter != null;
  }

  // ---------- Book Lookup ----------

  public BookCollection findBookWithCode(String code) {

    // Returns the first collection, in load order, whose pages include the code; containsBook runs
    // the same test but returns a boolean.
    for (BookCollection book : books) {
      if (book.hasPage(code)) {
        return book;
      }
    }
    return null;
  }

  // ---------- Locked Chapters ----------

  private Book findMatchingChapter(Book chapter) {

    // Each collection is asked for a redirect of the locked chapter and the first non-null answer
    // wins; if none gives one, null is returned and setChapter stores null.
    Book result = null;
    for (BookCollection book : getBooks()) {
      result = book.findRedirect(chapter);
      if (result != null) {
        break;
      }
    }
    return result;
  }

  // ---------- Dash Escaping and Section Lookup ----------

  private String escapeDashes(String text) {
    return text
      .replace("\u2014", "&#8212;")
      .replace("\u2013", "&#8211;");
  }

  private Verse findMatchingSection(Verse section) {
    // Same first-match search as findMatchingChapter, but for a section; moveToSection may end up
    // with null when no collection maps it.
    Verse result = null;
    for (BookCollection book : getBooks()) {
      result = book.findPageFor(section);
      if (result != null) {
        break;
      }
    }
    return result;
  }

  // ---------- Book Prefix ----------

  public static String buildBookChapterPrefix(BookCollection b, Book c) {

    String result;

    // With both parts, collection "C01" and chapter code "X" give "C01-X-"; with only the
    // collection, "C01-"; otherwise an empty prefix.
    if (b != null && c != null) {
      result = b.getName() + "-" + c.getCode() + "-";
    } else if (b != null) {
      result = b.getName() + "-";
    } else {
      result = "";
    }
    return result;
  }

  // ---------- String Resources ----------

  protected static String getLocalizedString(String key) {
    return StringResolver.INSTANCE.resolve(key);
  }

  // ---------- Add Characters ----------

  private void addCharacters(String source, Set<String> target) {
    // Adds the source one char (UTF-16 unit) at a time; the Set drops repeats, so "1-1" adds "1"
    // and "-".
    int index = 0;
    while (index < source.length()) {
      int next = (index + 1);
      String letter = source.substring(index, next);
      target.add(letter);
      index = next;
    }
  }

  // ---------- Copyright ----------

  private void appendCopyright(StringBuilder sb, BookCollection book, String type) {

    AttributeList attributes = book.getBookmarks();
    String copyrightText = attributes.getAttributeValue("copyright-text");
    String copyrightAudio = attributes.getAttributeValue("copyright-audio");
    String copyrightImages = attributes.getAttributeValue("copyright-images");

    // "all" joins text, audio and images notices, putting a blank line before each one when the
    // builder already holds anything, including output from earlier collections.
    if (type.equals("all")) {
      if (StringUtils.isNotBlank(copyrightText)) {
        if (sb.length() > 0) {
          sb.append("\n\n");
        }
        sb.append(copyrightText);
      }
      if (StringUtils.isNotBlank(copyrightAudio)) {
        if (sb.length() > 0) {
          sb.append("\n\n");
        }
        sb.append(copyrightAudio);
      }
      if (StringUtils.isNotBlank(copyrightImages)) {
        if (sb.length() > 0) {
          sb.append("\n\n");
        }
        sb.append(copyrightImages);
      }
    } else if (type.equals("text")) {
      if (StringUtils.isNotBlank(copyrightText)) {
        sb.append(copyrightText);
      }
    } else if (type.equals("audio")) {
      if (StringUtils.isNotBlank(copyrightAudio)) {
        sb.append(copyrightAudio);
      }
    } else if (type.equals("images")) {
      if (StringUtils.isNotBlank(copyrightImages)) {
        sb.append(copyrightImages);
      }
    }
  }

  // ---------- Pane Balancing ----------

  private boolean hasDuplicateBooks(BookCollection[] books) {

    boolean hasDupes = false;

    // Each entry is counted against the whole array, which is quadratic but the arrays are
    // pane-sized.
    for (BookCollection bi : books) {
      int count = countOccurrences(books, bi);
      if (count > 1) {
        hasDupes = true;
        break;
      }
    }
    return hasDupes;
  }

  private int countOccurrences(BookCollection[] books, BookCollection target) {

    int count = 0;
    for (BookCollection bi : books) {
      // Compares by reference, so two null entries also count as a repeat.
      if (target == bi) {
        count++;
      }
    }
    return count;
  }

  // True when every non-null entry disallows single-pane display.
  private boolean allDisallowSinglePane(BookCollection[] books) {

    // Starts true, so an array that is empty or all null also reports true.
    boolean allDisallow = true;

    for (BookCollection bi : books) {
      if (bi != null) {
        // Once one non-null entry allows single pane, allDisallow stays false for the rest of the
        // loop.
        if (allDisallow && disallowsSinglePane(bi)) {
          allDisallow = true;
        } else {
          allDisallow = false;
        }
      }
    }
    return allDisallow;
  }

  // ---------- Getters/Setters ----------

  @Override
  public Config getSettingsStore() {
    return settings;
  }

  public Session getSettings() {
    return settings;
  }

  public BookCollection getDefaultBook() {
    // An empty session has no default book and returns null instead of throwing.
    return (books.size() > 0) ? books.get(0) : null;
  }

  public boolean isFirstBookReady() {
    // Also requires the first collection to have at least one page.
    return (getDefaultBook() != null && getDefaultBook().hasPages());
  }

  public List<BookCollection> getBooks() {
    return books;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getReference() {
    return reference;
  }

  public boolean hasReference() {
    // reset() sets the reference to "", which counts as no reference here.
    return StringUtils.isNotBlank(reference);
  }

  public List<SearchHit> getHighlights() {
    return highlights;
  }

  public void setSearchQuery(SearchQuery searchQuery) {
    this.searchQuery = searchQuery;
  }

  public SearchQuery getSearchQuery() {
    return searchQuery;
  }

  public List<BookCollection> getSelectedBooks() {
    if (selectedBooks == null) {
      selectedBooks = new ArrayList<>();
    }
    return selectedBooks;
  }

  public History getHistory() {
    return history;
  }

  /**
   * The new collection is indexed only if it already has a name; unnamed ones get a code later
   * from assignBookCodes.
   */
  public BookCollection addBook(String id) {
    BookCollection book = new BookCollection(id);
    books.add(book);
    if (book.hasName()) {
      // The key is upper-cased to match the lookup in findBookByName.
      bookIndex.put(book.getName().toUpperCase(), book);
    }
    return book;
  }

  public Location locateChapterPosition(BookCollection book, Book chapter, Verse section, int pageNumber) {

    Topic topic;

    // A pageNumber of 0 means keep the given chapter and section; otherwise it is a 1-based
    // position within the chapter's topic.
    if (pageNumber != 0) {
      topic = book.getTopicOf(chapter);
      if (topic != null) {
        // Example: pageNumber 2 with a three-chapter topic picks topic.get(1); with pageNumber 4
        // the chapter and section are left unchanged.
        if (topic.size() >= pageNumber) {
          chapter = topic.get(pageNumber - 1);
          // A numbered section maps to the section with the same number in the new chapter; a
          // fixed (intro) section or null maps to the new chapter's intro page.
          if (section != null && !section.isFixed()) {
            section = chapter.findPage(section.getNumber());
          } else {
            section = chapter.getIntroPage();
          }
          if (section == null) {
            // If no matching or intro page exists, a single-page chapter falls back to that page;
            // otherwise the section stays null.
            if (chapter.getPages().size() == 1) {
              section = chapter.getFirstPage();
            }
          }
        }
      }
    }
    return new Location(chapter, section);
  }

  public boolean hasAnyAnnotatedChapter() {

    boolean any = false;

    // Stops at the first chapter reporting isBloomPlayer, and both loops are left through the
    // flag.
    for (BookCollection book : books) {
      for (Book chapter : book.getPages()) {
        if (chapter.isBloomPlayer()) {
          any = true;
          break;
        }
      }
      if (any) {
        break;
      }
    }
    return any;
  }

  @Override
  protected boolean hasPendingChanges() {
    // Any such chapter counts as a pending change, on top of whatever the parent class reports.
    return super.hasPendingChanges() || (hasAnyAnnotatedChapter());
  }

  public void setChapter(Book chapter) {
    // Locked chapters are swapped for a redirect before being stored, so getChapter may return a
    // different object than was passed, or null.
    if (chapter != null && chapter.isLocked()) {
      chapter = findMatchingChapter(chapter);
    }
    this.chapter = chapter;
  }

  public void setTabIndex(int tab, int index) {
    // Each tab's index is persisted under its own key, e.g. tab 1 under "tab-index1"; getTabIndex
    // reads it back with 0 as default.
    getSettings().getPrefs().putInt("tab-index" + tab, index);
  }

  public int getTabIndex(int tab) {
    return getSettings().getPrefs().getInt("tab-index" + tab, 0);
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public Book getChapter() {
    return chapter;
  }

  public BookCollection getPrimaryBook() {
    // Falls back to the default book when nothing is selected, so it is null only when no
    // collections are loaded.
    return (!getSelectedBooks().isEmpty()) ? getSelectedBooks().get(0) : getDefaultBook();
  }

  public void moveToSection(Verse section) {
    // Reference comparison; passing the current section again does nothing, including no
    // repeat-mode update.
    if (section != this.section) {
      // The lookup for a section from another chapter runs only when either of the first two tabs
      // is past index 0.
      if (getTabIndex(0) > 0 || getTabIndex(1) > 0) {
        Book chapter = getChapter();
        // A section outside the current chapter that isn't its intro page is replaced by whatever
        // collection maps it, which can be null.
        if (chapter != null && section != null && !chapter.getPages().contains(section)) {
          if (section != chapter.getIntroPage()) {
            section = findMatchingSection(section);
          }
        }
      }
      Session settings = getSettings();
      RepeatMode repeatMode = RepeatMode.fromValue(settings.getPrefs().getString("repeat-mode", null));
      // Only these two modes are recomputed; any other stored repeat mode is kept.
      if (repeatMode == RepeatMode.REPEAT_SELECTION ||
          repeatMode == RepeatMode.REPEAT_OFF_CONTINUE_TO_NEXT_PAGE) {
        // Computed from the new section before this.section is assigned, so getRepeatMode sees the
        // target section rather than the old one.
        settings.setRepeatMode(getRepeatMode(getChapter(), section));
      }
      this.section = section;
    }
  }

  public boolean getActive() {
    return active;
  }

  @Override
  protected void populateSettings(SettingItemList settingsList) {

    SettingList settings;
    Session settingsHolder;
    SettingItem item;
    boolean portraitMode;
    boolean hasVerseNumbers;

    settingsHolder = getSettings();
    settings = settingsHolder.getPreferences();
    portraitMode = settingsHolder.isNormalMode();
    // The list is cleared first, so each call rebuilds it from scratch, and items appear in the
    // order of the add calls below.
    settingsList.clear();
    hasVerseNumbers = hasVerseNumbers();

    // Each item is gated by its own "settings-..." switch, plus display-mode and feature checks
    // that hide options the content can't use.
    if (settings.isEnabled("settings-verse-numbers") && portraitMode && hasVerseNumbers) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Verse_Numbers");
      item.setPlaceholder("verse-numbers");
      item.setEnabled(settings.isEnabled("show-verse-numbers"));
    }
    if (settings.isEnabled("settings-verse-layout") && portraitMode && hasVerseNumbers) {
      item = settingsList.addItem(ItemType.LIST);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Verse_Layout");
      item.setPlaceholder("verse-layout");
      // Label keys and value keys are parallel arrays: the label at index i is shown for the value
      // at the same index.
      item.setSelected(settings.getString("verse-layout"));
      final String[] labelKeys = new String[] {
        "Settings_Verse_Layout_Paragraphs",
        "Settings_Verse_Layout_One_Per_Line" };
      final String[] valueKeys = new String[] {
        "paragraphs",
        "one-per-line" };
      item.setValues(labelKeys);
      item.setKeys(valueKeys);
    }
    if (settings.isEnabled("settings-show-border") && settingsHolder.supportsBorder()) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Show_Border");
      item.setTooltip("Settings_Show_Border_Summary");
      item.setPlaceholder("border-enabled");
      // Unlike the other checkboxes, the border state comes from stored prefs with a default of
      // true, not from the settings list.
      item.setEnabled(settingsHolder.getPrefs().getBoolean("border-enabled", true));
    }
    if (settings.isEnabled("settings-red-letters") && settings.isEnabled("wj-enabled") && portraitMode) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Red_Letters");
      item.setTooltip("Settings_Red_Letters_Summary");
      item.setPlaceholder("red-letters");
      item.setEnabled(settings.isEnabled("show-red-letters"));
    }
    if (settings.isEnabled("settings-glossary-links") && portraitMode && hasGlossaryBooks()) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Glossary_Words");
      item.setPlaceholder("glossary-words");
      item.setEnabled(settings.isEnabled("show-glossary-words"));
    }
    if (settings.isEnabled("settings-display-images-in-bible-text") &&
      portraitMode && settingsHolder.supportsImages()) {
      item = settingsList.addItem(ItemType.LIST);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Display_Images_In_Bible_Text");

      item.setPlaceholder("display-images-in-bible-text");
      // Falls back to DisplayMode.NORMAL's value when nothing is stored, keeping the selection
      // within the listed keys.
      item.setSelected(settings.getStringOrDefault("display-images-in-bible-text", DisplayMode.NORMAL.getValue()));
      final String[] labelKeys = new String[] {
        "Settings_Display_Images_Normal",
        "Settings_Display_Images_Hidden" };
      final String[] valueKeys = new String[] {
        "normal",
        "hidden" };
      item.setValues(labelKeys);
      item.setKeys(valueKeys);
    }
    if (settings.isEnabled("settings-display-videos-in-bible-text") &&
      portraitMode && hasVideos()) {
      item = settingsList.addItem(ItemType.LIST);
      item.setTitle("Settings_Category_Text_Display");
      item.setSummary("Settings_Display_Videos_In_Bible_Text");
      item.setPlaceholder("display-videos-in-bible-text");
      item.setSelected(settings.getStringOrDefault("display-videos-in-bible-text", DisplayMode.NORMAL.getValue()));
      final String[] labelKeys = new String[] {
        "Settings_Display_Videos_Normal",
        "Settings_Display_Videos_Hidden" };
      final String[] valueKeys = new String[] {
        "normal",
        "hidden" };
      item.setValues(labelKeys);
      item.setKeys(valueKeys);
    }
    if (settings.isEnabled("settings-audio-highlight-phrase") && settingsHolder.hasFeature("has-sync-audio")) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Audio");
      item.setSummary("Settings_Audio_Highlight_Phrase");
      item.setTooltip("Settings_Audio_Highlight_Phrase_Summary");
      item.setPlaceholder("audio-highlight-phrase");
      item.setEnabled(settings.isEnabled("audio-highlight-phrase"));
    }
    if (settings.isEnabled("settings-audio-speed") && settingsHolder.hasFeature("has-audio")) {
      item = settingsList.addItem(ItemType.LIST);
      item.setTitle("Settings_Category_Audio");
      item.setSummary("Settings_Audio_Speed");
      item.setPlaceholder("audio-speed");
      // The selection is always "1.0" here, whatever speed was used before.
      item.setSelected("1.0");
      final String[] labelKeys = new String[] {
        "0.4x", "0.6x", "0.7x", "0.8x", "Settings_Audio_Speed_Normal",
        "1.2x", "1.4x", "1.6x" };
      final String[] valueKeys = new String[] {
        "0.4", "0.6", "0.7", "0.8",
        "1.0", "1.2", "1.4", "1.6" };
      item.setValues(labelKeys);
      item.setKeys(valueKeys);
    }

    // These helpers add their items at this point, between the audio items above and the
    // notification items below.
    addTextSettings(settingsList, settings);
    addAudioSettings(settingsList, settings);

    if (settings.isEnabled("settings-verse-of-the-day") && portraitMode && hasVerseNumbers) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Notifications");
      item.setSummary("Settings_Verse_Of_The_Day");
      item.setPlaceholder("verse-of-the-day");
      item.setEnabled(settings.isEnabled("verse-of-the-day-default"));
    }
    if (settings.isEnabled("settings-verse-of-the-day-time") && portraitMode && hasVerseNumbers) {
      item = settingsList.addItem(ItemType.TIME);
      item.setTitle("Settings_Category_Notifications");
      item.setSummary("Settings_Verse_Of_The_Day_Time");
      item.setPlaceholder("verse-of-the-day-time");
      item.setSelected(settings.getString("verse-of-the-day-time"));
    }
    if (settings.isEnabled("settings-verse-of-the-day-book-collection") && portraitMode && hasVerseNumbers) {
      List<BookCollection> verseBooks = getVerseOfDayBooks();
      // A choice is offered only when two or more collections allow verse of the day; with one or
      // none the item is left out.
      if (verseBooks.size() > 1) {
        item = settingsList.addItem(ItemType.LIST);
        item.setTitle("Settings_Category_Notifications");
        item.setSummary("Settings_Verse_Of_The_Day_Book_Collection");
        item.setPlaceholder("verse-of-the-day-book-collection");
        String bookCode = settings.getString("verse-of-the-day-book-collection");
        // A blank stored value selects the default book's name, which assumes at least one
        // collection is loaded.
        item.setSelected(StringUtils.isBlank(bookCode) ? getDefaultBook().getName() : bookCode);
        final String[] labelKeys = new String[verseBooks.size()];
        final String[] valueKeys = new String[verseBooks.size()];
        int index = 0;
        for (BookCollection book : verseBooks) {
          // Labels are each collection's name text in the resolver's current language, and values
          // are the collection names used for lookup.
          labelKeys[index] = book.getNames().getTextOrDefault(StringResolver.INSTANCE.getLanguage());
          valueKeys[index] = book.getName();
          index++;
        }
        item.setValues(labelKeys);
        item.setKeys(valueKeys);
      }
    }
    if (settings.isEnabled("settings-daily-reminder")) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Notifications");
      item.setSummary("Settings_Daily_Reminder");
      item.setPlaceholder("daily-reminder");
      item.setEnabled(settings.isEnabled("daily-reminder-default"));
    }
    if (settings.isEnabled("settings-daily-reminder-time")) {
      item = settingsList.addItem(ItemType.TIME);
      item.setTitle("Settings_Category_Notifications");
      item.setSummary("Settings_Daily_Reminder_Time");
      item.setPlaceholder("daily-reminder-time");
      item.setSelected(settings.getString("daily-reminder-time"));
    }
    if (settings.isEnabled("settings-book-selection") && portraitMode && settingsHolder.hasFeature("has-multiple-books")) {
      item = settingsList.addItem(ItemType.LIST);
      item.setTitle("Settings_Category_Navigation");
      item.setSummary("Settings_Book_Selection");
      item.setPlaceholder("book-selection");
      item.setSelected(settings.getString("book-select"));
      final String[] labelKeys = new String[] {
        "Settings_Book_Selection_List", "Settings_Book_Selection_Grid" };
      final String[] valueKeys = new String[] {
        "list", "grid" };
      item.setValues(labelKeys);
      item.setKeys(valueKeys);
    }
    if (settings.isEnabled("settings-verse-selection") && portraitMode && hasVerseNumbers) {
      item = settingsList.addItem(ItemType.CHECKBOX);
      item.setTitle("Settings_Category_Navigation");
      item.setSummary("Settings_Verse_Selection");
      item.setPlaceholder("verse-selection");
      item.setEnabled(settings.isEnabled("show-verse-selector"));
    }

    addNavigationSettings(settingsList, settings);
    addHistorySettings(settingsList, settings);
    addSearchSettings(settingsList, settings);
    addBookSettings(settingsList, settings);
  }

  public void resetHighlights() {
    // Clears search state as well, so the next getSearchState call starts a fresh one.
    highlights = new ArrayList<>();
    searchState = null;
  }

  public boolean hasHighlights() {
    // False both before any highlights exist and after resetHighlights.
    return highlights != null && !highlights.isEmpty();
  }

  // Adds a palette color for every language not yet in the palette, one shade per theme variant.
  public void assignLanguageColors() {

    Session settings;
    ColorPalette palette;

    // The palette is shared across collections, so a language used by several collections gets one
    // color.
    for (BookCollection book : getBooks()) {
      List<String> langs = book.getLanguages();
      settings = getSettings();
      palette = settings.getColorPalette();
      for (String lang : langs) {
        if (!getSettings().getColorPalette().hasColor(lang)) {
          ColorSetting colorSetting = palette.addSetting(lang);
          // The new setting is the last palette entry, so its position sets the shade; if the
          // palette held two colors, the new one gets shade index 2.
          int index = (palette.size() - 1);
          for (ThemeVariant variant : getSettings().getThemeVariants()) {
            String shadeValue = ThemeColors.getShadeColor(
              getSettings().getThemeName(),
              variant.getName(), index);
            colorSetting.setValue(variant.getName(), shadeValue);
          }
        }
      }
    }
  }

  public void applyBookSelection(PaneGroup paneGroup) {

    List<BookCollection> selection;
    BookCollection book;
    int booksTotal;

    // The selection list is reused and cleared in place, so callers holding getSelectedBooks see
    // the new contents.
    selection = getSelectedBooks();
    booksTotal = getBooks().size();
    selection.clear();
    for (PaneItem item : paneGroup.getItems()) {
      // Pane items whose codes match no collection are dropped.
      book = findBookByName(item.getCode());
      if (book != null) {
        selection.add(book);
      }
    }
    // With no usable pane items, the first loaded collection is selected so a primary book always
    // exists when any are loaded.
    if (selection.isEmpty() && booksTotal > 0) {
      selection.add(getBooks().get(0));
    }
    // Any mode other than single pane needs two books; with one selected and at least two loaded,
    // the second loaded collection is added.
    if (paneGroup.getMode() != ViewMode.SINGLE_PANE && selection.size() < 2) {
      if (booksTotal > 1) {
        selection.add(getBooks().get(1));
      }
    }
    // Pages are refreshed after every selection change.
    refreshChapters();
  }

  public void refreshChapters() {

    for (BookCollection book : getBooks()) {
      // Each page is refreshed, plus every page of its topic, so topic siblings are covered even
      // if not listed directly.
      for (Book c : book.getPages()) {
        c.refreshPages();
        Topic topic = book.getTopicOf(c);
        if (topic != null) {
          for (Book bc : topic) {
            bc.refreshPages();
          }
        }
      }
    }
  }

  public void assignBookCodes() {

    // The counter advances for every collection, named or not, so an unnamed third collection
    // starts its search at "C03".
    int index = 0;
    String key;

    for (BookCollection book : books) {

      index++;
      // Named collections keep their names; only unnamed ones get a generated code.
      if (!book.hasName()) {

        String serial = StringUtils.zeroPadInt(index, 2);

        do {
          key = "C" + serial;
          // Tries increasing serials until one is unused, e.g. if "C01" is taken it moves on to
          // "C02"; the shared counter then continues from there.
          if (!containsBookCode(key)) {
            break;
          } else {
            index++;
            serial = StringUtils.zeroPadInt(index, 2);
          }
        } while (true);

        book.setName(key);
        // After a rename the index is emptied, and findBookByName relies on its linear scan from
        // then on.
        bookIndex.clear();
      }
    }
  }

  public boolean containsBookCode(String code) {
    // A blank code never matches; otherwise the comparison ignores case.
    if (StringUtils.isNotBlank(code)) {
      for (BookCollection book : books) {
        if (book.getName().equalsIgnoreCase(code)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean containsBook(String code) {

    boolean result = false;


    for (BookCollection book : getBooks()) {
      if (book.hasPage(code)) {
        result = true;
        break;
      }
    }
    return result;
  }

  public boolean hasBooks() {
    return !books.isEmpty();
  }

  public boolean hasVerseNumbers() {
    return getSettings().hasFeature("has-verse-numbers");
  }

  public boolean hasBookWithCode(String code) {
    // Uses the same name lookup as findBookByName, so it is case-insensitive and blank codes give
    // false.
    return findBookByName(code) != null;
  }

  public BookCollection getBookByCode(String book) {
    return findBookByName(book);
  }

  public boolean hasGlossaryBooks() {

    boolean any = false;

    for (BookCollection book : getBooks()) {
      if (book.hasGlossary()) {
        any = true;
        break;
      }
    }
    return any;
  }

  public void showSinglePane(BookCollection book) {
    Session settings = getSettings();
    ViewMode viewMode = ViewMode.SINGLE_PANE;
    // Switches the stored view mode first, so the single-pane group is the one edited and applied.
    settings.setViewMode(viewMode);
    PaneGroup paneGroup = getSettings().getLayoutSettings().getPaneGroup(viewMode);
    // The single-pane group is cut down to this one collection's name before the selection is
    // rebuilt from it.
    paneGroup.getItems().clear();
    paneGroup.getItems().addItem(book.getName());
    applyBookSelection(paneGroup);
  }

  public Style lookupStyle(String key, Book chapter) {

    Style attrs;

    // Chapter-level styles win; when the chapter has none, or no entry for the key, the media
    // defaults are used.
    attrs = (chapter != null && chapter.hasStyles()) ? chapter.getStyles().find(key) : null;
    if (attrs == null) {
      attrs = getMediaDefaults().find(key);
    }
    return attrs;
  }

  public String buildBranchLink(VerseReference ref) {
    ShareSettings links = getSettings().getBranchLinks();
    // Returns "" when links are disabled, the reference is invalid or blank, or no domain is
    // configured.
    String domain = "";
    if (links.isEnabled()) {
      if (ref != null && ref.isValid()) {
        String refStr = ref.getRef();
        if (StringUtils.isNotBlank(refStr)) {
          ShareOption linkOption = links.getOptions().get(ShareKey.BRANCH_LINK_DOMAIN);
          if (linkOption != null) {
            domain = linkOption.getValue();
          }
          if (StringUtils.isNotBlank(domain)) {
            // Pipes in the reference become slashes, so a ref "A|B" yields "domain?ref=A/B".
            domain += "?ref=" + refStr.replace("|", "/");
          }
        }
      }
    }
    return domain;
  }

  // ---------- Reset ----------

  @Override
  public void reset() {
    // Parent state is reset first, then settings and collections; highlights and search state are
    // left for resetHighlights.
    super.reset();
    settings.reset();
    books.clear();
    bookIndex.clear();
    chapter = null;
    section = null;
    reference = "";
    selectedBooks = null;
    active = false;
    searchQuery = null;
    // The plan list object is kept and emptied, so references from getPlans stay valid.
    if (plans != null) {
      plans.clear();
    }
  }

  public boolean showBorder(Book chapter, Verse section) {
    boolean shown = getDefaultBorder();
    if (chapter != null) {
      // Intro (fixed) sections read "show-border-intro"; other sections, or none, read
      // "show-border".
      String key = ((section != null && section.isFixed())) ? "show-border-intro" : "show-border";
      String val = chapter.getPageSettings().getString(key);
      if (StringUtils.isNotBlank(val)) {
        // "yes"/"true" and "no"/"false" override the default; any other non-blank value leaves it
        // unchanged.
        if (val.equals("yes") || val.equals("true")) {
          shown = true;
        } else if (val.equals("no") || val.equals("false")) {
          shown = false;
        }
      }
    }
    return shown;
  }

  public boolean rebalance(BookCollection[] books, int selectedIndex) {

    boolean shouldRebalance;
    BookCollection current;
    List<Integer> openIndexes;
    List<BookCollection> foundBooks;
    List<BookCollection> usedBooks;
    int index2;
    boolean shifted;

    shifted = false;
    // The selected slot stays fixed; the other slots may be reassigned.
    current = books[selectedIndex];
    // Rebalancing runs only when the selected slot is filled and either a collection shows twice
    // or no filled slot allows single pane.
    shouldRebalance = current != null && (hasDuplicateBooks(books) || allDisallowSinglePane(books));
    if (shouldRebalance) {
      openIndexes = new ArrayList<>();
      index2 = 0;
      for (BookCollection bi : books) {
        // Collects every slot index except the selected one, in order.
        if (index2 != selectedIndex) {
          openIndexes.add(index2);
        }
        index2++;
      }
      foundBooks = getBooks();
      usedBooks = new ArrayList<>();
      usedBooks.add(current);
      for (Integer openIndex : openIndexes) {
        // Empty slots stay empty; only filled slots are swapped.
        if (books[openIndex] != null) {
          for (BookCollection bi : foundBooks) {
            // Tries unused collections in load order, keeping the first one that leaves some slot
            // allowing single pane; the return value is true if any slot was swapped.
            if (!usedBooks.contains(bi)) {
              books[openIndex] = bi;
              if (!allDisallowSinglePane(books)) {
                usedBooks.add(bi);
                shifted = true;
                break;
              }
            }
          }
        }
      }
    }
    return shifted;
  }


  public TokenList getVersesInRange(Verse verse, int startNumber, int endNumber) {

    TokenList v;
    Token last;
    int vNum;

    v = new TokenList();
    last = null;
    // Starts at 1, so tokens before the first verse marker count as verse 1 and are included when
    // the range starts at 1.
    vNum = 1;
    for (Token token : verse.getTokens()) {
      if (token.getType().equals("v")) {
        // Verse tokens update the running number; a non-numeric result makes parseInt throw
        // NumberFormatException.
        vNum = Integer.parseInt(StringUtils.extractNumberAt(token.getNumber(), 0));
      }
      // Range bounds are inclusive: for 3 to 4, tokens from the verse-3 marker through the text
      // before the verse-5 marker are kept.
      if (vNum >= startNumber && vNum <= endNumber) {
        // Before the first kept token, an empty preceding token is pulled in when its marker is a
        // paragraph, poetry or list type, so the range keeps its block formatting.
        if (last != null && v.size() == 0 && !last.hasText()) {
          String fontType = getSettings().getMarkers().get(last.getType());
          AbstractCollection<FieldType> fieldType = FieldTypes.setOf(fontType);
          if (fieldType.contains(FieldType.PARAGRAPH) || fieldType.contains(FieldType.POETRY) || fieldType.contains(FieldType.LIST)) {
            v.add(last);
          }
        }
        v.add(token);
      }
      last = token;
    }
    return v;
  }

  public String resolveSetting(BookCollection book, Book chapter, String attr) {

    String value;
    SettingList settings;

    // Precedence is page, then collection, then global preferences; only a level that defines the
    // setting is used.
    if (chapter != null && chapter.getPageSettings().hasSetting(attr)) {
      settings = chapter.getPageSettings();
    } else if (book != null && book.getSettings().hasSetting(attr)) {
      settings = book.getSettings();
    } else {
      settings = getSettings().getPreferences();
    }
    value = settings.getString(attr);
    return value;
  }

  // ---------- Current Chapter ----------

  public Book getCurrentChapter() {
    BookCollection book = getPrimaryBook();
    // The first page of the primary book, not the current chapter; null when no collections are
    // loaded.
    return (book != null) ? book.getFirstPage() : null;
  }

  public String formatReference(BookCollection book, VerseReference ref) {

    boolean isRTL;
    String name;
    String chapterStr;
    String verseStr;
    Book chapterInstance;
    String separator;

    if (book != null) {

      chapterInstance = book.getPage(ref.getBookId());
      // Falls back to the raw book id when the collection has no page for it.
      name = (chapterInstance != null) ? chapterInstance.getName() : ref.getBookId();
      // Right-to-left handling applies only when the name has no letters (checked by
      // containsLetter), and then right-to-left marks (U+200F) keep numbers and separators in
      // order.
      isRTL = (book.isRightToLeft() && !StringUtils.containsLetter(name));
      separator = book.getSettings().getString("ref-chapter-verse-separator");
      // A blank separator defaults to ":".
      if (StringUtils.isBlank(separator)) {
        separator = ":";
      }

      // A positive chapter appends its styled number; chapter 0 appends the localized introduction
      // title; a negative chapter appends nothing.
      if (ref.getChapterNumber() > 0) {
        chapterStr = book.getStyleValue(chapterInstance, Integer.toString(ref.getChapterNumber()));
        if (isRTL) {
          name = " " + name;
        }
        name += " " + chapterStr;
      } else if (ref.getChapterNumber() == 0) {
        chapterStr = getLocalizedString("Chapter_Introduction_Title");
        name += " " + chapterStr;
      }
      // Example, not right-to-left and with styling leaving numbers unchanged: page "John",
      // chapter 3, verse "16" gives "John 3:16".
      if (ref.hasVerse()) {
        verseStr = book.getStyleValue(chapterInstance, ref.getVerse());
        if (StringUtils.isNotBlank(verseStr)) {
          if (isRTL) {
            verseStr = verseStr.replace("-", "\u200F-");
            name += "\u200F";
          }
          name += separator;
          name += verseStr;
        }
      }
      // A range appends the separator (default "-", dashes as entities) and the end chapter, plus
      // the end verse when positive, so the example becomes "John 3:16-4:2".
      if (ref.hasRange()) {
        String rangeSeparator = book.getSettings().getString("ref-chapter-range-separator");
        name += escapeDashes(StringUtils.isBlank(rangeSeparator) ? "-" : rangeSeparator);
        verseStr = book.getStyleValue(chapterInstance, Integer.toString(ref.getEndChapter()));
        name += verseStr;
        if (ref.getEndVerse() > 0) {
          if (isRTL) {
            name += "\u200F";
          }
          name += separator;
          verseStr = book.getStyleValue(chapterInstance, Integer.toString(ref.getEndVerse()));
          name += verseStr;
        }
      }
    } else {
      name = "";
    }
    return name;
  }

  public boolean isLastSection(Book chapter, Verse section) {

    List<Verse> sections;


    sections = getSectionsOf(chapter);
    // Null or empty section lists give false; otherwise the section must be the same object as the
    // last cached section.
    return (sections != null && !sections.isEmpty() && section == sections.get(sections.size() - 1));
  }

  public RepeatMode getRepeatMode(Book chapter, Verse section) {

    RepeatMode repeatMode;

    // At the last section with swiping between books on, the book-level setting decides whether
    // audio continues; otherwise the chapter-level rule from shouldAdvanceChapter does.
    if (isLastSection(chapter, section) && getSettings().isOn("book-swipe-between-books")) {
      repeatMode = getSettings().isOn("audio-goto-next-book") ?
        RepeatMode.REPEAT_OFF_CONTINUE_TO_NEXT_PAGE :
        RepeatMode.REPEAT_OFF_STOP_AT_END_OF_PAGE;
    } else {
      repeatMode = shouldAdvanceChapter(chapter) ?
        RepeatMode.REPEAT_OFF_CONTINUE_TO_NEXT_PAGE :
        RepeatMode.REPEAT_OFF_STOP_AT_END_OF_PAGE;
    }
    return repeatMode;
  }

  public boolean isFullyLoaded() {

    boolean any = false;
    boolean all = true;

    for (BookCollection book : books) {
      for (Book chapter : book.getPages()) {
        // Any page seen sets the flag, so a session with no pages returns false.
        any = true;
        if (!chapter.isBloomPlayer()) {
          all = false;
          break;
        }
      }
      if (!all) {
        break;
      }
    }
    return (any && all);
  }

  public Location nextSection(BookCollection book, Book chapter, Verse verse) {

    List<Verse> verses;
    Location nextRef;
    int verseIndex;
    Book nextChapter;

    nextRef = null;
    // A null verse returns null at once, without moving to another chapter.
    if (verse != null) {
      verses = getSectionsOf(chapter);
      if (verses != null) {
        // From an intro (fixed) section the next is the first listed section, or null if the list
        // is empty.
        if (verse.isFixed()) {
          // sub chapter introduction
          verse = (verses.isEmpty()) ? null : verses.get(0);
        } else {
          // sub chapter verse
          verseIndex = verses.indexOf(verse);
          // A verse not in the list has index -1 and so moves to the first section; the last
          // section gives null, which falls through to the next chapter.
          verse = (verseIndex < (verses.size() - 1)) ? verses.get(verseIndex + 1) : null;
        }
        if (verse != null) {
          nextRef = new Location(book, chapter, verse);
        }
      }
      if (nextRef == null) {
        nextChapter = book.getNextPage(chapter);
        if (nextChapter != null) {
          // Loads the next chapter's sections before reading its leading page, so the section
          // cache is filled for later navigation.
          loadSections(nextChapter);
          verse = nextChapter.getLeadingPage();
          nextRef = new Location(book, nextChapter, verse);
        }
      }
    }
    return nextRef;
  }

  public Location previousSection(BookCollection book, Book chapter, Verse verse) {

    List<Verse> verses;
    Location nextRef;
    int verseIndex;
    Book nextChapter;

    nextRef = null;
    if (verse != null) {
      // An intro section has nothing before it in its chapter, so it goes straight to the previous
      // chapter.
      if (!verse.isFixed()) {
        verses = getSectionsOf(chapter);
        if (verses != null) {
          verseIndex = verses.indexOf(verse);
          // From the first section, or one not found, the chapter's intro is next if it has one;
          // otherwise the previous chapter is used.
          if (verseIndex > 0) {
            verse = verses.get(verseIndex - 1);
            nextRef = new Location(book, chapter, verse);
          } else {
            if (chapter.hasIntroduction()) {
              verse = chapter.getIntroPage();
              nextRef = new Location(book, chapter, verse);
            }
          }
        }
      }
      if (nextRef == null) {
        nextChapter = book.getPreviousPage(chapter);
        if (nextChapter != null) {
          loadSections(nextChapter);
          // Lands on the previous chapter's final page, after loading its section cache.
          verse = nextChapter.getFinalPage();
          nextRef = new Location(book, nextChapter, verse);
        }
      }
    }
    return nextRef;
  }

  public List<Verse> loadSections(Book chapter) {

    List<Verse> sections;

    sections = null;
    if (chapter != null) {
      // With "hide-empty-chapters" on, only visible pages are cached; toggling the setting affects
      // chapters only when they are loaded again.
      if (getSettings().isOn("hide-empty-chapters")) {
        sections = chapter.getVisiblePages();
      } else {
        sections = chapter.getPages();
      }
      // Stores the list on the chapter, which getSectionsOf, isLastSection and navigation read
      // afterwards.
      chapter.setSortedPages(sections);
    }
    return sections;
  }

  public String buildShareUrl(String page, BookCollection book, Book chapter) {

    String prefix;
    String basePath;

    // The book-chapter prefix is added only when the page file belongs to the chapter's file set.
    if (chapter != null && chapter.getFileSet().containsFileName(page)) {
      prefix = buildBookChapterPrefix(book, chapter);
    } else {
      prefix = "";
    }
    basePath = getBasePath();
    // Example: base path "share", collection "C01", chapter code "X", page "p.html" gives
    // "share/C01-X-p.html"; a blank base path gives "C01-X-p.html".
    return StringUtils.isNotBlank(basePath) ? (basePath + "/" + prefix + page) : prefix + page;
  }


  public SearchState getSearchState() {
    // Created lazily; resetHighlights sets it to null so the next call starts fresh.
    if (searchState == null) {
      searchState = new SearchState();
    }
    return searchState;
  }

  public Verse getSection() {
    return section;
  }

  public Verse getSectionOrDefault() {

    Book c;
    Verse v;

    v = getSection();
    // With no current section, the current chapter's intro page is used if it has one; otherwise
    // null.
    if (v == null) {
      c = getChapter();
      if (c != null) {
        if (c.hasIntroduction()) {
          v = c.getIntroPage();
        }
      }
    }
    return v;
  }

  public List<Verse> getSectionsOf(Book chapter) {

    List<Verse> verses;

    verses = null;
    if (chapter != null) {
      // Uses the cached list when present, and loads it only on first use.
      verses = chapter.getSortedPages();
      if (verses == null) {
        verses = loadSections(chapter);
      }
    }
    return verses;
  }

  public int countSections(Book chapter) {

    List<Verse> verses;

    verses = getSectionsOf(chapter);
    // Returns 0 for a null chapter.
    return verses != null ? verses.size() : 0;
  }

  public String buildLetterSet(BookCollection book) {

    Set<String> characters;
    StringBuilder b;
    String abbreviation;

    characters = new HashSet<>();
    for (Book page : book.getPages()) {
      String name;
      name = page.getName();
      // Letters and combining marks (Unicode classes L and M) are stripped, leaving digits,
      // punctuation and spaces from names, abbreviations and extra names.
      name = name.replaceAll("[\\p{L}\\p{M}]", "");
      addCharacters(name, characters);
      abbreviation = page.getAbbreviation();
      abbreviation = abbreviation.replaceAll("[\\p{L}\\p{M}]", "");
      addCharacters(abbreviation, characters);
      for (String otherName : page.getAdditionalNames()) {
        otherName = otherName.replaceAll("[\\p{L}\\p{M}]", "");
        addCharacters(otherName, characters);
      }
    }
    b = new StringBuilder();
    // The characters come out in HashSet order, which is unspecified, so the result is a set of
    // characters, not a sequence.
    for (String s : characters) {
      b.append(s);
    }
    return b.toString();
  }

  // ---------- Expand Copyright Tag ----------

  @Override
  protected String expandCopyrightTag(String tag) {

    String result;
    String scope;
    String code;
    StringBuilder b;
    Pattern p;
    Matcher m;
    BookCollection book;

    result = super.expandCopyrightTag(tag);
    if (tag.startsWith("copyright")) {
      p = Pattern.compile("copyright-(\\w*)(?::(.*))?");
      m = p.matcher(tag);
      if (m.find()) {
        scope = m.group(1);
        code = m.group(2);
        if (StringUtils.isNotBlank(scope)) {
          b = new StringBuilder();
          // With a code, only that collection is used, and an unknown code yields ""; without a
          // code, every collection is appended in load order.
          if (StringUtils.isNotBlank(code)) {
            book = getBookByCode(code);
            if (book != null) {
              appendCopyright(b, book, scope);
            }
          } else {
            for (BookCollection collection : books) {
              appendCopyright(b, collection, scope);
            }
          }
          result = b.toString();
        }
      }
    }
    return result;
  }

  // ---------- Word Index ----------

  // Indexes the names and abbreviations of each collection's books, one per line, for lookups.
  public void buildWordIndex() {
    for (BookCollection book : books) {
      Caption index = book.getWordIndex();
      // Only an index with null text is built, so each collection is filled once and later calls
      // leave it as is.
      if (index.getText() == null) {
        for (Book page : book.getPages()) {
          index.addText(page.getName());
          if (StringUtils.isNotBlank(page.getAbbreviation())) {
            index.addText(page.getAbbreviation());
          }
        }
      }
    }
  }
}
