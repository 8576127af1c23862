/*
 * Checks the colour palette a session builds on reset: background colours for the Normal, Sepia
 * and Dark variants, accent colours taken from the chosen colour theme, and shade colours looked
 * up by theme, variant and level.
 */
package app.theme;

import static org.junit.Assert.*;

import org.junit.Test;

public class ThemeColorsTest {

    @Test public void givesTheSessionItsThreeColourThemes() {
        Session session = new Session("test");
        session.reset();
        ColorPalette palette = session.getColorPalette();
        assertEquals("#f0f0f0", palette.getColor("BackgroundColor", "Normal"));
        assertEquals("#e9d8ba", palette.getColor("BackgroundColor", "Sepia"));
        assertEquals("#000000", palette.getColor("BackgroundColor", "Dark"));
        // Colours named after other colours resolve through them; the Indigo theme sets the primary colours.
        assertEquals("#3F51B5", palette.getColor("ActionBarColor", "Normal"));
        assertEquals("#1A237E", palette.getColor("TitlesColor", "Normal"));
    }

    @Test public void anotherColourThemeChangesTheAccentsOnReset() {
        Session session = new Session("test");
        session.reset();
        // The palette is rebuilt by reset, so the new theme name is followed by a second reset
        // before its colours are read.
        session.setColorThemeName("Teal");
        session.reset();
        assertEquals("#009688", session.getColorPalette().getColor("PrimaryColor", "Normal"));
        assertEquals("#00796B", session.getColorPalette().getColor("VerseNumberColor", "Normal"));
    }

    @Test public void shadeColoursFollowTheVariant() {
        assertEquals("#303030", ThemeColors.getShadeColor("Indigo", "Dark", 1));
        assertEquals("#D7CCC8", ThemeColors.getShadeColor("Indigo", "Sepia", 4));
        // An unknown theme name still yields a shade colour rather than failing.
        assertEquals("#dddded", ThemeColors.getShadeColor("Nothing", "Normal", 4));
    }
}
