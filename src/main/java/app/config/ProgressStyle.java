/*
 * Lists progress indicator styles, each with a lowercase text value. A static map from that text
 * to its constant is built when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ProgressStyle {

  NONE("none"),
  DETERMINATE("determinate"),
  INDETERMINATE("indeterminate");

  private static final Map<String, ProgressStyle> lookup = new HashMap<>();

  static {
    for (ProgressStyle s : EnumSet.allOf(ProgressStyle.class))
      lookup.put(s.getValue(), s);
  }

  private final String value;

  ProgressStyle(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
