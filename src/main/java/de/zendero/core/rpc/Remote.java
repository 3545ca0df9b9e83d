/*
 * Marker interface: only interfaces that extend it can be looked up by RemoteDirectory or served
 * by RpcServer.
 */
package de.zendero.core.rpc;

public interface Remote {
}
