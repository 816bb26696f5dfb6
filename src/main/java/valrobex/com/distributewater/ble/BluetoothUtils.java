/*
 * Wraps one BluetoothAdapter and at most one BluetoothGatt connection for talking to gate devices
 * over BLE, and turns every callback into a Handler message for the active page. A page scans,
 * then connects; once the connected state arrives it discovers services, enables notifications and
 * writes packets with a tag. Each GATT callback is checked against mBluetoothGatt, so only the
 * current connection reaches the pages. The tag of the last write is stored in writeTag and
 * decides which Handler receives each later notification.
 */
package valrobex.com.distributewater.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import valrobex.com.distributewater.activity.GateControlBleActivity;
import valrobex.com.distributewater.activity.GateDeployBleActivity;
import valrobex.com.distributewater.view.MainListDialog;

/**
 * 闸门蓝牙（BLE）通讯：扫描、连接、发现服务、打开通知、写数据。
 * 所有结果都以 Message 发给各页面的静态 Handler：
 * <ul>
 * <li>扫描到设备：MainListDialog.myHandler，what 101010，Bundle "new_device" = BluetoothDevice。</li>
 * <li>连接状态（what 0 断开 / 2 已连接，即 BluetoothProfile 的状态值）：按 {@link #tags} 发给当前页面，
 * 1 MainListDialog.myHandler，2 GateControlBleActivity.myHandlers，3 GateDeployBleActivity.myHandlers。
 * 主动调用 disconnect() 不会再报告断开。</li>
 * <li>发现服务：先调用 MainListDialog.setServices(服务列表)，再给 MainListDialog.myHandler 发 what 101011。</li>
 * <li>设备通知的数据：what 102011，Bundle "value" = byte[]，发给最近一次 writeCharacteristic 的 tag 对应的 Handler：
 * 1 GateControlBleActivity.handlerUID，2 GateControlBleActivity.handlerState，3 GateControlBleActivity.handlerControl，
 * 4 GateDeployBleActivity.handlerUID，5 GateDeployBleActivity.handlerDeploy，6 MainListDialog.handlerUID。</li>
 * </ul>
 */
public class BluetoothUtils {
    private static final String TAG = "BluetoothUtils";
    /** 打开通知时写入的客户端特征配置描述符 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Message what codes for scan results, discovered services and notified values; receivers
     * switch on these numbers, so changing one here breaks them.
     */
    private static final int WHAT_NEW_DEVICE = 101010;
    private static final int WHAT_SERVICES = 101011;
    private static final int WHAT_VALUE = 102011;

    /**
     * 当前使用蓝牙的页面：1 设备列表弹窗（MainListDialog），2 闸门控制（GateControlBleActivity），
     * 3 闸门配置（GateDeployBleActivity）。决定连接状态发给谁。
     */
    public static int tags;

    private Context context;
    /**
     * Stays null when the system has no Bluetooth service; the scan methods then return without
     * doing anything.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The only live connection: connect replaces it, closeGatt sets it to null, and every callback
     * compares against it by identity.
     */
    private BluetoothGatt mBluetoothGatt;
    /** 最近一次写数据的 tag，设备的应答发给对应的 Handler */
    private volatile int writeTag;

    /**
     * Only looks up the adapter; no scan or connection starts until the methods below are called.
     */
    public BluetoothUtils(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * 开始扫描 BLE 设备，每个扫描结果都发给 MainListDialog.myHandler（同一设备会重复上报，由接收方去重）。
     *
     * @param serviceUuids 只扫描广播了这些服务的设备，null 表示扫描全部
     */
    public void startScan(UUID[] serviceUuids) {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Results arrive on mLeScanCallback until stopScan is called with that same callback
        // instance.
        mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback);
    }

