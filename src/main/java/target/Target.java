/*
 * Declares the contract Glide uses to give a load's size, state changes and final resource to a
 * receiver; onStart, onStop and onDestroy come from LifecycleListener.
 */
package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface Target<R> extends LifecycleListener {
    @Nullable
    Request getRequest();

    /**
     * An implementation must call cb with the dimensions once it knows them.
     */
    void getSize(@NonNull SizeReadyCallback cb);

    void onLoadCleared(@Nullable Drawable placeholder);

    void onLoadFailed(@Nullable Drawable errorDrawable);

    void onLoadStarted(@Nullable Drawable placeholder);

    void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition);

    void removeSizeCallback(@NonNull SizeReadyCallback cb);

    void setRequest(@Nullable Request request);
}
