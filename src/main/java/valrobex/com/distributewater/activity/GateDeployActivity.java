/*
 * Lets a user view and edit the device setup of one water distribution point, named by the bud_bh
 * extra: a camera serial, a serial for each gate, and an upstream and a downstream measuring
 * section. On start it posts bud_bh to a lookup endpoint on a background thread. The parsed reply
 * is kept in gateDeployBean and passed to mHandler, which fills the views and a ViewPager of gates
 * on the UI thread. Serials arrive from a QR scan (onActivityResult), a Bluetooth scan dialog
 * (listener) or onNewIntent, and seleceFlag, set by the view tapped beforehand, decides which slot
 * gets them. Saving builds a payload from gates, the chosen sections and the camera text, and
 * posts it to a second endpoint whose result returns through the same handler.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.adapter.ViewPagerGateDeployAdapter;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.bean.DevicePropertyInfo;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;
import valrobex.com.distributewater.bean.GateDeployBean;
import valrobex.com.distributewater.ble.BluetoothUtils;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.GallyPageTransformer;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.NetStatusUtil;
import valrobex.com.distributewater.util.QrCodeUtil;
import valrobex.com.distributewater.view.ChoiceBudrelDialog;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.GateDeployFindSnTypeSelectDialog;
import valrobex.com.distributewater.view.MainListDialog;

/**
 * Screen controller. The gates list, positions and seleceFlag are state shared by the view
 * callbacks, the network threads and mHandler, so each must be set before the callback that reads
 * it runs.
 */
public class GateDeployActivity extends BaseActivity implements   View.OnClickListener {
    //上游水位传感器

    private TextView  tv_befer_sensor_sn;

    //下游水位传感器
    private TextView tv_after_sensor_sn;
    private TextView tv_gate_deploy_point_out;
    //左右切换
    private ImageView image_gate_deploy_left;
    private ImageView image_gate_deploy_right;
    private boolean isBLE;
    //标题
    private TitleActivity title_gate_deploy;

    private LinearLayout ll_after_sensor;
    private LinearLayout ll_befer_sensor;

    /**
     * Last device UID received. It is a field so that a confirm dialog opened in onActivityResult
     * can still read it when the user taps, and it is cleared after a direct assignment.
     */
    private String UID;
    private String message;

    /**
     * Raw QR text from the last scan or from the qrcode extra of another screen; it is reset to
     * null once applied.
     */
    private String qrcode;

    /**
     * Last lookup reply, written by the postJson thread before it posts to mHandler; the handler
     * and the section pickers read responses and budrels from it.
     */
    private GateDeployBean gateDeployBean;

    private TextView tv_gate_deploy_id;
    private LinearLayout layout_gate_deploy_point_out;
    // 显示隐藏内容
    private LinearLayout layout_gate_deploy_outer_layer;

    // 请求体json
    private String JsonString;

    private TextView gate_deploy_bud_name;
    /**
     * Request code for the enable-Bluetooth prompt; onActivityResult skips device parsing for this
     * code.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private int gate_amount;
    /**
     * Downstream measuring section chosen for this point. Its bud_bh is sent as after_sensor_uid
     * on save, and null leaves that field out.
     */
    private EasyPhotoGetBean.BudrelVO lowLevelBudrel;
    /**
     * Upstream measuring section; its bud_bh is sent as befer_sensor_uid on save, and null leaves
     * that field out.
     */
    private EasyPhotoGetBean.BudrelVO upLevelBudrel;
    /**
     * Content type used for both POST bodies.
     */
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Permission request code for camera access; a granted result starts the QR scan.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 2;// 相机权限

    private BluetoothAdapter mBluetoothAdapter;//蓝牙
    /**
     * Permission request code for fine location before a Bluetooth scan. It shares the value 1
     * with REQUEST_ENABLE_BT, but permission results and activity results arrive in different
     * callbacks, so the two never meet.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;//蓝牙定位

    /**
     * Holds the builder while a location or permission prompt is pending.
     * onRequestPermissionsResult opens a new prompt only when it is null, and each prompt's button
     * resets it.
     */
    private AlertDialog.Builder builder;
    private LocationManager locationManager;//定位
    private MainListDialog mainListDialog;

    // 配置参数选测量设备
    private int seleceFlag = 0;

