package key;

import androidx.annotation.NonNull;

import g.f_2;

import java.security.MessageDigest;

/**
 * A {@link f_2} implementation that represents and empty
 * signature.
 */
public final class EmptySignature implements f_2
{

	private static final EmptySignature INSTANCE = new EmptySignature();

	private EmptySignature() {}

	@NonNull
	public static EmptySignature getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void b(@NonNull MessageDigest messageDigest) {}

	@Override
	public String toString()
	{
		return "EmptySignature";
	}
}
