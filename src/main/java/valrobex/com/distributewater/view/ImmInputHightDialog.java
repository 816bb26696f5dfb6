/*
 * Shows a centered dialog where the user types an opening height, checks it against a maximum
 * fixed at construction, and hands an accepted value to a Listener. onCreate installs the layout
 * and only then wires the views, so the view lookups succeed only after setContentView. The save
 * button parses the text and compares it with the maximum. A value above it gets a toast and the
 * dialog stays open; otherwise the dialog calls Listener.send and dismisses. The cancel button
 * only dismisses.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.number.DecimalInputTextWatcher;

public class ImmInputHightDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private Listener mListener;
    private TextView tv_imm_input_open_hight_tip,//闸门总开高提示
            tv_imm_input_open_hight_save,//保存
            tv_imm_input_open_hight_cancel;//取消
    private EditText et_imm_input_open_hight;//输入开高

    /**
     * Upper limit for the entered height, shown in the tip text and compared against on save; only
     * the four-argument constructor sets it, so it stays 0.0 otherwise.
     */
    private double total_open_hight;
    public ImmInputHightDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }
    /**
     * onClick relies on the listener and limit given here; the context is later cast to Activity
     * to read the screen width, so it must be an Activity.
     */
    public ImmInputHightDialog(@NonNull Context context, int themeResId,Listener listener,double total_open_hight) {
        super(context,themeResId);
        mContext = context;
        mListener = listener;
        this.total_open_hight=total_open_hight;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_imm_input_hight);
        initView();
    }
    private void initView(){
        //输入开高
        et_imm_input_open_hight= (EditText) findViewById(R.id.et_imm_input_open_hight);
        tv_imm_input_open_hight_tip= (TextView) findViewById(R.id.tv_imm_input_open_hight_tip);
        tv_imm_input_open_hight_tip.setText("闸门总开高 "+total_open_hight+"米");
        et_imm_input_open_hight.addTextChangedListener(new DecimalInputTextWatcher(et_imm_input_open_hight,2,3));
        et_imm_input_open_hight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //取消
        tv_imm_input_open_hight_cancel= (TextView) findViewById(R.id.tv_imm_input_open_hight_cancel);
        tv_imm_input_open_hight_cancel.setOnClickListener(this);
        //保存
        tv_imm_input_open_hight_save= (TextView) findViewById(R.id.tv_imm_input_open_hight_save);
        tv_imm_input_open_hight_save.setOnClickListener(this);

        Window window = getWindow();//获取当前窗体
        WindowManager wm = ((Activity) mContext).getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();//当前窗口属性
        window.setGravity(Gravity.CENTER);//设置居中显示
        int width = wm.getDefaultDisplay().getWidth();//获得屏幕宽度
        // The dialog is 80% of the screen width, truncated: a 1080-pixel-wide screen gives 864.
        lp.width = (int) (width * 0.80);// 设置成宽度的80%
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.tv_imm_input_open_hight_cancel:
               dismiss();
               break;
           case R.id.tv_imm_input_open_hight_save:
               // Empty input passes through without any message, so the dialog stays open until a
               // value is entered or cancel is tapped.
               String area=et_imm_input_open_hight.getText().toString();
               if(!CheckUtil.IsEmpty(area)){
                   double open_hight=Double.valueOf(area);
                   // A value equal to the limit is accepted: with a limit of 1.5, entering 1.50 is
                   // sent, while 1.6 shows the toast and keeps the dialog open.
                   if(open_hight>total_open_hight){
                       MToastUtils.showToast(mContext,"超过闸门总开高");
                   }else {
                       // send runs before dismiss, so the listener receives the value while the
                       // dialog is still showing.
                       mListener.send(open_hight);
                       dismiss();
                   }
               }
               break;
       }
    }


    public interface Listener {
        void send(double open_hight);
    }
}
