/*
 * An immutable mail compared by value: equals and hashCode both use recipient, subject and text,
 * so equal messages always hash alike.
 */
package de.zendero.core.util.mail;

import de.zendero.core.util.string.StringUtils;

/**
 * A mail to send through a MailProvider. Two messages with the same recipient, subject and text
 * are equal, so the provider queues one of them only.
 */
public class MailMessage {

    private final String recipient;
    private final String subject;
    private final String text;

    public MailMessage(String recipient, String subject, String text) {
        this.recipient = recipient;
        this.subject = subject;
        this.text = text;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public boolean equals(Object o) {
        if (!(o instanceof MailMessage)) {
            return false;
        }
        MailMessage m = (MailMessage) o;
        // All three fields must pass StringUtils.isDifferent as not different; instanceof also
        // admits subclass instances.
        return !StringUtils.isDifferent(recipient, m.recipient) && !StringUtils.isDifferent(subject, m.subject)
                && !StringUtils.isDifferent(text, m.text);
    }

    /**
     * Hash over the same three fields as equals, with null counting as 0; three null fields give
     * 17*31*31*31 = 506447.
     */
    public int hashCode() {
        int h = 17;
        h = 31 * h + (recipient == null ? 0 : recipient.hashCode());
        h = 31 * h + (subject == null ? 0 : subject.hashCode());
        h = 31 * h + (text == null ? 0 : text.hashCode());
        return h;
    }

    /**
     * The text is left out, only recipient and subject appear.
     */
    public String toString() {
        return "MailMessage{recipient='" + recipient + "', subject='" + subject + "'}";
    }
}
