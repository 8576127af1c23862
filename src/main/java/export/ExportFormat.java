/*
 * Lists the export formats, each with the string value it is written as; a static block maps each
 * value back to its constant when the class loads.
 */
package export;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExportFormat {
    NONE("none"),
    DOCX("docx"),
    AENEAS("aeneas"),
    CSV("csv"),
    /**
     * TAB's value is phrases rather than its own name.
     */
    TAB("phrases");
    
    private static final Map<String, ExportFormat> byValue = new HashMap<>();
    private String value;

    static {
        for (ExportFormat e : EnumSet.allOf(ExportFormat.class)) {
            byValue.put(e.getValue(), e);
        }
    }

    private ExportFormat(String name) {
        this.value = name;
    }

    public String getValue() {
        return this.value;
    }
}