    public void stopScan() {
        if (mBluetoothAdapter == null) {
            return;
        }
        // Stopping needs the identical callback object, which is why it is a final field rather
        // than a new instance per call.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * 连接设备。已有的连接先关闭（不报告断开），结果通过连接状态消息返回。
     */
    public void connect(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Closing first keeps at most one BluetoothGatt open, so callbacks from the previous
        // device fail the identity check.
        closeGatt();
        // autoConnect false asks for a direct connection attempt; the result comes later through
        // onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
    }

    /**
     * 主动断开并释放连接，之后不再发送这个连接的任何消息。
     */
    public void disconnect() {
        closeGatt();
    }

    private void closeGatt() {
        BluetoothGatt gatt = mBluetoothGatt;
        // 先清空引用，断开引起的回调因为不是当前连接而被忽略
        mBluetoothGatt = null;
        if (gatt != null) {
            // disconnect ends the link and close releases the client; a closed object is not
            // reused, and a later connect makes a new one through connectGatt.
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * 发现当前连接上的服务，结果见 onServicesDiscovered。
     */
    public void discoverServices() {
        // Does nothing when not connected; call it after the connected message, since service
        // discovery needs an established link.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.discoverServices();
        }
    }

    /**
     * @return 指定服务下的全部特征；未连接或没有这个服务时返回空列表
     */
    public List<BluetoothGattCharacteristic> discoverCharacteristic(UUID serviceUuid) {
        // A fresh list each call, so callers may change it without affecting the GATT service.
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        if (mBluetoothGatt == null) {
            return list;
        }
        BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
        if (service != null) {
            list.addAll(service.getCharacteristics());
        }
        return list;
    }

    /**
     * 打开或关闭特征的通知：本地注册，并把客户端特征配置描述符写到设备上。
     */
    public void setNotify(UUID serviceUuid, UUID characterUuid, boolean enable) {
        // Null when not connected, when the service is missing or when the characteristic is
        // missing; all three cases make this a silent no-op.
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characterUuid);
        if (characteristic == null) {
            return;
        }
        // Local registration only lets Android pass notifications on; the descriptor write below
        // is what asks the device to send them.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Asynchronous, and its boolean result is not checked, so a failure is not reported to
            // the caller.
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 向设备写一包数据（调用方已按 20 字节分包）。
     *
     * @param tag 设备应答要交给哪个 Handler，见类说明
     */
    public void writeCharacteristic(UUID serviceUuid, UUID characterUuid, byte[] data, int tag) {
        // Stored before the lookup, so even a failed write sends later notifications to this tag's
        // Handler; for example tag 3 sends replies to GateControlBleActivity.handlerControl.
        writeTag = tag;
        BluetoothGattCharacteristic characteristic = getCharacteristic(serviceUuid, characterUuid);
        if (characteristic == null) {
            Log.w(TAG, "写数据失败，未找到特征 " + characterUuid);
            return;
        }
        // Stores the packet on the characteristic object; callers keep it to at most 20 bytes, as
        // DataUtil.splitPacketFor20Byte produces.
        characteristic.setValue(data);
        // A false result means the write was not queued; it is only logged and the caller gets no
        // signal.
        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            Log.w(TAG, "写数据失败 " + characterUuid);
        }
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID serviceUuid, UUID characterUuid) {
        if (mBluetoothGatt == null) {
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(serviceUuid);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(characterUuid);
    }

    /**
     * A null handler, from an unknown tag or a page whose static Handler is unset, drops the
     * message silently.
     */
    private static void send(Handler handler, int what, Bundle data) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        if (data != null) {
            message.setData(data);
        }
        handler.sendMessage(message);
    }

    /** 连接状态发给当前页面 */
    private static Handler stateHandler() {
        // Read at callback time, so the page that is current at that moment receives the state,
        // not necessarily the one that called connect.
        switch (tags) {
            case 1:
                return MainListDialog.myHandler;
            case 2:
                return GateControlBleActivity.myHandlers;
            case 3:
                return GateDeployBleActivity.myHandlers;
            default:
                return null;
        }
    }

    /** 设备应答发给发出请求的页面 */
    private static Handler valueHandler(int tag) {
        // writeTag starts at 0, so a notification before any write maps to null and is dropped.
        switch (tag) {
            case 1:
                return GateControlBleActivity.handlerUID;
            case 2:
                return GateControlBleActivity.handlerState;
            case 3:
                return GateControlBleActivity.handlerControl;
            case 4:
                return GateDeployBleActivity.handlerUID;
            case 5:
                return GateDeployBleActivity.handlerDeploy;
            case 6:
                return MainListDialog.handlerUID;
            default:
                return null;
        }
    }

    /**
     * Forwards only the device; rssi and scanRecord are ignored, so these messages carry no signal
     * strength.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("new_device", device);
            send(MainListDialog.myHandler, WHAT_NEW_DEVICE, bundle);
        }
    };

    /**
     * Runs on a Bluetooth binder thread, so every result leaves through a Handler for the UI side.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 已经关闭的旧连接不再上报
            if (gatt != mBluetoothGatt) {
                return;
            }
            // Intermediate connecting and disconnecting states are dropped, so pages see only the
            // two final states.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                send(stateHandler(), BluetoothProfile.STATE_CONNECTED, null);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                send(stateHandler(), BluetoothProfile.STATE_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so the waiting page gets neither the service list
            // nor what 101011.
            if (gatt != mBluetoothGatt || status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            // 直接交给弹窗：弹窗在主线程里轮询服务列表，等不到 Handler 消息
            MainListDialog.setServices(gatt.getServices());
            // Sent after setServices, so the list is already stored when the receiver handles this
            // message.
            send(MainListDialog.myHandler, WHAT_SERVICES, null);
        }

        // This three-argument form is called on Android 13 and later, the two-argument form below
        // on earlier versions; both feed onValue.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onValue(gatt, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onValue(gatt, characteristic.getValue());
        }

        private void onValue(BluetoothGatt gatt, byte[] value) {
            if (gatt != mBluetoothGatt || value == null) {
                return;
            }
            Bundle bundle = new Bundle();
            // 复制一份，特征值对象会被下一次通知覆盖
            bundle.putByteArray("value", value.clone());
            // writeTag is read when the notification arrives, so with two writes in flight every
            // reply goes to the later write's Handler.
            send(valueHandler(writeTag), WHAT_VALUE, bundle);
        }
    };
}
