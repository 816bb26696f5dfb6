/*
 * Shows a centered dialog with five pipe-material rows that all share one click handler. Tapping
 * any row dismisses the dialog and passes that row's displayed text to the Listener given at
 * construction. The row views are created in onCreate, so they exist only after the dialog is
 * first shown.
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
 * 管道材质选择（基础信息采集）。
 * 点击某一项后先关闭弹窗，再把该项的文字交给 Listener。
 */
public class CollectPipingTypeDialog extends Dialog implements View.OnClickListener {
    /**
     * Used in onCreate to inflate the layout and to read the screen width.
     */
    private Context context;
    private Listener listener;
    private TextView tv_dialog_piping_type_pe;
    private TextView tv_dialog_piping_type_pvc;
    private TextView tv_dialog_piping_type_gang;
    private TextView tv_dialog_piping_type_zhu_tie;
    private TextView tv_dialog_piping_type_hun_ning_tu;

    public CollectPipingTypeDialog(Context context, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's XML layout_ attributes are ignored; the
        // window width set below decides the dialog's size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect_piping_type, null);
        tv_dialog_piping_type_pe = (TextView) view.findViewById(R.id.tv_dialog_piping_type_pe);
        tv_dialog_piping_type_pe.setOnClickListener(this);
        tv_dialog_piping_type_pvc = (TextView) view.findViewById(R.id.tv_dialog_piping_type_pvc);
        tv_dialog_piping_type_pvc.setOnClickListener(this);
        tv_dialog_piping_type_gang = (TextView) view.findViewById(R.id.tv_dialog_piping_type_gang);
        tv_dialog_piping_type_gang.setOnClickListener(this);
        tv_dialog_piping_type_zhu_tie = (TextView) view.findViewById(R.id.tv_dialog_piping_type_zhu_tie);
        tv_dialog_piping_type_zhu_tie.setOnClickListener(this);
        tv_dialog_piping_type_hun_ning_tu = (TextView) view.findViewById(R.id.tv_dialog_piping_type_hun_ning_tu);
        tv_dialog_piping_type_hun_ning_tu.setOnClickListener(this);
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
        // Dismissal comes before the callback, so the dialog is already closing when the listener
        // runs.
        dismiss();
        if (v instanceof TextView) {
            // The result is the row's visible text exactly as the layout shows it, so callers must
            // compare against those strings.
            listener.send(((TextView) v).getText().toString());
        }
    }

    /**
     * Receives the exact text of the tapped row.
     */
    public interface Listener {
        void send(String content);
    }
}
