/*
 * Exercises the search fragment through the host activity: entering words and options, running the
 * search, reading the session's highlights and following a result to its chapter. AsyncTasks run
 * inline by default so a search is finished once the main looper is idle; cancelStopsTheSearch
 * swaps in a real thread so it can stop a search midway. hits() turns each highlight into its
 * reference followed by its context with the match marked, which most assertions compare. Each
 * test opens the fragment from the menu and finds it by tag.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;
import java.util.stream.Collectors;

import app.R;
import app.bible.ReaderSession;
import app.bible.SearchHit;
import app.book.render.ViewMode;
import app.host.HostActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private HostActivity host;
    private ReaderSession session;
    private SearchFragment search;

    @Before public void start() {
        // The search runs where it is started, so that it is done when the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
    }

    /**
     * Restores the default AsyncTask executor so the inline one does not reach other tests.
     */
    @After public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSearch() {
        assertTrue(shadowOf(host).clickMenuItem(HostActivity.MENU_SEARCH));
        // Advances the looper by 200 ms rather than a plain idle, so delayed posts made while the
        // fragment opens have run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        search = (SearchFragment) host.getSupportFragmentManager().findFragmentByTag("2");
    }

    private <T extends View> T view(int id) {
        // Looks views up inside the current search fragment, so openSearch must run first.
        return search.getView().findViewById(id);
    }

    private void searchFor(String words, boolean wholeWords, boolean accents) {
        ((EditText) view(R.id.inline_search_entry)).setText(words);
        ((CheckBox) view(R.id.whole_words_box)).setChecked(wholeWords);
        ((CheckBox) view(R.id.accents_box)).setChecked(accents);
        // Idling after the click delivers the results the search posts back to the main thread.
        view(R.id.search_button).performClick();
        idle();
    }

    private List<String> hits() {
        // Each hit becomes the reference, as book, chapter and verse joined by bars, then a space
        // and the marked context.
        return session.getHighlights().stream()
                .map(hit -> hit.getLocation().getRef() + " " + hit.getContext()).collect(Collectors.toList());
    }

    @Test public void aSearchListsEachVerseWithTheWordMarkedAndATapMovesThere() {
        openSearch();
        searchFor("serpent", true, false);
        assertEquals(List.of(
                "GEN|3|1 Now the <b><u>serpent</u></b> was more subtle than any animal of the field which Yahweh God had made.",
                "GEN|3|2 The woman said to the <b><u>serpent</u></b>, “We may eat fruit from the trees of the garden,"), hits());
        WebView page = (WebView) ((ViewGroup) view(R.id.webpage_layout)).getChildAt(0);
        // Results are added to the page by JavaScript, each as a link whose href names the result.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("addSearchResult(\"<a class=\\\"search-result-link\\\" href=\\\"R-1\\\">"));
        assertEquals("2 found", ((TextView) view(R.id.search_info_count)).getText().toString());
        assertEquals(View.GONE, view(R.id.progress_panel).getVisibility());

        // Loading a result's link goes through the fragment's web client, which moves the session
        // to that verse and closes the fragment.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/R-1");
        idle();
        assertEquals("GEN", session.getChapter().getCode());
        assertEquals(3, session.getSection().getNumber());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("2"));

        // The results stay until the next search.
        openSearch();
        // Reopened, the fragment still shows the earlier results in child 1; Cancel switches back
        // to child 0.
        assertEquals(1, ((ViewSwitcher) view(R.id.search_result_switcher)).getDisplayedChild());
        view(R.id.cancel_search_button).performClick();
        assertEquals(0, ((ViewSwitcher) view(R.id.search_result_switcher)).getDisplayedChild());
    }

    @Test public void wholeWordsAndAccentsChangeTheHits() {
        openSearch();
        searchFor("ear", false, false);
        // Without whole words, "ear" matches inside longer words such as "earth"; only the
        // references are compared here.
        assertEquals(List.of("GEN|1|1", "GEN|1|2", "GEN|2|1", "SNG|3"), hits().stream().map(hit -> hit.split(" ")[0]).collect(Collectors.toList()));
        assertTrue(hits().get(0).contains("the <b><u>ear</u></b>th."));

        view(R.id.cancel_search_button).performClick();
        searchFor("ear", true, false);
        assertTrue(hits().isEmpty());
        // With no hits the progress label says so and the Cancel button's text becomes Search
        // again.
        assertEquals("No matches found", ((TextView) view(R.id.progress_label)).getText().toString());
        assertEquals("Search again", ((TextView) view(R.id.cancel_search_button)).getText().toString());

        // Typed punctuation is looked for as it stands.
        view(R.id.cancel_search_button).performClick();
        // The right single quote and question mark are matched literally, not treated as pattern
        // characters.
        searchFor("garden\u2019?", false, false);
        assertEquals(List.of("GEN|3|1"), hits().stream().map(hit -> hit.split(" ")[0]).collect(Collectors.toList()));

        // In the French collection, "crea" finds "créa" unless accents must match.
        session.getSettings().getLayoutSettings().getPaneGroup(ViewMode.SINGLE_PANE).getItems().clear();
        session.getSettings().getLayoutSettings().getPaneGroup(ViewMode.SINGLE_PANE).getItems().addItem("C02");
        session.reloadBooks();
        view(R.id.cancel_search_button).performClick();
        searchFor("crea", false, false);
        assertEquals(List.of("GEN|1|1 Au commencement, Dieu <b><u>créa</u></b> les cieux et la terre."), hits());
        view(R.id.cancel_search_button).performClick();
        searchFor("créa", false, false);
        assertEquals(List.of("GEN|1|1 Au commencement, Dieu <b><u>créa</u></b> les cieux et la terre."), hits());
        view(R.id.cancel_search_button).performClick();
        // With accents required, the unaccented word finds nothing while the accented one still
        // finds its verse.
        searchFor("crea", false, true);
        assertTrue(hits().isEmpty());
        view(R.id.cancel_search_button).performClick();
        searchFor("créa", false, true);
        assertEquals(1, hits().size());
    }

    @Test public void anIntroductionIsSearchedWithoutItsHeading() {
        app.bible.Book genesis = session.getBookByCode("C01").getPage("GEN");
        app.bible.FixedVerse intro = genesis.getIntroPage();
        // Gives the introduction a heading and a paragraph; the hit must contain only the
        // paragraph, under reference GEN|0.
        intro.setSourceText("<head>Beginnings</head><p>The book of beginnings.</p>");
        genesis.getPages().add(0, intro);
        openSearch();
        searchFor("beginnings", false, false);
        assertEquals(List.of("GEN|0 The book of <b><u>beginnings</u></b>."), hits());
    }

    @Test public void cancelStopsTheSearch() throws Exception {
        // The search runs on a thread of its own and waits at its first chapter until Cancel is pressed.
        java.util.concurrent.CountDownLatch cancelled = new java.util.concurrent.CountDownLatch(1);
        Thread[] thread = new Thread[1];
        // Runs each task on a new thread and keeps it so the test can join it.
        ShadowPausedAsyncTask.overrideExecutor(task -> (thread[0] = new Thread(task)).start());
        ((app.ReaderApplication) host.getApplication()).setController(new app.ReaderController(host.getServices()) {
            @Override public void onVerseStart(app.bible.BookCollection collection, app.bible.Book book, app.bible.Verse chapter, boolean update) {
                try {
                    cancelled.await();
                } catch (InterruptedException e) {
                    // Cancel interrupts the search's thread
                }
            }
        });
        openSearch();
        searchFor("serpent", true, false);
        // Cancel is pressed while the search is blocked; the latch is then released and the thread
        // joined, so the search has ended before the checks.
        view(R.id.cancel_search_button).performClick();
        cancelled.countDown();
        thread[0].join();
        idle();
        assertEquals(0, session.getSearchState().getMatchCount());
        assertTrue(hits().isEmpty());
    }

    @Test public void aReferenceFindsItsVerseAndTheListShowsTheResults() {
        // With the results-list setting on, the hits are also shown in a ListView.
        session.getSettings().getPreferences().putSetting("search-results-list", "true");
        openSearch();
        // A reference typed as search text finds that chapter's verses; the first hit is verse 16
        // of John 3.
        searchFor("John 3", false, false);
        List<SearchHit> found = session.getHighlights();
        assertEquals("JHN|3|16", found.get(0).getLocation().getRef());
        assertTrue(found.get(0).getContext().startsWith("For God so loved the world"));
        ListView list = view(R.id.result_list);
        assertEquals(found.size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row shows the reference in readable form.
        assertEquals("John 3:16", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        shadowOf(list).performItemClick(0);
        idle();
        assertEquals("JHN", session.getChapter().getCode());
        assertEquals(3, session.getSection().getNumber());
    }

    @Test public void theInputButtonsTypeTheirLetters() {
        openSearch();
        ViewGroup rows = view(R.id.inline_input_buttons);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        // The first row of input buttons holds 5 buttons; the first inserts é at the cursor.
        assertEquals(5, buttons.getChildCount());
        EditText entry = view(R.id.inline_search_entry);
        entry.setText("cr");
        // The cursor is placed after "cr", so the letter is added at the end.
        entry.setSelection(2);
        buttons.getChildAt(0).performClick();
        assertEquals("cré", entry.getText().toString());

        // The buttons still type after a search and Cancel.
        searchFor("serpent", true, false);
        view(R.id.cancel_search_button).performClick();
        entry = view(R.id.inline_search_entry);
        entry.setText("cr");
        entry.setSelection(2);
        buttons.getChildAt(0).performClick();
        assertEquals("cré", entry.getText().toString());
    }
}
