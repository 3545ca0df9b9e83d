/*
 * Partner page that inflates its own layout and wires three buttons to three named commands, lock,
 * unlock and open. Command lookup and execution on click are done by CustomFragment.
 */
package de.zendero.blueid.client.gui.custom.homematic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zendero.blueid.client.R;
import de.zendero.blueid.client.gui.custom.CustomFragment;

public class HomematicFragment extends CustomFragment {

	public static final String DEMO_MODE_DOMAIN = "zendero-blueid-access-homematic-extra-v1.4";
	/**
	 * The group captures everything after "-v"; for DEMO_MODE_DOMAIN it captures "1.4".
	 */
	public static final String DOMAIN_REGEXP = "zendero-blueid-access-homematic-extra-v(.*)";

	/**
	 * The three values are matched exactly against command names, so a button fires only if a
	 * command with that name was handed to the fragment.
	 */
	public static final String COMMAND_LOCK = "cha1";
	public static final String COMMAND_UNLOCK = "cha2";
	public static final String COMMAND_OPEN = "cha3";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.custom_homematic, container, false);
		addListenerForView(view, R.id.custom_homematic_lock, COMMAND_LOCK);
		addListenerForView(view, R.id.custom_homematic_unlock, COMMAND_UNLOCK);
		addListenerForView(view, R.id.custom_homematic_open, COMMAND_OPEN);
		return view;
	}

}
