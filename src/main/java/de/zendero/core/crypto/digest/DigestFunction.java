/*
 * Adapts a Digest to the one- and two-argument function interfaces: each evaluation feeds the
 * byte[] arguments in order and returns the resulting hash.
 */
package de.zendero.core.crypto.digest;

import de.zendero.core.util.func.BinaryFunction;
import de.zendero.core.util.func.UnaryFunction;

public class DigestFunction implements UnaryFunction, BinaryFunction {

    private final Digest digest;

    public DigestFunction(Digest digest) {
        this.digest = digest;
    }

    /**
     * Synchronized because the single wrapped digest is shared, and interleaved updates from two
     * threads would mix their inputs. A non-byte[] argument fails with ClassCastException.
     */
    @Override
	public synchronized Object  evaluate(Object o) {
        digest.update((byte[]) o);
        return digest.digest();
    }

    /**
     * Hashes o1 followed by o2, so swapping the arguments generally gives a different result.
     */
    @Override
	public synchronized Object evaluate(Object o1, Object o2) {
        digest.update((byte[]) o1);
        digest.update((byte[]) o2);
        return digest.digest();
    }
}
