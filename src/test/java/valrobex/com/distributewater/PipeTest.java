/*
 * Drives the app's pipe-network screens end to end under Robolectric against the stub server,
 * using taps and dialog clicks. Each test opens MainActivity and reaches a device in one of two
 * ways: through the list mode's nested device rows, or by calling the map page's JavaScript
 * bridge. It then follows the activity that starts and its fragments. The helpers read the latest
 * shadow dialog or toast, so ShadowAlertDialog and ShadowToast are reset before any step whose
 * result must be the newest one. The dialog helpers need a fixed order: tap, then read the latest
 * dialog, then click inside it.
 */
package valrobex.com.distributewater;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.PipingFlowSensorDetailActivity;
import valrobex.com.distributewater.activity.PipingMeasuringPointConfigActivity;
import valrobex.com.distributewater.activity.PipingMeasuringPointConfigSensorActivity;
import valrobex.com.distributewater.activity.PipingValveConfigActivity;
import valrobex.com.distributewater.activity.PipingValveDetailActivity;
import valrobex.com.distributewater.activity.QrcodeCaptrueActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.fragment.PipingFlowRecordDataFragment;
import valrobex.com.distributewater.fragment.PipingValveFaultRecordDataFragment;
import valrobex.com.distributewater.fragment.PipingValveRecordDataFragment;
import valrobex.com.distributewater.view.CustomDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The pipe network — valves, flow sensors and the devices of a pipe measuring point. */
public class PipeTest extends AppTest {

    /** The map page's row for 二号量水点 (type 15, no device yet), as water_map.html hands it to android.toGateControl. */
    private static final String NEW_POINT = "{\"bud_bh\":\"115\",\"bud_type\":\"15\",\"dev_bh\":\"0\",\"nodeList\":[{\"dev_bh\":\"0\","
            + "\"bud_bh\":\"115\",\"bud_type\":\"15\",\"bud_name\":\"二号量水点\"}]}";

