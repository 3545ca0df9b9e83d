package de.zendero.core.crypto.cert;

import de.zendero.core.crypto.CryptoException;

/**
 * basic exception for use in porting
 */
public class CertificateException extends CryptoException {
    /**
     * Error Code
     */
    public static final int CERT_NOT_VALID_YET = 0;
    /**
     * These values are returned by getErrorCode. CERT_NOT_VALID_YET is 0, so 0 is a real code and
     * must not be read as absent.
     */
    public static final int CERT_NOT_VALID_ANY_MORE = 1;
    public static final int CERT_NOT_VALID = 2;
    public static final int CERT_IS_UNTRUSTED = 3;
    public static final int CERT_IS_NOT_PARSABLE = 4;
    public static final int CERT_NOT_INSTANCIATABLE = 5;
    public static final int CERT_IS_UNSIGNED = 6;
    public static final int LOCAL_CERT_IS_NOT_FOR_THIS_URL = 7;
    public static final int LOCAL_CERT_IS_NOT_FOR_THIS_HARDWARE = 10;
    /**
     * Crypto uses this code for a device that is not initialized and for a failed local or root
     * certificate lookup.
     */
    public static final int CERT_NOT_FOUND = 8;
    public static final int NO_PUBLIC_KEY = 9;


    /**
     * -1 matches no constant. It remains for every constructor that takes no errorCode.
     */
    private int errorCode = -1;


    /**
     * Default constructor
     */
    public CertificateException() {
    }

    /**
     * Default constructor
     *
     * @param errorCode error code
     */
    public CertificateException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Creates the exception with a message.
     *
     * @param msg error message text
     */
    public CertificateException(String msg) {
        super(msg);
    }

    /**
     * Creates the exception with a message and an error code.
     *
     * @param msg       error message text
     * @param errorCode error code
     */
    public CertificateException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }


    /**
     * Creates the exception with a message and a linked exception.
     *
     * @param msg       error message text
     * @param exception the linked exception
     */
    public CertificateException(String msg, Exception exception) {
        super(msg, exception);
    }

    /**
     * Creates the exception with a message, a linked exception and an error code.
     *
     * @param msg       error message text
     * @param exception the linked exception
     * @param errorCode error code
     */
    public CertificateException(String msg, Exception exception, int errorCode) {
        super(msg, exception);
        this.errorCode = errorCode;
    }

    /**
     * Returns an error code.
     * You can use the following constants:<br>
     * {@linkplain #CERT_NOT_VALID}<br>
     * {@linkplain #CERT_IS_UNTRUSTED}<br>
     * {@linkplain #CERT_IS_NOT_PARSABLE}<br>
     * {@linkplain #LOCAL_CERT_IS_NOT_FOR_THIS_URL}<br>
     * {@linkplain #LOCAL_CERT_IS_NOT_FOR_THIS_HARDWARE}<br>
     * {@linkplain #CERT_NOT_FOUND}<br>
     * {@linkplain #NO_PUBLIC_KEY}<br>
     *
     * @return an error code
     */
    public int getErrorCode() {
        return errorCode;
    }

}
