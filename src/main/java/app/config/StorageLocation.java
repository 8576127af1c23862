/*
 * Lists storage location preferences, each with a camel-case text value. fromValue maps that text
 * back to its constant through a static map built at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageLocation {
  AUTO("auto"),
  PREFER_EXTERNAL("preferExternal"),
  INTERNAL_ONLY("internalOnly");

  private static final Map<String, StorageLocation> lookup = new HashMap<>();

  static {
    for (StorageLocation s : EnumSet.allOf(StorageLocation.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  StorageLocation(String value) {
    this.value = value;
  }

  public static StorageLocation fromValue(String value) {
    // "preferExternal" gives PREFER_EXTERNAL; matching is case-sensitive, so "preferexternal"
    // gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }

}
