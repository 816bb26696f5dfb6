/*
 * Renders one row per record with up to three photo sections, fed by getBefer_gate_images,
 * getGate_hight_images and getAfter_gate_images. Each section shows only the first image in its
 * list, with the collector's full name, user name, photo and time. A section hides itself when
 * CheckUtil reports its list empty. Photos load through Glide from a fixed host prefix joined to
 * the stored address. Tapping a photo passes the bare address to viewPluImg, which opens
 * ViewPagerActivity.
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
 * 闸门启闭图片详细
 */

public class GateUpPhotoListAdapter extends MyBaseAdapter<PhotoListGetBean.All_images> {
    /**
     * Context used for inflation, for every Glide request and for starting the viewer activity.
     */
    private Context mcontext;
    private int tag;
    public GateUpPhotoListAdapter(Context context,int tag) {
        super(context);
        this.mcontext=context;
        this.tag=tag;
    }

    @Override
    public View MyGetView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // All fifteen views, three section containers and four views per section, are looked up
        // once per inflated row and cached in the tag.
        if (view==null){
            view= LayoutInflater.from(mcontext).inflate(R.layout.fragment_item_gate_up,null);
            holder=new ViewHolder();
            holder.ll_gate_up_fragment_gate_up=view.findViewById(R.id.ll_gate_up_fragment_gate_all2);
            holder.ll_gate_up_fragment_gate_high=view.findViewById(R.id.ll_gate_up_fragment_gate_high2);
            holder.ll_gate_up_fragment_gate_down=view.findViewById(R.id.ll_gate_up_fragment_gate_down2);
            holder.tv_name_gate_up_fragment_gate_all=view.findViewById(R.id.tv_name_gate_up_fragment_gate_all2);
            holder.tv_phone_gate_up_fragment_gate_all=view.findViewById(R.id.tv_phone_gate_up_fragment_gate_all2);
            holder.img_pic_gate_up_fragment_gate_all=view.findViewById(R.id.img_pic_gate_up_fragment_gate_all2);
            holder.tv_commmit_time_gate_up_fragment_gate_all=view.findViewById(R.id.tv_commmit_time_gate_up_fragment_gate_all2);
            holder.tv_name_gate_high_fragment_gate_all=view.findViewById(R.id.tv_name_gate_high_fragment_gate_all2);
            holder.tv_phone_gate_high_fragment_gate_all=view.findViewById(R.id.tv_phone_gate_high_fragment_gate_all2);
            holder.img_pic_gate_high_fragment_gate_all=view.findViewById(R.id.img_pic_gate_high_fragment_gate_all2);
            holder.tv_commmit_time_gate_high_fragment_gate_all=view.findViewById(R.id.tv_commmit_time_gate_high_fragment_gate_all2);
            holder.tv_name_gate_down_fragment_gate_all=view.findViewById(R.id.tv_name_gate_down_fragment_gate_all2);
            holder.tv_phone_gate_down_fragment_gate_all=view.findViewById(R.id.tv_phone_gate_down_fragment_gate_all2);
            holder.img_pic_gate_down_fragment_gate_all=view.findViewById(R.id.img_pic_gate_down_fragment_gate_all2);
            holder.tv_commmit_time_gate_down_fragment_gate_all=view.findViewById(R.id.tv_commmit_time_gate_down_fragment_gate_all2);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        // The first section is shown only when its list is non-empty. Only element 0 is read, so
        // any further images in that list are never displayed.
        if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images())) {
            holder.ll_gate_up_fragment_gate_up.setVisibility(View.VISIBLE);
            // Each text falls back to "" instead of being left alone, so a recycled row cannot
            // keep the previous record's name, user name or time.
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getFull_name())) {
                holder.tv_name_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_up_fragment_gate_all.setText("");
            }
            // The user name is written into the view the holder labels as the phone number.
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getUser_name())) {
                holder.tv_phone_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_up_fragment_gate_all.setText("");
            }
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getImage_addre())) {
                // The stored address is relative to the host, and prefixing it gives the URL Glide
                // loads. The same URL is built once for the log line and again for the load call.
                String str="https://www.water-photos.example:8087" + list.get(position).getBefer_gate_images().get(0).getImage_addre();
                Log.d("info","str="+str);
                // default_pic is shown while the request runs.
                Glide.with(mcontext).load("https://www.water-photos.example:8087"+list.get(position).getBefer_gate_images().get(0).getImage_addre()).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_up_fragment_gate_all);
            } else {
                // Loading a null model still issues a Glide request into this ImageView. That
                // replaces any photo left from the row the view last showed with the placeholder.
                Glide.with(mcontext).load((String) null).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_up_fragment_gate_all);
            }
            // The listener is replaced on every bind, so a recycled ImageView opens the current
            // row's photo. At click time it reads the address without the host prefix and passes
            // it as a one-element list with start index 0.
            holder.img_pic_gate_up_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list1=new ArrayList<>();
                    list1.add(list.get(position).getBefer_gate_images().get(0).getImage_addre());
                    viewPluImg(list1,0);
                }
            });
            if (!CheckUtil.IsEmpty(list.get(position).getBefer_gate_images().get(0).getPhoto_time())) {
                holder.tv_commmit_time_gate_up_fragment_gate_all.setText(list.get(position).getBefer_gate_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_up_fragment_gate_all.setText("");
            }
        }else {
            // GONE rather than INVISIBLE collapses the section, so a row with no images of this
            // kind takes no space for it.
            holder.ll_gate_up_fragment_gate_up.setVisibility(View.GONE);
        }
        // The middle section repeats the same steps for getGate_hight_images: visibility, name,
        // user name, photo or placeholder, click-to-view and time, each read from element 0.
        if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images())) {
            holder.ll_gate_up_fragment_gate_high.setVisibility(View.VISIBLE);
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getFull_name())) {
                holder.tv_name_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_high_fragment_gate_all.setText("");
            }
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getUser_name())) {
                holder.tv_phone_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_high_fragment_gate_all.setText("");
            }
            // Same host prefix as the first section, and no log line here.
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getImage_addre())) {
                Glide.with(mcontext).load("https://www.water-photos.example:8087"+list.get(position).getGate_hight_images().get(0).getImage_addre()).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_high_fragment_gate_all);
            } else {
                Glide.with(mcontext).load((String) null).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_high_fragment_gate_all);
            }
            // Like the first section, the listener sends the relative address, not the prefixed
            // URL that Glide loaded.
            holder.img_pic_gate_high_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list1=new ArrayList<>();
                    list1.add(list.get(position).getGate_hight_images().get(0).getImage_addre());
                    viewPluImg(list1,0);
                }
            });
            if (!CheckUtil.IsEmpty(list.get(position).getGate_hight_images().get(0).getPhoto_time())) {
                holder.tv_commmit_time_gate_high_fragment_gate_all.setText(list.get(position).getGate_hight_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_high_fragment_gate_all.setText("");
            }
        }else {
            // Hidden when getGate_hight_images is empty, independently of the other two sections,
            // so a row can show any mix of the three.
            holder.ll_gate_up_fragment_gate_high.setVisibility(View.GONE);
        }
        // The last section follows the same pattern for getAfter_gate_images and uses the "down"
        // views in the holder.
        if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images())) {
            holder.ll_gate_up_fragment_gate_down.setVisibility(View.VISIBLE);
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getFull_name())) {
                holder.tv_name_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getFull_name());
            } else {
                holder.tv_name_gate_down_fragment_gate_all.setText("");
            }
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getUser_name())) {
                holder.tv_phone_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getUser_name());
            } else {
                holder.tv_phone_gate_down_fragment_gate_all.setText("");
            }
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getImage_addre())) {
                Glide.with(mcontext).load("https://www.water-photos.example:8087"+list.get(position).getAfter_gate_images().get(0).getImage_addre()).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_down_fragment_gate_all);
            } else {
                Glide.with(mcontext).load((String) null).placeholder(R.mipmap.default_pic).into(holder.img_pic_gate_down_fragment_gate_all);
            }
            // Tapping opens the viewer on the first after-image only.
            holder.img_pic_gate_down_fragment_gate_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> list1=new ArrayList<>();
                    list1.add(list.get(position).getAfter_gate_images().get(0).getImage_addre());
                    viewPluImg(list1,0);
                }
            });
            if (!CheckUtil.IsEmpty(list.get(position).getAfter_gate_images().get(0).getPhoto_time())) {
                holder.tv_commmit_time_gate_down_fragment_gate_all.setText(list.get(position).getAfter_gate_images().get(0).getPhoto_time());
            } else {
                holder.tv_commmit_time_gate_down_fragment_gate_all.setText("");
            }
        }else {
            // Collapsed when getAfter_gate_images is empty; if all three lists are empty, the row
            // shows none of its sections.
            holder.ll_gate_up_fragment_gate_down.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Builds an Intent for ViewPagerActivity with the addresses under "pic_list", the string "1"
     * under "tag" and the start index under "position", then starts it from mcontext. Every caller
     * here passes one address and index 0.
     */
    private void viewPluImg(ArrayList<String> listUrls, int position) {
        Intent intent = new Intent(mcontext, ViewPagerActivity.class);
        intent.putStringArrayListExtra("pic_list", listUrls);
        intent.putExtra("tag","1");
        intent.putExtra("position", position);
        mcontext.startActivity(intent);
    }
    /**
     * Per row, each of the three sections has a container, a name view, a user-name view, an image
     * and a time view.
     */
    class ViewHolder{
        private LinearLayout ll_gate_up_fragment_gate_up;
        private LinearLayout ll_gate_up_fragment_gate_high;
        private LinearLayout ll_gate_up_fragment_gate_down;
        private TextView tv_name_gate_up_fragment_gate_all;//采集人姓名
        private TextView tv_phone_gate_up_fragment_gate_all;//手机号码
        private ImageView img_pic_gate_up_fragment_gate_all;//图片
        private TextView tv_commmit_time_gate_up_fragment_gate_all;//上传时间
        private TextView tv_name_gate_high_fragment_gate_all;//采集人姓名
        private TextView tv_phone_gate_high_fragment_gate_all;//手机号码
        private ImageView img_pic_gate_high_fragment_gate_all;//图片
        private TextView tv_commmit_time_gate_high_fragment_gate_all;//上传时间
        private TextView tv_name_gate_down_fragment_gate_all;//采集人姓名
        private TextView tv_phone_gate_down_fragment_gate_all;//手机号码
        private ImageView img_pic_gate_down_fragment_gate_all;//图片
        private TextView tv_commmit_time_gate_down_fragment_gate_all;//上传时间
    }
}
