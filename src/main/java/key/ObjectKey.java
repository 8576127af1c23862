package key;

import androidx.annotation.NonNull;

import d0.k_2;

import g.f_2;

import java.security.MessageDigest;

/**
 * A key that provides the ability to place arbitrary objects into signatures.
 */
public final class ObjectKey implements f_2
{
	private final Object object;

	public ObjectKey(@NonNull Object object)
	{
		this.object = k_2.d(object);
	}

	@Override
	public void b(@NonNull MessageDigest messageDigest)
	{
		messageDigest.update(object.toString().getBytes(f_2.a));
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
