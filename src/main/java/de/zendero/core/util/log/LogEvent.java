package de.zendero.core.util.log;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;

import java.io.IOException;

/**
 * A log event holds a message logged with a level by a logger, and an optional throwable.
 * <p/>
 * When persisted, the throwable is kept as its text only; a resurrected event has no throwable
 * but still shows that text in toString().
 */
public class LogEvent implements Externalizable {

    private Logger logger;

    private LogLevel level;

    private String message;

    private Throwable throwable;

    private String throwableText;

    /**
     * For resurrection only.
     */
    public LogEvent() {
    }

    public LogEvent(final Logger logger, final LogLevel level, final String message, final Throwable throwable) {
        this.logger = logger;
        this.level = level;
        this.message = message;
        this.throwable = throwable;
        this.throwableText = throwable == null ? null : throwable.toString();
    }

    public Logger getLogger() {
        return this.logger;
    }

    public LogLevel getLevel() {
        return this.level;
    }

    public String getMessage() {
        return this.message;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }

    /*
      * (non-Javadoc)
      *
      * @see java.lang.Object#toString()
      */
    public String toString() {
        return "[" + this.level + "][" + this.logger.getName() + "] " + this.message
                + (this.throwableText == null ? "" : ", exception: " + this.throwableText);
    }

    public void readExternal(final ObjectInputStream in) throws IOException {
        this.logger = Logger.getLogger((String) in.readObject());
        this.level = LogLevel.getLevelByName((String) in.readObject());
        this.message = (String) in.readObject();
        this.throwableText = (String) in.readObject();
    }

    public void writeExternal(final ObjectOutputStream out) throws IOException {
        out.writeObject(this.logger.getName());
        out.writeObject(this.level.toString());
        out.writeObject(this.message);
        out.writeObject(this.throwableText);
    }

}
