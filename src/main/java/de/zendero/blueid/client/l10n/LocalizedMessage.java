package de.zendero.blueid.client.l10n;

/**
 * A localized message text together with the numeric error code shown with it.
 */
public class LocalizedMessage {

	private int code;
	private String message;

	public LocalizedMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
