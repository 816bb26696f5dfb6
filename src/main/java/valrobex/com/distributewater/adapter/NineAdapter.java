/*
 * Nine-grid adapter that turns each relative image path into a full URL under UrlUtil.baseUrl and
 * loads it with Glide into a center-cropped ImageView.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w4lle.library.NineGridAdapter;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.util.UrlUtil;

/**
 * 九宫格图片适配器（随手拍列表）：每格一张图片。
 * 图片地址是服务器返回的相对路径，加上 UrlUtil.baseUrl 后用Glide加载。
 */
public class NineAdapter extends NineGridAdapter {

    public NineAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView) {
        ImageView imageView;
        // A recycled view is reused only when it is already an ImageView; otherwise a new one is
        // made with center crop.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = (String) list.get(position);
        // For example, path uploads/a.jpg loads baseUrl followed by uploads/a.jpg; the same
        // default image shows while loading and on failure.
        Glide.with(context).load(UrlUtil.baseUrl + path)
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image)
                .into(imageView);
        return imageView;
    }
}
