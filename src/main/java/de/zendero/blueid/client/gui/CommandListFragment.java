/*
 * Shows the commands of one secured object, or of the favorites page, as a list. A click runs the
 * chosen command through the command processor. setSoId and setCommandProcessor must be called
 * first: the id feeds the view tag and the empty text, and clicks need the processor. Items are
 * always read back from the list adapter, because setCommands ignores its argument.
 */
package de.zendero.blueid.client.gui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.logic.CommandProcessor;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandListFragment extends ListFragment implements FragmentLoaded, PartnerFragment {

	/**
	 * Used as the secured object id of the favorites page; both this fragment and
	 * SampleArrayAdapter compare against it.
	 */
	public final static String FAVORITES_ID = "__favorites__";
	
	private static final Logger log = LoggerFactory.getLogger(CommandListFragment.class); 
	private CommandProcessor commandProcessor;

	private String soId;

	public interface ListItemCallback {
		boolean handleItem(View item, Command command);
	}
	
	@Override
	public void setCommands(List<Command> commands) {
		//do nothing yet
	}
	
	public void setSoId(String soId) {
		this.soId = soId;
	}
	
	public void setCommandProcessor(CommandProcessor commandProcessor) {
		this.commandProcessor = commandProcessor;
	}

	public List<Command> getCommands() {
		ListAdapter adapter = getListAdapter();
		List<Command> commands = new ArrayList<Command>();
		// Needs a list adapter to be set; the result holds the adapter's items in adapter order.
		for (int i = 0; i < adapter.getCount(); i++) {
			commands.add((Command) adapter.getItem(i));
		}
		return commands;
	}
	
	
	@Override
	public boolean isLoaded() {
		boolean hasCorrectNumberOfItems = false;
		try {
			FrameLayout frame = (FrameLayout) getView();
			ListView lv = (ListView) frame.findViewById(android.R.id.list);
			// True only when the list has exactly one row view per adapter item, e.g. 3 items and
			// 3 rows.
			hasCorrectNumberOfItems = lv.getChildCount() == getListAdapter().getCount();
		} catch (Exception e) {
			//before view has been inflated, getView() will throw 
			//NullPointerException
		}
		return hasCorrectNumberOfItems;
	}

	public void onListItemClick(ListView l, View v, int index, long id) {
		log.debug("user clicked! index = " + index + ", soId = " + soId);
		
		// The clicked index is used directly as the adapter position.
		Command cmd = (Command) getListAdapter().getItem(index);
		log.info("trying to execute command " + cmd.getName() + " on object " + soId + " from list");
		commandProcessor.executeCommand(cmd, soId);
		 
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		log.debug("onCreateView");
		final View listLayout = inflater.inflate(R.layout.simplelist, container, false);
		
		FrameLayout frame = new FrameLayout(getActivity());
		// Tag has the form "blueid:<tab_list id>:<soId>", so soId must already be set here.
		frame.setTag("blueid:"+R.id.tab_list+":"+soId); 
		
		TextView tv = new TextView(getActivity());
		// id under which the support ListFragment looks up its empty text view
		tv.setId(0x00ff0001);
		tv.setGravity(Gravity.CENTER);
		frame.addView(tv, new FrameLayout.LayoutParams(-1, -1));
		// The empty-text view is added first and the list second; both fill the frame.
		frame.addView(listLayout, new FrameLayout.LayoutParams(-1, -1));
		
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT );
		frame.setLayoutParams(lp);
		
		return frame;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log.debug("view created");
		super.onViewCreated(view, savedInstanceState);
		//set empty text of this tab
		if (FAVORITES_ID.equals(soId)) {
			setEmptyText(getResources().getString(R.string.favorites_noFavorites));
		} else {
			setEmptyText(getResources().getString(R.string.command_noCommands));
		}
	}

	public void iterateFavoriteItems(final ListItemCallback callback) {
		if (getView() != null) {
			List<Command> commands = getCommands();
			FrameLayout frame = (FrameLayout) getView();
			ListView lv = (ListView) frame.findViewById(android.R.id.list);
			int visibleCount = lv.getChildCount();
			int firstVisible = lv.getFirstVisiblePosition();
			for (int i = 0; i < visibleCount; i++) {
				//get the layout of that list item
				ViewGroup row = (ViewGroup) lv.getChildAt(i);
				if (row != null) {
					// Child i is the row for adapter position i + firstVisible, e.g. with
					// firstVisible 4, child 0 is command 4. The loop stops as soon as the callback
					// returns true.
					boolean stop = callback.handleItem(row, commands.get(i + firstVisible));
					if (stop) {
						break;
					}
				}
			}
			
		}
	}

}
