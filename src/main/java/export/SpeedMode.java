/*
 * Lists the speed modes with their string values; a static block maps each value back to its
 * constant when the class loads, and ExportOptions defaults to PERCENT_50.
 */
package export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SpeedMode {
    NONE("none"),
    PERCENT("percent"),
    PERCENT_50("percent50"),
    AFTER_CURRENT("aftercurrent"),
    BEFORE_NEXT("beforenext"),
    RATE("rate");
    
    private static final Map<String, SpeedMode> byValue = new HashMap<>();
    private String value;

    static {
        for (SpeedMode e : EnumSet.allOf(SpeedMode.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private SpeedMode(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
