/*
 * Holds one book's metadata, its numbered pages, an optional intro page and a number-sorted list
 * of media blocks, and builds them from the book's file set. Tokens from a parser go through
 * addToken into the header block, the title block, the intro page or the current page;
 * processFiles fills pages from resources and sorts them. Several derived results are cached and
 * must be dropped when pages change: visible pages, the page-number map, search entries and cached
 * timings. reset clears content but keeps per-page info, so a later processFiles recreates those
 * pages with their labels.
 */
package app.bible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AttributeList;
import app.config.BlockFilter;
import app.config.CueList;
import app.config.FileProcessor;
import app.config.PreferenceMap;
import app.config.RegexRuleList;
import app.config.Resource;
import app.config.ResourceList;
import app.config.SettingList;
import app.config.Styles;
import app.config.TranslationSet;
import markup.FieldType;
import app.html.HtmlImporter;
import app.images.ImageLibrary;
import app.theme.FontSet;
import app.theme.FontType;
import app.theme.PageInfo;
import app.theme.PageSetup;
import app.util.FileUtils;
import app.util.StringUtils;
import quiz.QuizSession;

public class Book {

  private String bookTitle;
  private String sortTitle;
  private String sortKey;
  private String title = "";
  private String altTitle = "";

  private String code = "";
  private String language;
  private String pageList;
  private String abbreviation = "";
  private String pageRange;
  private String subtitle;
  private String name = "";
  private String subject = "";
  private String group = "";
  private String origin;
  private String publisher = "";
  private String subGroup = "";
  private String selectedPages;
  /**
   * Only HTML output lets processFiles hand resources to the HTML importer; every other format
   * stores the raw text on a page.
   */
  private OutputFormat outputFormat = OutputFormat.SFM;
  private boolean htmlImported = false;
  private boolean locked = false;

  /**
   * Decides which pages are visible and which media path is used; each is* check compares this
   * single value.
   */
  private PageKind type = PageKind.UNDEFINED;
  private AttributeList settings;
  private Styles styles;
  private BasicVerse contents;
  private RegexRuleList regExRules;
  private ImageLibrary imageLibrary;
  private SettingList pageSettings;
  private TokenList headerBlock;
  private TokenList titleBlock;
  private FixedVerse introPage;
  /**
   * Page list in insertion order until sortPages runs; addPage appends, so pages created out of
   * order stay unsorted until then.
   */
  private List<Verse> pages;
  private List<Block> blockSet;
  /**
   * Cached result of getVisiblePages; stays null until first asked, and must be cleared through
   * clearVisiblePages whenever pages are added or removed.
   */
  private List<Verse> visiblePages;
  private CueList illustrations;
  private List<String> additionalNames;
  /**
   * Lookup cache for findPage, filled by addPage and by the fallback scan; filterPages and reset
   * clear it so removed pages are not returned.
   */
  private final Map<Integer, Verse> pagesByNumber = new HashMap<>();
  /**
   * Per-page label, subtitle and footnote that outlive reset, because reset clears pages but not
   * this map.
   */
  private final Map<Integer, PageInfo> pageInfos = new HashMap<>();

  private Caption stats;
  private Caption epub;
  private TranslationSet footers;
  private String history;
  private String titlePageName;
  private ResourceList fileSet;
  private QuizSession quiz;
  private ExportMode outputLayout = ExportMode.NONE;
  private final PageSetup pageSetup = new PageSetup();
  private final FontSet collectionFonts = new FontSet();
  /**
   * Stays -1 until setPageCount or setPageRange stores a count.
   */
  private int pageCount = -1;
  private int lastPage = -1;
  /**
   * Holds cached timings under "total-duration" and "page-N" keys; reset clears it so they are
   * recomputed.
   */
  private final PreferenceMap metadataCache = new PreferenceMap();
  private EntryList searchEntries;
  private EntryList extraEntries;
  /**
   * Stays null unless a caller supplies a list; nothing in this class fills it.
   */
  private List<Verse> sortedPages = null;

  /**
   * Every book starts with page setup enabled and its font set typed as a book collection.
   */
  public Book() {
    getPageSetup().setEnabled(true);
    collectionFonts.setType(FontType.BOOK_COLLECTION_FONTS);
  }

  // Saves each page's label, subtitle and footnote into its page info
  // before the pages are cleared.
  private void applyPageMetadata() {
    // A page whose number has no page info gets one only if it carries a subtitle, footnote or
    // label, so empty pages leave no entry behind.
    for (Verse page : pages) {
      PageInfo pageInfo = getPageInfo(page.getNumber());
      if (pageInfo == null && (page.hasSubtitle() || page.hasFootnote() || page.hasLabel())) {
        pageInfo = getOrCreatePageInfo(page.getNumber());
      }
      if (pageInfo != null) {
        pageInfo.setLabel(page.getLabel());
        pageInfo.setSubtitle(page.getSubtitle());
        pageInfo.setFootnote(page.getFootnote());
      }
    }
  }

