/*
 * Runs RPC calls over connections opened by a Client: each call writes a serialized RpcCall and
 * reads an RpcReturn back from the same connection. A new connection first sends a one-byte option
 * bitmap built by RpcOptions. With keepConnectionOpen set, one connection is reused across calls
 * until an I/O error or closeConnection; otherwise it is closed after each call. Another thread
 * may cancel a call before it sends, using stopConnectionEstablishment, stopLock and
 * connectionEstablished.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.com.Client;
import de.zendero.core.rpc.RemoteException;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.PersistenceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DefaultCallExecuter implements CallExecuter{
    private static final Logger log = Logger.getLogger("de.zendero.core.rpc.internal.DefaultCallExecuter");

    private boolean keepConnectionOpen = false;
    /**
     * True when the next call or openConnection must open a new connection; set back to true
     * whenever a connection is closed or fails.
     */
    private boolean isFirstCall = true;
    private boolean restrictDataSize = true;
    private InputStream in;
    private OutputStream out;
    private Connection con = null;
    private Client client;
    private CallExecutionHandler callExecutionHandler;
    /**
     * Written by stopConnectionEstablishment from another thread and never cleared in this class,
     * so once it is set every later call aborts with CLIENT_ABORTED.
     */
    private volatile boolean stopConnectionEstablishment = false;
    private volatile boolean connectionEstablished = false;
    private final Object stopLock = new Object();

    public DefaultCallExecuter(Client client){
        this.client = client;
    }

    /**
     * Switching modes while a kept connection is open closes that connection first, so the next
     * call opens a fresh one that announces the new options.
     */
    public synchronized void setKeepConnectionOpen(boolean keepConnectionOpen){
        if (this.keepConnectionOpen && !isFirstCall) {
            closeConnection();
        }
        this.keepConnectionOpen = keepConnectionOpen;
        isFirstCall = true;
    }

    public synchronized void setRestrictDataSize(boolean restrictDataSize){
        this.restrictDataSize = restrictDataSize;
    }

    public void setCallExecutionHandler(CallExecutionHandler callExecutionHandler) {
        this.callExecutionHandler = callExecutionHandler;
    }

    public CallExecutionHandler getCallExecutionHandler() {
        return callExecutionHandler;
    }

    /**
     * Opens a persistent connection ahead of the first call, and does nothing unless
     * keepConnectionOpen is set and no connection is open yet; failures are logged and passed to
     * callAborted instead of being thrown.
     */
    public synchronized void openConnection(){
        try {
            if (keepConnectionOpen && isFirstCall) {
                log.info("open rpc connection...");
                con = client.openConnection();
                out = con.getOutputStream();
                in = con.getInputStream();

                if (keepConnectionOpen) {
                    isFirstCall = false;
                }

                sendRpcOptions();


                if (callExecutionHandler != null) {
                    callExecutionHandler.connectionEstablished();
                }

            }
        }
        catch (Throwable t) {
            log.error("error while doing rpc call!", t);
            isFirstCall = true;
            if (con != null) {
                con.close();
            }
            if (callExecutionHandler != null) {
                callExecutionHandler.callAborted(t);
            }
        }
    }

    public synchronized void closeConnection(){
        connectionEstablished = false;
        isFirstCall = true;
        if (con != null) {
            con.close();
        }
        if (callExecutionHandler != null) {
            callExecutionHandler.connectionClosed();
        }

    }

    @Override
    public synchronized RpcReturn execute(RpcCall rpcCall) throws RemoteException {
        try {
            try {
                if (isFirstCall) {
                    log.debug("open rpc connection (interface=" + rpcCall.getInterfaceName() + ", method=" + rpcCall.getMethodName() + ")");
                    try {
                        con = client.openConnection();
                        out = con.getOutputStream();
                        in = con.getInputStream();
                        sendRpcOptions();
                    }
                    catch (IOException e) {
                        // After a stop request, a failed open reports CLIENT_ABORTED, the same as an
                        // explicit stop.
                        if (stopConnectionEstablishment) {
                            throw new RemoteException(RemoteException.CLIENT_ABORTED);
                        }
                        else {
                            throw new RemoteException(RemoteException.FAILED_TO_CONNECT, e.getMessage(), e);
                        }
                    }
                    if (keepConnectionOpen) {
                        isFirstCall = false;
                    }
                }
                // Reading the stop flag and setting connectionEstablished under stopLock makes a
                // concurrent stopConnectionEstablishment either win, so this call aborts, or see
                // the connection as established and return false.
                boolean stop;
                synchronized (stopLock) {
                    stop = stopConnectionEstablishment;
                    connectionEstablished = !stop;
                }
                if (stop) {
                    log.debug("stopping connection");
                    // The connection is closed below, so the next call must open a new one.
                    isFirstCall = true;
                    if (con != null) {
                        con.close();
                    }
                    throw new RemoteException(RemoteException.CLIENT_ABORTED);
                }
                else {
                    if (callExecutionHandler != null) {
                        callExecutionHandler.connectionEstablished();
                    }
                }
                connectionEstablished = true;
                out.write(PersistenceUtil.persist(rpcCall,restrictDataSize));
                out.flush();
                // The reply comes from the same input stream, so each connection carries strict
                // request and reply pairs; the method's synchronization keeps callers from
                // interleaving.
                RpcReturn rpcReturn = (RpcReturn)PersistenceUtil.resurrect(RpcReturn.class, in, null,restrictDataSize);
                log.debug("rpc call finished, return=" + rpcReturn);
                if (callExecutionHandler != null) {
                    callExecutionHandler.callExecuted();
                }
                return rpcReturn;

            } catch (IOException ioe) {
                // After a stream failure the kept connection is dropped, so the next call
                // reconnects.
                isFirstCall = true;
                if (keepConnectionOpen) {
                    closeConnection();
                }
                log.error("Rpc connection error ", ioe);
                throw new RemoteException(RemoteException.CONNECTION_ABORTED, ioe.getMessage(), ioe);
            }
            finally {
                // Runs after the return and after every exception, so connections opened for a
                // single call are released.
                if (!keepConnectionOpen) {
                    if (con != null) {
                        con.close();
                    }
                    if (callExecutionHandler != null) {
                        callExecutionHandler.connectionClosed();
                    }

                }

            }
        }
        catch (RemoteException re) {
            // the handler is notified only after the connection has been cleaned up
            if (callExecutionHandler != null) {
                callExecutionHandler.callAborted(re);
            }
            throw re;
        }


    }

    private void sendRpcOptions() throws IOException
    {
        // Example: keepConnectionOpen true and restrictDataSize true give 1 + 2 = 3, written as
        // one byte.
        byte options = RpcOptions.createRpcOptions().keepConnectionOpen(keepConnectionOpen).restrictDataSize(restrictDataSize).asBitmap();
        out.write(options);
    }

    public boolean isConnectionEstablished() {
        return connectionEstablished;
    }

    /**
     * Returns false if the current call has already passed its stop check; otherwise it records
     * the request, so the pending or next call aborts with CLIENT_ABORTED, and it returns true.
     */
    public boolean stopConnectionEstablishment()
    {
        boolean result = true;
        synchronized (stopLock) {
            if (connectionEstablished) {
                result = false;
            }
            else {
                stopConnectionEstablishment = true;
            }
        }
        return result;
    }
}
