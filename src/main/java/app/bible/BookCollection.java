package app.bible;

import java.util.ArrayList;
import java.util.List;

import app.config.AttributeList;
import app.config.RegexRuleList;
import app.config.SettingList;
import app.config.TranslationSet;
import app.theme.CallerType;
import app.theme.FontConfigurer;
import app.theme.FontSet;
import app.theme.FontType;
import app.theme.PageSetup;
import app.glossary.Glossary;
import app.util.StringUtils;

/**
 * A collection of data referencing pages, words and Bible references.
 *
 */
public class BookCollection {

	private final PageList pages;
	private final TopicIndex topics;
	private Glossary glossary;
	private final TranslationSet names;
	private final TranslationSet abbreviations;
	private final TranslationSet descriptions;
	private final History history;
	private final SettingList settings;
	private final Caption wordIndex;
	private final BasicVerse tags;
	private final AttributeList bookmarks;
	private final PageSetup defaultStyle;
	private final FontSet fonts;
	private Indexer indexer;
	private RegexRuleList dictionary;
	private final TranslationSet footers = new TranslationSet();
	private final Caption epub = new Caption();
	private final List<String> languages = new ArrayList<>();
	private final List<TextEntry> textEntries = new ArrayList<>();

	private String basePath;
	private String name;
	private int pageCount;

	/**
	 * Create a new (empty) book.
	 * 
	 * @param name the name of the book
	 */
	public BookCollection(String name) {
		super();
		this.name = name;
		pages = new PageList();
		topics = new TopicIndex();
		names = new TranslationSet();
		abbreviations = new TranslationSet();
		descriptions = new TranslationSet();
		history = new History();
		settings = new SettingList();
		// FontConfigurer fills the settings before any caller can read them.
		FontConfigurer.configure(settings);
		wordIndex = new Caption();
		tags = new BasicVerse();
		bookmarks = new AttributeList();
		defaultStyle = new PageSetup();
		fonts = new FontSet();
		// The book-level set is ALL_FONTS; getFontsFor falls back to it when a page's set is
		// BOOK_COLLECTION_FONTS.
		fonts.setType(FontType.ALL_FONTS);
		pageCount = 0;
	}

	private Book createPage(String title) {
		Book page = new Book();
		page.setCode(title);
		// Only the exact code "GLO" marks a glossary page, which getGlossaryPage finds by kind.
		// The title must not be null.
		if (title.equals("GLO")) {
			page.setType(PageKind.GLOSSARY);
		}
		page.setGroup(BibleBooks.getTestament(title));
		page.setSubGroup(BibleBooks.getCategory(title));
		return page;
	}

	/**
	 * Called after a page has been added; does nothing.
	 */
	private void notifyChanged() {
	}

	/**
	 * Add a new page with the given title to the book.
	 * 
	 * @param title the title of the new page
	 * @return the new page
	 */
	public Book addPage(String title) {
		Book page = createPage(title);
		// There is no duplicate check: adding an existing code adds a second page with it.
		pages.add(page);
		notifyChanged();
		return page;
	}

	/**
	 * Add count to the page count.
	 * 
	 * @param count the amount to add to the page count, if greater than zero
	 */
	public void addToPageCount(int count) {
		// Zero and negative counts are ignored, so the page count never decreases.
		if (count > 0)
			pageCount += count;
	}

	/**
	 * Get the default style for the book.
	 * 
	 * @return the default style
	 */
	public PageSetup getDefaultStyle() {
		return defaultStyle;
	}

	/**
	 * Get the style data for the given page, or the default
	 * style if the given page doesn't have any.
	 * 
	 * @param page the page to get the style data for
	 * @return the style data for the page
	 */
	public PageSetup getStyleFor(Book page) {
		// A null page, or one whose own setup is the default, uses the book's default style.
		return page != null && !page.getPageSetup().isDefault() ? page.getPageSetup() : defaultStyle;
	}

	/**
	 * Determine if the book collection's text is right to left.
	 * 
	 * @return <code>true</code> if the text is right to left, otherwise <code>false</code>
	 */
	public boolean isRightToLeft() {
		return getDefaultStyle().isRightToLeft();
	}

	/**
	 * Determine if the given page's text is right to left.
	 * 
	 * @param page the page to check
	 * @return <code>true</code> if the page's text is right to left, otherwise <code>false</code>
	 */
	public boolean isRightToLeft(Book page) {
		return getStyleFor(page).isRightToLeft();
	}

