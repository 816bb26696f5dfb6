/*
 * Offers four fixed text choices in a centered dialog, reports the label of the tapped one to a
 * Listener and then closes itself. onCreate inflates the layout and registers this dialog as click
 * listener on each choice. It also sizes the window to 80% of the screen width and 45% of its
 * height. The label sent is whatever text the layout gives the tapped view, so changing the layout
 * strings changes the values callers receive.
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

/**
 * 显示信息的弹框
 */
public class IrriAreaTypeDialog extends Dialog implements View.OnClickListener{
    private String title;
    /**
     * Holds the label of the most recent choice; each tap overwrites it just before it is sent.
     */
    private String type;//选中的类型
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private Listener listener;
    private TextView tv_dialog_basics_info_collect_head_waters,
            tv_dialog_basics_info_collect_head_jijing,
            tv_dialog_basics_info_collect_head_beng,
            tv_dialog_basics_info_collect_head_qushui;

    public IrriAreaTypeDialog(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * This listener delivers every choice; the context is cast to Activity in init, so it must be
     * an Activity.
     */
    public IrriAreaTypeDialog(Context mContext, int themeResId, Listener listener) {
        super(mContext, themeResId);
        context=mContext;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * This is an overload taking String, so calls with a String argument resolve here and only
     * store the value; this class never pushes the stored title to the window.
     */
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    /**
     * A null argument is ignored and the listener already stored is kept.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_basics_info_collect_irri_area_type, null);
        setContentView(view);
        tv_dialog_basics_info_collect_head_waters = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_waters);
        tv_dialog_basics_info_collect_head_waters.setOnClickListener(this);
        tv_dialog_basics_info_collect_head_jijing = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_jijing);
        tv_dialog_basics_info_collect_head_jijing.setOnClickListener(this);
        tv_dialog_basics_info_collect_head_beng = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_beng);
        tv_dialog_basics_info_collect_head_beng.setOnClickListener(this);
        tv_dialog_basics_info_collect_head_qushui = (TextView) view.findViewById(R.id.tv_dialog_basics_info_collect_head_qushui);
        tv_dialog_basics_info_collect_head_qushui.setOnClickListener(this);

        initData();
        Window window = getWindow();//获取当前窗体
        // Sizing reads the Activity's default display; on a 1080x1920 screen the window becomes
        // 864 by 864 pixels.
        WindowManager wm = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();//当前窗口属性
        window.setGravity(Gravity.CENTER);//设置居中显示
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();//获得屏幕宽度
        lp.width = (int) (width * 0.80);// 设置成宽度的80%
        int height = display.getHeight();
        lp.height = (int) (height * 0.45);
        window.setAttributes(lp);
    }

    private void initData(){


    }
    @Override
    public void onClick(View v) {
        // Each case takes the same steps: read the tapped view's text, send it, then dismiss. A
        // new choice needs its view registered in init and its own case here.
        switch (v.getId()){
            case R.id.tv_dialog_basics_info_collect_head_waters:
                type=tv_dialog_basics_info_collect_head_waters.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_jijing:
                type=tv_dialog_basics_info_collect_head_jijing.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_beng:
                type=tv_dialog_basics_info_collect_head_beng.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_basics_info_collect_head_qushui:
                type=tv_dialog_basics_info_collect_head_qushui.getText().toString();
                listener.send(type);
                this.dismiss();
                break;
        }
    }

    /**
     * Callback receiving the chosen label; despite the parameter name, the value is the tapped
     * view's text.
     */
    public interface Listener {
        void send(String title);
    }
}
