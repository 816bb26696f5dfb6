/*
 * Shows a manual data-entry screen for one device, identified by dev_bh, where the user types a
 * water depth and a flow, takes at least one photo and submits. On start, getData fetches the
 * device's rating settings on a background thread and posts them to handler as message 11. Those
 * settings choose cal_type and the coefficients the depth watcher uses to fill in flow, plus a
 * maximum depth that onClick checks before saving. Photos come from the system camera after a
 * permission chain and are recorded in file, pic_list and mPicList. saveData then uploads the
 * latest file together with the readings as a multipart form, and network results return to the UI
 * thread through handler's message codes.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.TakePhotoAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.WaterLevelDataVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.RegrEequation;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.CustomDialog;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * Implements BaseActivity's hooks: bindLayout supplies the layout, initParms reads the extras,
 * initView wires the views and starts the settings fetch, doBusiness fills the title bar, and
 * onClick handles the submit button, which is registered with this activity as its listener.
 */
public class WaterLevelDataManualCollectActivity extends BaseActivity {

    /**
     * A grant under this code goes straight to useCamera; it is used for the combined camera and
     * storage request.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;// 拍照

    // 拍照请求码
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * Media type given to the uploaded photo part in saveData; the wildcard subtype is sent
     * whatever the file's real format is.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
    private EditText et_level_input, et_flow_input;
    private Button bt_commit_but;
    /**
     * Device number and name from the launch extras; dev_bh keys both the settings request and the
     * submission, while dev_name only labels the title bar.
     */
    private String dev_bh, dev_name;
    /**
     * Written by getData's worker thread before it posts message 11, then read by handler when
     * that message arrives on the UI thread.
     */
    private WaterLevelDataVO waterLevelData;
    private TextView tv_dev_name;
    private TitleActivity title;
    private GridView gradview_take_photo;
    /**
     * Photo URIs backing the grid adapter; refreshAdapter appends to it.
     */
    private ArrayList<Uri> mPicList = new ArrayList<Uri>();
    /**
     * Photo URIs that gate submission (onClick refuses while this is empty) and are handed to the
     * picture viewer; onActivityResult appends each capture here as well as to mPicList, in the
     * same order.
     */
    private ArrayList<Uri> pic_list = new ArrayList<Uri>();
    private TakePhotoAdapter adapter;
    /**
     * Parsed depth and flow that saveData sends; an empty field becomes 0.
     */
    private double level_request, flow_request;

    private TextView title_reminder_left, title_reminder_right;
    private CheckBox title_reminder_checkbox;
    /**
     * Shared modal spinner shown by getData and saveData; the user cannot cancel it, so each
     * request path dismisses it when it ends.
     */
    private ProgressDialog mpDialog;// 圆形进度条

    @Override
    public int bindLayout() {
        return R.layout.activity_water_level_data_manual_collect;
    }

