/*
 * Screen for loading and saving the water-level sensor configuration of one measuring section,
 * identified by the bud_bh intent extra. initView wires the widgets and ends by calling getData,
 * which posts to the server on a worker thread and passes a result code to handler; handler fills
 * the form on the main thread and only then enables the save button, whose click runs saveData
 * through the same handler. The sensor UID comes from a QR scan (useZxing, answered in
 * onActivityResult), from a BLE scan (useBle opening MainListDialog, answered in listener), or,
 * for brands 2 and 3, from a typed serial number. For BLE, the findDataType number set on
 * MainListDialog selects one of five exchanges, and the same number picks the branch in listener's
 * returnUid. Shared state includes waterMeasSectionConfigVO, written by both worker threads and
 * read on the main thread, and MainListDialog's static bluetoothUtils and timer1, which the
 * dismiss listeners and onDestroy stop and clear.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.DevicePropertyInfo;
import valrobex.com.distributewater.bean.WaterMeasSectionConfigVO;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.QrCodeUtil;
import valrobex.com.distributewater.util.UrlUtil;
import valrobex.com.distributewater.util.number.DecimalInputTextWatcher;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.DeviceSignalTypeDialog;
import valrobex.com.distributewater.view.GateDeployFindSnTypeSelectDialog;
import valrobex.com.distributewater.view.MainListDialog;
import valrobex.com.distributewater.view.PipingPointBrandDialog;

/**
 * Implements OnTouchListener so the text fields can show their cursor on touch. The views also
 * register this activity as their click listener, and those clicks arrive in the onClick override
 * below rather than in widgetClick.
 */
public class WaterMeasSectionConfigActivity extends BaseActivity implements View.OnTouchListener {
    //用于检测是否开启定位服务
    private LocationManager locationManager;

    /**
     * Permission request codes and activity request codes reach different callbacks
     * (onRequestPermissionsResult and onActivityResult), so sharing the value 1 with
     * REQUEST_ENABLE_BT does not mix them up.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Used here only as a permission request code for camera and storage; a grant for it leads to
     * useZxing in onRequestPermissionsResult.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;// 拍照

    /**
     * Spinner shown while getData or saveData runs. It is built in initView before getData is
     * called, and the worker thread dismisses it on both the success path and the exception path.
     */
    private ProgressDialog mpDialog;
    private TitleActivity title_water_meas_section_config;
    private TextView tv_water_meas_config_bud_name, tv_water_meas_section_config_sensor, tv_water_level_sensor_signal_type_data_range_find, tv_water_level_sensor_signal_type_data_range_write, tv_water_level_sensor_signal_type_data_instal_height_find, tv_water_level_sensor_signal_type_data_instal_height_write, tv_water_level_sensor_brand_choice, tv_water_level_sensor_signal_type_data;
    private CheckBox cb_water_meas_config_sensor_is_public;
    private LinearLayout ll_water_meas_section_outer, ll_water_level_sensor_input, ll_water_level_sensor_chose;
    private EditText et_water_level_sensor_sn, et_water_level_sensor_signal_type_data_range, et_water_level_sensor_signal_type_data_instal_height, et_water_level_sensor_signal_type_data_calibration_zero;

    /**
     * Holds the latest server reply. Both the load thread and the save thread overwrite it, and
     * handler reads it afterwards, so after a save it holds the save reply rather than the load
     * reply.
     */
    private WaterMeasSectionConfigVO waterMeasSectionConfigVO;
    /**
     * dev_brand stays null until either a load returns a known brand or the brand dialog sets it.
     * saveData branches on it: "1" sends the BLE-related fields, and any other value, null
     * included, sends only the typed serial number.
     */
    private String bud_bh, dev_brand;//dev_brand 1-自主研发 2-厦门四信RTU 3-联创思源测流箱
    private double max_water_level, warning_water_level;//设备测量限位以及超出报警阈值(预警阈值)

    /**
     * Also acts as a flag: while it is non-null a location or permission prompt is assumed to be
     * up, so the permission callbacks skip creating another one. Each prompt's OK button sets it
     * back to null.
     */
    private AlertDialog.Builder builder;//位置服务及权限提示框
    /**
     * The most recently built confirmation dialog. startCountingSeconds reads this field, so it
     * must be assigned and shown before that call.
     */
    private CustomDialog dialog;

    /**
     * Rebuilt each time a BLE scan starts. Its findDataType tells returnUid which reply to expect,
     * and writeRange and writeInstallHeight carry the values for write requests.
     */
    private MainListDialog mainListDialog;

