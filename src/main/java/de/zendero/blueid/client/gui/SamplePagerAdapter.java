/*
 * Turns the secured objects known to securedObjectManager into pager pages and tells registered
 * listeners when a loaded command list becomes the visible page. When favorites are available,
 * page 0 shows favoriteHolder's commands and every later page shifts the partner index down by
 * one. getItem builds each page's fragment, hands it commands, id and processor, and registers it
 * with securedObjectManager. init() must run after activity is set, because it takes the fragment
 * manager and builds the shared toast from it.
 */
package de.zendero.blueid.client.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.android.MyFragmentPagerAdapter;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.logic.CommandProcessor;
import de.zendero.blueid.client.logic.FavoriteHolder;
import de.zendero.blueid.client.logic.IconManager;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class SamplePagerAdapter extends MyFragmentPagerAdapter {

	private static final Logger log = LoggerFactory
			.getLogger(SamplePagerAdapter.class);

	/**
	 * Copy-on-write set: adding a listener twice keeps one entry, and listeners may add or remove
	 * themselves while pageLoaded is being delivered without disturbing that loop.
	 */
	private Set<PageLoadedListener> listeners = new CopyOnWriteArraySet<PageLoadedListener>();

	@Bean
	IconManager iconManager;

	@Bean
	CommandProcessor commandProcessor;

	@Bean
	SecuredObjectManager securedObjectManager;

	@Bean
	FavoriteHolder favoriteHolder;

	private Toast favoriteToast;

	/**
	 * Must be assigned before init() is called, because init dereferences it to get the support
	 * fragment manager and to create the toast.
	 */
	FragmentActivity activity;

	public void init() {
		this.setFragmentManager(activity.getSupportFragmentManager());
		// One toast is created here and passed to every SampleArrayAdapter that getItem builds, so
		// all list pages share it.
		favoriteToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
	}

	public void addListener(PageLoadedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PageLoadedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Index p is a partner index, not a page position; an index at or past the end yields an
	 * immutable empty list instead of throwing.
	 */
	private List<Command> extractCommandsFromPartner(int p) {
		List<Partner> secObj = securedObjectManager.getSecuredObjects();
		Partner partner;
		if (secObj.size() <= p) {
			log.debug("p higher than number of secured objects!");
			return Collections.emptyList();
		} else {
			partner = secObj.get(p);
			log.debug("partner is " + partner);
			return securedObjectManager
					.getValidCommandsForSecuredObject(partner);
		}
	}

	private List<Command> getCommandsForSecuredObjectAtPosition(int position) {
		log.debug("for position " + position);
		List<Command> commands;
		// Maps a page position to its commands: with favorites, position 0 is the favorites list
		// and position 3 reads partner 2; without favorites, position 3 reads partner 3.
		if (position == 0 && securedObjectManager.isFavoritesAvailable()) {
			commands = favoriteHolder.getFavoriteCommands();
		} else if (securedObjectManager.isFavoritesAvailable()) {
			commands = extractCommandsFromPartner(position - 1);
		} else {
			commands = extractCommandsFromPartner(position);
		}
		return commands;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		log.debug("set primary item in " + container + " to " + object
				+ " for position " + position);
		// The cast to FragmentLoaded sits outside the try, so only the tag parsing below is
		// guarded; fragments that report not loaded are only logged.
		if (object != null && ((FragmentLoaded) object).isLoaded()) {
			Fragment mCurrentFragment = (Fragment) object;
			if (mCurrentFragment instanceof CommandListFragment) {
				FrameLayout view = (FrameLayout) mCurrentFragment.getView();
				try {
					// The first child's tag is expected to read "blueid:" + tab_list id + ":" +
					// soId; for a tag ending in ":abc", soId becomes "abc". A missing view or
					// child throws, is logged below, and no listener is notified.
					Object tag = view.getChildAt(0).getTag();
					if (tag instanceof String) {
						String sTag = (String) tag;
						if (sTag.startsWith("blueid:" + R.id.tab_list + ":")) {
							int i = sTag.lastIndexOf(":");
							String soId = sTag.substring(i + 1);
							// The id is turned back into a position by securedObjectManager, and
							// that value, not the pager's position, is what listeners receive.
							int pos = securedObjectManager
									.getPositionOfSecuredObjectWithId(soId);
							for (PageLoadedListener listener : listeners) {
								listener.pageLoaded(pos);
							}
						}
					}
				} catch (Exception e) {
					log.error("ohoh!", e);
				}
			}
		} else {
			log.debug("fragment not loaded yet");
		}
	}

	@Override
	public Fragment getItem(int position) {
		log.debug("get item " + position);

		// With no secured objects, page 0 is a placeholder fragment and no commands are fetched.
		if (securedObjectManager.getSecuredObjects().size() == 0
				&& position == 0) {
			return new NoTicketsFragment();
		}

		String id;
		Partner partner = null;
		// The favorites page uses a fixed id and leaves partner null; that null partner is what
		// generateFragmentForPartner receives for it.
		if (position == 0 && securedObjectManager.isFavoritesAvailable()) {
			id = "__favorites__";
		} else {
			if (securedObjectManager.isFavoritesAvailable()) {
				partner = securedObjectManager.get(position - 1);
			} else {
				partner = securedObjectManager.get(position);
			}
			id = partner.getId();
		}
		log.debug("id = " + id);
		// get commands
		List<Command> commands = this
				.getCommandsForSecuredObjectAtPosition(position);
		// here we generate the fragment and init it
		PartnerFragment frag = securedObjectManager
				.generateFragmentForPartner(partner);
		frag.setSoId(id);
		frag.setCommandProcessor(commandProcessor);
		frag.setCommands(commands);
		// The fragment is stored under the same id it was given, so favorites and each partner
		// keep one entry keyed by id.
		securedObjectManager.putFragment(id, (Fragment) frag);

		// those special fragments needs some more magic!
		if (frag instanceof ListFragment) {
			String[] values = new String[commands.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = commands.get(i).getLabel();
			}
			SampleArrayAdapter adapter = new SampleArrayAdapter(activity, id,
					commands, favoriteHolder, iconManager, commandProcessor,
					favoriteToast);
			((ListFragment) frag).setListAdapter(adapter);

			// Whatever list fragment sits at position 0 is handed to favoriteHolder, so it can
			// reach that page later.
			if (position == 0) {
				favoriteHolder.setListFragment((ListFragment) frag);
			}
		}

		log.debug("created item " + position);
		return (Fragment) frag;
	}

	@Override
	public int getCount() {
		// The page count and titles both come from the secured-object name list, so getPageTitle
		// shares its index range with getCount.
		return securedObjectManager.getSecuredObjectNames().size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (securedObjectManager.getSecuredObjectNames().get(position))
				.toUpperCase();
	}

}
