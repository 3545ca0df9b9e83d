/*
 * Carries a command string, a parameter object and an optional Ticket, and converts them to and
 * from the project's object streams. writeExternal writes a presence flag, then the ticket's own
 * fields when it is present, then the command and the parameter. readExternal must read the same
 * sequence in the same order, so any change to one method has to be made in the other.
 */
package de.zendero.blueid.data.messages.request;

import de.zendero.blueid.data.Ticket;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

public final class CommandExecutionRequest implements Serializable, Externalizable {

    private String command;
    /**
     * Declared as Object, so it goes through the stream's generic writeObject and readObject, and
     * nothing checks its type when it is read back.
     */
    private Object commandParameter;

    private Ticket ticket;

    public Object getCommandParameter() {
        return commandParameter;
    }

    public void setCommandParameter(Object commandParameter) {
        this.commandParameter = commandParameter;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public void removeTicket() {
        this.ticket = null;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /**
     * The parameter is left out of this text.
     */
    public String toString() {
        return "CommandExecutionRequest{" +
                "ticket=" + ticket +
                ", command='" + command + '\'' +
                '}';
    }

    public void readExternal(ObjectInputStream in) {
        try {
            // Cleared first so that a reused instance does not keep an earlier ticket when the
            // flag reads false.
            this.ticket = null;

            boolean b = in.readBoolean();

            if (b == true) {
                // The ticket reads its fields straight from this stream rather than being read as
                // a standalone object, which matches writeExternal.
                this.ticket = new Ticket();
                ((Externalizable) this.ticket).readExternal(in);
            }
            command = (String) in.readObject();
            commandParameter = in.readObject();

        } catch (Throwable t) {
            // rethrow never returns. The throw keyword only satisfies the compiler, and checked
            // exceptions leave this method without being wrapped.
            throw rethrow(t);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            if (ticket == null) {
                out.writeBoolean(false);
            } else {
                out.writeBoolean(true);
                ((Externalizable) this.ticket).writeExternal(out);

            }
            out.writeObject(command);
            out.writeObject(commandParameter);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows the throwable unchanged, without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
