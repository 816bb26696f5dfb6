/*
 * Feeds a ViewPager from a replaceable list of Fragments. setFragments removes the current
 * fragments from the FragmentManager, installs the new list and calls notifyDataSetChanged.
 * Because getItemPosition always returns POSITION_NONE, every page is then rebuilt from the new
 * list.
 */
package valrobex.com.distributewater.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class DirectorFragmentAdapter extends FragmentStatePagerAdapter {

	private FragmentManager fm;

	// fragment集合
	private ArrayList<Fragment> mFragments;

	public DirectorFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> mFragments) {
		super(fm);
		this.mFragments = mFragments;
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * Removal is skipped when the current list is null.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		if (this.mFragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.mFragments) {
				ft.remove(f);
			}
			ft.commit();
			// Runs the removals at once, so the old fragments are gone before notifyDataSetChanged
			// asks for pages from the new list.
			fm.executePendingTransactions();
		}
		this.mFragments = fragments;
		notifyDataSetChanged();
	}

	// 返回POSITION_NONE，使notifyDataSetChanged时重建所有页面
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
