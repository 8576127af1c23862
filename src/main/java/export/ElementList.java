package export;

import java.util.ArrayList;

/**
 * Texts under their keys, in order.
 */
public class ElementList extends ArrayList<Element> {

    /** Adds a text under its key; a text without a key goes on the text before it. */
    public void add(String key, String value) {
        if (key.isEmpty() && !isEmpty()) {
            Element last = get(size() - 1);
            last.setValue(last.getValue() + " " + value);
        } else {
            add(new Element(key, value));
        }
    }

    public Element find(String key) {
        for (Element element : this) {
            if (element.getKey().equals(key)) {
                return element;
            }
        }
        return null;
    }
}
