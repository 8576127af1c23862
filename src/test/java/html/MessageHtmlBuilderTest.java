/*
 * Builds message pages with MessageHtmlBuilder from a ReaderSession and checks the HTML it
 * returns. The checks cover font faces, theme colours, text direction, the order of the buttons
 * and the checkbox image. A last test checks that scaleValue writes its decimal point whatever the
 * default locale.
 */
package html;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.EnumSet;

import app.config.ButtonAction;
import app.config.Direction;
import app.config.ProgressStyle;
import app.bible.ReaderSession;
import app.theme.Session;
import org.junit.Test;
import text.font.FontSpec;

public class MessageHtmlBuilderTest {

    @Test public void writesAMessagePageWithTheAppsStylesAndFonts() {
        ReaderSession app = new ReaderSession("test");
        Session session = app.getSettings();
        // A face with a file and a feature setting must be written out as a font-face rule; the
        // glossary name set below makes it the body font.
        FontSpec font = session.getFonts().addFace("Charis SIL");
        font.setFile("fonts/CharisSIL-R.ttf");
        // The smcp=1 setting must appear as font-feature-settings "smcp" 1.
        font.setProperty("font-features", "smcp=1");
        session.getGlossary().setName("Charis SIL");

        // The message text holds two lines, each of which becomes its own message-text div;
        // Remember is the checkbox label.
        String page = new MessageHtmlBuilder(app).buildMessage("Title", "First line\nSecond line",
                Arrays.asList("Remember"), EnumSet.of(ButtonAction.OK, ButtonAction.CANCEL), ProgressStyle.NONE);

        assertTrue(page.contains("font-family: 'Charis SIL';"));
        assertTrue(page.contains("src: url('fonts/CharisSIL-R.ttf');"));
        assertTrue(page.contains("font-feature-settings: \"smcp\" 1;"));
        // The default message styles, with palette colour names resolved for the Normal theme.
        assertTrue(page.contains("body.message { margin: 0; background-color: #f0f0f0; font-size: 16px; font-family: Charis SIL; text-align: left; }"));
        // Styles for settings items are left out of a message page.
        assertFalse(page.contains("div.settings-item"));
        assertTrue(page.contains("<div class=\"message-title\">Title</div>"));
        assertTrue(page.contains("<div class=\"message-text\">Second line</div>"));
        assertTrue(page.contains("ic_checkbox_outline_24_black.png"));
        // Left to right, the cancel button comes before ok.
        assertTrue(page.indexOf("id=\"cancel\"") < page.indexOf("id=\"ok\""));
    }

    @Test public void rightToLeftAndDarkPagesSwapButtonsAndImages() {
        ReaderSession app = new ReaderSession("test");
        Session session = app.getSettings();
        // The Dark theme gives background #303030 and the white checkbox image.
        session.setThemeName("Dark");
        session.getGlossary().getStyleProfile().setTextDirection(Direction.RIGHT_TO_LEFT);

        String page = new MessageHtmlBuilder(app).buildMessage(null, "Text",
                Arrays.asList("Remember"), EnumSet.of(ButtonAction.OK, ButtonAction.CANCEL), ProgressStyle.NONE);

        assertTrue(page.contains("background-color: #303030;"));
        assertTrue(page.contains("text-align: right;"));
        assertTrue(page.contains("ic_checkbox_outline_24_white.png"));
        // Right to left, the button order reverses: ok comes before cancel.
        assertTrue(page.indexOf("id=\"ok\"") < page.indexOf("id=\"cancel\""));
    }

    @Test public void aScaledEmSizeKeepsItsDecimalPointInAnyLocale() {
        java.util.Locale locale = java.util.Locale.getDefault();
        // The German locale uses a decimal comma, yet 1em scaled by 125 must still be written as
        // 1.25em.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            assertEquals("1.25em", new MessageHtmlBuilder(new ReaderSession("test")).scaleValue("1em", 125));
        } finally {
            // The old default is restored so the locale change cannot reach other tests.
            java.util.Locale.setDefault(locale);
        }
    }
}
