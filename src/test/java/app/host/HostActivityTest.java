package app.host;

import static org.junit.Assert.*;

import app.R;
import app.ReaderApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {
    @Test public void startsUnderTheAppTheme() {
        HostActivity a = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(a.getApplication() instanceof ReaderApplication);
        assertEquals(R.style.AppTheme, a.getApplicationInfo().theme);
        assertNotNull(a.getSupportActionBar());
        assertNotNull(a.findViewById(R.id.host_content));
    }
}
