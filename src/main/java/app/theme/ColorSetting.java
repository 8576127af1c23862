package app.theme;

import java.util.HashMap;
import java.util.Map;

/**
 * One named colour of a palette, with a value for each theme variant ("Normal", "Sepia", "Dark").
 */
public class ColorSetting {

    private final String name;
    private final Map<String, String> values = new HashMap<>();
    private boolean updated;

    public ColorSetting(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue(String variant) {
        return values.get(variant);
    }

    public void setValue(String variant, String value) {
        values.put(variant, value);
    }

    /** True while the colour holds the value the theme gave it, not one of the app definition. */
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }
}
