package de.zendero.blueid.client.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter with one fragment per page. Unlike the support library's FragmentPagerAdapter it
 * can be created without a fragment manager, which is set later with setFragmentManager, so a
 * bean with a no-arg constructor can extend it. Pages that leave the pager are detached and
 * reattached by their tag, so getItem is only called for a page not yet in the manager.
 */
public abstract class MyFragmentPagerAdapter extends PagerAdapter {

	private FragmentManager fragmentManager;
	private FragmentTransaction currentTransaction;
	private Fragment currentPrimaryItem;

	/**
	 * Must be called before the adapter is handed to a pager.
	 */
	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Returns the fragment of the given page.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}

		String name = makeFragmentName(container.getId(), position);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, name);
		}
		// Only the primary page shows its menu items.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	/**
	 * Commits the adds and detaches collected since startUpdate and runs them at once, so the
	 * pages have their views before the pager lays them out.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, int position) {
		return "android:switcher:" + viewId + ":" + position;
	}

}
