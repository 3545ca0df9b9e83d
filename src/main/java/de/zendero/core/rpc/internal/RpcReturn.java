/*
 * Carries the outcome of one remote call as a result object and an exception. writeExternal and
 * readExternal transfer them in that order, and any transfer error is rethrown unchanged.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class RpcReturn implements Serializable,Externalizable
{
    private Object result;
    private Exception exception;

    public RpcReturn()
    {
    }


    public Object getResult()
    {
        return result;
    }

    public void setResult(Object result)
    {
        this.result=result;
    }

    public Exception getException()
    {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "RpcReturn{" +
                "result=" + result +
                ", exception=" + exception +
                '}';
    }

    @Override
    public void readExternal(ObjectInputStream in) {
        try {
            result = in.readObject();
            // An object in this position that is not an Exception fails the cast, and the
            // ClassCastException is rethrown as is.
            exception = (Exception) in.readObject();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeObject(result);
            out.writeObject(exception);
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
