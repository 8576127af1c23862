package export;

import java.util.ArrayList;

/**
 * Texts under their keys, in order.
 */
public class ElementList extends ArrayList<Element> {

    public void add(String key, String value) {
        add(new Element(key, value));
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
