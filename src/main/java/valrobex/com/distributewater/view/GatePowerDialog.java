/*
 * Shows a centred two-choice dialog built from dialog_gate_power and forwards the text of the
 * tapped item to a Listener before closing. onCreate inflates the layout, routes
 * tv_dialog_gate_jiao and tv_dialog_gate_zhi to this class's onClick, and sizes the window from
 * the Activity's default display. The value callers get is the label text itself, so the layout
 * and the listener's comparisons must agree.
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

public class GatePowerDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private String title;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Last label text sent. It is replaced on each click and is not cleared when the dialog
     * closes.
     */
    private String type;
    private TextView tv_dialog_gate_jiao,tv_dialog_gate_zhi;
    public GatePowerDialog(Context context) {
        super(context);
        this.context=context;
    }
    public interface Listener {
        public void send(String num);
    }

    public GatePowerDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_dialog_gate_jiao:
                type=tv_dialog_gate_jiao.getText().toString();
                // Guards the one-argument constructor, which leaves the listener null. The dialog
                // still dismisses afterwards.
                if (listener != null) listener.send(type);
                // Here the listener runs first and the dismissal follows, so the dialog is still
                // showing while send executes.
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_zhi:
                type=tv_dialog_gate_zhi.getText().toString();
                if (listener != null) listener.send(type);
                this.dismiss();
                break;
        }

    }

    /**
     * Stores the string only. The window's own title bar is not updated by this String overload.
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        // Passing null keeps whatever listener was stored before.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_power, null);
        setContentView(view);
        tv_dialog_gate_jiao = (TextView)view.findViewById(R.id.tv_dialog_gate_jiao);
        tv_dialog_gate_jiao.setOnClickListener(this);
        tv_dialog_gate_zhi = (TextView)view.findViewById(R.id.tv_dialog_gate_zhi);
        tv_dialog_gate_zhi.setOnClickListener(this);
        initData();
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // Example: a 1080 x 1920 px display gives 864 px wide by 864 px high, with fractions
        // truncated by the int cast.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.45);
        window.setAttributes(lp);
    }

    private void initData() {

    }
}
