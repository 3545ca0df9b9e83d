/*
 * Returns its variable arguments as the array Java already built for them.
 */
package de.zendero.core.util.lang;

public final class VarArgs {
	private VarArgs() {}
	
	public static <T> T[] args(T... args) {
		return args;
	}
}
