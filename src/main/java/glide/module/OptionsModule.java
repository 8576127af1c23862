/*
 * Extends the registry base with a no-op applyOptions hook and an isEnabled check that returns
 * true; subclasses can override either one.
 */
package glide.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class OptionsModule extends RegistryModule {

  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    // do nothing
  }

  public boolean isEnabled() {
    return true;
  }
}
