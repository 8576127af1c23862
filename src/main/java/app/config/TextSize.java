/*
 * Lists the two text sizes, each with a text value. fromValue maps that value back to its constant
 * through a static map built when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TextSize {

  NORMAL("normal"),
  LARGE("large");

  private static final Map<String, TextSize> lookup = new HashMap<>();
  static {
    for (TextSize textSize : EnumSet.allOf(TextSize.class))
      lookup.put(textSize.getValue(), textSize);
  }

  private final String value;

  TextSize(String value){
    this.value = value;
  }

  public static TextSize fromValue(String value) {
    // "large" gives LARGE; "Large", unknown text or null gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }
}
