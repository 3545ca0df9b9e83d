/*
 * Keeps an ordered list of Resource objects, filled from a Store or merged from other ResourceDB
 * instances, and looked up by id or by owner id. The load methods turn a resource's data into a
 * style Configuration, a MessageLocalizer, a BImage or a BAudioClip through the matching factory,
 * and report missing resources as PluginRuntimeException with RESOURCE_MISSING. Images decoded
 * from the list are kept in a cache keyed by identifier, which drops its least recently used entry
 * once it grows past MAX_CACHE_SIZE. Externalization writes and reads the list and then the cache,
 * in that order.
 */
package de.zendero.blueid.data.management;

import de.zendero.blueid.data.Resource;
import de.zendero.blueid.data.exception.PluginRuntimeException;
import de.zendero.core.util.bwt.StyleReader;
import de.zendero.core.util.collections.Collections;
import de.zendero.core.util.conf.Configuration;
import de.zendero.core.util.conf.impl.PropertiesConfigurationBuilder;
import de.zendero.core.util.db.DB;
import de.zendero.core.util.i18n.MessageLocalizationFactory;
import de.zendero.core.util.i18n.MessageLocalizer;
import de.zendero.core.util.io.ObjectInputStream;
import de.zendero.core.util.io.ObjectOutputStream;
import de.zendero.core.util.log.Logger;
import de.zendero.core.util.media.BAudioClip;
import de.zendero.core.util.media.BImage;
import de.zendero.core.util.media.BMediaFactory;
import de.zendero.core.util.persistence.Externalizable;
import de.zendero.core.util.persistence.Serializable;
import de.zendero.core.util.store.Store;
import de.zendero.core.util.store.StoreException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds resources and caches the images loaded from them.
 */
