/*
 * Abstract base with a registerComponents hook that does nothing by default, so subclasses
 * override it only when they add Glide components.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class RegistryModule {

  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                 @NonNull Registry registry) {
    // do nothing
  }
}
