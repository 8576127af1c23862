/*
 * Lists the two storage locations with their string values; a static block maps each value back to
 * its constant when the class loads, and ExportOptions defaults to APP_DATA.
 */
package export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageLocation {
    APP_DATA("app-data"),
    OTHER("other");
    
    private static final Map<String, StorageLocation> byValue = new HashMap<>();
    private String value;

    static {
        for (StorageLocation e : EnumSet.allOf(StorageLocation.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private StorageLocation(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
