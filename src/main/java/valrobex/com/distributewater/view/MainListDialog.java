/*
 * Shows a list of nearby Bluetooth LE devices whose names start with dev_type, connects to the one
 * the user picks, and finds a fixed GATT service with a notify characteristic and a write
 * characteristic. After connecting, it either opens another activity or sends a framed hex request
 * and waits for the reply. Scanning, connection timeouts and reply timeouts run on java.util.Timer
 * threads that only post messages to mHandler, which does the UI and connection work. Scan results
 * and service discovery reach the dialog through the static myHandler, and reply bytes reach it
 * through the static handlerUID. handlerUID reassembles the bytes, checks the CRC, retries up to
 * three times and passes the decoded field to the Listener.
 */
package valrobex.com.distributewater.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import valrobex.com.distributewater.R;
import valrobex.com.distributewater.activity.GateControlBleActivity;
import valrobex.com.distributewater.activity.GateDeployBleActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionConfigActivity;
import valrobex.com.distributewater.adapter.MainListDialogAdapter;
import valrobex.com.distributewater.ble.BluetoothUtils;
import valrobex.com.distributewater.util.CRC16;
import valrobex.com.distributewater.util.CheckUtil;
import valrobex.com.distributewater.util.DataUtil;
import valrobex.com.distributewater.util.MToastUtils;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.util.Utils;

/**
 * Most collaborators are static fields, so the Bluetooth helper, device list, adapter and handlers
 * are shared by every instance and reassigned in onCreate. A dialog opened for a "Collect_Ble"
 * device reuses the bluetoothUtils left by an earlier instance.
 */
public class MainListDialog extends Dialog {
    private Context context;
    ListView listView;
    private TextView titles;
    private String title;//标题
    private ProgressDialog mpDialog;
    /**
     * Connection timeout armed on item click; it posts message 0 to mHandler every 10 s until
     * cancelled. On the list path it is cancelled when the spinner is dismissed, and also on
     * success, failure or back.
     */
    private Timer timer;
    private Timer timerOut;//串口无响应计时器
    public static Map<String, String> deviceCheck;
    /**
     * Device being connected, set on item click or, when message 1 is handled, from
     * WaterMeasSectionConfigActivity.device.
     */
    public static BluetoothDevice device;
    /**
     * start and end are hex-character offsets into sb, two characters per byte; isSuccess is the
     * status byte read from a reply.
     */
    private int start, end, isSuccess;//状态
    /**
     * Hex text of the current reply, appended one notification at a time; each request method
     * replaces it with a new builder, so a retry starts empty.
     */
    StringBuilder sb = new StringBuilder();
    /**
     * Set to 1 only when the connected device's name has the dev_type prefix and one of its
     * services has the expected UUID; 0 otherwise.
     */
    public static int tag;
    private AdapterView.OnItemClickListener onItemClickListener;//适配器事件
    public static Handler handlerUID;//主线程处理数据的Handler
    public static BluetoothUtils bluetoothUtils;//连接对象
    private static List<BluetoothDevice> devices;
    private static List<BluetoothGattService> services;
    private static List<BluetoothGattCharacteristic> characteristics;
    private static MainListDialogAdapter mainListDialogAdapter;

    /**
     * For any dev_type other than Collect_Ble, send and returnData force this back to 1, so only
     * Collect_Ble devices use types 2 to 5.
     */
    public static int findDataType = 1;//1.获取网关UID 2.获取探头零点距离范围 3.获取安装高度 4.写入量程 5.写入安装高度
    /**
     * serviceUUID and characterUUID stay null until message 1 finds them; every request method
     * checks both and shows a disconnected toast instead of writing when either is empty. UID
     * holds the last decoded reply field, whatever its type.
     */
    private String serviceUUID, characterUUID, dev_type, UID;
    /**
     * Repeating 10 s timer that posts message 2 to mHandler to clear the scanned list; it is
     * static, so starting it cancels any timer left by a previous instance.
     */
    public static Timer timer1;
    /**
     * List position of the tapped device, used by message 1 when
     * WaterMeasSectionConfigActivity.device is empty.
     */
    private static int positions;
    /**
     * When 1 and BluetoothUtils.tags is 1, a successful connection opens GateControlBleActivity
     * instead of sending a request.
     */
    private int isDeploy;
    /**
     * connectNum counts resends of the current request, rounds counts the notifications received
     * for the current reply, and round is how many notifications that reply needs.
     */
    private int connectNum, rounds, round;
    /**
     * Values that writeRange and writeInstallHeight scale by 1000 and send as four hex digits;
     * callers set them before the write.
     */
    public static double writeInstallHeight, writeRange;
    /**
     * Set to 1 by the reply timeout (mHandler message 3) so late notifications are ignored; each
     * request method resets it to 0.
     */
    private int communication;
    public static Handler myHandler;
    /**
     * Receives the decoded reply field from returnData.
     */
    private Listener uidListener;

