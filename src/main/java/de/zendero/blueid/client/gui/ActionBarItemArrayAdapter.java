package de.zendero.blueid.client.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.android.MyArrayAdapter;
import de.zendero.blueid.client.db.SecuredObjectManager;
import de.zendero.blueid.client.logic.IconManager;

/**
 * Action bar spinner adapter. With the favorites page, position 0 is a fixed entry with the star
 * icon and position n shows secured object n-1; without it, position n shows object n.
 */
@EBean
public class ActionBarItemArrayAdapter extends MyArrayAdapter<String> {

	@Bean
	SecuredObjectManager securedObjectManager;
	@Bean
	IconManager iconManager;
	Context context;

	/**
	 * Reads context and securedObjectManager, so both must be set first. The generated subclass
	 * calls this last in init_.
	 */
	void init() {
		init(context, R.layout.actionbar_listitem, R.id.text1, securedObjectManager.getSecuredObjectNames());
	}


	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		View v = super.getDropDownView(position, view, parent);
		ImageView textView = (ImageView) v.findViewById(R.id.icon1);
		// Position 0 is the favorites page when there is one, hence the offset of one in the else branch.
		if (position == 0 && securedObjectManager.isFavoritesAvailable()) {
			Drawable icon = iconManager.getIconById(R.drawable.stern);
			textView.setImageDrawable(icon);
		} else {
			String imageName = securedObjectManager.get(position - (securedObjectManager.isFavoritesAvailable() ? 1 : 0)).getImageIdentifier();
			Drawable icon = iconManager.getIcon(imageName);
			textView.setImageDrawable(icon);
		}
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is never reused.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the layout
		View rowView = inflater.inflate(R.layout.actionbar_item, parent, false);

		// Set the text
		TextView textView = (TextView) rowView.findViewById(R.id.text1);
		// getName takes the raw position, while get below is indexed one lower with favorites.
		textView.setText(securedObjectManager.getName(position));

		// Get the image view
		ImageView iconView = (ImageView) rowView.findViewById(R.id.icon1);

		if (position == 0 && securedObjectManager.isFavoritesAvailable()) {
			Drawable icon = iconManager.getIconById(R.drawable.stern);
			iconView.setImageDrawable(icon);
		} else {
			String imageName = securedObjectManager.get(position - (securedObjectManager.isFavoritesAvailable() ? 1 : 0)).getImageIdentifier();
			Drawable icon = iconManager.getIcon(imageName);
			iconView.setImageDrawable(icon);
		}


		return rowView;
	}
}