    /**
     * Identifier of the point being configured; read from the launching intent and sent in both
     * requests.
     */
    private String bud_bh;
    /**
     * Gates of this point. The pager adapter shows this same list and the save payload sends it,
     * so setting a gate_sn here is what records a serial. The list is replaced whole when the
     * lookup reply arrives.
     */
    private List<GateDeployBean.gates> gates;
    /**
     * Set only when a lookup reply is rendered. While it is empty, the save button and useBle stop
     * early.
     */
    private List<GateDeployBean.response> responses;
    private ViewPager pager_gate_deploy;
    private ViewPagerGateDeployAdapter viewPagerAdapter;
    private TextView tv_cam_sn;
    /**
     * Index of the pager page last reported by onPageSelected. The arrows step from it, and
     * scanned gate serials are written to gates at this index.
     */
    private int positions;

    private ProgressDialog mpDialog;//进度条dialog
    private String show_dialog;

    @Override
    public void initView(View view) {
        Application.getInstance().addActivity(this);
        // getAdapter gives null on devices without Bluetooth; useBle checks for that before
        // scanning.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(this.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Static setting shared with BluetoothUtils, set here before any scan starts from this
        // screen.
        BluetoothUtils.tags = 1;
        // One progress dialog serves both requests. Back presses and outside taps cannot close it,
        // so it stays until request or handler code dismisses it.
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        mpDialog.setIndeterminate(false);
        mpDialog.setCanceledOnTouchOutside(false);
        tv_cam_sn = $(R.id.tv_cam_sn);
        tv_cam_sn.setOnClickListener(this);

        tv_befer_sensor_sn = $(R.id.tv_befer_sensor_sn);
        tv_befer_sensor_sn.setOnClickListener(this);
        ll_after_sensor = $(R.id.ll_after_sensor);
        ll_befer_sensor = $(R.id.ll_befer_sensor);

        tv_after_sensor_sn = $(R.id.tv_after_sensor_sn);
        tv_after_sensor_sn.setOnClickListener(this);
        gate_deploy_bud_name = $(R.id.gate_deploy_bud_name);
        tv_gate_deploy_id = $(R.id.tv_gate_deploy_id);
        tv_gate_deploy_id.setOnClickListener(this);
        layout_gate_deploy_point_out = $(R.id.layout_gate_deploy_point_out);
        tv_gate_deploy_point_out = $(R.id.tv_gate_deploy_point_out);
        layout_gate_deploy_outer_layer = $(R.id.layout_gate_deploy_outer_layer);
        image_gate_deploy_left = $(R.id.image_gate_deploy_left);
        image_gate_deploy_left.setOnClickListener(this);
        image_gate_deploy_right = $(R.id.image_gate_deploy_right);
        image_gate_deploy_right.setOnClickListener(this);
        title_gate_deploy = $(R.id.title_gate_deploy);
        // Save button. The handler enables it once gate data is rendered and disables it after a
        // connection failure.
        title_gate_deploy.setRightText("保存");
        title_gate_deploy.setRightOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until a lookup reply has set responses.
                if (!CheckUtil.IsEmpty(responses)) {
                    boolean isGateSnEmpty = false;
                    // Any gate without a serial switches the prompt to a warning text, but
                    // submitting is still allowed. For example, gate serials ["S1", ""] stop the
                    // loop at index 1 and show the warning.
                    for (int i = 0; i < gates.size(); i++) {
                        if (CheckUtil.IsEmpty(gates.get(i).getGate_sn())) {
                            isGateSnEmpty = true;
                            break;
                        }
                    }
                    if (isGateSnEmpty) {
                        show_dialog = "您当前正在执行数据提交操作，检测到您尚有闸门序号未录入，是否确定提交数据？";
                    } else {
                        show_dialog = "您当前正在执行数据提交操作，是否确定提交数据？";
                    }
                    final CustomDialog customDialog = new CustomDialog(GateDeployActivity.this, R.style.dialog, show_dialog, new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                // Network is checked again at confirm time, not when the dialog
                                // opened.
                                if (NetStatusUtil.isNetValid(GateDeployActivity.this)) {
                                    disWaterEquConfig();
                                } else {
                                    MToastUtils.showToast(GateDeployActivity.this, "当前网络不可用！");
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("温馨提示");
                    customDialog.show();
                }
            }
        });
        pager_gate_deploy = (ViewPager) $(R.id.pager_gate_deploy);
        pager_gate_deploy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                positions = position;
                // The first page hides the left arrow and the last page hides the right one. With
                // a single gate, position 0 matches the first branch, so the right arrow stays
                // visible.
                if (position == 0) {
                    image_gate_deploy_left.setVisibility(View.INVISIBLE);
                    image_gate_deploy_right.setVisibility(View.VISIBLE);
                } else if (position == gates.size() - 1) {
                    int gate_amount = gates.size();
                    image_gate_deploy_left.setVisibility(View.VISIBLE);
                    image_gate_deploy_right.setVisibility(View.INVISIBLE);
                } else {
                    image_gate_deploy_left.setVisibility(View.VISIBLE);
                    image_gate_deploy_right.setVisibility(View.VISIBLE);
                }
                // Shows the serial stored on the newly selected gate, or clears the field so the
                // previous gate's serial does not linger.
                String gate_sn = gates.get(position).getGate_sn();
                if (!CheckUtil.IsEmpty(gate_sn)) {
                    tv_gate_deploy_id.setText(gate_sn);
                } else {
                    tv_gate_deploy_id.setText("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The launching intent must carry extras with bud_bh, because getExtras returns null when
        // there are none.
        bud_bh = getIntent().getExtras().getString("bud_bh");
        // Empty until the reply arrives, so code that reads gates before then sees an empty list
        // rather than null.
        gates = new ArrayList<>();
        // Without network the gate data is never requested and the screen keeps its initial
        // layout.
        if (NetStatusUtil.isNetValid(this)) {
            getGate();
        } else {
            MToastUtils.showToast(this, "当前网络不可用！");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        title_gate_deploy.setTitle("闸门配置");
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_gate_deploy_left:
                // Steps one page from positions. ViewPager clamps an index past either end, so
                // from page 0 a step left stays on page 0.
                pager_gate_deploy.setCurrentItem(positions - 1);
                break;
            case R.id.image_gate_deploy_right:
                pager_gate_deploy.setCurrentItem(positions + 1);
                break;
            case R.id.tv_after_sensor_sn:
                // seleceFlag records which field the next chosen or scanned value is for: 1
                // camera, 2 upstream, 3 gate serial, 4 downstream.
                seleceFlag = 4;
                if (!CheckUtil.IsEmpty(tv_after_sensor_sn.getText().toString())) {
                    // With a section already shown, confirm reopens the picker. The negative
                    // button clears both the text and lowLevelBudrel, so save then omits
                    // after_sensor_uid.
                    CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The picker lists the budrels of the first lookup response, so
                                // gateDeployBean must already hold a reply with at least one
                                // response.
                                ChoiceBudrelDialog choiceBudrelDialog = new ChoiceBudrelDialog(GateDeployActivity.this, choiceBudrelDialogListener, gateDeployBean.getResponse().get(0).getBudrels());
                                choiceBudrelDialog.show();
                            } else {
                                lowLevelBudrel = null;
                                tv_after_sensor_sn.setText("");
                            }
                        }
                    }).setTitle("提示").setNegativeButton("清空").setPositiveButton("确定");
                    al_stop_sp.show();
                } else {
                    ChoiceBudrelDialog choiceBudrelDialog = new ChoiceBudrelDialog(this, choiceBudrelDialogListener, gateDeployBean.getResponse().get(0).getBudrels());
                    choiceBudrelDialog.show();
                }
                break;
            case R.id.tv_befer_sensor_sn:
                // Upstream counterpart of the downstream case. Clearing drops upLevelBudrel, so
                // save then omits befer_sensor_uid.
                seleceFlag = 2;
                if (!CheckUtil.IsEmpty(tv_befer_sensor_sn.getText().toString())) {
                    CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                ChoiceBudrelDialog choiceBudrelDialog = new ChoiceBudrelDialog(GateDeployActivity.this, choiceBudrelDialogListener, gateDeployBean.getResponse().get(0).getBudrels());
                                choiceBudrelDialog.show();
                            } else {
                                upLevelBudrel = null;
                                tv_befer_sensor_sn.setText("");
                            }
                        }
                    }).setTitle("提示").setNegativeButton("清空").setPositiveButton("确定");
                    al_stop_sp.show();
                } else {
                    ChoiceBudrelDialog choiceBudrelDialog = new ChoiceBudrelDialog(this, choiceBudrelDialogListener, gateDeployBean.getResponse().get(0).getBudrels());
                    choiceBudrelDialog.show();
                }
                break;
            case R.id.tv_gate_deploy_id:
                seleceFlag = 3;
                // An empty field goes straight to the choice of source. A filled one asks first,
                // and cancelling keeps the current serial.
                if (CheckUtil.IsEmpty(tv_gate_deploy_id.getText().toString())) {
                    GateDeployFindSnTypeSelectDialog gateDeployFindSnTypeSelectDialog = new GateDeployFindSnTypeSelectDialog(this, R.style.dialog, gateDeployFindSnTypeSelectListener);
                    gateDeployFindSnTypeSelectDialog.show();
                } else {
                    CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                GateDeployFindSnTypeSelectDialog gateDeployFindSnTypeSelectDialog = new GateDeployFindSnTypeSelectDialog(GateDeployActivity.this, R.style.dialog, gateDeployFindSnTypeSelectListener);
                                gateDeployFindSnTypeSelectDialog.show();
                            }
                        }
                    }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定");
                    al_stop_sp.show();
                }
                break;
            case R.id.tv_cam_sn:
                seleceFlag = 1;
                // The camera serial comes only from a QR code; there is no Bluetooth option here.
                if (CheckUtil.IsEmpty(tv_cam_sn.getText().toString())) {
                    useZxing();
                } else {
                    CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "已经存在是否重新配置?", new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                useZxing();
                            }
                        }
                    }).setTitle("提示").setNegativeButton("取消").setPositiveButton("确定");
                    al_stop_sp.show();
                }
                break;

        }
    }

    /**
     * Receives a section chosen in the picker and stores it on the side named by seleceFlag. The
     * two sides may not share a section: bud_bh is compared case-insensitively with the other
     * side's. With lowLevelBudrel bud_bh "B1", picking "b1" for upstream only shows a toast and
     * changes nothing. Other flag values are ignored.
     */
    private ChoiceBudrelDialog.listener choiceBudrelDialogListener = new ChoiceBudrelDialog.listener() {
        @Override
        public void send(EasyPhotoGetBean.BudrelVO budrelVO) {
            if (seleceFlag == 2) {
                if (!CheckUtil.IsEmpty(lowLevelBudrel) && budrelVO.getBud_bh().equalsIgnoreCase(lowLevelBudrel.getBud_bh())) {
                    MToastUtils.showToast(GateDeployActivity.this, "当前量水断面不能同时选择");
                    return;
                }
                upLevelBudrel = budrelVO;
                tv_befer_sensor_sn.setText(upLevelBudrel.getBud_name());
            }
            if (seleceFlag == 4) {
                if (!CheckUtil.IsEmpty(upLevelBudrel) && budrelVO.getBud_bh().equalsIgnoreCase(upLevelBudrel.getBud_bh())) {
                    MToastUtils.showToast(GateDeployActivity.this, "当前量水断面不能同时选择");
                    return;
                }
                lowLevelBudrel = budrelVO;
                tv_after_sensor_sn.setText(lowLevelBudrel.getBud_name());
            }
        }
    };
    /**
     * Maps the source picked in the serial dialog: "1" starts a QR scan and "2" a Bluetooth scan;
     * any other string does nothing.
     */
    private GateDeployFindSnTypeSelectDialog.Listener gateDeployFindSnTypeSelectListener = new GateDeployFindSnTypeSelectDialog.Listener() {
        @Override
        public void send(String str) {
            switch (str) {
                case "1":
                    useZxing();
                    break;
                case "2":
                    useBle();
                    break;
            }
        }
    };

    /**
     * Launches the QR scanner limited to QR codes, with QrcodeCaptrueActivity as the capture
     * screen and camera id 0. The scanned text comes back through onActivityResult.
     */
    private void useZxing() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(integrator.QR_CODE);
        integrator.setCaptureActivity(QrcodeCaptrueActivity.class);
        integrator.setPrompt("请将摄像头对准二维码进行扫描");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    // 蓝牙扫描返回的设备UID
    private MainListDialog.Listener listener = new MainListDialog.Listener() {
        @Override
        public void returnUid(String uid) {
            // Called by the Bluetooth scan dialog with the chosen UID; an empty UID is ignored.
            if (CheckUtil.IsEmpty(uid)) {
                return;
            }
            UID = uid;
            // Same routing as onNewIntent. For 2 and 4 only the label changes; the sensor ids sent
            // on save come from upLevelBudrel and lowLevelBudrel, not from these texts.
            switch (seleceFlag) {
                case 1:
                    tv_cam_sn.setText(UID);
                    break;
                case 2:
                    tv_befer_sensor_sn.setText(UID);
                    break;
                case 3:
                    // Writing into gates is what the save payload carries; the text view only
                    // mirrors it.
                    gates.get(positions).setGate_sn(UID);
                    tv_gate_deploy_id.setText(UID);
                    break;
                case 4:
                    tv_after_sensor_sn.setText(UID);
                    break;
            }
        }
    };


    /**
     * Runs a chain of preconditions and stops at the first that fails, prompting the user: gate
     * data loaded, BLE hardware and adapter, then on Android M and later fine location permission
     * and an enabled location provider, and finally Bluetooth turned on. Only when all hold does
     * it open the scan dialog. The permission path resumes in onRequestPermissionsResult. The
     * location and Bluetooth prompts return to onActivityResult, which does not call useBle again.
     */
    void useBle() {
        // Stops with message while no lookup reply has filled responses.
        if (CheckUtil.IsEmpty(responses.size()) || responses.size() == 0) {
            MToastUtils.showToast(GateDeployActivity.this, message);
            return;
        }
        isBLE = true;
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(GateDeployActivity.this, "您的手机不支持BLE", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(GateDeployActivity.this, "您的手机不支持BLE", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // From Android M, BLE scanning needs runtime location permission, so this branch checks
        // permission and location services before Bluetooth. Older versions check only Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M Permission check
            if (ContextCompat.checkSelfPermission(GateDeployActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                // The result arrives in onRequestPermissionsResult, which continues the same
                // checks.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
            } else {
                if (ContextCompat.checkSelfPermission(GateDeployActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    builder = new AlertDialog.Builder(GateDeployActivity.this);
                    builder.setMessage("请先打开位置服务");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 4);
                            // Reset so that a later prompt in onRequestPermissionsResult is not
                            // blocked by its null check.
                            builder = null;
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (!mBluetoothAdapter.isEnabled()) {// Ensures Bluetooth is available on the device and it is enabled. If not, displays a dialog requesting user permission to enable Bluetooth.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                } else {
                    // Opens the scan dialog; a chosen device comes back through
                    // listener.returnUid.
                    mainListDialog = new MainListDialog(GateDeployActivity.this,
                            R.style.Dialog, 2, "Hoist_Ble", listener);
                    mainListDialog.setTitle("发现设备");
                    mainListDialog.show();
                    // However the dialog closes, dismissing it stops the scan, disconnects and
                    // cancels the dialog's static timer. The timer is then set to null so the
                    // emptiness check holds on the next dismiss.
                    mainListDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        } else {
            // Before Android M no location checks are made; only Bluetooth must be on.
            if (!mBluetoothAdapter.isEnabled()) {
                // Ensures Bluetooth is available on the device and it is enabled. If not, displays a dialog requesting user permission to enable Bluetooth.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            } else {
                mainListDialog = new MainListDialog(GateDeployActivity.this,
                        R.style.Dialog, 2, "Hoist_Ble", listener);
                mainListDialog.setTitle("发现设备");
                mainListDialog.show();
                mainListDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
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
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A UID can also arrive in a new intent to this running activity. That intent must carry
        // extras, an empty UID is ignored, and the value is routed by seleceFlag as in listener.
        UID = intent.getExtras().getString("UID");
        if (CheckUtil.IsEmpty(UID)) {
            return;
        }
        switch (seleceFlag) {
            case 1:
                tv_cam_sn.setText(UID);
                break;
            case 2:
                tv_befer_sensor_sn.setText(UID);
                break;
            case 3:
                gates.get(positions).setGate_sn(UID);
                tv_gate_deploy_id.setText(UID);
                break;
            case 4:
                tv_after_sensor_sn.setText(UID);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts RESULT_OK and result code 5; anything else, including a cancelled scan, is
        // ignored.
        if (resultCode == Activity.RESULT_OK || resultCode == 5) {
            // 处理扫码返回的内容
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                qrcode = result.getContents();
            } else { // 处理其他页面返回的二维码
                if (!CheckUtil.IsEmpty(data)) {
                    qrcode = data.getStringExtra("qrcode");
                }

            }
            // 摄像头序列号单独处理，须为20位
            if (seleceFlag == 1) {
                // qrcode is cleared only on success. This branch returns before the text is parsed
                // as a device code.
                if (!CheckUtil.IsEmpty(qrcode) && qrcode.length() == 20) {
                    tv_cam_sn.setText(qrcode);
                    qrcode = null;
                } else {
                    MToastUtils.showToast(this, "二维码错误, 请重新扫描");
                }
                return;
            }

            DevicePropertyInfo devicePropertyInfo = QrCodeUtil.deviceQrCodeHandle(qrcode);
            // Results from the Bluetooth prompt (REQUEST_ENABLE_BT) and from the location settings
            // screen (4) are kept out of device handling.
            if (requestCode != REQUEST_ENABLE_BT && requestCode != 4) {
                if (!CheckUtil.IsEmpty(devicePropertyInfo) && !CheckUtil.IsEmpty(devicePropertyInfo.getUid())) {
                    UID = devicePropertyInfo.getUid();
                    switch (seleceFlag) {
                        case 2:
                            // Upstream accepts only UIDs starting with 07; any other value shows a
                            // toast and leaves everything unchanged.
                            if (!UID.startsWith("07")) {
                                MToastUtils.showToast(this, "该设备不是传感器, 请重新扫描");
                                return;
                            }
                            // If the scanned sensor is already the downstream one, the user
                            // decides whether to move it. Returning here skips the reset below, so
                            // UID still holds the value when the dialog button is pressed.
                            if (UID.equalsIgnoreCase(tv_after_sensor_sn.getText().toString())) {
                                CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "当前传感器已经配置在下游水位传感器, 是否覆盖? ", new CustomDialog.OnCloseListener() {

                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // Moves the sensor: upstream gets the UID and the
                                        // downstream field is emptied.
                                        if (confirm) {
                                            tv_befer_sensor_sn.setText(UID);
                                            tv_after_sensor_sn.setText("");
                                        }
                                    }
                                }).setNegativeButton("取消").setPositiveButton("确定");
                                al_stop_sp.show();
                                return;
                            } else {
                                tv_befer_sensor_sn.setText(UID);
                            }
                            break;
                        case 3:
                            // Gate serials must start with 05. An accepted serial is stored on the
                            // gate at positions and shown.
                            if (!UID.startsWith("05")) {
                                MToastUtils.showToast(this, "该设备不是闸门, 请重新扫描");
                                return;
                            }
                            gates.get(positions).setGate_sn(UID);
                            tv_gate_deploy_id.setText(UID);
                            break;
                        case 4:
                            if (!UID.startsWith("07")) {
                                MToastUtils.showToast(this, "该设备不是传感器, 请重新扫描");
                                return;
                            }
                            // Same overwrite check as above, from the downstream side.
                            if (UID.equalsIgnoreCase(tv_befer_sensor_sn.getText().toString())) {
                                CustomDialog al_stop_sp = new CustomDialog(this, R.style.dialog, "当前传感器已经配置在上游水位传感器, 是否覆盖? ", new CustomDialog.OnCloseListener() {

                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            tv_after_sensor_sn.setText(UID);
                                            tv_befer_sensor_sn.setText("");
                                        }
                                    }
                                }).setNegativeButton("取消").setPositiveButton("确定");
                                al_stop_sp.show();
                                return;
                            } else {
                                tv_after_sensor_sn.setText(UID);
                            }
                            break;
                    }
                    // Cleared only after a direct assignment; the dialog paths return earlier and
                    // keep UID for their callbacks.
                    UID = null;
                    qrcode = null;
                } else {
                    // Also reached when the QR text is not a device code carrying a UID.
                    MToastUtils.showToast(this, "二维码错误, 请重新扫描");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 如果允许权限
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // Permission granted: the remaining useBle checks run here in the same order, first
            // the location provider, then Bluetooth, then the scan dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    // Skips the prompt if one is already pending.
                    if (CheckUtil.IsEmpty(builder)) {
                        builder = new AlertDialog.Builder(GateDeployActivity.this);
                        builder.setMessage("请先打开位置服务");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 4);
                                builder = null;
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } else if (!mBluetoothAdapter.isEnabled()) { // Ensures Bluetooth is available on the device and it is enabled. If not, displays a dialog requesting user permission to enable Bluetooth.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent,
                                REQUEST_ENABLE_BT);
                    }
                } else {
                    mainListDialog = new MainListDialog(GateDeployActivity.this, R.style.Dialog, 2, "Hoist_Ble", listener);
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
            } else {
                // 不再提示时引导去设置页，否则重新申请
                for (int i = 0; i < grantResults.length; i++) {
                    // builder guards against a second dialog, so this loop opens at most one
                    // prompt per result.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        if (CheckUtil.IsEmpty(builder)) {
                            builder = new AlertDialog.Builder(GateDeployActivity.this);
                            builder.setMessage("及时雨向您申请定位权限，以提供准确的定位信息采集服务！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    builder = null;
                                    dialog.dismiss();
                                    goToAppSetting();
                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        if (CheckUtil.IsEmpty(builder)) {
                            builder = new AlertDialog.Builder(GateDeployActivity.this);
                            builder.setMessage("及时雨向您申请定位权限，以提供准确的定位信息采集服务！");
                            builder.setCancelable(false);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    builder = null;
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(GateDeployActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            // Camera permission result. If granted, the scan starts. If denied, a dialog explains
            // and its button asks again for camera and storage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                useZxing();
            } else {
                if (CheckUtil.IsEmpty(builder)) {
                    builder = new AlertDialog.Builder(GateDeployActivity.this);
                    builder.setMessage("及时雨向您申请相机权限，以提供扫码测量等服务！");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            builder = null;
                            // Below Android M runtime permissions do not exist, so the scan starts
                            // directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // 请求权限
                                GateDeployActivity.this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_TAKEPHOTO);
                            } else {
                                useZxing();
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        } else {
            // Other request codes go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 跳转到本软件的设置页面
    private void goToAppSetting() {
        // Opens this app's system settings page and finishes this screen, so it is not left
        // waiting behind the settings page.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        finish();
    }

    // 异步获取闸门
    private void getGate() {
        // This local bean shadows the field. It only carries bud_bh for the lookup body, and the
        // reply is stored in the field.
        GateDeployBean gateDeployBean = new GateDeployBean();
        gateDeployBean.setBud_bh(bud_bh);
        // JsonString is the shared request body; postJson reads it on its own thread.
        JsonString = new Gson().toJson(gateDeployBean);
        postJson();
    }

    // 请求闸门信息并处理返回结果
    private void postJson() {
        // The progress dialog is not shown on a finishing activity, nor shown twice.
        if (!isFinishing() && !mpDialog.isShowing()) {
            mpDialog.show();
        }
        // Network I/O runs off the UI thread, and results reach mHandler as Message codes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = null;
                try {
                    client = new OkHttpClient();
                    // Only the connect timeout is set, to 20 seconds; other timeouts keep OkHttp
                    // defaults.
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    RequestBody body = RequestBody.create(JSON, JsonString);

                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equConfigManage/findGateNumber").addHeader("tn", tn).post(body).build();
                    com.squareup.okhttp.Response response = client.newCall(request).execute();
                    Gson gson = new Gson();
                    // Stored in the field before the message is sent, because case 100 in mHandler
                    // reads responses from it.
                    gateDeployBean = gson.fromJson(response.body().string(), GateDeployBean.class);
                    int code = gateDeployBean.getCode();
                    String msgText = gateDeployBean.getMsg();
                    mpDialog.dismiss();
                    // Reply codes: 0 becomes 101 (toast only), -2 becomes 505 (passed to
                    // Application.loseActivity), and anything else becomes 100, which renders the
                    // data. For example, a reply with code 1 and one response fills the screen.
                    if (0 == code) {
                        Message msg = new Message();
                        msg.what = 101;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msgText);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else if (-2 == code) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msgText);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else {
                    Message msg = new Message();
                    msg.what = 100;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", msgText);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 404;// 404连接失败
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 保存闸门配置
    private void disWaterEquConfig() {
        // Builds the save payload. gates is the same list the pager shows, so serials set while
        // editing go out with it.
        GateDeployBean.response response = new GateDeployBean.response();
        response.setBud_bh(bud_bh);
        response.setGates(gates);
        // Sections are sent by their bud_bh. A side left null is left out of the JSON, because
        // Gson skips null fields by default.
        if (!CheckUtil.IsEmpty(upLevelBudrel)) {
            response.setBefer_sensor_uid(upLevelBudrel.getBud_bh());
        }
        if (!CheckUtil.IsEmpty(lowLevelBudrel)) {
            response.setAfter_sensor_uid(lowLevelBudrel.getBud_bh());
        }
        // The camera serial is sent as a one-element list, and only when the field has text.
        if (!CheckUtil.IsEmpty(tv_cam_sn.getText().toString())) {
            List<String> cam_uids = new ArrayList<>();
            cam_uids.add(tv_cam_sn.getText().toString());
            response.setCam_uids(cam_uids);
        }
        JsonString = new Gson().toJson(response);
        postJson1();
    }

    // 异步提交闸门配置
    private void postJson1() {
        if (!isFinishing() && !mpDialog.isShowing()) {
            mpDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = null;
                try {
                    client = new OkHttpClient();
                    client.setConnectTimeout(20, TimeUnit.SECONDS);
                    // Reads the JsonString that disWaterEquConfig set just before calling.
                    RequestBody body = RequestBody.create(JSON, JsonString);
                    Log.d("jsonInfo", "jsonInfo=" + JsonString);
                    Request request = new Request.Builder().url("https://api.example:8087/waterService/rest/manage/equConfigManage/disWaterEquConfig").addHeader("tn", tn).post(body).build();
                    com.squareup.okhttp.Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Gson gson = new Gson();
                    GateDeployBean gateDeployBean = gson.fromJson(result, GateDeployBean.class);
                    int code = gateDeployBean.getCode();
                    String msgText = gateDeployBean.getMsg();
                    mpDialog.dismiss();
                    // Code 1 means saved: message 200 toasts and closes the screen, and the return
                    // skips the print below. -2 becomes 505, and any other code becomes 201, which
                    // only toasts.
                    if (1 == code) {
                        Message msg = new Message();
                        msg.what = 200;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msgText);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        return;
                    } else if (-2 == code) {
                        Message msg = new Message();
                        msg.what = 505;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", msgText);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else {
                    Message msg = new Message();
                    msg.what = 201;
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", msgText);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
                    System.out.print("resultInfo" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!CheckUtil.IsEmpty(mpDialog)) {
                        mpDialog.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 404;// 404连接失败
                    // A socket timeout is reported separately as 405; other failures stay 404.
                    if (e instanceof SocketTimeoutException) {
                        msg.what = 405;// 405请求超时
                    }
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 处理网络请求结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created on the main thread as an activity field, so this runs on the UI thread.
            // Messages that arrive after the screen has started finishing are dropped.
            if (!isFinishing()) {
                if (msg.what == 100) {
                    // Reads the reply that postJson stored. An empty response list closes the
                    // screen.
                    responses = gateDeployBean.getResponse();

                    if (CheckUtil.IsEmpty(responses)) {
                        MToastUtils.showToast(GateDeployActivity.this, "未知错误");
                        finish();
                        return;
                    }
                    GateDeployBean.response response = responses.get(0);
                    // Sensor rows are shown only when is_measurement_water is 1. The saved
                    // sections are rebuilt as BudrelVO objects from uid and name, so an unchanged
                    // save sends the same ids back.
                    if (1 == response.getIs_measurement_water()) {
                        ll_after_sensor.setVisibility(View.VISIBLE);
                        ll_befer_sensor.setVisibility(View.VISIBLE);
                        tv_befer_sensor_sn.setText(response.getBefer_sensor_uid_name());
                        upLevelBudrel = new EasyPhotoGetBean.BudrelVO();
                        upLevelBudrel.setBud_bh(response.getBefer_sensor_uid());
                        upLevelBudrel.setBud_name(response.getBefer_sensor_uid_name());

                        tv_after_sensor_sn.setText(response.getAfter_sensor_uid_name());
                        lowLevelBudrel = new EasyPhotoGetBean.BudrelVO();
                        lowLevelBudrel.setBud_bh(response.getAfter_sensor_uid());
                        lowLevelBudrel.setBud_name(response.getAfter_sensor_uid_name());
                    }
                    // Only the first camera uid is shown, matching the one-element list sent on
                    // save.
                    if (!CheckUtil.IsEmpty(response.getCam_uids())) {
                        tv_cam_sn.setText(response.getCam_uids().get(0));
                    }
                    gate_deploy_bud_name.setText(response.getBud_name());
                    // From here on gates is the server's list, which both the adapter and save
                    // use.
                    gates = response.getGates();
                    viewPagerAdapter = new ViewPagerGateDeployAdapter(GateDeployActivity.this, gates);
                    pager_gate_deploy.setPageTransformer(true, new GallyPageTransformer());
                    // Keeps up to 3 pages on each side alive; the page margin is 20 pixels.
                    pager_gate_deploy.setOffscreenPageLimit(3);
                    pager_gate_deploy.setPageMargin(20);
                    pager_gate_deploy.setAdapter(viewPagerAdapter);
                    pager_gate_deploy.setCurrentItem(0);
                    layout_gate_deploy_point_out.setVisibility(View.GONE);
                    // The first gate's serial is filled in directly here.
                    if (gates != null && !gates.isEmpty() && !CheckUtil.IsEmpty(gates.get(0).getGate_sn())) {
                        tv_gate_deploy_id.setText(gates.get(0).getGate_sn());
                    }
                    layout_gate_deploy_outer_layer.setVisibility(View.VISIBLE);
                    // The right arrow appears only when there is a second page to move to.
                    if (gates != null && gates.size() > 1) {
                        image_gate_deploy_right.setVisibility(View.VISIBLE);
                    }
                    // Save becomes usable only once data has been rendered.
                    title_gate_deploy.setRightEnableTrue();
                }
                // 101 and 201 only show the server message.
                if (msg.what == 101) {
                    MToastUtils.showToast(GateDeployActivity.this, msg.getData().getString("msg"));
                }
                if (msg.what == 200) {
                    MToastUtils.showToast(GateDeployActivity.this, msg.getData().getString("msg"));
                    finish();
                }
                if (msg.what == 201) {
                    MToastUtils.showToast(GateDeployActivity.this, msg.getData().getString("msg"));
                }
                // A failed request of either kind disables save; only a later rendered lookup
                // (100) enables it again.
                if (msg.what == 404) {
                    title_gate_deploy.setRightEnableFalse();
                    MToastUtils.showToast(GateDeployActivity.this, "未知错误");
                }
                if (msg.what == 405) {
                    MToastUtils.showToast(GateDeployActivity.this, "请求超时");
                }
                // Closes the progress dialog and passes the server message to
                // Application.loseActivity.
                if (msg.what == 505) {
                    mpDialog.dismiss();
                    Application.loseActivity(msg.getData().getString("msg"));
                }
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_gate_deploy;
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
}
