/*
 * Shows a device's photos in four swipeable tabs. The "dev_bh" extra from the launching Intent is
 * passed unchanged to each of the four fragments, each through its own Bundle. Tab titles and
 * fragments sit in two lists matched by index, and a FragmentPagerAdapter reads from both. The
 * title bar text is set in doBusiness.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.fragment.GateAllPhotoListFragment;
import valrobex.com.distributewater.fragment.GateDownPhotoListFragment;
import valrobex.com.distributewater.fragment.GateHighPhotoListFragment;
import valrobex.com.distributewater.fragment.GateUpPhotoListFragment;

public class PhotoListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * mFragment and mlist are parallel: the page at position i is titled mlist.get(i). getCount
     * uses only mFragment, so both lists must stay the same length.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private List<String> mlist = new ArrayList<>();
    private String dev_bh;
    private TitleActivity title_activity_photo;
    @Override
    public int bindLayout() {
        return R.layout.activity_photo;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Null if the extra is absent; it is passed on unchanged.
        dev_bh = getIntent().getStringExtra("dev_bh");
        title_activity_photo = $(R.id.title_activity_photo);
        tabLayout = $(R.id.tablelayout_photo_list);
        viewPager = $(R.id.mViewPager);
        // Called again at 417 after the adapter is set; that second call builds the tabs from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        mlist.add("全部");
        mlist.add("闸前");
        mlist.add("闸高");
        mlist.add("闸后");
        // Each fragment gets a fresh Bundle holding the same dev_bh key and value.
        GateAllPhotoListFragment gateAllPhotoListFragment = new GateAllPhotoListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("dev_bh", dev_bh);
        gateAllPhotoListFragment.setArguments(bundle1);
        mFragment.add(gateAllPhotoListFragment);
        GateUpPhotoListFragment gateUpPhotoListFragment = new GateUpPhotoListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("dev_bh", dev_bh);
        gateUpPhotoListFragment.setArguments(bundle2);
        mFragment.add(gateUpPhotoListFragment);
        GateHighPhotoListFragment gateHighPhotoListFragment = new GateHighPhotoListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("dev_bh", dev_bh);
        gateHighPhotoListFragment.setArguments(bundle3);
        mFragment.add(gateHighPhotoListFragment);
        GateDownPhotoListFragment gateDownPhotoListFragment = new GateDownPhotoListFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("dev_bh", dev_bh);
        gateDownPhotoListFragment.setArguments(bundle4);
        mFragment.add(gateDownPhotoListFragment);
        // The adapter returns the instances built above, so each position always maps to the same
        // fragment object.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }
            @Override
            public int getCount() {
                return mFragment.size();
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return mlist.get(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 3 keeps every page alive once it has been created while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets the title bar text shown above the tabs.
        title_activity_photo.setTitle("查看照片");
    }




}
