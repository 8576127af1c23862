/*
 * Shows a play or pause icon tinted in a chosen color, or, while audio is preparing, a spinning
 * arc in that color. applyState is the entry point: it stores the state and color and picks the
 * icon from state, style and size. It then either sets the tinted drawable and stops the
 * animation, or clears the image and starts it. The animation runs on a daemon Timer thread that
 * changes startAngle and sweepAngle every 50 ms and posts invalidate to the main thread, where
 * onDraw draws the arc.
 */
package app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.res.ResourcesCompat;

import java.util.Timer;
import java.util.TimerTask;

import app.config.MarkerShape;
import app.config.TextSize;
import app.files.IconResources;
import app.media.ImageUtils;
import media.AudioState;

public class PlayPauseButton extends AppCompatImageButton {

    private AudioState audioState = AudioState.PAUSED;

    private MarkerShape buttonStyle = MarkerShape.ARROW;
    private TextSize buttonSize = TextSize.NORMAL;

    /**
     * True while the arc's sweep is lengthening, false while it shortens.
     */
    private boolean growing;

    /**
     * Arc angles in degrees; a reset sets them to 270 and 5, so each fresh animation starts as a
     * short arc at the top.
     */
    private int startAngle;
    private int sweepAngle;

    private final Paint paint = new Paint();
    private final RectF arcRect = new RectF();

    private int imageColor = Color.GRAY;

    /**
     * Null when no animation is running; applyState checks it so that only one timer is started.
     */
    private Timer animationTimer;

    public PlayPauseButton(@NonNull Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        resetAnimationState();
    }

    private int dpToPx(int dp) {
        return ImageUtils.dpToPx(getContext(), dp);
    }

    private int getStrokeWidthForAnimation() {
        int strokeWidth;
        // Large buttons use a 5 dp arc stroke, all other sizes 4 dp.
        if (isLarge()) {strokeWidth = dpToPx(5);} else { strokeWidth = dpToPx(4);}
        return strokeWidth;
    }

    private boolean isPreparing() {
        return getAudioState() == AudioState.PREPARING;
    }

    private boolean isLarge() {
        return getButtonSize() == TextSize.LARGE;
    }

    private void resetAnimationState() {
        startAngle = 270;
        sweepAngle = 5;
        growing = true;
    }

    public AudioState getAudioState() {
        return audioState;
    }

    public TextSize getButtonSize() {
        return buttonSize;
    }

    public int getButtonSizeInPixels() {
        return isLarge() ? dpToPx(72) : dpToPx(48);
    }

    public int getImageColor() {
        return imageColor;
    }

    public int getImageResId() {
        // Stays 0 for any state other than PLAYING and PAUSED, which applyState treats as having
        // no icon.
        int imageResourceId = 0;

        switch(getAudioState()) {

        case PLAYING:
            // While playing, the button shows pause; while paused, it shows play.
            imageResourceId = getPauseImageResId();
            break;
        case PAUSED:
            imageResourceId = getPlayImageResId();
            break;
        }

        return imageResourceId;
    }

    public int getPauseImageResId() {
        int imageResId;

        switch( buttonStyle ) {
        case FILLED_CIRCLE:
            imageResId = isLarge() ?
                IconResources.PAUSE_FILLED_LARGE : IconResources.PAUSE_FILLED_SMALL;
            break;

        case OUTLINE_CIRCLE:
            imageResId = isLarge() ?
                IconResources.PAUSE_OUTLINE_LARGE : IconResources.PAUSE_OUTLINE_SMALL;
            break;

        // ARROW and any other shape use the arrow icons.
        default:
            imageResId = isLarge() ? IconResources.PAUSE_ARROW_LARGE :
                IconResources.PAUSE_ARROW_SMALL;

            break;
        }

        return imageResId;
    }

    public int getPlayImageResId() {
        int imageResId;

        switch( buttonStyle ) {
        case FILLED_CIRCLE:
            imageResId = isLarge() ? IconResources.PLAY_FILLED_LARGE : IconResources.PLAY_FILLED_SMALL;
            break;
        case OUTLINE_CIRCLE:
            imageResId = isLarge() ? IconResources.PLAY_OUTLINE_LARGE : IconResources.PLAY_OUTLINE_SMALL;
            break;
        default:
            imageResId = isLarge() ? IconResources.PLAY_ARROW_LARGE : IconResources.PLAY_ARROW_SMALL;
            break;
        }

        return imageResId;
    }

    @Override
    public boolean isClickable() {
        // Reports not clickable in any state other than PLAYING or PAUSED, for example while
        // preparing.
        return audioState == AudioState.PLAYING || audioState == AudioState.PAUSED;
    }

