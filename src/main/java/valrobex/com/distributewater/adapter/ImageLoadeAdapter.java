/*
 * Binds each picture entry of the inherited list into a single-image row, reusing inflated rows
 * through a holder stored as the view's tag. Glide fetches the image from a fixed server base URL
 * joined to the entry's memo value, and a default drawable appears when loading fails.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;

public class ImageLoadeAdapter extends MyBaseAdapter<CollFirstInfoGetBean.itemPicList> {
    private Context context;

    public ImageLoadeAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View MyGetView(int position, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookup happen only when no recycled view is given;
        // recycled rows get their holder back from the view tag.
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_image_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image_item = (ImageView) convertView.findViewById(R.id.image_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CollFirstInfoGetBean.itemPicList itemPic = list.get(position);

        // Glide图片加载
        Glide.with(context)
                .load("https://www.irrigation.example:8087" + itemPic.getMemo())
                .apply(RequestOptions.errorOf(R.drawable.ic_default_image))
                .into(viewHolder.image_item);

        return convertView;
    }

    class ViewHolder {
        public ImageView image_item;
    }
}
