/*
 * Feeds a RecyclerView grid of taken photos, which Glide loads from path strings, followed by an
 * add-picture tile while fewer than three photos are held. Taps and long taps on any tile go to
 * one host listener, which receives the tapped ImageView rather than a position.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import valrobex.com.distributewater.R;

public class MTakePhotoAdapter extends RecyclerView.Adapter<MTakePhotoAdapter.MyViewHolder> {

    private List<String> mlist;
    private Context mcontext;

    public MTakePhotoAdapter(Context context, List<String> uri_list) {
        this.mlist = uri_list;
        mcontext = context;
    }

    /**
     * Must be assigned before the first tap or long tap, because both handlers call it directly.
     */
    public OnItemClickListeners monItemclick;

    //定义一个内部接口，回调点击与长按：onItemclick()、onItemLongClick()
    public interface OnItemClickListeners {
        void onItemclick(View view);

        void onItemLongClick(View view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item_take_photo, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Listeners are attached once per created holder, not per bind, so they carry no position.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monItemclick.onItemclick(v);
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                monItemclick.onItemLongClick(v);
                // Returning true consumes the long press, so a plain click is not also delivered.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //判断是否是最后一个item，如果是添加按钮
        if (mlist != null && position < mlist.size()) {
            String path = mlist.get(position);
            Glide.with(mcontext).load(path).into(holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.add_picture);
        }
    }

    @Override
    public int getItemCount() {
        // For example, a null list gives 1 (the add tile only), 2 paths give 3, and 3 paths give
        // 4, which exceeds 3 and drops to 3, hiding the add tile.
        int n = 1;
        if (mlist != null)
            //最后一条是否要添加(一个item的添加按钮)
            n = mlist.size() + 1;

        //达到3张后不再显示添加按钮
        if (n > 3) {
            n = mlist.size();
        }
        return n;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_gridview_take_photo);
        }
    }
}
