package de.zendero.core.util.sms;

import de.zendero.core.util.excp.BaseException;

/**
 * Wird geworfen, wenn eine SMS nicht versendet werden konnte.
 *
 * @see SmsProvider
 */
public class SmsSendException
        extends BaseException {

    /**
     * SmsProvider's queue timer catches this type to count a failed delivery attempt.
     */
    public SmsSendException() {
        super();
    }

    public SmsSendException(final String s) {
        super(s);
    }

    public SmsSendException(final String s, final Throwable throwable) {
        super(s, throwable);
    }

}
