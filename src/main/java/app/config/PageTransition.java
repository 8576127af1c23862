/*
 * Lists page transition styles, each with a text value. A static map from that text to its
 * constant is built when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PageTransition {

  SLIDE("slide"),
  DEPTH("depth"),
  FLOW("flow"),
  SLIDE_OVER("slide-over"),
  ZOOM("zoom"),
  FADE("fade");

  private static final Map<String, PageTransition> lookup = new HashMap<>();

  static {
    for (PageTransition s : EnumSet.allOf(PageTransition.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  PageTransition(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
