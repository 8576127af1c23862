/*
 * Lists storage types (dedicated, container or assets), each with a text value. fromValue turns
 * that text back into its constant through a static map filled at class load.
 */
package app.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum StorageType {
  DEDICATED("dedicated"),
  CONTAINER("container"),
  ASSETS("assets");

  private static final Map<String, StorageType> lookup = new HashMap<>();

  static {
    for (StorageType s : EnumSet.allOf(StorageType.class))
      lookup.put(s.getValue(), s);
  }

  private String value;

  StorageType(String value) {
    this.value = value;
  }

  public static StorageType fromValue(String value) {
    // "container" gives CONTAINER; null or unknown text gives null.
    return value != null ? lookup.get(value) : null;
  }

  public String getValue() {
    return value;
  }

}
