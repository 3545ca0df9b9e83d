package de.zendero.blueid.client.logic.plugins.wait;

import android.support.v4.app.Fragment;
import android.view.View;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.gui.CommandListFragment;
import de.zendero.blueid.client.gui.FavoriteBox;
import de.zendero.blueid.client.logic.ValueHolder;
import de.zendero.blueid.client.logic.plugins.SecuredObjectManagerAware;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wait plugin, which rotates the favorite symbol of the selected command and the symbol of the partner.
 */
public class AnimateFavoriteSymbolWaitPlugin implements SecuredObjectManagerAware {

	private static final Logger log = LoggerFactory.getLogger(AnimateFavoriteSymbolWaitPlugin.class);
	
	/**
	 * Lower bound in milliseconds on how long the symbols spin, so a fast command still shows a
	 * visible rotation.
	 */
	private static final long MINIMUM_ANIMATION_DURATION = 1600;

	private SecuredObjectManager securedObjectManager;
	private long startTimestamp;
	private Command command;
	
	/**
	 * Start waiting (invisible) by rotating the favorite symbol of the selected command and the symbol of the partner.
	 */
	public void startWaiting() {
		// Read by stopWaiting to measure how long the animation has already run.
		startTimestamp = System.currentTimeMillis();
		
		// Requires startCommandProcessing to have set the command first, since a null command
		// fails at getPartner(). The command can appear both in the favorites list and in its
		// partner's list, so both symbols are animated.
		FavoriteBox favoriteItem = getListItem("__favorites__", command);
		FavoriteBox securedObjectItem = getListItem(command.getPartner().getId(), command);
		
		if(favoriteItem != null) {
			favoriteItem.startAnimation();
		}
		
		if(securedObjectItem != null) {
			securedObjectItem.startAnimation();
		}
	}
	
	/**
	 * Stop waiting (invisible) by stop rotating the favorite symbol of the selected command and the symbol of the partner.
	 */
	public void stopWaiting() {
		
		// Blocks the calling thread for the remainder; for example, stopping after 400 ms sleeps
		// 1200 ms first.
		long diff = System.currentTimeMillis() - startTimestamp;
		
		if(diff < MINIMUM_ANIMATION_DURATION) {
			try {
				Thread.sleep(MINIMUM_ANIMATION_DURATION - diff);
			} catch (InterruptedException e) {
				// On interruption the wait is cut short and the animations stop at once, and the
				// thread's interrupted status stays cleared.
				log.error("failed to sleep", e);
			}
		}
		
		// Views are looked up again rather than reused from startWaiting, so whichever item shows
		// the command now is stopped, and a missing item is skipped.
		FavoriteBox favoriteItem = getListItem("__favorites__", command);
		FavoriteBox securedObjectItem = getListItem(command.getPartner().getId(), command);
		
		if(favoriteItem != null) {
			favoriteItem.stopAnimation();
		}
		
		if(securedObjectItem != null) {
			securedObjectItem.stopAnimation();
		}
	}
	
	/**
	 * Save the selected command for later use at start and stop waiting.
	 * @param command the command which will be executed after the starting.
	 */
	public void startCommandProcessing(Command command) {
		this.command = command;
	}

	/**
	 * Find the {@link FavoriteBox}, which belongs to the selected command.  
	 * @param soId the id of the partner
	 * @param command the selected command
	 * @return the {@link FavoriteBox} which belongs to the command
	 */
	private FavoriteBox getListItem(String soId, final Command command) {
		
		// Returns null when no fragment is registered for the id, the fragment is not a
		// CommandListFragment, or no item's command equals the given one.
		Fragment fragment = securedObjectManager.getFragment(soId);
		
		final ValueHolder<FavoriteBox> valueHolder = new ValueHolder<FavoriteBox>();
		
		if(fragment != null && fragment instanceof CommandListFragment) {
			CommandListFragment commandListFragment = (CommandListFragment) fragment;
			commandListFragment.iterateFavoriteItems(new CommandListFragment.ListItemCallback() {
				@Override
				public boolean handleItem(View listViewItem, Command associatedCommand) {
					if(associatedCommand.equals(command)) {
						FavoriteBox favoriteBox = (FavoriteBox) listViewItem.findViewById(de.zendero.blueid.client.R.id.fav);
						valueHolder.setValue(favoriteBox);
						return true;
					}
					
					return false;
				}
			});
		}
		
		return valueHolder.getValue();
	}
	
	@Override
	public void setSecuredObjectManager(SecuredObjectManager manager) {
		this.securedObjectManager = manager;
	}
}
