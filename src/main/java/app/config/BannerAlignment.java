/*
 * Lists banner alignment choices, each paired with the lowercase text that getValue returns. A
 * static map keyed by that text is filled once when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BannerAlignment {

  NONE("none"),
  CENTER("center"),
  BOTTOM("bottom"),
  TOP("top");

  private static final Map<String, BannerAlignment> lookup = new HashMap<>();

  static {
    for (BannerAlignment s : EnumSet.allOf(BannerAlignment.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  BannerAlignment(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
