/*
 * Maps each end-of-page audio behaviour to a short text code and back, through a static map that
 * is filled once from every constant when the class loads.
 */
package app.audio;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * What the audio does at the end of a page.
 */
public enum RepeatMode {

    REPEAT_SELECTION("repeat-selection"),
    REPEAT_OFF_CONTINUE_TO_NEXT_PAGE("continue"),
    REPEAT_OFF_STOP_AT_END_OF_PAGE("stop");

    private final String code;
    private static final Map<String, RepeatMode> lookup = new HashMap<String, RepeatMode>();

    static {
        for (RepeatMode use : EnumSet.allOf(RepeatMode.class)) {
            lookup.put(use.getCode(), use);
        }
    }

    /**
     * Returns null both for a null code and for any code no constant has; the match is exact, so
     * "Stop" finds nothing.
     */
    public static RepeatMode fromValue(String code) {
        return code != null ? lookup.get(code) : null;
    }

    private RepeatMode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
