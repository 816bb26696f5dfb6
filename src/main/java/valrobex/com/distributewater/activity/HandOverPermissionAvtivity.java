/*
 * Hands super-administrator rights from the signed-in user to another user through three server
 * requests. Building the screen, or tapping the send button, posts the stored user name to ask for
 * a verification code and, on success, starts a 60-second resend countdown. Saving posts the typed
 * code and, on success, swaps the input panel for a user list. Picking a user opens a confirmation
 * dialog whose confirm button stays disabled for ten seconds, and confirming posts that user's
 * number with the same code. Each response is read the same way: 1 succeeds, -2 shows the message
 * and calls Application.loseActivity, anything else only shows the message.
 */
package valrobex.com.distributewater.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.HandOverPermissionAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ChangePhoneNumber;
import valrobex.com.distributewater.bean.ManageUserInfoPostBean;
import valrobex.com.distributewater.bean.PersonBasicInfoBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.CommonUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.view.CustomDialog;

public class HandOverPermissionAvtivity extends BaseActivity {
    private TitleActivity titleActivity;
    private LinearLayout ll_up_hand_over_permission;
    private LinearLayout ll_cancel_edittext_show;
    private TextView tv_user_name_hand_over_permission;
    private EditText et_code_hand_over_permission;
    private TextView tv_send_code_hand_over_permission;
    private ListView listview_hand_over_permission;
    private TextView save_hand_over_permission;
    /**
     * Last successful user-list response; the dialog's cancel branch walks its list again, so a
     * row can only be picked after a save has filled it.
     */
    private ManageUserInfoPostBean bean;
    private HandOverPermissionAdapter adapter;
    private String phone_num;
    private XProgressDialog xProgressDialog;
    /**
     * Seconds shown on the send button; backTimer lowers it once a second and puts it back to 60
     * after it drops below zero.
     */
    private int recLen = 60;
    private CustomDialog operation;
    /**
     * Drives the ten-second lock on the dialog's confirm button; kept so delaySecondsClose and
     * onDestroy can stop it.
     */
    private CountDownTimer timer;
    /**
     * Timer behind the resend countdown, kept so onDestroy can cancel it.
     */
    private Timer sendCodeTimer;


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        //加载中...
        xProgressDialog = new XProgressDialog(HandOverPermissionAvtivity.this, "加载中...", 1);
        titleActivity = $(R.id.hand_over_permission_title);
        ll_up_hand_over_permission = $(R.id.ll_up_hand_over_permission);
        ll_cancel_edittext_show = $(R.id.ll_cancel_edittext_show);
        tv_user_name_hand_over_permission = $(R.id.tv_user_name_hand_over_permission);
        et_code_hand_over_permission = $(R.id.et_code_hand_over_permission);
        tv_send_code_hand_over_permission = $(R.id.tv_send_code_hand_over_permission);
        listview_hand_over_permission = $(R.id.listview_hand_over_permission);
        save_hand_over_permission = $(R.id.save_hand_over_permission);

        tv_send_code_hand_over_permission.setOnClickListener(this);
        save_hand_over_permission.setOnClickListener(this);

        // Defaults to an empty string when nothing is stored; the label then keeps its layout
        // text, and getCode sends whatever the label shows.
        phone_num = (String) SharedPreferencesUtil.getData(HandOverPermissionAvtivity.this, "user_name", "");

        if (!CheckUtil.IsEmpty(phone_num)) {
            tv_user_name_hand_over_permission.setText(phone_num);
        }

