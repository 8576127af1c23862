package app.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Extension of Scroller that replaces the duration time with a fixed duration.
 */
public class FixedDurationScroller extends Scroller {

    /**
     * Each scroller copies this value when it is constructed, so changing it affects only
     * scrollers created afterwards.
     */
    public static int defaultDuration = 250;

    private int duration = FixedDurationScroller.defaultDuration;

    /**
     * Creates a new {@link FixedDurationScroller}.
     *
     * @param context      App context
     * @param interpolator Interpolator
     */
    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored, and the fixed duration always wins.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's own default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Sets fixed duration for using this scroller.
     *
     * @param fixedDuration Duration, in milliseconds
     */
    public void setDuration(int fixedDuration) {
        duration = fixedDuration;
    }
}
