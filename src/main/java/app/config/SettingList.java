/*
 * An ordered list of name/value settings with a name index for quick lookup. addSetting writes to
 * both the list and the index. findSetting checks the index first and scans the list when that
 * misses, so entries added through the inherited list methods are still found. Typed getters
 * return a fixed fallback (false, 0 or "") when a name is absent, and the set methods update an
 * existing entry in place or append a new one.
 */
package app.config;

import app.util.StringUtils;
import app.util.TimeOfDay;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingList extends ArrayList<Setting> {

  /**
   * Maps each name to its setting; when a name is repeated, this points at the one most recently
   * added through addSetting.
   */
  private Map<String, Setting> index;

  public SettingList() {
    initIndex();
  }

  private void initIndex() {
    index = new HashMap<>();
  }

  public Setting addSetting(String name, String value) {
    Setting setting = new Setting(name, value);
    add(setting);
    index.put(name, setting);
    return setting;
  }

  public void parseQuery(String query) {
    List<String> pairs = StringUtils.splitToList(query, '&');
    // The lazy group stops at the first '=', so "a=b=c" yields name "a" and value "b=c"; a pair
    // with no '=' does not match and is skipped.
    Pattern keyVal = Pattern.compile("(.*?)=(.*)");
    Matcher m;
    for (String pair : pairs) {
      m = keyVal.matcher(pair);
      // Uses addSetting rather than putSetting, so a name repeated in the query gives two list
      // entries.
      if (m.find())
        addSetting(m.group(1), m.group(2));
    }
  }

  public Setting putSetting(String name, String value) {
    Setting setting = findSetting(name);
    if (setting == null)
      setting = addSetting(name, value);
    else
      setting.setValue(value);
    return setting;
  }

  @Override
  public boolean equals(Object o)
  {
    if (! (o instanceof SettingList))
      return false;
    boolean result = true;
    SettingList other = (SettingList) o;
    // Order is ignored: each name here must exist in the other list with an equal value, so [a=1,
    // b=2] equals [b=2, a=1].
    result = other.size() == size();
    if (result) {
      for (Setting setting : this) {
        Setting otherSetting = other.findSetting(setting.getName());
        if (otherSetting == null || ! setting.getValue().equals(otherSetting.getValue()))
          result = false;
      }
    }
    return result;
  }

  @Override
  public void clear() {
    super.clear();
    // Rebuilding the index keeps it from returning settings that are no longer in the list.
    initIndex();
  }

  public Setting putBoolean(String name, boolean value) {
    return putSetting(name, StringUtils.booleanToString(value));
  }

  public boolean hasSetting(String name) {
    return findSetting(name) != null;
  }

  public Setting findSetting(String name) {
    Setting value = index.get(name);
    if (value == null) { // It's not in the index so look it up the slow way
      for (Setting setting : this)
        if (name.equals(setting.getName())) {
          value = setting;
          break;
        }
    }
    return value;
  }

  public boolean getBoolean(String name) {
    Setting setting = findSetting(name);
    return setting != null ? setting.asBoolean() : false;
  }

  public float getFloat(String name) {
    Setting setting = findSetting(name);
    return setting != null ? setting.asFloat() : 0;
  }

  public int getInt(String name) {
    Setting setting = findSetting(name);
    return setting != null ? setting.asInt() : 0;
  }

  public int getIntOrDefault(String name, int defaultValue) {
    Setting setting = findSetting(name);
    return setting != null ? setting.asInt() : defaultValue;
  }

  public TimeOfDay getParsed(String name) {
    TimeOfDay result = null;
    Setting setting = findSetting(name);
    if (setting != null) {
      String valueToParse = setting.getValue();
      // Returns null when the name is absent; otherwise a new TimeOfDay is built from the raw
      // value text.
      result = new TimeOfDay(valueToParse);
    }
    return result;
  }

  public String getString(String name) {
    // An absent name gives the empty string.
    return getStringOrDefault(name, "");
  }

  public String getStringOrDefault(String name, String defaultValue) {
    Setting setting = findSetting(name);
    return setting != null ? setting.getValue() : defaultValue;
  }

  public boolean isEnabled(String name) {
    return getBoolean(name);
  }

  public void removeSetting(String name) {
    Setting setting = findSetting(name);
    if (setting != null) {
      // ArrayList.remove(Object) matches by equals, which Setting does not override, so this
      // removes that exact object.
      remove(setting);
      index.remove(name);
    }
  }

  public void setBoolean(String name, boolean value) {
    Setting setting = findSetting(name);
    if (setting != null)
      setting.setValue(value);
    else
      addSetting(name, value ? "true" : "false");
  }

  public void setFloat(String name, float value) {
    Setting setting = findSetting(name);
    if (setting != null)
      setting.setValue(value);
    else
      addSetting(name, String.valueOf(value));
  }

  public void setInt(String name, int value) {
    Setting setting = findSetting(name);
    if (setting != null)
      setting.setValue(value);
    else
      addSetting(name, Integer.toString(value));
  }

  public void setString(String name, String value) {
    putSetting(name, value);
  }
}
