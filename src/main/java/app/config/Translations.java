/*
 * Groups language entries, each holding its own string set, and routes key lookups and writes to
 * the language whose code matches, ignoring case. putTranslation creates a missing language on
 * demand, while the getters return null when no language matches. The default language code starts
 * as "en" and is only stored and returned here.
 */
package app.config;

import java.util.ArrayList;

public class Translations extends ArrayList<Language>
{
    private String defaultLanguage;
    private final Language placeholder;

    public Translations()
    {
        defaultLanguage = "en";
        placeholder = new Language("");
    }

    public Language addLanguage(String code)
    {
        Language language = new Language(code);
        add(language);
        return language;
    }

    /**
     * Example: putTranslation("title", "EN", "Home") reuses an existing "en" language instead of
     * adding a second one.
     */
    public void putTranslation(String key, String languageCode, String value)
    {
        Language language = getOrAddLanguage(languageCode);
        language.putString(key, value);
    }

    /**
     * Returns null for an unknown language, but "" for a known language with no strings.
     */
    public String getFirstValue(String languageCode)
    {
        TranslationSet ts = getLanguageStrings(languageCode);
        return ts != null ? ts.getFirstText() : null;
    }

    public String getDefaultLanguage()
    {
        return defaultLanguage;
    }

    public Language findLanguage(String languageCode)
    {
        for (Language l : this)
            if (l.getCode().equalsIgnoreCase(languageCode))
                return l;
        return null;
    }

    public Language getOrAddLanguage(String languageCode)
    {
        Language language = findLanguage(languageCode);
        return language != null ? language : addLanguage(languageCode);
    }

    /**
     * Returns null when either the language or the key is missing.
     */
    public String getTranslation(String languageCode, String key)
    {
        TranslationSet ts = getLanguageStrings(languageCode);
        return ts != null ? ts.getText(key) : null;
    }

    public TranslationSet getLanguageStrings(String languageCode)
    {
        for (Language l : this)
            if (l.getCode().equalsIgnoreCase(languageCode))
                return l.getStrings();
        return null;
    }

    /**
     * True if any language has the key, whatever its text.
     */
    public boolean containsKey(String key)
    {
        for (Language l : this)
            if (l.getStrings().containsKey(key))
                return true;
        return false;
    }

    /**
     * Removes only the first match, and codes that differ only by case match.
     */
    public void removeLanguage(String languageCode)
    {
        Language language = findLanguage(languageCode);
        if (language != null)
            remove(language);
    }

    public void setDefaultLanguage(String value)
    {
        defaultLanguage = value;
    }
}
