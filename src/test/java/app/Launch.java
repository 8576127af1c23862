/*
 * Prints to standard output what the host activity has loaded once started: its title, each book
 * collection with its books and chapter counts, the options-menu titles, and the view tree under
 * the host content view. The main method lets the class run as a plain program and exits with
 * status 0 only when the test passed.
 */
package app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bible.Book;
import app.bible.BookCollection;
import app.host.HostActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app's launcher activity under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        // JUnitCore honours the RunWith annotation, so the test still runs under Robolectric when
        // started from main.
        Result r = JUnitCore.runClasses(Launch.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test public void start() {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        System.out.println("Title: " + a.getTitle());
        for (BookCollection collection : a.getReaderSession().getBooks()) {
            System.out.println("Collection " + collection.getName() + ": " + collection.getTitle());
            for (Book book : collection.getPages()) {
                System.out.println("  " + book.getCode() + " " + book.getName() + ": "
                        + book.getPages().size() + " chapters");
            }
        }
        // The PopupMenu is never shown; it only supplies an empty Menu object for the activity to
        // fill in onCreateOptionsMenu.
        android.view.Menu menu = new android.widget.PopupMenu(a, a.findViewById(R.id.host_content)).getMenu();
        a.onCreateOptionsMenu(menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            // A comma and space go before every title but the first, so three items A, B and C
            // print as A, B, C.
            items.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
        }
        System.out.println("Menu: " + items);
        print(a.findViewById(R.id.host_content), "");
    }

    /**
     * Walks the views depth-first, printing one line per view and indenting each level two more
     * spaces. A TextView also gets its text in quotes.
     */
    private static void print(View v, String indent) {
        String text = (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
