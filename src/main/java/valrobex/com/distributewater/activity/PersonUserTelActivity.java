/*
 * Lets the user replace the account phone number in two steps with the server. The number passed
 * in the "tel" extra is shown as the current one and prefilled. Tapping the code button checks the
 * new number, asks the server to send a verification code, and on success starts a 60-second
 * countdown that also counts successful sends. The confirm button refuses to submit until at least
 * one code has been sent; it then posts the new number with the code. On success it stores the new
 * user name, registers a push alias built from it and closes the screen.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.CalendarGetBean;
import valrobex.com.distributewater.bean.ChangePhoneNumber;
import valrobex.com.distributewater.bean.PersonBasicInfoBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.CommonUtil;
import valrobex.com.distributewater.util.ExampleUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

public class PersonUserTelActivity extends BaseActivity {

    /**
     * verification_code is the send-code button, and its text also shows the countdown;
     * btn_control_true submits the change.
     */
    private TextView verification_code, btn_control_true;
    private EditText edit_mine_user_info_tel, verification_codes;
    /**
     * Current number from the launching Intent; both click branches compare the typed number
     * against it to reject an unchanged number.
     */
    private String phoneString = null;
    private TitleActivity titleActivity;
    /**
     * Drops by one on each timer tick and is put back to 60 once it goes below zero, so the next
     * countdown starts full.
     */
    private int recLen = 60;                // 验证码倒计时秒数
    /**
     * Only backTimer increments this, and it runs only after the server reports the code was sent,
     * so zero means no code has been sent yet on this screen.
     */
    private int is_go_get_code = 0;         // 已获取验证码的次数
    private XProgressDialog progressDialog;
    /**
     * Incremented on every alias request, so each JPush setAlias call carries a new sequence
     * number.
     */
    private int sequence;
    private static final String TAG = "MineUserTelFragment";
    private static final int MSG_SET_ALIAS = 1001;
    private String str;
    private String[] strs;
    private TextView text_mine_user_info_tel;
    /**
     * Holds the latest countdown timer so that onDestroy can cancel it.
     */
    private Timer countdownTimer;


    @Override
    public int bindLayout() {
        return R.layout.fragment_mine_user_tel;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Requires the Intent to carry an extras Bundle; if "tel" is absent the field stays null.
        phoneString = getIntent().getExtras().getString("tel");
        Log.d(TAG, "phone_number=" + phoneString);
        // 获取标题控件
        titleActivity = (TitleActivity) $(R.id.actionbar_user_tel);
        titleActivity.setTitle("修改手机号");
        // 发送验证码按钮，点击事件在下面进行注册
        verification_code = (TextView) $(R.id.verification_code);
        verification_code.setOnClickListener(this);

        // 确定按钮
        btn_control_true = (TextView) $(R.id.btn_apply_irrigate_unit_control_true);
        btn_control_true.setOnClickListener(this);

        edit_mine_user_info_tel = $(R.id.edit_mine_user_info_tel);
        // Prefills the current number and puts the cursor at its end, so the user edits from
        // there.
        if (!CheckUtil.IsEmpty(phoneString)){
            edit_mine_user_info_tel.setText(phoneString);
            edit_mine_user_info_tel.setSelection(phoneString.length());}
        edit_mine_user_info_tel.setSelection(edit_mine_user_info_tel.getText().length());
        // The phone input type is set on both the number and code fields.
        edit_mine_user_info_tel.setInputType(InputType.TYPE_CLASS_PHONE);
        text_mine_user_info_tel=(TextView)$(R.id.text_mine_user_info_tel);
        // 验证码输入框
        verification_codes = (EditText) $(R.id.verification_codes);
        verification_codes.setInputType(InputType.TYPE_CLASS_PHONE);
        strs=  text_mine_user_info_tel.getText().toString().split("[：]");
        // The label changes only when a current number was passed; otherwise it keeps its layout
        // text.
        if(!TextUtils.isEmpty(phoneString)){
            text_mine_user_info_tel.setText("当前手机号 "+phoneString);
        }
        // Created once and reused by every code request: shown before the request and dismissed in
        // its callbacks.
        progressDialog = new XProgressDialog(PersonUserTelActivity.this,"加载中...", 2);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Both buttons registered in initView deliver their clicks here, while widgetClick stays
     * empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_irrigate_unit_control_true:
                // Checks run in order and stop at the first failure: empty number, empty code, no
                // code sent yet, unchanged number, no network; the request is sent only when all
                // of them pass.
                if (CheckUtil.IsEmpty(edit_mine_user_info_tel.getText().toString())) {
                    Toast.makeText(PersonUserTelActivity.this, "请输入新手机号码！", Toast.LENGTH_SHORT).show();
                } else if (CheckUtil.IsEmpty(verification_codes.getText().toString())) {
                    Toast.makeText(PersonUserTelActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                }
                else if(is_go_get_code == 0){
                    MToastUtils.showToast(PersonUserTelActivity.this,"尚未获取验证码，请获取后再进行修改操作");
                }
                else if(phoneString.equals(edit_mine_user_info_tel.getText().toString())){
                    MToastUtils.showToast(PersonUserTelActivity.this,"输入的手机号你与原手机号相同，请重新输入！");
                }
                else if(!NetStatusUtil.isNetValid(PersonUserTelActivity.this)){
                    Toast.makeText(PersonUserTelActivity.this,"当前网络不可用！",Toast.LENGTH_SHORT).show();
                }
                else {
                    ChangePhoneNumber phoneNumber = new ChangePhoneNumber();
                    String phone_number = edit_mine_user_info_tel.getText().toString();
                    String validation_code = verification_codes.getText().toString();

                    // user_name carries the new number; Gson serializes the bean into the JSON
                    // body.
                    phoneNumber.setUser_name(edit_mine_user_info_tel.getText().toString());   // 设置新手机号
                    phoneNumber.setCode(verification_codes.getText().toString());   // 设置验证码

                    // Posts with 20-second connect, read and write timeouts and sends the
                    // inherited tn value as a header.
                    OkHttpUtils
                            .postString()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/userManage/userInfo/modifyPhone")
                            .content(new Gson().toJson(phoneNumber))
                            .mediaType(MainAddInstallationActivity.JSON)
                            .addHeader("tn", tn)
                            .build()
                            .connTimeOut(20000)
                            .readTimeOut(20000)
                            .writeTimeOut(20000)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    MToastUtils.showToast(PersonUserTelActivity.this, "服务器异常");
                                }

                                @Override
                                public void onResponse(String s) {
                                    // Skips handling once the activity is finishing, since the
                                    // handling touches views and calls finish.
                                    if (!isFinishing()) {
                                        // The reply is parsed through CalendarGetBean only to read
                                        // its code and msg.
                                        CalendarGetBean resultBean = new Gson().fromJson(s, CalendarGetBean.class);
                                        int code = resultBean.getCode();
                                        String msg = resultBean.getMsg();
                                        // Code 1 means success, -2 passes msg to
                                        // Application.loseActivity, and any other code just shows
                                        // the server message.
                                        if (code == 1) {
                                            MToastUtils.showToast(PersonUserTelActivity.this, msg);
                                            //用户别名和区域编号合并成一个为设备的别名
                                            SharedPreferencesUtil.saveData(PersonUserTelActivity.this,"alias",0);
                                            SharedPreferencesUtil.saveData(PersonUserTelActivity.this,"user_name",edit_mine_user_info_tel.getText().toString().trim());
                                            // setAlias reads the number from the edit field again
                                            // and appends sw_bh to it.
                                            setAlias();

                                            finish();
                                        } else if (-2 == code) {
                                            MToastUtils.showToast(PersonUserTelActivity.this, msg);
                                            Application.loseActivity(msg);
                                        } else {
                                            MToastUtils.showToast(PersonUserTelActivity.this, msg);
                                        }
                                    }
                                }
                            });
                }
                break;

            case R.id.verification_code:
                // Code-request checks run in order: network, the isMobileNO pattern, difference
                // from the current number, then CommonUtil.checkPhoneNum; only a failure of that
                // last check reaches the generic toast.
                if(!NetStatusUtil.isNetValid(PersonUserTelActivity.this)){
                    Toast.makeText(PersonUserTelActivity.this,"当前网络不可用！请检查您的网络状态！",Toast.LENGTH_SHORT).show();
                }else if(!isMobileNO(edit_mine_user_info_tel.getText().toString())){
                    MToastUtils.showToast(getApplication(),"请输入正确的手机号后再次尝试此操作！");
                }
                else if(phoneString.equals(edit_mine_user_info_tel.getText().toString())){

                    MToastUtils.showToast(PersonUserTelActivity.this,"输入的手机号你与原手机号相同，请重新输入！");
                } else if(CommonUtil.checkPhoneNum(edit_mine_user_info_tel.getText().toString())){
                    String user_name=edit_mine_user_info_tel.getText().toString();
                    ChangePhoneNumber changePhoneNumber=new ChangePhoneNumber();
                    changePhoneNumber.setUser_name(user_name);
                    // The dialog stays up until one of the callbacks dismisses it.
                    progressDialog.show();
                    OkHttpUtils
                            .postString()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/userManage/userInfo/modifyPhone/findIdentifyingCode")
                            .content(new Gson().toJson(changePhoneNumber))
                            .mediaType(MainAddInstallationActivity.JSON)
                            .addHeader("tn", tn)
                            .build()
                            .connTimeOut(20000)
                            .readTimeOut(20000)
                            .writeTimeOut(20000)
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // Both callbacks dismiss the dialog only while the activity is
                                    // not finishing.
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                        MToastUtils.showToast(PersonUserTelActivity.this,"服务器异常");
                                    }
                                }
                                @Override
                                public void onResponse(String s) {
                                    if (!isFinishing()) {
                                        progressDialog.dismiss();
                                        PersonBasicInfoBean resultBean = new Gson().fromJson(s, PersonBasicInfoBean.class);
                                        int code = resultBean.getCode();
                                        String msg = resultBean.getMsg();
                                        // Code 1 starts the countdown, and through is_go_get_code
                                        // this unlocks the confirm button.
                                        if (code == 1) {
                                            //认证码发送成功
                                            MToastUtils.showToast(PersonUserTelActivity.this,"验证码发送成功，请注意查收！");
                                            //开始倒计时
                                            backTimer();

                                        } else if (-2 == code) {
                                            MToastUtils.showToast(PersonUserTelActivity.this,msg);
                                            Application.loseActivity(msg);
                                        } else {
                                            MToastUtils.showToast(PersonUserTelActivity.this,msg);
                                        }
                                    }
                                }
                            });
                }
                else {
                    Toast.makeText(PersonUserTelActivity.this,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /*
     * 验证码重新获取倒计时
    * */

    public void backTimer() {

        // Shows the starting seconds at once and disables the button, so no second request can
        // start from it during the countdown.
        verification_code.setText(recLen + "");
        verification_code.setEnabled(false);
        // 点击一次重新发送验证码+1
        is_go_get_code = is_go_get_code + 1;

        // The Timer ticks on its own background thread, so each tick posts its view changes to the
        // UI thread through runOnUiThread.
        final Timer t = new Timer();
        countdownTimer = t;
        // First tick after 1000 ms, then every 1000 ms. Starting from 60 the text shows "59秒" down
        // to "0秒"; on the 61st tick recLen becomes -1, so the timer cancels, the button is
        // restored and recLen is set back to 60.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                PersonUserTelActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen--;
                        verification_code.setText(recLen + "秒");
                        if (recLen < 0) {
                            t.cancel();
                            verification_code.setText("获取验证码");
                            verification_code.setEnabled(true);
                            recLen = 60;
                        }
                    }
                });
            }
        }, 1000, 1000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from posting view updates after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The alias is the trimmed new number followed by BaseActivity.sw_bh; nothing is sent if the
     * result is empty or fails ExampleUtil.isValidTagAndAlias.
     */
    private void setAlias(){
        String alias = edit_mine_user_info_tel.getText().toString().trim()+BaseActivity.sw_bh;
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }
        // Goes through aliasHandler instead of calling JPush directly.
        aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * The Handler binds to the looper of the thread that constructs the activity. It handles only
     * MSG_SET_ALIAS and ignores any other what value.
     */
    private final Handler aliasHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(getApplicationContext(),sequence++,(String) msg.obj);
                    break;
            }
        }
    };

     /*
     * 验证手机号是否正确
     * */
     public static boolean isMobileNO(String mobiles) {
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        // Requires exactly eleven digits: 1, then 3 to 9, then nine more. For example 13912345678
        // matches, while 12912345678 and the ten-digit 1391234567 fail. The pattern is compiled
        // anew on each call.
        Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

}
