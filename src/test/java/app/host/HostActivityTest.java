package app.host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.R;
import app.ReaderApplication;
import app.parse.BookDescriptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import text.font.FontFaceList;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    @Test public void startsUnderTheAppTheme() {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(a.getApplication() instanceof ReaderApplication);
        // The theme is read from the application's manifest entry, not from the activity.
        assertEquals(R.style.AppTheme, a.getApplicationInfo().theme);
        assertNotNull(a.getSupportActionBar());
        assertNotNull(a.findViewById(R.id.host_content));
    }

    @Test public void theDefinitionsColoursWinOverItsColourTheme() throws Exception {
        app.bible.ReaderSession session = new app.bible.ReaderSession("test");
        BookDescriptor descriptor = new BookDescriptor();
        descriptor.setApp(session);
        // The definition chooses the Teal theme and also sets TitlesColor itself. The theme
        // supplies PrimaryColor, and the explicit colour is kept over the theme's.
        descriptor.parse(new ByteArrayInputStream(("<app-definition><settings section=\"main\"><setting name=\"color-theme\" value=\"Teal\"/></settings>"
                + "<colors type=\"main\"><color name=\"TitlesColor\" normal=\"#112233\"/></colors></app-definition>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("#009688", session.getSettings().getColorPalette().getColor("PrimaryColor", "Normal"));
        assertEquals("#112233", session.getSettings().getColorPalette().getColor("TitlesColor", "Normal"));
    }

    @Test public void theMenuHasSearchOnlyWhenTheDefinitionEnablesIt() {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        android.view.Menu menu = new android.widget.PopupMenu(a, a.findViewById(R.id.host_content)).getMenu();
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(HostActivity.MENU_SEARCH));
        // The setting is changed after start, so it counts only on the next onCreateOptionsMenu.
        a.getReaderSession().getSettings().setValue("search", "false");
        // onCreateOptionsMenu adds to the menu it is given, so without clear() the earlier search
        // item would still be found.
        menu.clear();
        a.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(HostActivity.MENU_SEARCH));
    }

    @Test public void aFontFaceWithoutAStyleIsNormal() throws Exception {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        BookDescriptor descriptor = new BookDescriptor();
        descriptor.setApp(a.getReaderSession());
        // The font declares only a weight and no font-style, and the style asks for that family in
        // bold.
        descriptor.parse(new ByteArrayInputStream(("<app><fonts><font family=\"Andika\" file=\"Andika-Bold.ttf\" font-weight=\"bold\"/></fonts>"
                + "<styles><style class=\"ui.search.entry-text\">font-family: Andika; font-weight: bold;</style></styles></app>")
                .getBytes(StandardCharsets.UTF_8)));
        FontFaceList fonts = a.getReaderSession().getSettingsStore().getFonts();
        assertEquals("Andika-Bold.ttf", fonts.findBestMatch("Andika", "bold", null).getFile());
        // The face with no style is found when asked for "normal".
        assertTrue(fonts.containsFace("Andika", "bold", "normal"));

        assertTrue(shadowOf(a).clickMenuItem(HostActivity.MENU_SEARCH));
        assertTrue(shadowOf(a).clickMenuItem(HostActivity.MENU_LAYOUT));
        // The menu clicks only post fragment transactions, and idling the main looper commits them
        // before the tags are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("2"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("52"));
    }
}