    /**
     * Path of the latest camera capture: set in useCamera, carried across recreation by
     * onSaveInstanceState, read by onActivityResult and uploaded by saveData.
     */
    private File file;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // Either extra may be missing; getData and saveData close the screen when dev_bh is empty.
        dev_bh = parms.getString("dev_bh");
        dev_name = parms.getString("dev_name");
    }

    /**
     * Time of the last accepted submit tap; the starting value of 0 lets the first tap through the
     * 3-second guard.
     */
    private long lastClickTime = 0;
    /**
     * Rating method from the settings response: 1 uses fitting_index and fitting_coefficient, 2
     * uses A, B and C, 3 uses B and C. Any other value, including the initial 0, leaves flow to
     * manual entry.
     */
    private int cal_type;
    /**
     * These stay 0.0 until message 11 sets them, and a zero coefficient switches auto-calculation
     * off for its cal_type. max_water_level stays 0 unless the server reports a positive value,
     * and at 0 the depth confirmation never appears.
     */
    private double A, B, C, max_water_level, fitting_index = 0.0, fitting_coefficient = 0.0;

    @Override
    public void initView(View view) {
        //进入页面时始终隐藏软键盘
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views have to be looked up before setListening and initGridView use them.
        findView();
        setListening();
        initGridView();

        // The dialog is built before getData runs, because getData shows it immediately.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);


        getData();
    }

    private void findView() {
        et_level_input = (EditText) findViewById(R.id.et_level_input);
        et_flow_input = (EditText) findViewById(R.id.et_flow_input);
        bt_commit_but = (Button) findViewById(R.id.bt_commit_but);
        title = $(R.id.title_plant_list);
        gradview_take_photo = $(R.id.gradview_take_photo);

        title_reminder_left = $(R.id.title_reminder_left);
        title_reminder_right = $(R.id.title_reminder_right);
        title_reminder_checkbox = $(R.id.title_reminder_checkbox);
    }

    /**
     * Formats the computed flow with at least one integer digit and exactly three decimals, e.g.
     * 12.3456 becomes 12.346 and 2 becomes 2.000, matching the three decimals the input filter
     * allows.
     */
    private DecimalFormat format = new DecimalFormat("#######0.000");

    private void setListening() {
        bt_commit_but.setOnClickListener(this);
        // Both fields accept values from 0 to 100 with up to three decimal digits; see
        // InputFilterMinMax.
        et_level_input.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100, 3)});
        et_flow_input.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100, 3)});
        et_flow_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips a leading zero when the second character arrives: typing 0 then 5 gives
                // 05, which is replaced by 5, while 0. is kept. The setText call re-enters this
                // watcher with a length of 1, so it does not loop.
                if (s.length() == 2) {
                    String s1 = s.toString();
                    if (s1.startsWith("0") && !s1.substring(1).startsWith(".")) {
                        s1 = s1.substring(1);
                        et_flow_input.setText(s1);
                        et_flow_input.setSelection(s1.length());
                    }
                }
            }
        });

        et_level_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // q receives the computed flow, and real_level the depth text read back after any
                // zero stripping.
                double q = 0;
                String real_level = "";
                // Same leading-zero stripping as the flow field; the re-entrant call from setText
                // also runs the switch below with the stripped text.
                if (s.length() == 2) {
                    String s1 = s.toString();
                    if (s1.startsWith("0") && !s1.substring(1).startsWith(".")) {
                        s1 = s1.substring(1);
                        et_level_input.setText(s1);
                        et_level_input.setSelection(s1.length());
                    }
                }
                // Recomputes flow on every depth change once message 11 has set cal_type; before
                // that, cal_type is 0 and no case matches.
                switch (cal_type) {
                    case 1:
                        // Case 1 needs both power-fit values to be nonzero, the same condition
                        // under which message 11 locked the flow field.
                        if (fitting_index == 0.0 || fitting_coefficient == 0.0)
                            return;
                        real_level = et_level_input.getText().toString();
                        // An empty depth is computed as 0 rather than skipped, so clearing the
                        // field still rewrites flow.
                        if (CheckUtil.IsEmpty(real_level)) {
                            real_level = "0";
                        }
                        // Passes the depth first, then the coefficient, then the index.
                        q = RegrEequation.power_flow(Double.valueOf(real_level), fitting_coefficient, fitting_index);
                        et_flow_input.setText(format.format(q));
                        break;
                    case 2:
                        // Case 2 needs A, B and C all nonzero.
                        if (A == 0.0 || B == 0.0 || C == 0.0)
                            return;
                        real_level = et_level_input.getText().toString();
                        if (CheckUtil.IsEmpty(real_level)) {
                            real_level = "0";
                        }
                        // The argument order differs per method: here it is A, B, C, then the
                        // depth.
                        q = RegrEequation.quadratic_flow(A, B, C, Double.valueOf(real_level));
                        et_flow_input.setText(format.format(q));
                        break;
                    case 3:
                        // Case 3 needs B and C nonzero and, below, passes C before B, then the
                        // depth.
                        if (B == 0 || C == 0)
                            return;
                        real_level = et_level_input.getText().toString();
                        if (CheckUtil.IsEmpty(real_level)) {
                            real_level = "0";
                        }
                        q = RegrEequation.bsc_flow(C, B, Double.valueOf(real_level));
                        et_flow_input.setText(format.format(q));
                        break;
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down decides whether to hide the keyboard; the event is then dispatched
        // normally, so the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Events the window does not consume fall back to the activity's onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen rectangle; a null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The bounds come from the window location plus the view size, e.g. a field at (40,
            // 300) that is 200 by 50 spans x 40 to 240 and y 300 to 350. The comparisons are
            // strict, so a touch exactly on an edge counts as outside.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doBusiness(Context mContext) {
        // Puts the device name in the title bar and hides the right label and the checkbox.
        title.setTitle("采集数据");
        title_reminder_left.setText(dev_name);
        title_reminder_right.setVisibility(View.GONE);
        title_reminder_checkbox.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_commit_but://提交
                // At least one captured photo is required before any other check, and this early
                // return leaves lastClickTime untouched.
                if (pic_list.size() == 0) {
                    MToastUtils.showToast(WaterLevelDataManualCollectActivity.this, "请先采集照片");
                    return;
                }
                long time = System.currentTimeMillis();
                // Ignores taps within 3000 ms of the last accepted one, e.g. a tap at 5000 ms
                // after one accepted at 3500 ms is dropped.
                if (time - lastClickTime > 3000) {
                    lastClickTime = time;
                } else {
                    //两次点击事件间隔时间不能少于3秒
                    break;
                }
                // With a positive max_water_level and a depth above it, e.g. a maximum of 2.5 and
                // an input of 3, the user must confirm in a dialog before saveData runs; otherwise
                // saving starts at once.
                if (!CheckUtil.IsEmpty(et_level_input.getText().toString()) && max_water_level > 0 && Double.valueOf(et_level_input.getText().toString()) > max_water_level) {
                    CustomDialog customDialog = new CustomDialog(WaterLevelDataManualCollectActivity.this, R.style.dialog, "最大水深" + max_water_level + "m, 是否确定要提交?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Only the confirm button saves; cancelling leaves the form as it is,
                            // although the tap has already reset the 3-second guard.
                            if (confirm) {
                                saveData();
                            }
                        }
                    }).setNegativeButton("取消").setPositiveButton("确定");
                    customDialog.show();
                } else {
                    saveData();
                }
                break;
        }

    }

    /**
     * Hides the keyboard through the flow field's window token, and only when the input method
     * reports itself active.
     */
    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(et_flow_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs on the thread that created the activity and turns worker results into UI changes.
     * msg.what carries a server code or a local code: -3 shows the network toast, -2 shows the
     * message and calls Application.loseActivity, 1 is a saved record, 11 means settings loaded,
     * and anything else just shows the message. The text arrives in the bundle under the key msg.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = msg.getData().getString("msg");
            switch (msg.what) {
                case -3:
                    MToastUtils.showToast(WaterLevelDataManualCollectActivity.this, "当前网络不可用！请检查您的网络状态！");
                    break;
                case -2:
                    MToastUtils.showToast(WaterLevelDataManualCollectActivity.this, s);
                    //发送广播，跳转路由到登录页面
                    Application.loseActivity(s);
                    break;
                case 1:
                    MToastUtils.showToast(WaterLevelDataManualCollectActivity.this, s);
                    // Reports result code 6 to the caller, then closes the screen.
                    WaterLevelDataManualCollectActivity.this.setResult(6);
                    WaterLevelDataManualCollectActivity.this.finish();
                    break;
                case 11:
                    // When CheckUtil reports the list as non-empty, only its first entry is used;
                    // otherwise every setting keeps its default.
                    if (!CheckUtil.IsEmpty(waterLevelData.getResponse())) {
                        WaterLevelDataVO.Response response = waterLevelData.getResponse().get(0);
                        cal_type = response.getCal_type();
                        switch (cal_type) {
                            case 1:
                                fitting_index = response.getFitting_index();
                                fitting_coefficient = response.getFitting_coefficient();
                                // The flow field is locked with a hint only when the coefficients
                                // are usable, matching the checks the depth watcher makes;
                                // otherwise flow is typed by hand.
                                if (fitting_index != 0.0 && fitting_coefficient != 0.0) {
                                    et_flow_input.setHint("输入水深自动计算");
                                    et_flow_input.setEnabled(false);
                                }
                                break;
                            case 2:
                                A = response.getA();
                                B = response.getB();
                                C = response.getC();
                                if (A != 0.0 && B != 0.0 && C != 0.0) {
                                    et_flow_input.setHint("输入水深自动计算");
                                    et_flow_input.setEnabled(false);
                                }
                                break;
                            case 3:
                                B = response.getB();
                                C = response.getC();
                                if (B != 0 && C != 0) {
                                    et_flow_input.setHint("输入水深自动计算");
                                    et_flow_input.setEnabled(false);
                                }
                                break;
                        }
                        // Builds the depth hint from whichever limits are positive, e.g. a maximum
                        // of 3 and a warning of 2.5 give 最大水深3.0m, 警戒水深2.5m. Only a positive
                        // maximum is stored for the submit check.
                        if (response.getMax_water_level() > 0 || response.getWarning_water_level() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if (response.getMax_water_level() > 0) {
                                max_water_level = response.getMax_water_level();
                                stringBuilder.append("最大水深" + response.getMax_water_level() + "m");
                            }
                            if (response.getWarning_water_level() > 0) {
                                stringBuilder.append(", 警戒水深" + response.getWarning_water_level() + "m");
                            }
                            if (stringBuilder.length() > 0) {
                                et_level_input.setHint(stringBuilder.toString());
                            }
                        }
                    }
                    break;
                default:
                    // Covers request failures (0), timeouts (404) and any other server code by
                    // showing the carried message.
                    MToastUtils.showToast(WaterLevelDataManualCollectActivity.this, s);
                    break;
            }

        }
    };


    /**
     * Fetches the rating settings for dev_bh on a plain background thread with the synchronous
     * com.squareup.okhttp client and a 20-second connect timeout. When offline, the photo grid is
     * disabled, so no photo can be taken and submission stays blocked by the empty pic_list.
     */
    void getData() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！请检查您的网络状态！");
            gradview_take_photo.setEnabled(false);
            return;
        }
        if (CheckUtil.IsEmpty(dev_bh)) {
            finish();
        }

        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("dev_bh", dev_bh);
                    //1、创建HttpClient对象
                    OkHttpClient httpClient = new OkHttpClient();
                    //设置连接超时
                    httpClient.setConnectTimeout(20, TimeUnit.SECONDS);
                    //2、设置信息
                    RequestBody jsonBody = RequestBody.create(UrlUtil.JSON, gson.toJson(map));
                    //3、创建请求
                    Request request = new Request.Builder()
                            .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/findWaterMeasSectionCurce")
                            .addHeader("tn", tn)
                            .post(jsonBody).build();
                    //4、创建Call
                    com.squareup.okhttp.Call call = httpClient.newCall(request);
                    //5、执行
                    Response response = call.execute();
                    // The spinner is dismissed before parsing, so it closes whether or not the
                    // body parses.
                    if (mpDialog.isShowing()) {
                        mpDialog.dismiss();
                    }
                    String s = response.body().string();
                    waterLevelData = gson.fromJson(s, WaterLevelDataVO.class);
                    // Server code 1 is remapped to 11 so that handler applies the settings instead
                    // of treating it as a saved record, which would finish the activity.
                    int code = waterLevelData.getCode();
                    Message msg = new Message();
                    msg.what = code;
                    if (code == 1) {
                        msg.what = 11;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", waterLevelData.getMsg());
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                } catch (RuntimeException e) {
                    // Any RuntimeException, such as a Gson parse error, is reported as code 0 with
                    // a generic failure text.
                    if (mpDialog.isShowing()) {
                        mpDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请求失败");
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    // I/O failures map to -3 and the network toast, except timeouts, which map to
                    // 404 and show the timeout text through the default branch.
                    if (mpDialog.isShowing()) {
                        mpDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = -3;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", "请求失败");
                    if (e instanceof SocketTimeoutException){
                        msg.what = 404;
                        bundle.putString("msg", "请求超时");
                    }
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }


    /**
     * Submits the readings and the latest photo. The multipart body is built on the UI thread; a
     * new thread then enqueues it on the okhttp3 client, whose callbacks post the outcome to
     * handler.
     */
    void saveData() {
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用！请检查您的网络状态！");
            return;
        }
        String strLevel = et_level_input.getText().toString();
        if (CheckUtil.IsEmpty(strLevel)) {
            strLevel = "0";
        }
        // Double.valueOf reads the filtered text, e.g. 1.25 becomes 1.25 and 0. becomes 0.0.
        level_request = Double.valueOf(strLevel);
        String strFlow = et_flow_input.getText().toString();
        if (CheckUtil.IsEmpty(strFlow)) {
            strFlow = "0";
        }
        flow_request = Double.valueOf(strFlow);
        if (CheckUtil.IsEmpty(dev_bh)) {
            finish();
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // Only the photo at file, the most recent capture, is attached, after compression by
        // Utils.compressImage, under the form field files.
        if(!CheckUtil.IsEmpty(file) && !CheckUtil.IsEmpty(file.getPath())){
            String realPath = Utils.compressImage(file.getPath()); //压缩图片
            File file2 = new File(realPath);
            multipartBuilder.addFormDataPart("files", //后台接收图片流的参数名
                    file2.getName(), //图片名字，需要写上后缀名字
                    okhttp3.RequestBody.create(MEDIA_TYPE_PNG, file2));
        }
        //生产json
        Gson gson = new Gson();
        // The readings travel as one JSON text field named JSON; e.g. a depth of 1.5 with an empty
        // flow serialises level as 1.5 and flow as 0.0.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("dev_bh", dev_bh);
        map.put("level", level_request);
        map.put("flow", flow_request);
        multipartBuilder.addFormDataPart("JSON", gson.toJson(map));

        // The body is finished before the thread starts, so the worker only has to send it.
        final MultipartBody requestBody = multipartBuilder.build();
        if (!mpDialog.isShowing()) {
            mpDialog.show();
        }
        new Thread() {
            @Override
            public void run() {
                // enqueue runs the call on the client's own worker threads and invokes the
                // callbacks there, which is why every result travels back through handler.
                final okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
                //填充新的表单数据
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .addHeader("tn", BaseActivity.tn)
                        .url("https://www.water-service.example:8087/waterService/rest/manage/immContr/addWaterMeasSectionCollectDatas")
                        .post(requestBody)
                        .build();
                //创建一个Call
                final Call call = httpClient.newCall(request);
                //执行请求
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure maps to -3, the same network toast an offline device
                        // gets.
                        mpDialog.dismiss();
                        Message msg = new Message();
                        msg.what = -3;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "未知错误");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) throws IOException {
                        mpDialog.dismiss();
                        Gson gson1 = new Gson();
                        String s = response.body().string();
                        WaterLevelDataVO waterLevelSubmit = null;
                        // A body that does not parse as WaterLevelDataVO leaves waterLevelSubmit
                        // null and is reported as code 0; otherwise the server's code and message
                        // go to handler, where code 1 finishes the screen.
                        try {
                            waterLevelSubmit = gson1.fromJson(s, WaterLevelDataVO.class);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        if (waterLevelSubmit == null) {
                            msg.what = 0;
                            bundle.putString("msg", "请求失败");
                        } else {
                            msg.what = waterLevelSubmit.getCode();
                            bundle.putString("msg", waterLevelSubmit.getMsg());
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    }
                });
            }
        }.start();
    }

    /**
     * The adapter is given mPicList itself, so refreshAdapter only needs to append and notify.
     */
    private void initGridView() {
        adapter = new TakePhotoAdapter(this, mPicList);
        gradview_take_photo.setAdapter(adapter);
        gradview_take_photo.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the last visible child starts a capture unless exactly one photo is
                // held, in which case it opens the viewer; taps on other children open the viewer
                // at that position. The argument is 3 minus the photo count, e.g. 3 with none and
                // 1 with two.
                if (position == parent.getChildCount() - 1) {
                    if (mPicList.size() == 1) {
                        viewPluImg(position);
                    } else {
                        selectPic(3 - mPicList.size());
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
    }


    /**
     * 查看大图
     *
     * @param position
     */
    private void viewPluImg(int position) {
        // The viewer receives pic_list, the tag 0 and the tapped position.
        Intent intent = new Intent(this, ViewPagerActivity.class);

        intent.putExtra("pic_list", pic_list);
        intent.putExtra("tag", "0");
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Each capture goes through the permission chain in applyWritePermission before the camera
     * opens.
     */
    private void selectPic(int picNum) {
        applyWritePermission();
    }

    /**
     * 申请SD卡权限 检测是否要弹出对话框
     */
    public void applyWritePermission() {
        // Below Android 6.0 there are no runtime permissions, so the camera opens directly. From
        // 6.0 on, storage is requested first under REQUEST_CAMERA_CODE; once storage is held,
        // camera and storage are requested together under PHOTO_REQUEST_TAKEPHOTO, and
        // onRequestPermissionsResult opens the camera when that request is granted.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            useCamera();
        } else {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //只要其中有一个没有被授权，都要重新申请权限
                    requestPermissions(permissions, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                //第一次一定先申请SD卡读写权限，有了SD卡读写权限后才能创建uri打开相机
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_CODE);
            }

        }
    }

    private void useCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//MediaStore.ACTION_IMAGE_CAPTURE 启动系统的相机
        // Names the photo after the current millisecond inside the valrobex folder on external
        // storage, so each capture gets a new file; mkdirs creates the folder on first use.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/valrobex/" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        file.getParentFile().mkdirs();
        // The authority string must match the app's declared FileProvider, or getUriForFile
        // throws.
        uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full image to the file behind uri instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // REQUEST_CAMERA_CODE is reused here as an activity request code; it does not clash with
        // the permission request of the same value, because the two arrive in different callbacks.
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    /*
     * 权限允许
     *
     * @param requestCode
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which for the combined request is CAMERA.
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useCamera();
            } else {
                Toast.makeText(this, "需要拍照权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {
            // On 6.0 and later, a storage grant leads to the combined camera and storage request,
            // whose result lands in the branch above.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] strings = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    String[] permissions2 = strings;
                    //只要其中有一个没有被授权，都要重新申请权限
                    requestPermissions(permissions2, PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    useCamera();
                }
            } else {
                Toast.makeText(this, "需要存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the capture path, so an activity recreated while the camera was open can still
        // find the photo when it returns.
        if (file != null) {
            outState.putString("camera_file", file.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("camera_file");
        if (path != null) {
            file = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful captures are recorded; a cancelled camera leaves both lists unchanged.
        if (requestCode == REQUEST_CAMERA_CODE && resultCode == RESULT_OK) {
            Uri uri = null;
            // On Android 7.0 and later a FileProvider content URI is stored, and on earlier
            // versions a plain file URI; the media-scanner broadcast always uses the file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, "valrobex.com.distributewater.fielprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            //刷新图库
            Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri1 = Uri.fromFile(file);
            intent1.setData(uri1);
            this.sendBroadcast(intent1);
            // pic_list and mPicList receive the same URI in the same order, so viewer positions
            // match grid positions.
            pic_list.add(uri);
            Log.d("info", "info");
            refreshAdapter(uri);
        }
    }

    private void refreshAdapter(Uri uri) {

        mPicList.add(uri);
        adapter.notifyDataSetChanged();
    }


    /**
     * 压缩图片至200kb
     *
     * @param image
     * @return
     */
    public static File compressImage(Bitmap image) {
        // Re-encodes the bitmap as JPEG, lowering quality by 10 from 100 until the data is at most
        // 200 KB by integer division or quality reaches 0, then writes it to the external storage
        // root under a name built from the current second.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        // Because of integer division, up to 205823 bytes still counts as 200 and ends the loop.
        // Example: 600 KB at quality 100, 350 KB at 90 and 190 KB at 80 stop at 80. At quality 0
        // the loop ends whatever the size.
        while (baos.toByteArray().length / 1024 > 200 && options > 0) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//清除baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String sd = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        // Two calls within the same second produce the same name, and the second write replaces
        // the first; the File is returned even when writing failed, since errors are only printed.
        File file = new File(Environment.getExternalStorageDirectory(), sd + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 水深权限过滤输入
     */
    public static class InputFilterMinMax implements InputFilter {

        /**
         * Rejects an edit by returning an empty string and accepts it by returning null. It judges
         * the text made by appending source to dest, so the range check assumes typing at the end.
         */
        private float min, max;
        /**
         * Caps the dot plus the decimals already in dest: with 3, dest 1.23 still takes a digit
         * but 1.234 takes none, which leaves three decimals.
         */
        int lenght;

        public InputFilterMinMax(float min, float max, int lenght) {
            this.min = min;
            this.max = max;
            this.lenght = lenght;
        }

        /**
         * This constructor leaves lenght at 0, so once the text holds a dot any further character
         * is rejected.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Float.valueOf(min);
            this.max = Float.valueOf(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // A dot typed into an empty field becomes 0., so the text never starts with a dot.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                //控制小数点后的长度
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String substring = dest.toString().substring(index);
                    if (substring.length() > lenght) {
                        return "";
                    }
                }
                // With bounds 0 and 100, dest 10 plus 0 gives 100 and is accepted, while 100 plus
                // 1 gives 1001 and is rejected. Text that does not parse, such as a lone minus
                // sign, throws and falls through to rejection.
                float input = Float.valueOf(dest.toString() + source.toString());
                if (isInRange(min, max, input)) {
                    return null;
                }

            } catch (Exception e) {

            }
            return "";
        }

        //用于判断范围
        private boolean isInRange(float a, float b, float c) {
            // Accepts the bounds in either order and is inclusive at both ends, e.g. (100, 0, 50)
            // is true and (0, 100, 100.5) is false.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }


}