	/**
	 * Get the style value for the given key.
	 * 
	 * @param page the page to get the style value for, may be <code>null</code> resulting in the book level style value
	 * @param key the style key
	 * @return the value for the style key
	 */
	public String getStyleValue(Book page, String key) {
		return getStyleFor(page).getValue(key);
	}

	/**
	 * Get the name of the font to use for the given page,
	 * or the default font if the given page doesn't have one.
	 * 
	 * @param page the page to get the font name for
	 * @return the name of the font for the page
	 */
	public String getFontNameFor(Book page) {
		String fontName = getStyleFor(page).getFontFamily();
		FontSet fontSet = getFontsFor(page);
		// A present font set wins over the style's font family.
		if (fontSet.isPresent()) {
			fontName = fontSet.getFontName();
		}
		return fontName;
	}

	/**
	 * Get the tag data for this book.
	 * 
	 * @return the tag data
	 */
	public BasicVerse getTags() {
		return tags;
	}

	/**
	 * Get the glossary data for this book.
	 * 
	 * @return the glossary data if present, otherwise a new glossary
	 */
	public Glossary getGlossary() {
		// Created once on first use, with an empty name, and kept for later calls.
		if (glossary == null) {
			glossary = new Glossary("");
		}
		return glossary;
	}

	/**
	 * Get the glossary page data for this book.
	 * 
	 * @return the glossary page data if there is any, otherwise <code>null</code>
	 */
	public Book getGlossaryPage() {
		return pages.findByKind(PageKind.GLOSSARY);
	}

	public boolean hasGlossary() {
		return getGlossaryPage() != null;
	}

	/**
	 * Get the font set for the given page, or the default font set if
	 * the page doesn't have one.
	 * 
	 * @param page the page to get the font set for, may be <code>null</code>
	 * @return the font set for the page
	 */
	public FontSet getFontsFor(Book page) {
		// The page's own set is used unless its type is BOOK_COLLECTION_FONTS, which defers to the
		// book's set. A null page also gets the book's set.
		return (page != null && page.getCollectionFonts().getType() != FontType.BOOK_COLLECTION_FONTS ? page.getCollectionFonts() : fonts);
	}

	/**
	 * Get the default font set for this book.
	 * 
	 * @return the default font set
	 */
	public FontSet getDefaultFonts() {
		return fonts;
	}

	/**
	 * Get the type used for footnote callers.
	 * 
	 * @return the type used for footnote callers
	 */
	public CallerType getFootnoteCallerType() {
		// Read from the settings on each call, so later setting changes take effect.
		return CallerType.fromCode(getSettings().getString("footnote-caller-type"));
	}

	/**
	 * Get the type used for cross-reference callers.
	 * 
	 * @return the type used for cross-reference callers
	 */
	public CallerType getCrossrefCallerType() {
		return CallerType.fromCode(getSettings().getString("crossref-caller-type"));
	}

	/**
	 * Get the settings associated with this book.
	 * 
	 * @return the settings data
	 */
	public SettingList getSettings() {
		return settings;
	}

	/**
	 * Get the dictionary associated with this book.
	 * 
	 * @return a rule list containing the dictionary entries, if present, otherwise an empty dictionary
	 */
	public RegexRuleList getDictionary() {
		// Created once on first use and kept, so callers never get null.
		if (dictionary == null) {
			dictionary = new RegexRuleList();
		}
		return dictionary;
	}

	/**
	 * Get the bookmarks data for this book.
	 * 
	 * @return the bookmarks data
	 */
	public AttributeList getBookmarks() {
		return bookmarks;
	}

	/**
	 * Get the names of the book collection, by language.
	 * 
	 * @return the name translation set
	 */
	public TranslationSet getNames() {
		return names;
	}

	/**
	 * Get the history data for this book.
	 * 
	 * @return the history data
	 */
	public History getHistory() {
		return history;
	}

	/**
	 * Get the indexer data (if any).
	 * 
	 * @return the indexer data
	 */
	public Indexer getIndexer() {
		return indexer;
	}

	/**
	 * Associate the given indexer to this book.
	 * 
	 * @param indexer the indexer
	 */
	public void setIndexer(Indexer indexer) {
		this.indexer = indexer;
	}

	/**
	 * Get the indexed word list.
	 */
	public Caption getWordIndex() {
		return wordIndex;
	}

