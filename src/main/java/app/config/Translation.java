/*
 * Pairs a key with its text: the key is final and fixed by the constructor, while the text can be
 * replaced through setText.
 */
package app.config;

public class Translation
{
    private final String key;
    private String text;

    public Translation(String key, String text)
    {
        this.key = key;
        this.text = text;
    }

    public String getKey()
    {
        return key;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
