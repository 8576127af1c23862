/*
 * Lists the two update modes, manual or by service, each with a text value. fromValue turns that
 * text back into its constant through a static map filled at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum UpdateMode {

  MANUAL("manual"),
  SERVICE("service");

  private static final Map<String, UpdateMode> lookup = new HashMap<>();

  static {
    for (UpdateMode s : EnumSet.allOf(UpdateMode.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  UpdateMode(String value) {
    this.value = value;
  }

  public static UpdateMode fromValue(String value) {
    // "service" gives SERVICE; null or unmatched text gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }

}
