/*
 * Shows a centred dialog with two text items, passes the text of the tapped item to a Listener,
 * then closes. onCreate inflates dialog_gate_form, routes both items to this class's onClick, and
 * sizes the window to 80% of the display width and 45% of its height. The string sent is whatever
 * the layout displays, so changing a label in the layout changes the value callers receive. The
 * context must be an Activity, since its WindowManager provides the display.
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

public class GateFormDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private String title;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Holds the text of the most recently tapped item and is overwritten on every click.
     */
    private String type;
    private TextView tv_dialog_gate_ping,tv_dialog_gate_hu;
    public GateFormDialog(Context context) {
        super(context);
        this.context=context;
    }
    public interface Listener {
        public void send(String num);
    }

    public GateFormDialog(Context context, int themeResId, Listener listener) {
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
            case R.id.tv_dialog_gate_ping:
                type=tv_dialog_gate_ping.getText().toString();
                // The listener is null after the one-argument constructor, so this check stops a
                // click from throwing while still letting the dialog close.
                if (listener != null) {
                    listener.send(type);
                }
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_hu:
                type=tv_dialog_gate_hu.getText().toString();
                if (listener != null) {
                    listener.send(type);
                }
                this.dismiss();
                break;
        }

    }

    /**
     * This overload takes a String and only stores it in the field. It does not change the title
     * shown by the dialog window.
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        // A null argument is ignored, so an earlier listener cannot be cleared this way.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_form, null);
        setContentView(view);
        tv_dialog_gate_ping = (TextView)view.findViewById(R.id.tv_dialog_gate_ping);
        tv_dialog_gate_ping.setOnClickListener(this);
        tv_dialog_gate_hu = (TextView)view.findViewById(R.id.tv_dialog_gate_hu);
        tv_dialog_gate_hu.setOnClickListener(this);
        initData();
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // Example: a 1080 x 1920 px display gives an 864 x 864 px window.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.45);
        window.setAttributes(lp);
    }

    private void initData() {

    }
}
