/*
 * Tests the settings fragment opened from the host menu. Its page is HTML whose item-N and
 * option-N links toggle checkboxes, open choice lists and pick entries; each change is written to
 * the session's preferences and the page is reloaded. Other tests follow choices into their
 * effects: the book grid, a daily repeating alarm whose receiver posts a notification, the choices
 * persisting into a new activity, and the audio speed item losing its link when the SDK level is
 * set to 22.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.host.HostActivity;
import app.theme.Session;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    private HostActivity host;
    /**
     * The session's settings; changes are checked in its preferences map.
     */
    private Session settings;

    @Before public void start() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        settings = host.getReaderSession().getSettings();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call clicks the menu again and returns the web view of the fragment tagged "3", so
     * after a restart it reaches the new page.
     */
    private WebView open() {
        assertTrue(shadowOf(host).clickMenuItem(HostActivity.MENU_SETTINGS));
        idle();
        return (WebView) ((View) ((SettingsFragment) host.getSupportFragmentManager().findFragmentByTag("3")).getWebView());
    }

    private static String html(WebView page) {
        // Newlines are removed so that the assertions can match tags that the page puts on
        // separate lines.
        return shadowOf(page).getLastLoadDataWithBaseURL().data.replace("\n", "");
    }

    private static void click(WebView page, String link) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/" + link);
        idle();
    }

    @Test public void aChangedChoiceGoesIntoThePreferences() {
        WebView page = open();
        String html = html(page);
        assertTrue(html.contains("<body class=\"settings\">"));
        assertTrue(html.contains("<div class=\"settings-category\">Text display</div>"));
        // item-0 is the first entry, a checkbox shown checked; tapping it stores "false" under
        // verse-numbers.
        assertTrue(html.contains("<a href=\"item-0\"><div class=\"settings-item\"><div class=\"settings-checkbox-right\"><input type=\"checkbox\" disabled checked></div>"));
        assertTrue(html.contains("<div class=\"settings-title\">Verse layout</div><div class=\"settings-summary\">Paragraphs</div>"));

        click(page, "item-0");
        assertEquals("false", settings.getPrefs().get("verse-numbers"));
        assertTrue(html(page).contains("<input type=\"checkbox\" disabled></div><div class=\"settings-title\">Show verse numbers</div>"));

        // item-1 opens the list of layouts in the same page with the current choice's radio
        // checked; option-1 picks the second entry, and the main list returns showing it as the
        // summary.
        click(page, "item-1");
        assertTrue(html(page).contains("<body class=\"settings-list\">"));
        assertTrue(html(page).contains("<input type=\"radio\" disabled checked></div><div class=\"settings-list-entry-name\">Paragraphs</div>"));
        click(page, "option-1");
        assertEquals("one-per-line", settings.getPrefs().get("verse-layout"));
        assertTrue(html(page).contains("<div class=\"settings-summary\">One verse per line</div>"));

        // The page shows the user's choices when it opens again.
        assertTrue(html(open()).contains("<div class=\"settings-summary\">One verse per line</div>"));
    }

    @Test public void theChoicesAreKeptAndTakeEffect() {
        WebView page = open();
        assertTrue(html(page).contains("<a href=\"item-4\"><div class=\"settings-item\"><div class=\"settings-title\">Book selection</div>"));
        click(page, "item-4");
        // Choosing the first option under Book selection changes how BookLayout renders the book
        // grid: with a width of 400 it now holds a plain link B-0 for the first book.
        click(page, "option-0");
        assertTrue(new app.book.render.BookLayout(host.getReaderSession())
                .renderBookGrid(host.getReaderSession().getPrimaryBook(), 400).contains("<a href=\"B-0\">Genesis</a>"));

        // The daily reminder, once on, is an alarm whose receiver posts the reminder.
        android.app.AlarmManager alarms = (android.app.AlarmManager) host.getSystemService(android.content.Context.ALARM_SERVICE);
        // No alarm exists before the reminder is switched on.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        click(page, "item-3");
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats once a day; its pending intent's saved intent is handed straight to
        // the receiver, as the alarm would deliver it.
        assertEquals(android.app.AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        android.content.Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new h2.DailyReminderReceiver().onReceive(host, fired);
        android.app.NotificationManager notifications = (android.app.NotificationManager) host.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("Take a moment to read today's chapter.",
                shadowOf(notifications).getNotification(1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // After a restart the choices are still there; turning the reminder off cancels it.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(html(open()).contains("<div class=\"settings-title\">Book selection</div><div class=\"settings-summary\">List</div>"));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // item-3 toggles, so clicking it again turns the reminder off and cancels the alarm.
        click(open(), "item-3");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test public void audioSpeedCannotChangeWhereThePlayerHasNoSpeeds() {
        assertTrue(html(open()).contains("<a href=\"item-2\"><div class=\"settings-item\"><div class=\"settings-title\">Audio speed</div>"));
        int sdk = Build.VERSION.SDK_INT;
        // Pretends to run on API 22; the Audio speed item then renders as an anchor without href,
        // so it cannot be tapped, and the real level is restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            assertTrue(html(open()).contains("<a><div class=\"settings-item\"><div class=\"settings-title\">Audio speed</div>"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
