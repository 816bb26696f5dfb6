/*
 * Pager base class that builds each page once through getView, keeps it in a cache keyed by
 * position, and reuses it while it is still a child of the pager. onBind runs on every
 * instantiate, so subclasses can refresh a page's content. destroyItem leaves pages in the
 * container, which lets the cached view be found again.
 */
package valrobex.com.distributewater.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class StaticPagerAdapter extends PagerAdapter {

    private final SparseArray<View> mPageViews = new SparseArray<>();


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public abstract View getView(ViewGroup container, int position);

    public void onBind(View view, int position) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page views are remembered by position, so the order they were added in does not matter.
        View view = mPageViews.get(position);
        // A cached view is rebuilt if it was detached or now sits in another container.
        if (view == null || view.getParent() != container) {
            view = getView(container, position);
            container.addView(view);
            mPageViews.put(position, view);
        }
        // Runs for both new and reused pages.
        onBind(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
