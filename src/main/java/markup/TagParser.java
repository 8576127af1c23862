package markup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds HTML tags in text.
 */
public class TagParser {

    private static final Set<String> TAGS = new HashSet<>(Arrays.asList(
            "a", "b", "big", "br", "div", "em", "font", "i", "img", "p", "small", "span", "strong", "sub", "sup", "u"));

    /** The name of the tag that starts at the position (at its "<", or "</"). */
    public static String readTagName(String text, int position) {
        int start = position + 1;
        if (start < text.length() && text.charAt(start) == '/') {
            start++;
        }
        int end = start;
        while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }

    /** True for the name of an HTML tag that may stand in text. */
    public static boolean isTag(String name) {
        return name != null && TAGS.contains(name.toLowerCase());
    }
}
