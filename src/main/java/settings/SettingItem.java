/*
 * Describes one setting through a title, summary, tooltip, placeholder, enabled flag, type and a
 * set of keys with matching values. The selected field holds either a key, which getSelectedValue
 * reads back as its value through lookupValue, or the text true or false set by the boolean
 * overload.
 */
package settings;

import app.util.StringUtils;

public class SettingItem {
    private String enabled;
    private String[] keys;
    private String placeholder;
    private String selectedValue;
    private String summary;
    private String tooltip;
    private ItemType type;
    private String[] values;
    private String title;

    /**
     * Keys and values are parallel arrays, so the value at the matching key's index is returned:
     * keys a, b with values A, B and key b give B. A null or unknown key gives an empty string,
     * and keys must be set whenever the key is not null.
     */
    private String lookupValue(String key) {
        if (key != null) {
            for (int i = 0; i < this.keys.length; i++) {
                if (key.equals(this.keys[i])) {
                    return this.values[i];
                }
            }
        }
        return "";
    }

    public void setKeys(String[] array) {
        this.keys = array;
    }

    /**
     * Only the text true, in any letter case, counts as selected; a null selection or a list key
     * gives false.
     */
    public boolean isSelected() {
        return Boolean.parseBoolean(this.selectedValue);
    }

    public String getTitle() {
        return this.title;
    }

    public String getEnabled() {
        return this.enabled;
    }

    public String[] getValues() {
        return this.values;
    }

    public String getSelectedValue() {
        return lookupValue(getSelected());
    }

    public String getPlaceholder() {
        return this.placeholder;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public String getSummary() {
        return this.summary;
    }

    public ItemType getType() {
        return this.type;
    }

    public String getSelected() {
        return this.selectedValue;
    }

    public String[] getKeys() {
        return this.keys;
    }

    public boolean hasTitle() {
        return StringUtils.isNotBlank(this.title);
    }

    public boolean hasPlaceholder() {
        return StringUtils.isNotBlank(this.placeholder);
    }

    public boolean hasTooltip() {
        return StringUtils.isNotBlank(this.tooltip);
    }

    /**
     * This is true for any non-null selection, including the text false.
     */
    public boolean hasSelected() {
        return this.selectedValue != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(String value) {
        this.enabled = value;
    }

    /**
     * The flag is stored as the text true or false, which is the form getEnabled returns.
     */
    public void setEnabled(boolean value) {
        this.enabled = value ? "true" : "false";
    }

    public void setValues(String[] array) {
        this.values = array;
    }

    public void setPlaceholder(String value) {
        this.placeholder = value;
    }

    public void setTooltip(String text) {
        this.tooltip = text;
    }

    public void setSummary(String text) {
        this.summary = text;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public void setSelected(String key) {
        this.selectedValue = key;
    }

    public void setSelected(boolean state) {
        this.selectedValue = state ? "true" : "false";
    }
}
