package export;

/**
 * A text under its key: a verse ("3"), a verse part ("3b") or a heading ("s1").
 */
public class Element {

    private final String key;
    private String value;

    public Element(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
