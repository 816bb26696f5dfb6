/*
 * Full-screen photo viewer that pages through pic_list from the given start position and shows the
 * current page as index/total in the title bar. The tag decides how pic_list is read and is passed
 * on to the pager adapter.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.TakePhotoViewPagerAdapter;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;

/**
 * 查看大图
 * pic_list：tag "0" 为本地照片 ArrayList<Uri>，tag "1" 为服务器图片路径 ArrayList<String>；position：起始页
 */
public class ViewPagerActivity extends BaseActivity {

    private TitleActivity title_view_pager;
    private ViewPager vp_view_pager;
    private ArrayList<Uri> pic_list;
    private String tag;
    private int position;

    @Override
    public void initParms(Bundle parms) {
        tag = parms.getString("tag");
        position = parms.getInt("position");
        // Server paths arrive as strings and are wrapped with Uri.parse so both sources share one
        // list type; a missing extra gives an empty list.
        if ("1".equals(tag)) {
            //服务器图片路径，交给适配器拼接图片服务器地址
            pic_list = new ArrayList<>();
            ArrayList<String> paths = parms.getStringArrayList("pic_list");
            if (paths != null) {
                for (String path : paths) {
                    pic_list.add(Uri.parse(path));
                }
            }
        } else {
            pic_list = parms.getParcelableArrayList("pic_list");
            if (pic_list == null) {
                pic_list = new ArrayList<>();
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_view_pager;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        title_view_pager = $(R.id.title_view_pager);
        vp_view_pager = $(R.id.vp_view_pager);
        title_view_pager.setRightIsGone();
    }

    @Override
    public void setListener() {
        vp_view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so page i shows as i + 1 of the total.
                title_view_pager.setTitle((i + 1) + "/" + pic_list.size());
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        vp_view_pager.setAdapter(new TakePhotoViewPagerAdapter(this, pic_list, tag));
        // Page 0 is the pager default, so only later in-range positions are applied; with position
        // 2 of 5 photos the title reads 3/5.
        if (position > 0 && position < pic_list.size()) {
            vp_view_pager.setCurrentItem(position);
        }
        title_view_pager.setTitle((vp_view_pager.getCurrentItem() + 1) + "/" + pic_list.size());
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
    }
}
