package de.zendero.blueid.client.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zendero.blueid.client.R;

/**
 * The only page while no secured object is known: a greeting and a hint how to get tickets.
 */
public class NoTicketsFragment extends Fragment implements FragmentLoaded {

	/**
	 * Shows fixed texts only, so it is ready as soon as it exists.
	 */
	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		TextView greeting = new TextView(getActivity());
		greeting.setGravity(Gravity.CENTER);
		greeting.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
		greeting.setText(R.string.noTickets_greeting);
		layout.addView(greeting);

		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.noTickets_text);
		layout.addView(text);

		return layout;
	}

}