    public MainListDialog(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * dev_type is the name prefix that filters scan results and selects the connect path in
     * onCreate; listener receives each decoded reply.
     */
    public MainListDialog(Context context, int theme, int isDeploy, String dev_type, Listener listener) {
        super(context, theme);
        this.context = context;
        this.isDeploy = isDeploy;
        this.dev_type = dev_type;
        this.uidListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setTitle("提示");
        mpDialog.setMessage("正在连接");
        mpDialog.setCancelable(true);
        mpDialog.setIndeterminate(false);
        if ("Collect_Ble".equalsIgnoreCase(dev_type) && !CheckUtil.IsEmpty(WaterMeasSectionConfigActivity.device)) {
            // Uses the static bluetoothUtils from an earlier instance; this path creates neither a
            // helper nor the device list or adapter.
            bluetoothUtils.connect(WaterMeasSectionConfigActivity.device);
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            // No layout is set on this path, so only the spinner is seen; clearing the dim flag
            // keeps this empty dialog from darkening the screen behind it.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_main_activity, null));
            listView = findViewById(R.id.dialog_list_main);
            titles = findViewById(R.id.title);
            titles.setText(title);
            // The private listener below handles the tap first and then forwards it to any
            // external listener set through setOnItemClickListener.
            listView.setOnItemClickListener(listener);
            Window window = getWindow();
            // The cast requires context to be an Activity.
            WindowManager windowManager = ((Activity) context).getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            //设置显示位置
            window.setGravity(Gravity.CENTER);
            Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
            // Example: on a 1080 x 1920 pixel display the dialog becomes 864 x 1152 pixels.
            params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
            params.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
            window.setAttributes(params);
            // Recreating these static objects discards any list or connection helper from a
            // previous instance.
            devices = new ArrayList<>();
            deviceCheck = new HashMap<>();
            bluetoothUtils = new BluetoothUtils(context);
            mainListDialogAdapter = new MainListDialogAdapter(context, devices);
            listView.setAdapter(mainListDialogAdapter);
            // Any dismissal of the spinner stops the connection-timeout timer: success, failure,
            // or the user cancelling it, which setCancelable(true) allows.
            mpDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!CheckUtil.IsEmpty(timer)) {
                        timer.cancel();
                        timer = null;
                    }
                }
            });
            //开始扫描设备
            bluetoothUtils.startScan(null);
            if (!CheckUtil.IsEmpty(timer1)) {
                timer1.cancel();
                timer1 = null;
            }
            // The first tick comes after 10 s and then one every 10 s; each empties the list, so
            // only devices reported again after the clear stay listed.
            timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }, 10000, 10000);
            // Marks the normal connect flow; message 1 branches on this value to decide what
            // follows a connection.
            BluetoothUtils.tags = 1;
        }

        // Creates myHandler; like handlerUID it is a static handler reassigned on every onCreate.
        init();//初始化Handler
        //用于处理串口返回的数据
        handlerUID = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Reacts only to messages with code 102011, and not after the reply timeout has
                // set communication to 1.
                if (msg.what == 102011 && communication != 1) {
                    rounds++;
                    Bundle data = msg.getData();
                    // The bytes become hex text, so every later offset counts hex characters, two
                    // per byte.
                    String value = DataUtil.bytesToHexString((byte[]) data.get("value"));
                    if (CheckUtil.IsEmpty(value)) {
                        return;
                    }
                    if (rounds == 1) {
                        // A first notification must start with the FFFF header. Anything else is
                        // discarded and rounds is rolled back, so the next notification is again
                        // treated as the first.
                        if (!value.startsWith("ffff")) {
                            rounds--;
                            return;
                        } else {
                            // The expected packet count comes from the length field (the bytes
                            // before the CRC) plus the 2-byte CRC, in notifications of at most
                            // 20 bytes. Example: "ffff001c..." gives 0x1c + 2 = 30 bytes, 2 packets.
                            round = Integer.parseInt(value.substring(4, 8), 16) + 2;//获取第一包时读取数据长度
                            round = (round + 19) / 20;
                        }
                    }
                    // When the last expected notification arrives, the reply timer is stopped and
                    // the whole frame is checked; earlier notifications are only appended below.
                    if (rounds == round) {
                        if (!CheckUtil.IsEmpty(timerOut)) {
                            timerOut.cancel();
                            timerOut = null;
                        }
                        sb.append(value);
                        // Drops the last four hex characters, the two CRC bytes, and computes the
                        // CRC over the rest.
                        String crc = sb.substring(0, sb.length() - 4);//去掉CRC后的数据
                        crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
                        //CRC值由高字节和地字节颠到
                        if (!CheckUtil.IsEmpty(crc) && (crc.substring(2, 4) + crc.substring(0, 2)).equalsIgnoreCase(sb.substring(sb.length() - 4))) {
                            // Offset 18 follows the FFFF header, length, device type, UID and
                            // control fields; it is the position that holds func in the request
                            // frame.
                            start = 18;
                            end = start + 2;
                            //判断数据的正确性
                            isSuccess = Integer.parseInt(sb.substring(start, end), 16);
                            // A status byte of 1 or 2 counts as a failed reply, and the same
                            // request is sent again after 500 ms. With connectNum going 0 to 3
                            // that allows three resends, so the fourth failure gives up.
                            if (1 == isSuccess || 2 == isSuccess) {
                                if (connectNum < 3) {
                                    connectNum++;
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    send();
                                } else {
                                    // Giving up resets connectNum for the next request and closes
                                    // the spinner.
                                    connectNum = 0;
                                    mpDialog.dismiss();
                                    MToastUtils.showToast(context, "查询失败,请重试！");
                                }
                            } else {
                                // Any exception here, for example a reply too short for the
                                // substrings in returnData, is caught. The request is then
                                // repeated under the same three-retry limit.
                                try {
                                    // returnData runs first, so the listener has the value before
                                    // the dialog closes and the link is dropped.
                                    returnData();
                                    dismiss();//退出dialog
                                    bluetoothUtils.disconnect();
                                    connectNum = 0;
                                    mpDialog.dismiss();
                                } catch (Exception e) {
                                    // The resend goes through send, which rebuilds sb and resets
                                    // rounds, so bytes from the failed reply do not carry over.
                                    if (connectNum < 3) {
                                        connectNum++;
                                        send();
                                    } else {
                                        connectNum = 0;
                                        dismiss();//退出dialog
                                        bluetoothUtils.disconnect();
                                        mpDialog.dismiss();
                                        MToastUtils.showToast(context, "异常错误,请重试!");
                                    }

                                }
                            }
                        } else {
                            // On a CRC mismatch, the original request is repeated.
                            if (connectNum < 3) {
                                connectNum++;
                                send();
                            } else {
                                connectNum = 0;
                                mpDialog.dismiss();
                                MToastUtils.showToast(context, "校验失败,请重试!");
                            }
                        }
                    } else {
                        sb.append(value);
                        System.out.println("收到的数据是: " + sb.toString());
                    }
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Call before the first show, because onCreate copies title into the view only once.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null listener is ignored and any earlier one is kept.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listener != null) {
            this.onItemClickListener = listener;
        }

    }


    /**
     * myHandler handles a disconnect (0), the end of scanning and the wait for services (2), new
     * scan results (101010) and a services update (101011).
     */
    private void init() {
        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // A disconnect closes the spinner and this dialog and releases the link,
                        // unlike mHandler's message 0, which keeps the list open and rescans.
                        Log.i("ContentValues", "设备已断开连接");
                        // The toast is shown only when Utils.Frontdesk returns false.
                        if (Utils.Frontdesk(context) != true) {
                            MToastUtils.showToast(context, "设备已断开连接");
                        }
                        if (!CheckUtil.IsEmpty(mpDialog)) {
                            mpDialog.dismiss();
                        }
                        dismiss();//退出dialog
                        bluetoothUtils.disconnect();
                        break;
                    case 2:
                        //停止扫描设备
                        bluetoothUtils.stopScan();
                        // A fresh empty list makes the check below wait for services supplied for
                        // this connection instead of finding the previous ones.
                        services = new ArrayList<>();
                        bluetoothUtils.discoverServices();
                        // Checks every 200 ms, up to ten times (about two seconds), and posts
                        // message 1 to mHandler as soon as services is non-empty; if it stays
                        // empty, nothing further is posted from here.
                        for (int i = 0; i < 10; i++) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!CheckUtil.IsEmpty(services)) {
                                Message message = new Message();
                                message.what = 1;
                                mHandler.sendMessage(message);
                                break;
                            }
                        }
                        break;
                    case 101010:
                        Bundle bundle = msg.getData();
                        BluetoothDevice blueToothDevice = (BluetoothDevice) bundle.getParcelable("new_device");
                        // A device is listed once, and only when it has a name starting with
                        // dev_type. Duplicates are found with BluetoothDevice.equals, which
                        // compares addresses.
                        if (!devices.contains(blueToothDevice) && !CheckUtil.IsEmpty(blueToothDevice.getName()) && blueToothDevice.getName().startsWith(dev_type)) {
                            devices.add(blueToothDevice);
                            mainListDialogAdapter.setDevices(devices);
                            mainListDialogAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 101011:
                        setServices(services);
                        break;
                }
                super.handleMessage(msg);
            }

        };
    }


    /**
     * @Description: 列表的点击事件
     */
    private android.widget.AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (!CheckUtil.IsEmpty(timer1)) {
                timer1.cancel();
                timer1 = null;
            }
            //停止扫描设备
            bluetoothUtils.stopScan();
            // device is static, so it stays readable after the dialog closes.
            device = mainListDialogAdapter.getItem(position);
            mpDialog.show();
            //设备连接
            bluetoothUtils.connect(device);
            // Remembering a Collect_Ble device lets later instances take the direct reconnect path
            // in onCreate.
            if ("Collect_Ble".equalsIgnoreCase(dev_type)) {
                WaterMeasSectionConfigActivity.device = device;
            }
            positions = position;
            //连接超时
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    mHandler.sendMessage(message);
                }
            }, 10000, 10000);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    };

    /**
     * hangdler机制
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isShowing()) {
                // Connection timeout: drops the link, resumes scanning and restarts the 10 s
                // list-clearing timer.
                if (msg.what == 0) {
                    mpDialog.dismiss();
                    bluetoothUtils.disconnect();
                    bluetoothUtils.startScan(null);
                    MToastUtils.showToast(context, "连接超时，请重试！");
                    if (!CheckUtil.IsEmpty(timer)) {
                        timer.cancel();
                        timer = null;
                    }
                    if (!CheckUtil.IsEmpty(timer1)) {
                        timer1.cancel();
                        timer1 = null;
                    }
                    timer1 = new Timer();
                    timer1.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                        }
                    }, 10000, 10000);
                }
                if (msg.what == 1) {
                    //连接网关
                    if (!CheckUtil.IsEmpty(services) && services.size() > 0) {
                        // A device remembered by WaterMeasSectionConfigActivity takes priority
                        // over the tapped list position.
                        if (CheckUtil.IsEmpty(WaterMeasSectionConfigActivity.device)) {
                            device = mainListDialogAdapter.getItem(positions);
                        } else {
                            device = WaterMeasSectionConfigActivity.device;
                        }
                        // tag is reset first, so a device whose name or services do not match
                        // falls through to the failure branch below.
                        tag = 0;
                        if (device.getName().startsWith(dev_type)) {
                            for (int s = 0; s < services.size(); s++) {
                                if ("0000fff0-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(services.get(s).getUuid().toString())) {
                                    serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb";
                                    tag = 1;
                                    break;
                                }
                            }
                        }
                        if (tag == 1) {
                            characteristics = new ArrayList<>();
                            // The list returned by discoverCharacteristic replaces the empty one
                            // created just above.
                            characteristics = bluetoothUtils.discoverCharacteristic(UUID.fromString(serviceUUID));
                            if (!CheckUtil.IsEmpty(characteristics) && characteristics.size() > 0) {
                                setCharacteristics(characteristics);
                                if (device.getName().startsWith(dev_type)) {
                                    //打开notify
                                    for (int i = 0; i < characteristics.size(); i++) {
                                        BluetoothGattCharacteristic characteristic = characteristics.get(i);
                                        if ("0000fff1-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(characteristic.getUuid().toString())
                                                && (characteristics.get(i).getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                                            bluetoothUtils.setNotify(UUID.fromString(serviceUUID), UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), true);
                                        }
                                        if ("0000fff2-0000-1000-8000-00805f9b34fb".equalsIgnoreCase(characteristic.getUuid().toString())) {
                                            characterUUID = "0000fff2-0000-1000-8000-00805f9b34fb";
                                        }
                                    }
                                }
                                // Stored in shared preferences under these keys. characterUUID
                                // stays null if no characteristic matched, and the request methods
                                // then refuse to write.
                                SharedPreferencesUtil.saveData(context, "serviceUUID", serviceUUID);
                                SharedPreferencesUtil.saveData(context, "characterUUID", characterUUID);
                                mpDialog.dismiss();
                                if (!CheckUtil.IsEmpty(timer)) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (!CheckUtil.IsEmpty(timer1)) {
                                    timer1.cancel();
                                    timer1 = null;
                                }
                                // What follows depends on BluetoothUtils.tags. With 1, it opens
                                // GateControlBleActivity when isDeploy is 1, or else waits one
                                // second and sends the first request. With 2 it opens
                                // GateControlBleActivity, and with 3 GateDeployBleActivity.
                                if (1 == BluetoothUtils.tags) {
                                    if (device.getName().startsWith(dev_type)) {
                                        if (1 == isDeploy) {
                                            Intent intent = new Intent(context, GateControlBleActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            send();
                                        }
                                    }
                                } else if (2 == BluetoothUtils.tags) {
                                    Intent intent = new Intent(context, GateControlBleActivity.class);
                                    context.startActivity(intent);

                                } else if (3 == BluetoothUtils.tags) {
                                    Intent intent = new Intent(context, GateDeployBleActivity.class);
                                    context.startActivity(intent);
                                }

                            } else {
                                // The matching service returned no characteristics; the link is
                                // dropped and both timers are stopped.
                                MToastUtils.showToast(context, "连接失败，请重试！");
                                bluetoothUtils.disconnect();
                                mpDialog.dismiss();
                                if (!CheckUtil.IsEmpty(timer)) {
                                    timer.cancel();
                                    timer = null;
                                }
                                if (!CheckUtil.IsEmpty(timer1)) {
                                    timer1.cancel();
                                    timer1 = null;
                                }
                            }
                        } else {
                            // The device name or service UUID did not match; the link is dropped
                            // and both timers are stopped.
                            MToastUtils.showToast(context, "连接失败，请重试！");
                            bluetoothUtils.disconnect();
                            mpDialog.dismiss();
                            if (!CheckUtil.IsEmpty(timer)) {
                                timer.cancel();
                                timer = null;
                            }
                            if (!CheckUtil.IsEmpty(timer1)) {
                                timer1.cancel();
                                timer1 = null;
                            }
                        }
                    } else {
                        // No services were known when message 1 arrived; the link is dropped and
                        // both timers are stopped.
                        MToastUtils.showToast(context, "连接失败，请重试！");
                        bluetoothUtils.disconnect();
                        mpDialog.dismiss();
                        if (!CheckUtil.IsEmpty(timer)) {
                            timer.cancel();
                            timer = null;
                        }
                        if (!CheckUtil.IsEmpty(timer1)) {
                            timer1.cancel();
                            timer1 = null;
                        }
                    }
                }
                /**
                 * 定时清空已扫描到的蓝牙设备列表
                 */
                if (msg.what == 2) {
                    // Clears the scanned list while scanning continues, so devices reappear as new
                    // 101010 messages arrive.
                    devices.clear();
                    mainListDialogAdapter.setDevices(devices);
                    mainListDialogAdapter.notifyDataSetChanged();
                }
                if (msg.what == 3) {
                    // Reply timeout: closes the spinner and sets communication to 1, so handlerUID
                    // ignores late notifications until the next request.
                    mpDialog.dismiss();
                    communication = 1;
                    MToastUtils.showToast(context, "通讯超时,请重试!");
                }
            }
        }
    };

    private void initData() {

    }

    /**
     * Replaces the shared services list that message 2 in myHandler polls for.
     */
    public static void setServices(List<BluetoothGattService> services) {
        MainListDialog.services = services;
    }

    public void setCharacteristics(List<BluetoothGattCharacteristic> cha) {
        this.characteristics = cha;
    }

    /**
     * 获取网关UID
     */
    public void getGateUID() {
        if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
            // Resets the reply state first, so handlerUID counts notifications and collects hex
            // for this request only; isSuccess starts at a failure value until a reply is read.
            findDataType = 1;
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder command = new StringBuilder();
            String head = "FFFF";
            String length = "000E";
            String deviceType = "0000";
            String UID = "0000";
            String ctr = "06";
            String func = "00";
            String code = "0000";
            String time = "0001";
            String crc = head + length + deviceType + UID + ctr + func + code + time;
            crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
            crc = crc.substring(2, 4) + "" + crc.substring(0, 2);//CRC值由高字节和地字节颠到
            command.append(head).append(length).append(deviceType).append(UID)
                    .append(ctr).append(func).append(code).append(time).append(crc)
                    .append("0000");
            byte[] value = DataUtil.hexStringToBytes(command.toString());
            List<byte[]> values = DataUtil.splitPacketFor20Byte(value);
            for (byte[] bs : values) {
                bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), bs, 6);
                //控制延时时间保证数据发送不丢包
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            // Restarts the one-shot 10 s reply timeout; handlerUID cancels it when the last
            // notification of the reply arrives, otherwise message 3 fires.
            if (!CheckUtil.IsEmpty(timerOut)) {
                timerOut.cancel();
                timerOut = null;
            }
            timerOut = new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }, 10000);
        } else {
            MToastUtils.showToast(context, "当前设备已断开连接！请检查设备状态！");
        }

    }

    /**
     * 获取零点距离范围
     */
    public void getWaterLevelRange() {
        if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
            findDataType = 2;
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder command = new StringBuilder();
            String head = "FFFF";
            String length = "000E";
            String deviceType = "0000";
            String UID = "0000";
            String ctr = "06";
            String func = "00";
            String code = "0307";
            String time = "0001";
            String crc = head + length + deviceType + UID + ctr + func + code + time;
            crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
            crc = crc.substring(2, 4) + "" + crc.substring(0, 2);//CRC值由高字节和地字节颠到
            command.append(head).append(length).append(deviceType).append(UID)
                    .append(ctr).append(func).append(code).append(time).append(crc)
                    .append("0000");
            byte[] value = DataUtil.hexStringToBytes(command.toString());
            List<byte[]> values = DataUtil.splitPacketFor20Byte(value);
            for (byte[] bs : values) {
                bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), bs, 6);
                //控制延时时间保证数据发送不丢包
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            if (!CheckUtil.IsEmpty(timerOut)) {
                timerOut.cancel();
                timerOut = null;
            }
            timerOut = new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }, 10000);
        } else {
            MToastUtils.showToast(context, "当前设备已断开连接！请检查设备状态！");
        }

    }

    /**
     * 获取安装高度
     */
    public void getInstallHeight() {
        if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
            findDataType = 3;
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder command = new StringBuilder();
            String head = "FFFF";
            String length = "000E";
            String deviceType = "0000";
            String UID = "0000";
            String ctr = "06";
            String func = "00";
            String code = "0104";
            String time = "0002";
            String crc = head + length + deviceType + UID + ctr + func + code + time;
            crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
            crc = crc.substring(2, 4) + "" + crc.substring(0, 2);//CRC值由高字节和地字节颠到
            command.append(head).append(length).append(deviceType).append(UID)
                    .append(ctr).append(func).append(code).append(time).append(crc)
                    .append("0000");
            byte[] value = DataUtil.hexStringToBytes(command.toString());
            List<byte[]> values = DataUtil.splitPacketFor20Byte(value);
            for (byte[] bs : values) {
                bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), bs, 6);
                //控制延时时间保证数据发送不丢包
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            if (!CheckUtil.IsEmpty(timerOut)) {
                timerOut.cancel();
                timerOut = null;
            }
            timerOut = new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }, 10000);
        } else {
            MToastUtils.showToast(context, "当前设备已断开连接！请检查设备状态！");
        }

    }

    /**
     * Only timer1 is stopped here; the connection and reply timers are left as they are.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!CheckUtil.IsEmpty(timer1)) {
            timer1.cancel();
            timer1 = null;
        }
    }

    //点击返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!CheckUtil.IsEmpty(timer)) {
                    timer.cancel();
                    timer = null;
                }
                if (!CheckUtil.IsEmpty(timer1)) {
                    timer1.cancel();
                    timer1 = null;
                }
                dismiss();
                break;
        }
        return false;
    }

    /**
     * 根据判断选择要查询的命令(UID，探头的量程，布放设备的距离)
     */
    private void send() {
        if (!"Collect_Ble".equalsIgnoreCase(dev_type)) {
            findDataType = 1;
        }
        switch (findDataType) {
            case 1:
                getGateUID();//获取网关UID
                break;

            case 2:
                getWaterLevelRange();//获取探头量程
                break;
            case 3:
                getInstallHeight();//获取布放设备的距离
                break;
            case 4:
                writeRange();
                break;
            case 5:
                writeInstallHeight();
                break;
        }
    }

    /**
     * 写入量程
     */
    private void writeRange() {
        if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
            findDataType = 4;
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder command = new StringBuilder();
            String head = "FFFF";
            String length = "0010";
            String deviceType = "0000";
            String UID = "0000";
            String ctr = "07";
            String func = "00";
            String code = "0307";
            String time = "0001";
            double i = writeRange;
            String finalNum = "";
            // Example: writeRange 1.5 gives Math.round(1500.0) = 1500, hex "5dc", padded to
            // "05dc". Zero or a negative value leaves finalNum empty, so num becomes "0000".
            if (i > 0) {
                Integer xProduct = (int) Math.round(i * 1000);
                finalNum = Integer.toHexString(xProduct);
            }
            String buffer = "";
            // Pads to four hex digits. A scaled value above 0xFFFF (a value above 65.535) gives a
            // negative k, so nothing is padded and num is longer than four digits.
            int k = 4 - String.valueOf(finalNum).length();
            for (int i1 = 0; i1 < k; i1++) {
                buffer += 0;
            }
            String num = buffer + finalNum;
            String crc = head + length + deviceType + UID + ctr + func + code + time + num;
            crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
            crc = crc.substring(2, 4) + "" + crc.substring(0, 2);//CRC值由高字节和地字节颠到
            command.append(head).append(length).append(deviceType).append(UID)
                    .append(ctr).append(func).append(code).append(time).append(num).append(crc)
                    .append("0000");
            byte[] value = DataUtil.hexStringToBytes(command.toString());
            List<byte[]> values = DataUtil.splitPacketFor20Byte(value);
            for (byte[] bs : values) {
                bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), bs, 6);
                //控制延时时间保证数据发送不丢包
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            if (!CheckUtil.IsEmpty(timerOut)) {
                timerOut.cancel();
                timerOut = null;
            }
            timerOut = new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }, 10000);
        } else {
            MToastUtils.showToast(context, "当前设备已断开连接！请检查设备状态！");
        }

    }

    /**
     * 写入布放距离
     */
    private void writeInstallHeight() {
        if (!CheckUtil.IsEmpty(serviceUUID) && !CheckUtil.IsEmpty(characterUUID)) {
            findDataType = 5;
            rounds = 0;
            communication = 0;
            isSuccess = 1;
            sb = new StringBuilder();
            StringBuilder command = new StringBuilder();
            String head = "FFFF";
            String length = "0010";
            String deviceType = "0000";
            String UID = "0000";
            String ctr = "07";
            String func = "00";
            String code = "0306";
            String time = "0001";

            //数值乘以1000后转为十六进制
            double i = writeInstallHeight;
            String finalNum = "";
            if (i > 0) {
                Integer xProduct = (int) Math.round(i * 1000);
                finalNum = Integer.toHexString(xProduct);
            }
            String buffer = "";
            int k = 4 - String.valueOf(finalNum).length();
            for (int i1 = 0; i1 < k; i1++) {
                buffer += 0;
            }
            String num = buffer + finalNum;


            String crc = head + length + deviceType + UID + ctr + func + code + time + num;
            crc = CRC16.getCRC(DataUtil.HexString2Bytes(crc));//计算CRC值
            crc = crc.substring(2, 4) + "" + crc.substring(0, 2);//CRC值由高字节和地字节颠到
            command.append(head).append(length).append(deviceType).append(UID)
                    .append(ctr).append(func).append(code).append(time).append(num).append(crc)
                    .append("0000");

            byte[] value = DataUtil.hexStringToBytes(command.toString());
            List<byte[]> values = DataUtil.splitPacketFor20Byte(value);
            for (byte[] bs : values) {
                bluetoothUtils.writeCharacteristic(UUID.fromString(serviceUUID), UUID.fromString(characterUUID), bs, 6);
                //控制延时时间保证数据发送不丢包
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }
            if (!CheckUtil.IsEmpty(timerOut)) {
                timerOut.cancel();
                timerOut = null;
            }
            timerOut = new Timer();
            timerOut.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 3;
                    mHandler.sendMessage(message);
                }
            }, 10000);
        } else {
            MToastUtils.showToast(context, "当前设备已断开连接！请检查设备状态！");
        }

    }

    /**
     * 返回数据
     */
    private void returnData() {
        if (!"Collect_Ble".equalsIgnoreCase(dev_type)) {
            findDataType = 1;
        }

        start = 28;

        switch (findDataType) {
            case 1:
                // 28 hex characters, 14 bytes, passed on as hex text.
                end = start + 28;
                UID = sb.substring(start, end);
                Log.d("info", "ble_info=  " + sb);
                uidListener.returnUid(UID);
                break;
            case 2:
                end = start + 4;
                UID = sb.substring(start, end);
                // Example: "05dc" is 1500, and 1500 / 1000 with two decimals and half-up rounding
                // gives "1.50".
                UID = BigDecimal.valueOf(Integer.parseInt(UID, 16))
                        .divide(BigDecimal.valueOf(1000l), 2, BigDecimal.ROUND_HALF_UP)
                        .toString();
                Log.d("info", "ble_info=  " + sb);
                uidListener.returnUid(UID);
                break;
            case 3:
                end = start + 8;
                UID = sb.substring(start, end);
                Log.d("info", "ble_info=  " + sb);
                uidListener.returnUid(UID);
                break;
            case 4:
            case 5:
                // Write replies return the two bytes at hex offsets 16 to 19, the positions of the
                // control and func fields in the request.
                UID = sb.substring(16, 20);
                Log.d("info", "ble_info=  " + sb);
                uidListener.returnUid(UID);
                break;
        }
    }

    /**
     * Receives one string per successful reply: hex text for types 1, 3, 4 and 5, and a decimal
     * number for type 2.
     */
    public interface Listener {
        void returnUid(String UID);
    }

}
