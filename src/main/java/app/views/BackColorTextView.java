/*
 * Text view that remembers only the first background color set on it; later setBackgroundColor
 * calls still repaint but leave getBackColor unchanged.
 */
package app.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class BackColorTextView extends AppCompatTextView {
  private boolean colorLocked = false;
  private int backColor;

  public BackColorTextView(Context context) {
    super(context);
  }

  public int getBackColor() {
    return backColor;
  }

  @Override
  public void setBackgroundColor(int color) {
    super.setBackgroundColor(color);
    if (!colorLocked) {
      colorLocked = true;
      backColor = color;
    }
  }
}