public final class ResourceDB
        implements Serializable, DB, Externalizable {

    /**
     * checkCacheSize only trims when the size exceeds this, so after loadImage adds a 16th entry
     * one is removed and 15 remain.
     */
    private static final int MAX_CACHE_SIZE = 15;


    /**
     * Holds Resource elements in insertion order; addResource keeps one element per equals match
     * by replacing it in place.
     */
    private Vector resources = new Vector();

    /**
     * Maps an identifier String to a CacheEntry; only loadImage fills it, and only with images
     * decoded from the resource list.
     */
    private Hashtable imageCache = new Hashtable();


    /**
     * The store is closed in the finally block even when adding an element fails, but only if open
     * succeeded. A StoreException from open, getElements or close is logged and swallowed, leaving
     * whatever was already added.
     */
    public void fillWithStore(Store store) {
        try {
            store.open();
            try {
                Vector elements = store.getElements();

                for (int i = 0; i < elements.size(); i++) {
                    addElement(elements.elementAt(i));
                }
            } finally {
                store.close();
            }
        } catch (StoreException e) {
            log.error("exception in SessionDB");
        }
    }

    /**
     * Returns a new Vector holding the same Resource references, so callers can change the Vector
     * without touching this list, while the resources themselves stay shared.
     */
    public Vector getAllElements() {
        Vector copy = new Vector();
        Resource resource;

        for (int i = 0; i < resources.size(); i++) {
            resource = (Resource) resources.elementAt(i);
            copy.addElement(resource);
        }

        return copy;
    }

    public void addElement(Object o) {
        addResource((Resource) o);
    }

    /**
     * A null resource is ignored. indexOf relies on Resource.equals: an equal resource is replaced
     * at its old position, keeping the order, otherwise the new one is appended. Locking the
     * Vector makes the check and the insert one step.
     */
    public void addResource(Resource resource) {
        int indexOld;

        if (resource != null) {
            synchronized (resources) {
                indexOld = resources.indexOf(resource);

                if (indexOld == -1) {
                    resources.addElement(resource);
                } else {
                    resources.setElementAt(resource, indexOld);
                }
            }
        }
    }

    /**
     * Any other DB type is logged and merges nothing.
     */
    public void add(DB db) {
        if (db instanceof ResourceDB) {
            this.add((ResourceDB) db);
        } else {
            log.error("Expected ResourceDB, but was " + db.getClass());
        }
    }

    /**
     * Each resource of the other database passes through addResource, so an equal resource
     * replaces ours in place rather than being duplicated.
     */
    public void add(ResourceDB resourceDB) {

        for (int i = 0; i < resourceDB.resources.size(); i++) {
            Resource resource = (Resource) resourceDB.resources.elementAt(i);
            addResource(resource);
        }
    }

    public void deleteAll() {
        resources.removeAllElements();
    }

    /**
     * Returns the first resource whose owner ids contain ownerId, or null if none does.
     */
    public Resource getResourceByOwnerId(String ownerId) {
        Enumeration el = resources.elements();
        Resource resource;

        while (el.hasMoreElements()) {
            resource = (Resource) el.nextElement();
            if (resource.getOwnerIds().contains(ownerId)) {
                return resource;
            }
        }

        return null;
    }

    /**
     * Linear scan that returns the first resource whose id equals the identifier, or null.
     */
    public Resource getResourceById(String identifier) {
        Enumeration el = resources.elements();
        Resource resource;

        while (el.hasMoreElements()) {
            resource = (Resource) el.nextElement();

            if (resource.getId().equals(identifier)) {
                return resource;
            }
        }

        return null;
    }

    /**
     * Only the first resource owned by the given id is removed, even when several share it.
     */
    public void removeResourceByOwnerId(String mobileId) {
        resources.removeElement(getResourceByOwnerId(mobileId));
    }

    /**
     * Remove resources whose ownerIds contain none of the given ownerIds.
     *
     * @param ownerIds
     */
    public void removeIsolatedResources(Vector ownerIds) {
        // Example: owner ids {"m1"} and resources with owners {"m1"}, {"m2"}: only the second is
        // removed.
        log.debug("ownerIds " + ownerIds);

        // The lock stops addResource from shifting indexes while the scan removes elements.
        synchronized (resources) {

            for (int i = 0; i < resources.size(); i++) {
                Resource l = (Resource) resources.elementAt(i);
                if (!Collections.containsAnyOf(l.getOwnerIds(), ownerIds)) {
                    log.warn("REMOVE ISOLATED LOGO " + l.toString());
                    // Example: with [A, B, C] and A isolated, A is removed at index 0, B moves to
                    // 0, and i becomes -1 and then 0, so B is still checked.
                    resources.removeElementAt(i);
                    // the next element moved to index i
                    i--;
                }
            }

        }
    }

    /**
     * Only the first resource with this id is removed.
     */
    public void removeResourceById(String identifier) {
        resources.removeElement(getResourceById(identifier));
    }

    public String toString() {
        return "ResourceDB {" + resources + "}";
    }

    /**
     * Needs a resource with exactly this id; if there is none, the method throws instead of
     * returning null.
     */
    public Configuration loadStyleConfiguration(String resource) {
        log.debug("loading " + resource);

        Resource styleResource = getResourceById(resource);
        if (styleResource == null) {
            throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                    "missing styleConfiguration " + resource);
        }

        return PropertiesConfigurationBuilder.getInstance().buildConfiguration(styleResource.getData());
    }

    /**
     * The first name ending in ".style" wins; for {"a.lang", "b.style", "c.style"} only b.style is
     * loaded. An empty array or no match throws RESOURCE_MISSING.
     */
    public Configuration loadStyleConfiguration(String[] requiredResources) {

        for (int i = 0; i < requiredResources.length; i++) {
            if (requiredResources[i].endsWith(".style")) {
                return loadStyleConfiguration(requiredResources[i]);
            }
        }

        log.error("error loading styleConfiguration");
        throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                "missing styleConfiguration");
    }

    /**
     * Needs a resource with exactly this id; if there is none, the method throws instead of
     * returning null.
     */
    public MessageLocalizer loadLocalizerConfiguration(String resource) {
        log.debug("loading " + resource);
        Resource localeResource = getResourceById(resource);
        if (localeResource == null) {
            throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                    "missing messageLocalizer " + resource);
        }
        return MessageLocalizationFactory.getInstance().getMessageLocalizer(localeResource.getData());
    }

    /**
     * The first name ending in ".lang" wins; an empty array or no match throws RESOURCE_MISSING.
     */
    public MessageLocalizer loadLocalizerConfiguration(String[] requiredResources) {

        for (int i = 0; i < requiredResources.length; i++) {
            if (requiredResources[i].endsWith(".lang")) {
                log.debug("loading " + requiredResources[i]);
                return loadLocalizerConfiguration(requiredResources[i]);
            }
        }

        log.error("error loading messageLocalizer");
        throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                "missing messageLocalizer");
    }


    /**
     * Order of attempts: a null identifier returns null at once; a cache hit returns the image and
     * refreshes its last use; otherwise the resource data is decoded, cached and the cache
     * trimmed; a decoding failure is only logged and falls through to the class path. Only when
     * both sources fail does throwEx decide between throwing and returning null.
     */
    public BImage loadImage(String identifier, boolean throwEx) {
        if (identifier == null) {
            return null;
        }
        CacheEntry ce = getCacheEntry(identifier);
        if (ce != null) {
            return ce.getImage();
        }
        Resource imageResource = getResourceById(identifier);
        if (imageResource != null) {
            try {
                // image exists in db
                BImage image = BMediaFactory.getInstance().createImage(imageResource.getData());
                if (image != null) {
                    putCacheEntry(identifier, image);
                    checkCacheSize();
                    return image;
                }
            } catch (Exception exc) {
                log.warn("failed to load image resource " + identifier, exc);
            }
        }
        // image does not exists in db
        //try to load image from class path
        try {
            // Images found on the class path are not cached, so every call for such an identifier
            // loads them again.
            BImage image = BMediaFactory.getInstance().createImage(StyleReader.loadProperty(null, identifier));
            if (image != null) return image;
        } catch (Exception exc) {
            // not found in classloader neither
        }
        if (throwEx) {
            log.error("No image found in resource db for " + identifier + " and no image found in classpath at " +
                    StyleReader.loadProperty(null, identifier) + ".");
            throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                    "missing image " + identifier);
        } else return null;
    }

    /**
     * loads an image given by its identifier, or the fallback image if it is not found.
     *
     * @param identifier
     * @param backUpIdentifier
     * @return
     */
    public BImage loadImage(String identifier, String backUpIdentifier) {
        // The first identifier is tried without throwing; only a missing backup image throws. A
        // null identifier goes straight to the backup.
        BImage image = loadImage(identifier, false);
        if (image == null) {
            // try default image
            image = loadImage(backUpIdentifier, true);
        }

        return image;

    }

    /**
     * Every failure, including the NullPointerException raised when no resource has this id, ends
     * in the catch block, which logs and then throws or returns null according to throwEx.
     */
    public BAudioClip loadSound(String identifier, boolean throwEx) {
        BAudioClip clip;

        try {
            Resource soundResource = getResourceById(identifier);
            clip = BMediaFactory.getInstance().createAudioClip(soundResource.getData());
        } catch (Exception exc) {
            log.error("error loading image " + identifier);

            if (throwEx) {
                throw new PluginRuntimeException(PluginRuntimeException.RESOURCE_MISSING,
                        "missing sound " + identifier);
            } else {
                clip = null;
            }
        }

        return clip;
    }


    /**
     * The new entry's last use is the time it was stored.
     */
    private void putCacheEntry(String id, BImage img) {
        CacheEntry ce = new CacheEntry(img);
        imageCache.put(id, ce);
    }

    private CacheEntry getCacheEntry(String id) {
        return id==null?null:(CacheEntry) imageCache.get(id);
    }

    /**
     * Removes one entry per call, which keeps the size at MAX_CACHE_SIZE because each loadImage
     * call adds at most one entry.
     */
    private void checkCacheSize() {
        if (imageCache.size() > MAX_CACHE_SIZE) {
            // find the least recently used entry and remove it.
            // not very efficient, but ok for rare usage
            log.debug("Need to smaller cache.");
            long youngest = -1;
            String toDeleteId = null;
            CacheEntry entry;
            String key;
            Enumeration keys = imageCache.keys();
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                entry = (CacheEntry) imageCache.get(key);
                // -1 means no entry has been chosen yet, so the first key is always taken and then
                // replaced by any older one. Example: last uses 100, 50, 70 remove the entry with
                // 50.
                if (entry.getLastUsage() < youngest || youngest == -1) {
                    youngest = entry.getLastUsage();
                    toDeleteId = key;
                }
            }
            // Clears the image cache only; the resource list is unchanged.
            imageCache.remove(toDeleteId);
        }
    }

    public void clearCache() {
        imageCache.clear();
    }

    /**
     * Reads in the same order writeExternal writes, list first and cache second, and replaces both
     * fields.
     */
    public void readExternal(ObjectInputStream in) throws java.io.IOException {
        resources = (Vector) in.readObject();
        imageCache = (Hashtable) in.readObject();
    }

    /**
     * The order here must match readExternal.
     */
    public void writeExternal(ObjectOutputStream out) throws java.io.IOException {
        out.writeObject(resources);
        out.writeObject(imageCache);
    }

    /**
     * Pairs a cached image with the time it was last handed out; the eviction in checkCacheSize
     * relies on that time.
     */
    class CacheEntry {
        private BImage image;
        private long lastUsage;

        CacheEntry(BImage image) {
            this.image = image;
            this.lastUsage = System.currentTimeMillis();
        }

        /**
         * Refreshes lastUsage on every read, which makes the eviction least recently used rather
         * than oldest inserted.
         */
        public BImage getImage() {
            lastUsage = System.currentTimeMillis();
            return image;
        }

        public long getLastUsage() {
            return lastUsage;
        }

        public String toString() {
            return "CacheEntry{" + new Date(lastUsage) + "}";
        }

    }

    /**
     * Static, so it is set when the class is initialized, before any method here runs, even though
     * it is declared last.
     */
    private static final Logger log = Logger.getLogger(ResourceDB.class);
}
