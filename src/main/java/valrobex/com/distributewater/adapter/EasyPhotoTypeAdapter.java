/*
 * Shows event types as a grid of labels and highlights the one whose index equals location.
 * location starts at 0, so the first type is highlighted until setSeclection moves it.
 * setSeclection only changes the field, so the highlight moves when the grid rebinds its cells.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 提交随手拍时的 分类数据 适配器
 */
public class EasyPhotoTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<EasyPhotoGetBean.EventTypeVO> mList;
    private LayoutInflater inflater;

    private GetEasyPhotoType getEasyPhotoType;

    public interface GetEasyPhotoType {
        void easy_photo_type(int event, int position);
    }

    public EasyPhotoTypeAdapter(Context mContext, List<EasyPhotoGetBean.EventTypeVO> mList, GetEasyPhotoType getEasyPhotoType) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
        this.getEasyPhotoType = getEasyPhotoType;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the EventTypeVO bean.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolader holader;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_easy_photo_type, parent, false);
            holader = new ViewHolader();
            holader.type = convertView.findViewById(R.id.tv_gridview_easy_photo_type);
            convertView.setTag(holader);
        } else {
            holader = (ViewHolader) convertView.getTag();
        }
        // The row at location gets white text on tahe_photo_p; every other row gets black text on
        // take_photo_b. An empty event_name shows no text.
        holader.type.setText("");
        if (position == location) {
            if (!CheckUtil.IsEmpty(mList.get(position).getEvent_name())) {
                holader.type.setText(mList.get(position).getEvent_name());
            }
            holader.type.setTextColor(mContext.getResources().getColor(R.color.white));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.tahe_photo_p);
            holader.type.setBackgroundDrawable(drawable);
        } else {
            if (!CheckUtil.IsEmpty(mList.get(position).getEvent_name())) {
                holader.type.setText(mList.get(position).getEvent_name());
            }
            holader.type.setTextColor(mContext.getResources().getColor(R.color.black));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.take_photo_b);
            holader.type.setBackgroundDrawable(drawable);
        }
        return convertView;
    }

    /**
     * Index of the highlighted cell. A value outside 0 to count-1 leaves no cell highlighted.
     */
    private int location = 0;

    public void setSeclection(int position) {
        // Does not redraw anything by itself. For example, setSeclection(2) followed by
        // notifyDataSetChanged moves the highlight to the third type.
        location = position;
    }

    public class ViewHolader {
        private TextView type;
    }
}
