package json;

/**
 * The kind of a JSON value.
 */
public enum JsonType {
    /**
     * Numbers and booleans have no kind of their own here.
     */
    NULL,
    STRING,
    OBJECT,
    ARRAY
}
