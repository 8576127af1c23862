/*
 * Checks how the bundled app definition loads into a reader session. It covers collections, books,
 * chapters and verse tokens, navigation across book ends, repeat modes from settings, reference
 * formatting, the settings list and a reading plan. Setup starts a new host activity before each
 * test, so settings or books changed in one test do not carry into the next. Asserted values come
 * from the test assets: collection C01 with books GEN, JHN and SNG, and collection C02 whose JHN
 * is named Jean.
 */
package app.bible;

import static org.junit.Assert.*;

import java.util.List;

import app.audio.RepeatMode;
import app.book.render.ViewMode;
import app.config.BlockFilter;
import app.host.HostActivity;
import app.util.ScriptType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import plan.Plan;
import plan.PlanParser;
import settings.ItemType;
import settings.SettingItem;
import settings.SettingItemList;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    private HostActivity host;
    private ReaderSession session;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
    }

    @Test public void theAppDefinitionParsesIntoCollectionsBooksAndSettings() {
        // Two collections are defined, C01 and C02.
        assertEquals(2, session.getBooks().size());
        BookCollection web = session.getBookByCode("C01");
        assertEquals("World English Bible", web.getNames().getText("en"));
        assertEquals("en", web.getLanguages().get(0));
        assertEquals("The World English Bible is in the public domain.", session.expandCopyrightTag("copyright-text:C01"));
        Book genesis = web.getPage("GEN");
        assertEquals("Genesis", genesis.getName());
        assertEquals("Gen", genesis.getAbbreviation());
        assertEquals("OT", genesis.getGroup());
        // From the book's details file:
        assertEquals("The First Book of Moses", genesis.getBookTitle());
        assertEquals("genesis", genesis.getSortTitle());
        // The tab book of John is locked, redirects to John, and later elements stay with John.
        Book john = web.getPage("JHN");
        // The notes tab under John's topic is a separate book, and it is locked.
        Book notes = web.getTopic("JHN").getTab("notes");
        assertTrue(notes.isLocked());
        // findRedirect maps the locked tab book back to the very same John instance.
        assertSame(john, web.findRedirect(notes));
        assertEquals("text", john.getOrigin());
        // John has origin text and a file set of three files.
        assertEquals(3, john.getFileSet().size());
        assertTrue(web.getPage("SNG").isSongBook());
        assertEquals(BlockFilter.ASSETS, session.getSettings().getTracks().findDefault().getType());
        assertTrue(session.isNewerFormat());
        assertTrue(session.getSettings().isOn("book-swipe-between-books"));
        // The two-pane layout group holds two items.
        assertEquals(2, session.getSettings().getLayoutSettings().getPaneGroup(ViewMode.TWO_PANE).getItems().size());
        assertEquals("Introduction", session.getLocalizedString("Chapter_Introduction_Title"));
    }

    @Test public void aBooksFilesBecomeChaptersWithVerseTokens() {
        Book genesis = session.getBookByCode("C01").getPage("GEN");
        assertEquals("GEN", genesis.getCode());
        // findPage takes the chapter number. Chapter 2 of Genesis spans verses 1 to 3, and its
        // verse numbers are strings.
        Verse second = genesis.findPage(2);
        assertEquals("3", second.getLastVerse());
        assertEquals("1", second.getFirstVerse());
        // The last token of chapter 2 has type v and holds verse text.
        Token last = second.getTokens().lastToken();
        assertEquals("v", last.getType());
        assertTrue(last.getText().startsWith("God blessed the seventh day"));
        Verse first = genesis.findPage(1);
        // For verse 3 of chapter 1, findSectionHeadingFor returns 1, using the session's markers.
        assertEquals("1", first.findSectionHeadingFor("3", session.getSettings().getMarkers()));
        assertEquals("h", genesis.getHeaderBlock().get(0).getType());
        // Character styles stay inside the verse text.
        Verse john3 = session.getBookByCode("C01").getPage("JHN").findPage(3);
        assertEquals("16", john3.getFirstVerse());
        // Token 2 still begins with the raw wj marker, backslash included.
        assertTrue(john3.getTokens().get(2).getText().startsWith("\\wj For God so loved"));
        // containsVerse takes a range: 16-17 lies within this chapter of John, 18 does not.
        assertTrue(john3.containsVerse("16-17"));
        assertFalse(john3.containsVerse("18"));
        // A book without pages has no flagged page.
        assertFalse(new Book().hasAnyPageFlag());
    }

    @Test public void nextAndPreviousChaptersCrossBookEnds() {
        BookCollection web = session.getBookByCode("C01");
        Book genesis = web.getPage("GEN");
        Book john = web.getPage("JHN");
        // Chapter 3 ends Genesis, so the next section is chapter 1 of John, and going back from
        // there gives chapter 3 of Genesis.
        Location next = session.nextSection(web, genesis, genesis.findPage(3));
        assertSame(john, next.getBook());
        assertSame(john.findPage(1), next.getChapter());
        Location previous = session.previousSection(web, john, john.findPage(1));
        assertSame(genesis, previous.getBook());
        assertSame(genesis.findPage(3), previous.getChapter());
        // Before the first chapter of the first book there is no section, so the result is null.
        assertNull(session.previousSection(web, genesis, genesis.findPage(1)));

        // At the end of a book the audio goes on to the next book as the settings say.
        assertEquals(RepeatMode.REPEAT_OFF_CONTINUE_TO_NEXT_PAGE, session.getRepeatMode(genesis, genesis.findPage(3)));
        // With the app preference turned off, the last chapter of a book stops at the end of the
        // page.
        session.getSettings().getPrefs().putBoolean("audio-goto-next-book", false);
        assertEquals(RepeatMode.REPEAT_OFF_STOP_AT_END_OF_PAGE, session.getRepeatMode(genesis, genesis.findPage(3)));
        // A book's own setting wins over the app's.
        genesis.getPageSettings().putSetting("audio-goto-next-chapter", "no");
        // The book's setting of no applies even to chapter 1. resolveSetting gives that value for
        // Genesis and the app's value, true, for John.
        assertEquals(RepeatMode.REPEAT_OFF_STOP_AT_END_OF_PAGE, session.getRepeatMode(genesis, genesis.findPage(1)));
        assertEquals("no", session.resolveSetting(web, genesis, "audio-goto-next-chapter"));
        assertEquals("true", session.resolveSetting(web, john, "audio-goto-next-chapter"));
    }

    @Test public void referencesAreWrittenInTheBooksNumerals() {
        BookCollection web = session.getBookByCode("C01");
        // Chapter and verse are joined by a colon. Chapter 0 with an empty verse becomes the book
        // name followed by Introduction.
        assertEquals("Genesis 1:3", session.formatReference(web, new VerseReference("GEN", 1, "3")));
        VerseReference range = new VerseReference("GEN", 1, "3");
        // setRange(2, 1) makes the reference end at chapter 2 verse 1, a range across chapters.
        range.setRange(2, 1);
        assertEquals("Genesis 1:3-2:1", session.formatReference(web, range));
        assertEquals("Genesis Introduction", session.formatReference(web, new VerseReference("GEN", 0, "")));
        web.getSettings().removeSetting("ref-chapter-range-separator");
        // With the collection's range separator removed, the range is still joined by a hyphen.
        assertEquals("Genesis 1:3-2:1", session.formatReference(web, range));

        BookCollection lsg = session.getBookByCode("C02");
        // Switching C02 to Eastern Arabic numerals and giving it its own chapter-verse separator
        // changes both the digits and the separator in the reference.
        lsg.getDefaultStyle().setNumeralSystem(ScriptType.EASTERN_ARABIC);
        lsg.getSettings().putSetting("ref-chapter-verse-separator", "\u060C");
        assertEquals("Jean \u0661\u060C\u0663", session.formatReference(lsg, new VerseReference("JHN", 1, "3")));
    }

    @Test public void theSettingsPageListsTheSettingsItems() {
        SettingItemList items = new SettingItemList();
        session.populateSettings(items);
        // Five items come out in this order: verse numbers, verse layout, audio speed, daily
        // reminder and book selection.
        assertEquals(5, items.size());
        SettingItem numbers = items.get(0);
        assertEquals(ItemType.CHECKBOX, numbers.getType());
        assertEquals("verse-numbers", numbers.getPlaceholder());
        assertEquals("true", numbers.getEnabled());
        SettingItem layout = items.get(1);
        // A choice item reports its selection as a key such as this one.
        assertEquals("Settings_Verse_Layout_Paragraphs", layout.getSelectedValue());
        assertEquals("audio-speed", items.get(2).getPlaceholder());
        assertEquals("daily-reminder", items.get(3).getPlaceholder());
        assertEquals("false", items.get(3).getEnabled());
        assertEquals("book-selection", items.get(4).getPlaceholder());
        assertEquals("Settings_Book_Selection_Grid", items.get(4).getSelectedValue());
    }

    @Test public void aPlanFileParsesIntoDays() {
        Plan plan = session.getPlans().findById("three-days");
        // The plan's subtitle is used as its file name under the plans asset folder. The lines
        // read from that file are then parsed into the plan.
        List<String> lines = host.getServices().getFileManager().readAssetLines("plans/" + plan.getSubtitle(), false);
        new PlanParser(session).parseLines(plan, lines);
        // Parsing fills the title, the description and three days numbered from 1.
        assertTrue(plan.isLoaded());
        assertEquals("Three days in the beginnings", plan.getTitle());
        assertEquals("Read how the world, the gospel and the Word began.", plan.getDescription());
        assertEquals(3, plan.getDays().size());
        assertEquals(1, plan.getDays().get(0).getNumber());
        assertEquals(3, plan.getDays().get(2).getNumber());
    }
}
