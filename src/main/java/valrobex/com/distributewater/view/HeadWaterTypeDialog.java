/*
 * Lets the user pick one of four source types from a centred dialog built from
 * dialog_basics_info_collect_head_waters, and passes the chosen label text to a Listener before
 * closing. The single-argument constructor installs a listener that does nothing, so onClick can
 * call send without a null check. With the themed constructor the caller's listener is stored as
 * given. onCreate inflates the layout, attaches all four TextViews to this class's onClick and
 * sizes the window from the Activity's default display, so the context must be an Activity.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import valrobex.com.distributewater.R;

public class HeadWaterTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private String title;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Label text of the most recent choice. It is overwritten on each click.
     */
    private String type;
    private TextView tv_dialog_basics_info_collect_head_waters;
    private TextView tv_dialog_basics_info_collect_head_jijing;
    private TextView tv_dialog_basics_info_collect_head_beng;
    private TextView tv_dialog_basics_info_collect_head_qushui;

    public HeadWaterTypeDialog(Context context) {
        super(context);
        this.context = context;
        // A do-nothing listener, so that clicks made after this constructor simply close the
        // dialog.
        listener = new Listener() {
            @Override
            public void send(String num) {
            }
        };
    }

    public interface Listener {
        public void send(String num);
    }

    public HeadWaterTypeDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context = context;
        // Stored as passed. Because onClick calls send directly, a non-null listener is expected
        // here.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // In every branch the listener is called before dismiss, so it runs while the dialog
            // is still showing.
            case R.id.tv_dialog_basics_info_collect_head_waters:
                type = tv_dialog_basics_info_collect_head_waters.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_jijing:
                type = tv_dialog_basics_info_collect_head_jijing.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_beng:
                type = tv_dialog_basics_info_collect_head_beng.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_qushui:
                type = tv_dialog_basics_info_collect_head_qushui.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
        }

    }

    /**
     * Stores the value only. The dialog window's title is left unchanged by this String overload.
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        // A null argument leaves the previously stored listener as it was.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_basics_info_collect_head_waters, null);
        setContentView(view);
        // Each of the four lookups must find its view in the layout, because the result is used
        // straight away to attach the click handler.
        tv_dialog_basics_info_collect_head_waters = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_waters);
        tv_dialog_basics_info_collect_head_waters.setOnClickListener(this);
        tv_dialog_basics_info_collect_head_jijing = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_jijing);
        tv_dialog_basics_info_collect_head_jijing.setOnClickListener(this);
        tv_dialog_basics_info_collect_head_beng = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_beng);
        tv_dialog_basics_info_collect_head_beng.setOnClickListener(this);

        tv_dialog_basics_info_collect_head_qushui = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_qushui);
        tv_dialog_basics_info_collect_head_qushui.setOnClickListener(this);
        initData();
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // Example: 1080 x 1920 px gives an 864 x 864 px window.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.45);
        window.setAttributes(lp);
    }

    private void initData() {

    }
}