        // Touching the panel pulls focus off the code field and hides the soft keyboard; returning
        // false leaves the event unconsumed.
        ll_cancel_edittext_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_cancel_edittext_show.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(et_code_hand_over_permission.getWindowToken(), 0);
                return false;
            }
        });

        // A code is requested as soon as the views exist, using the user name just put in the
        // label.
        getCode();
    }

    @Override
    public void doBusiness(Context mContext) {
        titleActivity.setTitle("移交权限");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_hand_over_permission;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_code_hand_over_permission:
                getCode();
                break;
            case R.id.save_hand_over_permission:
                String code = et_code_hand_over_permission.getText().toString();
                // The code must be non-empty and the network reachable before anything is sent;
                // each failure only shows a toast.
                if (CheckUtil.IsEmpty(code)) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetStatusUtil.isNetValid(this)) {
                        Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                    } else {
                        //执行请求
                        ChangePhoneNumber number = new ChangePhoneNumber();
                        // The request body carries only the typed code; the user number is added
                        // later by commitInfo.
                        number.setAuth_code(et_code_hand_over_permission.getText().toString());
                        // Posts the body as JSON with the tn header and 20-second connect, read
                        // and write timeouts.
                        OkHttpUtils
                                .postString()
                                .url("https://water.example:8087/waterService/rest/manage/usersManage/transferAuth/fingAllUsers")
                                .content(new Gson().toJson(number))
                                .mediaType(MainAddInstallationActivity.JSON)
                                .addHeader("tn", tn)
                                .build().connTimeOut(20000)
                                .readTimeOut(20000)
                                .writeTimeOut(20000)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // No progress dialog is shown for this request, so the
                                        // error path only needs a toast.
                                        MToastUtils.showToast(HandOverPermissionAvtivity.this, "服务器异常");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (HandOverPermissionAvtivity.this.isFinishing()) {
                                            //Activity已经回收，就不去处理requst的请求结果了
                                            return;
                                        }
                                        Gson gson = new Gson();
                                        // Kept in the field because the confirmation dialog's
                                        // cancel branch rebuilds the list from it.
                                        bean = gson.fromJson(response, ManageUserInfoPostBean.class);
                                        int code = bean.getCode();
                                        String msg = bean.getMsg();
                                        if ((code == 1)) {
                                            //请求成功，关闭软件盘
                                            ll_cancel_edittext_show.requestFocus();
                                            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            manager.hideSoftInputFromWindow(et_code_hand_over_permission.getWindowToken(), 0);
                                            MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                                            SharedPreferencesUtil.saveData(HandOverPermissionAvtivity.this, "alias", 0);
                                            // On success the code panel is hidden and the user
                                            // list takes its place.
                                            ll_up_hand_over_permission.setVisibility(View.GONE);
                                            listview_hand_over_permission.setVisibility(View.VISIBLE);

                                            // Each success builds a new adapter wired to
                                            // checkUserPermiss, so picking a row calls back into
                                            // this screen.
                                            adapter = new HandOverPermissionAdapter(HandOverPermissionAvtivity.this, checkUserPermiss);
                                            adapter.addData(bean.getResponse(), false);
                                            listview_hand_over_permission.setAdapter(adapter);
                                        } else if (-2 == code) {
                                            MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                                            Application.loseActivity(msg);
                                        } else {
                                            MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                                        }
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击后确定用户操作权限操作
     */
    private HandOverPermissionAdapter.CheckUserPermiss checkUserPermiss = new HandOverPermissionAdapter.CheckUserPermiss() {
        // Called by the adapter when a row is picked; shows a dialog naming the user and phone
        // number, then locks its confirm button for ten seconds.
        @Override
        public void toCheckuserPermission(int user_bh, String number, String user_name) {

            operation = new CustomDialog(HandOverPermissionAvtivity.this, R.style.dialog, "您确定要将超级管理员权限移交给  " + user_name + "，" + " 电话号码为 " + number + " 的用户吗？", new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Confirming sends the picked user's number together with the code still
                        // in the code field.
                        commitInfo(user_bh);
                    } else {
                        // Cancelling clears the toCheck flag on every entry and sets a fresh
                        // adapter, so no row stays marked as picked.
                        adapter = new HandOverPermissionAdapter(HandOverPermissionAvtivity.this, checkUserPermiss);
                        for (int i = 0; i < bean.getResponse().size(); i++) {
                            bean.getResponse().get(i).setToCheck(false);
                        }

                        adapter.addData(bean.getResponse(), false);
                        listview_hand_over_permission.setAdapter(adapter);
                    }
                    // Dismissed after either choice.
                    dialog.dismiss();
                }
            }).setTitle("温馨提示");

            // The dialog is shown before the countdown starts because onTick does nothing while
            // the dialog is not showing.
            operation.show();
            delaySecondsStart();
        }
    };

    /**
     * Cancels and clears the confirm-button countdown; does nothing when none is running.
     */
    void delaySecondsClose() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void delaySecondsStart() {
        // Any earlier countdown is stopped first so only one timer updates the button.
        delaySecondsClose();
        // Runs for 10000 ms and ticks every 1000 ms.
        timer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (operation == null || !operation.isShowing()) {
                    return;
                }
                operation.setPositiveButtonEnable(false);
                // The label shows whole seconds rounded up: with 9999 ms left it reads 9999/1000 +
                // 1 = 10, with 999 ms left it reads 0 + 1 = 1.
                operation.setPositiveButtonNameColor("确定(" + ((millisUntilFinished / 1000) + 1) + ")", getResources().getColor(R.color.gray_e5));

            }

            @Override
            public void onFinish() {
                // When time runs out the plain label and normal colour come back and the button is
                // enabled, then the timer reference is dropped.
                operation.setPositiveButtonNameColor("确定", getResources().getColor(R.color.backgroundcolor));
                operation.setPositiveButtonEnable(true);
                delaySecondsClose();
            }
        }.start();
    }

    /**
     * 提交信息
     */
    public void commitInfo(final int user_bh) {
        // Sends the final handover request; with no network it only shows a toast.
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Returns without any message when the signed-in user's label fails
            // CommonUtil.checkPhoneNum.
            if (!CommonUtil.checkPhoneNum(tv_user_name_hand_over_permission.getText().toString())) {
                return;
            }

            //执行请求
            ChangePhoneNumber number = new ChangePhoneNumber();
            number.setUser_bh(user_bh); //保存当前选定 被移交权限用户的编号
            number.setAuth_code(et_code_hand_over_permission.getText().toString());
            xProgressDialog.show();
            OkHttpUtils
                    .postString()
                    .url("https://water.example:8087/waterService/rest/manage/usersManage/transferAuth/lastCheck")
                    .content(new Gson().toJson(number))
                    .mediaType(MainAddInstallationActivity.JSON)
                    .addHeader("tn", tn)
                    .build().connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // Skips the dialog and toast if the screen is already closing.
                            if (HandOverPermissionAvtivity.this.isFinishing()) {
                                return;
                            }
                            xProgressDialog.dismiss();
                            MToastUtils.showToast(HandOverPermissionAvtivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (HandOverPermissionAvtivity.this.isFinishing()) {
                                //Activity已经回收，就不去处理requst的请求结果了
                                return;
                            }
                            xProgressDialog.dismiss();
                            Gson gson = new Gson();
                            PersonBasicInfoBean infoPostBean = gson.fromJson(response, PersonBasicInfoBean.class);
                            int code = infoPostBean.getCode();
                            String msg = infoPostBean.getMsg();
                            if (code == 1) {
                                // A successful handover closes the screen with no toast.
                                finish();
                            } else if (-2 == code) {
                                MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                                Application.loseActivity(msg);
                            } else {
                                MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 请求向当前用户发送验证码
     */
    private void getCode() {
        // With no network it only shows a toast and starts no countdown.
        if (!NetStatusUtil.isNetValid(this)) {
            Toast.makeText(this, "当前网络不可用！请检查您的网络状态！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The label text, the stored user name, is sent as the user name.
            String tv = tv_user_name_hand_over_permission.getText().toString();
            ChangePhoneNumber number = new ChangePhoneNumber();
            number.setUser_name(tv);
            xProgressDialog.show();
            OkHttpUtils
                    .postString()
                    .url("https://water.example:8087/waterService/rest/manage/usersManage/transferAuth/fingAuthCode")
                    .content(new Gson().toJson(number))
                    .mediaType(MainAddInstallationActivity.JSON)
                    .addHeader("tn", tn)
                    .build().connTimeOut(20000)
                    .readTimeOut(20000)
                    .writeTimeOut(20000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (HandOverPermissionAvtivity.this.isFinishing()) {
                                return;
                            }
                            xProgressDialog.dismiss();
                            MToastUtils.showToast(HandOverPermissionAvtivity.this, "服务器异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            if (HandOverPermissionAvtivity.this.isFinishing()) {
                                //Activity已经回收，就不去处理requst的请求结果了
                                return;
                            }
                            xProgressDialog.dismiss();
                            Gson gson = new Gson();
                            // Parsed into the same bean type as commitInfo's response; only the
                            // code and message are read.
                            PersonBasicInfoBean infoPostBean = gson.fromJson(response, PersonBasicInfoBean.class);
                            int code = infoPostBean.getCode();
                            String msg = infoPostBean.getMsg();
                            if (code == 1) {//发送验证码成功，开始倒计时
                                backTimer();
                            } else if (-2 == code) {
                                MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                                Application.loseActivity(msg);
                            } else {
                                MToastUtils.showToast(HandOverPermissionAvtivity.this, msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Both countdowns are stopped so neither updates views after the screen is destroyed.
        delaySecondsClose();
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
            sendCodeTimer = null;
        }
        super.onDestroy();
    }

    //定时器
    public void backTimer() {
        // The button shows the full 60 seconds at once and is disabled until the countdown ends.
        tv_send_code_hand_over_permission.setText(recLen + "秒");
        tv_send_code_hand_over_permission.setEnabled(false);
        final Timer t = new Timer();//设置定时器
        sendCodeTimer = t;
        // First run after one second, then every second; the timer runs on its own thread, so each
        // update is posted to the UI thread.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {  //在主UI线程中操作
                    @Override
                    public void run() {
                        // Trace from 60: the 60th tick shows 0, the 61st lowers it to -1, which
                        // replaces the label with the request text, cancels this timer, enables
                        // the button and resets to 60.
                        recLen--;
                        tv_send_code_hand_over_permission.setText(recLen + "秒");
                        if (recLen < 0) {
                            t.cancel();//倒计时结束时取消定时器
                            tv_send_code_hand_over_permission.setText("获取验证码");
                            tv_send_code_hand_over_permission.setEnabled(true);
                            recLen = 60;
                        }
                    }
                });
            }
        }, 1000, 1000);//开启定时器
    }
}
