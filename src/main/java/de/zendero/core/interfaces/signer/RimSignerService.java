/*
 * Remote contract returning byte arrays: two fetch calls taking a method and parameter string, and
 * two signing calls taking alias and password strings.
 */
package de.zendero.core.interfaces.signer;

import de.zendero.core.rpc.Remote;

public interface RimSignerService extends Remote {

	public byte[] getCod(int codNumber, String method, String parameters);
	public byte[] getZippedCod(String method, String parameters);
	public byte[] signRimSoftware(byte[] cod, byte[] request, String alias, String passwd);
	public byte[] signRimSoftwareGeneric(byte[] signFile, byte[] csr, String name, String version, String desc, String alias, String passwd);

}
