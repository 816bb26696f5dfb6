/*
 * Screen for adding a person with a name, a phone number and a role, then posting that record as
 * JSON to the user-management service. Tapping the role field inflates a fresh centered popup with
 * two choices, and its entries route their clicks back into the same onClick as the save button.
 * Saving first checks that both fields are non-empty and that the phone matches the mobile
 * pattern. It then checks the network, shows a loading dialog and sends the request. A response
 * code of 1 closes the screen after two seconds, -2 hands the message to Application.loseActivity,
 * and any other code only shows the server's message.
 */
package valrobex.com.distributewater.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.AddUserPostBean;
import valrobex.com.distributewater.bean.PlantListGetDataPostBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;

public class AddUserActivity extends BaseActivity {

    private TextView tv_add_user_role;
    private RelativeLayout transtantbg_layout;
    private TextView tv_pop_add_user_manage;
    private TextView tv_pop_add_user_normal_user;
    /**
     * Replaced with a new instance each time the role field is tapped, and also read by the two
     * popup entry cases to dismiss it.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private EditText et_add_user_name;
    private Button but_add_user_save;
    private EditText et_add_user_phone;
    private TitleActivity add_user_title;
    /**
     * Shown before each save request and dismissed in both the error and the response callbacks.
     */
    private XProgressDialog xProgressDialog;
    private LinearLayout add_user_ll;


