/*
 * A list of analytics configurations that gives each new entry an id numbered per provider.
 */
package app.config;

import java.util.ArrayList;

public class AnalyticsConfigList extends ArrayList<AnalyticsConfig> {

  /**
   * Builds the id from the provider code, or "a" when the provider is null, plus one more than the
   * entries already held for that provider; the first null-provider entry gets "a1".
   */
  private String generateId(AnalyticsProvider provider) {
    String providerId = provider != null ? provider.getCode() : "a";
    return providerId + (countByProvider(provider) + 1);
  }

  public AnalyticsConfig createConfig(AnalyticsProvider provider) {
    // The id is generated before add, so the count does not include the new item.
    String id = generateId(provider);
    AnalyticsConfig item = new AnalyticsConfig(id);
    item.setProvider(provider);
    add(item);
    return item;
  }

  public int countByProvider(AnalyticsProvider provider) {
    int count = 0;
    for (AnalyticsConfig x : this) {
      // Identity comparison; passing null counts the entries that have no provider.
      if (x.getProvider() == provider) {
        count += 1;
      }
    }
    return count;
  }

  /** True when the app sends its events to some provider. */
  public boolean isEnabled() {
    return !isEmpty();
  }
}
