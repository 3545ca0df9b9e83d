package de.zendero.core.data.management;

import de.zendero.core.data.Partner;
import de.zendero.core.data.PartnerLink;
import de.zendero.core.data.PartnerType;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Management class for <code>de.zendero.core.data.Partner</code> objects.
 */
public final class PartnerDB implements Serializable, DB, Externalizable {

    /**
     * The log facility for this class.
     */
    private static final Logger log = Logger
        .getLogger("de.zendero.core.data.management.PartnerDB");

    /**
     * Vector containing the <code>de.zendero.core.data.Partner</code> objects.
     */
    private Vector partners = new Vector();

    /**
     * Adds all Partners from the specified <code>store</code> to the
     * <code>PartnerDB</code>.
     *
     *
     * @param store  The <code>Store</code> object.
     */
    public void fillWithStore(Store store) {

        Vector iStorePartners;

        try {
            // A StoreException from open, getElements or close is only logged and not rethrown, so
            // callers cannot tell a failed load from an empty store.
            store.open();
            try {
                iStorePartners = store.getElements();

                for (int i = 0; i < iStorePartners.size(); i++) {
                    // Each element goes through addElement, so it must be a Partner; equal partners
                    // replace earlier ones and null elements are skipped.
                    this.addElement(iStorePartners.elementAt(i));
                }
            } finally {
                store.close();
            }

        } catch (StoreException e) {
            log.error("exception in PartnerDB");
        }

    }

    /**
     * Adds a <code>de.zendero.core.data.Partner</code> object to the
     * <code>PartnerDB</code>. If the <code>PartnerDB</code> already contains
     * an equal <code>Partner</code>, it will be overwritten.
     *
     *
     * @param partner   The <code>Partner</code> object.
     */
    public void addPartner(Partner partner) {

        int i;

        // A null partner is ignored without any message.
        if (partner != null) {

            synchronized (partners) {
                // indexOf matches by Partner.equals, so an equal partner takes the old one's
                // position instead of being appended; the vector thus holds no two equal partners.
                i = this.partners.indexOf(partner);
                if (i == -1) {
                    this.partners.addElement(partner);

                } else {
                    this.partners.setElementAt(partner, i);

                }
            }

        }

    }

    /**
     * Adds the specified object, which must be a <code>Partner</code>.
     * Please use addPartner(Partner)
     */
    public void addElement(Object partner) {

        // A non-Partner argument fails with ClassCastException; null passes the cast and is then
        // ignored by addPartner.
        this.addPartner((Partner) partner);

    }

    /**
     * Adds all partners of the specified <code>DB</code>, which must be a
     * <code>PartnerDB</code>. Please use add(PartnerDB)
     */
    public void add(DB voptionen) {

        // Any other DB implementation fails here with ClassCastException.
        this.add((PartnerDB) voptionen);

    }

    /**
     * Adds all <code>de.zendero.core.data.Partner</code> objects of the
     * specified <code>PartnerDB</code> to this <code>PartnerDB</code>. If this
     * <code>PartnerDB</code> already contains equal Partners, these Partners
     * will be overwritten.
     *
     *
     * @param voptionen The <code>PartnerDB</code> object from which the
     *                      <code>Partner</code> objects should be added.
     */
    public void add(PartnerDB voptionen) {

        int partodb;

        // Goes through addPartner, so equal partners replace existing ones in place; adding a
        // PartnerDB to itself leaves it unchanged.
        for (partodb = 0; partodb < voptionen.partners.size(); partodb++) {
            this.addPartner(
                        (Partner) voptionen.partners.elementAt(partodb));
        }

    }

    /**
     * Deletes all <code>de.zendero.core.data.Partner</code> objects out of this
     * <code>PartnerDB</code>.
     */
    public void deleteAll() {

        this.partners.removeAllElements();

    }

    /**
     * Deletes the specified <code>Partner</code> out of this <code>PartnerDB</code>.
     *
     * @param partner the <code>Partner</code> object that will be deleted.
     */
    public void removePartner(Partner partner) {
        // Removes only the first element equal to partner; a partner that is not present is
        // ignored.
        this.partners.removeElement(partner);
    }

    /**
     * Returns all <code>de.zendero.core.data.Partner</code> objects stored in
     * this <code>PartnerDB</code>.
     *
     * @return  A Vector containing all <code>Partner</code> objects stored in
     *          this <code>PartnerDB</code>.
     */
    public Vector getAllElements() {

        // Returns a new Vector, so adding or removing elements in it does not change this
        // PartnerDB; the Partner objects themselves are shared.
        Vector _return = new Vector();
        Partner opt = null;

        for (int i = 0; i < this.partners.size(); i++) {
            opt = (Partner) partners.elementAt(i);
            _return.addElement(opt);
        }

        return _return;

    }

