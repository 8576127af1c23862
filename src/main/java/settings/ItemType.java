/*
 * Lists the setting item types list, checkbox and time with their string values; a static block
 * maps each value back to its constant when the class loads.
 */
package settings;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ItemType {
    LIST("list"),
    CHECKBOX("checkbox"),
    TIME("time");
    
    private static final Map<String, ItemType> byValue = new HashMap<>();
    private String value;

    static {
        for (ItemType e : EnumSet.allOf(ItemType.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private ItemType(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
