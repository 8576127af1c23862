/*
 * Maps the choices of background audio to their codes and back, through a static map that the
 * class initializer fills from every constant.
 */
package app.bible;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * What plays behind a chapter's audio.
 */
public enum AudioBackground {

    NONE("none"),
    LOOP("loop");

    private final String code;
    private static final Map<String, AudioBackground> lookup = new HashMap<String, AudioBackground>();

    static {
        for (AudioBackground use : EnumSet.allOf(AudioBackground.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    /**
     * An unknown or null code gives null, not NONE, so a caller that needs a value has to supply
     * its own default.
     */
    public static AudioBackground fromName(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private AudioBackground(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
