/*
 * Serves as a base for Glide targets of a fixed size. getSize reports the size given at
 * construction straight away, the request is kept in a field, and the lifecycle and load callbacks
 * do nothing unless a subclass overrides them.
 */
package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class SizedTarget<T> implements Target<T> {
    private final int height;

    @Nullable
    private Request request;
    private final int width;

    public SizedTarget() {
        // Integer.MIN_VALUE on both sides is Glide's SIZE_ORIGINAL, which asks for the image at
        // its own size.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public SizedTarget(int width, int height) {
        // Both sides must be positive or both must be SIZE_ORIGINAL; otherwise the constructor
        // throws.
        if (Util.isValidDimensions(width, height)) {
            this.width = width;
            this.height = height;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height);
    }

    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        cb.onSizeReady(this.width, this.height);
    }

    @Override
    @Nullable
    public final Request getRequest() {
        return this.request;
    }

    /**
     * There is nothing to remove, because getSize answers at once and never keeps the callback.
     */
    @Override
    public final void removeSizeCallback(@NonNull SizeReadyCallback cb) {
    }

    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
