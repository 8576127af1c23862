/*
 * Parses a marker's attribute text into an ordered name-to-value map. A text with no name="value"
 * pair becomes the value of the given default attribute; once any pair is found, bare words are
 * ignored.
 */
package markup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The attributes of a USFM 3 character marker: {@code gloss="grace" lemma="charis"}, or a bare
 * value for the marker's default attribute.
 */
public class TagAttributes {

    /**
     * Names are word characters or hyphens; values sit in double quotes and cannot hold a quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*\"([^\"]*)\"");

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public TagAttributes(String text, String defaultAttribute) {
        if (text != null) {
            Matcher matcher = ATTRIBUTE.matcher(text);
            while (matcher.find()) {
                // A repeated name keeps its first position but takes the last value.
                attributes.put(matcher.group(1), matcher.group(2));
            }
            if (attributes.isEmpty() && !text.trim().isEmpty()) {
                attributes.put(defaultAttribute, text.trim());
            }
        }
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
