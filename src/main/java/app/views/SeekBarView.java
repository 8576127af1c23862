/*
 * Hand-drawn horizontal seek bar with a thin track, a filled progress part and a round thumb,
 * mirrored in right-to-left layouts. Down and move touches turn the finger's x into a value
 * through progressAt, store it, redraw and notify the ProgressListener; any other action ends the
 * drag. drawBar and progressAt share an inset of 11 dp plus padding at each end, so the thumb sits
 * under the finger.
 */
package app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import app.media.ImageUtils;

public class SeekBarView extends View {
  /**
   * Touch input is clamped to [min, max] by progressAt, but setProgress stores its argument as
   * given.
   */
  private int progress = 0;
  private int max = 100;
  private int min = 0;
  private int barColor = 0xFFcccccc;
  private int progressColor = 0xFF888888;
  private ProgressListener progressListener;
  /**
   * True from a down or move until any other action; while set, drawBar adds a translucent halo
   * around the thumb.
   */
  private boolean dragging=false;

  public SeekBarView( Context context ) {
    super( context );
    addOnLayoutChangeListener(new OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
      }
    });

    setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean retVal = false;

        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            dragging = true;
            progress = progressAt((int) event.getX());
            invalidate();

            // The listener fires on every down and move, even when the value is unchanged.
            if (progressListener != null) {
              progressListener.onProgressChanged(SeekBarView.this, progress);
            }
            // Claiming the down event keeps the later moves coming to this listener.
            retVal = true;
            break;
          default:
            dragging = false;
            invalidate();
            break;
        }
        return retVal;
      }
    });
  }

  private int dp( int px ){
    return ImageUtils.dpToPx( getContext(), px );
  }

  private void drawBar(Canvas canvas) {
    int width = this.getWidth();
    if (width > 0) {
      int h = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
      int bh = this.dp(3);
      // The 11 dp end inset matches the halo radius, so the thumb stays inside the view at both
      // ends of the range.
      int tr = this.dp(11);
      Rect r;
      Paint pt = new Paint();
      pt.setStyle(Paint.Style.FILL);
      pt.setColor( this.getBarColor() );
      int br = width - tr - this.getPaddingRight();
      int bl = tr + this.getPaddingLeft();
      int vt = (h - bh)/2 + this.getPaddingTop();
      int vb = vt + bh;
      canvas.drawRect(new Rect(bl, vt, br, vb), pt);
      int nbw = width - (tr*2) - this.getPaddingLeft() - this.getPaddingRight();
      // With width 222 px, no padding and 1 px per dp, nbw = 200, and progress 25 of 0..100 gives
      // nb = 50, so the thumb's x is 61 in left-to-right.
      int nb = (this.getProgress() - this.getMin())*nbw/this.getRange();
      // x position of the thumb, at the end of the progress part
      int cx;
      if (this.isRtl()) {
        cx = br - nb;
        r = new Rect(cx, vt, br, vb);
      }
      else {
        cx = bl + nb;
        r = new Rect(bl, vt, cx, vb);
      }
      pt.setColor( this.getProgressColor() );
      canvas.drawRect(r, pt);
      float cy = ((float) h/2) + this.getPaddingTop();
      if (this.dragging) {
        pt.setColor(0xff888888);
        pt.setAlpha(100);
        canvas.drawCircle(cx, cy, this.dp(11), pt);
      }
      // Calling setAlpha after setColor overrides the color's own alpha, so the thumb is drawn
      // opaque.
      pt.setColor( this.getProgressColor() );
      pt.setAlpha(255);
      canvas.drawCircle(cx, cy, this.dp(7), pt);
    }
  }

  private int getRange() {
    return this.max - this.min;
  }

  private int progressAt( int x ) {
    int tw = this.getWidth() - this.dp(11)*2 - this.getPaddingLeft() - this.getPaddingRight();
    // This inverts drawBar's mapping: with the sizes above, x = 61 gives 100*50/200 = 25, while an
    // x left of the track goes negative and clamps to 0.
    int mx = this.getRange()*(x - this.dp(11) - this.getPaddingLeft())/tw;
    mx = Math.max(0, Math.min(mx, this.getRange()));
    if (this.isRtl()) {
      mx = this.getRange() - mx;
    }
    return mx + this.getMin();
  }

  private boolean isRtl() {
    // Layout direction exists only from API 17, so older devices are treated as left-to-right.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
        this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  public int getBarColor() {
    return this.barColor;
  }

  public int getMax() {
    return this.max;
  }

  public int getMin() {
    return this.min;
  }

  public int getProgress() {
    return this.progress;
  }

  public int getProgressColor() {
    return this.progressColor;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    this.drawBar(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Width comes from the normal measure; height ignores the spec and is fixed.
    this.setMeasuredDimension(this.getMeasuredWidth(), this.dp(24) + this.getPaddingTop() + this.getPaddingBottom());
  }

  public void setBarColor(int color) {
    this.barColor = color;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setMin(int min) {
    this.min = min;
  }

  public void setOnSeekBarChangeListener(ProgressListener l) {
    this.progressListener = l;
  }

  public void setProgress(int progress) {
    this.progress = progress;
    this.invalidate();
  }

  public void setProgressColor(int color) {
    this.progressColor = color;
  }

  public interface ProgressListener {
    void onProgressChanged(SeekBarView seekBar, int progress);
  }
}
