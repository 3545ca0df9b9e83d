package de.zendero.core.crypto.nonce;

/**
 * A factory for {@link NonceGenerator}s.
 */
public final class NonceGeneratorFactory {
	/**
	 * Creates a new Instance.
	 */
	private NonceGeneratorFactory() {
	}
	/**
	 * Creates a new {@link NonceGeneratorFactory}.
	 * @return an instance
	 */
	public static NonceGeneratorFactory getInstance() {
		return new NonceGeneratorFactory();
	}
	/**
	 * Creates a new {@link NonceGenerator}.
	 * @return a generator to create challenges
	 */
	public NonceGenerator createNonceGenerator() {
		return new DefaultNonceGenerator();
	}
}
