/*
 * Stores texts keyed by a language code or other key and resolves lookups with fallbacks.
 * putTranslation updates by key, while addTranslation always appends. So duplicate keys are
 * possible, and lookups then see only the first of them. getTextOrDefault falls back from the
 * requested key to the entry under defaultKey, and then to the first non-blank text.
 */
package app.config;

import java.util.ArrayList;

import app.util.StringUtils;

public class TranslationSet extends ArrayList<Translation>
{
    /**
     * The key consulted by getTextOrDefault when the requested key has no entry.
     */
    public static String defaultKey = "default";

    public Translation addTranslation(String languageCode, String value)
    {
        Translation translation = new Translation(languageCode, value);
        add(translation);
        return translation;
    }

    public Translation putTranslation(String key, String value)
    {
        Translation t = findTranslation(key);
        if (t == null)
            t = addTranslation(key, value);
        else
            t.setText(value);

        return t;
    }

    public String getFirstText()
    {
        // Returns an empty string, not null, when the set has no entries.
        return size() > 0 ? get(0).getText() : "";
    }

    @Override
    public boolean equals(Object other)
    {
        // Equal when both hold the same number of entries and each key here exists there with the
        // same text. Order is ignored, and texts on this side must be non-null.
        boolean equal = other instanceof TranslationSet;
        if (equal)
        {
            TranslationSet translationSet = (TranslationSet)other;
            equal = translationSet.size() == size();
            if (equal)
            {
                for (Translation t : this)
                {
                    Translation t2 = translationSet.findTranslation(t.getKey());
                    if (t2 == null || !t.getText().equals(t2.getText()))
                        equal = false;
                }
            }
        }
        return equal;
    }

    public String getFirstNonBlank()
    {
        for (Translation t : this)
            if (StringUtils.isNotBlank(t.getText()))
                return t.getText();

        return "";
    }

    public String getText(String key)
    {
        Translation t = findTranslation(key);
        return t != null ? t.getText() : null;
    }

    /**
     * Example: with en="Hi" and default="Hello", key "fr" yields "Hello". Without the default
     * entry it yields "Hi", and an empty set yields "".
     */
    public String getTextOrDefault(String key)
    {
        Translation t = findTranslation(key);
        if (t == null)
        {
            t = findTranslation(defaultKey);
            if (t == null)
                return getFirstNonBlank();
        }

        return t.getText();
    }

    /**
     * Exact, case-sensitive key match; stored keys must be non-null.
     */
    public Translation findTranslation(String languageCode)
    {
        for (Translation t : this)
            if (t.getKey().equals(languageCode))
                return t;

        return null;
    }

    public boolean hasNonBlank()
    {
        for (Translation t : this)
            if (StringUtils.isNotBlank(t.getText()))
                return true;

        return false;
    }

    public boolean containsKey(String key)
    {
        return findTranslation(key) != null;
    }
}
