package settings;

import java.util.ArrayList;

/**
 * The rows of a settings page.
 */
public class SettingItemList extends ArrayList<SettingItem> {

    public SettingItem addItem(ItemType type) {
        SettingItem item = new SettingItem();
        item.setType(type);
        add(item);
        return item;
    }

    /** Shows the row of the setting as disabled. */
    public void disable(String key) {
        for (SettingItem item : this) {
            if (key.equals(item.getPlaceholder())) {
                item.setEnabled(false);
            }
        }
    }
}
