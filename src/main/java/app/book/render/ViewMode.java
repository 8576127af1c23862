package app.book.render;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * A mode that defines how to display content.
 */
public enum ViewMode {
    /**
     * A mode that shows a single pane.
     */
    SINGLE_PANE("single"),

    /**
     * A mode that shows two panes.
     */
    TWO_PANE("two"),

    /**
     * A mode that shows content verse by verse.
     */
    VERSE_BY_VERSE("verse-by-verse");

    /**
     * Filled once when the class is initialised, and read-only afterwards.
     */
    private static final Map<String, ViewMode> byLabel = new HashMap<>();

    static {
        for (ViewMode e : EnumSet.allOf(ViewMode.class)) {
            // Labels must be unique; a duplicate would let the later constant replace the earlier
            // one.
            byLabel.put(e.getLabel(), e);
        }
    }

    private final String label;

    ViewMode(String label) {
        this.label = label;
    }

    /**
     * Finds a ViewMode given a label.
     *
     * @param label a label
     * @return the ViewMode or null if not found
     */
    public static ViewMode fromLabel(String label) {
        // Null or unknown labels return null, and the match is case-sensitive.
        return label != null ? byLabel.get(label) : null;
    }

    /**
     * @return the label assigned to the view mode
     */
    public String getLabel() {
        return label;
    }
}
