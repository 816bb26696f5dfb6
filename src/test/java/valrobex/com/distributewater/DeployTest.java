/*
 * Robolectric tests that drive the gate and gate-group deployment screens and the Bluetooth
 * control and configuration screens the way a user would, then check what the screens show, what
 * they send and what the server keeps. Each test reaches its screen through the helpers: openMain
 * with tapPoint or controlScreen starts an activity, and open() builds the activity the app
 * started last and records it in the inherited screens list. Server data is read back with post(),
 * which sends the same tn token as the app. The nested Controller answers every frame the app
 * writes over GATT, records it in frames and replies through notifications. Tests flip its garble,
 * refuse, stuck and faults fields between steps and count the state queries it received.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.GateControlBleActivity;
import valrobex.com.distributewater.activity.GateDeployActivity;
import valrobex.com.distributewater.activity.GateDeployBleActivity;
import valrobex.com.distributewater.activity.GateGroupDeployActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.QrcodeCaptrueActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.EasyPhotoGetBean;
import valrobex.com.distributewater.util.CRC16;
import valrobex.com.distributewater.util.DataUtil;
import valrobex.com.distributewater.view.MainListDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gates over Bluetooth (scan dialog, control and configuration of a gate controller) and deploying gates
 * and gate groups (binding controllers, measuring sections and a camera, saved on the server).
 * Seed points: gate 117 四号节制闸 (2 holes, measures water, not configured) in gate group 116 南干渠闸群 (not configured).
 */
public class DeployTest extends AppTest {

    /**
     * Controller UIDs for the two holes of gate 117, 28 characters each, which is the span
     * bindHole cuts out of the QR text. The deploy screen accepts these, while the 0701… UID in
     * the refusal test is turned away as not a gate.
     */
    private static final String GATE_1 = "0501000000000000000000001171";
    private static final String GATE_2 = "0501000000000000000000001172";
    /**
     * Camera serial the camera field accepts; the shorter "C2024" in the refusal test is rejected
     * with the QR error toast.
     */
    private static final String CAMERA = "C2024011700000000017";

    /**
     * The main screen most recently opened by a test or helper; bridge() reads the map WebView
     * from it, so tapPoint and bridge need it set first.
     */
    private MainActivity main;
    /* ------------------------------------------------------------------ jobs */

    @Test
    public void gateDeployBindsScannedControllersSectionsAndCamera() {
        // Gate 117 has two holes, so each hole is bound separately and the right arrow switches
        // from hole 1 to hole 2.
        GateDeployActivity deploy = openGate("117");
        TextView sn = deploy.findViewById(R.id.tv_gate_deploy_id);
        bindHole(deploy, "{\"uid\":\"" + GATE_1 + "\"}");
        // Hole 2 starts unbound, so after the switch the number field must be empty.
        deploy.findViewById(R.id.image_gate_deploy_right).performClick();
        assertEquals("", sn.getText().toString());
        bindHole(deploy, "{\"uid\":\"" + GATE_2 + "\"}");
        chooseSection(deploy, R.id.tv_befer_sensor_sn, "一号量水堰");
        chooseSection(deploy, R.id.tv_after_sensor_sn, "二号量水堰");
        deploy.findViewById(R.id.tv_cam_sn).performClick();
        scan(deploy, CAMERA);

        // Both holes are bound here, so the confirm question carries no warning about a missing
        // hole number.
        save(deploy, "您当前正在执行数据提交操作，是否确定提交数据？");
        waitFor(deploy::isFinishing);
        assertEquals("配置成功", ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent reloads the configuration from the server, which proves
        // the save persisted; the screen shows hole 1 first.
        GateDeployActivity again = open(GateDeployActivity.class, deploy.getIntent());
        TextView sn2 = again.findViewById(R.id.tv_gate_deploy_id);
        waitFor(() -> sn2.getText().length() > 0);
        assertEquals(GATE_1, sn2.getText().toString());
        assertEquals("一号量水堰", text(again, R.id.tv_befer_sensor_sn));
        assertEquals("二号量水堰", text(again, R.id.tv_after_sensor_sn));
        assertEquals(CAMERA, text(again, R.id.tv_cam_sn));
        // The arrow still moves to the second hole after the reload, whose saved UID is GATE_2.
        again.findViewById(R.id.image_gate_deploy_right).performClick();
        assertEquals(GATE_2, sn2.getText().toString());
    }

    @Test
    public void scanDialogListsControllersAndBindsTheChosenOneToTheHole() {
        GateDeployActivity deploy = openGate("117");
        // Two controllers at different addresses; only the one whose name starts with Hoist is
        // expected in the list.
        Controller gate = new Controller("00:11:22:33:44:01", "Hoist_Ble_01", GATE_1);
        Controller sensor = new Controller("00:11:22:33:44:02", "Collect_Ble_02", "0701000000000000000000000002");
        bleOn();
        // Tapping the number field offers scan or Bluetooth; tv_ble_select opens the device list
        // dialog, which starts the LE scan that advertise() feeds.
        deploy.findViewById(R.id.tv_gate_deploy_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ble_select).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MainListDialog);
        ListView list = dialog.findViewById(R.id.dialog_list_main);
        // Three advertisements reach the scan callbacks, yet the list ends with a single row: the
        // repeated one adds nothing and the Collect_Ble device is not listed.
        gate.advertise();
        sensor.advertise();
        gate.advertise();
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hoist_Ble_01", ((TextView) row.findViewById(R.id.tv_main_list_dialog_name)).getText().toString());

        // Picking the row makes the app connect, ask the controller for its UID (command
        // 0000/0001) and fill the hole; the dialog closes and the GATT link is closed afterwards.
        list.performItemClick(row, 0, 0);
        TextView sn = deploy.findViewById(R.id.tv_gate_deploy_id);
        waitFor(() -> sn.getText().length() > 0);
        assertEquals(GATE_1, sn.getText().toString());
        assertFalse(dialog.isShowing());
        assertTrue(gate.closed());
    }

