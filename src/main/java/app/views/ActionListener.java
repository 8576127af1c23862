/*
 * Callback type with one method, onAction, which takes nothing and returns nothing.
 */
package app.views;

public interface ActionListener {
  void onAction();
}
