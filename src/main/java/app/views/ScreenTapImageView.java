/*
 * Image view that keeps the drawable's aspect ratio at the width it is offered and feeds every
 * touch to a gesture detector: a double tap calls the tap listener's onStart, a confirmed single
 * tap calls its onStop, and with no listener set the taps are simply consumed.
 */
package app.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.widgets.BaseImageView;

public class ScreenTapImageView extends BaseImageView {
  private Drawable drawable;
  private GestureDetector gestureDetector;
  private LifecycleListener tapListener = null;

  public ScreenTapImageView( Context context ) {
    super( context );
    this.gestureDetector = new GestureDetector( context, new ScreenTapGestureListener() );
  }

  @Override
  public void reset() {
    super.reset();
  }

  public LifecycleListener getOnScreenTapListener() {
    return this.tapListener;
  }

  @Override
  public void update() {
    super.update();
  }

  /**
   * Height follows the image's ratio, multiplying before dividing: width 1080 and a 400 by 300
   * image give 1080*300/400 = 810.
   */
  @Override
  protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
    if( this.drawable != null ) {
      int width = MeasureSpec.getSize( widthMeasureSpec );
      int height = width * this.drawable.getIntrinsicHeight()/this.drawable.getIntrinsicWidth();
      setMeasuredDimension( width, height );
    }
    else {
      super.onMeasure( widthMeasureSpec, heightMeasureSpec );
    }
  }

  @Override
  public boolean onTouchEvent( MotionEvent event ) {
    return this.gestureDetector.onTouchEvent( event );
  }

  @Override
  public void setImageDrawable( Drawable drawable ) {
    this.drawable = drawable;
    super.setImageDrawable( drawable );
  }

  public void setOnScreenTapListener( LifecycleListener listener ) {
    this.tapListener = listener;
  }

  private class ScreenTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDoubleTap( MotionEvent event ) {
      if( getOnScreenTapListener() != null ) {
        getOnScreenTapListener().onStart();
      }
      return true;
    }

    /**
     * Returning true claims the down event, so the rest of the gesture keeps reaching this view.
     */
    @Override
    public boolean onDown( MotionEvent event ) {
      return true;
    }

    /**
     * This fires only once no second tap follows, so a double tap never also triggers onStop.
     */
    @Override
    public boolean onSingleTapConfirmed( MotionEvent event ) {
      if( getOnScreenTapListener() != null ) {
        getOnScreenTapListener().onStop();
      }
      return false;
    }
  }
}
