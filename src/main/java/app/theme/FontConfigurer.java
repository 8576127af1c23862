/*
 * Writes a fixed table of setting names and values into a setting list, one putSetting call per
 * row, in table order.
 */
package app.theme;

import app.config.SettingList;

/**
 * Gives a book collection its default settings.
 */
public class FontConfigurer {

    /**
     * Each row is a setting name followed by its value, both as text.
     */
    private static final String[][] DEFAULTS = {
        { "bc-allow-single-pane", "true" },
        { "bc-allow-verse-of-the-day", "true" },
        { "bc-allow-copy-text", "true" },
        { "bc-allow-share-text", "true" },
        { "bc-allow-long-press-select", "true" },
        { "ref-chapter-verse-separator", ":" },
        { "ref-chapter-range-separator", "-" },
    };

    public static void configure(SettingList settings) {
        for (String[] row : DEFAULTS) {
            settings.putSetting(row[0], row[1]);
        }
    }
}
