/*
 * A named setting whose value is held as text and read back as a boolean, float or int.
 */
package app.config;

import app.util.StringUtils;

public class Setting {

  private String name;
  private String value;

  public Setting(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public boolean asBoolean() {
    // Only "true" ignores case; "1", "on" and "yes" must match exactly, so "ON" reads as false.
    // The value must be non-null here.
    return value.equalsIgnoreCase("true") || value.equals("1") || value.equals("on") || value.equals("yes");
  }

  public float asFloat() {
    // Blank text and text that Float.parseFloat rejects both leave the result at 0.
    float result = 0;
    if (StringUtils.isNotBlank(value))
      try {
        result = Float.parseFloat(value);
      } catch (NumberFormatException nfe) {
        // unparsable values stay 0
      }
    return result;
  }

  public int asInt() {
    // Passes 0 as the fallback to the shared parser.
    return StringUtils.parseIntOr(value, 0);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value ? "true" : "false";
  }

  public void setValue(float value) {
    // setValue(2.5f) stores "2.5".
    this.value = String.valueOf(value);
  }

  public void setValue(int value) {
    this.value = Integer.toString(value);
  }

  public void setValue(String value) {
    this.value = value;
  }

}
