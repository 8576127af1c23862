package style;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.StringUtils;

/**
 * A set of CSS-like properties ("name: value;") in the order they were given.
 */
public class StyleProperties {

    private final Map<String, String> properties = new LinkedHashMap<>();

    public String getPropertyValue(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        if (StringUtils.isNotBlank(name)) {
            properties.put(name.trim(), value != null ? value.trim() : "");
        }
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    protected Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Replaces the properties by those of a declaration text such as "color: red; font-size: 12px".
     */
    public void parseProperties(String text) {
        properties.clear();
        if (text != null) {
            for (String declaration : StringUtils.splitToList(text, ';')) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    setProperty(declaration.substring(0, colon), declaration.substring(colon + 1));
                }
            }
        }
    }

    /**
     * Returns the properties as a declaration text.
     */
    public String getSettings() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(entry.getKey()).append(": ").append(entry.getValue()).append(';');
        }
        return builder.toString();
    }
}
