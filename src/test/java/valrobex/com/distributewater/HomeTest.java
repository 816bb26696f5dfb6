/*
 * Robolectric tests drive MainActivity, which is reached through AppTest's logIn and openMain and
 * answered by StubServer, then check what its device list and its WebView map show. For list mode,
 * rows and texts flatten each adapter row, nested device lists included, into strings that
 * assertRow matches by name and reading. For map mode, jsArgument parses the last JavaScript the
 * app evaluated, and bridge calls the page's "android" interface by reflection. The screens the
 * app starts are read from the application shadow's queue of started intents, so helpers peek at
 * it, consume it or clear it between steps. MainMapFragment keeps the last fix in statics, so
 * forgetTheFix zeroes them after each test.
 */
package valrobex.com.distributewater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.xprogressdialog.XProgressDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.BasicsInfoCollectFixityActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectMeasuringStationActivity;
import valrobex.com.distributewater.activity.CreateManageOrganizationActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.MainAddInstallationActivity;
import valrobex.com.distributewater.activity.MainInstallationActivity;
import valrobex.com.distributewater.activity.PersonalCenterActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.bean.BasicsInfoCollectPreludeBean;
import valrobex.com.distributewater.fragment.MainMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (list mode and map mode) and the user's devices. */
public class HomeTest extends AppTest {

    /** The phone's last fix is kept in MainMapFragment's statics: leave none behind for the next test. */
    @After
    public void forgetTheFix() {
        // The chained assignment zeroes both statics; mapTellsOfLocationOffNoFixAndBadPageData
        // treats zero as having no fix.
        MainMapFragment.longitude = MainMapFragment.latitude = 0;
    }

    /* ------------------------------------------------------------------ list mode */

