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
 * 供水方式选择（基础信息采集）。
 * 点击某一项后先关闭弹窗，再把该项的文字交给 Listener。
 */
public class CollectChannelWaterSupplyModeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Listener listener;
    private TextView tv_dialog_water_supply_mode_zi_liu;
    private TextView tv_dialog_water_supply_mode_ti_shui;
    private TextView tv_dialog_water_supply_mode_jia_ya;

    public CollectChannelWaterSupplyModeDialog(Context context, Listener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect_channel_water_supply_mode, null);
        tv_dialog_water_supply_mode_zi_liu = (TextView) view.findViewById(R.id.tv_dialog_water_supply_mode_zi_liu);
        tv_dialog_water_supply_mode_zi_liu.setOnClickListener(this);
        tv_dialog_water_supply_mode_ti_shui = (TextView) view.findViewById(R.id.tv_dialog_water_supply_mode_ti_shui);
        tv_dialog_water_supply_mode_ti_shui.setOnClickListener(this);
        tv_dialog_water_supply_mode_jia_ya = (TextView) view.findViewById(R.id.tv_dialog_water_supply_mode_jia_ya);
        tv_dialog_water_supply_mode_jia_ya.setOnClickListener(this);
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
        dismiss();
        if (v instanceof TextView) {
            listener.send(((TextView) v).getText().toString());
        }
    }

    public interface Listener {
        void send(String content);
    }
}
