package de.zendero.blueid.client.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter over a list that shows each item's text in a text view of a row layout, like the
 * platform's ArrayAdapter. It is created without arguments and set up later with init, so a bean
 * with a no-arg constructor can extend it. The list is not copied: changes to it show on the next
 * redraw.
 */
public class MyArrayAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private int resource;
	private int textViewResourceId;
	private List<T> objects;

	/**
	 * @param context context to inflate the rows with
	 * @param resource layout of one row, used for the view and the drop down view
	 * @param textViewResourceId id of the text view in that layout that shows the item
	 * @param objects the items
	 */
	public void init(Context context, int resource, int textViewResourceId, List<T> objects) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	/**
	 * Reuses convertView when given, else inflates a new row, and sets the item's text.
	 */
	private View createViewFromResource(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		TextView text = (TextView) view.findViewById(textViewResourceId);
		T item = getItem(position);
		text.setText(item instanceof CharSequence ? (CharSequence) item : String.valueOf(item));
		return view;
	}

}
