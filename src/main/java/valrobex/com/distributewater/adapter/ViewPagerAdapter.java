/*
 * Shows one ViewPager page per gate item. Each page is an inflated gate item layout whose text
 * view shows the item's getSluice_mark value. instantiateItem builds a new page through getView,
 * adds it to the container and returns the view itself as the page key. isViewFromObject then only
 * compares identity, and destroyItem removes that same view. The list is held by reference, not
 * copied.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;

public class ViewPagerAdapter extends PagerAdapter {

    private List<CollFirstInfoGetBean.itemList.GateCVo> list;
    private Context context;
    public ViewPagerAdapter(Context context, List<CollFirstInfoGetBean.itemList.GateCVo> mList) {
        this.context=context;
        list=mList;
    }

    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return list==null?0:list.size();
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is passed as null, so every page is inflated fresh and getView's reuse
        // branch is not reached from here.
        View view = getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getView(int position, View convertView, ViewGroup parent) {
        ViewPagerHolder holder=null;
        if (convertView == null) {
            holder=new ViewPagerHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.activity_basics_info_collect_gate_item,null);
            holder.tv_basics_info_collect_gate_holes=(TextView)convertView.findViewById(R.id.tv_basics_info_collect_gate_holes);
            convertView.setTag(holder);
        }else {
            holder=(ViewPagerHolder)convertView.getTag();
        }
        CollFirstInfoGetBean.itemList.GateCVo gate = list.get(position);
        holder.tv_basics_info_collect_gate_holes.setText(""+gate.getSluice_mark());
        return convertView;
    }

    private class ViewPagerHolder {
        private TextView tv_basics_info_collect_gate_holes;
    }

}
