/*
 * Enumerates analytics providers, each with a long name and a short code. A static map built at
 * class load holds every constant under both its name and its code, so fromKey resolves either
 * form.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AnalyticsProvider {

  S3_DIGEST("s3-digest-analytics", "s3"),
  FCBH_DIGEST("faith-comes-by-hearing", "fcbh"),
  FIREBASE("firebase-analytics", "fb"),
  AMPLITUDE("amplitude-analytics", "amp"),
  FACEBOOK("facebook-analytics", "face");

  private static final Map<String, AnalyticsProvider> lookup = new HashMap<>();
  static {
    for (AnalyticsProvider x : EnumSet.allOf(AnalyticsProvider.class)) {
      lookup.put(x.getName(), x);
      lookup.put(x.getCode(), x);
    }
  }

  private final String name;
  private final String code;

  AnalyticsProvider(String name, String code) {
    this.name = name;
    this.code = code;
  }

  public static AnalyticsProvider fromKey(String key) {
    // Null or unknown keys give null; "s3" and "s3-digest-analytics" both give S3_DIGEST.
    return key != null ? lookup.get(key) : null;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }
}