    // 蓝牙
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Static, so it is not tied to one instance of the activity. It is reset to null when the
     * screen is built, when the sensor is reconfigured, and in onDestroy.
     */
    public static BluetoothDevice device;
    //确认按钮倒计时
    CountDownTimer countDownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_water_meas_section_config;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView(View view) {
        //初始化蓝牙服务
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on hardware without Bluetooth; useBle checks for that before any
        // use.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        //用于判断GPS设备是否打开
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        title_water_meas_section_config = (TitleActivity) $(R.id.title_water_meas_section_config);
        // Save stays disabled until handler processes a successful load (code 1), so a
        // configuration cannot be saved without a loaded section.
        title_water_meas_section_config.setRightEnableFalse();
        title_water_meas_section_config.setRightOnclick(this);
        title_water_meas_section_config.setRightText("保存");
        tv_water_meas_config_bud_name = (TextView) $(R.id.tv_water_meas_config_bud_name);
        tv_water_meas_section_config_sensor = (TextView) $(R.id.tv_water_meas_section_config_sensor);
        tv_water_meas_section_config_sensor.setOnClickListener(this);
        cb_water_meas_config_sensor_is_public = (CheckBox) $(R.id.cb_water_meas_config_sensor_is_public);
        cb_water_meas_config_sensor_is_public.setOnClickListener(this);

        tv_water_level_sensor_brand_choice = (TextView) $(R.id.tv_water_level_sensor_brand_choice);
        tv_water_level_sensor_brand_choice.setOnClickListener(this);

        ll_water_level_sensor_input = (LinearLayout) $(R.id.ll_water_level_sensor_input);
        ll_water_level_sensor_chose = (LinearLayout) $(R.id.ll_water_level_sensor_chose);

        et_water_level_sensor_sn = (EditText) $(R.id.et_water_level_sensor_sn);
        // Each editable field gets this activity's onTouch, which turns its cursor back on after
        // hideKeyboard turned it off.
        et_water_level_sensor_sn.setOnTouchListener(this);
        et_water_level_sensor_signal_type_data_range = (EditText) $(R.id.et_water_level_sensor_signal_type_data_range);
        // Range and install height both pass through the same decimal filter because they are
        // later read with Double.valueOf and new BigDecimal.
        et_water_level_sensor_signal_type_data_range.addTextChangedListener(new DecimalInputTextWatcher(et_water_level_sensor_signal_type_data_range, 2, 2));
        et_water_level_sensor_signal_type_data_range.setOnTouchListener(this);
        et_water_level_sensor_signal_type_data_instal_height = (EditText) $(R.id.et_water_level_sensor_signal_type_data_instal_height);
        et_water_level_sensor_signal_type_data_instal_height.addTextChangedListener(new DecimalInputTextWatcher(et_water_level_sensor_signal_type_data_instal_height, 2, 2));
        et_water_level_sensor_signal_type_data_instal_height.setOnTouchListener(this);

        tv_water_level_sensor_signal_type_data_instal_height_find = (TextView) $(R.id.tv_water_level_sensor_signal_type_data_instal_height_find);
        tv_water_level_sensor_signal_type_data_instal_height_find.setOnClickListener(this);
        // Underlining only makes the four get/write text views look like links; they stay disabled
        // and blank until a UID has arrived over BLE.
        tv_water_level_sensor_signal_type_data_instal_height_find.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_water_level_sensor_signal_type_data_instal_height_write = (TextView) $(R.id.tv_water_level_sensor_signal_type_data_instal_height_write);
        tv_water_level_sensor_signal_type_data_instal_height_write.setOnClickListener(this);
        tv_water_level_sensor_signal_type_data_instal_height_write.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_water_level_sensor_signal_type_data_range_find = (TextView) $(R.id.tv_water_level_sensor_signal_type_data_range_find);
        tv_water_level_sensor_signal_type_data_range_find.setOnClickListener(this);
        tv_water_level_sensor_signal_type_data_range_find.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_water_level_sensor_signal_type_data_range_write = (TextView) $(R.id.tv_water_level_sensor_signal_type_data_range_write);
        tv_water_level_sensor_signal_type_data_range_write.setOnClickListener(this);
        tv_water_level_sensor_signal_type_data_range_write.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        tv_water_level_sensor_signal_type_data = (TextView) $(R.id.tv_water_level_sensor_signal_type_data);
        tv_water_level_sensor_signal_type_data.setOnClickListener(this);
        et_water_level_sensor_signal_type_data_calibration_zero = (EditText) $(R.id.et_water_level_sensor_signal_type_data_calibration_zero);
        et_water_level_sensor_signal_type_data_calibration_zero.setOnTouchListener(this);
        ll_water_meas_section_outer = (LinearLayout) $(R.id.ll_water_meas_section_outer);


        //dialog
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);

