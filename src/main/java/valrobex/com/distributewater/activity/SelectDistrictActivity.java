/*
 * Drives a step-by-step region picker. Tabs over a ViewPager start with a single province page,
 * and each level's callback stores the picked name and region code. It passes that code as the
 * "region_bh" argument to the next level's fragment, adding that fragment to the pager on first
 * use. The adapter reads the fragment list and the title list by position as shared state. A
 * county pick, or a press of the confirm button, returns result code 2 with the latest code as a
 * string and the joined names, then finishes.
 */
package valrobex.com.distributewater.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.DirectorFragmentAdapter;
import valrobex.com.distributewater.fragment.ManagementCityFragment;
import valrobex.com.distributewater.fragment.ManagementCountyFragment;
import valrobex.com.distributewater.fragment.ManagementDistrictFragment;
import valrobex.com.distributewater.fragment.ManagementProvinceFragment;
import valrobex.com.distributewater.util.CheckUtil;

public class SelectDistrictActivity extends FragmentActivity implements View.OnClickListener, ManagementProvinceFragment.ProvinceCallBack, ManagementCityFragment.ProvinceCallBack2, ManagementDistrictFragment.ProvinceCallBack3, ManagementCountyFragment.ProvinceCallBack4 {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Tab titles read by page index; each pick writes the picked name into its own slot and the
     * placeholder into the next.
     */
    private ArrayList<String> listTitles;
    private TextView tv_sure_activity_select_district;
    private DirectorFragmentAdapter adapter;
    /**
     * Pages in selection order: province first, then city, district and county as each level's
     * first pick adds them; the adapter's page count is this list's size, so extra titles are
     * never shown.
     */
    private ArrayList<Fragment> fragments;
    private ImageView img_erroe_activity_select_district;
    /**
     * Built only when confirm is pressed, by concatenating the non-empty level names from province
     * downward.
     */
    private String mregin_name;
    private ManagementProvinceFragment provinceFragment;
    private ManagementCityFragment cityFragment;
    private ManagementDistrictFragment districtFragment;
    private ManagementCountyFragment countyFragment;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String countyName;
    /**
     * Region code of the deepest level picked so far; each callback overwrites it, so both result
     * paths send the last pick's code.
     */
    private int mregion_bh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowsTintColor();//动态设置状态栏颜色

