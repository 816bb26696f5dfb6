/*
 * Shows three text options in a centered dialog sized to 80% of the screen width and 45% of its
 * height, and sends the tapped option's text to a Listener. Every click it receives first
 * dismisses the dialog, then forwards the text if the clicked view is a TextView.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import valrobex.com.distributewater.R;

public class PipingPointBrandDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private Listener listener;

    private TextView tv_piping_point_brand_own,
                    tv_piping_point_brand_xia_men_si_xin,
                    tv_piping_point_brand_ce_liu_xiang;

    public PipingPointBrandDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the context and listener used by onCreate and onClick; the context must be an
     * Activity because onCreate casts it.
     */
    public PipingPointBrandDialog(@NonNull Context context, Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three option views are found on the inflated view before it is set as content, and
        // each reports clicks to this dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_piping_point_brand,null);
        tv_piping_point_brand_own = (TextView)view.findViewById(R.id.tv_piping_point_brand_own);
        tv_piping_point_brand_own.setOnClickListener(this);
        tv_piping_point_brand_xia_men_si_xin = (TextView)view.findViewById(R.id.tv_piping_point_brand_xia_men_si_xin);
        tv_piping_point_brand_xia_men_si_xin.setOnClickListener(this);
        tv_piping_point_brand_ce_liu_xiang = (TextView)view.findViewById(R.id.tv_piping_point_brand_ce_liu_xiang);
        tv_piping_point_brand_ce_liu_xiang.setOnClickListener(this);
        setContentView(view);
        Window window = getWindow();//获取当前窗体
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

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the three options are registered, so the text sent is one of their labels as set by
        // the layout.
        if(v instanceof TextView){
            TextView textView = (TextView)v;
            listener.send(textView.getText().toString());
        }
    }

    /**
     * Callback receiving the label of the chosen option.
     */
    public interface Listener {
        void send(String title);
    }
}
