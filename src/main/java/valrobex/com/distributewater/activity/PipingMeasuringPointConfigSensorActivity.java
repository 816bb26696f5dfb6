/*
 * Edits one sensor device entry of a piping measuring point and posts it to the server. initParms
 * reads a list position and an optional existing ConfigDeviceVO from the launch bundle, and
 * doBusiness fills the form from that device. The type and brand dialogs set the dev_type and
 * dev_brand codes, which showValvePassageView and saveData later read. The UID is scanned into a
 * read-only label for brand "1" and typed for brand "2". The title's right button runs saveData,
 * which copies the form into configDevice; after a confirm dialog, requestSaveData posts it as
 * JSON on a worker thread, and mHandler either returns the device to the caller or shows a toast.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.ConfigPipingPointResponseVO;
import valrobex.com.distributewater.bean.DevicePropertyInfo;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.QrCodeUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.PipingPointBrandDialog;
import valrobex.com.distributewater.view.PipingPointTypeDialog;

/**
 * 传感器配置
 */
public class PipingMeasuringPointConfigSensorActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Title bar whose right-hand text acts as the save button; doBusiness wires it to onClick,
     * where its id is R.id.right.
     */
    TitleActivity title_piping_point_config_sensor;
    /**
     * 类型
     */
    TextView tv_adapter_piping_point_type;
    /**
     * 名称
     */
    EditText et_adapter_piping_point_name;
    /**
     * 品牌
     */
    TextView tv_adapter_piping_point_brand;
    /**
     * uid
     */
    EditText et_adapter_piping_point_uid;
    /**
     * Read-only UID label used for brand "1"; it is filled only from an existing dev_sn or from a
     * scan in onActivityResult, and tapping it starts the scan.
     */
    TextView tv_adapter_piping_point_uid;
    /**
     * 阀门通道
     */
    LinearLayout ll_sensor_valve_passage;
    /**
     * Shown only for type "20" with brand "2"; the second button maps to valve_passage "3" and
     * anything else maps to "2", both when loading and when saving.
     */
    RadioGroup rg_sensor_valve_passage;
    RadioButton rb_sensor_valve_passage1;
    RadioButton rb_sensor_valve_passage2;

    /**
     * Built non-cancelable in initView, so the user cannot dismiss it while requestSaveData is
     * running.
     */
    private ProgressDialog mpDialog; // 进度条
    /**
     * Device being edited: it is null for a new entry until saveData creates it, it is serialized
     * as the request body, and it is returned to the caller on success.
     */
    private ConfigPipingPointResponseVO.ConfigDeviceVO configDevice;
    /**
     * Type code: "25" or "20", taken from the existing device or mapped back from the type
     * dialog's label.
     */
    private String dev_type;
    /**
     * Brand code: "1" or "2"; it decides which UID view is shown and which one saveData reads.
     */
    private String dev_brand;
    /**
     * Passed back to the caller unchanged; -1 tells doBusiness not to prefill the form.
     */
    private int position;
    /**
     * Non-null while the permission explanation dialog is open, so repeated denials do not stack
     * dialogs; it is cleared when that dialog is confirmed.
     */
    private AlertDialog.Builder builder;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;
    /**
     * 接口返回数据
     */
    private ConfigPipingPointResponseVO configResponse;
    /**
     * Time of the last accepted save tap, in milliseconds, used for the 2-second debounce in
     * onClick.
     */
    private long lastTime;
    /**
     * 网络请求成功失败回调处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The launching intent is reused, so the caller gets its own extras back along
                    // with the updated configDevice and the same position.
                    Intent intent = getIntent();
                    intent.putExtra("configDevice", configDevice);
                    intent.putExtra("position", position);
                    // The caller's request-code constant is reused here as the result code.
                    setResult(PipingMeasuringPointConfigActivity.PIPING_POINT_CONFIG_REQUEST_CODE, intent);
                    finish();
                    break;
                case -1:
                    MToastUtils.showToast(PipingMeasuringPointConfigSensorActivity.this, "参数错误");
                    break;
                case -2:
                    MToastUtils.showToast(PipingMeasuringPointConfigSensorActivity.this, configResponse.getMsg());
                    // Shows the server message and also passes it to Application.loseActivity.
                    Application.loseActivity(configResponse.getMsg());
                    break;
                // Set only when the exception is a SocketTimeoutException.
                case -3:
                    MToastUtils.showToast(PipingMeasuringPointConfigSensorActivity.this, "请求超时");
                    break;
                // Set for every other exception, including parse failures, not only for HTTP 404.
                case 404:
                    MToastUtils.showToast(PipingMeasuringPointConfigSensorActivity.this, "服务器错误");
                    break;
                default:
                    // Any other server code shows the server's message.
                    MToastUtils.showToast(PipingMeasuringPointConfigSensorActivity.this, configResponse.getMsg());
                    break;
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_piping_measuring_point_config_sensor;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initParms(Bundle parms) {
        // The caller must supply "position"; casting an absent value to int would throw while
        // unboxing null.
        position = (int) parms.get("position");
        configDevice = (ConfigPipingPointResponseVO.ConfigDeviceVO) parms.get("configDevice");
    }

    @Override
    public void initView(View view) {
        title_piping_point_config_sensor = $(R.id.title_piping_point_config_sensor);
        tv_adapter_piping_point_type = $(R.id.tv_adapter_piping_point_type);
        // The labels react through onClick; the edit fields get onTouch so their cursor reappears
        // after hideKeyboard has hidden it.
        tv_adapter_piping_point_type.setOnClickListener(this);
        et_adapter_piping_point_name = $(R.id.et_adapter_piping_point_name);
        et_adapter_piping_point_name.setOnTouchListener(this);
        tv_adapter_piping_point_brand = $(R.id.tv_adapter_piping_point_brand);
        tv_adapter_piping_point_brand.setOnClickListener(this);
        et_adapter_piping_point_uid = $(R.id.et_adapter_piping_point_uid);
        et_adapter_piping_point_uid.setOnTouchListener(this);
        tv_adapter_piping_point_uid = $(R.id.tv_adapter_piping_point_uid);
        tv_adapter_piping_point_uid.setOnClickListener(this);
        ll_sensor_valve_passage = $(R.id.ll_sensor_valve_passage);
        rg_sensor_valve_passage = $(R.id.rg_sensor_valve_passage);
        rb_sensor_valve_passage1 = $(R.id.rb_sensor_valve_passage1);
        rb_sensor_valve_passage2 = $(R.id.rb_sensor_valve_passage2);

        // Spinner shown only during requestSaveData.
        mpDialog = new ProgressDialog(PipingMeasuringPointConfigSensorActivity.this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
        title_piping_point_config_sensor.setTitle("配置测控设备");
        title_piping_point_config_sensor.setRightText("保存");
        title_piping_point_config_sensor.setRightOnclick(this);
        // Prefill runs only when editing an existing entry.
        if (position != -1 && configDevice != null) {
            if (!CheckUtil.IsEmpty(configDevice.getDev_name()))
                et_adapter_piping_point_name.setText(configDevice.getDev_name());
            if (!CheckUtil.IsEmpty(configDevice.getDev_type())) {
                dev_type=configDevice.getDev_type();
                // An unknown type code still sets dev_type but leaves the label empty, so saveData
                // rejects the form until a type is picked.
                switch (configDevice.getDev_type()) {
                    case "25":
                        tv_adapter_piping_point_type.setText("流量计");
                        break;
                    case "20":
                        tv_adapter_piping_point_type.setText("电动阀");
                        break;
                }
            }
            if (!CheckUtil.IsEmpty(configDevice.getDev_brand())) {
                dev_brand=configDevice.getDev_brand();
                // The brand label and the UID are filled only when dev_sn is non-empty; otherwise
                // dev_brand is set but the label stays blank, and saveData refuses to save until a
                // brand is chosen.
                if (!CheckUtil.IsEmpty(configDevice.getDev_sn()))
                    switch (configDevice.getDev_brand()) {
                        case "1":
                            tv_adapter_piping_point_brand.setText("自主研发");
                            et_adapter_piping_point_uid.setVisibility(View.GONE);
                            tv_adapter_piping_point_uid.setVisibility(View.VISIBLE);
                            tv_adapter_piping_point_uid.setText(configDevice.getDev_sn());
                            break;
                        case "2":
                            tv_adapter_piping_point_brand.setText("厦门四信RTU");
                            et_adapter_piping_point_uid.setVisibility(View.VISIBLE);
                            et_adapter_piping_point_uid.setEnabled(true);
                            tv_adapter_piping_point_uid.setVisibility(View.GONE);
                            et_adapter_piping_point_uid.setText(configDevice.getDev_sn());
                            break;
                    }
            }
            // Restores the saved channel: "3" checks the second button, and any other value,
            // including null, checks the first.
            if ("20".equalsIgnoreCase(configDevice.getDev_type()) && "2".equalsIgnoreCase(configDevice.getDev_brand())) {
                ll_sensor_valve_passage.setVisibility(View.VISIBLE);
                if ("3".equalsIgnoreCase(configDevice.getValve_passage())) rb_sensor_valve_passage2.setChecked(true);
                else rb_sensor_valve_passage1.setChecked(true);
            }
        }
    }

    /**
     * 类型
     */
    PipingPointTypeDialog.Listener pipingPointTypeDialogListener = new PipingPointTypeDialog.Listener() {
        @Override
        public void send(String result) {
            tv_adapter_piping_point_type.setText(result);
            // Labels other than these two leave dev_type unchanged.
            switch (result) {
                case "电动阀":
                    dev_type = "20";
                    break;
                case "流量计":
                    dev_type = "25";
                    break;
            }
            // Runs after every pick; it resets the channel selection to the first button whenever
            // the panel applies.
            showValvePassageView();
        }
    };
    /**
     * 品牌
     */
    PipingPointBrandDialog.Listener pipingPointBrandDialogListener = new PipingPointBrandDialog.Listener() {
        @Override
        public void send(String result) {
            // Switching brands does not clear the text in the hidden UID view, but saveData reads
            // only the view that matches dev_brand.
            switch (result) {
                case "自主研发":
                    dev_brand = "1";
                    et_adapter_piping_point_uid.setVisibility(View.GONE);
                    tv_adapter_piping_point_uid.setVisibility(View.VISIBLE);
                    break;
                case "厦门四信RTU":
                    dev_brand = "2";
                    et_adapter_piping_point_uid.setVisibility(View.VISIBLE);
                    et_adapter_piping_point_uid.setEnabled(true);
                    tv_adapter_piping_point_uid.setVisibility(View.GONE);
                    break;
            }
            tv_adapter_piping_point_brand.setText(result);
            showValvePassageView();
        }
    };

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_adapter_piping_point_type:
                PipingPointTypeDialog pipingPointTypeDialog=new PipingPointTypeDialog(this,pipingPointTypeDialogListener);
                pipingPointTypeDialog.show();
                break;
            case R.id.tv_adapter_piping_point_brand:
                PipingPointBrandDialog pipingPointBrandDialog=new PipingPointBrandDialog(this,pipingPointBrandDialogListener);
                pipingPointBrandDialog.show();
                break;
            case R.id.tv_adapter_piping_point_uid:
                // An empty label starts the scan at once; otherwise the user must confirm before
                // the existing UID is overwritten.
                if (CheckUtil.IsEmpty(tv_adapter_piping_point_uid.getText().toString())) {
                    useZxing();
                    return;
                }
                CustomDialog customDialog=new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) useZxing();
                    }
                });
                customDialog.setTitle("提示").setNegativeButton("取消").setPositiveButton("确定").show();
                break;
            case R.id.right:
                long currentTime = System.currentTimeMillis();
                // Taps within 2000 ms of the last accepted tap are ignored; with lastTime 10000, a
                // tap at 11500 (diff 1500) is dropped and one at 12100 is accepted. The first tap
                // always passes because lastTime starts at 0.
                if ((currentTime - lastTime) < 2000L) return;
                lastTime = currentTime;
                saveData();
                break;
        }
    }

    /**
     * 流量计电动阀两种设备切换显示
     */
    void showValvePassageView() {
        // The valve channel applies only to an electric valve of type "20" with brand "2".
        if ("20".equalsIgnoreCase(dev_type) && "2".equalsIgnoreCase(dev_brand)) {
            ll_sensor_valve_passage.setVisibility(View.VISIBLE);
            // Any type or brand change resets the channel to the first button.
            rg_sensor_valve_passage.check(rb_sensor_valve_passage1.getId());
        } else {
            if (ll_sensor_valve_passage.getVisibility() == View.VISIBLE) ll_sensor_valve_passage.setVisibility(View.GONE);
        }
    }


    /**
     * 手机键盘显示隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every ACTION_DOWN before the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    // The name and UID fields keep their text as typed; only other focused
                    // EditTexts get the numeric tidy-up below.
                    if (editText.getId() == et_adapter_piping_point_uid.getId() || editText.getId() == et_adapter_piping_point_name.getId()) return super.dispatchTouchEvent(event);
                    String price = editText.getText().toString();
                    if (!CheckUtil.IsEmpty(price)) {
                        //优化形如0000001.1这种，排除0.或者0,
                        while (price.length() >= 2 && price.startsWith("0") && !price.substring(1, 2).equalsIgnoreCase(".")) {
                            price = price.substring(1);
                        }
                        //以.结尾的，添0
                        if (price.endsWith(".")) {
                            price = price + "0";
                        }
                        if (price.length() > 0) {
                            editText.setText(price);
                            editText.setSelection(price.length());
                        }
                    }
                }
            }
        }
        // The touch is always passed on, so hiding the keyboard never consumes it.
        return super.dispatchTouchEvent(event);
    }

    // 返回一个布尔值来判断是否隐藏EditText的键盘（点击位置在EditText之外时隐藏）
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Uses window coordinates with strict comparisons, so a touch exactly on an edge counts as
        // outside; for a view at left 100 and width 200, x = 300 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // A non-EditText focus or no focus never hides the keyboard.
        return false;
    }

    // 隐藏输入法软键盘
    private void hideKeyboard(IBinder token) {
        // Does nothing without a window token; it also hides both edit cursors, which onTouch
        // turns back on.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            et_adapter_piping_point_name.setCursorVisible(false);
            et_adapter_piping_point_uid.setCursorVisible(false);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(true);
        }
        // Returning false lets the EditText still handle the touch normally.
        return false;
    }

    /**
     * 调用扫一扫
     */
    private void useZxing() {
        // The scan result arrives in onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        // 设置要扫描的条码类型，ONE_D_CODE_TYPES：一维码，QR_CODE_TYPES-二维码
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        // Uses the app's own capture screen instead of the library's default.
        integrator.setCaptureActivity(QrcodeCaptrueActivity.class);
        integrator.setPrompt("请将摄像头对准二维码进行扫描");// 设置提示语
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);// 启用音频
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * 6.0以上版本权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                // 如果请求被取消了，那么结果数组就是空的。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    useZxing();
                } else {
                    // Shows the explanation dialog only if none is already open.
                    if (CheckUtil.IsEmpty(builder)) {
                        builder = new AlertDialog.Builder(this);
                        builder.setMessage("及时雨向您申请相机权限，以提供扫码测量等服务！");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                builder = null;
                                // Runtime permission requests exist only from API 23 on, so older
                                // versions scan directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                                } else {
                                    useZxing();
                                }
                            }
                        });
                        builder.create().show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 扫描二维码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        String result = null;
        // Prefers the library's parsed scan; otherwise it falls back to a "qrcode" string extra on
        // the returned intent.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (null != scanResult && scanResult.getContents() != null) {
            result = scanResult.getContents();
        } else if (!CheckUtil.IsEmpty(intent)) {
            result = intent.getStringExtra("qrcode");
        }
        DevicePropertyInfo qrCode = QrCodeUtil.deviceQrCodeHandle(result);
        if (!CheckUtil.IsEmpty(result)) {
            if (!CheckUtil.IsEmpty(qrCode) && !CheckUtil.IsEmpty(qrCode.getUid())) {
                String EUI = qrCode.getUid();
                // Only UIDs that start with "07" are accepted as sensors, and they go into the
                // read-only label used for brand "1".
                if (EUI.startsWith("07")) {
                    tv_adapter_piping_point_uid.setText(EUI);
                } else
                    MToastUtils.showToast(this, "该设备不是传感器, 请重新扫描");
            } else MToastUtils.showToast(this, "二维码错误, 请重新扫描");
        }
    }

    /**
     * 修改传感器配置
     */
    void saveData() {
        // Requires a type label, a name, a brand label, and text in either UID view, whichever
        // brand is selected.
        if (!CheckUtil.IsEmpty(tv_adapter_piping_point_type.getText().toString()) && !CheckUtil.IsEmpty(et_adapter_piping_point_name.getText().toString()) && !CheckUtil.IsEmpty(tv_adapter_piping_point_brand.getText().toString()) && (!CheckUtil.IsEmpty(et_adapter_piping_point_uid.getText().toString()) || !CheckUtil.IsEmpty(tv_adapter_piping_point_uid.getText().toString()))) {
            // A new entry gets a fresh device object here.
            if (configDevice == null) configDevice = new ConfigPipingPointResponseVO.ConfigDeviceVO();
            configDevice.setDev_type(dev_type);
            configDevice.setDev_name(et_adapter_piping_point_name.getText().toString());
            configDevice.setDev_brand(dev_brand);
            // Copies the UID from the view that matches the brand, since only that view is
            // visible.
            switch (configDevice.getDev_brand()) {
                case "1":
                    configDevice.setDev_sn(tv_adapter_piping_point_uid.getText().toString());
                    break;
                case "2":
                    configDevice.setDev_sn(et_adapter_piping_point_uid.getText().toString());
                    if ("20".equalsIgnoreCase(dev_type)) {
                        // The channel is written only for type "20"; for brand "2" with another
                        // type, any earlier valve_passage is left as it was.
                        if (rb_sensor_valve_passage2.isChecked()) configDevice.setValve_passage("3");
                        else configDevice.setValve_passage("2");
                    }
                    break;
            }
            configDevice.setPj_bh(pj_bh);
            // The request is sent only after the user confirms.
            CustomDialog customDialog=new CustomDialog(this, R.style.dialog, "确认提交当前配置数据吗?", new CustomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) requestSaveData();
                }
            });
            customDialog.setNegativeButton("取消").setPositiveButton("确定").setTitle("提示").show();
        } else
            MToastUtils.showToast(this, "请将数据录入完整");
    }

    /**
     * 网络请求保存设备配置数据
     */
    void requestSaveData() {
        // Skips the request if the activity is already finishing.
        if (CheckUtil.IsEmpty(this) || isFinishing()) return;
        if (!NetStatusUtil.isNetValid(PipingMeasuringPointConfigSensorActivity.this)) {
            MToastUtils.showToast(this, "当前网络不可用!");
            return;
        }
        if (!mpDialog.isShowing()) mpDialog.show();
        // The blocking execute call runs on a worker thread; results return to the UI through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    OkHttpClient client = new OkHttpClient();
                    // Only the connect timeout is set here, at 20 seconds.
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(UrlUtil.JSON, gson.toJson(configDevice));
                    // Authenticates with the shared BaseActivity.tn token in the "tn" header.
                    Request request = new Request.Builder().url("https://server.example:8087/waterService/rest/manage/equConfigManage/savePipingPointDeviceConfig").addHeader("tn", BaseActivity.tn).post(body).build();
                    Response response = client.newCall(request).execute();
                    String responseString = response.body().string();
                    // Stored in the field so mHandler can read its message later.
                    configResponse = gson.fromJson(responseString, ConfigPipingPointResponseVO.class);
                    mpDialog.dismiss();
                    Message msg = new Message();
                    // The server's code selects the mHandler branch, for example 1 for success or
                    // -2 for the loseActivity path.
                    msg.what = configResponse.getCode();
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The spinner is closed on failure too, so the form becomes usable again.
                    if (!CheckUtil.IsEmpty(mpDialog)) mpDialog.dismiss();
                    Message msg = new Message();
                    msg.what = 404;
                    if (e instanceof SocketTimeoutException) msg.what = -3;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
