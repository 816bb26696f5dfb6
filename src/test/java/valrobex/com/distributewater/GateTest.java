/*
 * Drives the app's gate screens through Robolectric against a stub server, checking what each
 * screen shows and what it starts next. Each test opens a gate's detail screen from the home list
 * or through the map page's JavaScript bridge. From there it moves on to the control,
 * manual-entry, history, photo or plan screens. Private helpers synthesise touches, answer
 * dialogs, fake the camera and read views. Screens do their loading off the main thread, so nearly
 * every step waits on a condition before it asserts. The inherited back replays pause and resume,
 * so a screen redoes the loading it does on returning.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import valrobex.com.distributewater.activity.AddPlantActivity;
import valrobex.com.distributewater.activity.CalendarActivity;
import valrobex.com.distributewater.activity.GateControlActivity;
import valrobex.com.distributewater.activity.GateDeployActivity;
import valrobex.com.distributewater.activity.GateDetailActivity;
import valrobex.com.distributewater.activity.GateHistoryActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.NoEqumentGateControlActivity;
import valrobex.com.distributewater.activity.PhotoListActivity;
import valrobex.com.distributewater.activity.PlantListActivity;
import valrobex.com.distributewater.activity.TakephotoAvtivity;
import valrobex.com.distributewater.activity.ViewPagerActivity;
import valrobex.com.distributewater.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gates: the detail screen reached from the home list (or the map page), remote control, manual collection on a gate
 * without smart equipment, photos, history and opening plans, against the stub server.
 */
public class GateTest extends AppTest {

    /** 13900000005 (陈刚) runs 金凤节制闸, a gate without smart equipment. */
    private static final String NO_EQUIPMENT_OWNER = "13900000005";

    @Test
    public void detailShowsLevelsNextPlanHolesAndItsExits() {
        // The detail screen is only returned once its title shows the gate name, so the readings
        // below are already loaded.
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        assertEquals("1.32 m", text(d, R.id.tv_gate_up_gate_detail));
        assertEquals("0.86 m", text(d, R.id.tv_gate_down_gate_detail));
        assertEquals("1.850 m³/s", text(d, R.id.tv_flow_up_gate_detail));
        assertEquals("2030-06-01 08:00  0.600 m", text(d, R.id.tv_plant_time_gate_detail));
        assertEquals(View.GONE, d.findViewById(R.id.tv_activity_gate_online_state).getVisibility()); // online
        // The pager holds one page per hole, so two pages means this gate has two holes.
        assertEquals(2, ((ViewPager) d.findViewById(R.id.gate_detail_viewpager)).getAdapter().getCount());
        assertEquals("0.400 m", text(hole(d, 1), R.id.tv_height_gate_control));
        // The hole opening of 0.400 m on a full opening of 2.0 m gives the 20.0 % shown here.
        assertEquals("20.0 %", text(hole(d, 1), R.id.tv_degree_gate_control));

        d.findViewById(R.id.ll_history_gate_detail).performClick();
        assertEquals("D0001", next(GateHistoryActivity.class).getStringExtra("dev_bh"));
        d.findViewById(R.id.ll_activity_gate_detail_plant_list).performClick();
        // The plan list is handed the gate's full opening height of 2.0 m, which it later uses to
        // turn heights into percentages.
        assertEquals(2.0, next(PlantListActivity.class).getDoubleExtra("open_close_hight", 0), 0);
        d.findViewById(R.id.right).performClick();
        // This gate has already been deployed, so the right button first asks before
        // reconfiguring. Answering yes must lead to the deploy screen for this building number.
        answer("当前设备已经配置过, 是否重新配置？", true);
        assertEquals("101", next(GateDeployActivity.class).getStringExtra("bud_bh"));
    }

