/*
 * Holds a remote request made of an interface name, a method name and a Vector of arguments.
 * writeExternal and readExternal transfer these three in one fixed order, which both sides must
 * share. Any error during transfer is rethrown unchanged.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Vector;

public final class RpcCall implements Serializable,Externalizable
{
    private String interfaceName;
    private String methodName;
    /**
     * Starts empty so addArg works on a new instance; setArgs or readExternal replace the whole
     * Vector.
     */
    private Vector args=new Vector();

    public RpcCall()
    {
    }

    /**
     * Arguments keep the order in which they are added.
     */
    public void addArg(Object arg)
    {
        args.addElement(arg);
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String methodName)
    {
        this.methodName=methodName;
    }

    public Vector getArgs()
    {
        return args;
    }

    public void setArgs(Vector args)
    {
        this.args=args;
    }

    @Override
    public String toString() {
        // interfaceName is not part of this text.
        return "RpcCall{" +
                "methodName='" + methodName + '\'' +
                ", args=" + args +
                '}';
    }


    @Override
    public void readExternal(ObjectInputStream in) {
        try {
            // Reads must follow writeExternal's order: interface name, method name, then
            // arguments.
            interfaceName = (String)in.readObject();
            methodName = (String)in.readObject();
            args = (Vector) in.readObject();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(interfaceName);
            out.writeObject(methodName);
            out.writeObject(args);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows the original throwable unchanged, even if it is a checked exception
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
