/*
 * Lists the pause modes with their string values none, fixed and auto; a static block maps each
 * value back to its constant when the class loads.
 */
package export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PauseType {
    NONE("none"),
    FIXED_LENGTH("fixed"),
    AUTO_DETECT("auto");
    
    private static final Map<String, PauseType> byValue = new HashMap<>();
    private String value;

    static {
        for (PauseType e : EnumSet.allOf(PauseType.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private PauseType(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
