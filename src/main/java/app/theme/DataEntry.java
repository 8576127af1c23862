/*
 * Keeps one PaneGroup per ViewMode, found by mode, plus the view mode used by default. The copy
 * constructor duplicates each group, so editing a copy leaves the original's groups alone. equals
 * pairs groups by mode through isSameAs, and hashCode uses only the group count.
 */
package app.theme;

import java.util.ArrayList;
import java.util.List;

import app.book.render.ViewMode;

/**
 * The layout settings: one pane group for each view mode, and the view mode used by default.
 */
public class DataEntry {

    private final List<PaneGroup> groups = new ArrayList<>();
    private ViewMode defaultLayout = ViewMode.SINGLE_PANE;

    public DataEntry() {
        // One group per ViewMode constant, in declaration order, so getPaneGroup finds every mode.
        // Each group starts enabled.
        for (ViewMode mode : ViewMode.values()) {
            groups.add(new PaneGroup(mode));
        }
    }

    /** A copy whose pane groups can change without touching the original. */
    public DataEntry(DataEntry other) {
        // Copies each group with its own item list.
        for (PaneGroup group : other.groups) {
            groups.add(new PaneGroup(group));
        }
        defaultLayout = other.defaultLayout;
    }

    public PaneGroup getPaneGroup(ViewMode mode) {
        for (PaneGroup group : groups) {
            if (group.getMode() == mode) {
                return group;
            }
        }
        // Reached only when no group has the mode.
        return null;
    }

    public int size() {
        return groups.size();
    }

    /**
     * For example, three modes with one turned off gives 2.
     */
    public int getEnabledCount() {
        int count = 0;
        for (PaneGroup group : groups) {
            if (group.isEnabled()) {
                count++;
            }
        }
        return count;
    }

    public ViewMode getDefaultLayout() {
        return defaultLayout;
    }

    public void setDefaultLayout(ViewMode mode) {
        // Null is ignored, so the previous default stays.
        if (mode != null) {
            defaultLayout = mode;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataEntry)) {
            return false;
        }
        DataEntry other = (DataEntry) o;
        if (defaultLayout != other.defaultLayout) {
            return false;
        }
        // Groups are matched by mode, not position. isSameAs compares item codes in order, not
        // titles or pages.
        for (PaneGroup group : groups) {
            if (!group.isSameAs(other.getPaneGroup(group.getMode()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return groups.size();
    }
}
