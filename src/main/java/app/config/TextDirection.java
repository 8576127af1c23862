/*
 * Lists how text direction is chosen: fixed left-to-right or right-to-left, or taken from the
 * interface language or the text itself. fromValue maps the short text back to its constant.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum TextDirection {
  LEFT_TO_RIGHT("ltr"),
  RIGHT_TO_LEFT("rtl"),
  FROM_INTERFACE_LANGUAGE("interface-language"),
  FROM_TEXT("text");

  private static final Map<String, TextDirection> lookup = new HashMap<>();

  static {
    for (TextDirection g : EnumSet.allOf(TextDirection.class))
      lookup.put(g.getValue(), g);
  }

  private String value;

  TextDirection(String value) {
    this.value = value;
  }

  public static TextDirection fromValue(String value) {
    // "rtl" gives RIGHT_TO_LEFT and "text" gives FROM_TEXT; null or unknown text gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }
}
