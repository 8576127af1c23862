/*
 * Tests the layout dialog reached from the host menu under tag "52": a view pager of three
 * layouts, each page an HTML fragment whose I-n links pick a collection for a pane. OK applies the
 * choice to the session settings and the selected books, while Cancel discards it. The click
 * helper sends links that have a scheme as they are and bare names under the asset base, which
 * lets the last test send tel and web links. Tests cover two panes with a picker dialog, switching
 * the single pane's collection, cancelling, and the web link fragment's link handling.
 */
package app.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.R;
import app.bible.ReaderSession;
import app.book.render.ViewMode;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutChooserTest {

    private HostActivity host;
    private ReaderSession session;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        session = host.getReaderSession();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Any fragment passed here must be an HtmlFragment, the type that exposes its web view.
     */
    private static String pageOf(Fragment fragment) {
        WebView web = (WebView) ((View) ((app.dialog.HtmlFragment) fragment).getWebView());
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void click(Fragment fragment, String link) {
        WebView web = (WebView) ((View) ((app.dialog.HtmlFragment) fragment).getWebView());
        // A link containing a colon already has a scheme such as tel:, so only bare names get the
        // asset prefix.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.contains(":") ? link : "file:///android_asset/" + link);
        idle();
    }

    @Test public void theChosenLayoutChangesTheLayoutOfTheApp() {
        // The app starts in a single pane with one selected book.
        assertEquals(ViewMode.SINGLE_PANE, session.getSettings().getViewMode());
        assertEquals(1, session.getSelectedBooks().size());
        assertTrue(shadowOf(host).clickMenuItem(HostActivity.MENU_LAYOUT));
        idle();
        LayoutDialogFragment layout = (LayoutDialogFragment) host.getSupportFragmentManager().findFragmentByTag("52");
        assertNotNull(layout);
        ViewPager pager = layout.getView().findViewById(R.id.layout_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is the two-pane layout; after the idle its fragment is among the dialog's child
        // fragments.
        pager.setCurrentItem(1);
        idle();
        Fragment twoPanes = layout.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TwoPaneFragment).findFirst().get();
        // The two-pane page lists both collections a pane can show.
        String page = pageOf(twoPanes);
        assertTrue(page.contains("World English Bible"));
        assertTrue(page.contains("Louis Segond 1910"));

        // Tap the second pane, choose the first collection for it.
        click(twoPanes, "I-1");
        // Tapping a pane opens a picker dialog in the host, found by tag, with the pane's current
        // collection highlighted.
        BookPickerDialogFragment picker = (BookPickerDialogFragment) host.getSupportFragmentManager().findFragmentByTag("book-picker");
        assertNotNull(picker);
        WebView pickerWeb = (WebView) ((View) picker.getWebView());
        assertTrue(shadowOf(pickerWeb).getLastLoadDataWithBaseURL().data.contains("layout-item-selected"));
        shadowOf(pickerWeb).getWebViewClient().shouldOverrideUrlLoading(pickerWeb, "file:///android_asset/I-0");
        idle();

        // Nothing is applied before OK; afterwards the selected books follow the pane order, so
        // the first is C02.
        layout.getView().findViewById(R.id.button_okay).performClick();
        idle();
        assertEquals(ViewMode.TWO_PANE, session.getSettings().getViewMode());
        assertEquals("C02", session.getSettings().getLayoutSettings().getPaneGroup(ViewMode.TWO_PANE).getItems().get(0).getCode());
        assertEquals("C01", session.getSettings().getLayoutSettings().getPaneGroup(ViewMode.TWO_PANE).getItems().get(1).getCode());
        assertEquals(2, session.getSelectedBooks().size());
        assertEquals("C02", session.getSelectedBooks().get(0).getName());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("52"));
    }

    @Test public void anotherCollectionShowsTheSameChapter() {
        // Each row holds the link to tap, the heading expected in the host content and the chapter
        // name; the second pass switches back, so a choice must work from a non-default state too.
        for (String[] choice : new String[][] { { "I-1", "LSG: Genèse 1", "Genèse" }, { "I-0", "WEB: Genesis 1", "Genesis" } }) {
            shadowOf(host).clickMenuItem(HostActivity.MENU_LAYOUT);
            idle();
            LayoutDialogFragment layout = (LayoutDialogFragment) host.getSupportFragmentManager().findFragmentByTag("52");
            Fragment single = layout.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SinglePaneFragment).findFirst().get();
            click(single, choice[0]);
            layout.getView().findViewById(R.id.button_okay).performClick();
            idle();
            // The first child of the host content is a text view showing the collection
            // abbreviation, book and chapter.
            assertEquals(choice[1], ((android.widget.TextView) ((android.view.ViewGroup) host.findViewById(R.id.host_content)).getChildAt(0)).getText().toString());
            assertEquals(choice[2], session.getChapter().getName());
        }
    }

    @Test public void cancelChangesNothing() {
        shadowOf(host).clickMenuItem(HostActivity.MENU_LAYOUT);
        idle();
        LayoutDialogFragment layout = (LayoutDialogFragment) host.getSupportFragmentManager().findFragmentByTag("52");
        ViewPager pager = layout.getView().findViewById(R.id.layout_view_pager);
        // Moving to the third page without OK must not change the view mode.
        pager.setCurrentItem(2);
        idle();
        layout.getView().findViewById(R.id.button_cancel).performClick();
        idle();
        assertEquals(ViewMode.SINGLE_PANE, session.getSettings().getViewMode());
        assertEquals(1, session.getSelectedBooks().size());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("52"));

        // Layout settings that differ only in their default layout are not the same.
        app.theme.DataEntry changed = new app.theme.DataEntry(session.getSettings().getLayoutSettings());
        changed.setDefaultLayout(ViewMode.TWO_PANE);
        assertNotEquals(session.getSettings().getLayoutSettings(), changed);
    }

    @Test public void aWebLinkDialsTelephoneLinksAndOpensOthers() {
        app.dialog.WebLinkFragment page = new app.dialog.WebLinkFragment();
        // commitNow adds the fragment at once, so its web view exists before the clicks.
        host.getSupportFragmentManager().beginTransaction().add(R.id.host_content, page).commitNow();
        click(page, "tel:+15551234");
        android.content.Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15551234", dial.getDataString());
        WebView web = (WebView) ((View) page.getWebView());
        // A web URL starts a view intent with the same address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ebible.org/");
        android.content.Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ebible.org/", open.getDataString());
    }
}