	/**
	 * Get the abbreviations of the book collection, by language.
	 * 
	 * @return the abbreviation translation set
	 */
	public TranslationSet getAbbreviations() {
		return abbreviations;
	}

	/**
	 * Set the default abbreviation.
	 * 
	 * @param text the abbreviation
	 */
	public void setAbbreviation(String text) {
		// Only the default-language entry is set; other languages are left as they are.
		abbreviations.putTranslation(TranslationSet.defaultKey, text);
	}

	/**
	 * Get the descriptions of the book collection, by language.
	 * 
	 * @return the description translation set
	 */
	public TranslationSet getDescriptions() {
		return descriptions;
	}

	/**
	 * Determine if the description translation set has content.
	 * 
	 * @return <code>true</code> if the description translation set has content, otherwise <code>false</code>
	 */
	public boolean hasDescriptions() {
		return descriptions.hasNonBlank();
	}

	/**
	 * Get the topic index for the given book.
	 * 
	 * @return the topic index
	 */
	public TopicIndex getTopics() {
		return topics;
	}

	/**
	 * Get the topic for the given name.
	 * 
	 * @param name the topic name
	 * @return the topic, if present, otherwise <code>null</code>
	 */
	public Topic getTopic(String name) {
		return topics.get(name);
	}

	/**
	 * Get the page count.
	 * 
	 * @return the page count
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * Find the position of the given page.
	 * 
	 * @param page the page to get the position of
	 * @return the position of the page
	 */
	public int getPositionOf(Book page) {
		// Sums getPageCount and getLastPageNumber of every page before the given one, skipping
		// negative values. With A (2 and 3) then B, B's position is 5. A null page gives 0, and a
		// page not in the list gives the total of all pages.
		int result = 0;
		if (page != null) {
			for (Book e : pages) {
				if (e == page) {
					return result;
				}
				if (e.getPageCount() >= 0) {
					result += e.getPageCount();
				}
				if (e.getLastPageNumber() >= 0) {
					result += e.getLastPageNumber();
				}
			}
		}
		return result;
	}

	/**
	 * Get the next page that follows the given page.
	 * 
	 * @param curPage the given page
	 * @return the next page, if present, otherwise <code>null</code>
	 */
	public Book getNextPage(Book curPage) {
		int curIndex = pages.indexOf(curPage);
		// null for the last page and for a page not in the list.
		return (curIndex >= 0 && curIndex < pages.size() - 1 ? pages.get(curIndex + 1) : null);
	}

	/**
	 * Get the previous page that preceeds the given page.
	 * 
	 * @param curPage the given page
	 * @return the previous page, if present, otherwise <code>null</code>
	 */
	public Book getPreviousPage(Book curPage) {
		int curIndex = pages.indexOf(curPage);
		// null for the first page and for a page not in the list, where indexOf gives -1.
		return (curIndex > 0 ? pages.get(curIndex - 1) : null);
	}

	/**
	 * Get the page with the given name.
	 * 
	 * @param name the name of a page
	 * @return the page, if present, otherwise <code>null</code>
	 */
	public Book getPage(String name) {
		return pages.find(name);
	}

	/**
	 * Determine if the book has the given page.
	 * 
	 * @param name the name of a page
	 * @return <code>true</code> if the book has the given page, otherwise <code>false</code>
	 */
	public boolean hasPage(String name) {
		return pages.find(name) != null;
	}

	/**
	 * Get the sequence of pages assigned to the book.
	 * 
	 * @return the page sequence data
	 */
	public PageList getPages() {
		return pages;
	}

	/**
	 * Collect the distinct, non-blank group ids of the pages.
	 * 
	 * @return a list of group ids, if any, otherwise an empty list
	 */
	public List<String> getGroupIds() {
		List<String> results = new ArrayList<>();
		for (Book page : pages) {
			// Each group id is listed once, in page order.
			String groupId = page.groupIdFor(page.getGroup());
			if (StringUtils.isNotBlank(groupId) && !results.contains(groupId)) {
				results.add(groupId);
			}
		}
		return results;
	}

	/**
	 * Determine if the book is associated with the given page.
	 * 
	 * @param page the book's page
	 * @return <code>true</code> if the given page is associated with the book, otherwise <code>false</code>
	 */
	public boolean containsPage(Book page) {
		// Pages held by topics count as well as the book's own pages.
		return pages.contains(page) || topics.contains(page);
	}

