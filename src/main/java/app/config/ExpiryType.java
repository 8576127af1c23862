/*
 * Lists the ways expiry can be set (none, a day count or a fixed date), each with a short text
 * value that fromValue maps back to its constant.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExpiryType {

  NONE("none"),
  TIME_LIMIT_DAYS("days"),
  EXPIRY_DATE("date");

  private static final Map<String, ExpiryType> lookup = new HashMap<>();

  static {
    for (ExpiryType s : EnumSet.allOf(ExpiryType.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  ExpiryType(String value) {
    this.value = value;
  }

  public static ExpiryType fromValue(String value) {
    // Returns null for null or unrecognised text such as "Days", since the map lookup is
    // case-sensitive.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }
}