    @Override
    public int bindLayout() {
        return R.layout.activity_add_user;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initView(View view) {
        // Loading text ("加载中...") shown while the save request runs; the rest binds views with $
        // and routes clicks on save and role to onClick.
        xProgressDialog = new XProgressDialog(this, "加载中...");
        add_user_title = $(R.id.add_user_title);
        but_add_user_save = $(R.id.but_add_user_save);
        et_add_user_name = $(R.id.et_add_user_name);
        et_add_user_phone = $(R.id.et_add_user_phone);
        tv_add_user_role = $(R.id.tv_add_user_role);
        transtantbg_layout = $(R.id.transtantbg_layout);
        add_user_ll = $(R.id.add_user_ll);
        but_add_user_save.setOnClickListener(this);
        tv_add_user_role.setOnClickListener(this);
        // Returning false lets the touch continue to normal handling after focus moves off both
        // EditTexts and the keyboard is hidden.
        add_user_ll.setOnTouchListener(new View.OnTouchListener() {   //整个父布局获取焦点,收起键盘
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                add_user_ll.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_add_user_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_add_user_phone.getWindowToken(), 0);
                return false;
            }
        });

    }


    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        add_user_title.setTitle("添加人员");
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order and stop at the first failure: empty name, then empty phone,
            // then a phone that fails isMobileNO.
            case R.id.but_add_user_save:
                if (CheckUtil.IsEmpty(et_add_user_name.getText().toString())) {
                    MToastUtils.showToast(this, "用户名输入不能为空");
                } else if (CheckUtil.IsEmpty(et_add_user_phone.getText().toString())) {
                    MToastUtils.showToast(this, "手机号输入不能为空");
                } else if (!isMobileNO(et_add_user_phone.getText().toString())) {
                    MToastUtils.showToast(this, "请输入正确的手机号");
                } else {
                    AddUserPostBean addUserPostBean = new AddUserPostBean();
                    // Only the exact text "普通用户" (ordinary user) maps to role_type 2; "管理员"
                    // (administrator) or any other text in the field, including its initial text,
                    // gives role_type 1.
                    if ("普通用户".equals(tv_add_user_role.getText().toString())) {
                        addUserPostBean.setRole_type(2);
                    } else {
                        addUserPostBean.setRole_type(1);
                    }
                    // The name goes to full_name and the phone number to user_name, both trimmed,
                    // although validation ran on the untrimmed text.
                    addUserPostBean.setFull_name(et_add_user_name.getText().toString().trim());
                    addUserPostBean.setUser_name(et_add_user_phone.getText().toString().trim());
                    if (NetStatusUtil.isNetValid(AddUserActivity.this)) {
                        xProgressDialog.show();
                        // The bean is serialized with Gson, the inherited tn value is sent as the
                        // "tn" header, and read, write and connect timeouts are each 20000 ms.
                        OkHttpUtils
                                .postString()
                                .url("https://www.water-service.example:8087/waterService/rest/manage/usersManage/addUsers")
                                .content(new Gson().toJson(addUserPostBean))
                                .mediaType(LoginActivity.JSON)
                                .addHeader("tn", tn)
                                .build()
                                .readTimeOut(20000L)
                                .writeTimeOut(20000L)
                                .connTimeOut(20000L)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        xProgressDialog.dismiss();
                                        Log.d("d", request.toString());
                                        MToastUtils.showToast(AddUserActivity.this, "服务器异常");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // Skips all UI work, including dismissing the dialog, if
                                        // the activity is already finishing when the reply
                                        // arrives.
                                        if (!AddUserActivity.this.isFinishing()){
                                            xProgressDialog.dismiss();
                                            // Only getCode and getMsg are read from the parsed
                                            // reply, so any JSON with code and msg fields works
                                            // here.
                                            PlantListGetDataPostBean plantListGetDataPostBean = new Gson().fromJson(response, PlantListGetDataPostBean.class);
                                            int code = plantListGetDataPostBean.getCode();
                                            String msg = plantListGetDataPostBean.getMsg();
                                            if (code == 1) {
                                                MToastUtils.showToast(AddUserActivity.this, msg);
                                                // A 2000 ms timer whose ticks do nothing; it
                                                // finishes the screen on expiry so the success toast
                                                // stays visible first.
                                                new CountDownTimer(2000, 1000) {

                                                    @Override
                                                    public void onTick(long l) {

                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        finish();
                                                    }
                                                }.start();

                                            } else if (code == -2) {
                                                MToastUtils.showToast(AddUserActivity.this, msg);
                                                // The server message is passed on to
                                                // Application.loseActivity after it is shown.
                                                Application.loseActivity(msg);
                                            } else {
                                                MToastUtils.showToast(AddUserActivity.this, msg);
                                            }
                                        }
                                    }
                                });
                    } else {
                        MToastUtils.showToast(this, "网络异常");
                    }
                }

                break;
            case R.id.tv_add_user_role:
                // A new popup is built on every tap, so isShowing below is checked on a window
                // that has just been created.
                contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_user, null);
                popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                // A background drawable together with setOutsideTouchable(true) lets outside
                // touches reach the interceptor as ACTION_OUTSIDE.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setTouchable(true);
                // This later call wins over the setFocusable(true) above, so the popup does not
                // take focus away from the input method.
                popupWindow.setFocusable(false);// 影响输入法弹出
                popupWindow.setAnimationStyle(R.style.AnimHorizontal);
                // 控件处理popupWindow的触摸方法
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Outside touches dismiss the popup and are consumed; any other touch
                        // hides the dim layer and returns false so the popup still handles it.
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            popupWindow.dismiss();
                            return true;
                        }
                        transtantbg_layout.setVisibility(View.GONE);
                        return false;
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow.dismiss();
                        // Hides the dim layer on every way the popup closes, including a choice
                        // being picked.
                        transtantbg_layout.setVisibility(View.GONE);
                    }
                });
                if (!popupWindow.isShowing()) {
                    // Shows the dim layer behind the popup before the popup is displayed.
                    transtantbg_layout.setVisibility(View.VISIBLE);
                    // 在屏幕中央显示弹窗
                    popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                    // The entries exist only inside contentView, so they are looked up after
                    // inflation and given this activity as listener, which sends their clicks to
                    // the two cases below.
                    tv_pop_add_user_manage = (TextView) contentView.findViewById(R.id.tv_pop_add_user_manage);
                    tv_pop_add_user_normal_user = (TextView) contentView.findViewById(R.id.tv_pop_add_user_normal_user);
                    tv_pop_add_user_manage.setOnClickListener(this);
                    tv_pop_add_user_normal_user.setOnClickListener(this);
                } else {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_pop_add_user_manage:
                popupWindow.dismiss();
                // Sets the text that the save branch later compares to choose role_type 1.
                tv_add_user_role.setText("管理员");
                break;
            case R.id.tv_pop_add_user_normal_user:
                popupWindow.dismiss();
                // Sets the text that the save branch later compares to choose role_type 2.
                tv_add_user_role.setText("普通用户");
                break;
        }

    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits: a 1, then a digit from 3 to 9, then nine more. "13812345678" matches;
        // "12812345678" fails on its second digit, and a 10-digit number fails on length.
        String telRegex = "^1[3-9]\\d{9}$";
        // Null or empty input returns false before matches is called.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

}
