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
        assertEquals(R.style.AppTheme, a.getApplicationInfo().theme);
        assertNotNull(a.getSupportActionBar());
        assertNotNull(a.findViewById(R.id.host_content));
    }

    @Test public void aFontFaceWithoutAStyleIsNormal() throws Exception {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        BookDescriptor descriptor = new BookDescriptor();
        descriptor.setHeader(a.getReaderSession());
        descriptor.parse(new ByteArrayInputStream(("<app><fonts><font family=\"Andika\" file=\"Andika-Bold.ttf\" font-weight=\"bold\"/></fonts>"
                + "<styles><style class=\"ui.search.entry-text\">font-family: Andika; font-weight: bold;</style></styles></app>")
                .getBytes(StandardCharsets.UTF_8)));
        FontFaceList fonts = a.getReaderSession().getSettingsStore().getFonts();
        assertEquals("Andika-Bold.ttf", fonts.findBestMatch("Andika", "bold", null).getWeight());
        assertTrue(fonts.containsFace("Andika", "bold", "normal"));

        assertTrue(shadowOf(a).clickMenuItem(HostActivity.MENU_SEARCH));
        assertTrue(shadowOf(a).clickMenuItem(HostActivity.MENU_LAYOUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("2"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("52"));
    }
}
