/*
 * Robolectric tests that drive the app's well, pump, alarm, supply-record, measuring-section and
 * sensor screens as a user would. Each test starts from the main screen's list or map, passes
 * through the app's dialogs to a detail or config activity, and checks the text and visibility of
 * its views. Helpers at the top find and tap list rows, answer the custom dialogs, pull the
 * refresh lists, read bar-chart labels, call the map page's JavaScript bridge, fake a GPS fix,
 * play the camera app and stand in for a Bluetooth level sensor. Several tests end by building a
 * fresh activity from the old one's intent, so the checked values have to come back from what was
 * saved, not from the first screen's views.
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
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.PumpingStationDetailActivity;
import valrobex.com.distributewater.activity.QrcodeCaptrueActivity;
import valrobex.com.distributewater.activity.WaterLevelDataManualCollectActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionConfigActivity;
import valrobex.com.distributewater.activity.WaterMeasSectionRecordActivity;
import valrobex.com.distributewater.activity.WaterSourceWellActivity;
import valrobex.com.distributewater.activity.WaterSourceWellAlarmRecordActivity;
import valrobex.com.distributewater.activity.WaterSourceWellConfigActivity;
import valrobex.com.distributewater.activity.WaterSourceWellConfigPumpActivity;
import valrobex.com.distributewater.activity.WaterSourceWellPumpContrActivity;
import valrobex.com.distributewater.activity.WaterSourceWellSupplyRecordActivity;
import valrobex.com.distributewater.util.CRC16;
import valrobex.com.distributewater.util.DataUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest, whose openMain, logIn, started and waitFor the tests lean on; every test begins
 * with openMain, directly or through openMainAt or openSection, and walks from there to the screen
 * under test.
 */
public class WellTest extends AppTest {

