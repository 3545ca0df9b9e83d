/*
 * Keeps the user's favorite commands in a database table keyed by secured-object id and command
 * name, and keeps two views in step with it. After injection, init fetches the favorite and
 * command DAOs from the shared database helper. setListFragment must be called before setFavorite
 * can refresh the favorites list. isFavorite answers with a filtered query. setFavorite inserts or
 * deletes a row, then rechecks the check boxes of the matching CommandListFragment and gives the
 * list fragment a new adapter built from getFavoriteCommands, which also drops favorites whose
 * partner or command no longer exists.
 */
package de.zendero.blueid.client.logic;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.DatabaseHelper;
import de.zendero.blueid.client.db.DatabaseOpenHelper;
import de.zendero.blueid.client.db.Favorite;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.gui.CommandListFragment;
import de.zendero.blueid.client.gui.FavoriteBox;
import de.zendero.blueid.client.gui.SampleArrayAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class FavoriteHolder {

	private static final Logger log = LoggerFactory.getLogger(FavoriteHolder.class);

	/**
	 * Both DAOs are null until init runs, and every query method below depends on them.
	 */
	private RuntimeExceptionDao<Command, Long> commandDao;
	private RuntimeExceptionDao<Favorite, Long> favoriteDao;

	@Bean
	DatabaseOpenHelper databaseOpenHelper;

	@Bean
	SecuredObjectManager securedObjectManager;

	/**
	 * Optional view refreshed by setFavorite; while it is null, changes are stored but no list
	 * adapter is replaced.
	 */
	private ListFragment listFragment;

	/**
	 * Runs only after the beans below are injected, because it reads databaseOpenHelper.
	 */
	@AfterInject
	void init() {
		log.debug("get database");
		DatabaseHelper helper = databaseOpenHelper.getHelper();
		favoriteDao = helper.getFavoriteDao();
		commandDao = helper.getCommandDao();
	}

	public void setListFragment(ListFragment listFragment) {
		this.listFragment = listFragment;
	}

	/**
	 * True only when at least one row matches both soid and cmdid. A SQLException is logged and
	 * reported as false, so a failed query looks the same as "not a favorite".
	 */
	public boolean isFavorite(String soId, String cmdId) {
		boolean ret = false;
		try {
			List<Favorite> actualFavorites = favoriteDao.queryBuilder()
					.where().eq("soid", soId).and().eq("cmdid", cmdId).query();
			int size = actualFavorites.size();
			log.debug("query size for " + soId + ":" + cmdId + " = " + size);
			ret = size > 0;
		} catch (SQLException e) {
			log.debug("failed to get favorite status of " + soId + ":" + cmdId, e);
		}
		return ret;
	}

	/**
	 * Acts only on a real state change: set=true on an existing favorite, or set=false on a
	 * missing one, leaves changed false and skips all view work.
	 */
	public void setFavorite(Command command, boolean set) {
		// TODO: use command id instead of partner + cmdName!!!
		String soId = command.getPartner().getId();
		String cmdId = command.getName();
		String label = command.getLabel();

		log.debug("add favorite of partner " + soId + " and command " + cmdId
				+ " for text " + label + "; command is " + command);

		boolean changed = false;

		// XXX: may be optimized by notifying the fragment and refreshing single
		// check box directly, may be necessary when list of favorites becomes
		// longer...
		boolean isFavorite = isFavorite(soId, cmdId);
		// Example: with no favorite and set=true one row is created; a second identical call finds
		// it and does nothing.
		if (set && !isFavorite) {
			favoriteDao.createOrUpdate(new Favorite(command));
			changed = true;
		} else if (!set && isFavorite) {
			try {
				DeleteBuilder<Favorite, Long> deleteBuilder = favoriteDao
						.deleteBuilder();
				deleteBuilder.where().eq("soid", soId).and()
						.eq("cmdid", cmdId);
				favoriteDao.delete(deleteBuilder.prepare());
			} catch (SQLException e) {
				log.error("failed to delete favorite for soId " + soId
						+ " and cmdId " + cmdId, e);
			}
			// changed is set even when the delete threw, so the views are still refreshed and then
			// show whatever the database holds.
			changed = true;
		}

		if (changed && listFragment != null) {
			log.debug("notify data set invalidated");
			// If this secured object's command list is shown, each check box is recomputed from
			// the database rather than flipped, so every visible item matches storage.
			Fragment f = securedObjectManager.getFragment(soId);
			if (f != null && f instanceof CommandListFragment) {
				log.debug("f = " + f);
				CommandListFragment clf = (CommandListFragment) f;
				clf.iterateFavoriteItems(new CommandListFragment.ListItemCallback() {
					@Override
					public boolean handleItem(View item, Command cmd) {
						FavoriteBox favBox = (FavoriteBox) item.findViewById(R.id.fav);
						boolean favStatus = isFavorite(soId, cmd.getName());
						favBox.setChecked(favStatus, false);
						return false;
					}
				});
			} else {
				log.debug("f = " + f);
				if (f != null)
					log.debug("view = " + f.getView());
			}
			// The favorites list is rebuilt by asking the current adapter, cast to
			// SampleArrayAdapter, for a new instance over a fresh query; with no adapter set yet
			// nothing is replaced.
			ListAdapter oldAdapter = listFragment.getListAdapter();
			if (oldAdapter != null) {
				SampleArrayAdapter newAdapter = ((SampleArrayAdapter) oldAdapter)
						.generateNewInstance(getFavoriteCommands());
				listFragment.setListAdapter(newAdapter);
			}
		}
	}

	/**
	 * Also prunes the table: a favorite whose partner id no longer resolves, or whose command name
	 * matches no command of that partner, is deleted. One that matches more than one command is
	 * kept but left out of the result.
	 */
	public List<Command> getFavoriteCommands() {
		List<Command> ret;
		try {
			List<Favorite> favorites = favoriteDao.queryForAll();
			ret = new ArrayList<Command>();
			for (Favorite fav : favorites) {
				Partner partner = securedObjectManager.get(fav.getSoId());
				if (partner == null) {
					log.debug("no matching partner found for id " + fav.getSoId()
							+ ", so delete the favorite");
					favoriteDao.delete(fav);
				} else {
					List<Command> cmds = commandDao.queryBuilder().where()
							.eq("partner", partner).and()
							.eq("name", fav.getCmdId()).query();
					if (cmds.size() == 1) {
						ret.add(cmds.get(0));
						log.debug("added " + cmds.get(0));
					} else if (cmds.size() == 0) {
						log.warn(cmds.size() + " entries found for "
								+ fav.getSoId() + ": deleting it!");
						favoriteDao.delete(fav);
					} else {
						log.error(cmds.size() + " entries found for "
								+ fav.getSoId() + ":" + fav.getCmdId());
					}
				}
			}
			// Sorted by partner name, then by command label; e.g. partner "A" with label "Z" comes
			// before partner "B" with label "A".
			Collections.sort(ret, new Comparator<Command>() {
				@Override
				public int compare(Command c1, Command c2) {
					int ret = c1.getPartner().getName().compareTo(c2.getPartner().getName());
					if (ret == 0) {
						ret = c1.getLabel().compareTo(c2.getLabel());
					}
					return ret;
				}
			});
		} catch (SQLException e) {
			log.error("failed to get favorite commands", e);
			// On failure an immutable empty list is returned, so callers must not add to it.
			ret = Collections.emptyList();
		}
		return ret;
	}

}
