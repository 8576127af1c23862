/*
 * Lists preload scopes (all, asset or none), each with a text value. fromValue maps that text back
 * to its constant through a static map filled at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PreloadScope {

  ALL("all"),
  ASSET("asset"),
  NONE("none");

  private static final Map<String, PreloadScope> lookup = new HashMap<>();

  static {
    for (PreloadScope s : EnumSet.allOf(PreloadScope.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  PreloadScope(String value) {
    this.value = value;
  }

  public static PreloadScope fromValue(String value) {
    // "asset" gives ASSET; null, unknown or differently cased text gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }

}
