/*
 * Shows one ViewPager page per GateDeployBean.gates entry, each an inflated gate item layout whose
 * text view shows getGate_bh. instantiateItem creates the page view, adds it to the container and
 * returns it as its own key. isViewFromObject checks that key by identity, and destroyItem later
 * removes the same view.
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
import valrobex.com.distributewater.bean.GateDeployBean;

public class ViewPagerGateDeployAdapter extends PagerAdapter{

    private List<GateDeployBean.gates> list;
    private Context context;
    public ViewPagerGateDeployAdapter(Context context, List<GateDeployBean.gates> mList) {
        this.context=context;
        list=mList;
    }

    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return list==null?0:list.size();
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing null as convertView inflates a new view for each page, so pages are never
        // recycled through getView.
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
        GateDeployBean.gates gate = list.get(position);
        // String concatenation turns the getGate_bh value into text; if it is a null reference,
        // the text becomes "null".
        holder.tv_basics_info_collect_gate_holes.setText(""+gate.getGate_bh());
        return convertView;
    }

    private class ViewPagerHolder {
        private TextView tv_basics_info_collect_gate_holes;
    }
}
