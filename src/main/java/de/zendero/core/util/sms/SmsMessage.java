package de.zendero.core.util.sms;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

/**
 * Die SmsMessage ist logisch betrachtet eine sehr schmale datenhaltende Klasse. Mit Empfänger und Sender kann beliebig
 * verfahren werden, der <code>SmsProvider</code> sollte diese vor dem Versenden zulässig behandeln.
 *
 * @see de.zendero.core.util.sms.SmsProvider
 * @see de.zendero.core.util.io.ObjectOutputStream
 * @see de.zendero.core.util.io.ObjectInputStream
 */
public class SmsMessage
        implements Serializable, Externalizable {

    private String sender;
    private String recipient;
    /**
     * Starts as empty text, matching isBinary false, so an unset message reads as text.
     */
    private Object content = "";
    private boolean isBinary = false;
    private int port;

    public SmsMessage() {
    }

    /**
     * Setzt den Inhalt als Textnachricht.
     *
     * @param content Textuelle Nachricht welche <code>recipient</code> zugesendet werden soll.
     */
    public void setTextContent(final String content) {
        // The content and the flag are always set together; isBinary is the only way to tell
        // whether content is a String or a byte[].
        this.content = content;
        this.isBinary = false;
    }

    /**
     * Setzt den Inhalt als binäre Nachricht.
     *
     * @param content binärer Inhalt der Nachricht
     */
    public void setBinaryContent(final byte[] content) {
        // The array is stored as passed, without a copy.
        this.content = content;
        this.isBinary = true;
    }

    /**
     * Liefert die Daten der Kurznachricht ohne Informationen von Absender, Empfänger oder Flags
     *
     * @return Inhalt der Nachricht, als <code>byte[]</code> oder <code>String</code>
     */
    public Object getContent() {
        return this.content;
    }

    /**
     * Rufnummer welche als Absender angegeben wurde
     *
     * @return Rufnummer oder Absendername
     */
    public String getSender() {
        return this.sender;
    }

    /**
     * Legt die Rufnummer des Senders fest
     *
     * @param sender Rufnummer oder Caller-Name
     */
    public void setSender(final String sender) {
        this.sender = sender;
    }

    /**
     * Gibt die Rufnummer des Empfängers zurück
     *
     * @return Rufnummer des Empfängers
     */
    public String getRecipient() {
        return this.recipient;
    }

    /**
     * Legt fest, an welchen Empfänger die Nachricht zugestellt werden soll.
     *
     * @param recipient Rufnummer des Empfängers
     */
    public void setRecipient(final String recipient) {
        this.recipient = recipient;
    }

    /**
     * Liefert den Port, auf dem der Empfänger die Nachricht erhalten soll.
     *
     * @return Portnummer
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Setzt den Port, auf dem der Empfänger die Nachricht erhalten soll.
     *
     * @param port Portnummer
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gibt an, ob der Inhalt binär ist.
     *
     * @return {@code true} wenn der Inhalt über {@link #setBinaryContent(byte[])} gesetzt wurde.
     */
    public boolean isBinary() {
        return this.isBinary;
    }

    @Override
    public String toString() {
        // Binary content is shown only as a placeholder; the port is not included.
        return "SmsMessage{"
                + "sender='" + this.sender + '\''
                + ", recipient='" + this.recipient + '\''
                + ", content=" + ((this.isBinary) ? "<binary>" : this.content)
                + '}';
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(ObjectInputStream in) {
        try {
            // The read order must match writeExternal exactly: flag, content, sender, recipient,
            // port. Changing one side alone corrupts every message read back.
            isBinary = in.readBoolean();
            content = in.readObject();
            sender = (String) in.readObject();
            recipient = (String) in.readObject();
            port = in.readInt();
        } catch (Throwable e) {
            // Rethrows checked exceptions unchanged without declaring them.
            throw sneakyThrow(e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see ObjectOutputStream
     */
    @Override
    public void writeExternal(ObjectOutputStream out) {
        try {
            out.writeBoolean(isBinary);
            out.writeObject(content);
            out.writeObject(sender);
            out.writeObject(recipient);
            out.writeInt(port);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased, so the original throwable is thrown as is; the return type only
        // lets callers write "throw", and the method never returns normally.
        throw (T) t;
    }
}
