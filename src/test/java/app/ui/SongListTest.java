/*
 * Checks the two song lists opened from the host's menu, ordered by number and by title, and that
 * tapping a row moves the session to that song and closes the list. open() clicks the menu item,
 * idles the looper and finds the result list in the list fragment; rows() renders each adapter row
 * and joins its number, title and subtitle into one string; tap() clicks a row and checks that the
 * fragment is gone.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.bible.ReaderSession;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {

    private HostActivity host;
    private ReaderSession session;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
    }

    private ListView open(int menuItem) {
        assertTrue(shadowOf(host).clickMenuItem(menuItem));
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.result_list);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row is built through the adapter with no view to reuse, so every row is inflated
        // fresh with its own data.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.song_number)).getText() + " "
                    + ((TextView) row.findViewById(R.id.song_title)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.song_subtitle)).getText());
        }
        return rows;
    }

    private void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must close itself after a tap.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("0"));
    }

    @Test public void theSongsByNumberAndATapMovesToTheSong() {
        ListView list = open(HostActivity.MENU_SONGS_BY_NUMBER);
        assertEquals(List.of("1 Rock of Ages / Augustus Toplady", "2 Amazing Grace / John Newton",
                "3 Holy, Holy, Holy / Reginald Heber"), rows(list));
        // Position 1 is song 2 in number order, so the session must land on section 2 of SNG.
        tap(list, 1);
        assertEquals("SNG", session.getChapter().getCode());
        assertEquals(2, session.getSection().getNumber());
    }

    @Test public void theSongsByTitleAndATapMovesToTheSong() {
        ListView list = open(HostActivity.MENU_SONGS_BY_TITLE);
        assertEquals(List.of("2 Amazing Grace / John Newton", "3 Holy, Holy, Holy / Reginald Heber",
                "1 Rock of Ages / Augustus Toplady"), rows(list));
        // In title order position 2 is song 1, so section 1 is expected.
        tap(list, 2);
        assertEquals("SNG", session.getChapter().getCode());
        assertEquals(1, session.getSection().getNumber());
    }
}
