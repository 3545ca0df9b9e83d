/*
 * Partner page for one demo domain. It inflates its own layout and binds a single button to the
 * command named by COMMAND_COLOR, with lookup and execution done by CustomFragment.
 */
package de.zendero.blueid.client.gui.custom.aroundtheworld;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.gui.custom.CustomFragment;

public class AroundTheWorldFragment extends CustomFragment {

	public static final String DEMO_MODE_DOMAIN = "zendero-blueid-aroundtheworld";
	/**
	 * The pattern is the demo domain itself, so it matches only that exact name.
	 */
	public static final String DOMAIN_REGEXP = DEMO_MODE_DOMAIN;

	/**
	 * Must equal a command's getName() value, since CustomFragment looks commands up by exact
	 * name.
	 */
	public static final String COMMAND_COLOR = "sdip";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_aroundtheworld, container, false);
		addListenerForView(view, R.id.custom_aroundtheworld_color, COMMAND_COLOR);
		return view;
	}

}
