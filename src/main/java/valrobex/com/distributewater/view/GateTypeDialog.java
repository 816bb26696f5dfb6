/*
 * Offers four choices in a centred dialog built from dialog_gate_type, sends the text of whichever
 * TextView was tapped to a Listener, and closes. onCreate inflates the layout, routes all four
 * items to this class's onClick and sizes the window from the Activity's default display. Every
 * branch follows the same steps: read the label, notify the listener if there is one, then
 * dismiss. Callers therefore distinguish the choices only by the label strings in the layout.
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

public class GateTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private String title;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Holds the label of the last tapped item and is rewritten on every click.
     */
    private String type;
    private TextView tv_dialog_gate_fen, tv_dialog_gate_jin, tv_dialog_gate_jie, tv_dialog_gate_xie;

    public GateTypeDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface Listener {
        public void send(String num);
    }

    public GateTypeDialog(Context context, int themeResId, Listener listener) {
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
            // Each of the four cases reads the text of the view that matches the clicked id. A
            // click on any other view falls through the switch, and the dialog stays open.
            case R.id.tv_dialog_gate_fen:
                type = tv_dialog_gate_fen.getText().toString();
                // The listener is null after the single-argument constructor, and the dialog still
                // closes in that case.
                if (listener != null) listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_jin:
                type = tv_dialog_gate_jin.getText().toString();
                if (listener != null) listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_jie:
                type = tv_dialog_gate_jie.getText().toString();
                if (listener != null) listener.send(type);
                this.dismiss();
                break;
            case R.id.tv_dialog_gate_xie:
                type = tv_dialog_gate_xie.getText().toString();
                if (listener != null) listener.send(type);
                this.dismiss();
                break;
        }

    }

    /**
     * This String overload only stores the value. It does not set the title shown by the dialog
     * window.
     */
    public void setTitle(String title) {
        this.title = title;

    }

    public String getTitle() {
        return title;
    }

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        // Null is ignored, so the last non-null listener stays in place.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_type, null);
        setContentView(view);
        // All four items must exist in dialog_gate_type, because each lookup is used at once to
        // attach the click handler.
        tv_dialog_gate_fen = (TextView) view.findViewById(R.id.tv_dialog_gate_fen);
        tv_dialog_gate_fen.setOnClickListener(this);
        tv_dialog_gate_jin = (TextView) view.findViewById(R.id.tv_dialog_gate_jin);
        tv_dialog_gate_jin.setOnClickListener(this);
        tv_dialog_gate_jie = (TextView) view.findViewById(R.id.tv_dialog_gate_jie);
        tv_dialog_gate_jie.setOnClickListener(this);
        tv_dialog_gate_xie = (TextView) view.findViewById(R.id.tv_dialog_gate_xie);
        tv_dialog_gate_xie.setOnClickListener(this);
        initData();
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        // Example: a 1080 x 1920 px display gives an 864 x 864 px window after truncation.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = (int) (d.getHeight() * 0.45);
        window.setAttributes(lp);
    }

    private void initData() {

    }
}
