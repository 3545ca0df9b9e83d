package de.zendero.core.util.sms;

import de.zendero.core.util.log.Logger;
import de.zendero.core.util.service.ServiceProvider;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Der SmsProvider verwaltet das Senden von SMS.
 * Wenn das Senden fehlschlägt, wird eine {@link de.zendero.core.util.sms.SmsSendException} geworfen.
 */
public abstract class SmsProvider {


    /**
     * Queue check period in milliseconds: 60 * 1000 = 60000, so one minute before the first run
     * and between runs.
     */
    private static final int SEND_INTERVAL = 60 * 1000; // [ms] , checks queue

    /**
     * One attempt per timer run, so a message is dropped after 60 failed attempts, about one hour
     * after it was queued.
     */
    private static final int MAX_TRIES = 60; // * SEND_INTERVAL -> 1h

    static Class smsProviderClass;

    protected static final Logger log;

    private static SmsProvider SMS_PROVIDER;

    private static final String PROVIDER_PROPERTY = "de.zendero.core.util.sms.SmsProvider";

    private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    private final Timer timer = new Timer();

    static {
        // The logger and the service lookup both use the class named by PROVIDER_PROPERTY; the
        // second lookup reuses the cached smsProviderClass.
        final Class clazz = smsProviderClass == null ?
                smsProviderClass = loadClass(PROVIDER_PROPERTY)
                : smsProviderClass;
        log = Logger.getLogger(clazz);
        final Class providerClass = smsProviderClass == null ?
                smsProviderClass = loadClass(PROVIDER_PROPERTY)
                : smsProviderClass;
        // The provider is located once, during class initialization; getInstance always returns
        // this result.
        SMS_PROVIDER = (SmsProvider) ServiceProvider.locateServiceProvider(PROVIDER_PROPERTY, providerClass);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an Error, so it aborts class initialization instead of
            // being handled as a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Every constructed provider starts its own Timer with its own thread, which drains this
     * instance's queue.
     */
    public SmsProvider() {
        // alle 60 Sekunden Nachrichten aus der Queue versenden
        TimerTask tt = new TimerTask() {
            public void run() {
                // The ConcurrentLinkedQueue iterator tolerates enqueue running at the same time,
                // and it.remove drops only the current item.
                Iterator it = queue.iterator();
                while (it.hasNext()) {
                    QueueItem item = (QueueItem) it.next();
                    SmsMessage msg = item.getMsg();
                    try {
                        send(msg);
                        it.remove();
                    } catch (SmsSendException e) {
                        // decTries decrements before the comparison, so an item queued with 60
                        // tries is removed on its 60th failure.
                        if (item.decTries() == 0) {
                            // Logs both the exception stored at enqueue time and the latest
                            // failure.
                            log.error("Failed to send message: too many tries, removing " + msg + " from queue. Cause was: " + item.getE(), e);
                            it.remove();
                        } else
                            log.info("Failed to send message from queue: " + msg);
                    }
                }
            }
        };
        timer.schedule(
                tt,
                SEND_INTERVAL,
                SEND_INTERVAL
        );
    }

    /**
     * Liefert die aktuell aktive SmsProvider-Instanz
     *
     * @return Instanz des SmsProviders
     */
    public static SmsProvider getInstance() {
        return SMS_PROVIDER;
    }

    public void destroy() {
        timer.cancel();
    }

    /**
     * Sendet eine {@link de.zendero.core.util.sms.SmsMessage}.
     *
     * @param msg {@link de.zendero.core.util.sms.SmsMessage}
     * @throws SmsSendException
     */
    public abstract void send(final SmsMessage msg) throws SmsSendException;

    /**
     * Fügt eine {@link de.zendero.core.util.sms.SmsMessage} der internen Queue hinzu.
     * Die Nachricht wird dann nach {@link #SEND_INTERVAL} versendet.
     *
     * @param msg {@link de.zendero.core.util.sms.SmsMessage}
     */
    protected void enqueue(final SmsMessage msg) {
        this.enqueue(msg, null);
    }

    /**
     * Fügt eine {@link de.zendero.core.util.sms.SmsMessage} der internen Queue hinzu.
     * Die Nachricht wird dann nach {@link #SEND_INTERVAL} versendet.
     *
     * @param msg {@link de.zendero.core.util.sms.SmsMessage}
     * @param e   letzte Exception, welche beim senden geflogen ist.
     */
    protected void enqueue(final SmsMessage msg, Exception e) {
        final QueueItem qi = new QueueItem(msg, MAX_TRIES, e);
        // Duplicates are judged by message only, so a message already queued is not added again
        // and keeps its remaining tries.
        if (!queue.contains(qi))
            queue.add(qi);
    }

    class QueueItem {
        private SmsMessage msg;
        private int tries;
        private Exception e;

        QueueItem(SmsMessage msg, int tries) {
            this.msg = msg;
            this.tries = tries;
        }

        QueueItem(SmsMessage msg, int tries, Exception e) {
            this.msg = msg;
            this.tries = tries;
            this.e = e;
        }

        public SmsMessage getMsg() {
            return msg;
        }

        public int getTries() {
            return tries;
        }

        public int decTries() {
            return --tries;
        }

        public Exception getE() {
            return e;
        }

        public boolean equals(Object o) {
            // SmsMessage does not override equals, so two items match only when they hold the same
            // message instance.
            return o instanceof QueueItem
                    && ((QueueItem) o).getMsg().equals(msg);
        }

        public int hashCode() {
            // Derived from the message hash so it agrees with equals.
            return (msg != null ? msg.hashCode() : 0) + 259;
        }
    }
}
