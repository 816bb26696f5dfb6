/*
 * Pager adapter that shows each list entry as a zoomable PhotoView, loaded through Glide with a
 * default placeholder. The tag given at construction picks the source: "1" treats each entry as a
 * path on a fixed image server, and any other tag loads the Uri directly. Pages are created fresh
 * on every instantiate and removed on destroy, so no page view is cached.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrobex.com.distributewater.R;

public class TakePhotoViewPagerAdapter extends PagerAdapter {

    private ArrayList<Uri> mlist;
    private Context context;
    /**
     * Compared with "1" on every instantiate; a null tag takes the direct-Uri branch.
     */
    private String tag;


    public TakePhotoViewPagerAdapter(Context context, ArrayList<Uri> mlist, String tag) {
        this.mlist = mlist;
        this.context = context;
        this.tag = tag;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        // Turns on the PhotoView's zoom gestures.
        photoView.enable();

        if ("1".equals(tag)){
            // String concatenation uses the Uri's toString, so the entry's text is appended
            // unchanged to the base address.
            String fullUrl = "https://photos.example:8087" + mlist.get(position);

            Glide.with(context)
                    .load(fullUrl)
                    .placeholder(R.drawable.ic_default_image)
                    .into(photoView);

        }else {
            Glide.with(context)
                    .load(mlist.get(position))
                    .placeholder(R.drawable.ic_default_image)
                    .into(photoView);

        }


        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the page matches instantiateItem, which adds a new view each time.
        container.removeView((View) object);
    }


    /**
     * Base64 text becomes a Bitmap; any failure prints the stack trace and returns null.
     */
    public Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