	/**
	 * Determine if the book has any pages.
	 * 
	 * @return <code>true</code> if the book has any pages, otherwise <code>false</code>
	 */
	public boolean hasPages() {
		return pages.size() > 0;
	}

	/**
	 * Determine if the book has an indexer.
	 * 
	 * @return <code>true</code> if the book has an indexer, otherwise <code>false</code>
	 */
	public boolean hasIndexer() {
		return indexer != null;
	}

	/**
	 * Set the base path of the book.
	 * 
	 * @param basePath the base path
	 */
	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Determine if this is redirected.
	 * 
	 * @param page the page to lookup for redirection
	 * @return the redirection page, if present, otherwise <code>null</code>
	 */
	public Book findRedirect(Book page) {
		Topic topic = topics.topicOf(page);
		if (topic != null) {
			// The topic's target is a page name, looked up like any other; an unknown target gives
			// null.
			return getPage(topic.getTarget());
		} else {
			return null;
		}
	}

	/**
	 * Get the index of the given name.
	 * 
	 * @param name the name of a page
	 * @return the given page index, if present, otherwise <code>-1</code>
	 */
	public int indexOfPage(String name) {
		return indexOf(pages.find(name));
	}

	/**
	 * Get the index of the given page.
	 * 
	 * @param page the page
	 * @return the given page index, if present, otherwise <code>-1</code>
	 */
	public int indexOf(Book page) {
		int result = -1;
		if (page != null) {
			// A locked page is located through its topic's target. A locked page without a
			// redirect gives -1.
			if (page.isLocked()) {
				Book redirect = findRedirect(page);
				if (redirect != null)
					result = pages.indexOf(redirect);
			} else {
				result = pages.indexOf(page);
			}
		}
		return result;
	}

