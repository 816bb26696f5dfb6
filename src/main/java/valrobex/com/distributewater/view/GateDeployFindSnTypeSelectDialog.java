/*
 * Shows a small centred dialog with two tappable text items and reports which one was tapped to a
 * caller-supplied Listener as a code string: "1" for tv_scan_select and "2" for tv_ble_select. The
 * layout is inflated and the window sized in onCreate, so the views exist only once the dialog has
 * first been shown. The context passed in must be an Activity, because its WindowManager supplies
 * the display size.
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

public class GateDeployFindSnTypeSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tv_scan_select,tv_ble_select;
    /**
     * Null when the single-argument constructor is used, and then a click only closes the dialog.
     */
    private Listener listener;
    public interface Listener {
        public void send(String num);
    }
    public GateDeployFindSnTypeSelectDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public GateDeployFindSnTypeSelectDialog(@NonNull Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context=context;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_deploy_find_sn_type_select, null);
        setContentView(view);
        tv_scan_select = (TextView)view.findViewById(R.id.tv_scan_select);
        tv_scan_select.setOnClickListener(this);
        tv_ble_select = (TextView)view.findViewById(R.id.tv_ble_select);
        tv_ble_select.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // The size is a fraction of the default display. For example, a 1080 x 1920 px display
        // gives a 702 x 672 px window after truncation to int.
        lp.width = (int) (d.getWidth() * 0.65);
        lp.height = (int) (d.getHeight() * 0.35);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Dismissing comes first, so the dialog closes even when no listener is set or the tapped
        // view matches neither case.
        this.dismiss();
        if (listener == null) return;
        switch (view.getId()){
            case R.id.tv_scan_select:
                listener.send("1");
                break;
            case R.id.tv_ble_select:
                listener.send("2");
                break;
        }
    }
}
