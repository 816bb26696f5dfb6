/*
 * Edits one measuring-point device record in a centered dialog. It prefills four fields from a
 * ConfigPipingPointResponseVO.ConfigDeviceVO. On confirm it writes the four texts back and passes
 * the record and its position to a Listener. A negative position skips the prefill and gives an
 * empty form; a null record is replaced by a new one on confirm. Cancel only dismisses, and
 * confirming with any empty field shows a toast and keeps the dialog open.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.bean.ConfigPipingPointResponseVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;

public class PipingMeasuringPointConfigDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private Listener listener;

    private ConfigPipingPointResponseVO.ConfigDeviceVO configDeviceVO;

    private TextView tv_adapter_piping_point_type,
            tv_adapter_piping_point_brand,
            tv_adapter_piping_point_cancel,
            tv_adapter_piping_point_confirm;
    private EditText et_adapter_piping_point_name,
            et_adapter_piping_point_uid;

    /**
     * Passed back unchanged to the listener; values below zero mean onCreate leaves the form
     * empty.
     */
    private int position;

    /**
     * The context is cast to Activity in onCreate and also used for inflation and toasts, so this
     * constructor must receive an Activity.
     */
    public PipingMeasuringPointConfigDialog(@NonNull Context context, ConfigPipingPointResponseVO.ConfigDeviceVO configDeviceVO,int position,Listener listener) {
        super(context);
        this.configDeviceVO = configDeviceVO;
        this.context = context;
        this.listener = listener;
        this.position = position;
    }

    public PipingMeasuringPointConfigDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up on the inflated view before it becomes the content view, which
        // works because they are its children.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_piping_measuring_point_config,null);
        tv_adapter_piping_point_type = (TextView)view.findViewById(R.id.tv_adapter_piping_point_type);
        et_adapter_piping_point_name = (EditText)view.findViewById(R.id.et_adapter_piping_point_name);
        tv_adapter_piping_point_brand = (TextView)view.findViewById(R.id.tv_adapter_piping_point_brand);
        et_adapter_piping_point_uid = (EditText)view.findViewById(R.id.et_adapter_piping_point_uid);
        tv_adapter_piping_point_cancel = (TextView)view.findViewById(R.id.tv_adapter_piping_point_cancel);
        tv_adapter_piping_point_cancel.setOnClickListener(this);
        tv_adapter_piping_point_confirm = (TextView)view.findViewById(R.id.tv_adapter_piping_point_confirm);
        tv_adapter_piping_point_confirm.setOnClickListener(this);
        setContentView(view);
        Window window = getWindow();//获取当前窗体
        WindowManager wm = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();//当前窗口属性
        window.setGravity(Gravity.CENTER);//设置居中显示
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getSize fills the Point with the display size; on 1080x1920 the window becomes 864 by
        // 864 pixels.
        display.getSize(point);
        int width = point.x;//获得屏幕宽度
        lp.width = (int) (width * 0.80);// 设置成宽度的80%
        int height = point.y;
        lp.height = (int) (height * 0.45);
        window.setAttributes(lp);
        // Returning here leaves the window sized but the fields empty; with a non-negative
        // position configDeviceVO is read, so it has to be supplied.
        if(position < 0)
            return;
        // Only non-empty values are copied in, so blank record fields leave whatever text the
        // layout gives the views.
        if(!CheckUtil.IsEmpty(configDeviceVO.getDev_type())){
            tv_adapter_piping_point_type.setText(configDeviceVO.getDev_type());
        }
        if(!CheckUtil.IsEmpty(configDeviceVO.getDev_name())){
            et_adapter_piping_point_name.setText(configDeviceVO.getDev_name());
        }
        if(!CheckUtil.IsEmpty(configDeviceVO.getDev_brand())){
            tv_adapter_piping_point_brand.setText(configDeviceVO.getDev_brand());
        }
        if(!CheckUtil.IsEmpty(configDeviceVO.getDev_sn())){
            et_adapter_piping_point_uid.setText(configDeviceVO.getDev_sn());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_adapter_piping_point_cancel:
                dismiss();
                break;
            case R.id.tv_adapter_piping_point_confirm:
                // All four texts must be non-empty; break leaves the switch with the dialog still
                // showing.
                if(CheckUtil.IsEmpty(tv_adapter_piping_point_type.getText().toString()) || CheckUtil.IsEmpty(et_adapter_piping_point_name.getText().toString()) || CheckUtil.IsEmpty(tv_adapter_piping_point_brand.getText().toString()) || CheckUtil.IsEmpty(et_adapter_piping_point_uid.getText().toString())){
                    MToastUtils.showToast(context,"请将数据录入完整");
                    break;
                }
                dismiss();
                // When no record was supplied a new one is created; otherwise the setters below
                // write into the supplied record itself, so the caller's object changes too.
                if(null == configDeviceVO)
                    configDeviceVO = new ConfigPipingPointResponseVO.ConfigDeviceVO();
                configDeviceVO.setDev_type(tv_adapter_piping_point_type.getText().toString());
                configDeviceVO.setDev_name(et_adapter_piping_point_name.getText().toString());
                configDeviceVO.setDev_brand(tv_adapter_piping_point_brand.getText().toString());
                configDeviceVO.setDev_sn(et_adapter_piping_point_uid.getText().toString());
                // The listener receives the record and position after the dialog has already been
                // dismissed.
                listener.send(configDeviceVO, position);
                break;
        }
    }

    public interface Listener {
        void send(ConfigPipingPointResponseVO.ConfigDeviceVO configDeviceVO,int position);
    }
}
