/*
 * Decides whether a non-forced shutdown request may go ahead; false cancels it.
 */
package de.zendero.core.util.app;

public interface ExitHandler
{
    public boolean proceedWithExit();

}
