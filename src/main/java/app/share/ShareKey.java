/*
 * Maps share option codes to constants through a static table filled from every constant when the
 * class loads; fromCode gives null for a null or unknown code.
 */
package app.share;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The options of the share settings.
 */
public enum ShareKey {

    BRANCH_LINK_DOMAIN("branch-link-domain");

    private final String code;
    private static final Map<String, ShareKey> lookup = new HashMap<String, ShareKey>();

    static {
        for (ShareKey use : EnumSet.allOf(ShareKey.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    public static ShareKey fromCode(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private ShareKey(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
