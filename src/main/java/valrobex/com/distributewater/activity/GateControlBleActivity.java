/*
 * Shows a gate controller's state over BLE and sets its opening. onResume sends a UID query; a
 * good UID reply starts a state query, and a good state reply fills the labels and seek bar, then
 * starts a 2 s re-query. Each command is a hex frame with a byte-swapped CRC, split into packets
 * and written to the saved service and characteristic. Replies arrive as what 102011 on three
 * static handlers, which count packets into the shared sb, check the CRC and read fields at fixed
 * hex offsets. A confirmed drag of the bar sends a new aperture, and phone location fills in when
 * the device reports no coordinates.
 */
package valrobex.com.distributewater.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.base.Application;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.TitleActivity;
import valrobex.com.distributewater.ble.BluetoothUtils;
import valrobex.com.distributewater.util.CRC16;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.DataUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.util.Utils;
import valrobex.com.distributewater.view.MainListDialog;
import valrobex.com.distributewater.view.VerticalSeekBar;

/**
 * 闸门控制页面
 */
public class GateControlBleActivity extends BaseActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
    /**标题*/
    private TitleActivity title_gate_control;
    /**控制阀门进度条*/
    private VerticalSeekBar progress_gate_control_water;
    /**
     * Spinner shown while a request is pending. The two queries show it only before the first
     * complete state reply, while a control command always shows it. It is dismissed on a parsed
     * reply, on timeout, when retries run out, and on disconnect.
     */
    private ProgressDialog mpDialog;
    /**
     * One listener instance is shared by every location request here, so a single
     * removeUpdates(myListener) stops the network, GPS and best-provider updates together.
     */
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Set in initView and set again in getLocationInfo, while gps() works on its own local
     * LocationManager; removeUpdates calls go through this field.
     */
    private LocationManager locationManager;
    /**当前经度*/
    private double head_control_x;
    /**当前纬度*/
    private double head_control_y;
    /**控制器类型*/
    private TextView tv_gate_control_type;
    /**设备UID*/
    private TextView tv_gate_control_id;
    /**设备经度*/
    private TextView tv_gate_control_x;
    /**设备纬度*/
    private TextView tv_gate_control_y;
    /**设备当前闸门开度高度*/
    private TextView tv_high_gate_control_water;
    /**设备当前闸门开度百分比(需要根据比例赋值)*/
    private TextView tv_degree_gate_control_water;
    /**设备状态*/
    private TextView tv_gate_control_inspection;
    /**网络状态*/
    private TextView tv_gate_control_network;
    /**充电状态*/
    private TextView tv_gate_control_charge;
    /**设备上游水位*/
    private TextView tv_gate_control_water_level_up;
    /**瞬时流量*/
    private TextView tv_gate_control_instantaneous_flow;
    /**设备下游水位*/
    private TextView tv_gate_control_water_level_down;
    /**使用平均电流*/
    private TextView tv_gate_control_average_current;
    /**蓄电池电压*/
    private TextView tv_gate_control_battery_voltage;
    /**设备电流*/
    private TextView tv_gate_control_current_of_equipment;
    /**第一次进入界面*/
    private int isFirst;
    /**下拉刷新*/
    private SwipeRefreshLayout swipe_gate_control_ble;
    /**Service服务ID*/
    private String serviceUUID;
    /**Character服务ID*/
    private String characterUUID;
    /**查询UID已收到的包数*/
    private int rounds;
    /**查询状态已收到的包数*/
    private int roundStates;
    /**控制已收到的包数*/
    private int roundControls;
    /**是否通讯超时*/
    private int communication;
    /**获取状态的起始字节*/
    private int start;
    /**获取状态的结束字节*/
    private int end;
    /**是否查询成功*/
    private int isSuccess;
    /**是否查询状态成功*/
    private int isSuccessState;
    /**是否控制成功*/
    private int isSuccessControl;
    /**获取经度解析的纬度*/
    private String latitude;
    /**转化成浮点数的纬度*/
    private Double latitudeArray[];
    /**获取经度解析的经度*/
    private String longitude;
    /**转化成浮点数的经度*/
    private Double longitudeArray[];
    /**纬度方向*/
    private String latitude_direction;
    /**经度方向*/
    private String longitude_direction;
    /**设备错误状态*/
    private char []error;
    /**设备当前状态*/
    private char []state;
    /**设备错误码*/
    private char []errors;
    /**设备状态码*/
    private char []states;
    /**错误等级，为1时关闭页面*/
    private int errorGrade;
    /**设备类型*/
    private int type;
    /**设备型号*/
    private int model;
    /**闸门开度*/
    private int drive_aperture;
    /**闸门高度*/
    private int drive_high;
    /**设备当前运行信息状态码*/
    private int inspection;
    /**设备网络状态*/
    private int network;
    /**设备充电状态码*/
    private int charge;
    /**上游水位*/
    private int water_level_up;
    /**下游水位*/
    private int water_level_down;
    /**瞬时流量*/
    private int instantaneous_flow;
    /**累计流量*/
    private int cumulative_flow;
    /**设备当前电流*/
    private int current_of_equipment;
    /**蓄电池电压*/
    private int battery_voltage;
    /**太阳能电池板电压*/
    private int solar_cell_voltage;
    /**充电电流*/
    private int charge_current;
    /**设备平均电流*/
    private int average_current;
    /**切换开度和比例*/
    private double percentage_height;
    /**经纬度格式化*/
    private DecimalFormat df;
    /**GPS定位*/
    private Location location;
    /**设备UID*/
    private String UID;
    /**查询状态应收到的包数*/
    private int roundState;
    /**控制应收到的包数*/
    private int roundControl;
    /**查询UID应收到的包数*/
    private int round;
    /**重试次数*/
    private int connectNum;
    /**GPS定位计时器*/
    private Timer timer;
    /**
     * The 2 s state re-query timer. Each place that starts it cancels any earlier one first, so at
     * most one runs at a time.
     */
    private Timer timerRefresh;
    /**超时*/
    private Timer timerOut;
    /**GPS连接次数*/
    private int GpsNum;
    /**定位提供器*/
    private String provider;
    /**
     * One builder shared by the GPS prompt, both location-settings prompts and the aperture
     * confirmation. While it is non-null one of those dialogs is open, and each creator checks for
     * null first, so at most one of them shows at a time. Each button handler sets it back to
     * null.
     */
    private AlertDialog.Builder builder;
    /**提示错误弹窗*/
    private AlertDialog.Builder errorBuilder;
    /**返回信息*/
    StringBuilder sb = new StringBuilder();
    /**断连，连接成功*/
    @SuppressLint("HandlerLeak")
    public static Handler myHandlers;
    /**定时器消息处理*/
    private Handler mHandler = new Handler(){
        // Message codes come from this activity's timers: 0 is the 500 ms location poll, 1 is the
        // 5 s reply timeout, and 2 is the 2 s refresh. The isFinishing check keeps ticks that
        // arrive after finish() from touching views or sending commands.
        @Override
        public void handleMessage(Message msg) {
            if(!isFinishing()) {
                if (msg.what == 0) {
                    // The first five ticks each call gps() and raise GpsNum from 0 to 5. The sixth
                    // tick, about 3 s after the timer starts, finds GpsNum > 4 and checks whether
                    // coordinates have arrived.
                    if(GpsNum>4){
                        // Zero in either coordinate means no fix yet. The coordinates come either
                        // from the device's state reply or from MyLocationListener.
                        if(0.0!=head_control_x&&0.0!=head_control_y){
                            if(!CheckUtil.IsEmpty(timer)){
                                timer.cancel();
                                timer = null;
                            }
                            GpsNum = 0;
                        }else{
                            // The poll timer keeps ticking while this prompt is open, so the null
                            // check stops a second dialog from stacking on each later tick.
                            if(CheckUtil.IsEmpty(builder)){
                                builder = new AlertDialog.Builder(GateControlBleActivity.this);
                                builder.setMessage("当前未获取到GPS定位信息,请确保您处于宽阔地带,无遮蔽物阻挡!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //重新开始定位
                                        dialog.dismiss();
                                        // Clearing the shared builder lets later prompts,
                                        // including the aperture confirmation, be created again.
                                        builder = null;
                                        if(!CheckUtil.IsEmpty(timer)){
                                            timer.cancel();
                                            timer = null;
                                        }
                                        // Starts a fresh poll cycle with GpsNum at 0, so five more
                                        // gps() rounds run before the next coordinate check.
                                        timer=new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                Message message=new Message();
                                                message.what=0;
                                                mHandler.sendMessage(message);
                                            }
                                        },500,500);
                                        GpsNum = 0;
                                        getLocationInfo();
                                        gps();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    }
                    else {
                        gps();
                        GpsNum++;
                    }
                }
                if(msg.what == 1){
                    // A 5 s timeout with no final packet ends the wait. communication = 1 makes
                    // all three reply handlers ignore late packets until the next send resets it
                    // to 0.
                    mpDialog.dismiss();
                    communication = 1;
                    MToastUtils.showToast(GateControlBleActivity.this,"通讯超时,请刷新重试!");
                }
                // what 2 is the periodic refresh. It waits while a fault warning is open, since the
                // warning's OK button still parses that reply from sb.
                if(msg.what == 2 && CheckUtil.IsEmpty(errorBuilder)){
                    getGateState();
                }
            }
        }
    };
    /**获取UID*/
    @SuppressLint("HandlerLeak")
    public static Handler handlerUID;
    /**查询开度*/
    @SuppressLint("HandlerLeak")
    public static Handler handlerState;
    /**修改状态*/
    @SuppressLint("HandlerLeak")
    public static Handler handlerControl;

    @Override
    public void onClick(View view) {

    }

    /**
     * Layout resource for this screen, handed to BaseActivity.
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_gate_control_ble;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Builds the spinner, reads the saved BLE UUIDs and binds views. It also creates the four
     * static handlers, which is why replies reach this activity and not an older instance.
     */
    @Override
    public void initView(View view) {
        Application.getInstance().addActivity(this);
        mpDialog = new ProgressDialog(this);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(false);//设置是否可以通过点击back键取消
        mpDialog.setIndeterminate(false);//设置进度条是否不明确
        mpDialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // An empty UUID means no usable connection: getGateUID, getGateState, setGateControl and
        // onStopTrackingTouch then only show the disconnected toast.
        serviceUUID = (String) SharedPreferencesUtil.getData(this, "serviceUUID", "");
        characterUUID = (String) SharedPreferencesUtil.getData(this, "characterUUID", "");
        // Device coordinates are rounded through this pattern to eight decimals before
        // Double.valueOf. For example 30.123456789 becomes "30.12345679".
        df = new DecimalFormat("#.00000000");
        //控制阀门进度条
        progress_gate_control_water = $(R.id.progress_gate_control_water);
        // handlerState takes this listener off while it applies a reply with setProgress, so
        // onProgressChanged does not fire with fromUser false during parsing.
        progress_gate_control_water.setOnSeekBarChangeListener(this);
        title_gate_control = $(R.id.title_gate_control);
        title_gate_control.setRightText("配置");
        // The right title button opens the configuration page with a zoom transition.
        title_gate_control.setRightOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GateControlBleActivity.this, GateDeployBleActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
        });
        tv_gate_control_type = $(R.id.tv_gate_control_type);
        tv_gate_control_id = $(R.id.tv_gate_control_id);
        tv_gate_control_x = $(R.id.tv_gate_control_x);
        tv_gate_control_y = $(R.id.tv_gate_control_y);
        tv_high_gate_control_water = $(R.id.tv_high_gate_control_water);
        tv_degree_gate_control_water = $(R.id.tv_degree_gate_control_water);
        tv_gate_control_inspection = $(R.id.tv_gate_control_inspection);
        tv_gate_control_network = $(R.id.tv_gate_control_network);
        tv_gate_control_charge = $(R.id.tv_gate_control_charge);
        tv_gate_control_water_level_up = $(R.id.tv_gate_control_water_level_up);
        tv_gate_control_instantaneous_flow = $(R.id.tv_gate_control_instantaneous_flow);
        tv_gate_control_water_level_down = $(R.id.tv_gate_control_water_level_down);
        tv_gate_control_average_current = $(R.id.tv_gate_control_average_current);
        tv_gate_control_battery_voltage = $(R.id.tv_gate_control_battery_voltage);
        tv_gate_control_current_of_equipment = $(R.id.tv_gate_control_current_of_equipment);
        swipe_gate_control_ble = $(R.id.swipe_gate_control_ble);
        // applyDimension turns 24 dp into pixels for the current screen, so the refresh spinner
        // ends at the same physical offset on any density.
        swipe_gate_control_ble.setProgressViewOffset(false, 0,
                (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                                .getDisplayMetrics()));
        // Pull-to-refresh hides its own spinner at once and stops the periodic re-query. It sets
        // isFirst to 0 so the progress dialog shows again, then restarts the chain from the UID
        // query.
        swipe_gate_control_ble.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_gate_control_ble.setRefreshing(false);
                if(!CheckUtil.IsEmpty(timerRefresh)){
                    timerRefresh.cancel();
                    timerRefresh = null;
                }
                isFirst = 0;
                getGateUID();
            }
        });
        /**监听断连*/
        myHandlers = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Log.i("ContentValues", "设备已断开连接");
                        // The toast shows only when Utils.Frontdesk returns false for this
                        // activity.
                        if (!Utils.Frontdesk(GateControlBleActivity.this)) {
                            MToastUtils.showToast(GateControlBleActivity.this, "设备已断开连接,尝试重新连接！");
                        }
                        if(!CheckUtil.IsEmpty(mpDialog)){
                            mpDialog.dismiss();
                        }
                        // All three timers stop, so no poll, timeout or refresh tick sends over a
                        // link that has just dropped.
                        if(!CheckUtil.IsEmpty(timer)){
                            timer.cancel();
                            timer=null;
                        }
                        if(!CheckUtil.IsEmpty(timerOut)){
                            timerOut.cancel();
                            timerOut=null;
                        }
                        if(!CheckUtil.IsEmpty(timerRefresh)){
                            timerRefresh.cancel();
                            timerRefresh = null;
                        }
                        // UUIDs are cleared both in preferences and in the fields. Until new
                        // values are saved, every send path here refuses and toasts, and onResume
                        // re-reads the cleared preferences.
                        SharedPreferencesUtil.saveData(GateControlBleActivity.this, "serviceUUID", "");
                        SharedPreferencesUtil.saveData(GateControlBleActivity.this, "characterUUID", "");
                        serviceUUID = "";
                        characterUUID = "";
                        // Coordinates reset to 0 so the next state reply decides again between
                        // device and phone location.
                        head_control_x = 0;
                        head_control_y = 0;
                        locationManager.removeUpdates(myListener);
                        // Asks the shared BluetoothUtils to reconnect to the device kept by
                        // MainListDialog; a success comes back as what 2.
                        MainListDialog.bluetoothUtils.connect(MainListDialog.device);
                        break;
                    case 2:
                        if (!Utils.Frontdesk(GateControlBleActivity.this)) {
                            MToastUtils.showToast(GateControlBleActivity.this, "设备连接成功");
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // round ends at 2: a UID reply is parsed only when its second notification arrives, and
        // the first is only appended to sb.
        round = 1;
        round++;
        /**查询连接*/
        handlerUID = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102011) {
                    if(communication != 1) {
                        rounds++;
                        Bundle data = msg.getData();
                        byte[] value = (byte[]) data.get("value");
                        if(rounds == round) {
                            if (!CheckUtil.IsEmpty(timerOut)) {
                                timerOut.cancel();
                                timerOut = null;
                            }
                            // The final packet must be appended before the CRC check because the
                            // checksum covers the whole reassembled frame.
                            sb.append(DataUtil.bytesToHexString(value));
                            // The last four hex characters, two bytes, hold the CRC, so the
                            // checksum is computed over everything before them.
                            byte[] infoBytes = DataUtil.HexString2Bytes(sb.substring(0, sb.length()-4));
                            String crcInfo = CRC16.getCRC(infoBytes);
                            // getCRC's result is compared with its two bytes swapped. If getCRC
                            // returns "1A2B", the reply must end in "2B1A", the same order the
                            // send methods append.
                            if (!CheckUtil.IsEmpty(crcInfo) && (crcInfo.substring(2, 4) + crcInfo.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length() - 4))) {
                                // Two hex characters make one byte, so offset 18 is byte 9. A
                                // result of 1 or 2 is treated as failure, and any other value as
                                // success.
                                start = 18;
                                end = start + 2;
                                isSuccess = Integer.parseInt(sb.substring(start, end),16);
                                if(1 != isSuccess && 2 !=isSuccess) {
                                    try {
                                        start = 28;
                                        end = start + 2;
                                        /**手持控制器类型*/
                                        type = Integer.parseInt(sb.substring(start, end),16);
                                        if (1 == type) {
                                            tv_gate_control_type.setText("首部控制器");
                                        } else if (2 == type) {
                                            tv_gate_control_type.setText("施肥控制器");
                                        } else if (3 == type) {
                                            tv_gate_control_type.setText("过滤控制器");
                                        } else if (4 == type) {
                                            tv_gate_control_type.setText("水泵控制器");
                                        } else if (5 == type) {
                                            tv_gate_control_type.setText("闸门控制器");
                                        } else if (6 == type) {
                                            tv_gate_control_type.setText("阀门控制器");
                                        } else if (7 == type) {
                                            tv_gate_control_type.setText("数据传感器");
                                        } else if (8 == type) {
                                            tv_gate_control_type.setText("车载监视器");
                                        }
                                        /**手持控制器型号*/
                                        start = end;
                                        end = start + 2;
                                        model = Integer.parseInt(sb.substring(start, end),16);
                                        // start goes back to 28, so the 28-hex-character UID
                                        // (bytes 14 to 27) begins with the type and model bytes
                                        // read just above.
                                        start = 28;
                                        end = start + 28;
                                        UID = sb.substring(start, end);
                                        tv_gate_control_id.setText(UID);
                                        // A good reply clears the retry count and chains to the
                                        // state query; getGateState makes a fresh sb, so this
                                        // reply's text is discarded.
                                        connectNum = 0;
                                        getGateState();
                                    } catch (Exception e) {
                                        // connectNum is shared by every failure branch of both
                                        // queries. Three resends are allowed, so an attempt is
                                        // made four times in all, then the count resets and a
                                        // toast reports the failure.
                                        if(connectNum < 3){
                                            connectNum++;
                                            getGateUID();
                                        }else {
                                            connectNum = 0;
                                            mpDialog.dismiss();
                                            MToastUtils.showToast(GateControlBleActivity.this, "异常错误,请刷新重试!");
                                        }
                                    }
                                }else{
                                    if(connectNum < 3){
                                        connectNum++;
                                        getGateUID();
                                    }else {
                                        connectNum = 0;
                                        mpDialog.dismiss();
                                        MToastUtils.showToast(GateControlBleActivity.this, "查询失败,如多次查询失败请及时检查设备状态！");
                                    }
                                }
                            } else {
                                if(connectNum < 3){
                                    connectNum++;
                                    getGateUID();
                                }else {
                                    connectNum = 0;
                                    mpDialog.dismiss();
                                    MToastUtils.showToast(GateControlBleActivity.this, "校验失败,请刷新重试!");
                                }
                            }
                        }else {
                            // Only packets before the last one arrive here; they are just
                            // collected.
                            sb.append(DataUtil.bytesToHexString(value));
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
        // roundState ends at 4: a state reply is parsed only when its fourth notification arrives.
        roundState = 3;
        roundState++;
        /**查询状态*/
        handlerState = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102011) {
                    if(communication != 1) {
                        roundStates++;
                        Bundle data = msg.getData();
                        byte[] value = (byte[]) data.get("value");
                        if(roundStates == roundState){
                            // Set as soon as the last packet arrives, whether or not the reply
                            // then checks out. From then on the automatic queries no longer show
                            // the spinner.
                            isFirst = 1;
                            progress_gate_control_water.setOnSeekBarChangeListener(null);
                            if (!CheckUtil.IsEmpty(timerOut)) {
                                timerOut.cancel();
                                timerOut = null;
                            }
                            sb.append(DataUtil.bytesToHexString(value));
                            byte[] infoBytes = DataUtil.HexString2Bytes(sb.substring(0, sb.length()-4));
                            String crcInfo = CRC16.getCRC(infoBytes);
                            if (!CheckUtil.IsEmpty(crcInfo) && (crcInfo.substring(2, 4) + crcInfo.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length() - 4))) {
                                start = 18;
                                end = start + 2;
                                isSuccessState = Integer.parseInt(sb.substring(start, end),16);
                                if(1 != isSuccessState && 2 !=isSuccessState) {
                                    try {
                                        /**状态码*/
                                        start = 28;
                                        end = start + 8;
                                        // Eight hex characters (four bytes) become a binary
                                        // string, copied in reverse so error[0] is its last
                                        // character. Subtracting 48, the code of '0', turns each
                                        // '0' or '1' character into 0 or 1.
                                        errors = DataUtil.hexString2binaryString(sb.substring(start, end)).toCharArray();
                                        error = new char[errors.length];
                                        for(int i = errors.length;i>0;i--){
                                            error[errors.length-i] = errors[i-1];
                                        }
                                        StringBuilder errorInfo = new StringBuilder();
                                        // Bits 0 to 4 name WWAN, WLAN, BLE, LPWAN and gate-switch
                                        // faults, joined with "，" into a single warning text.
                                        if(1 == error[0]-48){
                                            if(!CheckUtil.IsEmpty(errorInfo.toString().trim())){
                                                errorInfo.append("，");
                                                errorInfo.append("WWAN 通讯故障");
                                            }else {
                                                errorInfo.append("WWAN 通讯故障");
                                            }
                                        }
                                        if(1 == error[1]-48){
                                            if(!CheckUtil.IsEmpty(errorInfo.toString().trim())){
                                                errorInfo.append("，");
                                                errorInfo.append("WLAN 通讯故障");
                                            }else {
                                                errorInfo.append("WLAN 通讯故障");
                                            }
                                        }
                                        if(1 == error[2]-48){
                                            // A BLE fault (bit 2) or a gate-switch fault (bit 4)
                                            // sets errorGrade to 1, and the warning's OK button
                                            // then closes the page without parsing the remaining
                                            // fields.
                                            errorGrade = 1;
                                            if(!CheckUtil.IsEmpty(errorInfo.toString().trim())){
                                                errorInfo.append("，");
                                                errorInfo.append("BLE 通讯故障");
                                            }else {
                                                errorInfo.append("BLE 通讯故障");
                                            }
                                        }
                                        if(1 == error[3]-48){
                                            if(!CheckUtil.IsEmpty(errorInfo.toString().trim())){
                                                errorInfo.append("，");
                                                errorInfo.append("LPWAN 通讯故障");
                                            }else {
                                                errorInfo.append("LPWAN 通讯故障");
                                            }
                                        }
                                        if(1 == error[4]-48){
                                            errorGrade = 1;
                                            if(!CheckUtil.IsEmpty(errorInfo.toString().trim())){
                                                errorInfo.append("，");
                                                errorInfo.append("闸门开关故障");
                                            }else {
                                                errorInfo.append("闸门开关故障");
                                            }
                                        }
                                        // Any fault text opens the warning once, guarded by
                                        // errorBuilder. The rest of this reply is parsed only from
                                        // OK, which reads sb, start and end as they stand when it
                                        // is clicked.
                                        if(!CheckUtil.IsEmpty(errorInfo.toString().trim())) {
                                            if (CheckUtil.IsEmpty(errorBuilder)) {
                                                errorBuilder = new AlertDialog.Builder(GateControlBleActivity.this);
                                                errorBuilder.setTitle("警告");
                                                errorBuilder.setMessage(errorInfo);
                                                errorBuilder.setCancelable(false);
                                                errorBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        errorBuilder = null;
                                                        if (1 == errorGrade) {
                                                            finish();
                                                        } else {
                                                            // start continues from where the error word ended
                                                            // (offset 36), so the fields that follow are read at
                                                            // the same offsets as the no-fault path below.
                                                            start = end;
                                                            end = start + 2;
                                                            /**设备状态*/
//@@@@@@@@@@@@@@解析返回状态@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
                                                            states = DataUtil.hexString2binaryString(sb.substring(start, end)).toCharArray();
                                                            state = new char[states.length];
                                                            for(int i = states.length;i>0;i--){
                                                                state[states.length-i] = states[i-1];
                                                            }
                                                            // Status bits after reversal: 0 is the running
                                                            // state, 1 the network and 2 charging. In each, 0
                                                            // means good or not charging.
                                                            inspection = state[0]-48;
                                                            if (inspection == 0) {
                                                                tv_gate_control_inspection.setText("良好");
                                                            } else {
                                                                tv_gate_control_inspection.setText("故障");
                                                            }
                                                            network = state[1]-48;
                                                            if (network == 0) {
                                                                tv_gate_control_network.setText("良好");
                                                            } else {
                                                                tv_gate_control_network.setText("故障");
                                                            }
                                                            charge = state[2]-48;
                                                            if (charge == 0) {
                                                                tv_gate_control_charge.setText("未充电");
                                                            } else {
                                                                tv_gate_control_charge.setText("充电中");
                                                            }
                                                            start = end;
                                                            end = start + 22;
                                                            // Latitude is 22 hex characters (11 bytes) decoded
                                                            // to text. The first two characters are degrees, the
                                                            // rest minus the last character are minutes, and the
                                                            // last is the direction. For example "3012.3456N"
                                                            // gives 30 and 12.3456 with direction N.
                                                            latitude = DataUtil.hexStringToString(sb.substring(start, end));
                                                            if(!CheckUtil.IsEmpty(latitude)) {
                                                                latitudeArray = new Double[2];
                                                                latitudeArray[0] = Double.valueOf(latitude.substring(0, 2));
                                                                latitudeArray[1] = Double.valueOf(latitude.substring(2, latitude.length() - 1));
                                                                latitude_direction = latitude.substring(latitude.length() - 1, latitude.length());
                                                                // The latitude goes into head_control_y and is shown
                                                                // on tv_gate_control_x. A direction other than N or
                                                                // S blanks the label, but the value is still kept.
                                                                head_control_y = Double.valueOf(df.format(DataUtil.convertToDecimal(latitudeArray[0], latitudeArray[1])));
                                                                if ("N".equalsIgnoreCase(latitude_direction) || "S".equalsIgnoreCase(latitude_direction)) {
                                                                    tv_gate_control_x.setText(latitude_direction + ":" + head_control_y);
                                                                } else {
                                                                    tv_gate_control_x.setText("");
                                                                }
                                                            }else {
                                                                tv_gate_control_x.setText("");
                                                            }
                                                            start = end;
                                                            end = start + 24;
                                                            // Longitude is 24 hex characters (12 bytes) of text,
                                                            // with three degree characters. "12030.5000E" gives
                                                            // 120 and 30.5000 with direction E.
                                                            longitude = DataUtil.hexStringToString(sb.substring(start, end));
                                                            if(!CheckUtil.IsEmpty(longitude)) {
                                                                longitudeArray = new Double[2];
                                                                longitudeArray[0] = Double.valueOf(longitude.substring(0, 3));
                                                                longitudeArray[1] = Double.valueOf(longitude.substring(3, longitude.length() - 1));
                                                                longitude_direction = longitude.substring(longitude.length() - 1, longitude.length());
                                                                head_control_x = Double.valueOf(df.format(DataUtil.convertToDecimal(longitudeArray[0], longitudeArray[1])));
                                                                if ("E".equalsIgnoreCase(longitude_direction) || "W".equalsIgnoreCase(longitude_direction)) {
                                                                    tv_gate_control_y.setText(longitude_direction + ":" + head_control_x);
                                                                } else {
                                                                    tv_gate_control_y.setText("");
                                                                }
                                                            }else {
                                                                tv_gate_control_y.setText("");
                                                            }
                                                            // When the device gives both coordinates, phone
                                                            // location updates are no longer needed.
                                                            if(0.0!=head_control_x&&0.0!=head_control_y){
                                                                locationManager.removeUpdates(myListener);
                                                            }
                                                            start = end;
                                                            end = start + 4;
                                                            /**闸门开度*/
                                                            drive_aperture = Integer.parseInt(sb.substring(start, end),16);
                                                            progress_gate_control_water.setProgress(drive_aperture);
                                                            tv_degree_gate_control_water.setText(((double) drive_aperture / 10) + "%");
                                                            start = end;
                                                            end = start + 4;
                                                            /**闸门高度*/
                                                            drive_high = Integer.parseInt(sb.substring(start, end),16);//单位为毫米
                                                            tv_high_gate_control_water.setText(((double) drive_high / 1000) + "m");
                                                            if (0 != drive_aperture && 0 != drive_high) {
                                                                // Millimetres per aperture unit, which
                                                                // onProgressChanged uses to estimate height while
                                                                // dragging. For example 1200 / 500 = 2.4.
                                                                percentage_height = (double) drive_high / drive_aperture;
                                                            }
                                                            start = end;
                                                            end = start + 4;
                                                            /**瞬时流量*/
                                                            instantaneous_flow = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_instantaneous_flow.setText(instantaneous_flow + "m³/h");
                                                            start = end;
                                                            end = start + 8;
                                                            /**累计流量*/
                                                            cumulative_flow = Integer.parseInt(sb.substring(start, end),16);
                                                            start = end;
                                                            end = start + 4;
                                                            /**上游水位*/
                                                            water_level_up = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_water_level_up.setText(((double) water_level_up / 1000) + "m");
                                                            start = end;
                                                            end = start + 4;
                                                            /**下游水位*/
                                                            water_level_down = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_water_level_down.setText(((double) water_level_down / 1000) + "m");
                                                            start = end;
                                                            end = start + 4;
                                                            /**电池电压*/
                                                            battery_voltage = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_battery_voltage.setText(((double) battery_voltage / 10) + "V");
                                                            start = end;
                                                            end = start + 4;
                                                            /**太阳能电池板电压*/
                                                            solar_cell_voltage = Integer.parseInt(sb.substring(start, end),16);
                                                            start = end;
                                                            end = start + 4;
                                                            /**设备电流*/
                                                            current_of_equipment = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_current_of_equipment.setText(((double) current_of_equipment / 10) + "A");
                                                            start = end;
                                                            end = start + 4;
                                                            /**充电电流*/
                                                            charge_current = Integer.parseInt(sb.substring(start, end),16);
                                                            start = end;
                                                            end = start + 4;
                                                            /**设备平均电流*/
                                                            average_current = Integer.parseInt(sb.substring(start, end),16);
                                                            tv_gate_control_average_current.setText(((double) average_current / 10) + "V");
                                                            connectNum = 0;
                                                            mpDialog.dismiss();
                                                        }
                                                    }
                                                });
                                                errorBuilder.create().show();
                                            }
                                        }else {
                                            // With no fault bits set, parsing goes on straight
                                            // from offset 36: one status byte, latitude,
                                            // longitude, then two-byte readings, with cumulative
                                            // flow taking four bytes.
                                            start = end;
                                            end = start + 2;
                                            /**设备状态*/
//@@@@@@@@@@@@@@解析返回状态@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
                                            states = DataUtil.hexString2binaryString(sb.substring(start, end)).toCharArray();
                                            state = new char[states.length];
                                            for(int i = states.length;i>0;i--){
                                                state[states.length-i] = states[i-1];
                                            }
                                            // Each status flag is shown as one of two fixed texts,
                                            // with 0 as the good or idle state.
                                            inspection = state[0]-48;
                                            if (inspection == 0) {
                                                tv_gate_control_inspection.setText("良好");
                                            } else {
                                                tv_gate_control_inspection.setText("故障");
                                            }
                                            network = state[1]-48;
                                            if (network == 0) {
                                                tv_gate_control_network.setText("良好");
                                            } else {
                                                tv_gate_control_network.setText("故障");
                                            }
                                            charge = state[2]-48;
                                            if (charge == 0) {
                                                tv_gate_control_charge.setText("未充电");
                                            } else {
                                                tv_gate_control_charge.setText("充电中");
                                            }
                                            start = end;
                                            end = start + 22;
                                            // The same latitude decoding as on the warning path;
                                            // an empty decoded string blanks the label and leaves
                                            // head_control_y as it was.
                                            latitude = DataUtil.hexStringToString(sb.substring(start, end));
                                            if(!CheckUtil.IsEmpty(latitude)) {
                                                latitudeArray = new Double[2];
                                                latitudeArray[0] = Double.valueOf(latitude.substring(0, 2));
                                                latitudeArray[1] = Double.valueOf(latitude.substring(2, latitude.length() - 1));
                                                latitude_direction = latitude.substring(latitude.length() - 1, latitude.length());
                                                head_control_y = Double.valueOf(df.format(DataUtil.convertToDecimal(latitudeArray[0], latitudeArray[1])));
                                                if ("N".equalsIgnoreCase(latitude_direction) || "S".equalsIgnoreCase(latitude_direction)) {
                                                    tv_gate_control_x.setText(latitude_direction + ":" + head_control_y);
                                                } else {
                                                    tv_gate_control_x.setText("");
                                                }
                                            }else {
                                                tv_gate_control_x.setText("");
                                            }
                                            start = end;
                                            end = start + 24;
                                            // Longitude decoding also matches the warning path;
                                            // head_control_x holds the longitude on this path.
                                            longitude = DataUtil.hexStringToString(sb.substring(start, end));
                                            if(!CheckUtil.IsEmpty(longitude)) {
                                                longitudeArray = new Double[2];
                                                longitudeArray[0] = Double.valueOf(longitude.substring(0, 3));
                                                longitudeArray[1] = Double.valueOf(longitude.substring(3, longitude.length() - 1));
                                                longitude_direction = longitude.substring(longitude.length() - 1, longitude.length());
                                                head_control_x = Double.valueOf(df.format(DataUtil.convertToDecimal(longitudeArray[0], longitudeArray[1])));
                                                if ("E".equalsIgnoreCase(longitude_direction) || "W".equalsIgnoreCase(longitude_direction)) {
                                                    tv_gate_control_y.setText(longitude_direction + ":" + head_control_x);
                                                } else {
                                                    tv_gate_control_y.setText("");
                                                }
                                            }else {
                                                tv_gate_control_y.setText("");
                                            }
                                            // Both coordinates present stops the phone poll and
                                            // location updates. Otherwise a 500 ms poll restarts
                                            // with GpsNum at 0 and providers are registered, and
                                            // mHandler later prompts if no fix arrives.
                                            if(0.0!=head_control_x&&0.0!=head_control_y){
                                                if(!CheckUtil.IsEmpty(timer)){
                                                    timer.cancel();
                                                    timer = null;
                                                }
                                                locationManager.removeUpdates(myListener);
                                            }else {
                                                if(!CheckUtil.IsEmpty(timer)){
                                                    timer.cancel();
                                                    timer = null;
                                                }
                                                timer=new Timer();
                                                timer.schedule(new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        Message message=new Message();
                                                        message.what=0;
                                                        mHandler.sendMessage(message);
                                                    }
                                                },500,500);
                                                //设备未返回坐标时改用手机定位
                                                GpsNum = 0;
                                                getLocationInfo();
                                                gps();
                                            }
                                            start = end;
                                            end = start + 4;
                                            /**闸门开度*/
                                            drive_aperture = Integer.parseInt(sb.substring(start, end),16);
                                            progress_gate_control_water.setProgress(drive_aperture);
                                            tv_degree_gate_control_water.setText(((double) drive_aperture / 10) + "%");
                                            start = end;
                                            end = start + 4;
                                            /**闸门高度*/
                                            drive_high = Integer.parseInt(sb.substring(start, end),16);//单位为毫米
                                            tv_high_gate_control_water.setText(((double) drive_high / 1000) + "m");
                                            // Skipped when either value is zero, so the previous
                                            // ratio is kept and no division by a zero opening takes
                                            // place.
                                            if (0 != drive_aperture && 0 != drive_high) {
                                                percentage_height = (double) drive_high / drive_aperture;
                                            }
                                            start = end;
                                            end = start + 4;
                                            /**瞬时流量*/
                                            instantaneous_flow = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_instantaneous_flow.setText(instantaneous_flow + "m³/h");
                                            start = end;
                                            end = start + 8;
                                            /**累计流量*/
                                            cumulative_flow = Integer.parseInt(sb.substring(start, end),16);
                                            start = end;
                                            end = start + 4;
                                            /**上游水位*/
                                            water_level_up = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_water_level_up.setText(((double) water_level_up / 1000) + "m");
                                            start = end;
                                            end = start + 4;
                                            /**下游水位*/
                                            water_level_down = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_water_level_down.setText(((double) water_level_down / 1000) + "m");
                                            start = end;
                                            end = start + 4;
                                            /**电池电压*/
                                            battery_voltage = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_battery_voltage.setText(((double) battery_voltage / 10) + "V");
                                            start = end;
                                            end = start + 4;
                                            /**太阳能电池板电压*/
                                            solar_cell_voltage = Integer.parseInt(sb.substring(start, end),16);
                                            start = end;
                                            end = start + 4;
                                            /**设备电流*/
                                            current_of_equipment = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_current_of_equipment.setText(((double) current_of_equipment / 10) + "A");
                                            start = end;
                                            end = start + 4;
                                            /**充电电流*/
                                            charge_current = Integer.parseInt(sb.substring(start, end),16);
                                            start = end;
                                            end = start + 4;
                                            /**设备平均电流*/
                                            average_current = Integer.parseInt(sb.substring(start, end),16);
                                            tv_gate_control_average_current.setText(((double) average_current / 10) + "V");
                                            // A fully parsed reply ends the retry count and the
                                            // spinner before the bar is handed back to the user.
                                            connectNum = 0;
                                            mpDialog.dismiss();
                                            // Re-attaching the listener only now lets user drags
                                            // update the labels and send commands, while reply
                                            // parsing never does.
                                            progress_gate_control_water.setOnSeekBarChangeListener(GateControlBleActivity.this);
                                            if (!CheckUtil.IsEmpty(timerRefresh)) {
                                                timerRefresh.cancel();
                                                timerRefresh = null;
                                            }
                                            // Every 2 s, mHandler receives what 2 and queries
                                            // state again. The timer is cancelled when a drag
                                            // starts, on pull-to-refresh, on disconnect, in
                                            // onPause and in onDestroy.
                                            timerRefresh = new Timer();
                                            timerRefresh.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    Message message = new Message();
                                                    message.what = 2;
                                                    mHandler.sendMessage(message);
                                                }
                                            }, 2000, 2000);
                                        }
                                    }catch (Exception e){
                                        if(connectNum < 3){
                                            connectNum++;
                                            getGateState();
                                        }else {
                                            connectNum = 0;
                                            mpDialog.dismiss();
                                            MToastUtils.showToast(GateControlBleActivity.this, "异常错误,请刷新重试!");
                                        }
                                    }
                                }else{
                                    // A refused state reply (result 1 or 2) retries the same way
                                    // as a bad parse.
                                    if(connectNum < 3){
                                        connectNum++;
                                        getGateState();
                                    }else {
                                        connectNum = 0;
                                        mpDialog.dismiss();
                                        MToastUtils.showToast(GateControlBleActivity.this, "查询失败,如多次查询失败请及时检查设备状态！");
                                    }
                                }
                            } else {
                                // A CRC mismatch also retries, and the last failure shows its own
                                // toast.
                                if(connectNum < 3){
                                    connectNum++;
                                    getGateState();
                                }else {
                                    connectNum = 0;
                                    mpDialog.dismiss();
                                    MToastUtils.showToast(GateControlBleActivity.this, "校验失败,请刷新重试!");
                                }
                            }
                        }else {
                            sb.append(DataUtil.bytesToHexString(value));
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
        // roundControl ends at 1, so a control reply is parsed on its first notification.
        roundControl = 0;
        roundControl++;
        /**切换开度*/
        handlerControl = new Handler() {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 102011) {
                    if(communication != 1) {
                        roundControls++;
                        Bundle data = msg.getData();
                        byte[] value = (byte[]) data.get("value");
                        if(roundControls == roundControl) {
                            // The timeout set by setGateControl would also send what 2; cancelling
                            // it here keeps a second state query from racing the one below.
                            if (!CheckUtil.IsEmpty(timerOut)) {
                                timerOut.cancel();
                                timerOut = null;
                            }
                            sb.append(DataUtil.bytesToHexString(value));
                            byte[] infoBytes = DataUtil.HexString2Bytes(sb.substring(0, sb.length()-4));
                            String crcInfo = CRC16.getCRC(infoBytes);
                            if (!CheckUtil.IsEmpty(crcInfo) && (crcInfo.substring(2, 4) + crcInfo.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length() - 4))) {
                                start = 18;
                                end = start + 2;
                                isSuccessControl = Integer.parseInt(sb.substring(start, end),16);
                                if(1 != isSuccessControl && 2 !=isSuccessControl) {
                                    // On success, the state is queried one second later, without
                                    // holding the main thread, so the bar and labels show the
                                    // aperture the device reports. Unlike the two queries, a
                                    // refused or garbled control reply is never retried; the
                                    // state is queried at once instead, which moves the bar back
                                    // and restarts the refresh, as after a timeout.
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mpDialog.dismiss();
                                            getGateState();
                                        }
                                    }, 1000);
                                }else{
                                    // A refused reply shows a toast and queries the state again at
                                    // once.
                                    mpDialog.dismiss();
                                    MToastUtils.showToast(GateControlBleActivity.this, "操作失败,如多次操作失败请及时检查设备状态！");
                                    getGateState();
                                }
                            } else {
                                mpDialog.dismiss();
                                MToastUtils.showToast(GateControlBleActivity.this, "校验失败,请重试!");
                                getGateState();
                            }
                        }else {
                            sb.append(DataUtil.bytesToHexString(value));
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 初次查询，获取设备ID
     */
    public void getGateUID() {
        //匹配读和写的UUID
        if(!CheckUtil.IsEmpty(serviceUUID)&&!CheckUtil.IsEmpty(characterUUID)
                ) {
            // The counters, the timeout flag, the result code and sb are reset before sending,
            // because the handler appends to sb and counts packets from zero.
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            // The UID query is built as hex text: two FF bytes, a fixed header, then a fixed
            // command ending in 0001.
            builder.append("FF");
            builder.append("FF");
            builder.append("000E");
            builder.append("0000");
            builder.append("0000");
            builder.append("06");
            builder.append("00");
            builder.append("0000");
            builder.append("0001");
            byte []infoBytes = DataUtil.HexString2Bytes(builder.toString());
            String crcInfo = CRC16.getCRC(infoBytes);
            // The CRC over the first 14 bytes is appended low byte first, then two zero bytes,
            // making an 18-byte frame.
            builder.append(crcInfo.substring(2,4)+crcInfo.substring(0,2));
            builder.append("0000");
            //按20字节分包发送
            byte[] send = DataUtil.hexStringToBytes(builder.toString());
            // The frame is split into packets and written one by one; the last argument is 1 here,
            // 2 for the state query and 3 for the control command.
            List<byte[]> lists = DataUtil.splitPacketFor20Byte(send);
            for (byte[] list : lists) {
                MainListDialog.bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), list,1);
                try {
                    // 50 ms between packet writes. This runs on the calling thread, which for
                    // handler and UI callers is the main thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The spinner shows only before the first state reply (isFirst not 1) and only if the
            // page is alive and no spinner is already up.
            if (1 != isFirst && !isFinishing() && !mpDialog.isShowing()) {
                mpDialog.show();
            }
            if(!CheckUtil.IsEmpty(timerOut)){
                timerOut.cancel();
                timerOut=null;
            }
            // Single-shot 5 s timeout. The reply handler cancels it on the final packet; if it
            // fires first, mHandler what 1 marks the exchange as timed out.
            timerOut=new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1;
                    mHandler.sendMessage(message);
                }
            },5000);
        }else{
            MToastUtils.showToast(GateControlBleActivity.this, "当前设备已断开连接！请检查设备状态！");
        }
    }

    /**
     * 查询设备状态，界面返显
     */
    public void getGateState() {
        //匹配读和写的UUID
        if(!CheckUtil.IsEmpty(serviceUUID)&&!CheckUtil.IsEmpty(characterUUID)) {
            // Same reset as getGateUID, but for the state counters and handlerState's result code.
            roundStates = 0;
            communication = 0;
            isSuccessState = 1;
            sb = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            builder.append("FF");
            builder.append("FF");
            builder.append("000E");
            builder.append("0000");
            builder.append("0000");
            builder.append("06");
            builder.append("00");
            // Only the command bytes differ from the UID query (0100 and 000F), so the header, CRC
            // order and trailing bytes are built the same way.
            builder.append("0100");
            builder.append("000F");
            byte []infoBytes = DataUtil.HexString2Bytes(builder.toString());
            String crcInfo = CRC16.getCRC(infoBytes);
            builder.append(crcInfo.substring(2,4)+crcInfo.substring(0,2));
            builder.append("0000");
            //按20字节分包发送
            byte[] send = DataUtil.hexStringToBytes(builder.toString());
            List<byte[]> lists = DataUtil.splitPacketFor20Byte(send);
            for (byte[] list : lists) {
                MainListDialog.bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), list,2);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (1 != isFirst && !isFinishing() && !mpDialog.isShowing()) {
                mpDialog.show();
            }
            if(!CheckUtil.IsEmpty(timerOut)){
                timerOut.cancel();
                timerOut=null;
            }
            timerOut=new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1;
                    mHandler.sendMessage(message);
                }
            },5000);
        }else{
            MToastUtils.showToast(GateControlBleActivity.this, "当前设备已断开连接！请检查设备状态！");
        }
    }

    /**
     * 切换闸门开度
     */
    public void setGateControl() {
        // Sends drive_aperture, which onStopTrackingTouch sets from the bar before calling this.
        if(!CheckUtil.IsEmpty(serviceUUID)&&!CheckUtil.IsEmpty(characterUUID)) {
            roundControls = 0;
            communication = 0;
            isSuccessControl = 1;
            sb = new StringBuilder();
            StringBuilder builder = new StringBuilder();
            builder.append("FF");
            builder.append("FF");
            // The header bytes differ from the queries, and one more data field, the aperture,
            // follows the command bytes.
            builder.append("000F");
            builder.append("0000");
            builder.append("0000");
            builder.append("07");
            builder.append("00");
            builder.append("0202");
            builder.append("0001");
            //开度补足4位十六进制
            for(int i=0;i<4-Integer.toHexString(drive_aperture).length();i++) {
                builder.append(0);
            }
            builder.append(Integer.toHexString(drive_aperture));
            byte []infoBytes = DataUtil.HexString2Bytes(builder.toString());
            String crcInfo = CRC16.getCRC(infoBytes);
            builder.append(crcInfo.substring(2,4)+crcInfo.substring(0,2));
            builder.append("0000");
            byte[] send = DataUtil.hexStringToBytes(builder.toString());
            List<byte[]> lists = DataUtil.splitPacketFor20Byte(send);
            for (byte[] list : lists) {
                MainListDialog.bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), list,3);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the queries, the spinner shows for every control command, whatever isFirst
            // holds.
            if (!isFinishing() && !mpDialog.isShowing()) {
                mpDialog.show();
            }
            if(!CheckUtil.IsEmpty(timerOut)){
                timerOut.cancel();
                timerOut=null;
            }
            timerOut=new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message=new Message();
                    message.what=1;
                    mHandler.sendMessage(message);
                    // The state is queried again, so the bar moves back and the refresh restarts.
                    mHandler.sendEmptyMessage(2);
                }
            },5000);
        }else{
            MToastUtils.showToast(GateControlBleActivity.this, "当前设备已断开连接！请检查设备状态！");
        }
    }

    /**
     * Runs for user drags and whenever setProgress fires with the listener attached. Progress 500
     * shows 50.0%, and with percentage_height 2.4 the height is 500 × 2.4 / 1000 = 1.2, rounded
     * half-up to three decimals. While percentage_height is still 0 the height shows 0.0m.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tv_degree_gate_control_water.setText(((double) progress_gate_control_water.getProgress() / 10) + "%");
        double drawHigh = new BigDecimal(((double) progress_gate_control_water.getProgress() * percentage_height) / 1000).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_high_gate_control_water.setText(drawHigh +"m");
    }

    /**
     * Stops the location poll, any pending timeout and the refresh, so no state reply moves the
     * bar under the user's finger. Pull-to-refresh is also disabled for the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(!CheckUtil.IsEmpty(timer)){
            timer.cancel();
            timer = null;
        }
        if(!CheckUtil.IsEmpty(timerOut)){
            timerOut.cancel();
            timerOut = null;
        }
        if(!CheckUtil.IsEmpty(timerRefresh)){
            timerRefresh.cancel();
            timerRefresh = null;
        }
        swipe_gate_control_ble.setEnabled(false);
    }

    /**
     * Asks for confirmation before sending. OK takes the bar's progress as the new aperture and
     * sends it. Cancel only restarts the 2 s refresh, whose next reply moves the bar back to the
     * device's value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(!CheckUtil.IsEmpty(serviceUUID)&&!CheckUtil.IsEmpty(characterUUID)) {
            // When another prompt held in builder is already open, no confirmation is created and
            // nothing is sent for this drag.
            if(CheckUtil.IsEmpty(builder)){
                builder = new AlertDialog.Builder(GateControlBleActivity.this);
                // The question shows progress divided by 10, so progress 350 asks about 35.0.
                builder.setMessage("您是否确认将闸门开度开至"+((double) progress_gate_control_water.getProgress() / 10)+"？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        builder = null;
                        drive_aperture = progress_gate_control_water.getProgress();
                        setGateControl();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        builder = null;
                        if (!CheckUtil.IsEmpty(timerRefresh)) {
                            timerRefresh.cancel();
                            timerRefresh = null;
                        }
                        timerRefresh = new Timer();
                        timerRefresh.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }, 2000, 2000);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }else {
            MToastUtils.showToast(GateControlBleActivity.this, "当前设备已断开连接！请检查设备状态！");
        }
        // Pull-to-refresh is enabled again at the end of every drag, whether or not a dialog was
        // shown.
        swipe_gate_control_ble.setEnabled(true);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the UUIDs each time the page returns, picking up values cleared by a disconnect
        // or saved elsewhere.
        serviceUUID = (String) SharedPreferencesUtil.getData(GateControlBleActivity.this, "serviceUUID", "");
        characterUUID = (String) SharedPreferencesUtil.getData(GateControlBleActivity.this, "characterUUID", "");
        BluetoothUtils.tags = 2;
        try {
            // Waits 200 ms on the main thread after setting BluetoothUtils.tags and before the
            // first write.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Each return to the page restarts the chain: UID query, then state query, then the
        // periodic refresh.
        getGateUID();
    }

    /**
     * The 2 s refresh stops while the page is away; the state query after onResume's UID query
     * starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(!CheckUtil.IsEmpty(timerRefresh)){
            timerRefresh.cancel();
            timerRefresh = null;
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Sets the screen title after BaseActivity has bound the views.
        title_gate_control.setTitle("闸门控制");
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Request code 4 comes back from the location settings screen. If GPS or network location is
     * now on, the 500 ms poll restarts from GpsNum 0. Otherwise the prompt opens again, which
     * reopens settings with the same code until a provider is enabled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(4 == requestCode){
            // GPS定位是否开启
            boolean gps = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // 网络定位是否开启
            boolean network = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps || network) {
                //开始定位
                if(!CheckUtil.IsEmpty(timer)){
                    timer.cancel();
                    timer = null;
                }
                timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message=new Message();
                        message.what=0;
                        mHandler.sendMessage(message);
                    }
                },500,500);
                GpsNum = 0;
                getLocationInfo();
                gps();
            }else{
                if(!CheckUtil.IsEmpty(timer)){
                    timer.cancel();
                    timer = null;
                }
                if(CheckUtil.IsEmpty(builder)){
                    builder = new AlertDialog.Builder(GateControlBleActivity.this);
                    builder.setMessage("请先打开位置服务");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //打开位置服务设置
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 4);
                            builder = null;
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
        // Passes the result on to the base class for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 位置监听
     */
    private final class MyLocationListener implements LocationListener {

        /**
         * Stores the latitude in head_control_x and the longitude in head_control_y, the opposite
         * of the device path, and shows them on the same two labels. The first fix with both
         * values nonzero stops the poll timer.
         */
        @Override
        public void onLocationChanged(Location location) {
            //更新当前经纬度，纬度 ：X 经度：Y
            head_control_x = location.getLatitude();
            head_control_y = location.getLongitude();
            if(0.0!=head_control_x&&0.0!=head_control_y&&!CheckUtil.IsEmpty(timer)){
                timer.cancel();
                timer = null;
            }
            String x = head_control_x+"";
            String y = head_control_y+"";
            // xInt is the number of decimals plus 2. "30.123456789" has length 12 with the point
            // at 2, giving 11, so it is cut to 10 decimals by ROUND_DOWN. "30.12345" gives 7 and
            // is shown as is.
            int xInt = x.length() - x.indexOf(".") + 1;
            int yInt = y.length() - y.indexOf(".") + 1;
            if(xInt>10){
                BigDecimal bg3 = BigDecimal.valueOf(head_control_x);
                // The prefixes are always "N:" and "E:", whatever the sign of the values.
                tv_gate_control_x.setText("N:"+bg3.setScale(10, BigDecimal.ROUND_DOWN));
            }else {
                tv_gate_control_x.setText("N:"+head_control_x);
            }
            if(yInt>10){
                BigDecimal bg3 = BigDecimal.valueOf(head_control_y);
                tv_gate_control_y.setText("E:"+bg3.setScale(10, BigDecimal.ROUND_DOWN));
            }else {
                tv_gate_control_y.setText("E:"+head_control_y);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * 初次获取位置经纬度
     */
    @SuppressLint("MissingPermission")
    public void getLocationInfo() {
        // With a location permission granted, requests 1 s updates from the network provider, and
        // from GPS only when a network provider also exists. It then picks GPS over network among
        // the enabled providers. With neither enabled, it stops polling and opens the location
        // settings prompt with request code 4.
        //获取当前位置信息
        // 检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Sets the field again, so later removeUpdates calls use this instance.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0,myListener);
            if(locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
                //如果是GPS定位
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,myListener);
            }
        }
        // Only enabled providers are listed here, so a provider that exists but is switched off
        // leads to the settings prompt.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            provider = LocationManager.NETWORK_PROVIDER;
        }else {
            // With no enabled provider, polling stops so mHandler does not keep calling gps()
            // while the user is sent to settings.
            if(!CheckUtil.IsEmpty(timer)){
                timer.cancel();
                timer = null;
            }
            if(CheckUtil.IsEmpty(builder)){
                builder = new AlertDialog.Builder(GateControlBleActivity.this);
                builder.setMessage("请先打开位置服务");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //打开位置服务设置
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 4);
                        dialog.dismiss();
                        builder = null;
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
            return;
        }
        // The last known fix may be null when the provider has none; it is kept in the location
        // field and the labels are not changed.
        Location location = locationManager.getLastKnownLocation(provider);
        this.location = location;
    }
    /**
     * 按条件选择最佳定位提供器并监听位置
     */
    @SuppressLint("MissingPermission")
    public void gps(){
        // Asks for the best enabled provider with fine accuracy and low power, allowing cost and
        // needing no altitude, bearing or speed. When one exists it registers myListener for 1 s
        // updates. mHandler calls this on each of the first five poll ticks.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);
        // enabledOnly is true, so a null result means no enabled provider fits the criteria, and
        // nothing is registered.
        String locationProvider = locationManager.getBestProvider(criteria, true);
        // 检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationProvider != null) {
            //开启位置更新的监听，每秒一次
            locationManager.requestLocationUpdates(locationProvider, 1000, 0, myListener);
        }
    }

    /**
     * Stops every timer and location update, clears handlerControl's queue, and disconnects BLE
     * before the base class teardown.
     */
    @Override
    public void onDestroy() {
        if(!CheckUtil.IsEmpty(timer)){
            timer.cancel();
            timer = null;
        }
        if(!CheckUtil.IsEmpty(timerOut)){
            timerOut.cancel();
            timerOut = null;
        }
        if(!CheckUtil.IsEmpty(timerRefresh)){
            timerRefresh.cancel();
            timerRefresh = null;
        }
        locationManager.removeUpdates(myListener);
        // Removes the 1 s delayed state query that handlerControl may still hold, so it cannot
        // call getGateState after the page is gone.
        handlerControl.removeCallbacksAndMessages(null);
        // Closing the page drops the BLE link held by MainListDialog's shared BluetoothUtils.
        MainListDialog.bluetoothUtils.disconnect();
        super.onDestroy();
    }
}
