/*
 * Builds the in-memory reader session model from SAX events of a book configuration XML.
 * onStartTag and onEndTag switch on each element's MetadataKey to create collections, books, tabs,
 * audio blocks and plans. They point cursor fields (collection, book, styles, audio, layout, plan,
 * tab) at the object that nested elements should fill, and clear those cursors at the closing tag.
 * finishElement and the overridden lookup methods (regex rules, cues, attributes, styles,
 * settings) send inherited parsing to whichever book or collection is current, while audio
 * attributes read at a start tag wait in fields until the element's text arrives. endDocument then
 * runs a fixed sequence of migrations that move obsolete global settings, fonts, markers and
 * metadata into the collections.
 */
package app.parse;

import app.util.StringUtils;
import app.util.ScriptType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.xml.sax.Attributes;

import app.theme.PaneGroup;
import app.theme.PaneItem;
import app.theme.Page;
import app.theme.PageSetup;
import app.theme.ContentsTable;
import app.theme.FontSet;
import app.theme.FontType;
import app.theme.TabGroup;
import app.theme.Session;
import app.theme.VerseNumberStyle;

import app.bible.Book;
import app.bible.BookCollection;
import app.bible.Block;
import app.bible.Caption;
import app.bible.ExportMode;
import app.bible.OutputFormat;
import app.bible.ReaderSession;
import app.bible.BibleBooks;
import app.bible.PageKind;
import app.bible.AudioBackground;
import app.bible.TextEntry;

import app.book.render.ViewMode;

import app.config.Attribute;
import app.config.AttributeList;
import app.config.BlockFilter;
import app.config.CueList;
import app.config.Direction;
import app.config.FileProcessor;
import app.config.ImageMotion;
import app.config.MediaInfo;
import app.config.RegexRuleList;
import app.config.Resource;
import app.config.Setting;
import app.config.SettingList;
import app.config.Styles;
import app.config.TrackList;
import app.config.Translations;
import app.config.TranslationSet;

import plan.Plan;

import text.font.FontSpec;

import app.theme.ColorPalette;

import app.text.StyleRule;
import app.style.StyleKind;
import app.text.StyleSheet;

import markup.FieldType;
import app.marker.MarkerRegistry;
import app.marker.MarkerStyle;

import app.xml.TagHandler;

import app.glossary.Glossary;
import app.glossary.ElementType;

/**
 * Keeps the parse cursor state between callbacks; nearly every handler dereferences app, so setApp
 * has to be called before parsing.
 */
public class BookHandler extends TagHandler
{
	/**
	 * Session being populated; set through setApp, which also binds it to the base handler.
	 */
	private ReaderSession app;
	/**
	 * Current book receiving nested elements, or null outside a book element; BOOK_TAB swaps it
	 * for the tab object and its end tag fetches the page back from the collection by code.
	 */
	private Book book = null;
	/**
	 * Current book collection, set at a books start tag and cleared at its end; it is the fallback
	 * target whenever no book is open.
	 */
	private BookCollection collection = null;
	/**
	 * Chapter block that the current audio element belongs to; it stays null for audio under
	 * audio-files or outside a book, where audioFile is filled instead.
	 */
	private Block audio = null;
	private MediaInfo audioFile = null;
	private Caption epubStyles = null;
	private PaneGroup layout = null;
	/**
	 * Page setup that numeral, direction, font, size and line-height elements modify; it points at
	 * the book's setup or the collection's default style, whichever STYLES_INFO or BOOKS selected
	 * last.
	 */
	private PageSetup styles = null;
	/**
	 * Number from the last page element, -1 until one is read; it is the default chapter for audio
	 * and the key for page info such as image and motion.
	 */
	private int pageNumber = -1;
	/**
	 * Language of the footer or collection name, abbreviation or description being read; a footer
	 * start turns a missing lang into an empty string.
	 */
	private String lang = null;
	private Plan plan = null;
	/**
	 * Collects footer text, with inline a, b, i and u elements rebuilt as HTML tags; each footer
	 * start resets it to empty.
	 */
	private String text = null;

	private String audioId = null;
	private String audioSrc = null;
	/**
	 * Set once any audio element resolves a chapter number; if it stays false, endDocument clears
	 * a track list holding a single NONE track.
	 */
	private boolean audioFound = false;
	private int volume = 100;
	private int audioLength = 0;
	private long audioSize = 0;
	private String audioEncodingKey = null;

	private TabGroup tab = null;

	/**
	 * True once a text-direction element set an explicit direction, which stops applySettings from
	 * copying the global body direction over every collection.
	 */
	private boolean directionSet = false;
	/**
	 * Key of the document's first start tag; a book-details root makes applySettings skip the
	 * settings migration.
	 */
	private MetadataKey rootType = null;
	/**
	 * Set when any book element has a true bloom attribute, which triggers the preference changes
	 * in endDocument for older-format files.
	 */
	private boolean bloomEnabled = false;
	/**
	 * Layout items added by name rather than id; endDocument gives them titles once all
	 * collections exist.
	 */
	private final List<PaneItem> layoutCollections = new ArrayList<>();

