/*
 * Tracks playback with two counters, a progress value and a title. reset clears both counters,
 * sets progress to 0 and the title to the empty string. The constructor calls reset, so a new
 * object starts in that state.
 */
package app.config;

public class PlaybackState {

  private final Counter primary = new Counter();
  private final Counter secondary = new Counter();
  private double progress;
  private String title;

  public PlaybackState(){
    reset();
  }

  public void reset(){
    primary.reset();
    secondary.reset();
    progress = 0f;
    title = "";
  }

  public Counter getSecondary() {
    return secondary;
  }

  public Counter getPrimary() {
    return primary;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setProgress(double progress) {
    this.progress = progress;
  }

}