        // Must be read before getData, because the load request body is built from bud_bh.
        bud_bh = getIntent().getStringExtra("bud_bh");
        // Clears any device left over in the static field from an earlier visit to this screen.
        device = null;
        // Runs last, after mpDialog and every view it fills have been created.
        getData();
    }

    @Override
    public void doBusiness(Context mContext) {
        title_water_meas_section_config.setTitle("量水断面配置");
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dispatches every click on this screen. Each action that can change data opens a CustomDialog
     * first, and the confirm button of that dialog is then locked for five seconds.
     */
    @Override
    public void onClick(View v) {
        StringBuilder msg;
        boolean isPublic;
        switch (v.getId()) {
            // The title bar's right-hand "保存" button.
            case R.id.right://点击保存按钮
                saveData();
                break;
            case R.id.tv_water_meas_section_config_sensor://水位传感器
                // Requires a loaded reply with a non-empty response list; otherwise the user is
                // asked to reload.
                if (CheckUtil.IsEmpty(waterMeasSectionConfigVO) || CheckUtil.IsEmpty(waterMeasSectionConfigVO.getResponse())) {
                    MToastUtils.showToast(this, "请重新刷新界面");
                    return;
                }

                // With no sensor yet, the user goes straight to choosing QR or BLE. With a sensor
                // already set, a confirmation is needed first, and on confirm the BLE get/write
                // links are disabled and blanked until a new UID arrives over BLE.
                if (CheckUtil.IsEmpty(tv_water_meas_section_config_sensor.getText().toString())) {
                    new GateDeployFindSnTypeSelectDialog(this, R.style.dialog, getSnListener).show();
                } else {
                    dialog = new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialogInterface, boolean confirm) {
                            if (confirm) {
                                new GateDeployFindSnTypeSelectDialog(WaterMeasSectionConfigActivity.this, R.style.dialog, getSnListener).show();
                                device = null;
                                tv_water_level_sensor_signal_type_data_range_find.setEnabled(false);
                                tv_water_level_sensor_signal_type_data_range_find.setText("");
                                tv_water_level_sensor_signal_type_data_range_write.setEnabled(false);
                                tv_water_level_sensor_signal_type_data_range_write.setText("");
                                tv_water_level_sensor_signal_type_data_instal_height_find.setEnabled(false);
                                tv_water_level_sensor_signal_type_data_instal_height_find.setText("");
                                tv_water_level_sensor_signal_type_data_instal_height_write.setEnabled(false);
                                tv_water_level_sensor_signal_type_data_instal_height_write.setText("");
                            }
                        }
                    }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定");
                    dialog.show();

                    // Must come after dialog.show(), because startCountingSeconds only starts the
                    // timer while the dialog is showing.
                    startCountingSeconds();
                }
                break;
            // A CheckBox has already toggled before onClick runs, so isChecked() gives the state
            // the user is asking for.
            case R.id.cb_water_meas_config_sensor_is_public:
                msg = new StringBuilder();
                //复选框中的数据是否选中
                if (cb_water_meas_config_sensor_is_public.isChecked()) {
                    if (CheckUtil.IsEmpty(tv_water_meas_section_config_sensor.getText().toString())) {
                        MToastUtils.showToast(this, "请先配置水位传感器");
                        // Checking is refused while the sensor text view is empty, so the box is
                        // reset to unchecked.
                        cb_water_meas_config_sensor_is_public.setChecked(false);
                        return;
                    }
                    isPublic = true;
                    msg.append("请确定当前水位传感器是否同时多个地方使用?");
                } else {
                    isPublic = false;
                    msg.append("是否取消当前水位传感器共同使用? 取消后该水位计将只在当前断面使用。");
                }
                // A final copy is needed so the anonymous listener can use it.
                final boolean finalIsPublic = isPublic;
                CustomDialog confirmDialog = new CustomDialog(this, R.style.dialog, msg.toString(), new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialogInterface, boolean confirm) {
                        // Confirm keeps the new state and cancel restores the old one. For
                        // example, a user who checks the box (finalIsPublic true) and then taps
                        // cancel gets setChecked(false).
                        if (confirm) {
                            //点击后让CheckBox选中
                            cb_water_meas_config_sensor_is_public.setChecked(finalIsPublic);
                        } else {
                            //点击取消CheckBox，设置之前的值
                            cb_water_meas_config_sensor_is_public.setChecked(!finalIsPublic);
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确定");
                //显示对话框
                confirmDialog.setCancelable(false);
                // Not cancelable, so only the two buttons can close it, and one of the two
                // branches always sets the box.
                confirmDialog.show();
                break;
            case R.id.tv_water_level_sensor_signal_type_data_range_find://获取量程
                // Confirmation is asked only when the range field already holds text, because the
                // value read from the device overwrites that text in returnUid case 2.
                if (!CheckUtil.IsEmpty(et_water_level_sensor_signal_type_data_range.getText().toString())) {
                    dialog = new CustomDialog(this, R.style.dialog, "是否获取设备量程覆盖当前输入量程?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialogInterface, boolean confirm) {
                            if (confirm) {
                                // Type 2 means "read the range"; returnUid case 2 writes the reply
                                // into the range field.
                                mainListDialog.findDataType = 2;
                                useBle();
                            }
                        }
                    }).setNegativeButton("取消").setPositiveButton("确定");
                    dialog.show();

                    startCountingSeconds();
                } else {
                    mainListDialog.findDataType = 2;
                    useBle();
                }
                break;
            case R.id.tv_water_level_sensor_signal_type_data_range_write://写入量程
                if (CheckUtil.IsEmpty(et_water_level_sensor_signal_type_data_range.getText().toString())) {
                    MToastUtils.showToast(this, "请先输入量程");
                    return;
                }
                // The typed range is parsed when the link is tapped, so editing the field after
                // this point does not change the value sent.
                mainListDialog.writeRange = Double.valueOf(et_water_level_sensor_signal_type_data_range.getText().toString());
                dialog = new CustomDialog(this, R.style.dialog, "是否将当前输入量程设置为设备量程?", new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialogInterface, boolean confirm) {
                        if (confirm) {
                            mainListDialog.findDataType = 4;
                            useBle();
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确定");
                dialog.show();

                startCountingSeconds();
                break;
            // Type 3 asks the device for raw readings; returnUid case 3 turns them into an
            // installation height using the entered range.
            case R.id.tv_water_level_sensor_signal_type_data_instal_height_find://获取当前净高度
                dialog = new CustomDialog(this, R.style.dialog, "是否将当前净高度设置为安装高度?", new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialogInterface, boolean confirm) {
                        if (confirm) {
                            mainListDialog.findDataType = 3;
                            useBle();
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确定");
                dialog.show();

                startCountingSeconds();
                break;
            case R.id.tv_water_level_sensor_signal_type_data_instal_height_write://写入安装高度
                if (CheckUtil.IsEmpty(et_water_level_sensor_signal_type_data_instal_height.getText().toString())) {
                    MToastUtils.showToast(this, "请先输入安装高度");
                    return;
                }

                // Captured at tap time, in the same way as writeRange; type 5 then sends it. A
                // reply of "8700" is reported as success.
                mainListDialog.writeInstallHeight = Double.valueOf(et_water_level_sensor_signal_type_data_instal_height.getText().toString());
                dialog = new CustomDialog(this, R.style.dialog, "是否将当前输入高度设置为安装高度?", new CustomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialogInterface, boolean confirm) {
                        if (confirm) {
                            mainListDialog.findDataType = 5;
                            useBle();
                        }
                    }
                }).setNegativeButton("取消").setPositiveButton("确定");
                dialog.show();

                startCountingSeconds();
                break;
            case R.id.tv_water_level_sensor_brand_choice://设备品牌选择
                // The chosen brand comes back through pipingPointBrandDialogListener, which sets
                // dev_brand and switches between the serial-number input and the BLE chooser.
                new PipingPointBrandDialog(this, pipingPointBrandDialogListener).show();
                break;
            case R.id.tv_water_level_sensor_signal_type_data://信号类型
                // The chosen type comes back through deviceSignalTypeDialogListener, which also
                // presets the calibration zero.
                new DeviceSignalTypeDialog(this, deviceSignalTypeDialogListener).show();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels any running countdown first, so a new dialog never shares a timer with an older one.
     */
    private void startCountingSeconds() {
        closeCountingSeconds();

        if (dialog != null && dialog.isShowing()) {
            // 5000 ms in total with a tick every 1000 ms. Each tick keeps the confirm button
            // disabled, and onFinish enables it again.
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setPositiveButtonEnable(false);//倒计时期间不可点击
                        // Shows the whole seconds left, rounded up by adding 1: 4990 ms left gives
                        // 4990/1000+1 = 5 ("确定(5秒)"), and 990 ms gives 0+1 = 1.
                        dialog.setPositiveButtonNameColor("确定(" + (millisUntilFinished / 1000 + 1) + "秒)", getResources().getColor(R.color.gray_e5));//设置显示颜色为灰色
                    } else {
                        // The dialog was closed during the countdown, so the timer stops at the
                        // next tick instead of running on.
                        closeCountingSeconds();
                    }
                }

                @Override
                public void onFinish() {
                    // When the five seconds end, the confirm button is enabled again and its label
                    // returns to plain "确定" in the normal color.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setPositiveButtonEnable(true);
                        dialog.setPositiveButtonNameColor("确定", getResources().getColor(R.color.backgroundcolor));
                    } else {
                        closeCountingSeconds();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Can be called any number of times: it does nothing once the field is null.
     */
    private void closeCountingSeconds() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Starts a QR-only scan in QrcodeCaptrueActivity. The result returns through onActivityResult,
     * where IntentIntegrator.parseActivityResult extracts the contents.
     */
    private void useZxing() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        intentIntegrator.setCaptureActivity(QrcodeCaptrueActivity.class);
        intentIntegrator.setPrompt("请将摄像头对准二维码进行扫描");
        // Camera 0 is the first camera the system lists.
        intentIntegrator.setCameraId(0);//前置或后置摄像头
        intentIntegrator.setBeepEnabled(true);
        intentIntegrator.setBarcodeImageEnabled(true);
        intentIntegrator.initiateScan();
    }

    /**
     * Stops the static BLE helper and timer1 that a MainListDialog may have left running, and
     * clears device, because these statics live longer than this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!CheckUtil.IsEmpty(MainListDialog.bluetoothUtils)) {
            MainListDialog.bluetoothUtils.stopScan();
            MainListDialog.bluetoothUtils.disconnect();
        }
        if (!CheckUtil.IsEmpty(MainListDialog.timer1)) {
            MainListDialog.timer1.cancel();
            MainListDialog.timer1 = null;
        }
        if (!CheckUtil.IsEmpty(device)) {
            device = null;
        }
    }

    /**
     * Checks, in order: BLE support, a Bluetooth adapter, and (on Android 6.0 and later) the
     * location permission, location services and Bluetooth being on. The first check that fails
     * starts its prompt and the method returns without scanning. The scan dialog opens only when
     * every check passes.
     */
    void useBle() {
        //1.判断此设备是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//不支持
            Toast.makeText(this, "您的手机不支持BLE", Toast.LENGTH_SHORT).show();
            return;
        }
        //2.判断是否支持蓝牙设备
        if (mBluetoothAdapter == null) {//不支持
            Toast.makeText(this, "您的手机不支持BLE", Toast.LENGTH_SHORT).show();
            return;
        }
        //3.如果是android 6.0以上的版本设备，需检测定位权限及位置服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//检测没有权限
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                // The reply arrives in onRequestPermissionsResult, which goes straight on to the
                // location and Bluetooth checks and can open the scan dialog without another tap.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//检测没有权限
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {//4.位置服务未打开
                //提示用户开启位置服务
                builder = new AlertDialog.Builder(this);
                builder.setMessage("请先打开位置服务").setCancelable(false).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent enableLocationIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Request code 4. onActivityResult returns early for code 4 and
                                // for REQUEST_ENABLE_BT, so after enabling the setting the user
                                // has to start the action again.
                                startActivityForResult(enableLocationIntent, 4);
                                builder = null;
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else if (mBluetoothAdapter.isEnabled() == false) {//5.蓝牙没有打开
                //判断一下是否在启用
                if (!mBluetoothAdapter.isEnabled()) {
                    //启用蓝牙
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The system prompt's answer also returns early in onActivityResult; the scan
                    // does not start on its own.
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {//蓝牙已经打开
                // The dialog lists devices found and sends device replies to listener.returnUid.
                mainListDialog = new MainListDialog(this, R.style.Dialog, 2, "Collect_Ble", listener);
                mainListDialog.setTitle("发现设备");
                mainListDialog.show();
                // Closing the dialog in any way ends the BLE session: it stops scanning,
                // disconnects and cancels timer1.
                mainListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainListDialog.bluetoothUtils.stopScan();
                        MainListDialog.bluetoothUtils.disconnect();
                        if (!CheckUtil.IsEmpty(MainListDialog.timer1)) {
                            MainListDialog.timer1.cancel();
                            MainListDialog.timer1 = null;
                        }
                    }
                });
            }
        } else if (mBluetoothAdapter.isEnabled() == false) {//android 6.0以下直接判断蓝牙是否打开
            //判断一下是否在启用
            if (!mBluetoothAdapter.isEnabled()) {
                //启用蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {//蓝牙已经打开
            mainListDialog = new MainListDialog(this, R.style.Dialog, 2, "Collect_Ble", listener);
            mainListDialog.setTitle("发现设备");
            mainListDialog.show();
            mainListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    MainListDialog.bluetoothUtils.stopScan();
                    MainListDialog.bluetoothUtils.disconnect();
                    if (!CheckUtil.IsEmpty(MainListDialog.timer1)) {
                        MainListDialog.timer1.cancel();
                        MainListDialog.timer1 = null;
                    }
                }
            });
        }
    }

    /**
     * A new intent carrying a non-empty "UID" extra replaces the sensor text; an empty one leaves
     * the text as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        String uid = bundle.getString("UID");
        if (CheckUtil.IsEmpty(uid)) {
            return;
        }
        tv_water_meas_section_config_sensor.setText(uid);
    }

    /**
     * "1" starts a QR scan and "2" starts BLE; type 1 makes returnUid treat the reply as the
     * sensor UID.
     */
    private GateDeployFindSnTypeSelectDialog.Listener getSnListener = new GateDeployFindSnTypeSelectDialog.Listener() {
        @Override
        public void send(String getSnType) {
            switch (getSnType) {
                case "1"://扫描二维码
                    useZxing();
                    break;
                case "2"://BLE获取
                    useBle();
                    mainListDialog.findDataType = 1;
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Handles the answers from the QR scanner, the Bluetooth-enable prompt and the location
     * settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK and result code 5 are processed; any other result code, such as a cancel,
        // is ignored.
        if (resultCode == RESULT_OK || resultCode == 5) {
            String result_qrcode = null;
            // The ZXing result is used first; if it has no contents, the "qrcode" string extra of
            // the returned intent is used.
            IntentResult intentResult1 = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (intentResult1 != null && intentResult1.getContents() != null) {
                result_qrcode = intentResult1.getContents();
            } else if (!CheckUtil.IsEmpty(data)) {
                result_qrcode = data.getStringExtra("qrcode");
            }
            // The contents are parsed before the request-code check, so Bluetooth and location
            // results also go through this call before returning.
            DevicePropertyInfo devicePropertyInfo = QrCodeUtil.deviceQrCodeHandle(result_qrcode);
            // Code 4 is the location settings screen; neither it nor the Bluetooth prompt carries
            // a QR result.
            if (requestCode == REQUEST_ENABLE_BT || requestCode == 4) {
                return;
            }

            // 扫描合格
            if (!CheckUtil.IsEmpty(devicePropertyInfo) && !CheckUtil.IsEmpty(devicePropertyInfo.getUid())) {
                //uid_dep检查
                String uid = devicePropertyInfo.getUid();
                // Only UIDs starting with "07" are accepted as sensors.
                if (!uid.startsWith("07")) {
                    MToastUtils.showToast(this, "该设备不是传感器, 请重新扫描");
                    return;
                }
                tv_water_meas_section_config_sensor.setText(uid);
                // A scanned UID did not come from a BLE connection, so the device get/write links
                // are disabled and blanked.
                tv_water_level_sensor_signal_type_data_range_find.setEnabled(false);
                tv_water_level_sensor_signal_type_data_range_find.setText("");
                tv_water_level_sensor_signal_type_data_range_write.setEnabled(false);
                tv_water_level_sensor_signal_type_data_range_write.setText("");
                tv_water_level_sensor_signal_type_data_instal_height_find.setEnabled(false);
                tv_water_level_sensor_signal_type_data_instal_height_find.setText("");
                tv_water_level_sensor_signal_type_data_instal_height_write.setEnabled(false);
                tv_water_level_sensor_signal_type_data_instal_height_write.setText("");
            } else {
                // Reached when the contents cannot be parsed or give no UID.
                MToastUtils.showToast(this, "二维码错误, 请重新扫描");
            }
        }
    }

    /*
     * 权限请求改变调用方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The location grant continues the BLE flow. The camera code either starts the scan or
        // asks again. Any other code goes to the superclass.
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            //如果请求权限被允许了的话，则grantResults不为空，并且里面参数的值为PackageManager.PERMISSION_GRANTED
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The same location and Bluetooth checks as useBle, repeated so that granting the
                // permission leads straight to scanning.
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                    if (mBluetoothAdapter.isEnabled() == false) {//没有打开
                        //判断一下是否在启用
                        if (!mBluetoothAdapter.isEnabled()) {
                            //启用蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    } else {//蓝牙已经打开
                        // Builds the scan dialog and its dismiss cleanup in the same way useBle
                        // does.
                        mainListDialog = new MainListDialog(this, R.style.Dialog, 2,"Collect_Ble", listener);
                        mainListDialog.setTitle("发现设备");
                        mainListDialog.show();
                        mainListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                MainListDialog.bluetoothUtils.stopScan();
                                MainListDialog.bluetoothUtils.disconnect();
                                if (!CheckUtil.IsEmpty(MainListDialog.timer1)) {
                                    MainListDialog.timer1.cancel();
                                    MainListDialog.timer1 = null;
                                }
                            }
                        });
                    }
                } else {//未打开
                    //首先判断builder是否已经创建了
                    if (CheckUtil.IsEmpty(builder)) {//builder还没有被创建
                        //提示用户开启位置服务
                        builder = new AlertDialog.Builder(this);
                        builder.setMessage("请先打开位置服务").setCancelable(false).setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        Intent enableLocationIntent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(enableLocationIntent, 4);
                                        builder = null;
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            } else {//拒绝后弹出对话框告诉用户为什么该程序需要这个权限
                // Loops over the results, but only the first denied one can create a prompt,
                // because builder is non-null afterwards.
                for (int j = 0; j < grantResults.length; j++) {
                    // shouldShowRequestPermissionRationale returns false when the system will no
                    // longer show its own request, so the user is sent to the app settings
                    // instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permissions[j])) {//如果用户选择不在提示
                        if (CheckUtil.IsEmpty(builder)) {
                            //用户选择不在提示时，弹窗提示用户去应用设置界面手动开启权限
                            builder = new AlertDialog.Builder(this);
                            builder.setMessage("及时雨正在向您申请位置服务").setCancelable(false).setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            builder = null;
                                            // goToAppSetting also finishes this activity.
                                            goToAppSetting();
                                        }
                                    });
                            builder.create().show();
                        }
                    } else {
                        if (CheckUtil.IsEmpty(builder)) {
                            builder = new AlertDialog.Builder(this);
                            builder.setMessage("及时雨正在向您申请位置服务").setCancelable(false).setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                            builder = null;
                                            // The rationale can still be shown, so the same
                                            // permission is asked for again after the explanation.
                                            ActivityCompat.requestPermissions(WaterMeasSectionConfigActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // A camera grant starts the QR scan directly.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//如果获得授权
                useZxing();
            } else {
                if (CheckUtil.IsEmpty(builder)) {
                    //提示用户后重新申请相机权限
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage("及时雨正在向您申请相机权限").setCancelable(false).setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                    builder = null;
                                    // From Android 6.0 on, camera and storage are requested again
                                    // with the same code, which leads back into this branch; older
                                    // versions scan directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Android  6.0 申请权限
                                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                                    } else {
                                        useZxing();
                                    }
                                }
                            });
                    builder.create().show();
                }

            }

        } else {
            // Codes this screen does not use are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*用于回调*/
    private MainListDialog.Listener listener = new MainListDialog.Listener() {
        @Override
        public void returnUid(String data) {
            // Receives every BLE reply. Empty replies are dropped before findDataType chooses what
            // to do with the data.
            if (CheckUtil.IsEmpty(data)) {
                return;
            }
            Log.d("蓝牙获取UID返回的数据data值是：", data);
            // 1 = sensor UID, 2 = read range, 3 = read raw levels for the install height, 4/5 =
            // write acknowledgement for range or height.
            switch (mainListDialog.findDataType) {
                case 1:
                    // A UID over BLE means a device is connected, so the range and height
                    // get/write links are enabled and labelled.
                    tv_water_meas_section_config_sensor.setText(data);
                    //启用获取和写入
                    tv_water_level_sensor_signal_type_data_range_find.setEnabled(true);
                    tv_water_level_sensor_signal_type_data_range_find.setText("获取");
                    tv_water_level_sensor_signal_type_data_range_write.setEnabled(true);
                    tv_water_level_sensor_signal_type_data_range_write.setText("写入");

                    tv_water_level_sensor_signal_type_data_instal_height_find.setEnabled(true);
                    tv_water_level_sensor_signal_type_data_instal_height_find.setText("获取");
                    tv_water_level_sensor_signal_type_data_instal_height_write.setEnabled(true);
                    tv_water_level_sensor_signal_type_data_instal_height_write.setText("写入");
                    break;
                case 2:
                    if (CheckUtil.IsEmpty(data)) {
                        return;
                    }
                    // The reply text is copied into the range field as it is.
                    et_water_level_sensor_signal_type_data_range.setText(data);
                    break;
                case 3:
                    // The reply must be exactly 8 characters; anything else sets the height to
                    // "0".
                    if (CheckUtil.IsEmpty(data) || data.length() != 8) {
                        et_water_level_sensor_signal_type_data_instal_height.setText("0");
                        return;
                    }
                    //前4位为20mA读数，后4位为5V读数
                    int current_20mA = Integer.parseInt(data.substring(0, 4), 16);
                    // Both 4-character halves are read as hexadecimal. For example "1F40" gives
                    // 8000 and "09C4" gives 2500.
                    int current_5V = Integer.parseInt(data.substring(4), 16);
                    // The conversion needs the range, so the user is asked for it first and the
                    // height is left unchanged.
                    if (CheckUtil.IsEmpty(et_water_level_sensor_signal_type_data_range.getText().toString())) {
                        MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "请先输入量程");
                        return;
                    }
                    BigDecimal range = new BigDecimal(et_water_level_sensor_signal_type_data_range.getText().toString());
                    if (current_20mA > 0) {
                        // The current reading is scaled over a 16000 span above an offset of 4000:
                        // range/16000 × (reading − 4000), kept to 10 decimals and then rounded
                        // half-up to 2. With range 5 and reading 8000: 0.0003125 × 4000 = 1.25.
                        // The signal type is also set to 20mA.
                        et_water_level_sensor_signal_type_data_instal_height.setText(range.divide(BigDecimal.valueOf(16000), 10, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(current_20mA - 4000)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        tv_water_level_sensor_signal_type_data.setText("20mA");
                        return;
                    }
                    if (current_5V > 0) {
                        // Used only when the 20mA reading is 0: range/5000 × reading. With range 4
                        // and reading 2500: 0.0008 × 2500 = 2.00. The signal type is set to 5V.
                        et_water_level_sensor_signal_type_data_instal_height.setText(range.divide(BigDecimal.valueOf(5000), 10, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(current_5V)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        tv_water_level_sensor_signal_type_data.setText("5V");
                        return;
                    }
                    // Both readings are 0, so the height is 0 and the signal type is not changed.
                    et_water_level_sensor_signal_type_data_instal_height.setText("0");
                    break;
                case 4://写入量程
                case 5://写入安装高度
                    if (CheckUtil.IsEmpty(data)) {
                        return;
                    }

                    // Only a 4-character reply equal to "8700" (case-insensitive) shows the
                    // success toast; any other reply shows nothing.
                    if (data.length() == 4 && "8700".equalsIgnoreCase(data)) {
                        MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "写入成功");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the chosen type and allows the calibration zero to be edited.
     */
    DeviceSignalTypeDialog.Listener deviceSignalTypeDialogListener = new DeviceSignalTypeDialog.Listener() {
        @Override
        public void send(String signalType) {
            tv_water_level_sensor_signal_type_data.setText(signalType);
            et_water_level_sensor_signal_type_data_calibration_zero.setEnabled(true);
            switch (signalType) {
                case "5V":
                    et_water_level_sensor_signal_type_data_calibration_zero.setText("0");
                    break;
                case "20mA":
                    // 4000 matches the offset subtracted from the 20mA reading in returnUid case
                    // 3; for "5V" the zero is 0, and any other type leaves the field as it was.
                    et_water_level_sensor_signal_type_data_calibration_zero.setText("4000");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the brand label to the dev_brand code used by saveData and handler.
     */
    PipingPointBrandDialog.Listener pipingPointBrandDialogListener = new PipingPointBrandDialog.Listener() {
        @Override
        public void send(String brand) {
            switch (brand) {
                case "自主研发":
                    // Brand 1 is configured through the QR/BLE chooser, so the serial-number input
                    // is hidden.
                    dev_brand = "1";
                    ll_water_level_sensor_input.setVisibility(View.GONE);
                    ll_water_level_sensor_chose.setVisibility(View.VISIBLE);
                    break;
                case "厦门四信RTU":
                    // Brands 2 and 3 use a typed serial number instead of the chooser.
                    dev_brand = "2";
                    ll_water_level_sensor_input.setVisibility(View.VISIBLE);
                    ll_water_level_sensor_chose.setVisibility(View.GONE);
                    break;
                case "联创思源测流箱":
                    dev_brand = "3";
                    ll_water_level_sensor_input.setVisibility(View.VISIBLE);
                    ll_water_level_sensor_chose.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // An unknown label is still shown, but dev_brand keeps its previous value.
            tv_water_level_sensor_brand_choice.setText(brand);
        }
    };

    /**
     * 跳转到应用设置界面
     */
    private void goToAppSetting() {
        // Opens this app's system details page, where permissions can be granted by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        // The activity finishes, so the user does not come back to this screen after leaving the
        // settings page.
        finish();
    }

    /**
     * Loads the configuration of section bud_bh. The blocking HTTP call runs on a new thread, and
     * the result is handed to handler as a message code.
     */
    void getData() {
        // Does nothing while the activity is finishing.
        if (CheckUtil.IsEmpty(this) || isFinishing()) {
            return;
        }

        //判断当前网络是否可用
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }

        // Shown on the main thread before the worker starts; the worker dismisses it.
        mpDialog.show();
        //使用Handler来完成子线程更新UI的功能
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The query body holds only bud_bh.
                    WaterMeasSectionConfigVO.WaterMeasSectionConfigVOInner waterMeasSectionConfigVOInner = new WaterMeasSectionConfigVO.WaterMeasSectionConfigVOInner();
                    waterMeasSectionConfigVOInner.setBud_bh(bud_bh);
                    Gson gson = new Gson();
                    String sevice_config_info = gson.toJson(waterMeasSectionConfigVOInner);
                    OkHttpClient client = new OkHttpClient();
                    //设置超时时间
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    // Only a 20-second connect timeout is set here.
                    RequestBody requestBody = RequestBody.create(UrlUtil.JSON, sevice_config_info);
                    // Authenticated with the tn value that this class inherits.
                    Request request = new Request.Builder().url("https://water.example:8087/waterService/rest/manage/equConfigManage/findWaterMeasSectionConfigData")
                            .addHeader("tn", tn).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    // Overwrites the shared reply field, which handler reads once the message
                    // arrives.
                    waterMeasSectionConfigVO = gson.fromJson(json, WaterMeasSectionConfigVO.class);
                    mpDialog.dismiss();

                    // Server codes 1, -1, -2 and 2 are passed on unchanged; -1 carries "参数错误" in
                    // the bundle.
                    int code = waterMeasSectionConfigVO.getCode();
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    switch (code) {
                        case 1:
                            message.what = 1;
                            break;
                        case -1:
                            message.what = -1;
                            bundle.putString("msg", "参数错误");
                            break;
                        case -2:
                            message.what = -2;
                            break;
                        case 2:
                            message.what = 2;
                            break;
                        default:
                            // Any other server code is shown as -1 with "未知错误".
                            message.what = -1;
                            bundle.putString("msg", "未知错误");
                            break;
                    }
                    message.setData(bundle);

                    //使用Handler传递数据到消息队列
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception ends up here, including network failures, JSON errors and a
                    // null reply, and is shown to the user as "请求超时" (-3).
                    mpDialog.dismiss();
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = -3;
                    //使用Handler传递数据到消息队列
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 主线程代码中使用Handler
     */
    private Handler handler = new Handler() {
        // Created on the main thread with no Looper argument, so messages are handled there and
        // the views can be changed safely. Codes 1, -1, -2, -3 and 2 come from either request; 11
        // and 12 come only from saveData.
        @Override
        public void handleMessage(Message handlerMsg) {
            //在主线程中进行UI操作
            switch (handlerMsg.what) {
                case 1:
                    // A success code with an empty response list is still treated as an error.
                    if (CheckUtil.IsEmpty(waterMeasSectionConfigVO.getResponse())) {
                        MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "未知错误");
                        return;
                    }

                    // Only the first element of the response list is used.
                    WaterMeasSectionConfigVO.WaterMeasSectionConfigVOInner wmscvoi = waterMeasSectionConfigVO.getResponse().get(0);

                    tv_water_meas_config_bud_name.setText(wmscvoi.getBud_name());

                    // The brand is compared as a string so it matches the "1"/"2"/"3" codes used
                    // elsewhere.
                    switch (String.valueOf(wmscvoi.getDev_brand())) {
                        case "1":
                            //1-自主研发
                            dev_brand = "1";
                            tv_water_level_sensor_brand_choice.setText("自主研发");
                            ll_water_level_sensor_input.setVisibility(View.GONE);
                            ll_water_level_sensor_chose.setVisibility(View.VISIBLE);
                            if (!CheckUtil.IsEmpty(wmscvoi.getSensor_uid())) {
                                tv_water_meas_section_config_sensor.setText(wmscvoi.getSensor_uid());
                            }
                            // A stored signal type enables the calibration zero field, as picking
                            // a type in the dialog does.
                            if (!CheckUtil.IsEmpty(wmscvoi.getSignal_type())) {
                                tv_water_level_sensor_signal_type_data.setText(wmscvoi.getSignal_type());
                                et_water_level_sensor_signal_type_data_calibration_zero.setEnabled(true);
                            }
                            if (!CheckUtil.IsEmpty(wmscvoi.getSignal_type_calibration_zero())) {
                                et_water_level_sensor_signal_type_data_calibration_zero.setText(wmscvoi.getSignal_type_calibration_zero());
                            }
                            if (!CheckUtil.IsEmpty(wmscvoi.getSignal_type_range())) {
                                et_water_level_sensor_signal_type_data_range.setText(wmscvoi.getSignal_type_range());
                            }
                            if (!CheckUtil.IsEmpty(wmscvoi.getInstall_height())) {
                                et_water_level_sensor_signal_type_data_instal_height.setText(wmscvoi.getInstall_height());
                            }
                            break;
                        case "2":
                            //2-厦门四信RTU
                            dev_brand = "2";
                            tv_water_level_sensor_brand_choice.setText("厦门四信RTU");
                            ll_water_level_sensor_input.setVisibility(View.VISIBLE);
                            // The serial-number input is shown for brand 2, and the stored UID
                            // goes into it rather than into the sensor text view.
                            ll_water_level_sensor_chose.setVisibility(View.GONE);

                            if (!CheckUtil.IsEmpty(wmscvoi.getSensor_uid())) {
                                et_water_level_sensor_sn.setText(wmscvoi.getSensor_uid());
                            }
                            break;
                        case "3":
                            //3-联创思源测流箱
                            dev_brand = "3";
                            tv_water_level_sensor_brand_choice.setText("联创思源测流箱");
                            ll_water_level_sensor_input.setVisibility(View.VISIBLE);
                            ll_water_level_sensor_chose.setVisibility(View.GONE);

                            if (!CheckUtil.IsEmpty(wmscvoi.getSensor_uid())) {
                                et_water_level_sensor_sn.setText(wmscvoi.getSensor_uid());
                            }
                            break;
                        // An unknown brand leaves dev_brand and the layout as they were.
                        default:
                            break;
                    }

                    // The only place where saving is enabled.
                    title_water_meas_section_config.setRightEnableTrue();
                    break;
                case -1:
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, handlerMsg.getData().getString("msg"));
                    break;
                case -2:
                    // Shows the server message and hands that message to Application.loseActivity.
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, waterMeasSectionConfigVO.getMsg());
                    Application.loseActivity(waterMeasSectionConfigVO.getMsg());
                    break;
                case -3:
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "请求超时");
                    break;
                case 2:
                    // A missing section closes the screen.
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "信息不存在");
                    finish();
                    break;
                // Sent by saveData for server code 1.
                case 11:
                    //保存成功
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, "保存成功");
                    break;
                case 12:
                    // Save code 12 shows the server's own message.
                    MToastUtils.showToast(WaterMeasSectionConfigActivity.this, waterMeasSectionConfigVO.getMsg());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交数据到服务器
     */
    void saveData() {
        // Does nothing while finishing; without a network it shows a toast and stops.
        if (CheckUtil.IsEmpty(this) || isFinishing()) {
            return;
        }
        //判断当前网络是否可用
        if (!NetStatusUtil.isNetValid(this)) {
            MToastUtils.showToast(this, "当前网络不可用");
            return;
        }

        // Either the QR/BLE sensor text or the typed serial number is enough to pass this check.
        if (CheckUtil.IsEmpty(tv_water_meas_section_config_sensor.getText().toString()) && CheckUtil.IsEmpty(et_water_level_sensor_sn.getText().toString())) {
            MToastUtils.showToast(this, "请先获取水位传感器");
            return;
        }

        final WaterMeasSectionConfigVO.WaterMeasSectionConfigVOInner sevice_config_info_request = new WaterMeasSectionConfigVO.WaterMeasSectionConfigVOInner();
        sevice_config_info_request.setBud_bh(bud_bh);
        //自主研发设备需提交信号类型、量程和安装高度
        if ("1".equalsIgnoreCase(dev_brand)) {
            // Brand 1 requires a range. An empty installation height is sent as "0".
            String types_range = et_water_level_sensor_signal_type_data_range.getText().toString();
            String installHeight = et_water_level_sensor_signal_type_data_instal_height.getText().toString();
            if (CheckUtil.IsEmpty(types_range)) {
                MToastUtils.showToast(this, "量程不可为空");
                return;
            }

            if (CheckUtil.IsEmpty(installHeight)) {
                // Example: range "5", height left blank, sends install_height "0".
                installHeight = "0";
            }

            // Brand 1 sends the QR/BLE UID together with the signal type, range and height.
            sevice_config_info_request.setSensor_uid(tv_water_meas_section_config_sensor.getText().toString());
            sevice_config_info_request.setSignal_type(tv_water_level_sensor_signal_type_data.getText().toString());
            sevice_config_info_request.setSignal_type_range(types_range);
            sevice_config_info_request.setInstall_height(installHeight);
        } else {
            // Any other brand, including a null dev_brand, sends only the typed serial number as
            // the UID.
            sevice_config_info_request.setSensor_uid(et_water_level_sensor_sn.getText().toString());
        }

        // The checkbox is sent as 1 or 0.
        sevice_config_info_request.setSensor_is_public(cb_water_meas_config_sensor_is_public.isChecked() ? 1 : 0);
        sevice_config_info_request.setDev_brand(dev_brand);

        final Gson parser = new Gson();
        final String sevice_config_info = parser.toJson(sevice_config_info_request);

        // The JSON is built on the main thread before the worker starts, so later edits to the
        // form do not change what is sent.
        mpDialog.show();
        //使用Handler来完成子线程更新UI的功能
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    //设置超时时间
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody requestBody = RequestBody.create(UrlUtil.JSON, sevice_config_info);
                    Request request = new Request.Builder().url("https://water.example:8087/waterService/rest/manage/equConfigManage/addWaterMeasSectionConfigRela")
                            .addHeader("tn", tn).post(requestBody).build();
                    Response response = client.newCall(request).execute();
                    String json = response.body().string();
                    // Replaces the loaded reply in the shared field.
                    waterMeasSectionConfigVO = parser.fromJson(json, WaterMeasSectionConfigVO.class);
                    mpDialog.dismiss();

                    int code = waterMeasSectionConfigVO.getCode();
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // Success is sent as 11 rather than 1, so handler shows "保存成功" instead of
                    // refilling the form.
                    switch (code) {
                        case 1:
                            message.what = 11;
                            break;
                        case -1:
                            message.what = -1;
                            bundle.putString("msg", "参数错误");
                            break;
                        case -2:
                            message.what = -2;
                            break;
                        case 2:
                            message.what = 2;
                            break;
                        case 12:
                            message.what = 12;
                            break;
                        default:
                            message.what = -1;
                            bundle.putString("msg", "未知错误");
                            break;
                    }
                    message.setData(bundle);

                    //使用Handler传递数据到消息队列
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any failure is reported as -3, as in getData.
                    mpDialog.dismiss();
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = -3;
                    //使用Handler传递数据到消息队列
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, a touch outside the focused text field hides the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    // Whether or not the serial field has focus, the event still goes to super, so
                    // the tap reaches its target.
                    switch (et.getId()) {
                        case R.id.et_water_level_sensor_sn:
                            return super.dispatchTouchEvent(ev);
                    }
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding the keyboard; any other view, or no focus at
        // all, returns false.
        if (v != null && (v instanceof EditText)) {
            //获取当前控件的位置，y,x坐标
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on the field's edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing happens.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

            View view = getCurrentFocus();
            if (view instanceof EditText) {
                EditText editText = ((EditText) view);
                // The cursor is hidden together with the keyboard; onTouch turns it back on when
                // the field is touched again.
                editText.setCursorVisible(false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the cursor again after hideKeyboard hid it.
        if (v instanceof EditText) {
            EditText editText = ((EditText) v);
            editText.setCursorVisible(true);
        }
        // Focus moves to the outer layout on every touch of a registered field.
        ll_water_meas_section_outer.setFocusable(true);
        ll_water_meas_section_outer.setFocusableInTouchMode(true);
        ll_water_meas_section_outer.requestFocus();
        // Returning false lets the field's own touch handling run after this, so it can still
        // place the cursor and take focus.
        return false;
    }
}
