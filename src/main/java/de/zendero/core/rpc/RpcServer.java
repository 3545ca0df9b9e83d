/*
 * Serves one RPC connection. It reads an options byte and checks that it matches the server's
 * keep-alive and data-size settings. It then deserializes an RpcCall, dispatches it by reflection
 * to the first registered implementation of the named Remote interface, and writes back an
 * RpcReturn. After each reply it waits up to maxTimeToWaitForClient for the client to close or,
 * with keep-alive, to start the next call, and a shared timer closes the stream if the client
 * stalls. Optionally the call runs on its own thread and is abandoned when the client drops the
 * connection, and the setters keep that mode and keep-alive mutually exclusive.
 */
package de.zendero.core.rpc;

import de.zendero.core.com.ClientRequestHandler;
import de.zendero.core.rpc.internal.RpcCall;
import de.zendero.core.rpc.internal.RpcOptions;
import de.zendero.core.rpc.internal.RpcReturn;
import de.zendero.core.util.concurrent.AtomicBoolean;
import de.zendero.core.util.filter.ConnectionParameters;
import de.zendero.core.util.filter.ConnectionParametersHolder;
import de.zendero.core.util.io.Connection;
import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.mapping.Mapping;
import de.zendero.core.util.persistence.PersistenceUtil;
import de.zendero.core.util.values.ValueHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class RpcServer implements ClientRequestHandler {
    /**
     * Class caches filled on first use by the null checks below and shared by all server
     * instances.
     */
    static Class rpcCallClass;
    static Class booleanClass;
    static Class numberClass;

    /** Primitive number types in widening order: Method.invoke widens a type to any later one. */
    private static final List WIDENING = java.util.Arrays.asList(new Class[] {
        Byte.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE });
    static Class rpcServerClass;
    static Class remoteClass;

    /**
     * Initialized in the static block below from the cached RpcServer class.
     */
    private static final Logger log;

    static {
        Class c;

        if (rpcServerClass == null) {
            c = loadClass("de.zendero.core.rpc.RpcServer");
            rpcServerClass = c;
        } else {
            c = rpcServerClass;
        }

        log = Logger.getLogger(c);
    }

    /**
     * Used when persisting replies, while reversedMapping is used when resurrecting incoming
     * calls.
     */
    private Mapping mapping;
    private Mapping reversedMapping;
    /**
     * Searched in order, and the first object implementing the requested interface serves the
     * call, so later matches are never used.
     */
    private List implementations = new ArrayList();
    private boolean keepAlive = false;
    private boolean checkConnectionDuringProcedureCall = false;
    /**
     * Milliseconds; the default 300000 is five minutes.
     */
    private long maxTimeToWaitForClient = 300000;
    private boolean restrictDataSize = true;
    /**
     * Daemon timer shared by all connections of this server for the watcher tasks, so it does not
     * keep the JVM alive on its own.
     */
    private Timer timer = new Timer(true);

    // CONFIGURATION ------------------------------------------------------------------
    public void setMaxTimeToWaitForClient(long maxTimeToWaitForClient) {
        this.maxTimeToWaitForClient = maxTimeToWaitForClient;
    }

    public void setMaxTimeToWaitForClientInSeconds(int maxTimeToWaitForClientInSeconds) {
        // For example, 30 seconds gives 30000 ms; the 1000L factor does the multiplication in
        // long, so large counts cannot overflow int.
        this.maxTimeToWaitForClient = maxTimeToWaitForClientInSeconds * 1000L;
    }

    public void setImplementations(List implementations) {
        // Stores the list itself, so addImplementation then adds to the caller's list.
        this.implementations = implementations;
    }

    public void addImplementation(Object implementation) {
        this.implementations.add(implementation);
    }

    public void setMapping(Mapping mapping) {
        this.mapping = mapping;
        // The reverse mapping is derived once here, which keeps both fields in step.
        this.reversedMapping = (mapping == null) ? null : mapping.getReversedMapping();
    }

    public void setKeepAlive(boolean keepAlive) {
        // Rejects the combination whichever of the two setters is called second.
        if (this.checkConnectionDuringProcedureCall && keepAlive) {
            throw new RuntimeException("keep alive cannot be activated when checkConnectionDuringProcedureCall " +
                "ist activated");
        }

        this.keepAlive = keepAlive;
    }

    public void setCheckConnectionDuringProcedureCall(
        boolean checkConnectionDuringProcedureCall) {
        if (checkConnectionDuringProcedureCall && this.keepAlive) {
            throw new RuntimeException("checkConnectionDuringProcedureCall cannot be activated when keep alive ist " +
                "activated");
        }

        this.checkConnectionDuringProcedureCall = checkConnectionDuringProcedureCall;
    }

    /**
     * Setting this attribute to false will allow all data sizes to be transfered via rpc.
     * default is true
     */
    public void setRestrictDataSize(boolean restrictDataSize) {
        this.restrictDataSize = restrictDataSize;
    }

    public void handleRequest(Connection connection)
        throws IOException {
        InputStream streamIn = connection.getInputStream();

        final InputStream in;

        // Keep-alive needs pushback: after each reply one byte is read to see whether another call
        // follows, and it must be pushed back before the next receive.
        if ((!(streamIn instanceof PushbackInputStream)) && this.keepAlive) {
            in = new PushbackInputStream(streamIn);
        } else {
            in = streamIn;
        }

        // A value of -1 means the client closed without sending anything, which is treated as a
        // ping.
        int optionsByte = in.read();

        if (optionsByte >= 0) {
            // A mismatch with the client's keep-alive or size setting rejects the whole connection
            // before any call is read.
            boolean optionsVerified = RpcOptions.createRpcOptions()
                                                .keepConnectionOpen(this.keepAlive)
                                                .restrictDataSize(this.restrictDataSize)
                                                .andVerifyThatTheyAreTheSameAsIn((byte) optionsByte);

            if (optionsVerified) {
                do {
                    RpcReturn rpcReturn = receive(in);

                    OutputStream out = connection.getOutputStream();
                    // The reply is serialized with the forward mapping and flushed so the client
                    // can read it while the server blocks below.
                    PersistenceUtil.persist(rpcReturn, out, this.mapping, this.restrictDataSize);
                    out.flush();

                    // Flags shared with the timer thread, which tell the catch below whether the
                    // server closed the stream.
                    final AtomicBoolean clientFinished = new AtomicBoolean(false);
                    final AtomicBoolean closedByServer = new AtomicBoolean(false);


                    // closes the connection if the client does not finish in time,
                    // scheduled before the blocking call in.read()
                    TimerTask watcherTask = new TimerTask() {
                        public void run() {
                            if (!clientFinished.get()) {
                                log.warn(
                                    "client did not close connection, connection will be closed by server!");

                                closedByServer.set(true);

                                // The catch below logs the resulting read failure as an abort by
                                // the server.
                                StreamUtils.closeConnection(in);
                            }
                        }
                    };

                    // guarantees that no client hangs more than maxTimeToWaitForClient
                    // if client crashes at this point (e.g. does not close connection)
                    this.timer.schedule(watcherTask, this.maxTimeToWaitForClient);

                    int res;

                    try {
                        // necessary that client explicitly closes connection
                        res = in.read(); 
                    } catch (Exception x) {
                        if (closedByServer.get()) {
                            log.info("connection to client was aborted by server", x);
                        } else {
                            log.warn("connection to client was aborted with error", x);
                        }

                        break;
                    } finally {
                        // make sure watcher task wont close stream when we are here
                        clientFinished.set(true); 
                        
                        // eventually cancel watcher task
                        watcherTask.cancel(); 
                    }

                    // A data byte with keep-alive starts the next call, so it is pushed back for
                    // receive; -1 means the client closed, which ends the loop.
                    if (res >= 0) {
                        if (this.keepAlive) {
                            ((PushbackInputStream) in).unread(res);
                        } else {
                            log.warn(
                                "client is sending unexpected data, closing connection");

                            break;
                        }
                    } else {
                        break;
                    }
                } while (this.keepAlive);
            } else {
                // Options differ from the client's, so the call is refused rather than misread.
                throw new RuntimeException(
                    "request cannot be processed because rpc options are set differently on client");
            }
        } else {
            log.info("received ping from " + connection.getAddress());
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Reads one RpcCall using the reversed mapping. Without connection checking the call runs on
     * the current thread; with it, the call runs on a helper thread and the method throws
     * IOException if the client disconnects first.
     */
    public RpcReturn receive(final InputStream inp)
        throws IOException {
        Class c;

        if (rpcCallClass == null) {
            c = loadClass("de.zendero.core.rpc.internal.RpcCall");
            rpcCallClass = c;
        } else {
            c = rpcCallClass;
        }

        final RpcCall rpcCall = (RpcCall) PersistenceUtil.resurrect(c, inp, 
                this.reversedMapping, this.restrictDataSize);

        // Two threads race to post into result: the call's return, or the connectionKilledValue
        // sentinel from the checker. The hasValue test lets only the first post win.
        if (this.checkConnectionDuringProcedureCall) {
            final ValueHolder result = new ValueHolder();
            final Object connectionKilledValue = new Object();

            Thread connectionCheckerThread = new Thread() {
                public void run() {
                    try {
                        // The client sends nothing during the call; only EOF or an IOException
                        // marks it as gone, while a data byte is consumed and the checker simply
                        // ends.
                        int byteRead = inp.read();

                        if (byteRead < 0) {
                            synchronized (result) {
                                if (!result.hasValue()) {
                                    result.setValue(connectionKilledValue);
                                    result.notifyAll();
                                }
                            }
                        }
                    } catch (IOException e) {
                        synchronized (result) {
                            if (!result.hasValue()) {
                                result.setValue(connectionKilledValue);
                                result.notifyAll();
                            }
                        }
                    }
                }
            };

            // Captured on the handling thread and bound in the caller thread, so the call sees the
            // same connection parameters.
            final ConnectionParameters connectionParameters = ConnectionParametersHolder
                .getCurrentConnectionParameters();

            Thread methodCallerThread = new Thread() {
                public void run() {
                    ConnectionParametersHolder.bindConnectionParameters(connectionParameters);

                    RpcReturn res = receive(rpcCall);

                    synchronized (result) {
                        if (!result.hasValue()) {
                            result.setValue(res);
                            result.notifyAll();
                        }
                    }
                }
            };

            connectionCheckerThread.start();
            methodCallerThread.start();

            // wait until resultHolder has a value
            synchronized (result) {
                // The loop guards against spurious wakeups; interrupts are swallowed, so waiting
                // always continues until a value arrives.
                while (!result.hasValue()) {
                    try {
                        result.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Identity comparison with the sentinel, which no RpcReturn can equal.
            if (result.getValue() == connectionKilledValue) {
                // ATTENTION: thread may morph into zombie 
                // if method called at serverside never returns
                methodCallerThread.interrupt();

                // Propagates out of handleRequest, so no reply is written for this call.
                throw new IOException("client killed connection");
            }

            // The call won the race, so the checker is no longer needed.
            connectionCheckerThread.interrupt();
            return (RpcReturn) result.getValue();
        }
        return receive(rpcCall);
    }

    /**
     * Validates the call, resolves the interface and implementation, picks a matching method and
     * invokes it, turning every failure into an RpcReturn that carries an exception.
     */
    private RpcReturn receive(RpcCall rpcCall) {
        Vector args;
        String methodName;
        String interfaceName;
        RpcReturn rpcReturn;

        try {
            interfaceName = rpcCall.getInterfaceName();

            // Each required part of the call is checked, and the exceptions land in the outer
            // catch as SERVER_ERROR.
            if (interfaceName == null) {
                throw new RuntimeException("interface name is not set");
            }

            methodName = rpcCall.getMethodName();

            if (methodName == null) {
                throw new RuntimeException("method name is not set");
            }

            args = rpcCall.getArgs();

            if (args == null) {
                throw new RuntimeException("args are not set");
            }

            if (log.isDebugEnabled()) {
                log.debug("receiving rpc call (interface=" +
                    rpcCall.getInterfaceName() + 
                    ", method=" + rpcCall.getMethodName() + ")");
            }

            // Loaded without running static initializers, through this class's own class loader.
            Class interfaceClass = Class.forName(interfaceName, false, RpcServer.class.getClassLoader());

            Class remote;

            if (remoteClass == null) {
                remote = loadClass("de.zendero.core.rpc.Remote");
                remoteClass = remote;
            } else {
                remote = remoteClass;
            }

            // The name must denote an interface extending Remote; a class name or an unrelated
            // interface is refused here.
            if (!interfaceClass.isInterface() || !remote.isAssignableFrom(interfaceClass)) {
                throw new RuntimeException("interface " + interfaceName + " is not a remote interface");
            }

            Object impl = null;

            for (int i = 0; i < this.implementations.size(); i++) {
                Object o = this.implementations.get(i);

                if (interfaceClass.isAssignableFrom(o.getClass())) {
                    impl = o;

                    break;
                }
            }

            if (impl == null) {
                throw new RuntimeException("cant find implementation of interface " +
                    interfaceName);
            }

            // Overloads are matched by name and argument count. A null argument matches any
            // parameter. When several overloads match, the last one in getMethods order wins,
            // because m is overwritten without a break.
            int argCount = args.size();
            Method m = null;
            Method[] methods = interfaceClass.getMethods();

            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];

                if (method.getName().equals(methodName)) {
                    Class[] paramTypes = method.getParameterTypes();

                    if (argCount == paramTypes.length) {
                        boolean matches = true;
                        for (int j = 0; j < paramTypes.length; j++) {
                            Class pinterfaceType = paramTypes[j];
                            Object arg = args.elementAt(j);

                            if (arg == null) {
                                continue;
                            }

                            // Reference parameters accept the argument's class or a subclass, e.g.
                            // an Integer for a Number parameter.
                            if(pinterfaceType.isAssignableFrom(arg.getClass())) {
                                continue;   
                            }

                            Class c;

                            if (numberClass == null) {
                                c = loadClass("java.lang.Number");
                                numberClass = c;
                            } else {
                                c = numberClass;
                            }

                            // Otherwise only Number or Boolean wrappers can still match, through
                            // unboxing.
                            if (!c.isAssignableFrom(arg.getClass())) {
                                Class c1;

                                if (booleanClass == null) {
                                    c1 = loadClass("java.lang.Boolean");
                                    booleanClass = c1;
                                } else {
                                    c1 = booleanClass;
                                }

                                if (!c1.isAssignableFrom(arg.getClass())) {
                                    matches = false;

                                    break;
                                }
                            }

                            Class primitiveArgType;

                            try {
                                // Each wrapper's public static TYPE field gives its primitive
                                // class, e.g. int for Integer.
                                primitiveArgType = (Class) arg.getClass().getField("TYPE").get(null);
                            } catch (NoSuchFieldException nsfe) {
                                // A Number without a primitive counterpart rejects this overload.
                                matches = false;

                                break;
                            }
                            
                            // Example: an Integer argument for a long parameter gives index 2
                            // against 3, so it passes; a Long for an int gives 3 against 2 and
                            // fails. For a String parameter indexOf is -1, so every wrapper fails,
                            // and boolean passes only for a boolean parameter.
                            int widened = WIDENING.indexOf(primitiveArgType);

                            if (!pinterfaceType.isAssignableFrom(primitiveArgType)
                                    && (widened < 0 || widened >= WIDENING.indexOf(pinterfaceType))) {
                                // a primitive type that invoke can't widen rejects the method
                                matches = false;

                                break;
                            }
                        }

                        if (matches) {
                            m = method;
                        }
                    }
                }
            }

            if (m == null) {
                throw new RuntimeException("no matching method found for rpc call " +
                    interfaceName + " : " + methodName);
            }

            Object res;

            try {
                // invoke unboxes and widens the wrapper arguments that the check above accepted.
                res = m.invoke(impl, args.toArray());
            } catch (InvocationTargetException e) {
                // Runtime failures in the implementation reach the client only as SERVER_ERROR
                // with their message; the original exception is logged, not sent.
                if (e.getTargetException() instanceof RuntimeException) {
                    rpcReturn = new RpcReturn();
                    rpcReturn.setException(new RemoteException(RemoteException.SERVER_ERROR,
                            e.getTargetException().getMessage()));
                    log.error("unexpected exception while calling server method",
                        e.getTargetException());

                    return rpcReturn;
                } else if (e.getTargetException() instanceof Exception) {
                    rpcReturn = new RpcReturn();
                    rpcReturn.setException((Exception) e.getTargetException());
                    log.debug("expected exception while calling server method: " +
                        e.getTargetException());

                    return rpcReturn;
                }
                // Errors thrown by the target rethrow the wrapper, which the outer catch turns
                // into a SERVER_ERROR without a message.
                throw e;
            }

            rpcReturn = new RpcReturn();
            rpcReturn.setResult(res);

            return rpcReturn;
        } catch (Exception e) {
            rpcReturn = new RpcReturn();
            rpcReturn.setException(new RemoteException(RemoteException.SERVER_ERROR));
            log.error("unexpected exception while handling client request", e);

            return rpcReturn;
        }
    }
}