        initView();
    }

    private void initView() {

        setContentView(R.layout.activity_select_district);

        img_erroe_activity_select_district = (ImageView) findViewById(R.id.img_erroe_activity_select_district);
        tv_sure_activity_select_district = (TextView) findViewById(R.id.tv_sure_activity_select_district);
        img_erroe_activity_select_district.setOnClickListener(this);
        tv_sure_activity_select_district.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.list_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tablelayout_direct_list);

        listTitles = new ArrayList<>();
        fragments = new ArrayList<>();

        // Only the province page exists at start; the callbacks add the lower levels.
        provinceFragment = new ManagementProvinceFragment();

        listTitles.add("请选择");
        listTitles.add("省");
        listTitles.add("市");
        listTitles.add("区");
        listTitles.add("县");

        fragments.add(provinceFragment);

        // The overrides read the activity's own lists at call time, so changing fragments or
        // listTitles and then calling notifyDataSetChanged is enough to refresh pages and tab
        // labels.
        adapter = new DirectorFragmentAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public Fragment getItem(int position) {
                return SelectDistrictActivity.this.fragments.get(position);
            }

            @Override
            public int getCount() {
                return SelectDistrictActivity.this.fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return SelectDistrictActivity.this.listTitles.get(position);
            }
        };

        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);

        // Binding the tabs to the pager takes tab labels from getPageTitle; the next call sets
        // them from the same adapter again.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);

        // The listener only logs; moving between levels by tapping tabs or swiping changes no
        // selection state.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("info", "infos=");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.d("info", "infos=");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d("info", "infos=");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_erroe_activity_select_district://退出
                finish();
                break;
            case R.id.tv_sure_activity_select_district://确认添加

                Intent intent = new Intent();
                // Sent as a string built from the int code of the deepest level picked.
                intent.putExtra("region_bh", "" + mregion_bh);
                // Names are joined with no separator, deepest last; for example picking province A
                // and then city B gives "AB". A lower name set to null by a re-pick at a higher
                // level is skipped.
                if (!CheckUtil.IsEmpty(provinceName)){
                    mregin_name=provinceName;
                }
                if (!CheckUtil.IsEmpty(cityName)){
                    mregin_name=mregin_name+cityName;
                }
                if (!CheckUtil.IsEmpty(districtName)){
                    mregin_name=mregin_name+districtName;
                }
                if (!CheckUtil.IsEmpty(countyName)){
                    mregin_name=mregin_name+countyName;
                }

                Log.d("info", "mregin_name=" + mregin_name);
                intent.putExtra("regin_name", mregin_name);
                // Uses the same result code as provinceCallBack4, so the caller receives one code
                // for both ways of finishing.
                setResult(2, intent);
                finish();
                break;
        }

    }

    @Override
    public void provinceCallBack(int region_bh, String name) {
        // Appending and then overwriting slots 0 and 1 puts the picked name on the first tab and
        // the placeholder on the second; the list grows by one on each call, but only as many
        // titles as there are fragments are displayed.
        listTitles.add("请选择");
        listTitles.set(0, name);
        listTitles.set(1, "请选择");
        Log.d("info", "listfragments=" + fragments);
        // The first province pick creates the city page and appends it. A later pick reuses that
        // fragment with new arguments and clears the city and district names, so an older lower
        // choice is not joined into the result.
        if (CheckUtil.IsEmpty(cityFragment)) {
            cityFragment = new ManagementCityFragment();
            provinceName = name;
            mregion_bh = region_bh;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh);
            cityFragment.setArguments(bundle);
            fragments.add(cityFragment);
        } else {
            provinceName = name;
            cityName = null;
            districtName = null;
            mregion_bh = region_bh;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh);
            cityFragment.setArguments(bundle);
        }
        // Notifying first registers the new page count before the pager moves to the next page.
        adapter.notifyDataSetChanged();

        mViewPager.setCurrentItem(1);
        // Confirm becomes visible only once a province is chosen, so confirming always has at
        // least provinceName and a region code.
        tv_sure_activity_select_district.setVisibility(View.VISIBLE);
    }

    @Override
    public void provinceCallBack2(int region_bh2, String name2) {
        Log.d("info", "name");
        listTitles.add("请选择");
        listTitles.set(1, name2);
        listTitles.set(2, "请选择");
        // Same pattern one level down: the district page is created once, and a new city pick
        // resets only districtName.
        if (CheckUtil.IsEmpty(districtFragment)) {
            districtFragment = new ManagementDistrictFragment();
            cityName = name2;
            mregion_bh = region_bh2;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh2);
            districtFragment.setArguments(bundle);
            fragments.add(districtFragment);
        } else {
            cityName = name2;
            districtName = null;
            mregion_bh = region_bh2;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh2);
            districtFragment.setArguments(bundle);
        }
        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void provinceCallBack3(int region_bh3, String name3) {
        Log.d("info", "name");
        listTitles.add("请选择");
        listTitles.set(2, name3);
        listTitles.set(3, "请选择");
        // Creates the county page once or gives it the new district's code; nothing below is reset
        // because county is the last level.
        if (CheckUtil.IsEmpty(countyFragment)) {
            countyFragment = new ManagementCountyFragment();
            districtName = name3;
            mregion_bh = region_bh3;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh3);
            countyFragment.setArguments(bundle);
            fragments.add(countyFragment);
        } else {
            districtName = name3;
            mregion_bh = region_bh3;
            Bundle bundle = new Bundle();
            bundle.putInt("region_bh", region_bh3);
            countyFragment.setArguments(bundle);
        }
        adapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(3);
    }

    @Override
    public void provinceCallBack4(int region_bh4, String name4) {
        Log.d("info", "name");
        listTitles.add("请选择");
        listTitles.set(3, name4);
        // A county pick ends the selection at once, without the confirm button, and returns the
        // code and all four names joined in order.
        mregion_bh = region_bh4;
        countyName = name4;

        Intent intent = new Intent();
        intent.putExtra("region_bh", "" + mregion_bh);
        intent.putExtra("regin_name", provinceName+cityName+districtName+countyName);
        setResult(2, intent);
        finish();
    }

    //顶部
    public void setWindowsTintColor() {
        // Status bar colour can only be set from API 21; the flag makes the window draw the bar
        // background so setStatusBarColor takes effect, and older versions keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.backgroundcolor));
        }
    }
}