	/**
	 * Get the page at the given index.
	 * 
	 * @param i the index
	 * @return the page at the given index
	 */
	public Book getPageAt(int i) {
		// Starts at -1 so the index counts from 0 and agrees with getPositionOf. With A (2 and 3)
		// then B, indices 0 to 4 give A, and 5 gives B if B adds any pages. A page adding nothing
		// is never returned for a non-negative index. A negative index gives the first page, and
		// one past the end gives null.
		int result = -1;
		for (Book e : pages) {
			if (e.getPageCount() >= 0) {
				result += e.getPageCount();
			}
			if (e.getLastPageNumber() >= 0) {
				result += e.getLastPageNumber();
			}
			if (i <= result) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Get the name of the book.
	 * 
	 * @return the name
	 */
	public String getName() {
		// Never null: a blank or null name reads as "".
		return StringUtils.isNotBlank(name) ? name : "";
	}

	/**
	 * Set the name of the book.
	 * 
	 * @param name the book's name; may be <code>null</code>
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Determine if this book has a name.
	 * 
	 * @return <code>true</code> if the book has a name, otherwise <code>false</code>
	 */
	public boolean hasName() {
		return StringUtils.isNotBlank(name);
	}

	/**
	 * Get the title.
	 */
	public String getTitle() {
		String title = getAbbreviations().getFirstNonBlank();
		// A blank abbreviation falls back to the first non-blank name.
		return (StringUtils.isBlank(title)? getNames().getFirstNonBlank() : title);
	}

	/**
	 * Get the first page of this book.
	 * 
	 * @return the first page, if present, otherwise <code>null</code>
	 */
	public Book getFirstPage() {
		return (!pages.isEmpty() ? pages.get(0) : null);
	}

	/**
	 * Try to get a page from the book that is in the Bible.
	 * 
	 * @return a page in the OT, NT or DC of the book when present, otherwise <code>null</code>
	 */
	public Book findBiblePage() {
		for(Book page : getPages()) {
			String id = page.getCode();
			if(BibleBooks.isBible(id)) {
				// Found a book in the Bible.
				return page;
			}
		}
		
		// No Bible page found.
		return null;
	}

	/**
	 * Find a page that has the given name.
	 * 
	 * @param name the name to search for
	 * @return the matching page id, if found, otherwise <code>null</code>
	 */
	public String findPageId(String name) {
		String result = null;
		for(Book page : getPages()) {
			// Search page title first.
			if(name.equalsIgnoreCase(page.getName()) || name.equalsIgnoreCase(page.getTitle()) ||
					name.equalsIgnoreCase(page.getTitle()+".")) {
				result = page.getCode();
				break;
			} else if(page.hasAdditionalNames()) {
				// Search the other names.
				for(String otherName : page.getAdditionalNames()) {
					if(name.equalsIgnoreCase(otherName)) {
						result = page.getCode();
						break;
					}
				}
				if(result != null) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Find pages that have titles/names containing the given search text.
	 * 
	 * @param search the text to search for
	 * @return a list of page ids, if any, otherwise an empty list
	 */
	public List<String> findPagesContaining(String search) {
		List<String> results = new ArrayList<>(); 
		// Lowercased with the default locale. Other names are searched only when name and title
		// miss, and a page is listed again for each other name that matches.
		search = search.toLowerCase();
		for(Book page : getPages()) {
			// Search page title first.
			if(page.getName().toLowerCase().contains(search) || page.getTitle().toLowerCase().contains(search)) {
				results.add(page.getCode());
			} else if(page.hasAdditionalNames()) {
				// Search the other names.
				for(String otherName : page.getAdditionalNames()) {
					if(otherName.toLowerCase().contains(search)) {
						results.add(page.getCode());
					}
				}
			}
		}
		return results;
	}

	/**
	 * Find names (or titles) that end with the given text.
	 * 
	 * @param search the text to search for
	 * @return a list of matching names and/or titles, if any, otherwise an empty list
	 */
	public List<String> findEndingWith(String search) {
		List<String> results = new ArrayList<>(); 
		for(Book page : getPages()) {
			// Search page title first.
			if(page.getName().endsWith(search)) {
				results.add(page.getName());
			}
			if(page.getTitle().endsWith(search)) {
				results.add(page.getTitle());
			}
			
			if(page.hasAdditionalNames()) {
				// Search the other names.
				for(String otherName : page.getAdditionalNames()) {
					if(otherName.endsWith(search)) {
						results.add(otherName);
					}
				}
			}
		}
		StringUtils.removeDuplicates(results);
		return results;
	}

	/**
	 * Count the pages whose name or title ends with the given text.
	 * 
	 * @param search the text to search for
	 * @return the number of matching pages
	 */
	public int countEndingWith(String search) {
		int count = 0;
		for(Book page : getPages()) {
			// Counts pages, not names: a page matching on both counts once, and other names are
			// ignored.
			if(page.getName().endsWith(search) || page.getTitle().endsWith(search)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Get the topic for the given page.
	 * 
	 * @param curPage the given page
	 * @return the topic, if the page has a topic, otherwise <code>null</code>
	 */
	public Topic getTopicOf(Book curPage) {
		// Topics are looked up by the page's code.
		return (curPage != null ? topics.findTopic(curPage.getCode()) : null);
	}

	/**
	 * Find the matching verse in the target page of the topic that contains the given verse.
	 * 
	 * @param curVerse the given verse
	 * @return the matching verse, if found, otherwise <code>null</code>
	 */
	public Verse findPageFor(Verse curVerse) {
		Verse page = null;
		for(Topic t : topics) {
			for(Book book : t) {
				// All topics are searched and the first match wins. The verse's number is looked
				// up in the topic's target page, and an intro verse maps to the target's intro
				// page. A missing target keeps the search going.
				if(book.getPages().contains(curVerse)) {
					Book target = getPage(t.getTarget());
					if(target != null) {
						page = target.findPage(curVerse.getNumber());
						break;
					}
				} else if(book.getIntroPage() == curVerse) {
					// Intro verse reference.
					Book target = getPage(t.getTarget());
					if(target != null) {
						page = target.getIntroPage();
						break;
					}
				}
			}
			
			if(page != null)
				break;
		}
		return page;
	}

	public TranslationSet getFooters() {
		return footers;
	}

	public Caption getEpub() {
		return epub;
	}

	/**
	 * Set the language of the book collection's texts.
	 *
	 * @param language the language code
	 */
	public void setLanguage(String language) {
		// Replaces any earlier languages, leaving exactly one.
		languages.clear();
		languages.add(language);
	}

	/**
	 * Get the languages of the book collection's texts.
	 *
	 * @return the language codes
	 */
	public List<String> getLanguages() {
		return languages;
	}

	public void addTextEntry(TextEntry entry) {
		// Entries keep the order they were added in.
		textEntries.add(entry);
	}

	public List<TextEntry> getTextEntries() {
		return textEntries;
	}
}
