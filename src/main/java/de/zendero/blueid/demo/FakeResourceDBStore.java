/*
 * A Store that holds nothing: every method except getElements is empty and throws nothing, and
 * getElements hands back a new empty Vector on each call. Whatever is added is therefore lost at
 * once, and readers always see an empty store. CommandDemo registers it as the backing store of
 * ResourceDB so the demo needs no real storage.
 */
package de.zendero.blueid.demo;

import de.zendero.core.util.store.PersistenceStrategy;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Vector;

public class FakeResourceDBStore implements Store {

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#addElement(java.lang.Object)
    */
   public void addElement(Object element) throws StoreException {
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#open()
    */
   public void open() throws StoreException {
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#close()
    */
   public void close() throws StoreException {
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#getElements()
    */
   public Vector getElements() throws StoreException {
      // A fresh vector each call, so a caller that changes it affects no other caller.
      return new Vector();
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#clear()
    */
   public void clear() throws StoreException {
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#setPersistenceStrategy(de.zendero.core.util.store.PersistenceStrategy)
    */
   public void setPersistenceStrategy(PersistenceStrategy strategy) {
   }

   /* (non-Javadoc)
    * @see de.zendero.core.util.store.Store#delete()
    */
   public void delete() throws StoreException {
   }

}
