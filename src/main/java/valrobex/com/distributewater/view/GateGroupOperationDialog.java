/*
 * Shows a two-item operation menu whose labels depend on a type flag, and sends the tapped label's
 * text to a Listener. With type 1 the items read 编辑 and 移除, and with any other value they read 新增
 * and 选择, so callers tell the choices apart by comparing these strings. The layout, the labels and
 * the window size are all set in onCreate, and the context must be an Activity for the display
 * lookup.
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

public class GateGroupOperationDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    /**
     * Set at construction. The themed constructor leaves it at 0, which selects the second pair of
     * labels.
     */
    private int type;
    private TextView operationItem1,operationItem2;
    public GateGroupOperationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    public interface Listener {
        public void send(String num);
    }

    public GateGroupOperationDialog(@NonNull Context context, Listener listener, int type) {
        super(context);
        this.context = context;
        this.listener=listener;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_gate_group_operation, null);
        setContentView(view);
        operationItem1 = (TextView) view.findViewById(R.id.gate_group_operation_item1);
        operationItem1.setOnClickListener(this);
        operationItem2 = (TextView) view.findViewById(R.id.gate_group_operation_item2);
        operationItem2.setOnClickListener(this);
        // The labels are set in code, replacing any text from the layout, and this text is exactly
        // what onClick forwards.
        if (type==1){
            operationItem1.setText("编辑");operationItem2.setText("移除");
        }else {
            operationItem1.setText("新增");operationItem2.setText("选择");
        }
        Window window = this.getWindow();
        WindowManager wm = ((Activity) this.context)
                .getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        Display d = wm.getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.8);
        // At 1080 x 1920 px this gives an 864 x 576 px window.
        lp.height = (int) (d.getHeight() * 0.3);
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.gate_group_operation_item1:
                // The dialog is dismissed before the listener is called, so the listener runs with
                // this dialog already closing.
                this.dismiss();
                listener.send(operationItem1.getText().toString());
                break;
            case R.id.gate_group_operation_item2:
                this.dismiss();
                listener.send(operationItem2.getText().toString());
                break;
        }
    }
}