	/**
	 * Caches the attributes of an audio or background element until its text or end tag arrives. A
	 * numeric value that fails isDigitsOnly falls back to 0 for len and size and to 100 for
	 * volume, so volume "75" gives 75.
	 */
	@Override
	protected void readAudioAttributes(Attributes atts)
	{
		super.readAudioAttributes(atts);

		this.audioId = atts.getValue("id");
		this.audioSrc = atts.getValue("src");

		String value = atts.getValue("len");
		this.audioLength = StringUtils.isDigitsOnly(value) ? StringUtils.parseDigitsInt(value) : 0;

		value = atts.getValue("size");
		this.audioSize = StringUtils.isDigitsOnly(value) ? StringUtils.parseDigitsLong(value) : 0;

		value = atts.getValue("volume");
		this.volume = StringUtils.isDigitsOnly(value) ? StringUtils.parseDigitsInt(value) : 100;

		this.audioEncodingKey = atts.getValue("obf");
	}
	/**
	 * Acts only when the default track's type is FCBH. For New Testament books it creates a block
	 * named after the track list for every chapter from 1 to the book's chapter count that has
	 * none; other books are left as they are. It is called at a book's end tag for older-format
	 * files.
	 */
	private void fillMissingImages() 
	{
		FileProcessor fp = this.app.getSettings().getTracks().findDefault();
		if ((fp == null) || (fp.getType() != BlockFilter.FCBH)) return;

		String code = this.book.getCode();
		boolean newTestament = BibleBooks.isNewTestament(code);
		int lastChapter = BibleBooks.getChapterCount(code);

		/* Create any chapters that are missing */
		if (newTestament)
			for (int chapter = 1; chapter <= lastChapter; chapter++)
			{
				if (this.book.findBlock(chapter) == null) 
					this.book.getOrCreateBlock(chapter, this.app.getSettings().getTracks().getName());
			}
	}

	/**
	 * Fills an empty font-family on the named class, first in the global sheet with the default
	 * face's family, or an empty string when there is no default face. It then fills that class in
	 * each collection's default sheet with that style's family, and in each customised book page
	 * setup with the book's own family. Nothing happens when the global class is missing or
	 * already has a family.
	 */
	private void resetFontFamily(String className)
	{
		StyleRule css = this.app.getSettings().getStyleSheet().findStyle(className);
		if ((css != null) && StringUtils.isBlank(css.getProperty("font-family"))) {	//* Font default;
			FontSpec font = this.app.getSettings().getFonts().getDefaultFace();
			css.setProperty("font-family", (font != null ? font.getFamily() : ""));	//$NON-NLS-1$

			//** Reset individual pages **//
			for (BookCollection collection : this.app.getBooks())
			{
				StyleSheet defGroup = collection.getDefaultStyle().getStyleSheet();
				String defFamily = collection.getDefaultStyle().getFontFamily();

				css = defGroup.findStyle(className);
				if ((css != null) && StringUtils.isBlank(css.getProperty("font-family"))) {	//* Font default;
					css.setProperty("font-family", defFamily);	//$NON-NLS-1$
				}

				for (Book tab : collection.getPages())
				{
					if (!tab.getPageSetup().isDefault()) {//* Only reset theme that has been customized;
						String family = tab.getPageSetup().getFontFamily();

						StyleSheet custGroup = tab.getPageSetup().getStyleSheet();
						css = custGroup.findStyle(className);
						if ((css != null) && StringUtils.isBlank(css.getProperty("font-family"))) {//* Font default;
							css.setProperty("font-family", family);
						}
					}
				}
			}
		}
	}

	private boolean isBookDetails()
	{
		return (this.rootType == MetadataKey.BOOK_DETAILS);
	}
	private void mergeMetadataText(AttributeList bookmarks, String newName, String oldName)
	{
		String content = bookmarks.getAttributeValue(oldName);
		if (StringUtils.isNotBlank(content)) {
			Attribute vocab = bookmarks.findAttribute(newName);
			content = (vocab != null ? vocab.getValue() + "\n\n" + content : content);	//$NON-NLS-1$
			bookmarks.putAttribute(newName, content);
		}
		bookmarks.removeAttribute(oldName);
	}

	/**
	 * Copies a global preference by name and value into every book collection's settings, then
	 * deletes it from the global list; does nothing if the preference is absent.
	 */
	private void removeSetting(String key)
	{
		SettingList sl = this.app.getSettings().getPreferences();
		Setting aset = sl.findSetting(key);
		if (aset != null) {
			for (BookCollection collection : this.app.getBooks())
				collection.getSettings().putSetting(aset.getName(), aset.getValue());
			sl.remove(aset);
		}
	}

	//* Remove direction values from the footer's left and right properties;
	private void fixFooterDirection()
	{
		// Only newer-format files are changed; the footer rule keeps its left and right properties
		// unless they hold RTL or LTR, compared without case.
		if (getApp().isNewerFormat()) {
			for (BookCollection collection : getApp().getBooks()) {
				StyleRule cr = collection.getDefaultStyle().getStyleSheet().findStyle("div.footer");
				if (cr != null) {
					String info = cr.getProperty("left");
					if (info != null) {
						if (info.equalsIgnoreCase("RTL") || info.equalsIgnoreCase("LTR")) {
							cr.removeProperty("left");
						}
					}
					info = cr.getProperty("right");
					if (info != null) {
						if (info.equalsIgnoreCase("RTL") || info.equalsIgnoreCase("LTR")) {
							cr.removeProperty("right");
						}
					}
				}
			}
		}
	}

	private void mergeCopyrightMetadata()
	{
		//* Move license-* values into copyright-*;
		for (BookCollection collection : getApp().getBooks()) {
			AttributeList bookmarks = collection.getBookmarks();
			this.mergeMetadataText(bookmarks, "copyright-text", "license-text");
			this.mergeMetadataText(bookmarks, "copyright-audio", "license-audio");
			this.mergeMetadataText(bookmarks, "copyright-images", "license-images");
		}
	}

