package app.theme;

import java.util.ArrayList;

/**
 * Named colours; a colour's value may be the name of another colour of the palette.
 */
public class ColorPalette extends ArrayList<ColorSetting> {

    public ColorSetting getSetting(String name) {
        for (ColorSetting setting : this) {
            if (setting.getName().equals(name)) {
                return setting;
            }
        }
        return null;
    }

    public ColorSetting addSetting(String name) {
        ColorSetting setting = new ColorSetting(name);
        add(setting);
        return setting;
    }

    public boolean hasColor(String name) {
        return getSetting(name) != null;
    }

    /** True when the colour is missing or still has the theme's value. */
    public boolean isDefault(String name) {
        ColorSetting setting = getSetting(name);
        return setting == null || setting.isUpdated();
    }

    /** The colour's value for the variant, following names of other colours; null when unknown. */
    public String getColor(String name, String variant) {
        String value = null;
        ColorSetting setting = getSetting(name);
        for (int depth = 0; setting != null && depth < 10; depth++) {
            value = setting.getValue(variant);
            setting = (value != null ? getSetting(value) : null);
        }
        return value;
    }

    /** Replaces every word of a CSS value that names a palette colour by that colour's value. */
    public String resolveColors(String text, String variant) {
        if (text == null || isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        for (String word : text.split("((?<=[\\s,()])|(?=[\\s,()]))")) {
            String color = (hasColor(word) ? getColor(word, variant) : null);
            builder.append(color != null ? color : word);
        }
        return builder.toString();
    }
}
