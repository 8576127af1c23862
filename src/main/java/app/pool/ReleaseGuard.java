package app.pool;

import androidx.annotation.NonNull;

/**
 * The private constructor keeps ReleaseGuardImpl as the only subclass. setReleased is
 * package-private, so only app.pool code flips the flag.
 */
public abstract class ReleaseGuard {

  /** Creates a new release guard. */
  @NonNull
  public static ReleaseGuard create() {
    return new ReleaseGuardImpl();
  }

  private ReleaseGuard() {
    // Ensure that the only subclass is the private Impl class below.
  }

  abstract void setReleased(boolean released);

  /** Throws an exception if already released. */
  public abstract void checkNotReleased();

  private static class ReleaseGuardImpl extends ReleaseGuard {
    /**
     * Volatile because one thread may release an object while another calls checkNotReleased.
     */
    private volatile boolean released;

    @Override
    public void setReleased(boolean isReleased) {
      released = isReleased;
    }

    @Override
    public void checkNotReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }
}
