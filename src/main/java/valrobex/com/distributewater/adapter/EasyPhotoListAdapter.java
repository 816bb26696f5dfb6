/*
 * Binds each quick-photo report from the inherited list into a row. The row shows the reporter's
 * name, phone, title, content and time, an event-type label, a read icon, a handle or review
 * action, and a grid of images. Two callbacks carry work out of the adapter. Listener2 gets the
 * record number of an unread row each time that row is bound. Listener gets the record number and
 * position once the user confirms the action in a CustomDialog. Event type 8 swaps the handling
 * wording for review wording, both in the action text and in the dialog.
 */
package valrobex.com.distributewater.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.w4lle.library.NineGridlayout;

import java.util.ArrayList;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.ViewPagerActivity;
import valrobex.com.distributewater.bean.EasyPhotoListGetDataBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.view.CustomDialog;

/**
 * 随手拍列表的适配器
 *
 */
public class EasyPhotoListAdapter extends MyBaseAdapter<EasyPhotoListGetDataBean.Response> {

    private Context mcontext;
    /**
     * Invoked only after the user confirms the dialog, with the report's record number and its row
     * position.
     */
    private Listener listener;
    /**
     * Invoked during binding with the record number of each row whose is_read is not "1".
     */
    private Listener2 listener2;
    /**
     * Overwritten with the current row's record number on every bind. The click code reads
     * response instead, so taps do not depend on this field.
     */
    private int record_bh;

    public interface Listener {
        void send(int record_bh, int position);
    }
    public interface Listener2 {
        void send(int record_bh);
    }
    public EasyPhotoListAdapter(Context mcontext, Listener listener, Listener2 listener2) {
        super(mcontext);
        this.mcontext = mcontext;
        this.listener = listener;
        this.listener2 = listener2;
    }

