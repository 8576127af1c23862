/*
 * Callback handed an ObservableScrollView plus its left, top, right and bottom values.
 */
package app.views;

public interface BoundsListener {
  void onBoundsChanged( ObservableScrollView view, int left, int top, int right, int bottom );
}
