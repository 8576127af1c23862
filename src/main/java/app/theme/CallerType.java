/*
 * Names the caller styles by their codes, such as "a" for LETTER and "1" for NUMBER, and finds a
 * code through a map filled from every constant when the class loads; fromCode gives null for null
 * or unknown codes.
 */
package app.theme;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * How footnote and cross-reference callers are written.
 */
public enum CallerType {

    LETTER("a"),
    NUMBER("1"),
    SYMBOL("symbol"),
    NONE("none");

    private final String code;
    private static final Map<String, CallerType> lookup = new HashMap<String, CallerType>();

    static {
        for (CallerType use : EnumSet.allOf(CallerType.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static CallerType fromCode(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private CallerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
