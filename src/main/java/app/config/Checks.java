package app.config;

import app.util.StringUtils;

/**
 * Which style rules a page leaves out.
 */
public class Checks {

    /** True for a rule a page does not write: a category row, or a style of the app's own views ("ui."). */
    public static boolean isHidden(String selector) {
        return StringUtils.isBlank(selector) || selector.startsWith("ui.");
    }
}
