/*
 * Builds one row per command. In normal mode it shows the command icon; in favorites mode it shows
 * the command and partner icons plus the partner name. Every row gets a favorite checkbox that
 * updates the favorite holder and shows a toast. The checkbox animates while the command is being
 * executed.
 */
package de.zendero.blueid.client.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.db.Command;
import de.zendero.blueid.client.db.Partner;
import de.zendero.blueid.client.logic.CommandProcessor;
import de.zendero.blueid.client.logic.FavoriteHolder;
import de.zendero.blueid.client.logic.IconManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SampleArrayAdapter extends ArrayAdapter {
	private final static Logger log = LoggerFactory.getLogger(SampleArrayAdapter.class);
	private Context context;
	private List<Command> commands;
	private IconManager iconManager;
	private CommandProcessor commandProcessor;
	private FavoriteHolder favoriteHolder;
	private String soId;
	private Toast favoriteToast;

	public SampleArrayAdapter(Context context, String soId, List<Command> commands, FavoriteHolder favoriteHolder,
			IconManager iconManager, CommandProcessor commandProcessor, Toast favoriteToast) {
		super(context, R.layout.simplelist, R.layout.row, commands.toArray());
		this.context = context;
		this.commands = commands;
		this.soId = soId;
		this.favoriteHolder = favoriteHolder;
		this.iconManager = iconManager;
		this.commandProcessor = commandProcessor;
		this.favoriteToast = favoriteToast;
	}

	/**
	 * generates a new instance of this object with the specified list of commands
	 */
	public SampleArrayAdapter generateNewInstance(List<Command> commands) {
		// Reuses every collaborator of this adapter, so only the command list differs.
		SampleArrayAdapter adapter = new SampleArrayAdapter(context, soId, commands, favoriteHolder, iconManager,
				commandProcessor, favoriteToast);
		return adapter;
	}

	private void setCommonSettings(View rowView, final Command command) {
		final String partnerId = command.getPartner().getId();
		final String commandId = command.getName();
		final TextView commandView = (TextView) rowView.findViewById(R.id.text1);
		commandView.setText(command.getLabel());

		final FavoriteBox fav = (FavoriteBox) rowView.findViewById(R.id.fav);
		// The row is freshly inflated by getView, so no listener is stored yet and setting the
		// initial state changes no favorite and shows no toast.
		fav.setChecked(favoriteHolder.isFavorite(partnerId, commandId));
		fav.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				log.debug("set favorite for partner " + partnerId + " and command " + commandId + ", checked = "
						+ isChecked);
				favoriteHolder.setFavorite(command, isChecked);
				showToast(command, isChecked);
			}
		});

		// Restores the running animation on rows built while the command executes.
		if (commandProcessor.getCommandExecutionManager().isCommandCurrentlyExecuted(command)) {
			fav.startAnimation();
		}
	}

	private void showToast(Command cmd, boolean fromFavoriteToNot) {
		// True shows the "added" text, false the "removed" text, each filled with the command
		// label.
		if (fromFavoriteToNot) {
			favoriteToast.setText(getContext().getResources().getString(R.string.favorites_favoriteAdded, cmd.getLabel()));
		} else {
			favoriteToast.setText(getContext().getResources().getString(R.string.favorites_favoriteRemoved, cmd.getLabel()));
		}
		favoriteToast.show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		log.debug("tab " + soId + ": create view for position " + position);
		final Command command = commands.get(position);
		Partner securedObject = command.getPartner();
		View rowView;

		if (CommandListFragment.FAVORITES_ID.equals(soId)) {
			rowView = inflater.inflate(R.layout.row_favorites, parent, false);
			Drawable commandIcon = iconManager.getIcon(commands.get(position).getImageIdentifier());
			Drawable partnerIcon = iconManager.getIcon(securedObject.getImageIdentifier());
			ImageView image = (ImageView) rowView.findViewById(R.id.icon1);
			ImageView image2 = (ImageView) rowView.findViewById(R.id.icon2);
			TextView soNameView = (TextView) rowView.findViewById(R.id.text2);

			soNameView.setText(securedObject.getName());

			// Equal icons are shown once. If the command icon is null, the else branch clears the
			// first image and shows the partner icon in the second.
			if (commandIcon != null && commandIcon.equals(partnerIcon)) {
				image.setImageDrawable(partnerIcon);
				image.setVisibility(View.VISIBLE);
			} else {
				image.setImageDrawable(commandIcon);
				image.setVisibility(View.VISIBLE);
				image2.setImageDrawable(partnerIcon);
				image2.setVisibility(View.VISIBLE);
			}
		} else {
			rowView = inflater.inflate(R.layout.row, parent, false);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.icon1);
			imageView.setImageDrawable(iconManager.getIcon(command.getImageIdentifier()));
		}

		setCommonSettings(rowView, command);


		return rowView;
	}


}
