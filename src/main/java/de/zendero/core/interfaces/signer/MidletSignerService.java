/*
 * Remote contract with two byte-array signing calls, the second also taking an alias.
 */
package de.zendero.core.interfaces.signer;

import de.zendero.core.rpc.Remote;

public interface MidletSignerService extends Remote{
	public byte[] signMidlet(byte[] publickey, byte[] request);
	public byte[] signMidletByAuthority(byte[] publickey, byte[] request,String alias);
}
