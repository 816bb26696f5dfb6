/*
 * Binds each photo record to one list row that shows the record's time and a single gate-photo
 * section: the section for before the gate, at the gate's height, or after the gate. MyGetView
 * reuses a cached ViewHolder for recycled rows and resets all three sections to hidden. It then
 * fills each section whose image list is non-empty from that list's first entry. Tapping a
 * section's photo passes that one image address to viewPluImg, which opens ViewPagerActivity to
 * show it full screen.
 */
package valrobex.com.distributewater.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.ViewPagerActivity;
import valrobex.com.distributewater.bean.PhotoListGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * The rows are PhotoListGetBean.All_images records, read from the inherited list field, which is
 * not declared in this class.
 */
public class GateAllPhotoListAdapter extends MyBaseAdapter<PhotoListGetBean.All_images> {

    /**
     * This one context inflates rows, is passed to Glide.with for image loads and starts the photo
     * viewer activity, so it must be able to do all three.
     */
    private Context mcontext;
    private int tag;

    /**
     * The same context goes to the base adapter and is also kept here for the inflate, Glide and
     * startActivity calls below.
     */
    public GateAllPhotoListAdapter(Context mcontext) {
        super(mcontext);
        this.mcontext = mcontext;
    }

    /**
     * Called per visible row with a final position, so the click listeners created below can
     * capture it.
     */
    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflating with a null parent discards the layout params of the item layout's root;
            // the list applies its own when it adds the row.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_item_gate_all, null);
            // Looks up every view of all three sections once per inflated row, so recycled rows
            // skip the findViewById calls.
            holder = new ViewHolder();
            holder.ll_gate_up_fragment_gate_all = (LinearLayout) convertView.findViewById(R.id.ll_gate_up_fragment_gate_all);
            holder.ll_gate_up_fragment_gate_high = (LinearLayout) convertView.findViewById(R.id.ll_gate_up_fragment_gate_high);
            holder.ll_gate_up_fragment_gate_down = (LinearLayout) convertView.findViewById(R.id.ll_gate_up_fragment_gate_down);
            holder.tv_some_time_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_some_time_fragment_gate_all);

            holder.tv_name_gate_up_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_name_gate_up_fragment_gate_all);
            holder.tv_phone_gate_up_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_phone_gate_up_fragment_gate_all);
            holder.img_pic_gate_up_fragment_gate_all = (ImageView) convertView.findViewById(R.id.img_pic_gate_up_fragment_gate_all);
            holder.tv_commmit_time_gate_up_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_commmit_time_gate_up_fragment_gate_all);
            holder.tv_phone_gate_up_fragment_gate_all_value = (TextView) convertView.findViewById(R.id.tv_phone_gate_up_fragment_gate_all_value);

            holder.tv_name_gate_high_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_name_gate_high_fragment_gate_all);
            holder.tv_phone_gate_high_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_phone_gate_high_fragment_gate_all);
            holder.img_pic_gate_high_fragment_gate_all = (ImageView) convertView.findViewById(R.id.img_pic_gate_high_fragment_gate_all);
            holder.tv_commmit_time_gate_high_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_commmit_time_gate_high_fragment_gate_all);
            holder.tv_phone_gate_high_fragment_gate_all_value = (TextView) convertView.findViewById(R.id.tv_phone_gate_high_fragment_gate_all_value);


            holder.tv_name_gate_down_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_name_gate_down_fragment_gate_all);
            holder.tv_phone_gate_down_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_phone_gate_down_fragment_gate_all);
            holder.img_pic_gate_down_fragment_gate_all = (ImageView) convertView.findViewById(R.id.img_pic_gate_down_fragment_gate_all);
            holder.tv_commmit_time_gate_down_fragment_gate_all = (TextView) convertView.findViewById(R.id.tv_commmit_time_gate_down_fragment_gate_all);
            holder.tv_phone_gate_down_fragment_gate_all_value = (TextView) convertView.findViewById(R.id.tv_phone_gate_down_fragment_gate_all_value);

            // Stores the holder on the row view so a later call with this view as convertView can
            // fetch it instead of searching again.
            convertView.setTag(holder);
        } else {
            // A recycled row keeps whatever the previous item left in its views; every value below
            // is overwritten, or cleared when the new item has none.
            holder = (ViewHolder) convertView.getTag();
        }
        //闸门隶属时间
        if (!CheckUtil.IsEmpty(list.get(position).getPhoto_time())) {
            holder.tv_some_time_fragment_gate_all.setText(list.get(position).getPhoto_time());
        } else {
            holder.tv_some_time_fragment_gate_all.setText("");
        }
        // All three sections start hidden, so a recycled row whose new item has no images in any
        // list shows only the time line.
        holder.ll_gate_up_fragment_gate_all.setVisibility(View.GONE);
        holder.ll_gate_up_fragment_gate_high.setVisibility(View.GONE);
        holder.ll_gate_up_fragment_gate_down.setVisibility(View.GONE);
        //闸门图片列表
        //是否隶属闸前
        if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images())) {
            // Each of the three blocks hides the other two sections, and they run in the order
            // before, height, after. So when several lists are non-empty, the last one wins: an
            // item with both before and after images shows only the after section.
            holder.ll_gate_up_fragment_gate_all.setVisibility(View.VISIBLE);
            holder.ll_gate_up_fragment_gate_high.setVisibility(View.GONE);
            holder.ll_gate_up_fragment_gate_down.setVisibility(View.GONE);

            //姓名
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getFull_name())) {
                // Only the first entry of the image list is shown; later entries are never read by
                // this adapter.
                holder.tv_name_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_up_fragment_gate_all.setText("");
            }
            //联系电话
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getUser_name())) {
                holder.tv_phone_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_up_fragment_gate_all.setText("");
            }
            //水位
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getValue())) {
                // The value is written into the second phone-named view, the one with the _value
                // suffix, not the user-name view above it.
                holder.tv_phone_gate_up_fragment_gate_all_value.setText(list.get(position).getBefer_gate_images().get(0).getValue());
            } else {
                holder.tv_phone_gate_up_fragment_gate_all_value.setText("");
            }
            //图片
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getImage_addre())) {
                // The stored image address is a path; it is joined to a fixed image-host prefix
                // both for this debug log and for the load below.
                Log.d("info", "str=https://img.example:8087" + list.get(position).getBefer_gate_images().get(0).getImage_addre());
                // The placeholder shows while the image loads, and the new request replaces any
                // load the recycled ImageView still had pending.
                Glide.with(mcontext).load("https://img.example:8087" +
                        list.get(position).getBefer_gate_images().get(0).getImage_addre()).placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_up_fragment_gate_all);
            } else {
                // Loading a null model makes Glide drop the image left over from a recycled row
                // and show the placeholder instead.
                Glide.with(mcontext).load((String) null).placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_up_fragment_gate_all);
            }
            // A new listener is set on every bind and replaces the one from the row's previous
            // item. It reads the list at tap time through the captured position.
            holder.img_pic_gate_up_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list2 = new ArrayList<>();
                    // Unlike the Glide load, the address is handed over as stored, without the
                    // image-host prefix.
                    list2.add(list.get(position).getBefer_gate_images().get(0).getImage_addre());
                    // The viewer gets a one-element list, so the start index is always 0.
                    viewPluImg(list2, 0);
                }
            });
            //普通任务提交时间
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getPhoto_time())) {
                // This is the photo's own time from the image entry, separate from the
                // record-level time shown at the top of the row.
                holder.tv_commmit_time_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_up_fragment_gate_all.setText("");
            }

        }
        //是否隶属闸中
        if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images())) {
            // Same steps as the before-gate block, applied to the gate-height image list and its
            // views.
            holder.ll_gate_up_fragment_gate_high.setVisibility(View.VISIBLE);
            holder.ll_gate_up_fragment_gate_all.setVisibility(View.GONE);
            holder.ll_gate_up_fragment_gate_down.setVisibility(View.GONE);

            //姓名
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getFull_name())) {
                holder.tv_name_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_high_fragment_gate_all.setText("");
            }
            //联系电话
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getUser_name())) {
                holder.tv_phone_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_high_fragment_gate_all.setText("");
            }
            //水位
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getValue())) {
                holder.tv_phone_gate_high_fragment_gate_all_value.setText(list.get(position).getGate_hight_images().get(0).getValue());
            } else {
                holder.tv_phone_gate_high_fragment_gate_all_value.setText("");
            }
            //图片
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getImage_addre())) {
                // Same prefix join as the before-gate image, without the debug log.
                Glide.with(mcontext).load("https://img.example:8087" + list.get(position).getGate_hight_images().get(0).getImage_addre())
                        .placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_high_fragment_gate_all);
            } else {
                Glide.with(mcontext).load((String) null).placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_high_fragment_gate_all);
            }
            // Tapping opens only this section's first image, using its stored, unprefixed address.
            holder.img_pic_gate_high_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list2 = new ArrayList<>();
                    list2.add(list.get(position).getGate_hight_images().get(0).getImage_addre());
                    viewPluImg(list2, 0);
                }
            });

            //普通任务提交时间
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getPhoto_time())) {
                holder.tv_commmit_time_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_high_fragment_gate_all.setText("");
            }


        }
        //是否隶属闸后
        if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images())) {
            // Same steps again for the after-gate image list; it runs last, so it overrides either
            // earlier section.
            holder.ll_gate_up_fragment_gate_down.setVisibility(View.VISIBLE);
            holder.ll_gate_up_fragment_gate_all.setVisibility(View.GONE);
            holder.ll_gate_up_fragment_gate_high.setVisibility(View.GONE);

            //姓名
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getFull_name())) {
                holder.tv_name_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_down_fragment_gate_all.setText("");
            }
            //联系电话
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getUser_name())) {
                holder.tv_phone_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_down_fragment_gate_all.setText("");
            }
            //水位
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getValue())) {
                holder.tv_phone_gate_down_fragment_gate_all_value.setText(list.get(position).getAfter_gate_images().get(0).getValue());
            } else {
                holder.tv_phone_gate_down_fragment_gate_all_value.setText("");
            }
            //图片
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getImage_addre())) {
                // Same prefixed load with placeholder as the other two sections.
                Glide.with(mcontext).load("https://img.example:8087" + list.get(position).getAfter_gate_images().get(0).getImage_addre())
                        .placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_down_fragment_gate_all);
            } else {
                Glide.with(mcontext).load((String) null).placeholder(R.drawable.ic_default_image).into(holder.img_pic_gate_down_fragment_gate_all);
            }
            // The listener again captures position and reads the after-gate list when tapped.
            holder.img_pic_gate_down_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list2 = new ArrayList<>();
                    list2.add(list.get(position).getAfter_gate_images().get(0).getImage_addre());
                    viewPluImg(list2, 0);
                }
            });
            //普通任务提交时间
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getPhoto_time())) {
                holder.tv_commmit_time_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_down_fragment_gate_all.setText("");
            }
        }

        // The returned row is either a new inflation or the recycled view with every field
        // overwritten above.
        return convertView;
    }

    /**
     * Opens ViewPagerActivity with the image list, a tag extra of "1" and the index to show first.
     */
    private void viewPluImg(ArrayList<String> list, int position) {
        Intent intent = new Intent(mcontext, ViewPagerActivity.class);
        // The keys pic_list, tag and position must match the keys the receiving activity reads.
        intent.putStringArrayListExtra("pic_list", list);
        intent.putExtra("tag", "1");
        intent.putExtra("position", position);
        mcontext.startActivity(intent);
    }

    /**
     * Holds one row's looked-up views: the shared time text, three section containers and five
     * views for each section.
     */
    class ViewHolder {
        //闸门隶属时间
        private TextView tv_some_time_fragment_gate_all;

        /**
         * Only one of these three containers is visible after a bind; the code above toggles them.
         */
        private LinearLayout ll_gate_up_fragment_gate_all;
        private LinearLayout ll_gate_up_fragment_gate_high;
        private LinearLayout ll_gate_up_fragment_gate_down;

        private TextView tv_name_gate_up_fragment_gate_all;
        private TextView tv_phone_gate_up_fragment_gate_all;
        private ImageView img_pic_gate_up_fragment_gate_all;
        private TextView tv_commmit_time_gate_up_fragment_gate_all;
        private TextView tv_phone_gate_up_fragment_gate_all_value;

        private TextView tv_name_gate_high_fragment_gate_all;
        private TextView tv_phone_gate_high_fragment_gate_all;
        private ImageView img_pic_gate_high_fragment_gate_all;
        private TextView tv_commmit_time_gate_high_fragment_gate_all;
        private TextView tv_phone_gate_high_fragment_gate_all_value;

        private TextView tv_name_gate_down_fragment_gate_all;
        private TextView tv_phone_gate_down_fragment_gate_all;
        private ImageView img_pic_gate_down_fragment_gate_all;
        private TextView tv_commmit_time_gate_down_fragment_gate_all;
        private TextView tv_phone_gate_down_fragment_gate_all_value;
    }
}
