/*
 * Resolves icon identifiers to drawables. It looks first in an in-memory cache, then in the
 * database resource table, where icons are raw image bytes, and finally among the app's own
 * drawable resources by name. The single instance shares one cache across callers. context and
 * resourceDao must both be set before getIcon is used. Lookups that find nothing are not cached,
 * so they repeat on every call.
 */
package de.zendero.blueid.client.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.ResourceItem;
import de.zendero.core.util.string.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean(scope = Scope.Singleton)
public class IconManager {

	private static final Logger log = LoggerFactory.getLogger(IconManager.class);

	/**
	 * Entries are never removed, so once an identifier is cached, later changes to its database
	 * row are not seen by this instance.
	 */
	private Map<String, Drawable> iconCache = new ConcurrentHashMap<String, Drawable>();

	Context context;
	
	private RuntimeExceptionDao<ResourceItem, String> resourceDao;

	@Bean
	DatabaseOpenHelper databaseOpenHelper;

	@AfterInject
	void init() {
		DatabaseHelper helper = databaseOpenHelper.getHelper();
		resourceDao = helper.getResourceDao();
	}

	/**
	 * Looks up an Android resource id directly, bypassing both the cache and the database.
	 */
	public Drawable getIconById(int identifier) {
		return context.getResources().getDrawable(identifier);
	}

	/**
	 * Returns null for a null or empty identifier, when nothing is found, or when any exception is
	 * thrown during the lookup.
	 */
	public Drawable getIcon(String identifier) {
		try {
			Drawable ret = null;
			if (!StringUtils.isEmpty(identifier)) {
				if (iconCache.containsKey(identifier)) {
					ret = iconCache.get(identifier);
				} else {
					ResourceItem item = resourceDao.queryForId(identifier);
					Resources resources = context.getResources();
					if (item != null) {
						// The stored bytes are decoded straight into a bitmap; the cache then
						// serves this drawable for later calls.
						BitmapDrawable d = new BitmapDrawable(resources,
								new ByteArrayInputStream(item.getData()));
						ret = d;
						iconCache.put(identifier, ret);
					} else {
						log.debug("no item found, trying to get application resource with that name");
						// no item found, get default resource
						try {
							// getIdentifier returns 0 when no drawable of that name exists in the
							// app package, which the check below relies on.
							int id = resources.getIdentifier(identifier,
									"drawable", context.getPackageName());
							if (id != 0) {
								log.debug("found resource, id = " + id);
								ret = resources.getDrawable(id);
								iconCache.put(identifier, ret);
							} else {
								log.debug("no matching resource found");
							}
						} catch (Resources.NotFoundException e) {
							log.debug("cannot determine drawable resource "
									+ identifier);
						}

					}
				}
				if (ret != null) {
					return ret;
				}
			}
		} catch (Exception e) {
			log.error("failed to get resource with identifier " + identifier, e);
		}
		log.info("no resource found for " + identifier);
		return null;
	}

}
