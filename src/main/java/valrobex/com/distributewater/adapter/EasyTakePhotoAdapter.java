/*
 * Shows the photos taken so far as grid cells loaded from their Uris by Glide. While fewer than
 * five photos are held, a trailing add-camera cell follows them. Any position past the last photo
 * is drawn as that add cell.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import valrobex.com.distributewater.R;

/**
 * 随手拍 拍照完毕后 的适配器
 *
 */
public class EasyTakePhotoAdapter extends BaseAdapter {
    private Context mContext;
    private List<Uri> mList;
    private LayoutInflater inflater;

    public EasyTakePhotoAdapter(Context mContext, List<Uri> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;

        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // one extra cell for the "add photo" button
        int count = 1;
        if (mList != null) {
            count = mList.size() + 1;
        }
        // Limits the add cell. With 4 photos, 4+1 gives 5 cells. With 5 photos, 5+1 gives 6, which
        // exceeds 5, so only the 5 photo cells are returned and the add cell disappears. A null
        // list gives just the add cell.
        if (count > 5) {
            return mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on each call, so no state carries over from a previous cell.
        View v = inflater.inflate(R.layout.gridview_item_take_photo, parent, false);
        ImageView img = v.findViewById(R.id.img_gridview_take_photo);

        if (mList != null && position < mList.size()) {
            Uri uri = mList.get(position);
            // Both Glide caches are off, so every bind decodes the image from the Uri again.
            // ic_default_image shows while the image loads and when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            Glide.with(mContext).load(uri).apply(options).into(img);
        } else {
            // A position equal to mList.size() is the add-photo cell.
            img.setImageResource(R.mipmap.add_camera);
        }

        return v;
    }

}
