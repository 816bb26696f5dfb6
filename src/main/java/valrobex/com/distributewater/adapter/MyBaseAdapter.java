/*
 * Generic base for list adapters: it owns the row data and answers count, item and id from it,
 * while subclasses bind each row in MyGetView.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据列表 list，子类只需实现 MyGetView 绑定每一行。
 *
 * @param <T> 每一行的数据类型
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    // 适配器自己的数据列表，addData 向其中添加数据
    protected List<T> list = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加数据并刷新列表
     *
     * @param data    新数据，为null时不添加
     * @param isClear true 先清空原有数据（刷新）；false 追加在原有数据后面（加载更多）
     */
    public void addData(List<T> data, boolean isClear) {
        // With isClear true and null data the list ends up empty; either way the view is notified
        // once.
        if (isClear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取适配器的数据列表，修改后调用 notifyDataSetChanged 刷新
     */
    public List<T> getData() {
        // Returns the live list, not a copy, so edits change what the adapter shows.
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return MyGetView(position, convertView, parent);
    }

    /**
     * 绑定第 position 行的视图（ViewHolder 复用 convertView）
     */
    public abstract View MyGetView(int position, View convertView, ViewGroup parent);
}