    @Test
    public void valveIsClosedFromItsScreenAndItsRecordShowsIt() {
        MainActivity main = openMain();
        listMode(main);
        tapDevice(main, "一号阀门");
        PipingValveDetailActivity valve = started(PipingValveDetailActivity.class);
        // Waits for both the name and the fully open state (全开), so the command below acts on a
        // screen whose real-time data has arrived.
        waitFor(() -> "全开".equals(text(valve, R.id.TV_valve_KD)) && "一号阀门".equals(text(valve, R.id.tv_piping_valve_detail_name)));

        command(valve, "关闭阀门");
        // The toast only confirms that the command was sent; the state text turns fully closed
        // (全关) once feedback arrives, so both are awaited in that order.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("指令已下发，等待反馈状态中"));
        waitFor(() -> "全关".equals(text(valve, R.id.TV_valve_KD)));

        tapDevice(main, "一号阀门");
        // Tapping the valve again gives a fresh detail screen, whose record page must hold the
        // close just made.
        PipingValveDetailActivity again = started(PipingValveDetailActivity.class);
        ListView records = page(again, PipingValveRecordDataFragment.class).findViewById(R.id.list_view_Data);
        waitFor(() -> records.getAdapter() != null);
        // Exactly one record is expected: this test's close, dated today, with the date prefix
        // compared in yyyy-MM-dd form.
        assertEquals(1, records.getAdapter().getCount());
        assertEquals("全关", cell(records, 0, R.id.list_tv_value2));
        assertTrue(cell(records, 0, R.id.list_tv_value1).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime())));
    }

    @Test
    public void refusedValveCommandShowsTheServersRefusalAndCommandsAreSpaced() {
        MainActivity main = openMain();
        listMode(main);
        tapDevice(main, "二号阀门");
        PipingValveDetailActivity valve = started(PipingValveDetailActivity.class);
        waitFor(() -> "全关".equals(text(valve, R.id.TV_valve_KD)) && "二号阀门".equals(text(valve, R.id.tv_piping_valve_detail_name)));
        // 二号阀门 starts fully closed, and its online-state view must be visible before the command
        // is tried.
        assertEquals(View.VISIBLE, valve.findViewById(R.id.tv_piping_valve_online_state).getVisibility());

        // After the reset, the non-null wait below means that a toast from this command has
        // arrived, not an earlier one.
        ShadowToast.reset();
        command(valve, "打开阀门");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server's refusal is shown as is: the valve is not online and cannot be controlled.
        assertEquals("阀门不在线，无法控制", ShadowToast.getTextOfLatestToast());

        // A second tap right after the refused command must not open the menu: a toast asks the
        // user to wait, and after the reset no alert dialog exists.
        ShadowAlertDialog.reset();
        valve.findViewById(R.id.im_valve_control).performClick();
        assertEquals("操作阀门过于频繁,请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void switchedOffRelationIsTurnedBackOnFromTheValveScreen() throws Exception {
        MainActivity main = openMain();
        listMode(main);
        // meanwhile the user switches the measuring point off (as the relation screen does)
        post("manage/equRelaManage/findUserEqus/modfiyEquRela", "{\"dev_bh\":\"D0009\",\"rela_state\":\"0\"}");
        tapDevice(main, "一号阀门");
        PipingValveDetailActivity valve = started(PipingValveDetailActivity.class);
        // The valve screen reports the relation switched off above as that of 一号量水点, in a
        // CustomDialog asking whether to reopen it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("设备“一号量水点”的关联已关闭，是否重新开启？", text(ask, R.id.tv_dialog_custom_content));
        // the user reads the question while the screen's first real-time request (refused too) comes back:
        // both requests write shared fields, so an answer of the first landing after the second would hide it
        long read = System.currentTimeMillis() + 500;
        // Half a second of waiting lets the first refused answer land before the confirmation
        // sends its own request.
        waitFor(() -> System.currentTimeMillis() > read);
        ask.findViewById(R.id.tv_dialog_custom_submit).performClick();
        // Once the relation is reopened, the screen must show the valve's real data, including the
        // fully open state.
        waitFor(() -> "一号阀门".equals(text(valve, R.id.tv_piping_valve_detail_name)) && "全开".equals(text(valve, R.id.TV_valve_KD)));
    }

    @Test
    public void flowSensorShowsLiveFlowAndTheRecordsOfTheChosenDays() {
        MainActivity main = openMain();
        listMode(main);
        tapDevice(main, "一号流量计");
        PipingFlowSensorDetailActivity flow = started(PipingFlowSensorDetailActivity.class);
        // The live-flow text is awaited as non-empty because the name can appear before the
        // real-time values.
        waitFor(() -> "一号流量计".equals(text(flow, R.id.tv_piping_flow_sensor_detail_name)) && !text(flow, R.id.TV_SSLL).isEmpty());
        assertEquals("0.042 m³/s", text(flow, R.id.TV_SSLL));
        assertEquals("3.56 万m³", text(flow, R.id.TV_LJLL));
        assertEquals("2024-06-01 08:00:00", text(flow, R.id.TV_CJSJ));

        View page = page(flow, PipingFlowRecordDataFragment.class);
        // Picking only a start makes the end ten days later (the 31st of a 31-day month gives the
        // 10th of the next), and the list then holds two records.
        pickDate(page.findViewById(R.id.TV_QSRQ), 2024, 5, 31);
        assertEquals("2024-06-10", text(page, R.id.TV_JZRQ));
        ListView records = page.findViewById(R.id.list_view_Data);
        waitFor(() -> records.getAdapter() != null);
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("2024-06-01 08:00:00", cell(records, 0, R.id.list_tv_time1));
        assertEquals("0.042 m³/s", cell(records, 0, R.id.list_tv_value1));
        assertEquals("3.56 万m³", cell(records, 0, R.id.list_tv_value2));

        // a start after the end moves the end to it
        pickDate(page.findViewById(R.id.TV_JZRQ), 2024, 5, 31);
        // The end was first set to the current start, so this start lies one day after it.
        pickDate(page.findViewById(R.id.TV_QSRQ), 2024, 6, 1);
        assertEquals("2024-06-01", text(page, R.id.TV_JZRQ));
        // The list reloads asynchronously, so the single-row state is awaited rather than
        // asserted.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1
                && "2024-06-01 08:00:00".equals(cell(records, 0, R.id.list_tv_time1)));
    }

    @Test
    public void recordPagesKeepTheirDaysUpToTodayAndTenDaysApart() {
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DATE, -1);
        // The fault is stamped at midnight of yesterday, the day on which the page's opening range
        // begins.
        JsonObject fault = new JsonObject(); // the valve reported a fault at the start of yesterday
        fault.addProperty("dev_bh", "D0010");
        fault.addProperty("collect_time", new SimpleDateFormat("yyyy-MM-dd").format(dayBefore.getTime()) + " 00:00:00");
        fault.addProperty("fault_code", "E02 电压过低");
        // ReflectionHelpers calls the static insert method by name with these parameter types,
        // adding the fault to the stub server's faultRecords.
        ReflectionHelpers.callStaticMethod(StubServer.class, "insert",
                ClassParameter.from(String.class, "faultRecords"), ClassParameter.from(JsonObject.class, fault));
        MainActivity main = openMain();
        listMode(main);
        tapDevice(main, "一号阀门");
        PipingValveDetailActivity valve = started(PipingValveDetailActivity.class);
        View page = page(valve, PipingValveFaultRecordDataFragment.class);
        ListView faults = page.findViewById(R.id.list_view_FaultData);
        waitFor(() -> faults.getAdapter() != null); // the page opens on yesterday (from this time of day) to now
        assertEquals("E02 电压过低", cell(faults, 0, R.id.list_tv_value2));
        // The opening dates are kept to prove that the refused picks below leave both fields
        // unchanged.
        String yesterday = text(page, R.id.TV_QSRQ);
        String today = text(page, R.id.TV_JZRQ);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);

        // pickDate takes a 1-based month, hence the +1 on Calendar's 0-based month.
        pickDate(page.findViewById(R.id.TV_QSRQ), tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
        assertEquals("当前选择的起始日期大于今天!", ShadowToast.getTextOfLatestToast());
        assertEquals(yesterday, text(page, R.id.TV_QSRQ));
        pickDate(page.findViewById(R.id.TV_JZRQ), tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DATE));
        assertEquals("当前选择的截止日期大于今天!", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(page, R.id.TV_JZRQ));

        // With the end still today, a much earlier start breaks the ten-day limit, so the end
        // moves to ten days after the start (the 25th of a 31-day month gives the 4th of the
        // next).
        pickDate(page.findViewById(R.id.TV_QSRQ), 2024, 5, 25);
        assertEquals("当前选择的日期间隔超过10天,将自动改变截止日期!", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-06-04", text(page, R.id.TV_JZRQ));
        // The new range holds a different fault, E03; it is awaited because the list reloads
        // asynchronously.
        waitFor(() -> faults.getAdapter() != null && "E03 阀门堵转".equals(cell(faults, 0, R.id.list_tv_value2)));

        // An end more than ten days after the start moves the start instead, to ten days before
        // the end (the 20th gives the 10th).
        pickDate(page.findViewById(R.id.TV_JZRQ), 2024, 6, 20);
        assertEquals("当前选择的日期间隔超过10天,将自动改变起始日期!", ShadowToast.getTextOfLatestToast());
        assertEquals("2024-06-10", text(page, R.id.TV_QSRQ));
        // No fault falls in that range, and the page then leaves its list without an adapter.
        waitFor(() -> faults.getAdapter() == null);
    }

    @Test
    public void sensorConfiguredOnANewMeasuringPointIsListedThere() throws Exception {
        MainActivity main = openMain();
        // NEW_POINT has type 15 and device 0, and it opens the configuration screen of the
        // measuring point.
        toGateControl(main, NEW_POINT);
        PipingMeasuringPointConfigActivity point = started(PipingMeasuringPointConfigActivity.class);
        GridView grid = point.findViewById(R.id.gv_piping_measuring_point_config_grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("二号量水点", text(point, R.id.tv_piping_measuring_point_config_name));
        // A new point's grid holds a single tile, which addSensor treats as the add tile.
        assertEquals(1, grid.getAdapter().getCount());

        PipingMeasuringPointConfigSensorActivity sensor = addSensor(grid);
        choose(sensor, R.id.tv_adapter_piping_point_type, R.id.tv_piping_point_type_flow);
        choose(sensor, R.id.tv_adapter_piping_point_brand, R.id.tv_piping_point_brand_own);
        ((EditText) sensor.findViewById(R.id.et_adapter_piping_point_name)).setText("二号流量计");
        // The QR content is JSON, and its uid field becomes the SN that is shown.
        scan(sensor, "{\"uid\":\"0701000000000000000000000115\"}");
        assertEquals("0701000000000000000000000115", text(sensor, R.id.tv_adapter_piping_point_uid));
        save(sensor);
        // The screen finishing on its own marks a successful save.
        waitFor(sensor::isFinishing);

        // The finished screen's result is delivered to point explicitly, with the result code and
        // intent that the sensor screen set.
        shadowOf(point).receiveResult(sensor.getIntent(), shadowOf(sensor).getResultCode(), shadowOf(sensor).getResultIntent());
        // The new sensor comes before the add tile, so it is tile 0 of two.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals("二号流量计", text(tile, R.id.tx_piping_measuring_point_config_name));
        // The tile shows the type and brand chosen above (流量计, 自主研发) and the configured state.
        assertEquals("流量计", text(tile, R.id.tx_piping_measuring_point_config_type));
        assertEquals("自主研发", text(tile, R.id.tx_piping_measuring_point_config_brand));
        assertEquals("已配置", text(tile, R.id.tx_piping_measuring_point_config_state));
    }

    @Test
    public void sensorScreenChecksItsFieldsTheScannedCodeAndTakenSerials() throws Exception {
        MainActivity main = openMain();
        toGateControl(main, NEW_POINT);
        PipingMeasuringPointConfigActivity point = started(PipingMeasuringPointConfigActivity.class);
        GridView grid = point.findViewById(R.id.gv_piping_measuring_point_config_grid);
        waitFor(() -> grid.getAdapter() != null);
        PipingMeasuringPointConfigSensorActivity sensor = addSensor(grid);

        sensor.findViewById(R.id.right).performClick();
        // firstSave records the time of this empty save for the two-second wait further down.
        long firstSave = System.currentTimeMillis();
        assertEquals("请将数据录入完整", ShadowToast.getTextOfLatestToast());

        choose(sensor, R.id.tv_adapter_piping_point_type, R.id.tv_piping_point_type_flow);
        choose(sensor, R.id.tv_adapter_piping_point_brand, R.id.tv_piping_point_brand_own);
        ((EditText) sensor.findViewById(R.id.et_adapter_piping_point_name)).setText("二号流量计");
        scan(sensor, "{\"uid\":\"0501000000000000000000000001\"}");
        // A code rejected as not a sensor leaves the SN field empty.
        assertEquals("该设备不是传感器, 请重新扫描", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(sensor, R.id.tv_adapter_piping_point_uid));

        // This uid passes the scan check but is already the serial of 一号流量计 on the server, so the
        // refusal comes only on save.
        scan(sensor, "{\"uid\":\"07C30011\"}");
        waitFor(() -> System.currentTimeMillis() - firstSave > 2000); // the save button ignores a tap within 2 s of the last
        ShadowToast.reset();
        // The reset lets the wait below catch the server's answer rather than an older toast.
        save(sensor);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("设备编号07C30011已被一号流量计使用", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the screen open.
        assertFalse(sensor.isFinishing());
    }

    @Test
    public void pipeNetworkWithoutDeviceOpensValveConfiguration() throws Exception {
        MainActivity main = openMain();
        // Type 14 with device 0 leads to the valve configuration screen, with the building number
        // passed on as the bud_bh extra.
        toGateControl(main, "{\"bud_bh\":\"114\",\"bud_type\":\"14\",\"dev_bh\":\"0\",\"nodeList\":[{\"dev_bh\":\"0\","
                + "\"bud_bh\":\"114\",\"bud_type\":\"14\",\"bud_name\":\"东片配水管网\"}]}");
        PipingValveConfigActivity config = started(PipingValveConfigActivity.class);
        assertEquals("114", config.getIntent().getStringExtra("bud_bh"));
        assertEquals("阀门配置", text(config, R.id.title_name));
    }

    @Test
    public void expiredLoginOnPipeScreensSendsTheUserBackToLogin() throws Exception {
        MainActivity main = openMain();
        listMode(main);
        // StubServer.reset() runs after MainActivity is open, so only the valve screen's requests
        // meet the reset server.
        StubServer.reset();
        tapDevice(main, "一号阀门");
        started(PipingValveDetailActivity.class);
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued; the check is that the next started
            // activity is LoginActivity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });

        // A fresh MainActivity and another reset check the measuring-point configuration screen
        // the same way.
        main = openMain();
        StubServer.reset();
        toGateControl(main, NEW_POINT);
        started(PipingMeasuringPointConfigActivity.class);
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The toast is checked once, after the second screen, and says that the login has expired.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static void listMode(MainActivity main) {
        // The list toggle exists only once MainActivity's layout is ready. After the tap, the
        // equipment list must both exist and have an adapter before tapDevice reads it.
        waitFor(() -> main.findViewById(R.id.tv_main_list) != null);
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getAdapter() != null);
    }

    /** Taps the row of a device of the list mode's measuring point (its nested device list). */
    private static void tapDevice(MainActivity main, String name) {
        // Each outer row nests a list of devices, and rows are built fresh through getView, so the
        // clicks reach the listeners the adapter sets on them.
        ListView list = main.findViewById(R.id.listview_equipment_list);
        // Pairs of row container and name text, one pair for each device kind a nested row can
        // show: valve and flow sensor.
        int[][] kinds = {{R.id.ll_equipment_list_item_piping_valve, R.id.tv_name_equipment_list_piping_valve},
                {R.id.ll_equipment_list_item_piping_flow_sensor, R.id.tv_name_equipment_list_piping_flow_sensor}};
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListView sons = list.getAdapter().getView(i, null, list).findViewById(R.id.lv_piping_point_list_view);
            // Rows without a nested list, or whose nested list has no adapter, are skipped.
            for (int j = 0; sons != null && sons.getAdapter() != null && j < sons.getAdapter().getCount(); j++) {
                View son = sons.getAdapter().getView(j, null, sons);
                for (int[] kind : kinds) {
                    // One nested row layout holds both kinds, so only the visible container
                    // counts, and the first match ends the search.
                    if (son.findViewById(kind[0]).getVisibility() == View.VISIBLE && name.equals(text(son, kind[1]))) {
                        son.findViewById(kind[0]).performClick();
                        return;
                    }
                }
            }
        }
        // Reaching this line means no visible valve or flow-sensor row bears the name.
        fail("no list row " + name);
    }

    /** Taps the valve control, picks the item of its context menu and confirms. */
    private static void command(PipingValveDetailActivity valve, String item) {
        // The reset makes getLatestAlertDialog return the menu that this tap opens.
        ShadowAlertDialog.reset();
        valve.findViewById(R.id.im_valve_control).performClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their string value, and each item that matches is clicked.
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // The confirmation is a support-library AlertDialog, unlike the platform menu, and it
        // appears only after the item click is handled, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Waits until a fragment of the given type exists and has a view, then returns the view of
        // the first such fragment.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The field's click must show a DatePickerDialog at once, or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is 1-based here, while the picker's month is 0-based, so 6 selects June.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted, so callers can read the
        // fields right afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toGateControl(MainActivity main, String json) throws Exception {
        waitFor(() -> main.findViewById(R.id.layout_webMap) != null);
        // The map WebView is the first child of the map layout.
        WebView map = (WebView) ((ViewGroup) main.findViewById(R.id.layout_webMap)).getChildAt(0);
        // The object registered as the page's "android" interface is the bridge that the map's
        // JavaScript calls.
        Object bridge = shadowOf(map).getJavascriptInterface("android");
        Method method = bridge.getClass().getMethod("toGateControl", String.class);
        // setAccessible keeps Java access checks on the bridge's class from refusing the
        // reflective call.
        method.setAccessible(true);
        method.invoke(bridge, json);
    }

    private static PipingMeasuringPointConfigSensorActivity addSensor(GridView grid) {
        // The add tile is the grid's last tile, so a grid of one tile has it at position 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        return started(PipingMeasuringPointConfigSensorActivity.class);
    }

    /** Taps a field that opens a choice dialog and picks one of its entries. */
    private static void choose(Activity screen, int field, int entry) {
        screen.findViewById(field).performClick();
        // The entry id is looked up in the dialog that the field's tap has just shown.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** Taps the SN field, which opens the scanner, and hands its result back as zxing's IntentIntegrator does. */
    private static void scan(PipingMeasuringPointConfigSensorActivity sensor, String content) {
        sensor.findViewById(R.id.tv_adapter_piping_point_uid).performClick();
        // getNextStartedActivity also removes the scanner intent from the queue, so later checks
        // see only what starts afterwards.
        Intent scanner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QrcodeCaptrueActivity.class.getName(), scanner.getComponent().getClassName());
        // Delivering RESULT_OK with this content is what fills in or rejects the SN field.
        shadowOf(sensor).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
    }

    private static void save(Activity sensor) {
        // The save button opens a CustomDialog, and its submit button sends the save request.
        sensor.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_submit).performClick();
    }

    private static void post(String route, String json) throws Exception {
        // The request goes straight to the stub server's REST route, carrying the logged-in token
        // in the tn header, outside the app's screens.
        new OkHttpClient().newCall(new Request.Builder().url("https://127.0.0.1:8087/waterService/rest/" + route)
                .addHeader("tn", BaseActivity.tn).post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute();
    }

    private static String cell(ListView list, int row, int id) {
        // Builds the row's view anew through the adapter and reads the TextView with the given id
        // inside it.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    private static String text(Activity activity, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