    @Test
    public void unlinkedGateFromTheMapIsLinkedBeforeItsDetailShows() {
        // This user is logged in with another phone, whose account has not yet been linked to the
        // equipment group of gate 103.
        MainActivity main = mainOf("13800000002");
        String gate103 = "{\"nodeList\":[{\"bud_bh\":\"103\",\"bud_type\":\"5\",\"dev_bh\":\"D0003\",\"bud_name\":\"三号分水闸\"}]}";
        tapOnMap(main, gate103);
        GateDetailActivity refused = started(GateDetailActivity.class);
        answer("您尚未关联设备“北干渠闸群”，是否关联？", false);
        // Refusing to link closes the detail screen at once instead of showing an empty one.
        assertTrue(refused.isFinishing());

        // The same point is tapped again, and this time the link is accepted so the detail can
        // load.
        tapOnMap(main, gate103);
        GateDetailActivity d = started(GateDetailActivity.class);
        answer("您尚未关联设备“北干渠闸群”，是否关联？", true);
        waitFor(() -> "三号分水闸".equals(text(d, R.id.title_reminder_left)));
        assertEquals("设备不在线，下拉刷新", text(d, R.id.tv_activity_gate_online_state));
        TextView up = d.findViewById(R.id.tv_gate_up_gate_detail); // 1.10 m, above the gate's warning level 1.0 m
        assertEquals("1.10 m", up.getText().toString());
        // The colour is compared as a resolved int, because getCurrentTextColor returns the colour
        // and not the resource id.
        assertEquals(d.getResources().getColor(R.color.yellow), up.getCurrentTextColor());
    }

    @Test
    public void relationSwitchedOffElsewhereClosesControlAndIsSwitchedBackOn() {
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        // The relation is switched off through the server directly, so the open detail screen
        // still shows the gate as usable.
        post("manage/equRelaManage/findUserEqus/modfiyEquRela", "{\"dev_bh\":\"D0001\",\"rela_state\":\"0\"}"); // another phone
        hole(d, 0).performClick();
        GateControlActivity c = started(GateControlActivity.class);
        answer("设备“一号节制闸”的关联已关闭，是否重新开启？", true);
        // Re-enabling from the control screen still closes it. The relation is restored for the
        // detail screen to pick up.
        assertTrue(c.isFinishing());

        back(d);
        // The current adapter is kept so that a new adapter, created by the reload after resume,
        // can be detected by identity.
        Object shown = ((ViewPager) d.findViewById(R.id.gate_detail_viewpager)).getAdapter();
        answer("设备“一号节制闸”的关联已关闭，是否重新开启？", true);
        waitFor(() -> ((ViewPager) d.findViewById(R.id.gate_detail_viewpager)).getAdapter() != shown); // shown again
        hole(d, 0).performClick();
        GateControlActivity again = started(GateControlActivity.class);
        waitFor(() -> "12.6 V".equals(text(again, R.id.tv_battery_voltage)));
    }

