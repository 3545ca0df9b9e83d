/*
 * Signals a failed mail delivery. MailProvider's retry task catches it from send and counts down
 * that message's remaining tries.
 */
package de.zendero.core.util.mail;

import de.zendero.core.util.excp.BaseException;

public class MailSendException extends BaseException {

    public MailSendException() {
        super();
    }

    public MailSendException(String s) {
        super(s);
    }

    public MailSendException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
