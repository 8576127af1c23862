/*
 * Names the two places content can come from, each with a text value. A static map from that text
 * to its constant is built when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ContentSource {
  ASSETS("assets"),
  STORAGE("storage");

  private static final Map<String, ContentSource> lookup = new HashMap<>();

  static {
    for (ContentSource s : EnumSet.allOf(ContentSource.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  ContentSource(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
