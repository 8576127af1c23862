/*
 * A string-to-string map with typed getters and setters that keep every value as text.
 */
package app.config;

import app.util.StringUtils;
import java.util.HashMap;

public class PreferenceMap extends HashMap<String, String> {

  public boolean getBoolean(String key, boolean defaultValue) {
    String value = super.get(key);
    // Only exactly "true" reads as true, so "TRUE" or "1" read as false; a blank value falls back
    // to the default.
    return StringUtils.isNotBlank(value) ? value.equals("true") : defaultValue;
  }

  public int getInt(String key, int defaultValue) {
    String value = super.get(key);
    // Non-blank text that is not an integer makes Integer.parseInt throw NumberFormatException.
    return StringUtils.isNotBlank(value) ? Integer.parseInt(value) : defaultValue;
  }

  public String getString(String key, String defaultValue) {
    String value = super.get(key);
    // Unlike the other getters, this one returns an empty string as it is; only a null lookup
    // result gives the default.
    return value != null ? value : defaultValue;
  }

  public void putBoolean(String key, boolean value) {
    super.put(key, StringUtils.booleanToString(value));
  }

  public void putInt(String key, int value) {
    super.put(key, Integer.toString(value));
  }

  public void putString(String key, String value) {
    super.put(key, value);
  }

}
