/*
 * Wraps any non-null object as a Glide key: equality and hash code defer to the wrapped object,
 * and the disk cache digest receives its toString text.
 */
package key;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A key that provides the ability to place arbitrary objects into signatures.
 */
public final class ObjectKey implements Key
{
	private final Object object;

	public ObjectKey(@NonNull Object object)
	{
		// A null object is rejected here at construction, so later methods can dereference it
		// freely.
		this.object = Preconditions.checkNotNull(object);
	}

	/**
	 * Objects with equal toString text feed identical bytes even when equals says they differ.
	 */
	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update(object.toString().getBytes(Key.CHARSET));
	}

	@Override
	public boolean equals(Object o)
	{
		if(o instanceof ObjectKey)
		{
			ObjectKey other = (ObjectKey) o;
			return object.equals(other.object);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return object.hashCode();
	}

	@Override
	public String toString()
	{
		return "ObjectKey{" + "object=" + object + '}';
	}
}
