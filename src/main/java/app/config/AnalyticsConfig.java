/*
 * Holds one analytics configuration: an id, an optional provider, a key and a string parameter
 * map. The constructor stores the id and creates an empty map. putParam only inserts keys not yet
 * present, so the first value written for a key wins and addDefaultParams never overwrites values
 * set earlier.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsConfig {
  private AnalyticsProvider provider;
  private String id;
  private String key;
  private Map<String, String> params;

  public AnalyticsConfig(String id) {
    setId(id);
    initParams();
  }

  private void initParams() {
    params = new HashMap<>();
  }

  public Map<String, String> getParams() {
    return params;
  }

  public AnalyticsProvider getProvider() {
    return provider;
  }

  public boolean hasParam(String key) {
    return params != null && params.containsKey(key);
  }

  public void addDefaultParams() {
    putParam("identity-pool-id", "YOUR_IDENTITY_POOL_ID");
    putParam("bucket-id", "YOUR_BUCKET_ID");
    // 24 * 60 gives 1440, which is stored as the text "1440".
    putParam("digest-period-minutes", Integer.toString(24 * 60));
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void putParam(String key, String value) {
    if (!hasParam(key))
      params.put(key, value);
  }

  public void setProvider(AnalyticsProvider provider) {
    this.provider = provider;
  }
}
