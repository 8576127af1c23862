/*
 * Lists marker shapes, each with a text value. fromValue turns that text back into the constant
 * through a static map built at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MarkerShape {

  ARROW("arrow"),
  FILLED_CIRCLE("filled-circle"),
  OUTLINE_CIRCLE("outline-circle");

  private static final Map<String, MarkerShape> lookup = new HashMap<>();

  static {
    for (MarkerShape s : EnumSet.allOf(MarkerShape.class))
      lookup.put(s.getValue(), s);
  }

  private final String value;

  MarkerShape(String value) {
    this.value = value;
  }

  public static MarkerShape fromValue(String value) {
    // "filled-circle" gives FILLED_CIRCLE; null or unknown text gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }
}
