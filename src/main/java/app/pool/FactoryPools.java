package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrappers around androidx pools whose acquire never returns null. An empty pool creates a new
 * object through the factory.
 */
public final class FactoryPools {

  private static final Resetter<Object> noOpResetter =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  /**
   * A factory for poolable objects.
   *
   * @param <T> An arbitrary element type.
   */
  public interface Factory<T> {
    /** @return A new instance of the object type the factory creates. */
    T create();
  }

  /**
   * An interface for pooled objects that expose a {@link ReleaseGuard} tracking whether they are
   * currently released to their pool.
   */
  public interface Poolable {
    @NonNull
    ReleaseGuard getReleaseGuard();
  }

  /**
   * An interface to allow resetting the state of poolable objects before returning them to an
   * associated {@link Pools.Pool}
   *
   * @param <T> An arbitrary element type.
   */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  @NonNull
  private static <T extends Poolable> Pools.Pool<T> wrapWithNoOpResetter(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    return wrapPool(pool, factory, FactoryPools.<T>noOpResetter());
  }

  @NonNull
  private static <T> Pools.Pool<T> wrapPool(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  /**
   * The cast is unchecked but holds for any T, because reset never touches its argument.
   */
  @NonNull
  private static <T> Resetter<T> noOpResetter() {
    // The shared no-op instance works for any element type.
    @SuppressWarnings("unchecked")
    Resetter result = noOpResetter;
    return (Resetter<T>) result;
  }

  /**
   * Returns a synchronized {@link Pools.Pool} that creates new objects with the given {@link
   * Factory} when empty and marks {@link Poolable} objects as acquired or released.
   */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createSynchronized(
      int size, @NonNull Factory<T> factory) {
    // The size is the most objects kept for reuse. A release beyond that returns false and the
    // object is dropped.
    return wrapWithNoOpResetter(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns a synchronized {@link Pools.Pool} that will also reset released lists and can be used
   * to produce multiple lists.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool() {
    return createListPoolWithSize(20);
  }

  /**
   * Returns a synchronized {@link Pools.Pool} of the given maximum size that will also reset
   * released lists and can be used to produce multiple lists.
   */
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPoolWithSize(int perListSize) {
    return wrapPool(
        new Pools.SynchronizedPool<List<T>>(perListSize),
        new FactoryPools.Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new FactoryPools.Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Lists are cleared on release, so every acquire gets an empty list.
            object.clear();
          }
        });
  }

  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // The guard is cleared for every object handed out, whether new or reused.
      if (result instanceof Poolable) {
        ((Poolable) result).getReleaseGuard().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // The object is marked released and reset even when the pool is full and does not keep it.
      // The androidx pools throw IllegalStateException for an instance released twice.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getReleaseGuard().setReleased(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
