/*
 * Presents two choices from dialog_gate_form_start in a centred dialog and hands the tapped item's
 * displayed text to a Listener, then closes. onCreate inflates the layout, attaches both TextViews
 * to this class's onClick and sets the window to 80% of the display width and 45% of its height.
 * The context must be an Activity, because the display comes from its WindowManager. The listener
 * may be absent, and in that case taps only close the dialog.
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

public class GateStartFormDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private String title;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Text of the item tapped last. Each click overwrites it before it is sent.
     */
    private String type;
    private TextView tv_dialog_gate_juan, tv_dialog_gate_luo;

    public GateStartFormDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface Listener {
        public void send(String num);
    }

    public GateStartFormDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context = context;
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
            // The case order does not matter: each id maps to its own TextView, and both branches
            // read the text, notify, then dismiss.
            case R.id.tv_dialog_gate_luo:
                type = tv_dialog_gate_luo.getText().toString();
                // The single-argument constructor leaves the listener null, hence the check.
                if (listener != null) {
                    listener.send(type);
                }
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_juan:
                type = tv_dialog_gate_juan.getText().toString();
                if (listener != null) {
                    listener.send(type);
                }
                this.dismiss();
                break;
        }

    }

    /**
     * Only the field changes. This overload does not alter the dialog window's title.
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        // A null argument is ignored rather than clearing the stored listener.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_form_start, null);
        setContentView(view);
        tv_dialog_gate_luo = (TextView) view.findViewById(R.id.tv_dialog_gate_luo);
        tv_dialog_gate_luo.setOnClickListener(this);
        tv_dialog_gate_juan = (TextView) view.findViewById(R.id.tv_dialog_gate_juan);
        tv_dialog_gate_juan.setOnClickListener(this);
        initData();
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // Example: 720 x 1280 px yields a 576 x 576 px window.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.45);
        window.setAttributes(lp);
    }

    private void initData() {

    }
}
