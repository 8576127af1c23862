package app.theme;

import app.book.render.ViewMode;
import app.config.SettingList;

/**
 * A layout (one pane, two panes or verse by verse) and the book collections it shows.
 */
public class PaneGroup {

    private final ViewMode mode;
    private boolean enabled = true;
    private final PaneItemList items = new PaneItemList();
    private final SettingList settings = new SettingList();

    public PaneGroup(ViewMode mode) {
        this.mode = mode;
    }

    /** A copy with its own list of items. */
    public PaneGroup(PaneGroup other) {
        this(other.mode);
        enabled = other.enabled;
        for (PaneItem item : other.items) {
            items.add(item.getPage(), item.getCode()).setTitle(item.getTitle());
        }
    }

    public ViewMode getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PaneItemList getItems() {
        return items;
    }

    public boolean hasSelection() {
        return !items.isEmpty();
    }

    public SettingList getSettings() {
        return settings;
    }

    /** True when both have the same state and show the same collections. */
    public boolean isSameAs(PaneGroup other) {
        if (other == null || enabled != other.enabled || items.size() != other.items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getCode().equals(other.items.get(i).getCode())) {
                return false;
            }
        }
        return true;
    }
}