  private boolean hasSearchEntries() {
    return searchEntries != null && !searchEntries.isEmpty();
  }

  public static boolean hasCodeOf(Book book) {
    return book != null && BookCodes.isRecognized(book.getCode());
  }

  public static boolean isHtmlImportedOf(Book book) {
    return book != null && book.isHtmlImported();
  }

  public static boolean isQuizOf(Book book) {
    return book != null && book.isQuiz();
  }

  // Computes a page's start time in ms without consulting the cache.
  private int computePageStartMs(int pageNum) {
    int startMs = 0;

    // In single-file mode all pages share the first block, so the start is the segment's offset
    // plus one second per earlier page, e.g. page 3 with segment start 8000 gives 8000 + 2000 =
    // 10000.
    if (this.isSingleFile()) {
      Block block = this.resolveBlock(null);
      if (block != null) {
        Segment segment = block.getSegments().getSegment(pageNum);
        if (segment != null) {
          startMs += segment.getStartMs();
        }
        startMs += ((pageNum - 1) * 1000);
      }
    } else {
      boolean foundPage = false;
      // Walks pages in list order, adding each earlier page's block duration plus a one-second
      // gap; with durations 5000 and 3000 for pages 1 and 2, page 3 starts at 5000 + 1000 + 3000 +
      // 1000 = 10000.
      for (Verse page : this.getPages()) {
        foundPage = (page.getNumber() == pageNum);
        if (foundPage) {
          break;
        }
        Block block = page.getSectionInfo();
        if (block != null) {
          startMs += block.getDuration();
        }
        startMs += 1000;
      }

      // A number not present in the list yields 0 rather than the sum over every page.
      if (!foundPage) {
        startMs = 0;
      }
      return startMs;
    }

    return Math.max(0, startMs);
  }

  public static boolean isSingleFileOf(Book book) {
    return book != null && book.isSingleFile();
  }

  // Sums the page durations plus the gaps between pages, without consulting the cache.
  private long computeTotalDuration() {
    long totalDuration = 0L;

    if (this.isSingleFile()) {
      Block block = this.resolveBlock(null);
      if (block != null) {
        totalDuration = block.getMediaInfo().getDuration();
      }
    } else {
      for (Verse page : this.getPages()) {
        Block block = page.getSectionInfo();
        if (block != null) {
          // getDuration() returns long, so keep totalDuration as a long accumulator.
          totalDuration += block.getDuration();
        }
      }
    }

    if (totalDuration > 0) {
      // Adds one second for each gap between pages, e.g. three pages of 5000, 3000 and 4000 give
      // 12000 + 2000 = 14000; a zero total stays zero.
      totalDuration += ((this.getPages().size() - 1) * 1000L);
    }

    return totalDuration;
  }

  public static boolean isSongBookOf(Book book) {
    return book != null && book.isSongBook();
  }

  public static boolean isPictureStoryOf(Book book) {
    return book != null && book.isPictureStory();
  }

  /**
   * Creates a page at the given list index, registers it in the number map, links its block and
   * restores any saved page info; it does not check for an existing page, so callers go through
   * getOrCreatePage.
   */
  private Verse addPage(int pageNum, int index) {
    Block block = this.findBlock(pageNum);
    Verse page = new Verse(index, pageNum);
    this.pages.add(page);
    this.pagesByNumber.put(pageNum, page);
    page.setSectionInfo(block);

    PageInfo pageInfo = getPageInfo(pageNum);
    if (pageInfo != null) {
      page.setLabel(pageInfo.getLabel());
      page.setSubtitle(pageInfo.getSubtitle());
      page.setFootnote(pageInfo.getFootnote());
    }

    return page;
  }

  /**
   * Sets the code only once, from the first "id" token: text up to the first space, with commas
   * and periods removed, e.g. "GEN, Genesis" gives "GEN". A space at position 0 keeps the whole
   * text.
   */
  private void readCode(String idText) {
    if (StringUtils.isBlank(this.code)) {
      int matchPos = idText.indexOf(" ");
      this.code = (matchPos > 0)
          ? idText.substring(0, matchPos)
          : idText;
      this.code = this.code.replace(",", "").replace(".", "");
    }
  }