    /** Opens list mode and taps the row section rowId whose name view nameId reads name. */
    private static void tapRow(MainActivity main, String name, int rowId, int nameId) {
        // List mode is switched on first, and the list and its adapter are looked up only after
        // the wait, since right after the click they may not exist or be filled yet.
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        // Rows are built fresh through getView with no recycled view, so every row in the adapter
        // is checked, not just those laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The section rowId is found in every row built here, so its visibility tells which
            // kind of row this is; matching on the name alone could pick a row where that section
            // is hidden.
            if (row.findViewById(rowId).getVisibility() == View.VISIBLE
                    && name.contentEquals(((TextView) row.findViewById(nameId)).getText())) {
                row.findViewById(rowId).performClick();
                return;
            }
        }
        // Reached only when no visible section carries the name, so a renamed or missing device
        // fails here with its name rather than with a null view later.
        fail("no row " + name);
    }

    /**
     * Opens 一号机井 from the list and returns its detail screen only once the groundwater-level text
     * is filled, which the tests take as the sign that the well's data has arrived.
     */
    private static WaterSourceWellActivity openWell() {
        tapRow(openMain(), "一号机井", R.id.ll_equipment_list_item_motor_pumped_well, R.id.tv_name_equipment_list_motor_pumped_well);
        WaterSourceWellActivity well = started(WaterSourceWellActivity.class);
        waitFor(() -> text(well, R.id.tv_shuiyuan_jijing_dixiashuiwei).length() > 0);
        return well;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What the app's question dialog asks, once it shows. */
    private static String question() {
        // The wait needs the latest dialog to be showing and to hold the content view, since the
        // latest dialog may be an earlier, closed one or one with another layout.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_content)).getText().toString();
    }

    /** Taps 确定 on the dialog shown last, once it can be tapped. */
    private static void confirm() {
        // The submit view is looked up at once, so the dialog must already be the latest one when
        // this is called; only its enabled state is waited for.
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_submit);
        waitFor(ok::isEnabled);
        ok.performClick();
    }

    /** Scrolls a PullToRefreshLayout's list to its top (dy > 0) or end (dy < 0), then pulls it on by dy dp. */
    private static void pull(View layout, int dy) {
        // The layout's first child must be an AbsListView; any other child makes this cast throw.
        AbsListView list = (AbsListView) ((ViewGroup) layout).getChildAt(0);
        // canScrollVertically(-1) asks whether the list can still move toward its top and 1 toward
        // its end; at most 50 half-height scrolls are made, with the main looper idled after each
        // so the list settles.
        for (int i = 0; i < 50 && list.canScrollVertically(dy > 0 ? -1 : 1); i++) {
            list.scrollListBy(dy > 0 ? -list.getHeight() / 2 : list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // dy is in dp and is turned into pixels by the screen density: at density 2, dy = 100
        // moves the finger from mid-height 200 px down, and dy = -100 moves it 200 px up.
        float from = layout.getHeight() / 2f, to = from + dy * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share x = 10 and are 50 ms apart in event time; move and up sit at the
        // same point, so the finger lifts at the full pulled distance.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The labels under the chart's bars, and their values. */
    private static String bars(WaterSourceWellActivity well) {
        // Only the first data set is read, and each entry's x goes through the x axis formatter,
        // so each label is what the chart shows under that bar, for example 3月=0.0.
        BarChart chart = well.findViewById(R.id.bar_chart2);
        StringBuilder s = new StringBuilder();
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            s.append(chart.getXAxis().getFormattedLabel(e.getX())).append('=').append(e.getY()).append(' ');
        }
        // trim drops the space left after the last entry.
        return s.toString().trim();
    }

    @Test
    public void wellShowsItsReadingsAndAMonthlyBarPerMonth() {
        WaterSourceWellActivity well = openWell();
        assertEquals("一号机井", text(well, R.id.tv_shuiyuan_jijing_bud_name));
        assertEquals("2190.0 m³", text(well, R.id.tv_shuiyuan_jijing_leijiqushuiliang));
        assertEquals("120000 m³", text(well, R.id.tv_shuiyuan_jijing_nianxuke));
        assertEquals("35.60 m", text(well, R.id.tv_shuiyuan_jijing_dixiashuiwei));
        // The end date is checked against the running clock's year, so this expectation moves with
        // the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-12-31", text(well, R.id.tv_shuiyuan_jijing_jiezhishijian));
        assertTrue(text(well, R.id.tv_shuiyuan_jijing_baifenbi).endsWith(" %"));
        assertEquals(View.VISIBLE, well.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_zhuangtai_zaixian).getVisibility());
        // Twelve bars, one per month from 1月 to 12月, all zero before any pump run in this test.
        assertEquals("1月=0.0 2月=0.0 3月=0.0 4月=0.0 5月=0.0 6月=0.0 7月=0.0 8月=0.0 9月=0.0 10月=0.0 11月=0.0 12月=0.0", bars(well));
    }

    @Test
    public void pumpIsSwitchedOnAndOffAndItsRunShowsUnderThisMonth() {
        WaterSourceWellActivity well = openWell();
        // Tapping this view opens the pump control screen.
        well.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_yelun).performClick();
        WaterSourceWellPumpContrActivity pump = started(WaterSourceWellPumpContrActivity.class);
        View on = pump.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi);
        View off = pump.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_guanbi);
        // The test waits for the on switch to be visible before clicking, so the click meets a
        // loaded screen.
        waitFor(() -> on.getVisibility() == View.VISIBLE);
        assertEquals("380.0 V", text(pump, R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_dianya));
        on.performClick();
        confirm();
        // Checked right after confirm with no wait, so the in-progress text must be set at once on
        // confirming, before the switch flips.
        assertEquals("正在开启中...", text(pump, R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_tishiyu));
        // The off switch showing is the sign that the start has completed.
        waitFor(() -> off.getVisibility() == View.VISIBLE);
        off.performClick();
        confirm();
        waitFor(() -> on.getVisibility() == View.VISIBLE);
        // Pulling down at the list's top refreshes it; four records are expected, and index 0 is
        // the newest, the close just made.
        pull(pump.findViewById(R.id.shuiyuan_jijing_shuibeng_kongzhi_pull_data_list), 100);
        ListView records = pump.findViewById(R.id.lv_shuiyuan_jijing_shuibeng_kongzhi_list_view);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 4);
        View last = records.getAdapter().getView(0, null, records);
        assertEquals("关闭", text(last, R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_zhuagntai));
        assertEquals("张建国", text(last, R.id.tv_shuiyuan_jijing_shuibeng_kongzhi_yonghu));
        assertEquals(View.VISIBLE, last.findViewById(R.id.rl_shuiyuan_jijing_shuibeng_kongzhi_yuancheng).getVisibility());

        // A second screen built from the same intent loads the well again, so the year total and
        // bars below reflect the run just made, not the first screen's views.
        WaterSourceWellActivity again = Robolectric.buildActivity(WaterSourceWellActivity.class, well.getIntent()).setup().get();
        // Waits until the year intake is set and no longer 0.0 m³, since an empty or zero text
        // means the reload has not landed.
        waitFor(() -> !text(again, R.id.tv_shuiyuan_jijing_nianqushuiliang).equals("0.0 m³")
                && text(again, R.id.tv_shuiyuan_jijing_nianqushuiliang).length() > 0);
        BarChart chart = again.findViewById(R.id.bar_chart2);
        StringBuilder withWater = new StringBuilder();
        // Collects only the labels of bars with water, so exactly one month may have any.
        for (BarEntry e : chart.getData().getDataSets().get(0).getEntries()) {
            withWater.append(e.getY() > 0 ? chart.getXAxis().getFormattedLabel(e.getX()) : "");
        }
        // Calendar.MONTH counts from 0, so in June it gives 5 and the expected label is 6月.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", withWater.toString());
    }

    @Test
    public void alarmsAreMarkedHandledOneAndAllThenDeleted() {
        WaterSourceWellActivity well = openWell();
        well.findViewById(R.id.tv_shuiyuan_jijing_jingbaoshuju).performClick();
        WaterSourceWellAlarmRecordActivity alarms = started(WaterSourceWellAlarmRecordActivity.class);
        ListView list = alarms.findViewById(R.id.lv_shuiyuan_jijing_jingbao_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        alarms.findViewById(R.id.tv_SBZX).performClick(); // a kind with no alarms empties the list
        waitFor(() -> list.getAdapter().getCount() == 0 && "暂无数据".equals(text(alarms, R.id.view_empty)));
        // Clicking the same kind again clears the filter and brings back all three alarms.
        alarms.findViewById(R.id.tv_SBZX).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("水位 未处理 动水位低于警戒值", text(first, R.id.tv_list_view_type) + " "
                + text(first, R.id.tv_list_view_status) + " " + text(first, R.id.tv_list_view_content));
        // Tapping the first alarm's status asks to mark it handled; after confirming only that row
        // changes and row 1 stays 未处理.
        first.findViewById(R.id.ll_list_view_status).performClick();
        confirm();
        waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.tv_list_view_status).equals("已处理"));
        assertEquals("未处理", text(list.getAdapter().getView(1, null, list), R.id.tv_list_view_status));
        // The right button, once confirmed, marks the rest handled; pressed again with all
        // handled, it removes them.
        alarms.findViewById(R.id.right).performClick();
        confirm();
        waitFor(() -> text(list.getAdapter().getView(1, null, list), R.id.tv_list_view_status).equals("已处理"));
        alarms.findViewById(R.id.right).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("暂无数据", text(alarms, R.id.view_empty));

        // A fresh screen from the same intent still shows 暂无数据, so the removal was saved and not
        // only dropped from the adapter.
        Activity again = Robolectric.buildActivity(WaterSourceWellAlarmRecordActivity.class, alarms.getIntent()).setup().get();
        waitFor(() -> "暂无数据".equals(text(again, R.id.view_empty)));
    }

    @Test
    public void supplyRecordsListYearsNewestFirstWithTheirMonths() {
        WaterSourceWellActivity well = openWell();
        well.findViewById(R.id.tv_shuiyuan_jijing_gongshuijilu).performClick();
        Activity supply = started(WaterSourceWellSupplyRecordActivity.class);
        ListView years = supply.findViewById(R.id.lv_shuiyuan_jijing_pull_data_list);
        waitFor(() -> years.getAdapter() != null);
        // The count is read without waiting once the adapter exists, so both years must be in the
        // first filled adapter.
        assertEquals(2, years.getAdapter().getCount());
        // Index 0 is 2024, the newer year, and index 1 is 2023.
        View y2024 = years.getAdapter().getView(0, null, years);
        assertEquals("2024 840.0 m³", text(y2024, R.id.tv_list_view_item_year1) + " " + text(y2024, R.id.tv_year_water_intake));
        // Each year row holds its own month list; index 1 of 2024's months is June.
        ListView months = y2024.findViewById(R.id.lv_shuiyuan_jijing_list_view);
        View june = months.getAdapter().getView(1, null, months);
        assertEquals("2024-06 6.0 h 360.0 m³", text(june, R.id.tv_list_view_item_year1) + " "
                + text(june, R.id.tv_water_supply_time) + " " + text(june, R.id.tv_water_intake));
        assertEquals("2023", text(years.getAdapter().getView(1, null, years), R.id.tv_list_view_item_year1));
        // Reset so the toast checked below can only come from this pull.
        ShadowToast.reset();
        // Pulling up at the list's end asks for another page; the count staying at two shows none
        // was added.
        pull(supply.findViewById(R.id.shuiyuan_jijing_pull_data_list), -100);
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, years.getAdapter().getCount());
    }

    /** Calls the map page's bridge as the page does when a point is tapped. */
    private static void tapOnMap(MainActivity main, String bud_bh, String bud_name, String bud_type, String sonType, String dev_bh) {
        // The map WebView is the first child of layout_webMap; its JavaScript interface registered
        // as android is the object the page calls.
        waitFor(() -> main.findViewById(R.id.layout_webMap) != null);
        WebView map = (WebView) ((ViewGroup) main.findViewById(R.id.layout_webMap)).getChildAt(0);
        Object android = shadowOf(map).getJavascriptInterface("android");
        try {
            // getMethod finds only public methods, and setAccessible lets invoke go through even
            // when the interface class itself is not public.
            Method toGateControl = android.getClass().getMethod("toGateControl", String.class);
            toGateControl.setAccessible(true);
            // The arguments are pasted into the JSON as they are, so they must hold no quotes or
            // backslashes; the calls here pass bud_bh 107, bud_type 6, sonType 2 and dev_bh D0007
            // for 一号机井.
            toGateControl.invoke(android, "{\"nodeList\":[{\"bud_bh\":\"" + bud_bh + "\",\"bud_name\":\"" + bud_name
                    + "\",\"bud_type\":\"" + bud_type + "\",\"sonType\":\"" + sonType + "\",\"dev_bh\":\"" + dev_bh + "\"}]}");
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so the test fails instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void wellConfigurationShowsThePumpAndOpensItForEditing() {
        // Opens the well through the map bridge rather than the list.
        tapOnMap(openMain(), "107", "一号机井", "6", "2", "D0007");
        WaterSourceWellActivity well = started(WaterSourceWellActivity.class);
        waitFor(() -> well.findViewById(R.id.right).isEnabled());
        // The right button opens a dialog whose confirm leads to the config screen.
        well.findViewById(R.id.right).performClick();
        confirm();
        WaterSourceWellConfigActivity config = started(WaterSourceWellConfigActivity.class);
        waitFor(() -> text(config, R.id.tv_SYJJ_SB_CH).length() > 0);
        // The config screen shows height and power with their units, while the pump edit screen
        // shows the same fields as bare numbers in editable views.
        assertEquals("200QJ50-78 PUMP-0007 78 m 22 kW", text(config, R.id.tv_SYJJ_SB_XH) + " " + text(config, R.id.tv_SYJJ_SB_CH)
                + " " + text(config, R.id.tv_SYJJ_SB_YC) + " " + text(config, R.id.tv_SYJJ_SB_GL));
        config.findViewById(R.id.ll_shuiyuan_jijing_shuibeng_yipeizhi).performClick();
        confirm();
        WaterSourceWellConfigPumpActivity pump = started(WaterSourceWellConfigPumpActivity.class);
        assertEquals("200QJ50-78 PUMP-0007 78 22", text(pump, R.id.tv_SYJJ_SB_XH) + " " + text(pump, R.id.tv_SYJJ_SB_CH)
                + " " + text(pump, R.id.tv_SYJJ_SB_YC) + " " + text(pump, R.id.tv_SYJJ_SB_GL));
        ((EditText) pump.findViewById(R.id.tv_SYJJ_SB_YC)).setText("80");
        // Saving finishes the pump screen; the wait on isFinishing is how the test knows the save
        // went through.
        pump.findViewById(R.id.tv_SYJJ_SB_BC).performClick();
        waitFor(pump::isFinishing);
        // A fresh config screen must show 80 m, so the edit was saved and read back, not just kept
        // on screen.
        Activity again = Robolectric.buildActivity(WaterSourceWellConfigActivity.class, config.getIntent()).setup().get();
        waitFor(() -> text(again, R.id.tv_SYJJ_SB_YC).equals("80 m"));
    }

    @Test
    public void aWellNotRelatedToTheUserIsRelatedOnConfirm() {
        // logIn with this phone number gives a user with no relation to the well; the controller
        // is kept so the main screen can be taken down at the end.
        ActivityController<MainActivity> opened = openMain(logIn("13800000003"));
        MainActivity main = opened.get();
        tapOnMap(main, "107", "一号机井", "6", "2", "D0007");
        WaterSourceWellActivity well = started(WaterSourceWellActivity.class);
        // The question appears as soon as the well screen opens for the unrelated user.
        assertEquals("您尚未关联设备“一号机井”，是否关联？", question());
        confirm();
        // After confirming, the well's data loads, shown by the level reaching 35.60 m.
        waitFor(() -> text(well, R.id.tv_shuiyuan_jijing_dixiashuiwei).equals("35.60 m"));
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        // Row 0 of this user's list must now be the newly related well.
        assertEquals("一号机井", text(list.getAdapter().getView(0, null, list), R.id.tv_name_equipment_list_motor_pumped_well));
        // Takes the main activity through pause, stop and destroy at the end of the test.
        opened.pause().stop().destroy();
    }

    @Test
    public void pumpingStationRowOpensItsDetail() {
        tapRow(openMain(), "东泵站", R.id.ll_equipment_list_item_pumping_station, R.id.tv_name_equipment_list_pumping_station);
        Activity station = started(PumpingStationDetailActivity.class);
        // Checks that the tapped station row passes D0008 as dev_bh in the intent.
        assertEquals("D0008", station.getIntent().getStringExtra("dev_bh"));
        assertEquals("泵站详情", text(station, R.id.title_name));
    }

    @Test
    public void anExpiredLoginSendsTheUserBackToLogin() {
        WaterSourceWellActivity well = openWell();
        well.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_yelun).performClick();
        WaterSourceWellPumpContrActivity pump = started(WaterSourceWellPumpContrActivity.class);
        View on = pump.findViewById(R.id.iv_shuiyuan_jijing_shuibeng_kongzhi_kaiguan_kaiqi);
        waitFor(() -> on.getVisibility() == View.VISIBLE);
        // StubServer.reset is called after the pump screen has loaded, and the next request is
        // then expected to end on the login screen.
        StubServer.reset();
        on.performClick();
        confirm();
        // getNextStartedActivity hands out started intents one at a time, so each poll looks at
        // the next one until LoginActivity appears.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens 一号量水堰 from the list and waits for both the right button and the hourly list's adapter,
     * so callers can use either at once.
     */
    private static WaterMeasSectionRecordActivity openSection(MainActivity main) {
        tapRow(main, "一号量水堰", R.id.ll_equipment_list_item_section, R.id.tv_name_equipment_list_section);
        WaterMeasSectionRecordActivity record = started(WaterMeasSectionRecordActivity.class);
        waitFor(() -> record.findViewById(R.id.right).isEnabled()
                && ((ListView) record.findViewById(R.id.lv_pull_data_list)).getAdapter() != null);
        return record;
    }

    /** Logs in with the phone's location at the given point (as its GPS reports it to the map). */
    private static MainActivity openMainAt(double lon, double lat) {
        // Permissions are granted before the main screen opens, so it starts with location, camera
        // and storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openMain();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(lon);
        here.setLatitude(lat);
        here.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager, which passes it to listeners registered
        // for the GPS provider.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return main;
    }

    /** Adds a photo through the screen's camera cell, playing the camera app. */
    private static void takePhoto(WaterLevelDataManualCollectActivity collect) throws Exception {
        GridView grid = collect.findViewById(R.id.gradview_take_photo);
        // The grid at first holds a single cell, the one that opens the camera.
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The permission answer is given by calling the activity directly with request code 2 and
        // both permissions granted, as the system dialog would.
        collect.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The camera intent carries the output Uri; its path starts with /external, which is cut
        // off and the rest placed under the external storage directory.
        Intent camera = shadowOf(collect).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            // A 40 x 30 JPEG is written where the camera would have saved it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        // The result comes back with no data Intent, so the screen has to find the photo at the
        // output Uri it gave the camera.
        shadowOf(collect).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void sectionShowsItsLevelsNowAndByTheHour() {
        WaterMeasSectionRecordActivity record = openSection(openMain());
        assertEquals("一号量水堰 1.32 m 1.850 m³/s 152340.5 m³", text(record, R.id.title_reminder_left) + " "
                + text(record, R.id.tv_water_meas_section_record_water_level) + " " + text(record, R.id.tv_water_meas_section_record_inst_flow)
                + " " + text(record, R.id.tv_water_meas_section_record_cum_flow));
        ListView hours = record.findViewById(R.id.lv_pull_data_list);
        // Two hour groups, newest first; index 1 is 05-31 at 08.
        assertEquals(2, hours.getAdapter().getCount());
        View may31 = hours.getAdapter().getView(1, null, hours);
        assertEquals("05-31 08 时", text(may31, R.id.tv_list_view_item_day1) + " " + text(may31, R.id.tv_list_view_item_week1));
        ListView readings = may31.findViewById(R.id.list_view_data_item1);
        View first = readings.getAdapter().getView(0, null, readings);
        // The first reading inside that hour is at 08:40.
        assertEquals("08:40 水深 1.31 m 流量 1.660 m³/s", text(first, R.id.tv_time_1) + " " + text(first, R.id.tv_water_level_1)
                + " " + text(first, R.id.tv_flow_1));
        ShadowToast.reset();
        // Pulling up at the end finds no further page and only shows the toast.
        pull(record.findViewById(R.id.pull_data_list), -100);
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sectionSensorIsReplacedByScanningItsCode() {
        WaterMeasSectionRecordActivity record = openSection(openMain());
        record.findViewById(R.id.right).performClick();
        confirm();
        WaterMeasSectionConfigActivity config = started(WaterMeasSectionConfigActivity.class);
        waitFor(() -> text(config, R.id.tv_water_meas_section_config_sensor).length() > 0);
        assertEquals("一号量水堰 自主研发 07B20005 5", text(config, R.id.tv_water_meas_config_bud_name) + " "
                + text(config, R.id.tv_water_level_sensor_brand_choice) + " " + text(config, R.id.tv_water_meas_section_config_sensor)
                + " " + text(config, R.id.et_water_level_sensor_signal_type_data_range));
        // Tapping the sensor field asks to replace it; after confirming, a choice dialog offers
        // scanning or Bluetooth.
        config.findViewById(R.id.tv_water_meas_section_config_sensor).performClick();
        confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_select).performClick();
        // The scanner is started for a result, and its answer is handed back as if the scan read
        // the sensor's JSON uid.
        ShadowActivity.IntentForResult scan = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(QrcodeCaptrueActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(config).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"uid\":\"0701000000000000000000000042\"}"));
        // The uid replaces the shown sensor code at once, with no wait.
        assertEquals("0701000000000000000000000042", text(config, R.id.tv_water_meas_section_config_sensor));
        config.findViewById(R.id.right).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh config screen must show the scanned uid, so the save stored it.
        Activity again = Robolectric.buildActivity(WaterMeasSectionConfigActivity.class, config.getIntent()).setup().get();
        waitFor(() -> text(again, R.id.tv_water_meas_section_config_sensor).equals("0701000000000000000000000042"));
    }

    @Test
    public void levelsCollectedByHandFitTheCurveAndAreSavedWithTheirPhoto() throws Exception {
        // The section is opened with the phone placed at this longitude and latitude.
        WaterMeasSectionRecordActivity record = openSection(openMainAt(100.4510, 38.9320));
        record.findViewById(R.id.tv_is_exist_dev_tip).performClick();
        WaterLevelDataManualCollectActivity collect = started(WaterLevelDataManualCollectActivity.class);
        EditText level = collect.findViewById(R.id.et_level_input);
        EditText flow = collect.findViewById(R.id.et_flow_input);
        // The test waits for the flow field to be disabled, then expects flow to be filled from
        // the depth.
        waitFor(() -> !flow.isEnabled());
        assertEquals("最大水深2.5m, 警戒水深2.0m", level.getHint().toString());
        level.setText("1.44");
        // Checked right after setText with no wait, so flow is worked out as the text changes:
        // 1.44 m gives 2.074 m³/s.
        assertEquals("2.074", flow.getText().toString());
        takePhoto(collect);
        collect.findViewById(R.id.bt_commit_but).performClick();
        waitFor(collect::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The collect screen's result code is handed to the record screen by hand, as the finished
        // screen would return it.
        shadowOf(record).receiveResult(collect.getIntent(), shadowOf(collect).getResultCode(), null);
        waitFor(() -> text(record, R.id.tv_water_meas_section_record_water_level).equals("1.44 m"));
        ListView hours = record.findViewById(R.id.lv_pull_data_list);
        // The new reading adds a third hour group, and it is placed first.
        waitFor(() -> hours.getAdapter().getCount() == 3);
        ListView readings = hours.getAdapter().getView(0, null, hours).findViewById(R.id.list_view_data_item1);
        View saved = readings.getAdapter().getView(0, null, readings);
        assertEquals("水深 1.44 m 流量 2.074 m³/s", text(saved, R.id.tv_water_level_1) + " " + text(saved, R.id.tv_flow_1));
        assertEquals(View.VISIBLE, saved.findViewById(R.id.iv_image_1).getVisibility());
    }

    @Test
    public void aSectionWithItsRelationOffIsReopenedAndItsWeirGivesTheFlow() throws Exception {
        // 二号量水堰 is opened through the map with bud_type 10 and an empty sonType.
        tapOnMap(openMainAt(100.4520, 38.9326), "106", "二号量水堰", "10", "", "D0006");
        WaterMeasSectionRecordActivity record = started(WaterMeasSectionRecordActivity.class);
        assertEquals("设备“二号量水堰”的关联已关闭，是否重新开启？", question());
        confirm();
        waitFor(() -> text(record, R.id.tv_water_meas_section_record_water_level).equals("0.86 m")
                && text(record, R.id.title_reminder_left).equals("二号量水堰"));
        record.findViewById(R.id.tv_is_exist_dev_tip).performClick();
        WaterLevelDataManualCollectActivity collect = started(WaterLevelDataManualCollectActivity.class);
        EditText flow = collect.findViewById(R.id.et_flow_input);
        waitFor(() -> !flow.isEnabled());
        ((EditText) collect.findViewById(R.id.et_level_input)).setText("0.81");
        // On this section 0.81 m gives 1.968 m³/s.
        assertEquals("1.968", flow.getText().toString());
    }

    @Test
    public void aCollectionNeedsAPhotoAndADepthOverTheMaximumIsConfirmed() throws Exception {
        WaterMeasSectionRecordActivity record = openSection(openMainAt(100.4510, 38.9320));
        record.findViewById(R.id.tv_is_exist_dev_tip).performClick();
        WaterLevelDataManualCollectActivity collect = started(WaterLevelDataManualCollectActivity.class);
        waitFor(() -> !collect.findViewById(R.id.et_flow_input).isEnabled());
        ((EditText) collect.findViewById(R.id.et_level_input)).setText("3");
        collect.findViewById(R.id.bt_commit_but).performClick();
        // Without a photo, commit shows this toast right away, before the depth question is asked.
        assertEquals("请先采集照片", ShadowToast.getTextOfLatestToast());
        takePhoto(collect);
        collect.findViewById(R.id.bt_commit_but).performClick();
        assertEquals("最大水深2.5m, 是否确定要提交?", question());
        confirm();
        waitFor(collect::isFinishing);

        shadowOf(record).receiveResult(collect.getIntent(), shadowOf(collect).getResultCode(), null);
        waitFor(() -> text(record, R.id.tv_water_meas_section_record_water_level).equals("3.00 m"));
        // With 3.00 m over the 2.0 m warning depth in the hint, the record screen shows its
        // warning icon.
        assertEquals(View.VISIBLE, record.findViewById(R.id.im_real_level_warning).getVisibility());
    }

    /**
     * A water-level sensor in Bluetooth range: it answers every request with its UID, in 20-byte notifications, and
     * keeps the frames written to it. It asks once for the first install height to be sent again (status 01).
     */
    private static BluetoothDevice levelSensor(String uid, List<String> frames) {
        // The device gets a fixed address and a name; the scan dialog lists it.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Collect_Ble_0042");
        // The interceptor runs when the app connects to this device and sets up the services
        // before the app discovers them.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(service);
            // The app's own callback is kept and a wrapper put in its place, so connection and
            // discovery pass straight through while writes are answered here.
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                    app.onConnectionStateChange(g, status, newState);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    String in = DataUtil.bytesToHexString(c.getValue());
                    frames.add(in);
                    // Status is 01 only for the first write whose command starts 0306, found by
                    // counting such frames including the one just added; every other write gets
                    // 00.
                    String answer = in.startsWith("0306", 20) && frames.stream().filter(f -> f.startsWith("0306", 20)).count() == 1 ? "01" : "00";
                    // FFFF, length of what precedes the CRC, 0000 0000, the answer's control (the request's with 0x80), status,
                    // the request's command, UID
                    String body = "ffff" + String.format("%04x", 14 + uid.length() / 2) + "00000000"
                            + String.format("%02x", Integer.parseInt(in.substring(16, 18), 16) | 0x80) + answer + in.substring(20, 28) + uid;
                    // The CRC's two bytes go out swapped, so for this uid the reply is 28 + 2 = 30
                    // bytes.
                    String crc = CRC16.getCRC(DataUtil.HexString2Bytes(body));
                    byte[] reply = DataUtil.HexString2Bytes(body + crc.substring(2) + crc.substring(0, 2));
                    // The 30-byte reply leaves as two notifications of 20 and 10 bytes, each set
                    // on the characteristic and passed to the app's onCharacteristicChanged.
                    for (int i = 0; i < reply.length; i += 20) {
                        byte[] packet = Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20));
                        notify.setValue(packet);
                        app.onCharacteristicChanged(g, notify, packet);
                    }
                }
            });
            // The connection is posted to the main looper, so it is reported only after
            // connectGatt has returned and the interceptor has set everything up.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
        });
        return device;
    }

    @Test
    public void sectionSensorIsReadAndWrittenOverBluetooth() {
        // Location permission, the BLE feature, the GPS provider and the adapter are all switched
        // on before any screen opens.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WaterMeasSectionRecordActivity record = openSection(openMain());
        record.findViewById(R.id.right).performClick();
        confirm();
        WaterMeasSectionConfigActivity config = started(WaterMeasSectionConfigActivity.class);
        waitFor(() -> text(config, R.id.tv_water_meas_section_config_sensor).length() > 0);
        config.findViewById(R.id.tv_water_meas_section_config_sensor).performClick();
        confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ble_select).performClick();
        Dialog scan = ShadowDialog.getLatestDialog();
        // The scan dialog's title sits in its content view.
        assertEquals("发现设备", text(scan.findViewById(android.R.id.content), R.id.title));
        List<String> frames = new ArrayList<>();
        BluetoothDevice sensor = levelSensor("0701000000000000000000000042", frames);
        // The sensor is fed to every registered scan callback, as if seen at -60 dBm with an empty
        // scan record.
        for (BluetoothAdapter.LeScanCallback found : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            found.onLeScan(sensor, -60, new byte[0]);
        }
        ListView devices = scan.findViewById(R.id.dialog_list_main);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        waitFor(() -> text(config, R.id.tv_water_meas_section_config_sensor).equals("0701000000000000000000000042"));
        // Once the sensor is connected and its uid read, the range read button is enabled.
        assertTrue(config.findViewById(R.id.tv_water_level_sensor_signal_type_data_range_find).isEnabled());

        // a typed 2.01 m reaches the sensor in thousandths, as 2010 (07da); the install height asked for again is sent again
        ((EditText) config.findViewById(R.id.et_water_level_sensor_signal_type_data_range)).setText("2.01");
        ShadowToast.reset();
        config.findViewById(R.id.tv_water_level_sensor_signal_type_data_range_write).performClick();
        confirm();
        waitFor(() -> "写入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Hex characters 20 to 31 of the last frame, bytes 10 to 15, hold the command and the
        // value.
        assertEquals("0307000107da", frames.get(frames.size() - 1).substring(20, 32));
        ((EditText) config.findViewById(R.id.et_water_level_sensor_signal_type_data_instal_height)).setText("2.01");
        ShadowToast.reset();
        config.findViewById(R.id.tv_water_level_sensor_signal_type_data_instal_height_write).performClick();
        confirm();
        waitFor(() -> "写入成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two 0306 frames end the list: the first got status 01 and the app sent the same bytes
        // again.
        assertEquals("0306000107da", frames.get(frames.size() - 2).substring(20, 32));
        assertEquals("0306000107da", frames.get(frames.size() - 1).substring(20, 32));
    }

    @Test
    public void sensorConfigRefusesOtherDevicesAnEmptyRangeAndASensorInUse() {
        WaterMeasSectionRecordActivity record = openSection(openMain());
        record.findViewById(R.id.right).performClick();
        confirm();
        WaterMeasSectionConfigActivity config = started(WaterMeasSectionConfigActivity.class);
        waitFor(() -> text(config, R.id.tv_water_meas_section_config_sensor).length() > 0);
        config.findViewById(R.id.tv_water_meas_section_config_sensor).performClick();
        confirm();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_scan_select).performClick();
        shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "{\"uid\":\"0501000000000000000000000001\"}"));
        // The refused scan leaves the old sensor code in place.
        assertEquals("该设备不是传感器, 请重新扫描", ShadowToast.getTextOfLatestToast());
        assertEquals("07B20005", text(config, R.id.tv_water_meas_section_config_sensor));

        EditText range = config.findViewById(R.id.et_water_level_sensor_signal_type_data_range);
        // The field trims what is typed: 123.456 becomes 12.45, and .5 gets a leading zero.
        range.setText("123.456");
        assertEquals("12.45", range.getText().toString());
        range.setText(".5");
        assertEquals("0.5", range.getText().toString());
        range.setText("");
        // Saving with an empty range stops at once with a toast, before any request.
        config.findViewById(R.id.right).performClick();
        assertEquals("量程不可为空", ShadowToast.getTextOfLatestToast());

        // A brand is picked from the dialog and RTU-0006 entered; the save then fails because
        // 二号量水堰 already uses that serial.
        config.findViewById(R.id.tv_water_level_sensor_brand_choice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_piping_point_brand_xia_men_si_xin).performClick();
        ((EditText) config.findViewById(R.id.et_water_level_sensor_sn)).setText("RTU-0006");
        config.findViewById(R.id.right).performClick();
        waitFor(() -> "传感器RTU-0006已被二号量水堰使用".equals(ShadowToast.getTextOfLatestToast()));
    }
}
