/*
 * Checks three helpers under Robolectric: signature keys and their disk-cache digests, a target
 * with fixed dimensions, and object pools that hand back released objects. The digest helper feeds
 * a key into a fresh SHA-256 digest and Base64-encodes the hash, so two keys are compared by the
 * bytes they write. Each test builds its own objects and shares no state with the others.
 */
package app.pool;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.transition.Transition;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import key.EmptySignature;
import key.ObjectKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import target.SizedTarget;

@RunWith(RobolectricTestRunner.class)
public class GlideTypesTest {

    /**
     * Runs the key's updateDiskCacheKey into a new SHA-256 digest and returns the Base64 text of
     * the hash, so keys can be compared by what they contribute to a disk-cache key.
     */
    private static String digest(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return java.util.Base64.getEncoder().encodeToString(digest.digest());
    }

    @Test public void signatureKeysDigestTheirObject() throws Exception {
        ObjectKey version = new ObjectKey(3);
        assertEquals(new ObjectKey(3), version);
        assertEquals(new ObjectKey(3).hashCode(), version.hashCode());
        assertNotEquals(new ObjectKey("3.1"), version);
        // The expected value is the SHA-256 of the UTF-8 bytes of "3", so an ObjectKey wrapping
        // the integer 3 must write its object's string form.
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("3".getBytes(StandardCharsets.UTF_8));
        assertEquals(java.util.Base64.getEncoder().encodeToString(expected.digest()), digest(version));
        // A lambda key that writes nothing gives the digest of no input, and the empty signature
        // must match it, meaning it adds nothing to a cache key.
        assertEquals(digest(key -> { }), digest(EmptySignature.getInstance()));
        // A null object is refused when the key is constructed.
        assertThrows(NullPointerException.class, () -> new ObjectKey(null));
    }

    /**
     * Concrete target whose callbacks do nothing, so only the size handling of the base class is
     * exercised.
     */
    private static class ImageTarget extends SizedTarget<Drawable> {
        ImageTarget(int width, int height) {
            super(width, height);
        }

        @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        }

        @Override public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    @Test public void aSizedTargetGivesItsSize() {
        int[] size = new int[2];
        // getSize hands the stored width and height to the callback; the array captures them
        // because a lambda cannot assign a local.
        new ImageTarget(320, 200).getSize((width, height) -> { size[0] = width; size[1] = height; });
        assertArrayEquals(new int[] { 320, 200 }, size);
        // Integer.MIN_VALUE is accepted in both dimensions and passed through unchanged, while a
        // width of 0 is rejected with IllegalArgumentException.
        new ImageTarget(Integer.MIN_VALUE, Integer.MIN_VALUE).getSize((width, height) -> size[0] = width);
        assertEquals(Integer.MIN_VALUE, size[0]);
        assertThrows(IllegalArgumentException.class, () -> new ImageTarget(0, 200));
    }

    /**
     * Pooled object whose guard records whether it is currently released, so the pool's release
     * and acquire can be observed through it.
     */
    private static class Buffer implements FactoryPools.Poolable {
        private final ReleaseGuard guard = ReleaseGuard.create();

        @NonNull @Override public ReleaseGuard getReleaseGuard() {
            return guard;
        }
    }

    @Test public void poolsReuseAndGuardTheirObjects() {
        // Synchronized pool that keeps up to 2 released objects and creates new ones with
        // Buffer::new when it has none.
        Pools.Pool<Buffer> pool = FactoryPools.createSynchronized(2, Buffer::new);
        Buffer buffer = pool.acquire();
        buffer.getReleaseGuard().checkNotReleased();
        // After release the guard reports the object as released, and the next acquire returns the
        // same instance with the guard cleared.
        assertTrue(pool.release(buffer));
        assertThrows(IllegalStateException.class, () -> buffer.getReleaseGuard().checkNotReleased());
        assertSame(buffer, pool.acquire());
        buffer.getReleaseGuard().checkNotReleased();

        // The list pool empties a list on release: the "GEN" entry added before release is gone
        // when the same list comes back.
        Pools.Pool<List<String>> lists = FactoryPools.createListPool();
        List<String> list = lists.acquire();
        list.add("GEN");
        lists.release(list);
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());
    }
}