  private List<Integer> parsePageRange() {
    List<Integer> pageNumbers = new ArrayList<>();
    if (StringUtils.isNotBlank(this.pageRange)) {
      // Accepts single numbers and ascending ranges in any separators, e.g. "1-3, 7" gives 1, 2,
      // 3, 7; a range such as "5-3" adds nothing, and repeated numbers are kept twice.
      Pattern pattern = Pattern.compile("(\\d+)(?:-(\\d+))?");
      Matcher matcher = pattern.matcher(this.pageRange);
      while (matcher.find()) {
        String startStr = matcher.group(1);
        String endStr = matcher.group(2);
        boolean isRange = StringUtils.isNotBlank(endStr);
        int startNum = StringUtils.parseDigitsInt(startStr);
        if (isRange) {
          int endNum = StringUtils.parseDigitsInt(endStr);
          for (int num = startNum; num <= endNum; num++) {
            pageNumbers.add(num);
          }
        } else {
          pageNumbers.add(startNum);
        }
      }
    }

    return pageNumbers;
  }

  public String getBookTitle() {
    return bookTitle;
  }

  public String getOrigin() {
    return origin;
  }

  public void setOutputFormat(OutputFormat format) {
    outputFormat = format;
  }

  /**
   * Builds an id from the group name with spaces turned into underscores, e.g. "Old Testament"
   * gives "Book_Group_Old_Testament"; a blank name gives an empty id.
   */
  public String groupIdFor(String groupName) {
    return !StringUtils.isNotBlank(groupName)
        ? ""
        : ("Book_Group_" + groupName).replace(" ", "_");
  }

  public TokenList getTitleBlock() {
    if (titleBlock == null) {
      titleBlock = new TokenList();
    }

    return titleBlock;
  }

  public void setSortedPages(List<Verse> sortedPages) {
    this.sortedPages = sortedPages;
  }

  public String getCode() {
    return code;
  }

