/*
 * Runs the sign-in screen, with two paths: a phone number plus SMS captcha, or a direct login that
 * reuses a saved user number. init binds the views and restores the saved phone number, device id
 * and token. If a nonzero user number was saved earlier, init calls noLanding at once. Otherwise
 * the captcha label runs SendCaptcha → postSendCaptcha → postJson, and the login button runs login
 * → postLogin → postJson1. Each post method serialises a bean into the shared JsonString field,
 * and a worker thread sends it with OkHttp, parses the reply with Gson and posts a numbered
 * Message to handler. On the main thread, handler fills BaseActivity's static session fields,
 * shows toasts, registers a JPush alias through mHandler and opens MainActivity.
 */
package valrobex.com.distributewater.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.LoginBean;
import valrobex.com.distributewater.bean.SendCaptchaBean;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.ExampleUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.view.TransitionView;

/**
 * @description登录界面
 */

public class LoginActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Content type for every request body sent here; the JSON strings are sent as UTF-8.
     */
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * 手机号
     */
    private EditText input_phone_et;
    /**
     * 验证码
     */
    private EditText yanzhenma_et;
    /**
     * 验证码倒计时
     */
    private TextView countDown_tv;
    /**
     * 用户协议
     */
    private TextView xieyi_tv;
    /**
     * 登录
     */
    private Button login_button;
    private CheckBox isAgree_rb;
    /**
     * Phone number read from the input box by login and SendCaptcha. After a direct login it is
     * replaced by the server's user name, and setAlias builds the push alias from it.
     */
    private String user_name;
    /**
     * Phone number that was saved in preferences when the screen opened. handler compares the
     * current input against it to decide whether the push alias flag must be reset.
     */
    private String user_names;
    private String captchaInput;
    /**
     * Device id sent with every request. getUUID generates it once and it is saved under
     * "mobile_no", so later launches reuse the same value.
     */
    private String mobile_no;
    private SendCaptchaBean.response response;
    private LoginBean.response responseLogin;
    private int user_bh;
    /**
     * Response list from the last successful login or direct login. handler reads only its first
     * entry, so it must be assigned before the worker thread sends message 200 or 300.
     */
    private List<LoginBean.response> responses;
    /**
     * Request body passed from the post methods to the worker threads. Each post method sets it
     * just before its thread starts, so a later call overwrites the previous body.
     */
    private String JsonString;
    private SendCaptchaBean sendCaptchaBean;
    private LoginBean loginBean;
    /**
     * 是否已发送验证码
     */
    private boolean is_send_ver_code = false;

    private TransitionView mAnimView;

    private int JpushFlag;
    private int alias;
    /**
     * Captcha resend countdown, kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    public interface Listener {
        void send(String telNumber, String security_code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity2);
        // Registers this screen with the Application instance; onKeyDown later calls exit() on
        // that same instance.
        Application.getInstance().addActivity(this);
        init();
        setWindowsColor();

    }

    private void init() {
        input_phone_et = (EditText) findViewById(R.id.input_phone_et);
        yanzhenma_et = (EditText) findViewById(R.id.yanzhenma_et);
        countDown_tv = (TextView) findViewById(R.id.yanzhenma_tv);
        isAgree_rb = (CheckBox) findViewById(R.id.isAgree_rb);
        xieyi_tv = (TextView) findViewById(R.id.user_xieyi);
        login_button = (Button) findViewById(R.id.login_but);
        mAnimView = (TransitionView) findViewById(R.id.ani_view);
        login_button.setOnClickListener(this);
        countDown_tv.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // The flag extra is read only when extras exist; otherwise JpushFlag keeps its default of
        // 0.
        if (!CheckUtil.IsEmpty(bundle)) {
            JpushFlag = bundle.getInt("flag");
        }
        input_phone_et.setOnTouchListener(this);
        yanzhenma_et.setOnTouchListener(this);
        // The dialog must exist before the direct login below, which shows it before any request
        // starts.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //点击progressDialog外部是否消失
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //读取存在本地的tn
        BaseActivity.tn = (String) SharedPreferencesUtil.getData(this, "tn", "");
        user_names = (String) SharedPreferencesUtil.getData(this, "user_name", "");
        input_phone_et.setText(user_names);
        // Puts the cursor after the restored number; with nothing saved, the default "" gives
        // position 0.
        input_phone_et.setSelection(user_names.length());
        mobile_no = (String) SharedPreferencesUtil.getData(this, "mobile_no", "");
        // A missing device id is replaced by a fresh 32-character id and saved at once, so every
        // later request carries the same value.
        if (CheckUtil.IsEmpty(mobile_no) || "0" == mobile_no) {
            mobile_no = "" + getUUID();
            SharedPreferencesUtil.saveData(this, "mobile_no", mobile_no);
        }
        //读取存在本地的user_bh
        user_bh = (int) SharedPreferencesUtil.getData(this, "user_bh", 0);
        //判断本地的user_bh和手机id是否有效
        if (!CheckUtil.IsEmpty(user_bh)) {
            // 判断当前网络是否可用
            if (user_bh != 0 && !CheckUtil.IsEmpty(mobile_no)) {
                if (NetStatusUtil.isNetValid(this)) {
                    // Skips the request if the activity is already closing, so the dialog is not
                    // shown on a finishing window.
                    if (isFinishing()) {
                        return;
                    }
                    // noLanding does not show the dialog itself, so it is shown here. handler
                    // dismisses it on failure, and onDestroy does so after the jump to
                    // MainActivity.
                    dialog.show();
                    noLanding();
                } else {
                    MToastUtils.showToast(this, "当前网络不可用！");
                }
            }
        }

    }

    /**
     * 得到输入框的值
     */
    private void login() {
        // Checks run in this order, and each failure stops with a toast: empty number, bad number
        // format, empty captcha, no network. postLogin is called only when all of them pass.
        user_name = input_phone_et.getText().toString();
        captchaInput = yanzhenma_et.getText().toString();
        if (CheckUtil.IsEmpty(user_name)) {
            MToastUtils.showToast(getApplication(), "请输入手机号");
            return;
        }
        if (!(isMobileNO(user_name))) {
            MToastUtils.showToast(getApplication(), "请输入正确的手机号");
            return;
        }
        if (CheckUtil.IsEmpty(captchaInput)) {
            MToastUtils.showToast(getApplication(), "请输入验证码");
            return;
        } else {
            // 判断当前网络是否可用
            if (NetStatusUtil.isNetValid(this)) {
                postLogin();
            } else {
                MToastUtils.showToast(this, "当前网络不可用！");
            }
        }
    }

    /**
     * 验证码验证
     */
    private void SendCaptcha() {
        // Runs the same phone checks as login but needs no captcha; the request is sent only when
        // the number is valid and the network is up.
        user_name = input_phone_et.getText().toString();
        if (CheckUtil.IsEmpty(user_name)) {
            MToastUtils.showToast(getApplication(), "请输入手机号");
        } else if (!(isMobileNO(user_name))) {
            MToastUtils.showToast(getApplication(), "请输入正确的手机号");
        } else {
            // 判断当前网络是否可用
            if (NetStatusUtil.isNetValid(this)) {
                postSendCaptcha();
            } else {
                MToastUtils.showToast(getApplication(), "当前网络不可用！");
            }
        }
    }

    /**
     * 发送验证码到服务器
     */
    public void postSendCaptcha() {
        // 把当前输入的user_name保存到SharedPreferences
        SharedPreferencesUtil.saveData(LoginActivity.this, "user_name", user_name);
        // The typed number was already saved above, so it is restored in the box next time even if
        // this request fails. The bean carries only the user name and device id before Gson turns
        // it into JSON for postJson.
        response = new SendCaptchaBean.response();
        response.setUser_name(user_name);
        response.setMobile_no("" + mobile_no);
        //json转换
        JsonString = new Gson().toJson(response);
        postJson();
    }

    //使用okhttp的方式以post提交json
    private void postJson() {
        // The dialog is shown on the UI thread before the worker starts, and every outcome below
        // ends in a handler case that dismisses it.
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                long l = System.currentTimeMillis();
                System.out.println("开始时间: " + l);
                try {
                    //初始化
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    // Only the connect timeout is set, to 20 seconds. A timeout that surfaces as
                    // SocketTimeoutException is mapped to message -3 in the catch.
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);

                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    final Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/loginManage/findIdentifyingCode")
                            .post(body).build();
                    Call call = mOkHttpClient.newCall(request);
                    //执行请求
                    Response responses = call.execute();
                    //服务端返回结果
                    String resultInfo = responses.body().string();
                    // The reply is parsed as SendCaptchaBean. Code 1 means the code was sent
                    // (message 100); any other code sends the server's msg as message 101 so it
                    // can be shown in a toast.
                    Gson gson = new Gson();
                    sendCaptchaBean = gson.fromJson(resultInfo, new TypeToken<SendCaptchaBean>() {
                    }.getType());
                    int code = sendCaptchaBean.getCode();
                    String msg = sendCaptchaBean.getMsg();
                    Message message = new Message();
                    //根据返回code处理handler
                    if (1 == code) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 100;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 101;
                    }
                    // handler runs on the main thread, so the countdown and the toasts happen
                    // there rather than on this worker.
                    handler.sendMessage(message);


                    System.out.print("resultInfo" + resultInfo);
                } catch (Exception e) {
                    long l1 = System.currentTimeMillis();

                    e.printStackTrace();
                    // Any exception in the block lands here, such as an I/O error or a reply Gson
                    // cannot map. The message starts as 404 ("request error") and becomes -3
                    // ("timeout") only for SocketTimeoutException.
                    if (!CheckUtil.IsEmpty(dialog)) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        message.what = -3;
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 发送登录信息到服务器
     */
    @SuppressLint("MissingPermission")
    public void postLogin() {
        // The login bean carries the phone number, the typed captcha, the app number and the
        // device id.
        responseLogin = new LoginBean.response();
        responseLogin.setUser_name(user_name);
        responseLogin.setCaptchaInput(captchaInput);
        // An empty or "0" app number is replaced by the fixed value "122" in the shared static
        // field, so later requests and setAlias also see "122".
        if (CheckUtil.IsEmpty(BaseActivity.sw_bh) || "0".equalsIgnoreCase(BaseActivity.sw_bh)) {
            BaseActivity.sw_bh = "122";
        }
        responseLogin.setAppBH(BaseActivity.sw_bh);
        responseLogin.setMobile_no("" + mobile_no);
        JsonString = new Gson().toJson(responseLogin);
        postJson1();

    }

    //使用okhttp的方式进行登录的提交
    private void postJson1() {
        // Follows the same request pattern as postJson, but against the login endpoint and with
        // messages 200 and 201.
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    final Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/loginManage/userLogin")
                            .post(body).build();
                    Call call = mOkHttpClient.newCall(request);
                    //执行请求
                    Response mResponse = call.execute();
                    //服务端返回结果
                    String resuInfo = mResponse.body().string();
                    Gson gson = new Gson();
                    loginBean = gson.fromJson(resuInfo, new TypeToken<LoginBean>() {
                    }.getType());
                    int code = loginBean.getCode();
                    String msg = loginBean.getMsg();
                    Message message = new Message();
                    // On code 1, the session is stored on this worker thread before message 200 is
                    // sent. The first "tn" header becomes BaseActivity.tn and is saved, along with
                    // the first response's user name and, if non-empty, its full name.
                    if (1 == code) {
                        responses = loginBean.getResponse();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 200;
                        //得到的响应头
                        Headers headers = mResponse.headers();
                        Log.d("info_headers", "header count " + headers.size());
                        //获取特定的一个tn
                        List<String> tns = mResponse.headers().values("tn");
                        // If the reply has no "tn" header, get(0) throws, and the catch turns the
                        // reply into message 404.
                        String tn = tns.get(0);
                        Log.d("info_cookies", "onResponse-size: " + tns.size());
                        BaseActivity.tn = tn;
                        Log.i("info_s", "session is set");
                        //将tn保存到本地
                        SharedPreferencesUtil.saveData(getApplication(), "tn", BaseActivity.tn);
                        // Saving the server's user name here means init restores it into the phone
                        // box on the next launch.
                        SharedPreferencesUtil.saveData(getApplication(), "user_name", responses.get(0).getUser_name());
                        String full_name = responses.get(0).getFull_name();
                        if (!CheckUtil.IsEmpty(full_name)) {
                            SharedPreferencesUtil.saveData(getApplication(), "full_name", full_name);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 201;
                    }
                    handler.sendMessage(message);

                    System.out.print("resultInfo" + resuInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(dialog)) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        message.what = -3;
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread and handles the what codes from the three worker threads: 100/101
     * captcha, 200/201 login, 300/301/302 direct login, 404 request error and -3 timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    dialog.dismiss();
                    // Starts the 60-second lockout on the send label only after the server
                    // confirms the code was sent.
                    end();
                    is_send_ver_code = true;
                    break;
                }
                case 200: {
                    // This is the only path that saves user_bh, and that saved value is what lets
                    // init try a direct login on the next launch.
                    SharedPreferencesUtil.saveData(LoginActivity.this, "user_bh", responses.get(0).getUser_bh());
                    BaseActivity.user_bh = responses.get(0).getUser_bh();
                    BaseActivity.pj_bh = responses.get(0).getPj_bh();
                    BaseActivity.role_bh = responses.get(0).getRole_bh();
                    BaseActivity.role_bh_status = 0;
                    BaseActivity.dep_bh = responses.get(0).getDep_bh();
                    dialog.dismiss();
                    // Example: the box showed saved number A at startup, but the user logged in as
                    // B. The texts differ, so the alias flag is reset to 0 and setAlias runs. With
                    // the same number, the stored flag alone decides.
                    if (!input_phone_et.getText().toString().trim().equalsIgnoreCase(user_names)) {
                        SharedPreferencesUtil.saveData(LoginActivity.this, "alias", 0);
                    }
                    alias = (int) SharedPreferencesUtil.getData(LoginActivity.this, "alias", 0);
                    if (alias == 0) {
                        setAlias();
                    }
                    // The button is hidden while the transition plays. MainActivity opens only
                    // when the animation ends, and then this screen finishes.
                    mAnimView.startAnimation();
                    login_button.setVisibility(View.GONE);
                    mAnimView.setOnAnimationEndListener(new TransitionView.OnAnimationEndListener() {
                        @Override
                        public void onEnd() {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                    break;
                }
                case 201: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, msg.getData().getString("msg"));
                    break;
                }
                case 101: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, msg.getData().getString("msg"));
                    break;
                }
                case 404: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, "网络请求错误");
                    break;
                }
                case -3: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, "网络请求超时");
                    break;
                }
                // Direct login success sets the same static session fields as case 200, but
                // user_bh is not saved again because it came from preferences. user_name is taken
                // from the server because nobody typed it. The dialog stays open; onDestroy
                // dismisses it after finish().
                case 300: {
                    //存储user_bh的值
                    BaseActivity.user_bh = responses.get(0).getUser_bh();
                    BaseActivity.pj_bh = responses.get(0).getPj_bh();
                    BaseActivity.role_bh = responses.get(0).getRole_bh();
                    BaseActivity.dep_bh = responses.get(0).getDep_bh();
                    BaseActivity.role_bh_status = 0;
                    user_name = responses.get(0).getUser_name();
                    if (!input_phone_et.getText().toString().trim().equalsIgnoreCase(user_names)) {
                        SharedPreferencesUtil.saveData(LoginActivity.this, "alias", 0);
                    }
                    alias = (int) SharedPreferencesUtil.getData(LoginActivity.this, "alias", 0);
                    if (alias == 0) {
                        setAlias();
                    }
                    Intent intent_direct = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent_direct);
                    finish();
                    break;
                }
                // Code 2 from direct login means the saved session is not reused, so the user is
                // told to request a captcha and log in by hand.
                case 301: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, "请发送验证码并重新登陆！");
                    break;
                }
                // Covers any other direct-login code and the empty-reply case. It shows the server
                // message, which for an empty reply is the "" set in postJson2.
                case 302: {
                    dialog.dismiss();
                    MToastUtils.showToast(LoginActivity.this, msg.getData().getString("msg"));
                    break;
                }

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Spinner shown during every request. The user cannot dismiss it, so only handler, the catch
     * blocks or onDestroy close it.
     */
    ProgressDialog dialog;


    /**
     * 免登陆调用的接口
     */

    @SuppressLint("MissingPermission")
    public void noLanding() {
        // Direct login sends the saved user number instead of a phone number and captcha, plus the
        // app number and device id.
        responseLogin = new LoginBean.response();
        responseLogin.setUser_bh(user_bh);
        // Same "122" fallback as in postLogin.
        if (CheckUtil.IsEmpty(BaseActivity.sw_bh) || "0".equalsIgnoreCase(BaseActivity.sw_bh)) {
            BaseActivity.sw_bh = "122";
        }
        responseLogin.setAppBH(BaseActivity.sw_bh);
        responseLogin.setMobile_no("" + mobile_no);
        JsonString = new Gson().toJson(responseLogin);
        postJson2();
    }

    /**
     * Unlike postJson and postJson1, this method does not show the dialog, because init shows it
     * before calling noLanding.
     */
    private void postJson2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //初始化
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    mOkHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    // The saved token goes in the "tn" header together with the saved user number
                    // and device id.
                    final Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/loginManage/directLogin")
                            .addHeader("tn", BaseActivity.tn)
                            .post(body).build();
                    Call call = mOkHttpClient.newCall(request);
                    //执行请求
                    Response mResponse = call.execute();
                    //服务端返回结果
                    String resuInfo = mResponse.body().string();
                    Gson gson = new Gson();
                    loginBean = gson.fromJson(resuInfo, new TypeToken<LoginBean>() {
                    }.getType());
                    Message message = new Message();
                    //返回为空时按失败处理
                    if (CheckUtil.IsEmpty(loginBean)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "");
                        message.setData(bundle);
                        message.what = 302;
                        handler.sendMessage(message);
                        return;
                    }
                    int code = loginBean.getCode();
                    String msg = loginBean.getMsg();
                    // responses is assigned for every code, but handler reads it only in case 300.
                    responses = loginBean.getResponse();
                    // Code 1 maps to 300 and stores the refreshed token and names as postJson1
                    // does; code 2 maps to 301, and anything else to 302.
                    if (1 == code) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 300;
                        //得到的响应头
                        Headers headers = mResponse.headers();
                        Log.d("info_headers", "header count " + headers.size());
                        //获取特定的一个tn
                        List<String> tns = mResponse.headers().values("tn");
                        // As in postJson1, a missing "tn" header makes get(0) throw, and the
                        // result becomes message 404.
                        String tn = tns.get(0);
                        Log.d("info_cookies", "onResponse-size: " + tns.size());
                        BaseActivity.tn = tn;
                        Log.i("info_s", "session is set");
                        //将tn保存到本地
                        SharedPreferencesUtil.saveData(getApplication(), "tn", BaseActivity.tn);
                        SharedPreferencesUtil.saveData(getApplication(), "user_name", responses.get(0).getUser_name());
                        String full_name = responses.get(0).getFull_name();
                        if (!CheckUtil.IsEmpty(full_name)) {
                            SharedPreferencesUtil.saveData(getApplication(), "full_name", full_name);
                        }

                    } else if (2 == code) {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 301;

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msg);
                        message.setData(bundle);
                        message.what = 302;
                    }
                    handler.sendMessage(message);

                    System.out.print("resultInfo" + resuInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This catch maps errors the same way as the other two requests: 404 by
                    // default, -3 for a socket timeout.
                    if (!CheckUtil.IsEmpty(dialog)) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 404;
                    if (e instanceof SocketTimeoutException) {
                        message.what = -3;
                    }
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        // In init, only the login button and the captcha label are registered with this listener.
        switch (v.getId()) {
            case R.id.login_but:
                login();
                break;
            case R.id.yanzhenma_tv:
                SendCaptcha();
                break;
        }
    }

    /**
     * 4.4以上提升用户体验，将windows的颜色换成透明色
     */
    public void setWindowsColor() {

        // On API 21 and above, content is laid out behind a transparent status bar. On API 19–20,
        // the translucent status flag is set on the window's layout attributes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * 描述：验证码倒计时
     */
    public void end() {
        // Counts down 60 000 ms with a tick every 1000 ms. The label is unclickable during ticks,
        // so SendCaptcha cannot run again until onFinish restores the text and clickability.
        // Integer division shows, for example, 45 300 ms left as "45秒".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDown_tv.setClickable(false);
                countDown_tv.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                countDown_tv.setText("发送验证码");
                countDown_tv.setClickable(true);
            }
        };
        timer.start();
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String number) {
        // A null or empty string returns false before the pattern is tried.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Requires eleven digits: a 1, then 3–9, then nine more. Example: "13912345678" matches,
        // "12912345678" fails on the second digit, and "1391234567" fails on length.
        String num = "^1[3-9]\\d{9}$";
        return number.matches(num);
    }

    /**
     * 点击输入框以外的区域时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on touch-down, and the event is always passed on to super, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText counts; with no focus, or another kind of view focused, the
        // keyboard is left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's window position and size. Example: left 40, top 300,
            // width 600 and height 100 give right 640 and bottom 400, so a touch at (100, 450) is
            // outside and hides the keyboard. Edge pixels count as outside because the comparisons
            // are strict.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 隐藏键盘并收起光标
    private void hideKeyboard(IBinder token) {
        // Nothing happens without a window token. Both cursors are hidden here, and onTouch makes
        // them visible again when a box is touched.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            input_phone_et.setCursorVisible(false);
            yanzhenma_et.setCursorVisible(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so focus and text editing go on as usual.
        switch (v.getId()) {
            case R.id.input_phone_et: {
                input_phone_et.setCursorVisible(true);
                break;
            }
            case R.id.yanzhenma_et: {
                yanzhenma_et.setCursorVisible(true);
                break;
            }
        }
        return false;
    }

    /**
     * 模拟产生手机的32位id
     *
     * @return
     */
    public static String getUUID() {
        // randomUUID gives 36 characters with hyphens at indexes 8, 13, 18 and 23. The five
        // substrings skip exactly those, giving 8+4+4+4+12 = 32 hex characters.
        String s = UUID.randomUUID().toString();
        //去掉“-”符号
        return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);
    }

    /**
     * 退出应用程序
     *
     * @param keyCode
     * @param event
     * @return
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) exits the whole application; repeats from
        // a held key fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Application.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handler for JPush alias registration; each call passes the current sequence number, which
     * starts at 0, then increments it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(getApplicationContext(), sequence++, (String) msg.obj);
                    break;
            }
        }
    };

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Incremented after each alias request, so every JPush call gets a distinct sequence number.
     */
    private int sequence;

    private void setAlias() {

        // The alias is the phone or user name followed by the app number. It is dropped if empty
        // or if ExampleUtil.isValidTagAndAlias rejects it.
        String alias = user_name + BaseActivity.sw_bh;
        // 调用JPush API设置Alias
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }
        // The request is sent through mHandler, which makes the JPush call when the message is
        // handled.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps JpushFlag in step when the running activity receives a new intent.
        Bundle bundle = intent.getExtras();
        if (!CheckUtil.IsEmpty(bundle)) {
            JpushFlag = bundle.getInt("flag");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog that is left open after a direct login, and cancels the countdown
        // so no tick updates the label after destruction.
        if (!CheckUtil.IsEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
