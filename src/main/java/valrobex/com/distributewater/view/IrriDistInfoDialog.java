/*
 * Lists CollFirstInfoGetBean.response items in a centered dialog. When the user taps a row, an
 * AlertDialog asks for confirmation; on confirm the item's bud_bh goes to a Listener and the
 * dialog closes. init inflates the layout, sizes the window to 80% by 60% of the screen, and fills
 * an IrriDistInfoAdapter with the list given to the constructor. The builder field acts as a
 * guard: it is set while a confirmation is open and either button clears it, so only one
 * confirmation is built at a time.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.IrriDistInfoAdapter;
import valrobex.com.distributewater.bean.CollFirstInfoGetBean;
import valrobex.com.distributewater.util.CheckUtil;

/**
 * 显示信息的弹框
 */
public class IrriDistInfoDialog extends Dialog implements AdapterView.OnItemClickListener{
    private String title;
    /**
     * Row index of the latest tap; the positive button reads it to pick the item whose bud_bh is
     * sent.
     */
    private int positions;
    private Context context;
    private ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    private IrriDistInfoAdapter irriDistInfoAdapter;
    /**
     * The same list is handed to the adapter and indexed by row position, so row positions and
     * list indexes must match.
     */
    private List<CollFirstInfoGetBean.response> responses;
    private AlertDialog.Builder builder=null;
    private Listener listeners;

    public IrriDistInfoDialog(Context context) {
        super(context);
        this.context=context;
    }

    public IrriDistInfoDialog(Context mContext, int themeResId, Listener listener, List<CollFirstInfoGetBean.response> response) {
        super(mContext, themeResId);
        context=mContext;
        listeners=listener;
        responses=response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_irridistinfo_reappear, null);
        setContentView(view);
        listView = (ListView) findViewById(R.id.dialog_list_irridistinfo_reappear);

        //点击某一项响应事件
        listView.setOnItemClickListener(this);
        Window window = getWindow();//获取当前窗体
        WindowManager wm = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();//当前窗口属性
        window.setGravity(Gravity.CENTER);//设置居中显示
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();//获得屏幕宽度
        lp.width = (int) (width * 0.80);// 设置成宽度的80%
        int height = display.getHeight();
        // On a 1920-pixel-tall screen the list window is 1152 pixels high.
        lp.height = (int) (height * 0.60);// 设置成屏幕高度的60%
        window.setAttributes(lp);

        irriDistInfoAdapter = new IrriDistInfoAdapter(context);
        listView.setAdapter(irriDistInfoAdapter);
        irriDistInfoAdapter.addData(responses, true);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        positions=position;
        // A new confirmation is built only when CheckUtil.IsEmpty reports builder empty, which
        // holds before the first tap and after either button has cleared it.
        if(CheckUtil.IsEmpty(builder)){
            builder = new AlertDialog.Builder(context);
            builder.setMessage("您是否确定选择"+responses.get(positions).getBud_name()+"为您所想要保存的灌区？");
            // Because the confirmation cannot be cancelled, it can only close through a button,
            // and both buttons clear builder; otherwise builder would stay set and later taps
            // would open nothing.
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cleared before sending so a later tap can build a new confirmation.
                    builder=null;
                    listeners.send(responses.get(positions).getBud_bh());
                    // Closes the list dialog itself, after the confirmation has been dismissed.
                    dismiss();
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    builder=null;
                }
            });
            builder.create().show();
        }
    }

    public interface Listener {
        void send(String bud_bh);
    }
}