  public long getCachedTotalDuration() {
    // A stored 0 counts as absent, so a zero total is recomputed on each call. The long total is
    // narrowed to int for storage in the preference map.
    long cachedDuration = getMetadataCache().getInt("total-duration", 0);
    if (cachedDuration == 0L) {
      cachedDuration = computeTotalDuration();
      getMetadataCache().putInt("total-duration", (int) cachedDuration);
    }

    return cachedDuration;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public PageKind getType() {
    return type;
  }

  public ImageLibrary getImageLibrary() {
    if (imageLibrary == null) {
      // The library is created with the code current at first access, so setting the code later
      // does not reach an existing library.
      imageLibrary = new ImageLibrary(getCode());
    }

    return imageLibrary;
  }

  public void setGroup(String value) {
    group = value;
  }

  public RegexRuleList getRegexRules() {
    if (regExRules == null) {
      regExRules = new RegexRuleList();
    }

    return regExRules;
  }

  public boolean hasAbbreviation() {
    return StringUtils.isNotBlank(abbreviation);
  }

  public void setLastPage(int pageNum) {
    lastPage = pageNum;
  }

  public Verse findPage(int pageNum) {
    // Positive numbers go through the map; zero or less returns the intro page when it exists. On
    // a miss the page list is scanned and a hit is added to the map.
    Verse match = (pageNum > 0)
        ? this.pagesByNumber.get(pageNum)
        : this.introPage;
    if (match == null && this.pages != null) {
      for (Verse page : this.pages) {
        if (page.getNumber() == pageNum) {
          match = page;
          this.pagesByNumber.put(pageNum, match);
          break;
        }
      }
    }

    return match;
  }

  public boolean hasAdditionalNames() {
    return additionalNames != null && !additionalNames.isEmpty();
  }

  public void setName(String name) {
    this.name = name;
  }

  public PageInfo getPageInfo(int pageNum) {
    return pageInfos.get(pageNum);
  }

  public boolean hasFileSet() {
    return fileSet != null && !fileSet.isEmpty();
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public int getPageCount() {
    return pageCount;
  }

  /**
   * True when any page, or an intro page with tokens, has a linked section; pages are checked
   * first.
   */
  public boolean hasPlayContent() {
    boolean hasPlayContent = false;
    for (Verse verse : this.getPages()) {
      if (verse.isSectioned()) {
        hasPlayContent = true;
        break;
      }
    }

    if (!hasPlayContent && this.hasIntroduction()) {
      hasPlayContent = this.getIntroPage().isSectioned();
    }

    return hasPlayContent;
  }

  public void setSortTitle(String title) {
    // Both sort fields are stored with separators normalized, so getters return the normalized
    // form, not the text passed in.
    sortTitle = FileUtils.normalizeSeparators(title);
  }

  public String getPageList() {
    return pageList;
  }

  public boolean hasStyles() {
    return styles != null && !styles.isEmpty();
  }

  public void setSortKey(String key) {
    sortKey = FileUtils.normalizeSeparators(key);
  }

  public List<Verse> getPages() {
    if (pages == null) {
      pages = new ArrayList<>();
    }

    return pages;
  }

  public boolean hasLanguage() {
    return StringUtils.isNotBlank(language);
  }

  public void setSearchEntries(EntryList entries) {
    searchEntries = entries;
  }

  public OutputFormat getOutputFormat() {
    return outputFormat;
  }

  public boolean hasBlockMatching(BlockFilter filter) {
    boolean matchFound = false;
    if (blockSet != null) {
      for (Block block : blockSet) {
        if (block.matches(filter)) {
          matchFound = true;
          break;
        }
      }
    }

    return matchFound;
  }

  public void setExtraEntries(EntryList entries) {
    extraEntries = entries;
  }

  public List<Verse> getSortedPages() {
    return sortedPages;
  }

  public boolean hasFlaggedBlock() {
    boolean found = false;
    if (blockSet != null) {
      for (Block block : blockSet) {
        if (block.isMarked()) {
          found = true;
          break;
        }
      }
    }

    return found;
  }

  public void setSubject(String value) {
    subject = value;
  }

  public Caption getStats() {
    if (stats == null) {
      stats = new Caption();
    }

    return stats;
  }

  public boolean hasBookTitle() {
    return StringUtils.isNotBlank(bookTitle);
  }

  public void setOutputLayout(ExportMode layout) {
    outputLayout = layout;
  }

  public SettingList getPageSettings() {
    if (pageSettings == null) {
      pageSettings = new SettingList();
    }

    return pageSettings;
  }

  public boolean hasPages() {
    return pages != null && !pages.isEmpty();
  }

  public void setSubGroup(String subGroup) {
    this.subGroup = subGroup;
  }

  public String getTitle() {
    return title;
  }

  public boolean hasPageList() {
    return StringUtils.isNotBlank(pageList);
  }

  public void setOrigin(String originCode) {
    origin = originCode;
  }

  /**
   * The alternate title is used only when requested and the book is not a Bloom Player book.
   */
  public String getDisplayTitle(boolean preferAltTitle) {
    return (preferAltTitle && !isBloomPlayer()) ? altTitle : title;
  }

  public boolean hasContentsTable() {
    return contents != null;
  }

  public void sortPages() {
    if (pages != null) {
      Collections.sort(pages, new Book.PageOrder());
    }
  }

  public String getPageLabel(int pageNumber) {
    return formatPageLabel(pageNumber, false);
  }

  public boolean hasGroup() {
    return StringUtils.isNotBlank(group);
  }

  /**
   * Outside quiz books, a non-blank title gets a three-digit prefix derived from the page number:
   * the zero-padded digits are shifted by 20 at even positions and 50 at odd ones, then reversed.
   * For page 7, "007" becomes "DbK", reversed to "KbD", then the title follows. Quiz books get the
   * bare title, and a blank title gives an empty string.
   */
  public String formatPageLabel(int pageNumber, boolean preferAltTitle) {
    String formattedTitle = getDisplayTitle(preferAltTitle);
    if (StringUtils.isNotBlank(formattedTitle)) {
      if (!isQuiz()) {
        String padded = StringUtils.zeroPadInt(pageNumber, 3);
        StringBuilder scrambledBuilder = new StringBuilder();

        for (int index = 0; index < padded.length(); ++index) {
          int character = padded.charAt(index);
          if (index % 2 == 0) {
            character += 20;
          } else {
            character += 50;
          }

          scrambledBuilder.append((char) character);
        }

        scrambledBuilder.reverse();
        formattedTitle = scrambledBuilder
            .append(formattedTitle)
            .toString();
      }
    } else {
      formattedTitle = "";
    }

    return formattedTitle;
  }

  public boolean hasIntroduction() {
    return introPage != null && !introPage.getTokens().isEmpty();
  }

  public Block getFirstBlock() {
    // Blocks are kept sorted by number, so this is the lowest-numbered block.
    List<Block> blockSet = this.getBlocks();
    return !blockSet.isEmpty() ? blockSet.get(0) : null;
  }

  /**
   * Searches the visible pages only, so a page hidden by the visibility rules reports false.
   */
  public boolean hasPageNumber(int pageNum) {
    List<Verse> pageSet = getVisiblePages();
    boolean foundPage = false;
    if (pageSet != null) {
      for (Verse verse : pageSet) {
        if (verse.getNumber() == pageNum) {
          foundPage = true;
          break;
        }
      }
    }

    return foundPage;
  }

  public Verse getFirstPage() {
    return (this.pages == null)
        ? null
        : (this.pages.isEmpty() ? null : this.pages.get(0));
  }

  public int getFirstPageNumber() {
    Verse page = this.getFirstPage();
    return page != null ? page.getNumber() : 0;
  }

  public boolean hasAnyPageFlag() {
    boolean hasMarkedPage = false;

    for (Verse verse : this.getPages()) {
      // True when any page reports hasFirstVerse; the intro page is not checked.
      if (verse.hasFirstVerse()) {
        hasMarkedPage = true;
        break;
      }
    }

    return hasMarkedPage;
  }

  public Verse getLeadingPage() {
    return this.hasIntroduction()
        ? this.getIntroPage()
        : this.getFirstPage();
  }

  public boolean hasImageLibrary() {
    return imageLibrary != null;
  }

  public Verse getFirstVisiblePage() {
    List<Verse> visiblePages = getVisiblePages();
    return visiblePages == null
        ? null
        : (visiblePages.isEmpty() ? null : visiblePages.get(0));
  }

  public boolean isAudioOnly() {
    return type == PageKind.AUDIO_ONLY;
  }

  public FontSet getCollectionFonts() {
    return collectionFonts;
  }

  public boolean hasCode() {
    return BookCodes.isRecognized(this.getCode());
  }

  public BasicVerse getContents() {
    if (contents == null) {
      createContents();
    }

    return contents;
  }

  public String getGroup() {
    return group;
  }

  public boolean isHtmlImported() {
    return htmlImported;
  }

  public Block getBlock(int blockNum) {
    return getOrCreateBlock(blockNum, "");
  }

  public TokenList getHeaderBlock() {
    if (headerBlock == null) {
      headerBlock = new TokenList();
    }

    return headerBlock;
  }

  public CueList getIllustrations() {
    if (illustrations == null) {
      illustrations = new CueList("illustration");
    }

    return illustrations;
  }

  /**
   * Keeps the block list sorted by number: an existing block is reused, a new one is inserted
   * before the first higher-numbered block or appended at the end. Given blocks 1, 3, 5, asking
   * for 4 inserts before 5.
   */
  public Block getOrCreateBlock(int blockNum, String audioSource) {
    boolean found = false;
    Block block = null;

    List<Block> blockSet = this.getBlocks();

    int index = 0;
    for (Block blk : blockSet) {
      block = blk;
      if (blk.getNumber() == blockNum) {
        found = true;
        break;
      } else if (blk.getNumber() > blockNum) {
        block = new Block();
        blockSet.add(index, block);
        found = true;
        break;
      }

      ++index;
    }

    if (!found) {
      block = new Block();
      blockSet.add(block);
    }

    // The source is set even on an existing block, so getBlock, which passes an empty source,
    // replaces whatever source that block had.
    block.setNumber(blockNum);
    block.getMediaInfo().setSource(audioSource);
    // Links the block to its page if the page already exists; pages created later pick it up in
    // addPage through findBlock.
    Verse page = findPage(blockNum);
    if (page != null) {
      page.setSectionInfo(block);
    }

    return block;
  }

  public boolean isLocked() {
    return locked;
  }

  /**
   * Entries are separated by spaces, and a hyphenated entry creates every page from its first to
   * its last number, e.g. "1-3 5" creates pages 1, 2, 3 and 5. Pages are appended unsorted.
   */
  public void applyPageSelection() {
    if (StringUtils.isNotBlank(selectedPages)) {
      List<String> pageSet = StringUtils.splitToList(selectedPages, ' ');

      for (String pageRef : pageSet) {
        int startPage;
        int endPage;
        if (pageRef.contains("-")) {
          startPage = StringUtils.parseFirstInt(pageRef);
          endPage = StringUtils.parseLastInt(pageRef);
          for (int i = startPage; i <= endPage; ++i) {
            getOrCreatePage(i);
          }
        } else {
          startPage = StringUtils.parseFirstInt(pageRef);
          getOrCreatePage(startPage);
        }
      }
    }
  }

  public int getLastPageNumber() {
    return lastPage;
  }

  public boolean isGlossary() {
    return type == PageKind.GLOSSARY;
  }

  /**
   * Returns null only when both scope and value are empty. An "id" token sets the code and is
   * returned without being stored; comment tokens, and tokens carrying none of the introduction,
   * header or major-title fields, are also created but stored nowhere.
   */
  public Token addToken(Verse currentPage, String scope,
      EnumSet<FieldType> fieldSet,
      String value) {
    Token token = null;
    if (!scope.equals("") || !value.equals("")) {
      token = new Token(scope, "", value);
      if (scope.equals("id")) {
        this.readCode(value);
      } else if (!fieldSet.contains(FieldType.COMMENT)) {
        if (!fieldSet.contains(FieldType.INTRODUCTION)) {
          if (fieldSet.contains(FieldType.BOOK_HEADER)) {
            TokenList headerBlock = getHeaderBlock();
            headerBlock.add(token);
          } else if (fieldSet.contains(FieldType.MAJOR_TITLE)) {
            // A major title goes to the current page once pages exist, else to an intro page that
            // already has tokens, else to the title block.
            if (hasPages() && currentPage != null) {
              currentPage.appendToken(token);
            } else if (hasIntroduction()) {
              currentPage = getIntroPage();
              currentPage.appendToken(token);
            } else {
              TokenList blocks = getTitleBlock();
              blocks.add(token);
            }
          }
        } else {
          // Introduction tokens fall back to the intro page, created on demand, when there are no
          // pages yet or no current page.
          if (!hasPages() || currentPage == null) {
            currentPage = getIntroPage();
          }

          currentPage.appendToken(token);
        }
      }
    }

    return token;
  }

  public FixedVerse getIntroPage() {
    if (introPage == null) {
      introPage = new FixedVerse();
      // The intro page is linked to block 0, which may not exist yet, leaving the link null.
      introPage.setSectionInfo(findBlock(0));
    }

    return introPage;
  }

  public boolean hasPagesOrIntro() {
    return ((pages != null && !pages.isEmpty()) || introPage != null);
  }

  public void createContents() {
    contents = new BasicVerse();
  }

  public Verse getFinalPage() {
    Verse finalPage = null;
    if (hasPages()) {
      finalPage = pages.get(pages.size() - 1);
    }

    return finalPage;
  }

  public boolean isQuiz() {
    return type == PageKind.QUIZ;
  }

  public void processAll() {
    processFiles(null);
  }

  public AttributeList getSettings() {
    if (settings == null) {
      settings = new AttributeList();
    }

    return settings;
  }

  /**
   * Resources without a title, or whose content type is null, are skipped. For the rest, the
   * content-type value is either passed to the HTML importer or stored as the source text of the
   * page numbered from the resource title.
   */
  public void processFiles(FileProcessor callback) {
    for (Resource resource : this.getFileSet()) {
      if (resource.hasTitle()) {
        String text = resource.getContentType();
        if (text != null) {
          if (outputFormat == OutputFormat.HTML
              && HtmlImporter.canImport(text)) {
            HtmlImporter importer = new HtmlImporter(this);
            importer.importFile(text, callback);
            htmlImported = true;
          } else {
            Verse page = this.getOrCreatePageByName(
                resource.getTitle());
            page.setSourceText(text);
          }
        }
      }
    }

    // Recreates pages known only through saved page info, which is how pages survive reset, and
    // then sorts so the result is ordered by number.
    for (PageInfo pageInfo : pageInfos.values()) {
      getOrCreatePage(pageInfo.getPageNumber());
    }

    sortPages();
  }

  public String getName() {
    return name;
  }

  public boolean isSingleFile() {
    return isPictureStory()
        && getOutputLayout() == ExportMode.SINGLE_FILE;
  }

  public Verse getNextPage(Verse currentPage) {
    Verse nextPage = null;
    if (currentPage != null) {
      int currentIndex = pages.indexOf(currentPage);
      if (currentIndex < pages.size() - 1) {
        nextPage = pages.get(currentIndex + 1);
      }
    }

    return nextPage;
  }

  public int getVisiblePageCount() {
    List<Verse> pageSet = getVisiblePages();
    return pageSet != null ? pageSet.size() : 0;
  }

  public boolean isSongBook() {
    return type == PageKind.SONG_BOOK;
  }

  /**
   * Saves page metadata into page info before clearing pages, then drops every derived cache,
   * including timings, visible pages and search entries, so they are rebuilt from the next load.
   */
  public void reset() {
    if (headerBlock != null) {
      headerBlock.clear();
    }

    if (titleBlock != null) {
      titleBlock.clear();
    }

    if (introPage != null) {
      introPage.reset();
      introPage = null;
    }

    if (pages != null) {
      applyPageMetadata();
      pages.clear();
    }

    if (fileSet != null) {
      fileSet.clearContentTypes();
    }

    pagesByNumber.clear();
    getMetadataCache().clear();
    clearVisiblePages();
    clearSearchEntries();
    if (quiz != null) {
      quiz.clearQuiz();
    }
  }

  public List<Verse> getVisiblePages() {
    if (visiblePages == null && pages != null) {
      // With an explicit page selection the visible list is the page list object itself, so it
      // reflects later changes to pages. Otherwise audio-only books show sectioned pages, and
      // other books hide line-break pages except in Bloom Player and quiz books.
      if (StringUtils.isNotBlank(selectedPages)) {
        visiblePages = pages;
      } else {
        visiblePages = new ArrayList<>();

        for (Verse verse : pages) {
          boolean isPlayBook = this.isAudioOnly();
          boolean isVisible = isPlayBook
              ? verse.isSectioned()
              : (!verse.isLineBreak()
                  || this.isBloomPlayer()
                  || this.isQuiz());

          if (isVisible) {
            visiblePages.add(verse);
          }
        }
      }
    }

    return visiblePages;
  }

  public void clearVisiblePages() {
    visiblePages = null;
  }

  public Verse getOrCreatePage(int pageNum) {
    Verse page = this.findPage(pageNum);
    return page == null
        ? this.addPage(pageNum, this.getPages().size())
        : page;
  }

  public boolean isPictureStory() {
    return type == PageKind.PICTURE_STORY;
  }

  public void clearSearchEntries() {
    if (searchEntries != null) {
      searchEntries.clear();
    }

    if (extraEntries != null) {
      extraEntries.clear();
    }
  }

  public Verse getOrCreatePageByName(String fileName) {
    int pageNum = StringUtils.parseDigitsInt(fileName);
    // A file name that parses to 0 is mapped to page 1.
    return getOrCreatePage(pageNum == 0 ? 1 : pageNum);
  }

  public PageInfo getOrCreatePageInfo(int pageNumber) {
    PageInfo pageInfo = getPageInfo(pageNumber);
    if (pageInfo == null) {
      pageInfo = new PageInfo(pageNumber);
      pageInfos.put(pageNumber, pageInfo);
    }

    return pageInfo;
  }

  public boolean isBloomPlayer() {
    return this.getType() == PageKind.BLOOM_PLAYER;
  }

  public void refreshPages() {
    if (pages != null) {
      for (Verse page : pages) {
        page.clearHeading();
      }
    }

    if (introPage != null) {
      introPage.clearHeading();
    }
  }

  /**
   * Counts the intro page only when it has tokens.
   */
  public int getPageTotal() {
    int total = pages != null ? pages.size() : 0;
    if (hasIntroduction()) {
      ++total;
    }

    return total;
  }

  /**
   * Drops pages outside the parsed range, clears the caches that could still hold them, then
   * creates any missing page in the range. New pages are appended, so the list may need sortPages.
   */
  public void filterPages() {
    List<Integer> desiredPages = parsePageRange();
    if (pages != null) {
      List<Verse> toRemove = new ArrayList<>();
      for (Verse verse : pages) {
        if (!desiredPages.contains(verse.getNumber())) {
          toRemove.add(verse);
        }
      }

      pages.removeAll(toRemove);
    }

    this.clearVisiblePages();
    pagesByNumber.clear();

    for (Integer pageNum : desiredPages) {
      getOrCreatePage(pageNum);
    }
  }

  public String getAbbreviation() {
    return abbreviation;
  }

  /**
   * Assumes pages numbered 1 to the page count and returns the last one whose start time is at or
   * before the given time; 0 means no page qualified.
   */
  public int findPageAt(long timeMs) {
    int foundPage = 0;
    int pageCount = this.getPages().size();

    for (int pageNum = 1; pageNum <= pageCount; ++pageNum) {
      if (timeMs >= getPageStartMs(pageNum)) {
        foundPage = pageNum;
      }
    }

    return foundPage;
  }

  public void setAbbreviation(String abbreviation) {
    this.abbreviation = abbreviation;
  }

  public List<String> getAdditionalNames() {
    if (additionalNames == null) {
      additionalNames = new ArrayList<>();
    }

    return additionalNames;
  }

  public Verse getPreviousPage(Verse currentPage) {
    int index = pages.indexOf(currentPage);
    return index > 0 ? pages.get(index - 1) : null;
  }

  public void setPageRange(String range) {
    pageRange = range;
    // The page count is the number of parsed entries, so a repeated number counts twice.
    List<Integer> pageSet = parsePageRange();
    setPageCount(pageSet.size());
  }

  public ResourceList getFileSet() {
    if (fileSet == null) {
      fileSet = new ResourceList();
    }

    return fileSet;
  }

  public QuizSession getQuiz() {
    if (quiz == null) {
      quiz = new QuizSession();
    }

    return quiz;
  }

  public void setLanguage(String langCode) {
    language = langCode;
  }

  public Styles getStyles() {
    if (styles == null) {
      styles = new Styles();
    }

    return styles;
  }

  public PreferenceMap getMetadataCache() {
    return metadataCache;
  }

  public void setHtmlImported(boolean value) {
    htmlImported = value;
  }

  public int countFlaggedBlocks() {
    int total = 0;
    if (blockSet != null) {
      for (Block block : blockSet) {
        if (block.isFlagged()) {
          ++total;
        }
      }
    }

    return total;
  }

  public String getSortTitle() {
    return sortTitle;
  }

  public void setBookTitle(String title) {
    bookTitle = title;
  }

  public Block findBlock(int blockNum) {
    if (blockSet != null) {
      for (Block block : blockSet) {
        if (block.getNumber() == blockNum) {
          return block;
        }
      }
    }

    return null;
  }

  public String getSortKey() {
    return sortKey;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * A page with no section yields null except in single-file mode, where the first block serves
   * every page.
   */
  public Block getBlockOf(Verse activePage) {
    Block block = null;
    if (activePage != null && activePage.isSectioned()) {
      block = activePage.getSectionInfo();
    }

    if (block == null && this.isSingleFile()) {
      block = this.getFirstBlock();
    }

    return block;
  }

  public EntryList buildSearchEntries(boolean includeAllEntries) {
    EntryList entries = new EntryList();
    if (pages != null) {
      for (Verse page : pages) {
        for (Token token : page.getTokens()) {
          // Only tokens of type "s", "s1" or "zs" count as headings.
          boolean isHeading = token.getType().equals("s")
              || token.getType().equals("s1")
              || token.getType().equals("zs");
          if (isHeading) {
            String text = token.getText();
            if (StringUtils.isNotBlank(text)) {
              ChapterEntry entry = new ChapterEntry();
              entry.setVerse(page.getNumber());
              entry.setLabel(page.getLabel());
              // Both forms of the "\zbr" marker, with or without a leading space, become one
              // space.
              text = text.replace(" \\zbr", " ");
              text = text.replace("\\zbr", " ");
              entry.setText(text);
              entries.add(entry);
            }

            // Without includeAllEntries only the first heading token per page is considered, even
            // when its text is blank and no entry was added.
            if (!includeAllEntries) {
              break;
            }
          }
        }
      }
    }

    return entries;
  }

  public Block resolveBlock(Verse page) {
    return this.isSingleFile() ? this.getFirstBlock() : this.getBlockOf(page);
  }

  public EntryList getSearchEntries() {
    // An empty list counts as missing, so a book with no headings rebuilds on every call.
    if (!hasSearchEntries()) {
      searchEntries = buildSearchEntries(false);
    }

    return searchEntries;
  }

  public void setLocked(boolean lock) {
    locked = lock;
  }

  public List<Block> getBlocks() {
    if (blockSet == null) {
      blockSet = new ArrayList<>();
    }

    return blockSet;
  }

  public EntryList getExtraEntries() {
    return extraEntries;
  }

  public void setType(PageKind pageType) {
    type = pageType;
  }

  public ExportMode getOutputLayout() {
    return outputLayout;
  }

  public void setPageCount(int count) {
    pageCount = count;
  }

  public String getLanguage() {
    return language;
  }

  public PageSetup getPageSetup() {
    return pageSetup;
  }

  public void setPageListText(String pages) {
    pageList = pages;
  }

  public int getPageStartMs(int pageNum) {
    String cacheKey = "page-" + pageNum;
    // A stored 0 counts as absent, so a page whose start is 0 ms is recomputed each call; after
    // computation the value is cached until reset.
    int startMs = getMetadataCache().getInt(cacheKey, 0);
    if (startMs == 0) {
      startMs = computePageStartMs(pageNum);
      getMetadataCache().putInt(cacheKey, startMs);
    }

    return startMs;
  }

  public String getSubGroup() {
    return subGroup;
  }

  public void setSelectedPages(String pages) {
    selectedPages = pages;
  }

  /**
   * Orders pages by ascending number; equal numbers compare as equal, so sorting keeps their
   * relative order.
   */
  public static class PageOrder implements Comparator<Verse> {
    @Override
    public int compare(Verse p1, Verse p2) {
      if (p1.getNumber() > p2.getNumber()) {
        return 1;
      } else if (p1.getNumber() < p2.getNumber()) {
        return -1;
      } else {
        return 0;
      }
    }
  }

  public TranslationSet getFooters() {
    if (footers == null) {
      footers = new TranslationSet();
    }

    return footers;
  }

  public Caption getEpub() {
    if (epub == null) {
      epub = new Caption();
    }

    return epub;
  }

  public void setHistory(String text) {
    history = text;
  }

  public String getHistory() {
    return history;
  }

  public void setTitlePageName(String name) {
    titlePageName = name;
  }

  public String getTitlePageName() {
    return titlePageName;
  }
}