    @Test
    public void controlScreenReadsTheControllerAndSetsItsOpening() {
        Controller gate = new Controller("00:11:22:33:44:01", "Hoist_Ble_01", GATE_1);
        GateControlBleActivity control = controlScreen(gate);
        // The water level upstream is waited for as the sign that the first state reply has been
        // shown.
        waitFor(() -> text(control, R.id.tv_gate_control_water_level_up).length() > 0);
        assertEquals("闸门控制器", text(control, R.id.tv_gate_control_type));
        assertEquals(GATE_1, text(control, R.id.tv_gate_control_id));
        // Position text 3856.12340N is degrees plus minutes: 38 + 56.1234 / 60 = 38.93539; the
        // longitude 10027.56780E gives 100 + 27.5678 / 60 = 100.45946333.
        assertEquals("N:38.93539", text(control, R.id.tv_gate_control_x));
        assertEquals("E:100.45946333", text(control, R.id.tv_gate_control_y));
        // Opening 250 per mille shows as 25.0 %, and state() reports 2000 * 250 / 1000 = 500 mm,
        // shown as 0.5 m.
        assertEquals("25.0%", text(control, R.id.tv_degree_gate_control_water));
        assertEquals("0.5m", text(control, R.id.tv_high_gate_control_water));
        // Levels 1320 mm and 860 mm upstream and downstream, and power 126 in tenths of a volt
        // gives 12.6 V; state bits 0x04 make the charging label appear.
        assertEquals("1.32m", text(control, R.id.tv_gate_control_water_level_up));
        assertEquals("0.86m", text(control, R.id.tv_gate_control_water_level_down));
        assertEquals("12.6V", text(control, R.id.tv_gate_control_battery_voltage));
        assertEquals("充电中", text(control, R.id.tv_gate_control_charge));

        drag(control.findViewById(R.id.progress_gate_control_water), 0.6f);
        assertEquals("1.2m", text(control, R.id.tv_high_gate_control_water)); // 0.5 m at 25 %, so 1.2 m at 60 %
        assertEquals("您是否确认将闸门开度开至60.0？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming sends the set-opening command 0202/0001 with 600 per mille, which the
        // controller stores in aperture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // the state query follows the controller's reply a second later, without holding the main thread
        Dialog busy = ShadowDialog.getLatestDialog();
        // step[0] holds the time of the previous poll and step[1] the longest gap seen between two
        // polls; a gap of half a second or more would mean the main thread was held while the app
        // waited to query the state.
        long[] step = {System.nanoTime(), 0};
        waitFor(() -> {
            step[1] = Math.max(step[1], System.nanoTime() - step[0]);
            step[0] = System.nanoTime();
            return !busy.isShowing();
        });
        assertTrue(step[1] / 1000000 + " ms", step[1] < 500_000_000L);
        waitFor(() -> "1.2m".equals(text(control, R.id.tv_high_gate_control_water)));
        // 60 % arrives as data 0258, that is 600 per mille.
        assertEquals(600, gate.aperture);
        assertEquals("60.0%", text(control, R.id.tv_degree_gate_control_water));

        // Two state queries have reached the controller by now: one when the screen opened and the
        // one that followed the command.
        waitFor(() -> stateQueries(gate) == 2);
        shadowOf(Looper.getMainLooper()).idle(); // the state reply that followed the command
        gate.stuck = true; // a refused command: the bar goes back to the gate's opening, which the refresh keeps showing
        drag(control.findViewById(R.id.progress_gate_control_water), 0.3f);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // With stuck set, the controller answers the opening command with status 1, which the app
        // reports in this failure toast.
        waitFor(() -> "操作失败,如多次操作失败请及时检查设备状态！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "60.0%".equals(text(control, R.id.tv_degree_gate_control_water)));
        // The refused command leaves the stored opening unchanged, so a later state reply still
        // reports 600 per mille.
        assertEquals(600, gate.aperture);

        control.findViewById(R.id.right).performClick();
        // The right button leads on to the configuration screen for the connected controller.
        assertEquals(GateDeployBleActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controllerTakesItsGateAndHoleNumbers() {
        Controller gate = new Controller("00:11:22:33:44:01", "Hoist_Ble_01", GATE_1);
        GateControlBleActivity control = controlScreen(gate);
        waitFor(() -> text(control, R.id.tv_gate_control_water_level_up).length() > 0);
        // The last entry in screens is the control screen's ActivityController, kept so the test
        // can pause and resume that screen.
        ActivityController<?> controlLife = screens.get(screens.size() - 1);
        control.findViewById(R.id.right).performClick();
        controlLife.pause(); // under the configuration screen the 2 s refresh asks nothing
        // Snapshot of the state queries so far, compared after the configuration is saved.
        long queries = stateQueries(gate);
        GateDeployBleActivity config = open(GateDeployBleActivity.class, null);
        waitFor(() -> text(config, R.id.tv_gate_deploy_ble_id).length() > 0);
        assertEquals(GATE_1, text(config, R.id.tv_gate_deploy_ble_id));
        assertEquals("闸门控制器", text(config, R.id.tv_gate_deploy_ble_type));

        ((EditText) config.findViewById(R.id.ed_gate_deploy_ble_gate)).setText("3");
        ((EditText) config.findViewById(R.id.ed_gate_deploy_ble_gate_hole)).setText("2");
        // Saving sends command 0308/0002 with the hole number in the first data byte and the gate
        // number in the second; answer() parses them in that order.
        config.findViewById(R.id.btn_gate_deploy_ble_save).performClick();
        waitFor(config::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, gate.gateNo);
        assertEquals(2, gate.holeNo);
        // Waiting 2.5 s covers more than one 2 s refresh period, so an unchanged count shows the
        // paused control screen sent no state query.
        long t = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > t);
        assertEquals(queries, stateQueries(gate));
        controlLife.resume(); // back: the state is read again and the refresh restarts
        // More than one new query is needed: the re-read on resume plus at least one refresh.
        waitFor(() -> stateQueries(gate) > queries + 1);
    }

    @Test
    public void gateGroupListsItsGatesAndOpensEachConfiguration() {
        main = openMain();
        // Group 116 is a gate group, so toGateControl starts the group deployment screen.
        tapPoint("116");
        GateGroupDeployActivity group = open(GateGroupDeployActivity.class, null);
        waitFor(() -> text(group, R.id.gate_group_deploy_bud_name).length() > 0);
        assertEquals("南干渠闸群", text(group, R.id.gate_group_deploy_bud_name));
        assertEquals("已采集1座闸门", text(group, R.id.gate_number));
        AbsListView grid = group.findViewById(R.id.gv_gate_group_deploy_grid);
        // The first grid cell is gate 117, the only gate the group holds.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("四号节制闸", ((TextView) cell.findViewById(R.id.im_gate_group_adapter_bud_name)).getText().toString());

        grid.performItemClick(cell, 0, 0);
        GateDeployActivity deploy = open(GateDeployActivity.class, null);
        // Opening a gate from the group passes the group's number as the gate_group_bh extra.
        assertEquals("116", deploy.getIntent().getStringExtra("gate_group_bh"));
        waitFor(() -> text(deploy, R.id.gate_deploy_bud_name).length() > 0);
        assertEquals("四号节制闸", text(deploy, R.id.gate_deploy_bud_name));
    }

    /* ------------------------------------------------------------------ rules and error paths */

    @Test
    public void framesCarryASwappedModbusCrcAndTravelIn20BytePackets() {
        // The CRC of the standard check string "123456789" is shown as four lowercase hex digits.
        assertEquals("4b37", CRC16.getCRC("123456789".getBytes(StandardCharsets.US_ASCII)));
        // Leading zeros are kept, so every result has four digits.
        assertEquals("0040", CRC16.getCRC(new byte[]{0x00, (byte) 0xBF}));
        // With no input bytes the register keeps its start value ffff.
        assertEquals("ffff", CRC16.getCRC(new byte[0]));
        assertEquals("4ef5", CRC16.getCRC(DataUtil.HexString2Bytes("FFFF000E00000000060000000001")));
        // hexStringToBytes turns each pair of hex digits into one byte, upper case accepted.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF, 0x00, 0x0E}, DataUtil.hexStringToBytes("FFFF000E"));
        assertEquals("ff0a", DataUtil.bytesToHexString(new byte[]{(byte) 0xFF, 0x0A}));
        // An empty byte array gives null rather than an empty string.
        assertNull(DataUtil.bytesToHexString(new byte[0]));
        // One hex byte gives eight binary digits, padded with leading zeros.
        assertEquals("00001010", DataUtil.hexString2binaryString("0A"));
        // The trailing 00 bytes do not appear in the decoded text.
        assertEquals("3856.1N", DataUtil.hexStringToString("333835362e314e0000"));
        // Degrees plus minutes: 38 + 30 / 60 = 38.5.
        assertEquals(38.5, DataUtil.convertToDecimal(38, 30), 1e-9);
        // 68 bytes, the length of a full state reply, split as 20 + 20 + 20 + 8.
        List<byte[]> packets = DataUtil.splitPacketFor20Byte(new byte[68]);
        assertEquals(4, packets.size());
        assertEquals(8, packets.get(3).length);
    }

    @Test
    public void scanDialogRetriesGarbledOrRefusedReplies() {
        GateDeployActivity deploy = openGate("117");
        Controller gate = new Controller("00:11:22:33:44:01", "Hoist_Ble_01", GATE_1);
        bleOn();
        // garble flips the high CRC byte of every reply, so the app's check fails on each answer.
        gate.garble = true;
        ShadowToast.reset();
        deploy.findViewById(R.id.tv_gate_deploy_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ble_select).performClick();
        Dialog scanDialog = ShadowDialog.getLatestDialog();
        pick(scanDialog, gate);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("校验失败,请重试!", ShadowToast.getTextOfLatestToast());
        // Four UID requests reach the controller before the checksum toast, so the app retries
        // before giving up.
        assertEquals(4, gate.frames.size());
        gate.garble = false;
        // refuse makes every good frame come back with status 1 and no data.
        gate.refuse = true;
        ShadowToast.reset();
        pick(scanDialog, gate);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("查询失败,请重试！", ShadowToast.getTextOfLatestToast());
        // The refused round adds another four requests, eight in total.
        assertEquals(8, gate.frames.size());
        // Neither failed round may fill the hole number.
        assertEquals("", text(deploy, R.id.tv_gate_deploy_id));
    }

    @Test
    public void controllerFaultsAreWarnedAndMissingPositionComesFromThePhone() {
        Controller gate = new Controller("00:11:22:33:44:01", "Hoist_Ble_01", GATE_1);
        // Empty strings make state() send eleven and twelve zero bytes in place of the position
        // text.
        gate.lat = "";
        gate.lon = "";
        // The network provider is switched on so the screen can fall back on the phone's location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        GateControlBleActivity control = controlScreen(gate);
        waitFor(() -> text(control, R.id.tv_gate_control_water_level_up).length() > 0);
        // With no position from the controller the coordinate fields stay empty until the phone
        // reports a fix.
        assertEquals("", text(control, R.id.tv_gate_control_x));
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(38.9352);
        phone.setLongitude(100.4588);
        // The fix is stamped with the current wall and elapsed time.
        phone.setTime(System.currentTimeMillis());
        phone.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) control.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        waitFor(() -> text(control, R.id.tv_gate_control_x).length() > 0);
        assertEquals("N:38.9352", text(control, R.id.tv_gate_control_x));
        assertEquals("E:100.4588", text(control, R.id.tv_gate_control_y));

        gate.faults = 0x01; // WWAN: the warning stays until confirmed, then the reply it warned of is shown
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "警告".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        Dialog warning = ShadowAlertDialog.getLatestAlertDialog();
        gate.faults = 0;
        // refuse is set for 2.5 s, longer than one 2 s refresh period, while the warning is still
        // open.
        gate.refuse = true; // a refresh now would leave a refusal in place of that reply
        long t = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > t);
        gate.refuse = false;
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After confirming, the screen shows the reply the warning belonged to, still 25.0 %, not
        // a refusal.
        assertEquals("25.0%", text(control, R.id.tv_degree_gate_control_water));
        assertFalse(control.isFinishing());

        // Bits 0x01 and 0x10 together; the message lists both faults, and confirming this one
        // closes the screen.
        gate.faults = 0x11; // WWAN and gate switch
        // Waits for a warning dialog other than the first one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != warning);
        assertEquals("WWAN 通讯故障，闸门开关故障", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(control::isFinishing);
    }

    @Test
    public void gateDeployRefusesWrongScansAndSectionsAndIncompleteSave() {
        GateDeployActivity deploy = openGate("117");
        deploy.findViewById(R.id.tv_gate_deploy_id).performClick();
        // tv_scan_select starts the QR capture screen whose result scan() delivers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_select).performClick();
        scan(deploy, "{\"uid\":\"0701000000000000000000000005\"}");
        assertEquals("该设备不是闸门, 请重新扫描", ShadowToast.getTextOfLatestToast());
        deploy.findViewById(R.id.tv_cam_sn).performClick();
        // A camera code this short is rejected and the camera field stays empty.
        scan(deploy, "C2024");
        assertEquals("二维码错误, 请重新扫描", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(deploy, R.id.tv_cam_sn));
        chooseSection(deploy, R.id.tv_befer_sensor_sn, "一号量水堰");
        // Choosing the same section for both sides is refused and the second field is cleared.
        chooseSection(deploy, R.id.tv_after_sensor_sn, "一号量水堰");
        assertEquals("当前量水断面不能同时选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(deploy, R.id.tv_after_sensor_sn));

        bindHole(deploy, "{\"uid\":\"" + GATE_1 + "\"}");
        // Only hole 1 is bound, so the confirm question carries the missing-hole warning, and
        // after confirming the save stops at hole 2.
        save(deploy, "您当前正在执行数据提交操作，检测到您尚有闸门序号未录入，是否确定提交数据？");
        waitFor(() -> "2号闸孔未配置设备编号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(deploy.isFinishing());

        deploy.findViewById(R.id.image_gate_deploy_right).performClick();
        bindHole(deploy, "{\"uid\":\"" + GATE_2 + "\"}");
        // A section without a water-level device can be chosen but the save is refused.
        chooseSection(deploy, R.id.tv_after_sensor_sn, "渠首测站"); // no water-level device there yet
        save(deploy, "您当前正在执行数据提交操作，是否确定提交数据？");
        waitFor(() -> "渠首测站未安装水位设备，无法关联".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(deploy.isFinishing());

        StubServer.reset(); // the server no longer knows the login
        save(deploy, "您当前正在执行数据提交操作，是否确定提交数据？");
        // The save request runs into the lost login and the app starts the login screen.
        waitForLogin();
    }

    @Test
    public void expiredLoginOnLoadingSendsBackToLogin() {
        main = openMain();
        // Both points are read before the login is dropped, because point() needs the server to
        // accept the token.
        String group = point("116");
        String gate = point("117");
        StubServer.reset(); // the server no longer knows the login
        bridge("toGateControl", group);
        open(GateGroupDeployActivity.class, null);
        // Loading the group screen with the lost login sends the app to the login screen with the
        // expiry toast.
        waitForLogin();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The gate screen has the same behaviour when it loads.
        bridge("toGateControl", gate);
        open(GateDeployActivity.class, null);
        waitForLogin();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /* ------------------------------------------------------------------ the user's steps */

    /** Opens the configuration of a not yet configured gate from the map page. */
    private GateDeployActivity openGate(String bud_bh) {
        // Each call opens a new main screen and replaces main.
        main = openMain();
        tapPoint(bud_bh);
        GateDeployActivity deploy = open(GateDeployActivity.class, null);
        // The gate's name appears once the screen has loaded the gate from the server.
        waitFor(() -> text(deploy, R.id.gate_deploy_bud_name).length() > 0);
        return deploy;
    }

    /** Binds the shown hole by scanning the controller's QR code. */
    private static void bindHole(GateDeployActivity deploy, String qr) {
        deploy.findViewById(R.id.tv_gate_deploy_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_select).performClick();
        scan(deploy, qr);
        // The QR prefix {"uid":" is eight characters, so characters 8 to 36 are exactly a
        // 28-character UID; a UID of another length would fail this check.
        assertEquals(qr.substring(8, 36), text(deploy, R.id.tv_gate_deploy_id));
    }

    /** The scan the screen started comes back as zxing's IntentIntegrator delivers it. */
    private static void scan(Activity screen, String contents) {
        // Takes the next activity the screen started for a result, which must be the QR capture
        // screen.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QrcodeCaptrueActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The result carries the scanned text and format in zxing's extras.
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE"));
    }

    private static void chooseSection(GateDeployActivity deploy, int field, String name) {
        // The field's parent row must be visible, otherwise the section choice is not offered.
        assertEquals(View.VISIBLE, ((View) deploy.findViewById(field).getParent()).getVisibility());
        deploy.findViewById(field).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_choice_budrel);
        // Distances come as integer strings; each must be at least the one before it, and a value
        // that is not an integer fails parseLong.
        long nearer = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // metres from the gate, nearest first
            long distance = Long.parseLong(((EasyPhotoGetBean.BudrelVO) list.getAdapter().getItem(i)).getDistance());
            assertTrue(distance >= nearer);
            nearer = distance;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((EasyPhotoGetBean.BudrelVO) list.getAdapter().getItem(i)).getBud_name())) {
                // Clicks the first row whose name matches, so among duplicate names the nearer one
                // is picked.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no section " + name);
    }

    private static void save(GateDeployActivity deploy, String question) {
        // Clearing toasts first lets callers wait for the toast this save produces rather than an
        // earlier one.
        ShadowToast.reset();
        deploy.findViewById(R.id.right).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Checks only that the dialog text contains the question, so extra text around it is
        // allowed.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_dialog_custom_content)).getText().toString().contains(question));
        // Confirming the dialog submits the configuration.
        confirm.findViewById(R.id.tv_dialog_custom_submit).performClick();
    }

    /** The phone's Bluetooth is on, with location granted and switched on (what a BLE scan needs). */
    private static void bleOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, the LE feature, GPS and the adapter are all set, since a BLE scan
        // needs each of them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static void pick(Dialog scanDialog, Controller device) {
        // Advertises once and clicks the first row, which assumes this device is the only one
        // listed.
        ListView list = scanDialog.findViewById(R.id.dialog_list_main);
        device.advertise();
        waitFor(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** The control screen: MainActivity's "更多" → 蓝牙闸控 opens the scan dialog, then the controller is picked. */
    private GateControlBleActivity controlScreen(Controller device) {
        bleOn();
        main = openMain();
        main.findViewById(R.id.tv_main_more).performClick();
        // Item 8 of the more menu opens the Bluetooth scan dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick(dialog, device);
        // Picking the device leads to the control screen once the connection is made; the wait
        // ends when any activity has been started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return open(GateControlBleActivity.class, null);
    }

    /**
     * Counts written frames whose mode and command, at hex offset 20 after the ten header bytes,
     * are 0100/000F, the state query.
     */
    private static long stateQueries(Controller gate) {
        return gate.frames.stream().filter(f -> f.startsWith("0100000f", 20)).count();
    }

    /** Drags the vertical seek bar from the bottom to a fraction of its height. */
    private static void drag(View bar, float fraction) {
        // Example: height 1000 with no padding and fraction 0.6 gives y = 1000 * 0.4 = 400, the
        // point 60 % up from the bottom.
        float x = bar.getWidth() / 2f;
        float top = bar.getPaddingTop();
        float y = top + (bar.getHeight() - top - bar.getPaddingBottom()) * (1 - fraction);
        long t = SystemClock.uptimeMillis();
        // The touch starts on the bottom row, moves to the target and lifts there, 100 ms apart.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() - 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitForLogin() {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // Takes the login intent off the queue so a later open() does not pick it up in place of
        // the expected screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Creates and shows the screen the app started last (or with the given intent); closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) {
            // With no intent given, the next started activity is taken and must be of the expected
            // type, so every started screen has to be consumed in order.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        // setup() runs the screen through create, start, resume and becomes visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so the screen can be closed after the test or driven later through its
        // lifecycle.
        screens.add(screen);
        return screen.get();
    }

    /* ------------------------------------------------------------------ the map page */

    /** Taps a point on the map page and its control button: the page hands the point to toGateControl. */
    private void tapPoint(String bud_bh) {
        // toGateControl chooses the screen from the point it receives: a gate group opens the
        // group deployment screen, a gate the gate deployment screen.
        bridge("toGateControl", point(bud_bh));
    }

    /** What water_map.html's openControl() passes for a point of its findWaterChannel rows (its own request). */
    private static String point(String bud_bh) {
        // Reads the project's channel points with the app's token and picks the row whose bud_bh
        // matches.
        for (JsonElement e : post("manage/infoAcqu/findWaterChannel", "{\"pj_bh\":\"" + BaseActivity.pj_bh + "\"}")
                .getAsJsonArray("response")) {
            JsonObject p = e.getAsJsonObject();
            if (bud_bh.equals(p.get("bud_bh").getAsString())) {
                JsonObject node = new JsonObject();
                // Only the keys the row has are copied into the node, so absent keys are left out
                // and not sent as null.
                for (String k : new String[]{"dev_bh_f", "dev_bh", "bud_bh", "bud_type", "dev_type", "sonType", "bud_name"}) {
                    if (p.has(k)) {
                        node.add(k, p.get(k));
                    }
                }
                JsonArray nodes = new JsonArray();
                nodes.add(node);
                JsonObject arg = new JsonObject();
                arg.add("bud_bh", p.get("bud_bh"));
                arg.add("bud_type", p.get("bud_type"));
                arg.add("dev_bh", p.get("dev_bh"));
                // Result: {"bud_bh":…,"bud_type":…,"dev_bh":…,"nodeList":[{…}]}, with a single
                // node for the point.
                arg.add("nodeList", nodes);
                return arg.toString();
            }
        }
        // Fails if the server lists no point with that number.
        throw new AssertionError("no point " + bud_bh);
    }

    /** Calls a method of the map WebView's "android" object as the page script does. */
    private void bridge(String method, String json) {
        // The WebView is the first child of the map layout of the current main screen.
        WebView map = (WebView) ((ViewGroup) main.findViewById(R.id.layout_webMap)).getChildAt(0);
        Object android = shadowOf(map).getJavascriptInterface("android");
        try {
            // Looks up a public method taking one String on the object the page registered as
            // "android".
            Method m = android.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(android, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject post(String path, String json) {
        try {
            // Sends a JSON body by POST to the service path and parses the JSON reply, passing the
            // app's token in the tn header.
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "https://www.water-service.example:8087/waterService/rest/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("tn", BaseActivity.tn);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes the whole body one token; an empty body or a failing status
            // ends in an exception that becomes an AssertionError.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /* ------------------------------------------------------------------ the gate controller */

    /**
     * A gate controller as the phone meets it over BLE: it advertises its name, offers service fff0 with notify
     * characteristic fff1 (notifications once its CCCD is switched on) and write characteristic fff2, and answers each
     * frame written to fff2. Frames: FFFF, length (bytes before the CRC), 0000, 0000, function byte, status byte
     * (0 ok, 1 refused, 2 bad frame), mode, command, data, then the Modbus CRC16 low byte first (requests add 0000).
     * Commands: 0000/0001 UID; 0100/000F state; 0202/0001 set opening (2 bytes, per mille); 0308/0002 hole and gate
     * numbers (1 byte each). Replies go back in notifications of at most 20 bytes.
     */
    private static final class Controller {
        /**
         * Service fff0 with notify characteristic fff1 and write characteristic fff2; 2902 is the
         * Bluetooth client characteristic configuration descriptor.
         */
        static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
        static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
        static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
        static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        final BluetoothDevice device;
        final String uid;
        /**
         * Hex of every frame the app wrote, in arrival order; the tests count entries and state
         * queries from it.
         */
        final List<String> frames = new ArrayList<>();
        /**
         * Position in degrees and minutes with hemisphere letter; state() sends them as 11 and 12
         * ASCII bytes.
         */
        String lat = "3856.12340N";
        String lon = "10027.56780E";
        /**
         * Opening in per mille; 250 is 25 %.
         */
        int aperture = 250;
        /**
         * Fault bits sent in the first four bytes of each state reply; 0 means no warning.
         */
        int faults;
        /**
         * Stay -1 until a 0308/0002 command arrives.
         */
        int gateNo = -1;
        int holeNo = -1;
        /**
         * garble corrupts the reply CRC, refuse answers every good frame with status 1, and stuck
         * refuses only the set-opening command.
         */
        boolean garble;
        boolean refuse;
        boolean stuck;
        /**
         * Connection, the app's own callback and the notify characteristic, all set in
         * connecting() when the app connects.
         */
        private BluetoothGatt gatt;
        private BluetoothGattCallback app;
        private BluetoothGattCharacteristic notify;

        Controller(String address, String name, String uid) {
            this.uid = uid;
            // The interceptor runs connecting() when the app asks to connect to this device.
            device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName(name);
            shadowOf(device).setGattConnectionInterceptor(this::connecting);
        }

        void advertise() {
            // Delivers one advertisement with RSSI -60 and an empty scan record to every
            // registered LE scan callback; with no scan running nothing happens.
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
                scan.onLeScan(device, -60, new byte[0]);
            }
        }

        boolean closed() {
            // False if the app never connected.
            return gatt != null && shadowOf(gatt).isClosed();
        }

        private void connecting(BluetoothGatt g) {
            gatt = g;
            // Builds the one service the app discovers, with a CCCD on the notify characteristic
            // that the app must write before replies are delivered.
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(g).addDiscoverableService(service);
            // The app's callback is kept so replies go to it, while writes come to this wrapper.
            app = shadowOf(g).getGattCallback();
            // Only connection changes and service discovery are forwarded; each write is answered
            // at once, and other callbacks reach the app not at all.
            shadowOf(g).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    app.onConnectionStateChange(gatt, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    app.onServicesDiscovered(gatt, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                    answer(c.getValue());
                }
            });
            // the link comes up a moment after the phone asked for it
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(device.getAddress()));
        }

        private void answer(byte[] frame) {
            // A request ends with the CRC, low byte first, and two more bytes, so the CRC is
            // checked over the first n - 4 bytes and read from bytes n - 4 and n - 3.
            String in = hex(frame);
            frames.add(in);
            int n = frame.length;
            int crc = crc16(Arrays.copyOf(frame, n - 4));
            boolean good = in.startsWith("ffff") && (frame[n - 4] & 0xFF) == (crc & 0xFF) && (frame[n - 3] & 0xFF) == crc >> 8;
            // Mode and command are the four bytes after the ten header bytes; data runs up to the
            // CRC. Example: a set-opening request of 20 bytes has data 0258, that is 600.
            String command = in.substring(20, 28);
            String data = in.substring(28, 2 * (n - 4));
            // A bad start or CRC gives status 2; a good frame gives 1 when refuse is set, else 0,
            // and only status 0 runs the command.
            int status = good ? refuse ? 1 : 0 : 2;
            String reply = "";
            if (status == 0) {
                switch (command) {
                    case "00000001":
                        reply = uid;
                        break;
                    case "0100000f":
                        reply = state();
                        break;
                    case "02020001":
                        if (stuck) {
                            status = 1;
                            break;
                        }
                        aperture = Integer.parseInt(data, 16);
                        break;
                    case "03080002":
                        holeNo = Integer.parseInt(data.substring(0, 2), 16);
                        gateNo = Integer.parseInt(data.substring(2, 4), 16);
                        break;
                    default:
                        // An unknown command gets status 2 and no data.
                        status = 2;
                }
            }
            // The length field is the byte count before the CRC: 14 header and command bytes plus
            // the reply data. A UID reply gives 14 + 14 = 28 bytes, a state reply 14 + 52 = 66.
            String body = "ffff" + String.format("%04x", 14 + reply.length() / 2) + "00000000" + in.substring(16, 18)
                    + String.format("%02x", status) + command + reply;
            // Two bytes are left at the end for the CRC, low byte first; garble XORs the high byte
            // with 0x5A.
            byte[] out = Arrays.copyOf(bytes(body), body.length() / 2 + 2);
            int c = crc16(bytes(body));
            out[out.length - 2] = (byte) (c & 0xFF);
            out[out.length - 1] = (byte) ((c >> 8) ^ (garble ? 0x5A : 0));
            // Without notifications switched on in the CCCD the reply is dropped, though the frame
            // is still recorded.
            if (!Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notify.getDescriptor(CCCD).getValue())) {
                return;
            }
            // Sent in pieces of at most 20 bytes: a 30-byte UID reply as 20 + 10, a 68-byte state
            // reply as 20 + 20 + 20 + 8.
            for (int i = 0; i < out.length; i += 20) {
                byte[] packet = Arrays.copyOfRange(out, i, Math.min(out.length, i + 20));
                notify.setValue(packet);
                app.onCharacteristicChanged(gatt, notify, packet);
            }
        }

        /** Faults, state bits (charging), NMEA position text, opening ‰, opening height mm, flows, levels mm, power. */
        private String state() {
            // Four bytes of faults and one of state bits, the 23 position bytes, opening, height
            // 2000 * aperture / 1000 mm, two more fields, then seven two-byte values: 52 bytes in
            // all.
            int fullHeight = 2000;
            return String.format("%08x%02x", faults, 0x04) + ascii(lat, 11) + ascii(lon, 12)
                    + String.format("%04x%04x%04x%08x", aperture, fullHeight * aperture / 1000, 36, 52000)
                    + String.format("%04x%04x%04x%04x%04x%04x%04x", 1320, 860, 126, 185, 15, 8, 12);
        }

        private static String ascii(String s, int size) {
            // Pads with zero bytes or cuts to size, so an empty string gives size zero bytes.
            return hex(Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), size));
        }

        private static String hex(byte[] b) {
            StringBuilder s = new StringBuilder();
            for (byte x : b) {
                // Two lowercase hex digits per byte.
                s.append(String.format("%02x", x & 0xFF));
            }
            return s.toString();
        }

        private static byte[] bytes(String hex) {
            // Each pair of hex digits becomes one byte; an odd last digit is ignored.
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return b;
        }

        /** CRC-16/MODBUS, as the controller's firmware computes it. */
        private static int crc16(byte[] b) {
            // Starts at 0xFFFF and shifts right with 0xA001 for each bit, with no final XOR; the
            // result stays within 0..0xFFFF, and empty input returns 0xFFFF.
            int c = 0xFFFF;
            for (byte x : b) {
                c ^= x & 0xFF;
                for (int i = 0; i < 8; i++) {
                    c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
                }
            }
            return c;
        }
    }
}
