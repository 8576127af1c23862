/*
 * Checks the shared StringResolver singleton against a Translations table installed through
 * setResolver. It covers lookups in the default language and in a named language, escape handling,
 * missing keys, and the empty result when no table is set. The After method puts the resolver back
 * to null, so a table set in one test never reaches the next.
 */
package app.util;

import static org.junit.Assert.*;

import app.config.Translations;
import org.junit.After;
import org.junit.Test;

public class StringResolverTest {

    @After public void clear() {
        StringResolver.INSTANCE.setResolver(null);
    }

    @Test public void resolvesInTheCurrentLanguageAndFallsBack() {
        // Filled key-major, as the app definition parser fills it: one entry per string key.
        Translations translations = new Translations();
        translations.putTranslation("en", "Button_OK", "OK");
        translations.putTranslation("fr", "Button_OK", "D'accord");
        // The stored text holds a backslash followed by n; the resolve check below expects a real
        // line break in its place.
        translations.putTranslation("en", "Search_Hint", "Line one\\nline two");
        // Search_Hint has only an English entry, yet still resolves with fr as the default, so
        // resolve falls back past the default language.
        translations.setDefaultLanguage("fr");
        StringResolver.INSTANCE.setResolver(translations);

        assertEquals("D'accord", StringResolver.INSTANCE.resolve("Button_OK"));
        assertEquals("OK", StringResolver.INSTANCE.resolveWithLanguage("Button_OK", "en"));
        assertEquals("Line one\nline two", StringResolver.INSTANCE.resolve("Search_Hint"));
        // An unknown key comes back as the key itself, unlike the empty string given when no
        // resolver is set.
        assertEquals("Missing_Key", StringResolver.INSTANCE.resolve("Missing_Key"));
        assertTrue(StringResolver.INSTANCE.hasTranslation("Button_OK", "fr"));
        assertFalse(StringResolver.INSTANCE.hasTranslation("Search_Hint", "fr"));
    }

    @Test public void resolvesNothingWithoutTranslations() {
        assertEquals("", StringResolver.INSTANCE.resolve("Button_OK"));
    }
}