    @Override
    public View MyGetView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_easy_photo_list, null);
            viewHolder = new ViewHolder();
            viewHolder.easy_photo_title_user_name = convertView.findViewById(R.id.easy_photo_title_user_name);
            viewHolder.easy_photo_title_phone = convertView.findViewById(R.id.easy_photo_title_phone);
            viewHolder.easy_photo_title_type = convertView.findViewById(R.id.easy_photo_title_type);
            viewHolder.easy_photo_title_record_content = convertView.findViewById(R.id.easy_photo_title_record_content);
            viewHolder.easy_photo_title_time = convertView.findViewById(R.id.easy_photo_title_time);

            viewHolder.easy_photo_nine_grid = convertView.findViewById(R.id.easy_photo_nine_grid);

            viewHolder.im_easy_photo_is_read = convertView.findViewById(R.id.im_easy_photo_is_read);
            viewHolder.tx_easy_photo_is_handler = convertView.findViewById(R.id.tx_easy_photo_is_handler);

            viewHolder.easy_photo_title_record_title = convertView.findViewById(R.id.easy_photo_title_record_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Captured by the listeners below, so each tap acts on the report that was bound to the
        // row when the listener was set.
        final EasyPhotoListGetDataBean.Response response = list.get(position);
        record_bh = response.getRecord_bh();
        // Each of the five text fields is set to empty when its value is empty, so a recycled row
        // never shows an earlier report's text.
        if (!CheckUtil.IsEmpty(response.getFull_name())){
            viewHolder.easy_photo_title_user_name.setText(response.getFull_name());
        } else {
            viewHolder.easy_photo_title_user_name.setText("");
        }
        if (!CheckUtil.IsEmpty(response.getUser_name())) {
            viewHolder.easy_photo_title_phone.setText(response.getUser_name());
        } else {
            viewHolder.easy_photo_title_phone.setText("");
        }
        if (!CheckUtil.IsEmpty(response.getTitle())){
            viewHolder.easy_photo_title_record_title.setText(response.getTitle());
        } else {
            viewHolder.easy_photo_title_record_title.setText("");
        }
        if (!CheckUtil.IsEmpty(response.getRecord_content())) {
            viewHolder.easy_photo_title_record_content.setText(response.getRecord_content());
        } else {
            viewHolder.easy_photo_title_record_content.setText("");
        }
        if (!CheckUtil.IsEmpty(response.getData_time())) {
            viewHolder.easy_photo_title_time.setText(response.getData_time());
        } else {
            viewHolder.easy_photo_title_time.setText("");
        }

        // The read icon is shown for read reports and hidden otherwise.
        if (!CheckUtil.IsEmpty(response.getIs_read()) && "1".equalsIgnoreCase(response.getIs_read())) {
            viewHolder.im_easy_photo_is_read.setVisibility(View.VISIBLE);
        } else {
            viewHolder.im_easy_photo_is_read.setVisibility(View.GONE);
            // Runs on every bind of an unread row, so scrolling the same row back into view sends
            // its record number again.
            listener2.send(record_bh);
        }
        // is_handler "0" means unhandled. The action then reads 我要处理 in red and underlined, or
        // 我要审核 for event type 8, and it is clickable.
        if (!CheckUtil.IsEmpty(response.getIs_handler()) && "0".equalsIgnoreCase(response.getIs_handler())) {
            viewHolder.tx_easy_photo_is_handler.setText("我要处理");
            viewHolder.tx_easy_photo_is_handler.setTextColor(Color.RED);
            if (8 == response.getEvent_type()) {
                viewHolder.tx_easy_photo_is_handler.setText("我要审核");
            }
            // setFlags replaces the paint's flags with only the underline flag. The else branch
            // resets them to 0 so a recycled row loses the underline.
            viewHolder.tx_easy_photo_is_handler.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.tx_easy_photo_is_handler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //提示框 内容
                    String content = "是否确定标记为已处理状态?";
                    // Same type-8 switch as the action text: the dialog asks for review
                    // confirmation instead of handled confirmation.
                    if (8 == response.getEvent_type()) {
                        content = "是否确定审核当前数据为有效数据?";
                    }
                    new CustomDialog(mcontext, R.style.dialog, content, new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Cancelling does nothing. Only a confirm forwards the record number
                            // and position, and the state change is left to the listener.
                            if (confirm) {
                                listener.send(response.getRecord_bh(), position);
                            }
                        }
                    }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定").show();
                }
            });
        } else {
            viewHolder.tx_easy_photo_is_handler.getPaint().setFlags(0);
            // Removing the listener stops a recycled row that used to be unhandled from still
            // opening the dialog for its old report.
            viewHolder.tx_easy_photo_is_handler.setOnClickListener(null);
            viewHolder.tx_easy_photo_is_handler.setText("已处理");
            viewHolder.tx_easy_photo_is_handler.setTextColor(Color.BLUE);
            if (8 == response.getEvent_type()) {
                viewHolder.tx_easy_photo_is_handler.setText("已审核");
            }
        }

        if (!CheckUtil.IsEmpty(response.getEvent_type())) {
            // Types 1 to 5 put the level in front of the label; for example, level 2 with type 3
            // gives "2级预警通知" in orange. Types 6 to 8 have fixed labels, and any other number shows
            // 暂无记录.
            if (1 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText(response.getLevel()+ "级安全事故");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.red));
            } else if (2 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText(response.getLevel() + "级故障检修");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.deeppink));
            } else if (3 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText(response.getLevel() + "级预警通知");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.orange));
            } else if (4 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText(response.getLevel() + "级工程隐患");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.green));
            } else if (5 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText(response.getLevel() + "级提醒通知");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.mediumturquoise));
            } else if (6 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText("普通记录");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.black));
            } else if (7 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText("其他");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.black));
            } else if (8 == response.getEvent_type()) {
                viewHolder.easy_photo_title_type.setText("数据");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.blue));
            } else {
                viewHolder.easy_photo_title_type.setText("暂无记录");
                viewHolder.easy_photo_title_type.setTextColor(mcontext.getResources().getColor(R.color.black));
            }
        }


        // When images are empty, the grid is hidden so the previous bind's images are not shown.
        if (!CheckUtil.IsEmpty(response.getImages())) {
            viewHolder.easy_photo_nine_grid.setVisibility(View.VISIBLE);
            // Copied into an ArrayList because putStringArrayListExtra takes that type. The same
            // list feeds both the grid and the image viewer.
            ArrayList<String> mlist = new ArrayList<>();
            for (int i = 0; i < response.getImages().size(); i++) {
                mlist.add(response.getImages().get(i));
            }
            // A new NineAdapter is built on each bind, so the grid always shows this row's images.
            NineAdapter adapter = new NineAdapter(mcontext,mlist);
            viewHolder.easy_photo_nine_grid.setAdapter(adapter);
            viewHolder.easy_photo_nine_grid.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
                @Override
                public void onItemClick(View v, int position) {
                    Log.d("onItemClick", "-点击--->  " + position);
                    Intent intent = new Intent(mcontext, ViewPagerActivity.class);
                    intent.putStringArrayListExtra("pic_list", mlist);
                    intent.putExtra("tag","1");
                    intent.putExtra("position",position);
                    mcontext.startActivity(intent);
                }
            });
        } else {
            viewHolder.easy_photo_nine_grid.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Views of one report row, looked up once when the row is inflated.
     */
    class ViewHolder {

        private TextView easy_photo_title_user_name;
        private TextView easy_photo_title_phone;
        private TextView easy_photo_title_type;
        private TextView easy_photo_title_record_content;
        private TextView easy_photo_title_time;
        private ImageView im_easy_photo_is_read;
        private TextView tx_easy_photo_is_handler;

        private TextView easy_photo_title_record_title;

        private NineGridlayout easy_photo_nine_grid;
    }
}
