package de.zendero.core.util.context;

import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;

import java.util.Hashtable;

import lombok.SneakyThrows;

/**
 * This class simulates a context which is used most by application languages.
 * It can be bound with a certain Session, a Request and the "Container" .
 */
public final class Context implements Serializable, Externalizable {

    /**
     * The main container.
     */
    private Hashtable attributes;

    /**
     * Constructor.
     * Creates a new instance of <code>Context</code>.
     */
    public Context() {
        attributes = new Hashtable();
    }
    
    /**
     * Returns the requested attribute.
     * @param key Key for the extracted attribute 
     * @return the extraced attribute or <code>null</code>, if this attribute is not contained in the Context
     */
    public Object getAttribute(String key) {
        // Hashtable throws NullPointerException for a null key. It returns null for a key that was
        // never set.
        return attributes.get(key);
    }
       
    /**
     * Sets an attribute with a certain value within this context. 
     * @param key Key for this attribute
     * @param value Value of this attribute
     */
    public void setAttribute(String key, Object value) {
        // Hashtable rejects a null key or value with NullPointerException, so an attribute cannot
        // be cleared by setting it to null.
        attributes.put(key, value);
    }
    
    /**
     * Restores the context.
     * @see de.zendero.core.util.persistence.Externalizable#readExternal(ObjectInputStream)
     */
    @SneakyThrows
    public void readExternal(ObjectInputStream in){
        // Replaces the whole table, discarding any attributes set before. @SneakyThrows rethrows
        // checked stream exceptions without declaring them.
        attributes = (Hashtable)in.readObject();
    }
    
    /**
     * Persists the context.
     * @see de.zendero.core.util.persistence.Externalizable#writeExternal(ObjectOutputStream)
     */
    @SneakyThrows
    public void writeExternal(ObjectOutputStream out){
        // The table is written as one object, matching the single readObject call in readExternal.
        out.writeObject(attributes);
    }

}
