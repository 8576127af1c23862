/*
 * Maps layout part codes to constants through a map filled when the class loads; MAIN is the only
 * constant, so fromName gives MAIN for "main" and null for any other code or null.
 */
package app.theme;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The part of the layout a collection is shown in.
 */
public enum Page {

    MAIN("main");

    private final String code;
    private static final Map<String, Page> lookup = new HashMap<String, Page>();

    static {
        for (Page use : EnumSet.allOf(Page.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static Page fromName(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private Page(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
