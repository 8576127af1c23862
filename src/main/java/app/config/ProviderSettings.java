/*
 * Pairs an enabled flag, false by default, with a list of analytics configurations. The flag is
 * stored separately, so hasItems can be true while isEnabled is false.
 */
package app.config;

public class ProviderSettings {

  private boolean enabled = false;
  private AnalyticsConfigList items = new AnalyticsConfigList();

  public ProviderSettings(){}

  public AnalyticsConfigList getItems() {
    return items;
  }

  public boolean hasItems(){
    return items != null && !items.isEmpty();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

}
