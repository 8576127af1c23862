/*
 * Holds sync options with these defaults: manual update mode, ASSET scope for both preloading and
 * caching, empty username and API key, visible true and enabled false. The constructor creates an
 * empty insertion-ordered extras map. The setters replace single fields and do no checking.
 */
package app.config;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SyncSettings {

  private String title = null;
  private String summary = null;
  private OrderedParams extras = null;
  private UpdateMode updateMode = UpdateMode.MANUAL;
  private PreloadScope preloadScope = PreloadScope.ASSET;
  private PreloadScope cacheScope =  PreloadScope.ASSET;
  private String username = "";
  private String apiKey = "";
  // Boxed, so setVisible can store null.
  private Boolean visible = true; // Visible by default

  private ObjectList options = new ObjectList();
  private boolean enabled;

  public SyncSettings() {
    extras = new OrderedParams();
    enabled = false;
  }

  public void setPreloadScope(PreloadScope preloadScope) {
    this.preloadScope = preloadScope;
  }

  public void setUpdateMode(UpdateMode updateMode) {
    this.updateMode = updateMode;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  public void setCacheScope(PreloadScope cacheScope) {
    this.cacheScope = cacheScope;
  }

}