    @Test
    public void listShowsEachKindsReadingsFindsByNameAndRefreshes() {
        // home returns only once the list view exists and no progress dialog is showing, so the
        // count read next is the full device list.
        ActivityController<MainActivity> main = home(PHONE);
        ListView list = list(main);
        // The full count is kept so that the refresh at the end can be checked against it after
        // the search has narrowed the list to one row.
        int devices = list.getAdapter().getCount();
        // Devices inside a group or measuring point come out as rows of their own, so assertRow
        // can find them by name like top-level devices.
        List<String> rows = rows(list);
        // Each assertRow needs a row that starts with the name plus a space and contains every
        // listed reading. Only the first row with that name is checked.
        assertRow(rows, "一号节制闸", "0.40 m", "20.0 %", "1.85 m³/s");
        assertRow(rows, "北干渠闸群", "个摄像头");
        assertRow(rows, "三号分水闸", "0.00 m");
        assertRow(rows, "一号量水堰", "1.32 m", "12.1 V");
        assertRow(rows, "一号机井", "停机", "35.60 m", "60.00 m³/h");
        assertRow(rows, "东泵站", "工作中", "2台", "320.00 m³/h");
        assertRow(rows, "一号阀门", "100 %", "12.2 V");
        assertRow(rows, "一号流量计", "0.04 m³/s");
        assertRow(rows, "一号压力计", "0.28 MPa");

        EditText search = main.get().findViewById(R.id.tv_equipment_list_search);
        View clear = main.get().findViewById(R.id.im_equipment_list_search_clear);
        // Typing shows the clear icon at once. The search itself is applied by the search icon's
        // tap, and its result is awaited because it arrives later.
        search.setText("机井");
        assertEquals(View.VISIBLE, clear.getVisibility());
        main.get().findViewById(R.id.im_equipment_list_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(rows(list).get(0).startsWith("一号机井"));
        // Clearing empties the text and hides the icon. The 400 px pull down then refreshes, and
        // the count is awaited back at the saved value.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        pull(main, 400);
        waitFor(() -> list.getAdapter().getCount() == devices);
    }

    @Test
    public void listOffersAnOrganisationToUsersWithoutOneAndSendsExpiredSessionsToLogin() {
        // This user has no organisation, so pulling up brings the custom prompt offering to apply
        // for one or create one.
        ActivityController<MainActivity> main = home("13900000006");
        pull(main, -400);
        waitFor(() -> dialogText().equals("当前暂无组织机构，去申请或者创建组织机构？"));
        // Submit leads to PersonalCenterActivity and cancel to CreateManageOrganizationActivity,
        // which is why the prompt is raised twice, once for each button.
        dialogButton(R.id.tv_dialog_custom_submit);
        assertStarted(PersonalCenterActivity.class);
        pull(main, -400);
        waitFor(() -> dialogText().startsWith("当前暂无组织机构"));
        dialogButton(R.id.tv_dialog_custom_cancel);
        assertStarted(CreateManageOrganizationActivity.class);

        // After StubServer.reset() the next request is answered as an expired session: the app
        // toasts that login has expired and starts LoginActivity.
        StubServer.reset();
        pull(main, 400);
        // nextStarted only peeks, so assertStarted below can still check the intent and then clear
        // it.
        waitFor(() -> LoginActivity.class.getName().equals(nextStarted()));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertStarted(LoginActivity.class);

        // A user whose organisation request is still pending gets a different message, and its
        // submit button also opens PersonalCenterActivity.
        main = home("13800000004");
        pull(main, -400);
        waitFor(() -> dialogText().equals("已提交申请，请联系管理员审批"));
        dialogButton(R.id.tv_dialog_custom_submit);
        assertStarted(PersonalCenterActivity.class);
    }

    /* ------------------------------------------------------------------ map mode */

    @Test
    public void mapPageGetsTheUsersPointsAndThePhonesLocation() {
        ActivityController<MainActivity> main = openMain(logIn(PHONE));
        // Answers the permission request MainActivity made on start, so the phone's location can
        // be used.
        allowLocation(main.get());
        WebView map = map(main);
        assertEquals("file:///android_asset/water_map.html", shadowOf(map).getLastLoadedUrl());
        // The page is never run, so onPageFinished is called by hand. The app then evaluates
        // mapdata(...) with the project id and the session token tn.
        shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
        JsonObject page = jsArgument(map, "mapdata");
        assertEquals("PJ1", page.get("pj_bh").getAsString());
        assertEquals(BaseActivity.tn, page.get("tn").getAsString());
        // points sends the page's own request with these parameters, so the check covers what the
        // map would load, not only what the app passed in.
        assertTrue(points(page).toString().contains("一号节制闸"));

        // A simulated GPS fix. Idling the main looper delivers it, after which the app centres the
        // page with setlonlat at zoom 10.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(100.4600);
        fix.setLatitude(38.9340);
        shadowOf((LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject at = jsArgument(map, "setlonlat");
        assertEquals(100.46, at.get("longitude").getAsDouble(), 1e-9);
        assertEquals(38.934, at.get("latitude").getAsDouble(), 1e-9);
        assertEquals(10, at.get("zoom").getAsInt());
        // The location button centres on the stored fix again, this time at zoom 15.
        main.get().findViewById(R.id.im_main_web_location).performClick();
        assertEquals(15, jsArgument(map, "setlonlat").get("zoom").getAsInt());
        // Refresh reloads the WebView, which is counted exactly once.
        main.get().findViewById(R.id.im_main_web_refresh).performClick();
        assertEquals(1, shadowOf(map).getReloadInvocations());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mapPointsOpenTheirScreensAndANewPointIsSavedAndShown() {
        ActivityController<MainActivity> main = openMain(logIn(PHONE));
        WebView map = map(main);
        // points needs only pj_bh to fetch this user's points.
        JsonObject page = new JsonObject();
        page.addProperty("pj_bh", BaseActivity.pj_bh);
        // Each entry holds a point's bud_bh, the screen its tap must open and, for 104, the
        // dev_bh_f that is expected because that entry opens one gate of its group.
        String[][] taps = {{"101", "GateDetailActivity"}, {"102", "GateDeployActivity"}, {"104", "GateDetailActivity", "D0004"},
                {"105", "WaterMeasSectionRecordActivity"}, {"107", "WaterSourceWellActivity"}, {"114", "PipingValveConfigActivity"},
                {"115", "PipingMeasuringPointConfigActivity"}, {"116", "GateGroupDeployActivity"}};
        for (String[] tap : taps) {
            JsonObject p = point(page, tap[0]);
            // what the page's openControl() sends for the tapped point
            JsonObject node = new JsonObject();
            // Only the fields openControl() sends are copied. A key the point lacks is added as
            // JSON null, because JsonObject.add stores null as JsonNull.
            for (String k : new String[]{"dev_bh_f", "dev_bh", "bud_bh", "bud_type", "dev_type", "sonType", "bud_name"}) {
                node.add(k, p.get(k));
            }
            JsonObject control = new JsonObject();
            control.add("nodeList", new JsonArray());
            control.getAsJsonArray("nodeList").add(node);
            // The interface method is called on this thread, so the intent it starts can be read
            // straight away.
            bridge(map, "toGateControl", control.toString());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getShortClassName is relative to the package, e.g. ".activity.GateDetailActivity",
            // and removing ".activity." leaves the simple name to compare.
            assertEquals(tap[1], next.getComponent().getShortClassName().replace(".activity.", ""));
            // With dev_bh "0" the expected extra is bud_bh, which equals tap[0]; otherwise the
            // dev_bh extra must carry the point's own dev_bh.
            assertEquals(p.get("dev_bh").getAsString().equals("0") ? tap[0] : p.get("dev_bh").getAsString(),
                    next.getStringExtra(p.get("dev_bh").getAsString().equals("0") ? "bud_bh" : "dev_bh"));
            assertEquals(tap.length > 2 ? tap[2] : null, next.getStringExtra("dev_bh_f")); // a group opens one of its gates
        }

        // 采集 on 北干渠: its collector gets the 8 corner entries, filled from the channel's 2 nodes
        bridge(map, "changeBud_bh", "{\"code\":1,\"response\":[" + point(page, "113") + "]}");
        Intent collect = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BasicsInfoCollectFixityActivity.class.getName(), collect.getComponent().getClassName());
        // The extra is a serialized list of 8 beans: index 1 holds a coordinate formatted
        // "E:lon,N:lat", and index 2 is left empty.
        List<BasicsInfoCollectPreludeBean> corners = (List<BasicsInfoCollectPreludeBean>) collect.getSerializableExtra("basicsInfoCollectPreludeBeans");
        assertEquals(8, corners.size());
        assertEquals("E:100.462,N:38.937", corners.get(1).getPoint());
        assertEquals("", corners.get(2).getPoint());

        // 新增: a measuring station where the user tapped, under 北干渠; saved, the map reloads and lists it
        bridge(map, "addBud_bh", "{\"code\":1,\"response\":[{\"bud_type\":\"12\",\"dev_sn\":\"\",\"nodeList\":"
                + "[{\"coor_x\":100.4552,\"coor_y\":38.9331,\"number\":1,\"status\":1,\"bud_bh\":\"113\"}]}]}");
        // main is paused while the station screen is in front and resumed after saving, following
        // the usual lifecycle. The map's reload is checked on that resume.
        main.pause();
        BasicsInfoCollectMeasuringStationActivity station = started(BasicsInfoCollectMeasuringStationActivity.class);
        // Waits until tv_basics_info_collect_irrigated_ids shows text, so the save is not sent
        // before the screen's own load has finished.
        waitFor(() -> ((TextView) station.findViewById(R.id.tv_basics_info_collect_irrigated_ids)).getText().length() > 0);
        ((EditText) station.findViewById(R.id.tv_m_s_name)).setText("北干渠中段测站");
        station.findViewById(R.id.right).performClick();
        // Saving asks for confirmation in an AlertDialog. Its positive button submits, and the
        // screen finishes once the save succeeds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(station::isFinishing);
        main.resume();
        assertEquals(1, shadowOf(map).getReloadInvocations());
        // The reloaded points now include the new station by its typed name.
        assertTrue(points(page).toString().contains("北干渠中段测站"));
    }

    @Test
    public void mapTellsOfLocationOffNoFixAndBadPageData() {
        // Location services are switched off before the activity starts, so granting the
        // permission leads to the settings prompt and not to a fix.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainMapFragment.longitude = MainMapFragment.latitude = 0; // no fix yet (the last fix is kept in statics)
        ActivityController<MainActivity> main = openMain(logIn(PHONE));
        allowLocation(main.get());
        // The prompt is a support AlertDialog whose text sits in android.R.id.message. Its
        // positive button must start the location source settings.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("请先打开位置服务", message.getText().toString());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        WebView map = map(main);
        // With latitude and longitude at 0 the location button only toasts, and no JavaScript is
        // evaluated at all.
        main.get().findViewById(R.id.im_main_web_location).performClick();
        waitFor(() -> "未获取到位置信息".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(map).getLastEvaluatedJavascript());
        // An empty string from the page is reported as bad data, and nothing is opened.
        bridge(map, "toGateControl", "");
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the two addBud_bh cases below see only the starts they cause themselves.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // An empty response array toasts and starts nothing, while a station with an empty
        // nodeList still opens the station screen.
        bridge(map, "addBud_bh", "{\"code\":1,\"response\":[]}");
        waitFor(() -> "数据异常，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        bridge(map, "addBud_bh", "{\"code\":1,\"response\":[{\"bud_type\":\"12\",\"nodeList\":[]}]}");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BasicsInfoCollectMeasuringStationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /* ------------------------------------------------------------------ my devices */

    @Test
    public void myDevicesRelateAndSwitchOffThenTheHomeListFollows() {
        // This user has no related devices yet: the list shows its empty text, and a prompt offers
        // to add devices.
        ActivityController<MainActivity> main = home("13800000003");
        waitFor(() -> dialogText().equals("您还未管理设备, 是否前往添加？"));
        assertEquals("无授权设备", ((TextView) main.get().findViewById(R.id.view_empty)).getText().toString());
        dialogButton(R.id.tv_dialog_custom_submit);
        main.pause();
        // next consumes the started intent and builds that screen from it.
        ActivityController<MainInstallationActivity> mine = next(MainInstallationActivity.class);
        ActivityController<MainAddInstallationActivity> add = addDevices(mine);
        ListView all = add.get().findViewById(R.id.list_add_installation);
        // Two devices are ticked and then related. The add screen finishes once the server
        // accepts, with a success toast.
        row(all, R.id.tv_add_installation, "一号节制闸").findViewById(R.id.ck_add_installation).performClick();
        row(all, R.id.tv_add_installation, "一号机井").findViewById(R.id.ck_add_installation).performClick();
        add.get().findViewById(R.id.tv_add_installation_related).performClick();
        waitFor(() -> add.get().isFinishing());
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());

        // The add screen is taken to destroyed and mine resumed, as on returning back. The related
        // list is then awaited at 2.
        add.pause().stop().destroy();
        mine.resume();
        ListView related = mine.get().findViewById(R.id.list_installation);
        waitFor(() -> related.getAdapter().getCount() == 2);
        // The status toggle turns off 一号机井's relation, and that row leaves the list.
        row(related, R.id.tv_installation_dev_name, "一号机井").findViewById(R.id.tb_installation_status).performClick();
        waitFor(() -> related.getAdapter().getCount() == 1);
        assertEquals("已关闭关联", ShadowToast.getTextOfLatestToast());
        mine.pause().stop().destroy();
        // Back on home, the resumed list shows just the one device that is still related.
        main.resume();
        waitFor(() -> list(main).getAdapter() != null);
        assertEquals(1, list(main).getAdapter().getCount());
        assertTrue(rows(list(main)).get(0).startsWith("一号节制闸"));
    }

    @Test
    public void addingDevicesNeedsAPickAndALiveSession() {
        // Only the login and the wait in home are needed; the controller it returns is not used.
        home("13800000003");
        waitFor(() -> dialogText().startsWith("您还未管理设备"));
        dialogButton(R.id.tv_dialog_custom_submit);
        ActivityController<MainAddInstallationActivity> add = addDevices(next(MainInstallationActivity.class));
        add.get().findViewById(R.id.tv_add_installation_related).performClick();
        // Relating with nothing ticked is refused with a toast.
        assertEquals("未选择任何设备！", ShadowToast.getTextOfLatestToast());
        // The row is found before the reset, while the session still works, so that only the
        // relate request meets the expired session and leads to LoginActivity.
        View weir = row(add.get().findViewById(R.id.list_add_installation), R.id.tv_add_installation, "一号量水堰");
        StubServer.reset();
        weir.findViewById(R.id.ck_add_installation).performClick();
        add.get().findViewById(R.id.tv_add_installation_related).performClick();
        waitFor(() -> LoginActivity.class.getName().equals(nextStarted()));
    }

    /* ------------------------------------------------------------------ helpers */

    /** Logs in by phone and opens the home screen in list mode, once its device list has loaded. */
    private static ActivityController<MainActivity> home(String phone) {
        // Map mode is shown first, and tv_main_list switches to list mode. Waiting until no
        // XProgressDialog is showing lets the first load of the list finish.
        ActivityController<MainActivity> main = openMain(logIn(phone));
        main.get().findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> list(main) != null && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof XProgressDialog && d.isShowing()));
        return main;
    }

    private static ListView list(ActivityController<MainActivity> main) {
        // This is null until list mode has inflated the list view, which home checks for.
        return main.get().findViewById(R.id.listview_equipment_list);
    }

    /** The texts each row shows; the devices nested in a gate group or measuring point follow as rows of their own. */
    private static List<String> rows(ListView list) {
        // Each row view is built fresh with getView(i, null, list) and not taken from laid-out
        // children, so rows outside the visible area are read too.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder text = new StringBuilder();
            List<String> nested = new ArrayList<>();
            texts(list.getAdapter().getView(i, null, list), text, nested);
            // A row's text is its visible TextViews joined by spaces and trimmed, e.g. "一号流量计 0.04
            // m³/s".
            rows.add(text.toString().trim());
            // Nested rows follow their parent row, in adapter order.
            rows.addAll(nested);
        }
        return rows;
    }

    private static void texts(View v, StringBuilder text, List<String> nested) {
        // A nested ListView is read whatever its visibility, so folded groups still give their
        // devices. Views that are not shown are otherwise skipped, along with everything under
        // them.
        if (v instanceof ListView) {
            if (((ListView) v).getAdapter() != null) {
                nested.addAll(rows((ListView) v));
            }
        } else if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            text.append(((TextView) v).getText()).append(' ');
        } else if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), text, nested);
            }
        }
    }

    private static void assertRow(List<String> rows, String name, String... readings) {
        for (String row : rows) {
            // The trailing space stops a name from matching a row whose name only starts with it.
            if (row.startsWith(name + " ")) {
                for (String reading : readings) {
                    assertTrue(row + " shows " + reading, row.contains(reading));
                }
                return;
            }
        }
        // The failure message lists every row, so a missing or renamed device is easy to spot.
        throw new AssertionError(name + " not in " + rows);
    }

    /** Pulls the list down (dy > 0, refresh) or up (dy < 0, more) by dy pixels. */
    private static void pull(ActivityController<MainActivity> main, int dy) {
        View layout = main.get().findViewById(R.id.equipment_list_pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the pull-to-refresh layout.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The y offsets are 0, dy/2, dy and dy at 20 ms steps; for dy 400 that gives 0, 200,
            // 400 and 400 px. A positive dy drags down, a negative one up.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + (i == 0 ? 0 : dy * Math.min(i, 2) / 2f), 0);
            layout.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog, when it is hidden or when it lacks the custom content
        // view, so waitFor can keep polling it.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_dialog_custom_content);
        return t == null ? "" : t.getText().toString();
    }

    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // Peeks without consuming, and gives null when nothing was started or the intent names no
        // component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    private static void assertStarted(Class<? extends Activity> type) {
        assertEquals(type.getName(), nextStarted());
        // Clears the whole queue, so later checks see only what starts afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the built screen through create, start and resume, so it loads as if shown.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** 我的设备 (none related yet: "请添加设备") → 添加设备. */
    private static ActivityController<MainAddInstallationActivity> addDevices(ActivityController<MainInstallationActivity> mine) {
        // contentEquals compares the CharSequence directly, and the wait covers the screen's
        // asynchronous load.
        waitFor(() -> "请添加设备".contentEquals(((TextView) mine.get().findViewById(R.id.view_empty)).getText()));
        mine.get().findViewById(R.id.btn_installation_add).performClick();
        // mine is paused before the add screen is built, as the platform would do.
        mine.pause();
        return next(MainAddInstallationActivity.class);
    }

    /** The shown row of a list whose name view reads name (once the list has laid it out). */
    private static View row(ListView list, int nameId, String name) {
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        waitFor(() -> {
            // Only laid-out children are searched, unlike rows, so the row must be on screen. If
            // several match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(nameId)).getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The user allows the location permission the home screen asks for. */
    private static void allowLocation(MainActivity main) {
        // The permissions the activity asked for last are granted. Then the result is delivered
        // with new int[n], all zeros, which is PERMISSION_GRANTED.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
    }

    private static WebView map(ActivityController<MainActivity> main) {
        // The WebView is the first child of layout_webMap.
        return (WebView) ((ViewGroup) main.get().findViewById(R.id.layout_webMap)).getChildAt(0);
    }

    /** The argument of the last call of a page function the app made ("javascript:name({...})"). */
    private static JsonObject jsArgument(WebView map, String function) {
        String js = shadowOf(map).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:" + function + "("));
        // Takes the text between the first '(' and the final character:
        // "javascript:setlonlat({...})" gives "{...}", which is parsed as an object.
        return new JsonParser().parse(js.substring(js.indexOf('(') + 1, js.length() - 1)).getAsJsonObject();
    }

    /** Calls a method of the page's "android" object, as the page script does. */
    private static void bridge(WebView map, String method, String json) {
        // This is the object the app registered for the page under the name "android".
        Object android = shadowOf(map).getJavascriptInterface("android");
        try {
            Method m = android.getClass().getMethod(method, String.class);
            // setAccessible lets invoke reach the method even if the interface class is not
            // public.
            m.setAccessible(true);
            m.invoke(android, json);
        } catch (ReflectiveOperationException e) {
            // A missing method or a failing call fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first point with that bud_bh, or fails naming it.
     */
    private static JsonObject point(JsonObject page, String bud_bh) {
        for (JsonElement e : points(page)) {
            if (bud_bh.equals(e.getAsJsonObject().get("bud_bh").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(bud_bh + " not on the map");
    }

    /** The points the map page loads with the parameters the app gave it (its own request, with the app's tn). */
    private static JsonArray points(JsonObject page) {
        try {
            // The page's parameters are POSTed as UTF-8 JSON with the session token in the tn
            // header, and the "response" array is returned. Any failure becomes an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "https://www.water-service.example:8087/waterService/rest/manage/infoAcqu/findWaterChannel").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("tn", BaseActivity.tn);
            c.getOutputStream().write(page.toString().getBytes(StandardCharsets.UTF_8));
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("response");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
