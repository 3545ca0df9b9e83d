package de.zendero.blueid.client.interfaces;

/**
 * Methods return nothing, so callers cannot tell whether a report was shown.
 */
public interface ErrorHandler {

	/**
	 * This method should log the errormessage.
	 * @param report the given errormessage.
	 */
	public void viewError(String report);
	/**
	 * This method should log the errormessage created caused by the given {@link Throwable}
	 * @param report the given errormessage.
	 * @param t {@link Throwable} that indicate the message.
	 */
	public void viewError(String report, Throwable t);
	/**
	 * This method should log the errormessage and dismiss the view that indicate
	 * the messages title.
	 * @param report the given errormessage.
	 */
	public void viewErrorAndQuit(String report);
	/**
	 * This method should log the errormessage created caused by the given {@link Throwable}
	 * and close the view that indicate the messages title.
	 * @param report the given errormessage.
	 * @param t {@link Throwable} that indicate the message.
	 */
	public void viewErrorAndQuit(String report, Throwable t);

}
