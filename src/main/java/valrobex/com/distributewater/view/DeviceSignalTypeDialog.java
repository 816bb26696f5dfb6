/*
 * Shows a dialog with two signal-type options and reports the text of the tapped option through
 * Listener. onCreate inflates the layout, routes both options to onClick, and sizes the window to
 * 80% of the display width and 45% of its height. Any click closes the dialog first, and the text
 * is sent only when a listener was supplied.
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

/**
 * @description：设备的信号类型
 */
public class DeviceSignalTypeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor a click just
     * closes the dialog.
     */
    private Listener listener;
    private TextView tv_device_signal_type_5V;
    private TextView tv_device_signal_type_20mA;

    public DeviceSignalTypeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public DeviceSignalTypeDialog(@NonNull Context context,Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_device_signal_type, null);
        tv_device_signal_type_5V = view.findViewById(R.id.tv_device_signal_type_5V);
        tv_device_signal_type_5V.setOnClickListener(this);
        tv_device_signal_type_20mA = view.findViewById(R.id.tv_device_signal_type_20mA);
        tv_device_signal_type_20mA.setOnClickListener(this);
        setContentView(view);

        //设置参数
        Window mWindow = getWindow();
        // The context must be an Activity, because it is cast here to get the WindowManager.
        WindowManager mWindowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lParams = mWindow.getAttributes();
        mWindow.setGravity(Gravity.CENTER);
        // 获得屏幕宽和高
        Display d = mWindowManager.getDefaultDisplay();
        // For example, a 1080x1920 display gives a window of 864 by 864.
        lParams.width = (int) (d.getWidth() * 0.8);
        lParams.height = (int) (d.getHeight() * 0.45);
        mWindow.setAttributes(lParams);

    }

    @Override
    public void onClick(View view) {
        dismiss();
        // The value sent is the option's displayed text, so whatever label the layout shows is
        // exactly what the listener receives.
        if(view instanceof TextView && listener != null){
            TextView tv = (TextView)view;
            listener.send(tv.getText().toString());
        }
    }

    public interface Listener{
        void  send(String signalType);
    }
}