    /**
     * Returns all <code>de.zendero.core.data.Partner</code> objects stored in
     * this <code>PartnerDB</code> that have the specified
     * <code>PartnerType</code>.
     *
     *
     * @param typ <code>PartnerType</code> that have the specified
     *
     * @return  A Vector containing all <code>Partner</code> objects stored in
     *          this <code>PartnerDB</code> that have the specified
     *          <code>typ</code>.
     */
    public Vector getPartnersByType(PartnerType typ) {

        Vector _return = new Vector();
        Partner opt = null;

        Enumeration el = this.partners.elements();
        while (el.hasMoreElements()) {
            opt = (Partner) el.nextElement();
            // Every stored partner must have a non-null type, or this throws NullPointerException.
            if (opt.getType().equals(typ)) {
                _return.addElement(opt);
            }
        }

        return _return;
    }

    /**
     * Returns null when no partner has the type, the single match when exactly one does, and
     * throws a RuntimeException when several do.
     */
    public Partner getSinglePartnerOfType(PartnerType typ) {
        final Vector partnersOfSoType = getPartnersByType(typ);
        if (partnersOfSoType.size() == 0) {
            return null;
        } else if (partnersOfSoType.size() > 1) {
            throw new RuntimeException("expected only one partner");
        } else {
            return (Partner) partnersOfSoType.elementAt(0);
        }
    }

    /**
     * Returns the first <code>de.zendero.core.data.Partner</code> object stored in
     * this <code>PartnerDB</code> that has the specified
     * <code>PartnerLink</code>.
     *
     *
     * @param id The <code>PartnerLink</code> to look for
     *
     * @return  The <code>Partner</code> object that has the specified
     *          <code>id</code>, or <code>null</code> if there is none.
     */
    public Partner getPartnerByLink(PartnerLink id) {

        Partner opt = null;

        Enumeration el = this.partners.elements();
        while (el.hasMoreElements()) {
            opt = (Partner) el.nextElement();
            // Returns the first match in insertion order; every partner checked before it must
            // have a non-null link.
            if (opt.getLink().equals(id)) {
                return opt;
            }
        }
        return null;
    }

    /**
     * True when at least one stored partner has the given link.
     */
    public boolean contains(PartnerLink id) {
        return getPartnerByLink(id) != null;
    }

    /**
     * Returns all <code>de.zendero.core.data.Partner</code> objects stored in
     * this <code>PartnerDB</code> that have the specified
     * <code>Url</code>.
     *
     *
     * @param url The <code>Url</code> that have the specified
     *
     * @return  A Vector containing all <code>Partner</code> objects stored in
     *          this <code>PartnerDB</code> that have the specified
     *          <code>url</code>.
     */
    public Vector getPartnersByUrl(String url) {

        Vector _return = new Vector();
        Partner opt = null;

        Enumeration el = this.partners.elements();
        while (el.hasMoreElements()) {
            opt = (Partner) el.nextElement();
            // url must not be null; partners whose url is null simply do not match.
            if (url.equals(opt.getUrl())) {
                _return.addElement(opt);
            }
        }

        return _return;

    }

    /**
     * Deletes all <code>de.zendero.core.data.Partner</code> objects stored in
     * this <code>PartnerDB</code> that have the specified
     * <code>typ</code>.
     *
     *
     * @param typ <code>PartnerType</code> that have the specified
     */
    public void deletePartnersByType(PartnerType typ) {

        // Works on the copy returned by getPartnersByType, so removing from partners does not
        // disturb this enumeration.
        Vector soPartners = this.getPartnersByType(typ);
        Enumeration el = soPartners.elements();
        Partner opt = null;

        while (el.hasMoreElements()) {
            opt = (Partner) el.nextElement();
            this.removePartner(opt);
        }

    }

    /**
     * Returns the ids of all <code>Partner</code> objects stored in
     * this <code>PartnerDB</code>.
     *
     *
     * @return  The ids of all <code>Partner</code> objects stored in
     *          this <code>PartnerDB</code>.
     */
    public Vector getAllPartnerIds() {

        Vector _return = new Vector();

        Enumeration el = this.partners.elements();
        Partner opt = null;

        while (el.hasMoreElements()) {

            opt = (Partner) el.nextElement();
            // One entry per partner, in the same order as partners.
            _return.addElement(opt.getId());

        }

        return _return;

    }

    public void readExternal(ObjectInputStream in) {
        try {
            // Replaces the whole vector with the one read, dropping any partners held before; the
            // stream must hold the Vector written by writeExternal.
            partners = (Vector) in.readObject();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void writeExternal(ObjectOutputStream out) {
        try {
            // All partners are written as one Vector object, in their current order.
            out.writeObject(partners);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given throwable unchanged, even if it is a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked or not, leaves
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
