/*
 * Pager adapter that serves one page per fragment, taken by index from a list the caller supplies.
 */
package valrobex.com.distributewater.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，每页一个Fragment（与TabLayout配合使用，标签文字由调用方设置）
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    // fragment集合
    private List<Fragment> mFragments;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes to it show up in getCount and getItem.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
