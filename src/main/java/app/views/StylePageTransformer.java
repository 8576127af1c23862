package app.views;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.config.PageTransition;

/**
 * The alpha, translation, scale and rotation setters used below need API 11.
 */
@SuppressLint("NewApi")
public class StylePageTransformer implements ViewPager.PageTransformer {
  private PageTransition style;

  public StylePageTransformer( PageTransition style ) {
    this.style = style;
  }

  /**
   * For a page coming in from the right, keeps the view in place
   * while scaling it up and fading it in
   *
   * @param view     The view from the viewpager
   * @param position The computed position offset
   */
  private void applyDepth( View view, float position ) {
    float scalePercent;
    float alpha;
    float translateX;

    // Only the page entering from the right is animated. Position 0.5 gives scale 0.875 and alpha
    // 0.5. The translation cancels the pager's scroll, so the page stays in place.
    if( position > 0.0F && position < 1.0F ) {
      scalePercent = 0.75F + (0.25F * (1.0F - Math.abs( position )));  //75% to 100%
      translateX = -position * view.getWidth();
      alpha = (1.0F - position); //Fade to zero visibility in edge position
    }
    else {
      scalePercent = 1.0F;
      translateX = 0.0F;
      alpha = 1.0F;
    }
    view.setAlpha( alpha );
    view.setTranslationX( translateX );
    view.setScaleX( scalePercent );
    view.setScaleY( scalePercent );
  }

  /**
   * Fades the view in or out depending on the visibility
   * state
   *
   * @param view     The view from the viewpager
   * @param position The computed view position offset
   */
  private void applyFade( View view, float position ) {
    // Pages one full page or more away are hidden.
    if( position <= -1.0F || position >= 1.0F ) {
      view.setTranslationX( view.getWidth()*position );
      view.setAlpha( 0.0F );
    }
    else {
      if( position == 0.0F ) {
        view.setTranslationX( view.getWidth()*position );
        view.setAlpha( 1.0F );
      }
      else {
        // Counter-translation holds the fading page in place while the pager scrolls it.
        view.setTranslationX( view.getWidth()*-position );
        view.setAlpha( (1.0F - Math.abs( position )) );
      }
    }
  }

  /**
   * When moving from the current position to the left, scales
   * the view down and moves the view off page to the left
   *
   * @param view     The view from the viewpager
   * @param position The computed position offset
   */
  private void applySlideOver( View view, float position ) {
    float alpha;
    float scale;
    float translateX;

    if( position < 0.0F && position > -1.0F ) {
      // 0.14999998F is 1 - 0.85 in float. Position -0.5 gives scale 0.925 and alpha 0.5; alpha
      // never drops below 0.35.
      scale = 0.85F + (Math.abs( (Math.abs( position ) - 1.0F) )*0.14999998F);  //85% to 100%
      alpha = Math.max( 0.35F, (1.0F - Math.abs( position )) );
      float maxOffset = -view.getWidth();
      float scrollOffset = position*maxOffset;

      // Example: width 400 at position -0.5 gives scrollOffset 200, shifting the leaving page
      // right by half its width.
      if( scrollOffset > maxOffset ) {
        translateX = scrollOffset;
      }
      else {
        translateX = 0.0F;
      }
    }
    else {
      scale = 1.0F;
      alpha = 1.0F;
      translateX = 0.0F;
    }
    view.setAlpha( alpha );
    view.setTranslationX( translateX );
    view.setScaleX( scale );
    view.setScaleY( scale );
  }

  /**
   * Scales the neighbouring views down towards the center
   * and fades them to half visibility
   *
   * @param view     The view from the viewpager
   * @param position The computed position offset
   */
  private void applyZoom( View view, float position ) {
    float scalePercent;
    float alpha;
    float translateX = 0.0F;

    if( position >= -1.0F && position <= 1.0F ) {
      // Scale stays at its 0.85 floor except when within 0.15 of centre, so most of a swipe runs
      // at 0.85.
      scalePercent = Math.max( 0.85F, (1.0F - Math.abs( position )) ); //85% to 100%

      float invertScale = (1.0F - scalePercent);
      float moveUp = (view.getHeight()*invertScale)/2.0F;
      float moveOver = (view.getWidth()*invertScale)/2.0F;

      if( position < 0.0F ) {
        translateX = moveOver - (moveUp/2.0F);
      }
      else {
        translateX = -moveOver + (moveUp/2.0F);
      }
      // Maps scale 0.85..1.0 onto alpha 0.5..1.0.
      alpha = 0.5F + ((scalePercent - 0.85F)/0.14999998F)*0.5F;
    }
    else {
      scalePercent = 1.0F;
      alpha = 1.0F;
    }
    view.setAlpha( alpha );
    view.setTranslationX( translateX );
    view.setScaleX( scalePercent );
    view.setScaleY( scalePercent );
  }

  public void setStyle( PageTransition value ) {
    this.style = value;
  }

  @Override
  public void transformPage( View view, float position ) {
    // The style must not be null, or the switch throws.
    switch( this.style ) {
      case FADE:
        this.applyFade( view, position );
        break;
      case FLOW:
        // FLOW sets only rotationY: ±30 degrees one page away and 0 at centre.
        view.setRotationY( (position*-30.0F) );
        break;
      case SLIDE_OVER:
        this.applySlideOver( view, position );
        break;
      case DEPTH:
        this.applyDepth( view, position );
        break;
      case ZOOM:
        this.applyZoom( view, position );
        break;
      default:
        // Intentionally blank
        break;
    }
  }
}