    public void startAnimation() {
        // Does nothing unless the state is PREPARING, so other states without an icon show neither
        // an icon nor an arc.
        if (isPreparing()) {
            animationTimer = new Timer(true);

            TimerTask animationTask = new TimerTask() {
                @Override
                public void run() {
                    // Create a circular arc shape which cycles through the angles.
                    if (growing) {
                        sweepAngle += 5;

                        // From the reset value of 5, the sweep reaches 305 after 60 ticks (3 s)
                        // and flips to shrinking; it then shrinks back to 5 and flips again.
                        if (sweepAngle > 300) {
                            growing = false;
                        }
                    } else {
                        sweepAngle -= 5;

                        if (sweepAngle < 10) {
                            growing = true;
                        }
                    }

                    startAngle += 5;

                    // Rotate faster while the arc is shrinking
                    if (!growing) {
                        // The start angle advances 5 degrees per tick while the arc grows and 10
                        // while it shrinks.
                        startAngle += 5;
                    }

                    if (startAngle > 360) {
                        // For example, 355 + 10 = 365 wraps to 5.
                        startAngle -= 360;
                    }

                    // Invalidate the button to redraw it
                    new Handler( Looper.getMainLooper() ).post( new Runnable() {
                        @Override
                        public void run() {
                            // invalidate must run on the UI thread, so the timer thread posts it
                            // through the main looper.
                            invalidate();
                        }
                    });
                }
            };

            // The first tick comes after 50 ms, then one every 50 ms until stopAnimation.
            animationTimer.schedule(animationTask, 50, 50);
        }
    }

    public void stopAnimation() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer.purge();
            // Cleared so that a later applyState into a state without an icon can start a new
            // timer.
            animationTimer = null;
        }
    }

    /**
     * Applies button state and color to button.
     *
     * @param newState   New button state
     * @param newButtonColor New color for the button in its various states
     */
    public void applyState(AudioState newState, int newButtonColor) {
        // Captured before the state is overwritten, so a repeated PREPARING call can be told apart
        // from a new one.
        AudioState previousState = audioState;

        setAudioState(newState);
        setImageColor(newButtonColor);
        int imageResId = getImageResId();

        if ( imageResId > 0 ) {
            stopAnimation();

            // Set image and color according to button state and color
            Drawable imageDrawable = ResourcesCompat.getDrawable( getResources(), imageResId, null );

            imageDrawable = ImageUtils.tintWrap( imageDrawable, newButtonColor );

            setImageDrawable( imageDrawable );

        } else {
            // No image for this state: show the animation, resetting it unless it was already running
            if (previousState != AudioState.PREPARING) {
                // Keeps the current angles when already preparing, so a color update does not make
                // the arc jump.
                resetAnimationState();
            }

            setImageDrawable(null);

            if (animationTimer == null) {
                startAnimation();
            }
        }
    }

    public void updateColor(int newButtonColor) {
        // Re-applies the current state so the icon is re-tinted; while preparing, the running arc
        // picks up the new color on its next frame.
        applyState( getAudioState(), newButtonColor );
    }

    // Draws a rotating arc while audio is preparing
    @Override
    protected void onDraw(Canvas canvas) {
        if (isPreparing()) {
            Paint paint = this.paint;

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getStrokeWidthForAnimation());
            paint.setColor(getImageColor());

            int verticalInset = dpToPx(12);
            int horizontalInset = dpToPx(12);

            // Insets grow on the longer axis by half the difference, so the arc box is square and
            // centered; with a 36 px inset, a 100 × 140 view gives a 28 px square from x 36 to 64
            // and y 56 to 84.
            if (getWidth() < getHeight()) {
                verticalInset += (getHeight() - getWidth()) / 2;
            }

            if (getWidth() > getHeight()) {
                horizontalInset += (getWidth() - getHeight()) / 2;
            }

            RectF arcRect = this.arcRect;

            arcRect.left = horizontalInset;
            arcRect.top = verticalInset;
            arcRect.right = getWidth() - horizontalInset;
            arcRect.bottom = getHeight() - verticalInset;

            // useCenter false draws only the curved stroke, with no lines to the center.
            canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
        } else {
            // Outside the preparing state, the drawable set by applyState is drawn.
            super.onDraw(canvas);
        }
    }

    public void setAudioState(AudioState audioState) {
        // Stores only; the icon changes the next time applyState runs.
        this.audioState = audioState;
    }

    public void setButtonSize(TextSize buttonSize) {
        // Read by the icon choice, the arc stroke width and getButtonSizeInPixels.
        this.buttonSize = buttonSize;
    }

    public void setButtonStyle(MarkerShape buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setImageColor(int imageColor) {
        this.imageColor = imageColor;
    }
}
