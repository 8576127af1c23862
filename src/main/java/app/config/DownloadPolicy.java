/*
 * Maps download policy constants to their text values and back through fromValue.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DownloadPolicy {

  ALWAYS_PROMPT("prompt"),
  AUTOMATIC("auto"),
  AUTOMATIC_IF_WIFI("auto-wifi");

  private static final Map<String, DownloadPolicy> lookup = new HashMap<>();

  static {
    for (DownloadPolicy s : EnumSet.allOf(DownloadPolicy.class))
      lookup.put(s.getValue(), s);

    // Boolean strings are accepted as well:
    lookup.put("true", AUTOMATIC);
    lookup.put("false", ALWAYS_PROMPT);
  }

  private String value;

  DownloadPolicy(String value) {
    this.value = value;
  }

  public static DownloadPolicy fromValue(String value) {
    // Null or unknown text gives null; "auto-wifi" gives AUTOMATIC_IF_WIFI and "true" gives
    // AUTOMATIC, though AUTOMATIC.getValue() returns "auto", not "true".
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }
}
