package app.widgets;

import android.content.Context;
import android.widget.ImageView;

/**
 * An image view that can be cleared and redrawn.
 */
public class BaseImageView extends ImageView {

    public BaseImageView(Context context) {
        super(context);
    }

    /** Clears the image. */
    public void reset() {
        setImageDrawable(null);
    }

    /** Lays out and draws the image again. */
    public void update() {
        requestLayout();
        invalidate();
    }
}
