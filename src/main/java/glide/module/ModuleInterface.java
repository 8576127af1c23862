/*
 * Declares two Glide hooks: applyOptions receives a GlideBuilder to configure, and
 * registerComponents receives the Glide instance and its Registry so components can be added.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface ModuleInterface {

  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  void registerComponents(@NonNull Context context, @NonNull Glide glide,
                          @NonNull Registry registry);
}
