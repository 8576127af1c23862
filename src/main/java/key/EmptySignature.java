/*
 * A single shared Glide key that writes nothing into the disk cache digest, so any cache key it is
 * combined with stays unchanged.
 */
package key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A {@link Key} implementation that represents and empty
 * signature.
 */
public final class EmptySignature implements Key
{

	private static final EmptySignature INSTANCE = new EmptySignature();

	private EmptySignature() {}

	@NonNull
	public static EmptySignature getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {}

	@Override
	public String toString()
	{
		return "EmptySignature";
	}
}
