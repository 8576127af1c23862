/*
 * Holds a label and a settings list created with the store; getSettings hands out that same list
 * for callers to edit.
 */
package app.config;

public class ConfigStore {
  public static final Integer VERSION = 19;

  private String label;
  private final SettingList settings = new SettingList();

  public SettingList getSettings() {
    return settings;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