    @Test
    public void expiredLoginOnTheDetailGoesBackToLogin() {
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        // Swapping the shared token for one the server rejects makes the next request fail with an
        // expired login.
        BaseActivity.tn = "expired";
        // Resuming the detail screen triggers a reload with the bad token. The app is then
        // expected to start the login screen and show a toast.
        back(d);
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && LoginActivity.class.getName().equals(started.getComponent().getClassName());
        });
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlMovesTheGateAndTheDetailShowsTheNewOpening() {
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        GateControlActivity c = openControl(d);
        assertEquals("0.35 A", text(c, R.id.tv_battery_current));
        // On the full opening of 2.0 m, 20.5 % is 0.410 m. The confirm dialog rounds this to 0.41.
        slide(c, 20.5f);
        assertEquals("0.410 m", text(c, R.id.gate_contr_hight));
        c.findViewById(R.id.tv_sure_gate_control).performClick();
        answer("请确认是否调整闸门开高为0.41米, 开度为20.5% ?", true);
        waitFor(() -> "指令已下发".equals(ShadowToast.getTextOfLatestToast()));
        ViewPager pages = c.findViewById(R.id.viewpager_gate_control);
        // The vertical page only shows 20.5 % after the stub gate reports its new opening back.
        waitFor(() -> "20.5 %".equals(text(pages, R.id.tv_vertical_gate_control_degree))); // read back from the gate
        // Progress is the percentage times 100: 20.5 % becomes 2050, so the bar keeps two
        // decimals.
        assertEquals(2050, ((SeekBar) pages.findViewById(R.id.vb_vertical_gate_control_seekbar)).getProgress());

        // After resuming, the detail screen reloads and the hole page reflects the height just
        // sent.
        back(d);
        waitFor(() -> "0.410 m".equals(text(hole(d, 0), R.id.tv_height_gate_control)));
    }

    @Test
    public void controlRefusesAnUnchangedOpeningAndAnOfflineGate() {
        MainActivity main = openMain();
        GateControlActivity c = openControl(openGate(main, "一号节制闸"));
        // A 20 % opening equals the hole's current 20.0 % (0.400 m), so submitting must be refused
        // without a dialog.
        slide(c, 20f);
        c.findViewById(R.id.tv_sure_gate_control).performClick();
        waitFor(() -> "闸门开度未改变".equals(ShadowToast.getTextOfLatestToast()));

        // This point has no bud_name, so the title must come from the server's data for gate 103.
        tapOnMap(main, "{\"nodeList\":[{\"bud_bh\":\"103\",\"bud_type\":\"5\",\"dev_bh\":\"D0003\"}]}");
        GateDetailActivity offline = started(GateDetailActivity.class);
        waitFor(() -> "三号分水闸".equals(text(offline, R.id.title_reminder_left)));
        GateControlActivity c2 = openControl(offline);
        slide(c2, 50f);
        c2.findViewById(R.id.tv_sure_gate_control).performClick();
        // Here 50 % is 0.75 m, so this offline gate's full opening is 1.5 m. The refusal only
        // comes after confirming, when the command reaches the server.
        answer("请确认是否调整闸门开高为0.75米, 开度为50.0% ?", true);
        waitFor(() -> "设备不在线，无法控制".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoTakenAtTheGateShowsInItsPhotoList() throws Exception {
        grantCamera();
        GateControlActivity c = openControl(openGate(openMain(), "一号节制闸"));
        c.findViewById(R.id.camera_gate_control).performClick();
        TakephotoAvtivity t = started(TakephotoAvtivity.class);
        t.findViewById(R.id.rb_takephoto_height).performClick();
        type(t, R.id.et_takephoto_value, "0.45");
        ((RecyclerView) t.findViewById(R.id.rv_takephoto)).getChildAt(0).findViewById(R.id.img_gridview_take_photo).performClick();
        takePhoto(t);
        t.findViewById(R.id.bt_takephoto_commit).performClick();
        // Commit uploads and then finishes the take-photo screen. Waiting on isFinishing ensures
        // the upload toast below is from this commit.
        waitFor(t::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        c.findViewById(R.id.right).performClick();
        PhotoListActivity photos = started(PhotoListActivity.class);
        ListView all = photos.findViewById(R.id.listview_fragment_gate_all);
        ListView high = photos.findViewById(R.id.listview_gate_high);
        View up = photos.findViewById(R.id.listview_fragment_gate_up);
        // The list of photos taken below the gate stays hidden because only a height photo exists.
        // The adapters must also be set before rows are read.
        waitFor(() -> all.getAdapter() != null && high.getAdapter() != null && up.getVisibility() == View.GONE); // none before the gate
        // Passing null as convertView makes the adapter inflate and bind a fresh row that is
        // detached from the list.
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("张建国", text(row, R.id.tv_name_gate_high_fragment_gate_all));
        assertEquals("0.45 m", text(row, R.id.tv_phone_gate_high_fragment_gate_all_value));
        assertEquals(1, high.getAdapter().getCount());
        row.findViewById(R.id.img_pic_gate_high_fragment_gate_all).performClick();
        ViewPagerActivity pager = started(ViewPagerActivity.class);
        // Stored picture paths come back from the server under /upload/, not as the local file
        // just written.
        assertTrue(pager.getIntent().getStringArrayListExtra("pic_list").get(0).startsWith("/upload/"));
        assertEquals("1/1", text(pager, R.id.title_name));
    }

    @Test
    public void gateWithoutEquipmentTakesAnOpeningWithItsPhoto() throws Exception {
        grantCamera();
        GateDetailActivity d = openGate(mainOf(NO_EQUIPMENT_OWNER), "金凤节制闸");
        assertEquals("当前闸门暂未安装智能闸孔设备", text(d, R.id.tv_activity_gate_online_state));
        NoEqumentGateControlActivity n = openManual(d);
        n.findViewById(R.id.rb_gate_control_height).performClick();
        type(n, R.id.et_no_equ_gate_heigh, "0.6");
        // The request code must be the height one, or the result would be filed against another
        // entry.
        photo(n, R.id.img_camera_no_equ_gate_heigh, NoEqumentGateControlActivity.RESULT_CAMERA_CODE_HIGHT);
        n.findViewById(R.id.but_no_equ_gate_control_commit).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "0.600m".equals(text(n, R.id.tv_gate_hight_no_equ_gate_control)));
        // An opening of 0.600 m on the 1.8 m maximum that the server reports gives 33.3 %.
        assertEquals("33.3%", text(n, R.id.tv_gate_degree_no_equ_gate_control));
        back(d);
        waitFor(() -> "0.600 m".equals(text(hole(d, 0), R.id.tv_height_gate_control)));
    }

    @Test
    public void gateWithoutEquipmentChecksEachEntry() throws Exception {
        grantCamera();
        GateDetailActivity d = openGate(mainOf(NO_EQUIPMENT_OWNER), "金凤节制闸");
        NoEqumentGateControlActivity n = openManual(d);
        n.findViewById(R.id.rb_gate_control_height).performClick();
        // The checks run in order, so each commit stops at the first missing item: value, then
        // photo, then range.
        commit(n, "请采集闸门开高数据");
        type(n, R.id.et_no_equ_gate_heigh, "2.5");
        commit(n, "请采集闸门开高照片");
        photo(n, R.id.img_camera_no_equ_gate_heigh, NoEqumentGateControlActivity.RESULT_CAMERA_CODE_HIGHT);
        // A typed value of 2.5 m exceeds the 1.8 m maximum, so it is refused even with a photo
        // attached.
        commit(n, "开高超出闸门最大开高1.8m"); // the server's limit

        n.findViewById(R.id.rb_gate_control_day_water).performClick();
        type(n, R.id.et_no_equ_gate_day_water, "1200");
        commit(n, "请选择日期"); // no date picked yet
        n.findViewById(R.id.et_no_equ_gate_day_water_time).performClick();
        // The confirm button of the date dialog accepts the picker's initial date without changing
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_date_pickers_confirm).performClick(); // today
        commit(n, "保存成功");
    }

    @Test
    public void historyShowsReadingsThenDailyMeansAndHasNoMore() {
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        d.findViewById(R.id.ll_history_gate_detail).performClick();
        GateHistoryActivity h = started(GateHistoryActivity.class);
        ListView rows = h.findViewById(R.id.listview_gate_history);
        waitFor(() -> rows.getAdapter() != null);
        // The raw view lists four readings, newest first.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("2024-05-31 20:00:00", text(rows.getAdapter().getView(0, null, rows), R.id.tv_item_gate_time));

        h.findViewById(R.id.fab3).performClick(); // 日均值
        // The daily-mean view groups the same readings by day, giving two rows.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        View day = rows.getAdapter().getView(0, null, rows);
        assertEquals("2024-05-31", text(day, R.id.tv_item_gate_time));
        assertEquals("1.325 m", text(day, R.id.tv_item_gate_up_gate_history));
        // A negative dy drags upward to load the next page. The stub server has none, so the
        // screen reports no more data.
        pull(h.findViewById(R.id.pull_to_refresh_layout_gate_history), -120);
        waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addedPlanShowsInTheListAndOnTheCalendar() {
        PlantListActivity p = openPlans();
        AddPlantActivity a = openAddPlan(p);
        // Moving one month ahead and setting day 20 keeps the plan in the future in any month. It
        // also leaves day 19 of that month without a plan for the calendar check.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DAY_OF_MONTH, 20);
        String when = pickTime(a, day, 8, 5);
        type(a, R.id.et_add_plan_gate_heigh, "1.2");
        // A height of 1.2 m on the full opening of 2.0 m is 60.0 %, worked out as the height is
        // typed.
        assertEquals("60.0 %", text(a, R.id.add_plan_tv_show_gate_degree_add_plant));
        a.findViewById(R.id.add_plant_but).performClick();
        answer("请确认计划在" + when + "调整闸门开高1.2米, 开度60.0%", true);
        waitFor(() -> "计划添加成功！".equals(ShadowToast.getTextOfLatestToast()));
        a.finish();
        back(p);
        // Three day rows means the new plan added its own day to the list.
        waitFor(() -> ((ListView) p.findViewById(R.id.listview_plant_list)).getAdapter().getCount() == 3);
        assertEquals("目标开高1.200m", text(plan(p, 0, 0), R.id.tv_listview_item_plant_start_height));
        assertEquals("待执行", text(plan(p, 0, 0), R.id.tv_listview_item_plant_start_state));

        p.findViewById(R.id.tv_monthly_calendar_plant_list).performClick();
        CalendarActivity cal = started(CalendarActivity.class);
        View month = cal.findViewById(R.id.add_calendar);
        // The time_y_m field is read by reflection because the calendar shows its month only as
        // drawn cells. The format pattern gives the year, a dash and the two-digit month.
        waitFor(() -> String.format("%tY-%<tm", Calendar.getInstance()).equals(field(cal, "time_y_m"))); // this month's plans
        swipeLeft(month); // next month
        waitFor(() -> String.format("%tY-%<tm", day).equals(field(cal, "time_y_m")));
        // Day 19 has no plan, so the calendar stays open and shows a toast.
        tapDay(month, day, 19);
        waitFor(() -> "当前日期下没有配水计划，请重新选择！".equals(ShadowToast.getTextOfLatestToast()));
        tapDay(month, day, 20);
        assertTrue(cal.isFinishing());
        // Picking a day with a plan finishes the calendar with result code 2 and the day in ISO
        // form, produced by %tF.
        assertEquals(2, shadowOf(cal).getResultCode());
        assertEquals(String.format("%tF", day), shadowOf(cal).getResultIntent().getStringExtra("find_time"));
    }

    @Test
    public void planIsRemovedAndARecommendedPlanAccepted() {
        PlantListActivity p = openPlans();
        // The first row of the first day is the pending plan that is about to be deleted.
        assertEquals("待执行", text(plan(p, 0, 0), R.id.tv_listview_item_plant_start_state)); // 2030-06-01
        plan(p, 0, 0).findViewById(R.id.tv_listview_item_plant_list_delete).performClick();
        answer("您确定要删除当前计划？", true);
        // Once deleted, the day row holding it disappears, leaving only the day of the recommended
        // plan.
        waitFor(() -> ((ListView) p.findViewById(R.id.listview_plant_list)).getAdapter().getCount() == 1);

        assertEquals("待接收", text(plan(p, 0, 0), R.id.tv_listview_item_plant_start_state)); // recommended, 2030-06-02
        // Tapping a recommended plan's row asks whether to accept it. Accepting turns its state
        // from waiting for acceptance into pending.
        plan(p, 0, 0).findViewById(R.id.ll_listview_item_plant_list).performClick();
        answer("您确定是否要接收推荐计划？", true);
        waitFor(() -> "待执行".equals(text(plan(p, 0, 0), R.id.tv_listview_item_plant_start_state)));
    }

    @Test
    public void addPlanNeedsATimeNotTakenYet() {
        PlantListActivity p = openPlans();
        AddPlantActivity a = openAddPlan(p);
        // With no time chosen, submitting stops before any dialog.
        a.findViewById(R.id.add_plant_but).performClick();
        waitFor(() -> "请选择计划时间".equals(ShadowToast.getTextOfLatestToast()));

        Calendar taken = Calendar.getInstance();
        // This day already holds a plan at 8:00 on the stub server. The clash is only found after
        // confirming, when the plan reaches the server.
        taken.set(2030, Calendar.JUNE, 1);
        pickTime(a, taken, 8, 0);
        // The value 1.25 m on 2.0 m is 62.5 %. The text is checked to show that moving the slider
        // does not rewrite what was typed.
        type(a, R.id.et_add_plan_gate_heigh, "1.25"); // 62.5 %: the slider follows, the typed height stays
        assertEquals("1.25", text(a, R.id.et_add_plan_gate_heigh));
        type(a, R.id.et_add_plan_gate_heigh, "0.5");
        a.findViewById(R.id.add_plant_but).performClick();
        // The height 0.5 m on 2.0 m gives 25.0 %. The dialog prints the date and hour without zero
        // padding.
        answer("请确认计划在2030-6-1 8:00调整闸门开高0.5米, 开度25.0%", true);
        waitFor(() -> "该时间已有计划".equals(ShadowToast.getTextOfLatestToast()));
    }

    /* ------------------------------------------------------------------ helpers */

    /** Logs in with another phone and opens its home screen; closed after the test. */
    private MainActivity mainOf(String phone) {
        // The logIn result is handed to the inherited openMain, and get() returns the live
        // activity from its controller.
        return openMain(logIn(phone)).get();
    }

    /** Opens list mode of the home screen and taps the gate row of that name. */
    private GateDetailActivity openGate(MainActivity main, String name) {
        // The list button is clicked first because the home screen does not start in list mode.
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        // Rows for other kinds of equipment keep the gate block out of view, so only rows whose
        // gate block is visible are compared by name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.ll_equipment_list_item_gate).getVisibility() == View.VISIBLE
                    && name.equals(text(row, R.id.tv_name_equipment_list_gate))) {
                row.findViewById(R.id.ll_equipment_list_item_gate).performClick();
                GateDetailActivity d = started(GateDetailActivity.class);
                waitFor(() -> name.equals(text(d, R.id.title_reminder_left)));
                return d;
            }
        }
        // Running out of rows fails the test instead of returning null.
        throw new AssertionError("no gate row " + name);
    }

    /** The page of a hole on the detail screen (tapping it opens the control screen). */
    private static View hole(GateDetailActivity d, int index) {
        // ViewPager children are the created pages in order, so an index only reaches pages the
        // pager has already built.
        return ((ViewPager) d.findViewById(R.id.gate_detail_viewpager)).getChildAt(index).findViewById(R.id.ll_viewpager_intent);
    }

    private GateControlActivity openControl(GateDetailActivity d) {
        hole(d, 0).performClick();
        GateControlActivity c = started(GateControlActivity.class);
        // The battery voltage text ends with " V" only after the control screen has loaded the
        // gate's status.
        waitFor(() -> text(c, R.id.tv_battery_voltage).endsWith(" V"));
        return c;
    }

    private NoEqumentGateControlActivity openManual(GateDetailActivity d) {
        hole(d, 0).performClick();
        NoEqumentGateControlActivity n = started(NoEqumentGateControlActivity.class);
        // The manual screen is ready once it shows the gate's last recorded height of 0.300m.
        waitFor(() -> "0.300m".equals(text(n, R.id.tv_gate_hight_no_equ_gate_control)));
        return n;
    }

    private PlantListActivity openPlans() {
        GateDetailActivity d = openGate(openMain(), "一号节制闸");
        d.findViewById(R.id.ll_activity_gate_detail_plant_list).performClick();
        PlantListActivity p = started(PlantListActivity.class);
        // The plan list's adapter only exists after the plans have loaded.
        waitFor(() -> ((ListView) p.findViewById(R.id.listview_plant_list)).getAdapter() != null);
        return p;
    }

    /** Taps + on the plan list; the add screen is ready once it knows the gate's full opening (2.0 m). */
    private AddPlantActivity openAddPlan(PlantListActivity p) {
        p.findViewById(R.id.right).performClick();
        AddPlantActivity a = started(AddPlantActivity.class);
        // The hint only carries the full height once it has arrived, so the percentages computed
        // after this use 2.0 m.
        waitFor(() -> "闸门总高度2.0米".contentEquals(((EditText) a.findViewById(R.id.et_add_plan_gate_heigh)).getHint()));
        return a;
    }

    /** The plan row at index of the day row at dayIndex of the plan list. */
    private static View plan(PlantListActivity p, int dayIndex, int index) {
        ListView days = p.findViewById(R.id.listview_plant_list);
        // Each day row holds a nested list of that day's plans, so a plan row takes two getView
        // calls.
        ListView plans = days.getAdapter().getView(dayIndex, null, days).findViewById(R.id.listview_item_plant_list_day_of_week);
        return plans.getAdapter().getView(index, null, plans);
    }

    /** Sets date and time in the add-plan popup (each picker moved so that it reports); returns the text shown. */
    private static String pickTime(AddPlantActivity a, Calendar day, int hour, int minute) {
        a.findViewById(R.id.tv_add_plan_select_time_show).performClick();
        // The time selector is a PopupWindow, not a Dialog, so it is reached through the
        // application shadow's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) pop.findViewById(R.id.add_plant_datapick)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = pop.findViewById(R.id.add_plant_timepicker);
        // Setting a different hour first makes the final setHour a real change. For an hour of 23,
        // the modulo moves it to 0 and then back to 23.
        time.setHour((hour + 1) % 24);
        time.setHour(hour);
        // The minute is handled the same way, so the listener reports it even if it already
        // matches.
        time.setMinute((minute + 1) % 60);
        time.setMinute(minute);
        pop.findViewById(R.id.pop_add_plan_select_time_sure).performClick();
        // The shown text is returned so that the confirm dialog's message can be built from it.
        return text(a, R.id.tv_add_plan_select_time_show);
    }

    /** Drags the target-opening slider of the control screen to a percentage. */
    private static void slide(GateControlActivity c, float percent) {
        View bar = c.findViewById(R.id.csb_gate_control);
        // The track is inset by a 10 dp thumb on each side, so the percentage is mapped onto the
        // inner span only.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb, right = bar.getWidth() - bar.getPaddingRight() - thumb;
        // With a width of 500 px, no padding and density 1, the span runs from 10 to 490 px. A
        // value of 20.5 % lands at 10 + 480 × 0.205 = 108.4 px.
        float x = left + (right - left) * percent / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // Down and up land at the same x, and the bar takes the up position as the chosen value.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Pulls a pull-to-refresh layout by dy dp (negative: up, to load more). */
    private static void pull(View layout, int dy) {
        // The drag is converted from dp to pixels, so at density 1.5 a dy of −120 moves 180 px
        // upward from the centre.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f, to = y + dy * layout.getResources().getDisplayMetrics().density;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, to, 0));
    }

    private static void swipeLeft(View month) {
        float y = month.getHeight() / 2f;
        // The finger travels from 80 % to 10 % of the width within 50 ms, a fling to the left that
        // shows the next month.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, month.getWidth() * 0.8f, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, month.getWidth() * 0.1f, y, 0));
    }

    /** Taps a day of the month shown (that of monthOf): a week bar of 30 dp, then rows of 52 dp from Sunday. */
    private static void tapDay(View month, Calendar monthOf, int dayOfMonth) {
        Calendar first = (Calendar) monthOf.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell is the zero-based position counted from the first Sunday cell. For a month starting
        // on a Wednesday (DAY_OF_WEEK 4), day 20 is 3 + 19 = 22.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + dayOfMonth - 1;
        float density = month.getResources().getDisplayMetrics().density;
        // Cell 22 lies in column 1 and row 3. That gives x = 1.5 × width ÷ 7 and y = (30 + 3.5 ×
        // 52) × density, which is 212 dp below the top.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f, y = (30 + (cell / 7 + 0.5f) * 52) * density;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Calls the map page's "android" object as water_map.html does when a point's control button is tapped. */
    private static void tapOnMap(MainActivity main, String point) {
        waitFor(() -> main.findViewById(R.id.layout_webMap) != null);
        // The WebView is the first child the home screen placed in the map layout.
        WebView map = (WebView) ((ViewGroup) main.findViewById(R.id.layout_webMap)).getChildAt(0);
        // The object registered under "android" is the one the page script calls.
        Object android = shadowOf(map).getJavascriptInterface("android");
        try {
            // Java method lookup finds the public toGateControl, and setAccessible lets it be
            // invoked even if its class is not public.
            java.lang.reflect.Method m = android.getClass().getMethod("toGateControl", String.class);
            m.setAccessible(true);
            m.invoke(android, point);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown as AssertionError so they fail the test without
            // changing the helper's signature.
            throw new AssertionError(e);
        }
    }

    /** Waits for the showing two- or one-button dialog with that message and taps yes (or no). */
    private static void answer(String message, boolean yes) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The message view's id depends on which of the two dialog layouts is showing, so the
            // present one is chosen first.
            TextView m = d == null ? null : d.findViewById(d.findViewById(R.id.tv_dialog_custom_content) != null
                    ? R.id.tv_dialog_custom_content : R.id.tv_dialog_one_button_content);
            // Only a dialog that is showing counts, so one that was just dismissed with the same
            // text is never answered again.
            return m != null && d.isShowing() && message.equals(m.getText().toString());
        });
        Dialog d = ShadowDialog.getLatestDialog();
        View one = d.findViewById(R.id.tv_dialog_one_button_submit);
        (one != null ? one : d.findViewById(yes ? R.id.tv_dialog_custom_submit : R.id.tv_dialog_custom_cancel)).performClick();
    }

    /** Taps 提交 on the manual screen (which takes one tap per 2 s) and waits for its message. */
    private static void commit(NoEqumentGateControlActivity n, String message) {
        long at = System.currentTimeMillis();
        // Waiting more than 2100 ms from now clears the screen's 2 s guard, even when the previous
        // commit was just made.
        waitFor(() -> System.currentTimeMillis() - at > 2100);
        // Resetting the toasts makes the next non-null toast come from this tap, not from the
        // previous check.
        ShadowToast.reset();
        n.findViewById(R.id.but_no_equ_gate_control_commit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps a camera icon of the manual screen, grants what it asks as the system would, and takes the photo. */
    private static void photo(NoEqumentGateControlActivity n, int icon, int requestCode) throws Exception {
        n.findViewById(icon).performClick();
        // The permission result is fed in directly, as the system would after its prompt. It must
        // carry this request code so the screen goes on to the camera.
        n.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        takePhoto(n);
    }

    /** Answers the camera the screen started last: writes a JPEG where it asked and returns RESULT_OK. */
    private static void takePhoto(Activity a) throws Exception {
        // The intent is taken from the result queue of this activity, so it must be the camera
        // started by the last tap.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file must exist under the app's folder before the result arrives, because the screen
        // reads it by the Uri's last segment.
        try (FileOutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "valrobex/" + out.getLastPathSegment()))) {
            // A 40 by 30 ARGB bitmap compressed at quality 80 gives a small but valid JPEG for the
            // upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        // A null data intent is passed, as the camera does when an output Uri was given, so the
        // screen must read the file.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A request of another client of the same user (not of this phone's screens). */
    private static void post(String path, String json) {
        try {
            // The request goes to the same stub server as the app, with the app's current token,
            // so it acts as the same user.
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.water-service.example:8087/waterService/rest/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("tn", BaseActivity.tn);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            // Reading the response code completes the request. A failed request stops the test
            // before it goes on.
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of a screen: what it has loaded. */
    private static Object field(Object screen, String name) {
        try {
            // getDeclaredField searches only the screen's own class, so a field from a superclass
            // is not found.
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setText fires the field's text watchers, so any value computed from it updates right away.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        // Lookup starts from the decor view so that text() works alike for activities and for rows
        // or pages.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next screen the app started: checks its class and returns its intent. */
    private static Intent next(Class<? extends Activity> type) {
        // Robolectric removes each intent as it returns it, so successive calls see successive
        // started screens.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The user comes back to a screen: it pauses and resumes. */
    private void back(Activity to) {
        // Only screens opened through the inherited controllers can be replayed, and any other
        // activity is left alone.
        for (ActivityController<?> screen : screens) {
            if (screen.get() == to) {
                // Pausing before resuming drives the full lifecycle, so the code a screen runs on
                // resume reloads its data.
                screen.pause().resume();
            }
        }
    }
}
