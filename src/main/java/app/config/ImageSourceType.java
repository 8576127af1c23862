/*
 * Lists where an image comes from, each choice paired with a lowercase text value. A static map
 * from that text to its constant is filled when the class loads.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ImageSourceType {

  DEFAULT("default"),
  PICTURE("picture"),
  CUSTOM("custom");

  private static final Map<String, ImageSourceType> lookup = new HashMap<>();

  static {
    for (ImageSourceType s : EnumSet.allOf(ImageSourceType.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  ImageSourceType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
