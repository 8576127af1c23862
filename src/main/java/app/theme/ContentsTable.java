/*
 * Maps the contents layout codes "list" and "grid" to constants through a map filled once at class
 * load; fromName takes a code, not the constant's name, and gives null for null or unknown codes.
 */
package app.theme;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * How a tab type lists its contents.
 */
public enum ContentsTable {

    LIST("list"),
    GRID("grid");

    private final String code;
    private static final Map<String, ContentsTable> lookup = new HashMap<String, ContentsTable>();

    static {
        for (ContentsTable use : EnumSet.allOf(ContentsTable.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static ContentsTable fromName(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private ContentsTable(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
