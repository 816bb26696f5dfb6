/*
 * Follows the same pattern as the pipe-material picker: the layout is built in onCreate, both rows
 * share one click handler, and the chosen row's visible text is the only result passed back. The
 * theme is fixed to R.style.dialog instead of being supplied by the caller.
 */
package valrobex.com.distributewater.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import valrobex.com.distributewater.R;

/**
 * 管道测点设备类型选择：电动阀或流量计（文字由调用方换算成 dev_type 20 / 25）。
 * 点击某一项后先关闭弹窗，再把该项的文字交给 Listener。
 */
public class PipingPointTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private TextView tv_piping_point_type_valve;
    private TextView tv_piping_point_type_flow;

    public PipingPointTypeDialog(Context context, Listener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null parent the root's XML layout_ attributes are ignored, so the window width
        // below sets the size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_piping_point_type, null);
        tv_piping_point_type_valve = (TextView) view.findViewById(R.id.tv_piping_point_type_valve);
        tv_piping_point_type_valve.setOnClickListener(this);
        tv_piping_point_type_flow = (TextView) view.findViewById(R.id.tv_piping_point_type_flow);
        tv_piping_point_type_flow.setOnClickListener(this);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // 宽度为屏幕宽度的 80%
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two rows registered in onCreate reach this method, and both are TextViews, so
        // each tap sends its row's text after the dismiss.
        dismiss();
        if (v instanceof TextView) {
            listener.send(((TextView) v).getText().toString());
        }
    }

    public interface Listener {
        void send(String content);
    }
}
