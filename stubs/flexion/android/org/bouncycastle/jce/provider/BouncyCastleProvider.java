/*
 * Stand-in for the Bouncy Castle provider that the billing SDK loads under a relocated name
 * (BouncyCastleLoader): the provider "BC" with every algorithm of the real bcprov provider, whose
 * classes do the work. The real class is final, so this one copies its entries.
 */
package flexion.android.org.bouncycastle.jce.provider;

import java.security.Provider;

public final class BouncyCastleProvider extends Provider
{
	public BouncyCastleProvider()
	{
		this(new org.bouncycastle.jce.provider.BouncyCastleProvider());
	}

	private BouncyCastleProvider(Provider provider)
	{
		super(provider.getName(), provider.getVersionStr(), provider.getInfo());
		putAll(provider);
	}
}
