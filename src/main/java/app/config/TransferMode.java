/*
 * Lists transfer modes, each with a lowercase string value, and maps such strings back to their
 * constants.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TransferMode
{
    NONE("none"),
    DOWNLOAD("download"),
    STREAM("stream");

    /**
     * Filled once when the class loads, after all constants exist.
     */
    private static final Map<String, TransferMode> byName = new HashMap<>();
    static
    {
        for (TransferMode e : EnumSet.allOf(TransferMode.class))
            byName.put(e.getValue(), e);
    }

    private final String value;

    TransferMode(String value)
    {
        this.value = value;
    }

    /**
     * Exact, case-sensitive lookup: "stream" gives STREAM, while "Stream", unknown strings and
     * null give null.
     */
    public static TransferMode fromValue(String s)
    {
        return s != null ? byName.get(s) : null;
    }

    public String getValue()
    {
        return value;
    }
}
