/*
 * Grid adapter for picked photo Uris. Each cell loads its Uri through Glide; when there are no
 * photos, a single cell shows the add-camera image instead.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import valrobex.com.distributewater.R;

public class TakePhotoAdapter extends BaseAdapter {

    private Context mContext;
    private List<Uri> mList;
    private LayoutInflater inflater;


    public TakePhotoAdapter(Context context, List<Uri> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The result is the list size when there is at least one photo, otherwise 1. With three
        // photos, count is 4 and 3 is returned. With a null or empty list, count is 1 and the
        // single cell at position 0 shows the add image.
        int count = mList == null ? 1 : mList.size() + 1;
        return count > 1 ? mList.size() : count;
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
        // A new cell is inflated on every call; convertView is not reused.
        View view = inflater.inflate(R.layout.gridview_item_take_photo, parent, false);
        ImageView imgPhoto = view.findViewById(R.id.img_gridview_take_photo);

        // Any position past the end of the list, or a null list, gets the add-camera image.
        if (mList != null && position < mList.size()) {
            Uri uri = mList.get(position);
            Glide.with(mContext).load(uri).into(imgPhoto);
        } else {
            imgPhoto.setImageResource(R.mipmap.add_camera);
        }
        return view;
    }


    /**
     * Decodes Base64 text into a Bitmap. Null or malformed text, or bytes that are not an image,
     * give null after the stack trace is printed.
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
