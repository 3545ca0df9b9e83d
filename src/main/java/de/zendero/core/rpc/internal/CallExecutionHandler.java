/*
 * Receives notices of finished or aborted calls and of connections opening and closing, and is
 * also Stoppable.
 */
package de.zendero.core.rpc.internal;

import de.zendero.core.util.activity.Stoppable;

public interface CallExecutionHandler extends Stoppable{

    public void callExecuted();
    public void callAborted(Throwable error);
    public void connectionEstablished();
    public void connectionClosed();
}
