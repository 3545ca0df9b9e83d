/*
 * Checked exception for a failed certificate signing; its constructors pass message and cause
 * straight to Exception.
 */
package de.zendero.core.interfaces;

public class CertificateSignException extends Exception {
	public CertificateSignException()
	{
		super();
	}
	
	public CertificateSignException(String message)
	{
		super(message);
	}
	
	public CertificateSignException(String message, Throwable cause)
	{
		super(message,cause);
	}
}