	private void registerMarkerStyles()
	{
		//* Register a marker for each custom style class that has none;
		MarkerRegistry registry = getApp().getSettings().getMarkers();

		for (StyleRule cr : this.getGlobalStyles())
		{
			if (cr.isCustom()) {
				String className = cr.getSelector();
				if (!className.contains(" ")) { //* Ignore compound classes;
					// Strips the div. and span. prefixes and any remaining dots, so "div.note"
					// becomes "note" and the registry is checked by bare class name.
					className = className.replace("div.", "").replace("span.", "").replace(".", "");

					if (!registry.hasMarker(className)) {
						// Only character and paragraph displays get a marker, with the same field
						// types that explicit marker elements receive in onStartTag.
						switch (cr.getDisplay())
						{
							case CHARACTER_STYLE:
							{
								registry.registerMarker(className, StyleKind.CHARACTER_STYLE, EnumSet.of(FieldType.CHARACTER_STYLING, FieldType.INLINE));
							}
							break;

							case PARAGRAPH_STYLE:
							{
								registry.registerMarker(className, StyleKind.PARAGRAPH_STYLE, EnumSet.of(FieldType.PARAGRAPH));
							}
							break;

							default:	//* Ignore
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * Skipped entirely when the document's root is book-details. Otherwise it moves each obsolete
	 * global setting into every collection. It copies a global body direction into each default
	 * style unless a text-direction element already set one, and splits each collection's
	 * bc-allow-copy-share flag into three flags.
	 */
	private void applySettings()
	{
		if (!isBookDetails()) {
			//** Move obsolete global settings to each book collection **//
			this.removeSetting("show-scripture-refs");
			this.removeSetting("ref-chapter-verse-separator");
			this.removeSetting("ref-verse-range-separator");
			this.removeSetting("ref-verse-list-separator");
			this.removeSetting("ref-chapter-range-separator");
			this.removeSetting("ref-chapter-list-separator");

			this.removeSetting("numerals-type");
			this.removeSetting("show-footnotes");
			this.removeSetting("footnote-caller-type");
			this.removeSetting("footnote-caller-symbol");

			this.removeSetting("show-cross-refs");
			this.removeSetting("crossref-caller-type");
			this.removeSetting("crossref-caller-symbol");

			if (!this.directionSet) {
				String preflight = this.app.getSettings().getStyleValue("body", "direction");
				// A blank body direction is ignored; any other value except RTL, in any case,
				// yields left-to-right for every collection.
				if (StringUtils.isNotBlank(preflight)) {
					Direction dir = (preflight.equalsIgnoreCase("RTL") ? Direction.RIGHT_TO_LEFT : Direction.LEFT_TO_RIGHT);
					for (BookCollection collection : this.app.getBooks())
						collection.getDefaultStyle().setTextDirection(dir);
				}
			}

			for (BookCollection collection : getApp().getBooks())
			{
				SettingList settings = collection.getSettings();
				// Example: bc-allow-copy-share false sets copy, share and long-press select all to
				// false, and the combined key is then removed.
				if (settings.hasSetting("bc-allow-copy-share")) {
					boolean enabled = settings.isEnabled("bc-allow-copy-share");
					settings.setBoolean("bc-allow-copy-text", enabled);
					settings.setBoolean("bc-allow-share-text", enabled);
					settings.setBoolean("bc-allow-long-press-select", enabled);
					settings.removeSetting("bc-allow-copy-share");
				}
			}
		}
	}

	private void applyUiFontFamilies()
	{
		// Only older-format files fill the font family of these UI classes through
		// resetFontFamily.
		if (!this.app.isNewerFormat()) {
			this.resetFontFamily("ui.selector.book");
			this.resetFontFamily("ui.selector.chapter");
			this.resetFontFamily("ui.button.book-list");
			this.resetFontFamily("ui.button.book-grid");
			this.resetFontFamily("ui.text.book-group-title");
			this.resetFontFamily("ui.button.chapter-number");
			this.resetFontFamily("ui.button.chapter-intro");
			this.resetFontFamily("ui.button.verse-number");

			this.resetFontFamily("ui.song.number");
			this.resetFontFamily("ui.song.title");

			this.resetFontFamily("ui.search.entry-text");
		}
	}

	public ReaderSession getApp()
	{
		return (this.app);
	}

	public void setBook(Book value)
	{
		this.book = value;
	}

	public void setCollection(BookCollection value)
	{
		this.collection = value;
	}

	public void setApp(ReaderSession value)
	{
		this.app = value;
		// Hands the session to the base handler as well, so both use the same session during
		// parsing.
		this.bindApp(this.app);
	}

	@Override
	protected void onEndTag(String qName, String content)
	{
		// The base handler runs first; then closing container elements clear their cursor fields,
		// and leaf elements store their text in the current book, collection, audio block, plan or
		// font set.
		super.onEndTag(qName, content);

		MetadataKey mode = MetadataKey.fromName(qName);
		switch (mode)
		{
			case BOOKS:
			{
				this.collection = null;
				this.styles = null;
			}
			break;

			case LAYOUT: {
				this.layout = null;
			}
			break;

			case A:
			{
				// Appends the inline content and closing tag to the footer text, then clears the
				// pending text so the next opening tag does not add it a second time.
				this.text = this.text + content + "</a>";
				this.clearPendingText();
			}
			break;

			case B:
			{
				this.text = this.text + content + "</b>";
				this.clearPendingText();
			}
			break;

			case I:
			{
				this.text = this.text + content + "</i>";
				this.clearPendingText();
			}
			break;

			case U:
			{
				this.text = this.text + content + "</u>";
				this.clearPendingText();
			}
			break;

			case FOOTER:
			{
				// A footer with a language goes to the current book, or else to the collection,
				// with each escaped two-character \n turned into a newline; with neither open, the
				// method returns without storing it.
				if (this.lang != null) {
					this.text += content;
					String value = this.text.replace("\\n", "\n");

					TranslationSet target;
					if (this.book != null) {
						target = this.book.getFooters();
					} else if (this.collection != null) {
						target = this.collection.getFooters();
					} else {
						return;
					}
					target.addTranslation(this.lang, value);
				}
			}
			break;

			case BOOK_COLLECTION_NAME:
			case BOOK_COLLECTION_ABBREV:
			case BOOK_COLLECTION_DESCRIPTION:
			{
				String value;
				if (this.collection != null) {
					TranslationSet target;
					// A blank lang stores the text under the translation set's default key;
					// otherwise the lang attribute is the key.
					if (StringUtils.isNotBlank(this.lang)) {
						value = this.lang;
					} else {
						value = TranslationSet.defaultKey;
					}
					switch (mode)
					{
						case BOOK_COLLECTION_NAME:
						{
							target = this.collection.getNames();
						}
						break;

						case BOOK_COLLECTION_ABBREV:
						{
							target = this.collection.getAbbreviations();
						}
						break;

						case BOOK_COLLECTION_DESCRIPTION:
						{
							target = this.collection.getDescriptions();
						}
						break;

						default:
						{
							return;
						}
					}
					target.putTranslation(value, content);
				}
			}
			break;

			case TITLE: {
				if (this.book != null)
					this.book.setBookTitle(content);
			}
			break;

			case BOOK_HISTORY: {
				if (this.book != null)
					this.book.setHistory(content);
			}
			break;

			case BOOK_TITLE_PAGE_NAME: {
				if (this.book != null)
					this.book.setTitlePageName(content);
			}
			break;

			case BOOK: {
				if (this.book != null) {
					// Older-format files get missing chapter blocks before the book is closed;
					// clearing book and styles afterwards sends later elements to the collection.
					if (!this.app.isNewerFormat())
						this.fillMissingImages();

					/* A single-block picture story without a layout is exported as a single file */
					if (this.book.isPictureStory() && (this.book.getBlocks().size() == 1) 
					&&	(this.book.getOutputLayout() == ExportMode.NONE)) {
						this.book.setOutputLayout(ExportMode.SINGLE_FILE);
					}
					this.book = null;
					this.styles = null;
				}
			}
			break;

			case TEXT_ENTRY: {
				if (this.collection != null) {
					TextEntry entry = new TextEntry();
					entry.setText(content);
					this.collection.addTextEntry(entry);
				}
			}
			break;

			case EPUB_TEXT: {
				if (this.epubStyles != null)
					this.epubStyles.addText(content);
			}
			break;

			case GROUP: {
				if (this.book != null)
					this.book.setGroup(content);
			}
			break;

			case NAME: {
				// A name directly under book sets the book's name; under additional-names it is
				// appended to the book's list of extra names.
				if (this.getParentName().equals("book")) {
					if (this.book != null) {
						this.book.setName(content);
					}
				} else if (this.getParentName().equals("additional-names")) {
					this.book.getAdditionalNames().add(content);
				}
			}
			break;

			case TIMING_FILENAME: {
				if (this.audio != null)
					audio.setAudioFile(content);
			}
			break;

			case BACKGROUND_FILENAME: {
				if (this.audio != null) {
					// Uses the length, size, volume, source and obf values cached by
					// readAudioAttributes at the matching start tag; with no src, the track list
					// name becomes the source.
					MediaInfo media = this.audio.getBackgroundAudio();
					media.setLength(this.audioLength);
					media.setSize(this.audioSize);
					media.setVolume(this.volume);
					media.setFilename(content);
					if (StringUtils.isNotBlank(this.audioEncodingKey))
						media.addFilename(this.audioEncodingKey, true);
					if (StringUtils.isBlank(this.audioSrc))
						this.audioSrc = this.app.getSettings().getTracks().getName();
					media.setSource(this.audioSrc);
				}
			}
			break;

			case SUB_GROUP:
			{
				if (this.book != null)
					book.setSubGroup(content);
			}
			break;

			case AUDIO:
			{
				this.audio = null;
			}
			break;

			case ABBREV: {
				// Only abbreviations whose parent is book or book-tab are stored; other abbrev
				// elements are ignored here.
				if (getParentName().equals("book") || getParentName().equals("book-tab")) {
					if (this.book != null)
						this.book.setAbbreviation(content);
				}
			}
			break;

			case PLAN:
			{
				this.plan = null;
			}
			break;

			case IMAGE_FILENAME: {
				// For a picture story the image goes to the page info of the last page number
				// read; otherwise it goes to the current plan, if any.
				if (this.book != null && this.book.isPictureStory())
					this.book.getOrCreatePageInfo(this.pageNumber).setImage(content);
				else if (this.plan != null)
					plan.setImage(content);
			}
			break;

			case PLAN_TITLE: {
				if (this.plan != null)
					plan.setTitle(content);
			}
			break;

			case FONT_CHOICE_FAMILY:
			{
				if (StringUtils.isNotBlank(content)) {
					// Adds to the book's font set, or to the collection's default set outside a
					// book; FONT_CHOICE's start tag cleared the list beforehand.
					FontSet fonts = (this.book != null ? this.book.getCollectionFonts() : this.collection.getDefaultFonts());
					fonts.getFamilies().add(content);
				}
			}
			break;

			case TAB_TYPE:
			{
				this.tab = null;
			}
			break;

			case BOOK_TAB:
			{
				// Back to the book the tab belongs to.
				this.book = this.collection.getPage(this.book.getCode());
			}
			break;

			case ELAPSED_TIME: {
				// The text of each elapsed-time element is recorded in the session history.
				this.app.getHistory().record(content);
			}
			break;

			case ALTERNATE_LETTER_CASE: {
				if (this.book != null)
					this.book.setSortTitle(content);
			}
			break;

			case ALTERNATE_WORDS_ORDER: {
				if (this.book != null)
					this.book.setSortKey(content);
			}
			break;

			default: {
				break;
			}
		}
	}

	@Override
	protected void onStartTag(String qName, Attributes atts)
	{
		// Records the first element's key as rootType, then creates or selects the object that
		// this element's children fill and reads its attributes.
		super.onStartTag(qName, atts);

		MetadataKey mode = MetadataKey.fromName(qName);
		if (this.rootType == null) this.rootType = mode;
		switch (mode)
		{
			case BOOKS:
			{
				// Each books element adds a new collection keyed by its id and makes that
				// collection's default style the current styles target.
				String basePath = atts.getValue("id");
				this.collection = this.app.addBook(basePath);

				String languageCode = atts.getValue("lang");
				if (StringUtils.isNotBlank(languageCode)) {
					this.collection.setLanguage(languageCode);
				}
				this.styles = this.collection.getDefaultStyle();
			}
			break;

			case AUDIO: {
				// Inside a book, and not under audio-files, the element resolves to a chapter
				// block. The chapter attribute overrides the last page number; a negative result,
				// such as the initial -1 with no chapter attribute, leaves audio null. The break
				// skips the file entry; otherwise an empty entry is made in the book's styles or
				// the session media defaults for finishElement to fill.
				this.audio = null;
				this.audioFile = null;

				Styles audioFiles;
				if (this.book != null) {
					String parent = this.getParentName();
					if (!(StringUtils.isNotBlank(parent) && parent.equals("audio-files"))) {
						int i = this.pageNumber;
						String token = atts.getValue("chapter");
						if (token != null)
							i = StringUtils.parseDigitsInt(token);
						if (i >= 0) {
							this.audio = this.book.getBlock(i);
							this.audioFound = true;
						}
						if (this.audio != null) {
							token = atts.getValue("background");
							if (token != null)
								this.audio.setBackground(AudioBackground.fromName(token));
						}
						if (this.audio != null) {
							token = atts.getValue("duration");
							if (token != null)
								this.audio.setDuration(token);
						}
						break;
					}
					audioFiles = this.book.getStyles();
				} else {
					audioFiles = this.app.getMediaDefaults();
				}
				this.audioFile = audioFiles.createEntry("");
			}
			break;

			case BACKGROUND_FILENAME:
			{
				this.readAudioAttributes(atts);
			}
			break;

			case LAYOUT: {
				String token = atts.getValue("mode");
				if (token != null) {
					// Selects the pane group for the mode label; the enabled flag is applied only
					// when that group exists.
					this.layout = this.app.getSettings().getLayoutSettings().getPaneGroup(ViewMode.fromLabel(token));
					if (this.layout != null) {
						token = atts.getValue("enabled");
						if (token != null)
							layout.setEnabled(Boolean.parseBoolean(token));
					}
				}
			}
			break;

			case LAYOUT_COLLECTION: {
				String id = atts.getValue("id");
				String token = atts.getValue("type");
				// An id entry is added only if some book has that code, while a name entry is
				// added unconditionally and remembered so endDocument can give it a title.
				if (id != null) {
					Page page = (token != null ? Page.fromName(token) : Page.MAIN);
					if (this.app.hasBookWithCode(id))
						this.layout.getItems().add(page, id);
				} else if ((id = atts.getValue("name")) != null) {
					Page page = (token != null ? Page.fromName(token) : Page.MAIN);
					PaneItem item = this.layout.getItems().add(page, id);
					this.layoutCollections.add(item);
				}
			}
			break;

			case BOOK_COLLECTION_ABBREV:
			case BOOK_COLLECTION_DESCRIPTION:
			case BOOK_COLLECTION_NAME:
			{
				this.lang = atts.getValue("lang");
			}
			break;

			case NUMERAL_SYSTEM:
			{
				// Each style element here changes styles only for a non-blank value, and it marks
				// the setup as non-default, which resetFontFamily treats as customised.
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setNumeralSystem(ScriptType.fromLabel(token));
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case TEXT_DIRECTION:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setTextDirection(Direction.fromValue(token));
						this.styles.setDefault(false);
						// Records an explicit direction so applySettings does not overwrite it
						// with the global body direction.
						this.directionSet = true;
					}
				}
			}
			break;

			case VERSE_NUMBER_STYLE:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setVerseNumberStyle(VerseNumberStyle.fromName(token));
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case LANGUAGE_CODE:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setLanguageCode(token);
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case KEYBOARD_ID:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setKeyboard(token);
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case TEXT_FONT:
			{
				if (this.styles != null) {
					String token = atts.getValue("family");
					if (StringUtils.isNotBlank(token)) {
						this.styles.setFontFamily(token);
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case TEXT_SIZE:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						int value = StringUtils.parseDigitsInt(token);
						this.styles.setTextSize(value);
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case LINE_HEIGHT:
			{
				if (this.styles != null) {
					String token = atts.getValue("value");
					if (StringUtils.isNotBlank(token)) {
						int value = StringUtils.parseDigitsInt(token);
						this.styles.setLineHeight(value);
						this.styles.setDefault(false);
					}
				}
			}
			break;

			case VERSE_MAPPING:
			{
				String name = atts.getValue("from");
				String value = atts.getValue("to");
				// A mapping needs an open book and non-blank from and to values.
				if ((this.book != null) && StringUtils.isNotBlank(name) && StringUtils.isNotBlank(value)) {
					this.book.getImageLibrary().addMapping(name, value);
				}
			}
			break;

			case FONT_CHOICE:
			{
				String token = atts.getValue("type");
				// Setting a type discards the families listed so far; the FONT_CHOICE_FAMILY end
				// tags that follow refill the list.
				if (token != null) {
					FontSet collectionFonts;
					if (this.book != null) {
						collectionFonts = this.book.getCollectionFonts();
					} else {
						collectionFonts = this.collection.getDefaultFonts();
					}
					collectionFonts.setType(FontType.fromName(token));
					collectionFonts.getFamilies().clear();
				}
			}
			break;

			case B:
			{
				this.text = this.text + this.getPendingText() + "<b>";
			}
			break;

			case I:
			{
				this.text = this.text + this.getPendingText() + "<i>";
			}
			break;

			case U:
			{
				this.text = this.text + this.getPendingText() + "<u>";
			}
			break;

			case A:
			{
				String info = atts.getValue("href");
				// Opening inline tags flush the pending text ahead of the tag into the footer
				// text; the href value is inserted as given.
				this.text = this.text + this.getPendingText() + "<a href=\"" + info + "\">";
			}
			break;

			case FOOTER:
			{
				// Starts a fresh footer; a missing lang becomes an empty string so the end tag
				// still stores the text.
				this.lang = atts.getValue("lang");
				if (this.lang == null)
					this.lang = "";
				this.text = "";
			}
			break;

			case EPUB:
			{
				if (this.book != null) {
					this.epubStyles = this.book.getEpub();
				} else if (this.collection != null) {
					this.epubStyles = this.collection.getEpub();
				}
			}
			break;

			case STYLES_INFO:
			{
				// Switches the styles target to the book's page setup or, outside a book, to the
				// collection's default style.
				if (this.book != null) {
					this.styles = this.book.getPageSetup();
				} else if (this.collection != null) {
					this.styles = this.collection.getDefaultStyle();
				}
			}
			break;

			case LAYOUTS: {
				String token = atts.getValue("default");
				if (token != null)
					this.app.getSettings().getLayoutSettings().setDefaultLayout(ViewMode.fromLabel(token));
			}
			break;

			case BOOK: {
				// Only a book with an id is created. The type defaults to DEFAULT, and a true
				// bloom attribute marks it HTML-imported and flags the document. A format of
				// "html" in any case selects HTML, while any other value selects SFM.
				String basePath = atts.getValue("id");
				if (basePath != null) {
					this.book = this.collection.addPage(basePath);

					String type = atts.getValue("type");
					if (type != null) {
						PageKind page = PageKind.fromName(type);
						this.book.setType(page);
					} else {
						this.book.setType(PageKind.DEFAULT);
					}
					String object = atts.getValue("bloom");
					if (object != null) {
						boolean enabled = StringUtils.parseBooleanOr(object, false);
						this.book.setHtmlImported(enabled);
						if (enabled) this.bloomEnabled = true;
					}

					String group = atts.getValue("group");
					if (group != null)
						this.book.setGroup(group);
					group = atts.getValue("subgroup");
					if (group != null)
						this.book.setSubGroup(group);

					String value = atts.getValue("format");
					if (value != null) {
						OutputFormat format = (value.equalsIgnoreCase("html")) ? OutputFormat.HTML : OutputFormat.SFM;
						this.book.setOutputFormat(format);
					}
				}
			}
			break;

			case PAGE: {
				String info = atts.getValue("num");
				// Page numbers that fail isDigitsOnly are ignored and leave pageNumber at its
				// previous value.
				if (StringUtils.isDigitsOnly(info)) {
					this.pageNumber = StringUtils.parseDigitsInt(info);
					info = atts.getValue("char");
					if (StringUtils.isNotBlank(info))
						this.book.getOrCreatePageInfo(this.pageNumber).setCharacter(info);
				}
			}
			break;

			case COUNT: {
				// c sets the page count and i the last page, each 0 when absent, and unless the
				// book is locked both are added to the collection's running count. Example: c="10"
				// i="3" on an unlocked book adds 13. Non-numeric values throw
				// NumberFormatException from Integer.parseInt.
				String info = atts.getValue("c");
				if (info != null) {
					int value = Integer.parseInt(info);
					this.book.setPageCount(value);
					if (!this.book.isLocked())
						this.collection.addToPageCount(value);
				} else
					this.book.setPageCount(0);
				info = atts.getValue("i");
				if (info != null) {
					int page = Integer.parseInt(info);
					this.book.setLastPage(page);
					if (!this.book.isLocked())
						this.collection.addToPageCount(page);
				} else {
					this.book.setLastPage(0);
				}
			}
			break;

			case BOOKSHELF: {
				if (this.collection != null) {
					String id = atts.getValue("id");
					if (id != null)
						this.collection.setBasePath(id);
				}
			}
			break;

			case BOOK_TAB: {
				// Replaces book with the tab of the given type under the current book's topic, so
				// the tab's children are filled as if it were a book until the end tag looks the
				// page up again.
				String basePath = this.book.getCode();
				String info = atts.getValue("type");
				this.book = this.collection.getTopic(basePath).getTab(info);

				String value = atts.getValue("format");
				if (value != null) {
					OutputFormat format = (value.equalsIgnoreCase("html")) ? OutputFormat.HTML : OutputFormat.SFM;
					this.book.setOutputFormat(format);
				}
			}
			break;

			case BOOK_TABS: {
				String info = atts.getValue("main-type");
				if (StringUtils.isNotBlank(info))
					this.book.setOrigin(info);
			}
			break;

			case TAB_TYPE:
			{
				// Adds a tab type by id and makes it current, so getTabTypeCues sends cues to it
				// until the end tag clears it; it also records whether the tab is the default one.
				String id = atts.getValue("id");
				if (StringUtils.isNotBlank(id)) {
					this.tab = this.app.getSettings().getTabTypes().addTab(id);
					this.defaultTab = this.tab.isDefault();
					id = atts.getValue("style");
					if (StringUtils.isNotBlank(id))
						this.tab.setStyle(ContentsTable.fromName(id));
				}
			}
			break;

			case IMAGE_MOTION: {
				String info = atts.getValue("start");
				String value = atts.getValue("end");
				if (info != null && value != null) {
					ImageMotion image = new ImageMotion(info, value);
					this.book.getOrCreatePageInfo(this.pageNumber).setMotion(image);
				}
			}
			break;

			case PLAN: {
				// A plan needs a non-blank id; days is parsed as its index, and the plan joins the
				// session's plans at once before later title, image and subtitle elements fill it.
				String info = atts.getValue("id");
				String value = atts.getValue("days");
				if (StringUtils.isNotBlank(info)) {
					this.plan = new Plan();
					this.plan.setId(info);
					this.plan.setIndex(StringUtils.parseDigitsInt(value));
					this.getApp().getPlans().add(this.plan);
				}
			}
			break;

			case PORTIONS: {
				String info = atts.getValue("value");
				if (this.book != null && StringUtils.isNotBlank(info))
					this.book.setSubtitle(info);
			}
			break;

			case CHAPTER_NUMBERS: {
				String text = atts.getValue("value");
				if (StringUtils.isNotBlank(text)) {
					this.book.setSelectedPages(text);
				}
			}
			break;

			case FILE:
			{
				// Resources are registered only inside a book; the obf and index attributes are
				// copied when not blank.
				String name = atts.getValue("name");
				if (StringUtils.isNotBlank(name)) {
					if (this.book != null) {
						Resource info = this.book.getFileSet().addResource(name);
						String option = atts.getValue("obf");
						if (StringUtils.isNotBlank(option)) {
							info.setObfuscation(option);
						}
						option = atts.getValue("index");
						if (StringUtils.isNotBlank(option)) {
							info.setIndex(option);
						}
					}
				}
			}
			break;

			case AUDIO_CHAPTERS: {
				String value = atts.getValue("value");
				if (value != null)
					this.book.setPageRange(value);
			}
			break;

			case AUDIO_STORY_BOOK: {
				if (this.book != null) {
					String value = atts.getValue("mode");
					if (value != null)
						this.book.setOutputLayout(ExportMode.fromCode(value));
				}
			}
			break;

			case MARKER: {
				// Declares a marker with the given display; character styles get character-styling
				// and inline field types, paragraph styles get paragraph, and other displays keep
				// whatever addMarker gave them.
				String name = atts.getValue("name");
				String type = atts.getValue("type");
				if ((name != null) && (type != null)) {
					StyleKind display = StyleKind.fromName(type);

					MarkerStyle field = this.app.getSettings().getMarkers().addMarker(name, display);
					switch (display)
					{
						case CHARACTER_STYLE:
						{
							field.setFieldTypes(EnumSet.of(FieldType.CHARACTER_STYLING, FieldType.INLINE));
						}
						break;

						case PARAGRAPH_STYLE:
						{
							field.setFieldTypes(EnumSet.of(FieldType.PARAGRAPH));
						}
						break;

						default:
						{
							/* Do nothing; */
						}
						break;
					}
				}
			}
			break;
		}
	}

	@Override
	public void endDocument()
	{
		super.endDocument();

		// With no audio found, a track list holding exactly one NONE-type track is cleared; any
		// other list is kept.
		if (!this.audioFound) {
			TrackList tracks = this.app.getSettings().getTracks();
			if ((tracks.size() == 1) && (tracks.get(0).getType() == BlockFilter.NONE))
				tracks.clear();
		}

		this.app.assignBookCodes();
		// Older-format files containing bloom books turn off swiping between books, and, when the
		// session is fully loaded, search and the app-bar chapter number too.
		if (!this.app.isNewerFormat() && this.bloomEnabled) {
			SettingList settings = this.app.getSettings().getPreferences();
			settings.setBoolean("book-swipe-between-books", false);
			if (this.app.isFullyLoaded()) {
				settings.setBoolean("search", false);
				settings.setBoolean("show-chapter-number-on-app-bar", false);
			}
		}

		this.applyUiFontFamilies();
		this.registerMarkerStyles();
		this.fixFooterDirection();

		//* Set the title of each named layout collection from its book collection;
		if (!this.layoutCollections.isEmpty()) {
			// Each named layout item takes the name of the collection that contains its code;
			// items with no match keep their current title.
			for (PaneItem item : this.layoutCollections)
			{
				String id = item.getCode();
				BookCollection found = this.app.findBookContaining(id);
				if (found != null) {
					item.setTitle(found.getName());
				}
			}
		}

		this.applySettings();
		this.mergeCopyrightMetadata();
	}

	/**
	 * Inside a collection, the collection's own glossary is renamed and returned instead of a new
	 * one, and display is ignored; otherwise the base handler creates the glossary.
	 */
	@Override
	protected Glossary createStyle(String style, EnumSet<ElementType> display)
	{
		Glossary sheet;
		if (this.collection != null) {
			sheet = this.collection.getGlossary();
			sheet.setName(style);
		} else {
			sheet = super.createStyle(style, display);
		}
		return (sheet);
	}

	/**
	 * Routes a finished element's text by its parent name: titles to the current book, audio file
	 * names to the chapter block or a standalone audio entry, and plan subtitles to the plan.
	 * audioSrc is reset at the end so a source does not carry over to the next audio element.
	 */
	@Override
	protected void finishElement(String text)
	{
		super.finishElement(text);
		String qName = this.getParentName();
		if (qName.equals("book") || qName.equals("book-details") || qName.equals("book-tab")) {
			if (this.book != null) {
				this.book.setTitle(text);
			}
		} else if (qName.equals("audio")) {
			if (StringUtils.isBlank(this.audioSrc)) //* Set to default if undefined @src attribute;
				this.audioSrc = this.app.getSettings().getTracks().getName();
			if (this.audio != null) {
				MediaInfo media;
				// An id marks per-phrase audio: each such element adds a phrase entry and sets the
				// book to one file per phrase, while without an id the block's single media info
				// is overwritten.
				if (StringUtils.isNotBlank(this.audioId)) {
					media = this.audio.addPhraseAudio();
					media.setId(this.audioId);
					if (this.book != null && (this.book.getOutputLayout() != ExportMode.FILE_PER_PHRASE))
						this.book.setOutputLayout(ExportMode.FILE_PER_PHRASE);
				} else {
					media = this.audio.getMediaInfo();
				}
				media.setLength(this.audioLength);
				media.setSize(this.audioSize);
				media.setVolume(this.volume);
				media.setSource(this.audioSrc);
				media.setFilename(text);
				if (StringUtils.isNotBlank(this.audioEncodingKey))
					media.addFilename(this.audioEncodingKey, true);
			} else if (this.audioFile != null) {
				this.audioFile.setSource(this.audioSrc);
				this.audioFile.setLength(this.audioLength);
				this.audioFile.addFilename(text, false);
				this.audioFile.addFilename(this.audioEncodingKey, true);
			}
		} else if (qName.equals("plan")) {
			if (this.plan != null)
				this.plan.setSubtitle(text);
		}
		this.audioSrc = null;
	}

	@Override
	protected RegexRuleList getRegexRules(String type)
	{
		// The base result is kept only when neither a book nor a collection is open and the type
		// is not sync; a book's rules win over the collection's dictionary.
		RegexRuleList rules = super.getRegexRules(type);
		if (this.book != null) {
			rules = this.book.getRegexRules();
		} else if (this.collection != null) {
			rules = this.collection.getDictionary();
		} else if (StringUtils.isNotBlank(type) && type.equals("sync")) {
			rules = this.app.getSettings().getSyncRules();
		}
		return (rules);
	}

	@Override
	protected ColorPalette getColorPalette(String type)
	{
		ColorPalette palette = null;
		// Only main and books are recognised, and any other type returns null; equals is called on
		// type, so a null type throws.
		if (type.equals("main")) {
			palette = this.app.getSettings().getColorPalette();
		} else if (type.equals("books")) {
			palette = this.app.getSettings().getColors();
		}
		return (palette);
	}

	@Override
	protected CueList getTabTypeCues(String type)
	{
		CueList cues = super.getTabTypeCues(type);
		// While a tab type element is open, its cues replace the base result.
		if (this.tab != null)
			cues = this.tab.getCues();
		return (cues);
	}

	@Override
	protected CueList getCues(String type)
	{
		CueList cues = null;
		// Inside a book, cues are the book's illustrations; otherwise the base handler chooses.
		if (this.book != null) {
			cues = this.book.getIllustrations();
		} else {
			cues = super.getCues(type);
		}
		return (cues);
	}

	@Override
	protected AttributeList getAttributes()
	{
		// Returns the book's settings, else the collection's bookmarks, else null; those bookmarks
		// are the lists that mergeCopyrightMetadata later edits.
		AttributeList attributes = null;
		if (this.book != null) {
			attributes = this.book.getSettings();
		} else if (this.collection != null) {
			attributes = this.collection.getBookmarks();
		}
		return (attributes);
	}

	@Override
	protected StyleRule resolveStyle(String className, StyleSheet globalStyles)
	{
		// Looks the class up in the book's or collection's sheet rather than the global one and
		// marks that setup non-default, so resetFontFamily later treats a book setup as
		// customised. Outside both, the global sheet is used and nothing is marked.
		StyleRule style = null;
		PageSetup styles = null;
		if (this.book != null) {
			style = super.resolveStyle(className, this.book.getPageSetup().getStyleSheet());
			styles = this.book.getPageSetup();
		} else if (this.collection != null) {
			style = super.resolveStyle(className, this.collection.getDefaultStyle().getStyleSheet());
			styles = this.collection.getDefaultStyle();
		} else {
			return (super.resolveStyle(className, globalStyles));
		}
		styles.setDefault(false);
		return (style);
	}

	@Override
	protected void registerResourceNames()
	{
		// After the base registration, two translation entries are removed every time, and three
		// button entries are removed only in simplified mode.
		super.registerResourceNames();
		Session settings = this.app.getSettings();

		Translations vocab = settings.getTranslations();
		vocab.removeLanguage("Notification_Daily_Reminder_Text");
		vocab.removeLanguage("Settings_Glossary_Links");
		if (settings.isSimplified())
		{
			vocab.removeLanguage("Button_Read");
			vocab.removeLanguage("Button_Listen");
			vocab.removeLanguage("Button_Create_Image");
		}
	}

	@Override
	protected void setSetting(String key, String valueCode)
	{
		// After the base handler stores it, the setting is routed by section. main goes to session
		// settings, with input-buttons through its own setter; bc goes to the current collection,
		// epub to the session's epub settings, and layout to the current pane group. Anything
		// else, including bc without a collection or layout without a pane group, goes to the
		// book's page settings, and is dropped when no book is open.
		super.setSetting(key, valueCode);
		SettingList settings;
		String qName = this.getSectionName();
		if (qName.equals("main")) {
			if (key.equals("input-buttons"))
				this.app.getSettings().setInputButtons(valueCode);
			else
				this.app.getSettings().setValue(key, valueCode);
		} else {
			if (qName.equals("bc") && (this.collection != null)) {
				settings = this.collection.getSettings();
			} else if (qName.equals("epub")) {
				settings = this.app.getSettings().getEpubSettings();
			} else if (qName.equals("layout") && (this.layout != null)) {
				settings = this.layout.getSettings();
			} else if (this.book == null) {
				return;
			} else {
				settings = this.book.getPageSettings();
			}
			settings.putSetting(key, valueCode);
		}
	}
}
