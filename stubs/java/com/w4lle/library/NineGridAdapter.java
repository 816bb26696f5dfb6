// Stand-in for the w4lle NineGridlayout library's NineGridAdapter: supplies the cells of a NineGridlayout.
package com.w4lle.library;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class NineGridAdapter {

    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    /** convertView：该格之前显示的 View，可复用，可能为 null */
    public abstract View getView(int position, View convertView);
}
