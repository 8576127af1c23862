/*
 * Pairs a language code with its own set of key-to-text strings; the set is created once and only
 * its contents change.
 */
package app.config;

public class Language
{
    private boolean enabled = true;
    private String code;
    private final TranslationSet strings;

    public Language(String code)
    {
        this.code = code;
        strings = new TranslationSet();
    }

    /**
     * Updates the text for an existing key or appends a new entry.
     */
    public Translation putString(String key, String value)
    {
        return strings.putTranslation(key, value);
    }

    public String getCode()
    {
        return code;
    }

    public TranslationSet getStrings()
    {
        return strings;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
