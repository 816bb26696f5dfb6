/*
 * Robolectric tests that drive the app through taps, touch events and broadcasts against a
 * StubServer. They cover the events list, quick-photo reports and records, push messages and
 * camera screens. Most tests open the main screen with inherited helpers, move through the "更多"
 * menu dialog by item index, and then poll with waitFor until asynchronous loads show up. The
 * field main holds the current MainActivity, and menu reads it, so every helper that calls menu
 * must run after main is set. List rows are read by asking each adapter to build the row view, and
 * toasts and dialogs are read through Robolectric shadows.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;
import valrobex.com.distributewater.activity.CamActivity;
import valrobex.com.distributewater.activity.CamActivity2;
import valrobex.com.distributewater.activity.EasyPhotoActivity;
import valrobex.com.distributewater.activity.EasyPhotoListActivity;
import valrobex.com.distributewater.activity.GateDetailActivity;
import valrobex.com.distributewater.activity.IncidentActivity;
import valrobex.com.distributewater.activity.IncidentDetailsActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.ViewPagerActivity;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.zf.MyCamsActivity;
import valrobex.com.distributewater.zf.ys7Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events, quick photos, push messages and cameras. */
public class EventTest extends AppTest {

    /**
     * Event contents as the list shows them; rows joins each one with a space and its read state,
     * so expected rows are built as constant plus " 未读" or " 已读".
     */
    private static final String APPROVAL = "赵强(13800000004)申请加入甘州区灌溉管理所";
    private static final String WARNING = "一号机井出水压力过高 0.52MPa";
    private static final String REMINDER = "一号节制闸计划已执行：开高0.4m";

    /**
     * Set by openEvents, reportPhoto, openGateGroupCameras and several tests before menu is
     * called; menu reads it to reach the "更多" button.
     */
    private MainActivity main;

    /* ------------------------------------------------------------------ my events */

    @Test
    public void openedEventIsMarkedReadAndItsDeleteRemovesIt() {
        IncidentActivity events = openEvents(PHONE);
        // The PHONE user starts with three events in this fixed order, and the openRow positions
        // below depend on that order: approval at 0, warning at 1, reminder at 2.
        waitFor(() -> rows(events).equals(Arrays.asList(APPROVAL + " 未读", WARNING + " 未读", REMINDER + " 已读")));
        IncidentDetailsActivity details = openRow(events, 1);
        assertEquals("警告事件", text(details, R.id.tv_incident_details_type));
        assertEquals("设备警报", text(details, R.id.tv_incident_details_types));
        // Only after the latest dialog has closed is the details screen finished, and the next
        // step checks that opening it marked the event read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        details.finish();
        // Opening the details does not change the list on its own; a downward pull (direction 1)
        // reloads it, and only then does the warning row show as read.
        pull(events.findViewById(R.id.incident_pullToRefresh), 1);
        waitFor(() -> rows(events).contains(WARNING + " 已读"));

        details = openRow(events, 1);
        // On the details screen the right-hand title button deletes the event, closes the screen
        // and raises a toast.
        details.findViewById(R.id.right).performClick();
        waitFor(details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        pull(events.findViewById(R.id.incident_pullToRefresh), 1);
        // Deleting the warning leaves the other two rows in the same relative order.
        waitFor(() -> rows(events).equals(Arrays.asList(APPROVAL + " 未读", REMINDER + " 已读")));
    }

    @Test
    public void approvedApplicantIsToldAndTheRequestClosed() {
        IncidentActivity events = openEvents(PHONE);
        waitFor(() -> rows(events).size() == 3);
        IncidentDetailsActivity details = openRow(events, 0);
        // A pending join request shows the approve and reject buttons.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_incident_details).getVisibility());
        details.findViewById(R.id.btn_incident_details_true).performClick();
        waitFor(details::isFinishing);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        // Opening the same request again after approval finds the buttons hidden, so the request
        // is closed on the server side as well as on screen.
        assertEquals(View.GONE, openRow(events, 0).findViewById(R.id.layout_incident_details).getVisibility());

        // With user_bh cleared, the next logIn asks for a phone number again, and the applicant's
        // number from APPROVAL is then used.
        logOut();
        IncidentActivity applicants = openEvents("13800000004");
        waitFor(() -> rows(applicants).contains("您加入甘州区灌溉管理所的申请已通过 未读"));
    }

    @Test
    public void filterMarksReadAndDeletesOnlyTheEventsShown() {
        IncidentActivity events = openEvents(PHONE);
        waitFor(() -> rows(events).size() == 3);
        // The warning filter leaves only the one warning event.
        events.findViewById(R.id.incident_fb_warn).performClick();
        waitFor(() -> rows(events).equals(Arrays.asList(WARNING + " 未读")));
        // In the list, the right-hand title button acts on the rows shown; confirm presses OK and
        // returns the dialog's question.
        events.findViewById(R.id.right).performClick();
        assertEquals("是否将所有事件标为已读?", confirm());
        waitFor(() -> "已标记为已读".equals(ShadowToast.getTextOfLatestToast()));
        // Checked without waiting, so the list must already show the change by the time the toast
        // appears.
        assertEquals(Arrays.asList(WARNING + " 已读"), rows(events));
        // A second press of the same button now asks to delete, and after confirming, the filtered
        // list is empty.
        events.findViewById(R.id.right).performClick();
        assertEquals("彻底删除后将无法恢复，您确定要删除吗?", confirm());
        waitFor(() -> rows(events).isEmpty());

        events.findViewById(R.id.incident_fb_all).performClick();
        // Switching back to all events shows the other two untouched, so marking and deleting
        // reached only the filtered event.
        waitFor(() -> rows(events).equals(Arrays.asList(APPROVAL + " 未读", REMINDER + " 已读")));
    }

    @Test
    public void pagesLoadOnPullUpAndASwipedRowIsDeleted() {
        // This user has eleven events, so with pages of ten the second page holds one.
        IncidentActivity events = openEvents("13700000007");
        ListView list = events.findViewById(R.id.incident_xlist);
        waitFor(() -> rows(events).size() == 10);
        // The selection is moved to the last row first, so the upward pull below asks for the next
        // page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(events.findViewById(R.id.incident_pullToRefresh), -1);
        waitFor(() -> rows(events).size() == 11);
        // The 11th row is the 1st plan, and the first page starts at the 11th, so the list runs
        // newest first.
        assertEquals("洪水河灌区第1次配水计划已下达 未读", rows(events).get(10));
        events.findViewById(R.id.incident_fb_all).performClick(); // a filter starts again at the first page
        waitFor(() -> rows(events).size() == 10 && rows(events).get(0).startsWith("洪水河灌区第11次"));

        // The swipe menu's delete view on the top row removes the 11th event, leaving nine rows
        // shown.
        row(list, 0).findViewById(R.id.tv_incident_del_swipe).performClick();
        waitFor(() -> rows(events).size() == 9);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh first page after deleting one of eleven: the ten remaining events fit on it, now
        // headed by the 10th.
        pull(events.findViewById(R.id.incident_pullToRefresh), 1);
        waitFor(() -> rows(events).size() == 10 && rows(events).get(0).startsWith("洪水河灌区第10次"));
    }

    @Test
    public void expiredSessionInMyEventsGoesBackToLogin() {
        IncidentActivity events = openEvents(PHONE);
        waitFor(() -> rows(events).size() == 3);
        // After StubServer.reset the stored session no longer passes on the server, so the refresh
        // request gets the expired answer and the app opens the login screen.
        StubServer.reset();
        pull(events.findViewById(R.id.incident_pullToRefresh), 1);
        waitStarted(LoginActivity.class);
    }

    /* ------------------------------------------------------------------ quick photos */

    @Test
    public void reportedPhotoShowsInPhotoRecordsWithItsPictures() throws Exception {
        // reportPhoto has already taken one picture.
        EasyPhotoActivity photo = reportPhoto();
        GridView types = photo.findViewById(R.id.gradview_easy_photo_type);
        // Tapping type position 1 fills the title field with that type's name, as the next
        // assertion shows.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("故障检修", text(photo, R.id.tv_easy_photo_title));
        GridView levels = photo.findViewById(R.id.gradview_easy_photo_level);
        // Level position 2 is shown in the record as level 3 ("3级"), so level numbers are
        // positions plus one.
        levels.performItemClick(levels.getChildAt(2), 2, 2);
        ((EditText) photo.findViewById(R.id.tv_easy_photo_title)).setText("北干渠闸群漏水");
        ((EditText) photo.findViewById(R.id.edit_easy_photo)).setText("二号分水闸闸门止水损坏");
        // Checking the "has structure" option makes a structure required; pickStructure(photo, 0)
        // selects the first nearby one.
        photo.findViewById(R.id.rg_notice_management_group_2).performClick();
        assertEquals("闸门 - 二号分水闸", pickStructure(photo, 0));
        GridView shots = photo.findViewById(R.id.gradview_easy_take_photo);
        // Grid position 1 starts the camera again, and takePicture answers with a second JPEG.
        shots.performItemClick(shots.getChildAt(1), 1, 1);
        takePicture(photo);
        // Three adapter items for two pictures; the record's grid of two thumbnails below shows
        // the third item is not a picture.
        assertEquals(3, shots.getAdapter().getCount());
        photo.findViewById(R.id.but_commmit_easy_photo).performClick();
        waitFor(photo::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        EasyPhotoListActivity records = openPhotoRecords();
        View first = row(records.findViewById(R.id.listview_check_photo_list), 0);
        assertEquals("北干渠闸群漏水", text(first, R.id.easy_photo_title_record_title));
        assertEquals("二号分水闸闸门止水损坏", text(first, R.id.easy_photo_title_record_content));
        assertEquals("3级故障检修", text(first, R.id.easy_photo_title_type));
        ViewGroup grid = first.findViewById(R.id.easy_photo_nine_grid);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        // Tapping the second thumbnail opens the picture viewer on 2 of 2.
        assertEquals("2/2", text(started(ViewPagerActivity.class), R.id.title_name));
    }

    @Test
    public void photoNeedsItsCheckedStructureAndATitle() throws Exception {
        EasyPhotoActivity photo = reportPhoto();
        // The structure option is checked but no structure is picked, so the upload is refused
        // with a toast.
        photo.findViewById(R.id.but_commmit_easy_photo).performClick();
        assertEquals("已经勾选所属工程, 请选择所属工程", ShadowToast.getTextOfLatestToast());
        pickStructure(photo, 1);
        ((EditText) photo.findViewById(R.id.tv_easy_photo_title)).setText("");
        // the screen ignores a second tap within 3 s of the last one: the user taps again until it answers
        waitFor(() -> {
            photo.findViewById(R.id.but_commmit_easy_photo).performClick();
            return "请输入标题".equals(ShadowToast.getTextOfLatestToast());
        });
        // A missing title keeps the screen open.
        assertFalse(photo.isFinishing());
    }

    @Test
    public void expiredSessionOnPhotoUploadGoesBackToLogin() throws Exception {
        EasyPhotoActivity photo = reportPhoto();
        pickStructure(photo, 0);
        // Resetting the server just before upload makes the upload itself meet the expired
        // session.
        StubServer.reset();
        photo.findViewById(R.id.but_commmit_easy_photo).performClick();
        waitStarted(LoginActivity.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoRecordsFilterAndAHandledRecordStaysHandled() {
        main = openMain();
        EasyPhotoListActivity records = openPhotoRecords();
        ListView list = records.findViewById(R.id.listview_check_photo_list);
        // The "me" filter leaves nothing, so the list view is hidden.
        records.findViewById(R.id.pl_fab_me).performClick();
        waitFor(() -> list.getVisibility() == View.GONE);
        // The current adapter is kept so the wait below can tell when the next filter installs a
        // new one.
        ListAdapter all = list.getAdapter();
        records.findViewById(R.id.pl_fab_2).performClick();
        waitFor(() -> list.getAdapter() != all && list.getAdapter().getCount() == 1);
        // The row's handled label doubles as a button that asks for confirmation before marking.
        row(list, 0).findViewById(R.id.tx_easy_photo_is_handler).performClick();
        assertEquals("是否确定标记为已处理状态?", confirm());
        waitFor(() -> "已处理".equals(text(row(list, 0), R.id.tx_easy_photo_is_handler)));
        records.finish();
        // A newly opened records screen still shows the record as handled, so the state came back
        // from the server rather than only from the row view.
        assertEquals("已处理", text(row(openPhotoRecords().findViewById(R.id.listview_check_photo_list), 0),
                R.id.tx_easy_photo_is_handler));
    }

    /* ------------------------------------------------------------------ push */

    @Test
    public void pushedMessageNotifiesAndItsTapOpensMyEvents() throws Exception {
        main = openMain();
        Application app = RuntimeEnvironment.getApplication();
        // After login, the saved alias is 1, and the pushed message below carries user_bh 1 to
        // match it.
        assertEquals(1, SharedPreferencesUtil.getData(app, "alias", 0));
        // A custom JPush message is delivered as a broadcast whose category is the app's package
        // name.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
        // push_type 0 in the payload reappears as the "flag" extra of the events screen opened by
        // the notification tap.
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"push_type\":0,\"user_bh\":1,\"full_name\":\"张建国\","
                + "\"push_title\":\"警告事件\",\"push_content\":\"" + WARNING + "\"}");
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("警告事件", shadowOf(shown.get(0)).getContentTitle());
        assertEquals(WARNING, shadowOf(shown.get(0)).getContentText());
        // Sending the notification's PendingIntent plays the user's tap.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEventsOpenedWithFlag(0);
    }

    @Test
    public void openedJPushNotificationOpensMyEvents() {
        main = openMain();
        Application app = RuntimeEnvironment.getApplication();
        // A JPush notification-opened broadcast goes the same way and arrives with flag 1.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "警告事件").putExtra(JPushInterface.EXTRA_ALERT, WARNING)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEventsOpenedWithFlag(1);
    }

    /* ------------------------------------------------------------------ cameras */

    @Test
    public void cameraScreensCloseWhenTheCameraCannotBeReached() {
        // the gate detail's live video opens the full-screen camera with the gate camera's login
        main = openMain();
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The gate part of the first equipment row starts GateDetailActivity.
        row(list, 0).findViewById(R.id.ll_equipment_list_item_gate).performClick();
        // Built from the started intent by hand, so the test keeps the controller and can destroy
        // the detail screen later.
        ActivityController<GateDetailActivity> detail = Robolectric.buildActivity(GateDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> "一号节制闸".equals(text(detail.get(), R.id.title_reminder_left)));
        detail.get().findViewById(R.id.gate_detail_camera_video).performClick();
        CamActivity cam = started(CamActivity.class);
        // The detail screen is destroyed before the camera connects, and the camera screen then
        // works on its own with the login it received.
        detail.pause().stop().destroy();
        // This button starts the connection; with no camera reachable, the screen toasts a
        // connection failure and finishes.
        cam.findViewById(R.id.button123).performClick();
        waitFor(cam::isFinishing);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // Clearing toasts lets the next check see the second screen's own failure toast.
        ShadowToast.reset();
        // CamActivity2 is the next started screen; it tries to connect without a tap and fails the
        // same way.
        CamActivity2 second = started(CamActivity2.class);
        waitFor(second::isFinishing);
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        // a press that is cancelled ends as a release does: the button shows released again
        for (Activity screen : new Activity[]{cam, second}) {
            ImageView up = screen.findViewById(R.id.up0);
            long t = SystemClock.uptimeMillis();
            // Both events share downTime t, and the cancel comes 10 ms later at the same point.
            up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            up.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
            assertEquals(R.mipmap.fangxiang_up_1, shadowOf(up.getDrawable()).getCreatedFromResId());
        }
        // the screens' 30 s connection timers ask nothing of a screen that is closing
        for (int s = 0; s < 31; s++) {
            // Each step waits one real second of wall time, so 31 steps pass the screens' 30 s
            // timers by one second.
            long t = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > t);
        }
        // None of the timers opened a CustomDialog on the finished screens.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    /* The token comes over https from the open.ys7.com stand-in (EventRoutes; the JVM trusts its certificate through
     * -Djavax.net.ssl.trustStore). */

    @Test
    public void gateGroupCameraPlaysWithACloudToken() {
        MyCamsActivity cams = openGateGroupCameras();
        assertEquals("北干渠闸群的摄像头", text(cams, R.id.title_name));
        ListView list = cams.findViewById(R.id.list_view_CamData);
        // The first camera of the gate group has a valid secret on the token server.
        list.performItemClick(row(list, 0), 0, 0);
        ys7Activity live = started(ys7Activity.class);
        assertEquals("闸群全景", text(live, R.id.title_name));
        WebView player = live.findViewById(R.id.wv_webview);
        waitFor(() -> shadowOf(player).getLastLoadedUrl() != null);
        // The player URL must carry an access token starting with "at.", hd=1, the device serial
        // and channel 1; the message argument shows the real URL when the match fails.
        assertTrue(shadowOf(player).getLastLoadedUrl(), shadowOf(player).getLastLoadedUrl()
                .matches("https://open\\.ys7\\.com/ezopen/h5/live\\?accessToken=at\\.\\w+&hd=1&deviceSerial=C12345678&channelNo=1"));
        // The last controller in screens is cycled through pause, stop, restart, start and resume,
        // and the WebView must survive this.
        screens.get(screens.size() - 1).pause().stop().restart().start().resume(); // away and back: the player stays
        assertFalse(shadowOf(player).wasDestroyCalled());
    }

    @Test
    public void cameraWithARevokedSecretShowsTheCloudsAnswer() {
        ListView list = openGateGroupCameras().findViewById(R.id.list_view_CamData);
        // The second camera's secret is revoked, so the token request fails.
        list.performItemClick(row(list, 1), 1, 1);
        ys7Activity live = started(ys7Activity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The cloud's error message is shown as the toast text.
        assertEquals("appKey和appSecret不匹配", ShadowToast.getTextOfLatestToast());
        // No player URL is loaded after the failed token request.
        assertNull(shadowOf((WebView) live.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    /* ------------------------------------------------------------------ helpers */

    /** Logs in and opens "更多" → 我的事件. */
    private IncidentActivity openEvents(String phone) {
        // logIn gives what openMain takes, and get() returns the MainActivity the controller made.
        main = openMain(logIn(phone)).get();
        // Item 0 of "更多" is my events.
        menu(0);
        return started(IncidentActivity.class);
    }

    /** What logging out leaves: no saved user, so the login screen asks for a phone number again. */
    private static void logOut() {
        // user_bh 0 means no saved user.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "user_bh", 0);
    }

    /** The main screen's "更多" menu item. */
    private void menu(int item) {
        main.findViewById(R.id.tv_main_more).performClick();
        // Item positions follow the dialog's list: 0 is my events, 1 is quick photo, 2 is photo
        // records.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Each event row as "content read-state". */
    private static List<String> rows(IncidentActivity events) {
        ListView list = events.findViewById(R.id.incident_xlist);
        List<String> l = new ArrayList<>();
        // The adapter is re-read on every pass, and a list with no adapter yet gives an empty
        // result, which the isEmpty wait also accepts.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            l.add(text(row, R.id.tv_incident_content) + " " + text(row, R.id.tv_incident_state));
        }
        return l;
    }

    private static IncidentDetailsActivity openRow(IncidentActivity events, int position) {
        // The click goes to the row's inner layout, which holds the listener that opens the
        // details.
        row(events.findViewById(R.id.incident_xlist), position).findViewById(R.id.layout_incident).performClick();
        IncidentDetailsActivity details = started(IncidentDetailsActivity.class);
        // A non-empty message shows the event's details have loaded.
        waitFor(() -> text(details, R.id.tv_incident_details_msg).length() > 0);
        return details;
    }

    private static View row(ListView list, int position) {
        // getView with no view to reuse builds a fresh, unattached row on each call, so it
        // reflects the adapter's current data, and clicks on it run the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** A finger pulling the list down (1: refresh) or up (-1: load more). */
    private static void pull(View layout, int direction) {
        float from = 400;
        // The distance scales with screen density: at density 1.0 a pull down moves from y 400 to
        // 700, and a pull up moves to 100; at density 2.0 the values are 1000 and -200.
        float to = from + direction * 300 * layout.getResources().getDisplayMetrics().density;
        // Down, move and up share downTime 0 and are 10 ms apart, one finger at x 10.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Presses the confirm button of the CustomDialog shown last; returns its question. */
    private static String confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Passing id 0 reads the view itself.
        String question = text(d.findViewById(R.id.tv_dialog_custom_content), 0);
        d.findViewById(R.id.tv_dialog_custom_submit).performClick();
        return question;
    }

    /** Logs in near the gate group 北干渠闸群, takes a photo from "更多" → 随拍 and returns the report screen. */
    private EasyPhotoActivity reportPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the storage roots it first met in a static cache, but each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // This must run before the app makes its first content uri in this test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted in advance so the camera, storage and location steps go ahead without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        main = openMain();
        // A GPS fix set close to the gate group, so it shows up among the nearby structures the
        // report offers.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(100.4590);
        here.setLatitude(38.9350);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The main loop runs so the fix is delivered before the quick-photo screen is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 starts the image capture that takePicture answers.
        menu(1);
        takePicture(main);
        return waitStarted(EasyPhotoActivity.class);
    }

    /** Waits until the app starts an activity of that type, then creates and shows it. */
    private static <T extends Activity> T waitStarted(Class<T> type) {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        });
        return started(type);
    }

    /** The camera app: writes a small JPEG where the capture intent's output uri points and returns RESULT_OK. */
    private static void takePicture(Activity by) throws Exception {
        // The capture intent was started for a result on the given activity.
        ShadowActivity.IntentForResult camera = shadowOf(by).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The same start is also taken from the application's queue, so later peeks and
        // getNextStartedActivity calls in waitStarted and started see the screens that follow.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider path "external" is the external storage root (res/xml/file_paths.xml)
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length()));
        // A blank 64×48 RGB image is enough to be a readable JPEG.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The result has no data intent, so the app must read the picture from the uri it
        // supplied.
        shadowOf(by).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the structure field and a row of the nearby structures; returns what the field then shows. */
    private static String pickStructure(EasyPhotoActivity photo, int position) {
        photo.findViewById(R.id.tv_bud_name).performClick();
        // The tap opens a dialog listing the nearby structures.
        ListView near = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_choice_budrel);
        // The row is passed as the clicked view so the dialog's item listener gets a real view.
        near.performItemClick(row(near, position), position, position);
        return text(photo, R.id.tv_bud_name);
    }

    /** "更多" → 照片记录, once its records are shown. */
    private EasyPhotoListActivity openPhotoRecords() {
        menu(2);
        EasyPhotoListActivity records = started(EasyPhotoListActivity.class);
        ListView list = records.findViewById(R.id.listview_check_photo_list);
        // Waits for at least one record, so callers can read row 0 right away.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return records;
    }

    /** The notification's tap opens the main screen with the push type as flag, which opens my events. */
    private void assertEventsOpenedWithFlag(int flag) {
        // The notification tap starts the main screen, not the events screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen, once made from that intent, goes straight on to my events.
        openMain(opened);
        IncidentActivity events = started(IncidentActivity.class);
        // -1 is read when the extra is missing, so a missing flag fails for both 0 and 1.
        assertEquals(flag, events.getIntent().getIntExtra("flag", -1));
        waitFor(() -> rows(events).contains(WARNING + " 未读"));
    }

    /** List mode of the main screen, the gate group row's camera line. */
    private MyCamsActivity openGateGroupCameras() {
        main = openMain();
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The gate group's position among the equipment rows is not fixed, so each row is built
        // and checked; other row kinds keep the gate-group layout hidden.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.ll_equipment_list_item_gate_group).getVisibility() == View.VISIBLE
                    && "北干渠闸群".equals(text(row, R.id.tv_name_equipment_list_gate_group))) {
                // The two cameras counted here are list rows 0 and 1 in the camera tests.
                assertEquals("2个摄像头", text(row, R.id.tv_equipment_cam_group_plan_state));
                row.findViewById(R.id.ll_equipment_cam_group_plant_state).performClick();
                return started(MyCamsActivity.class);
            }
        }
        // Reached only when no visible gate-group row has that name.
        throw new AssertionError("no gate group row");
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id), 0);
    }

    /** The text of a view (id 0) or of its child with that id. */
    private static String text(View v, int id) {
        // The view, or its child with that id, must be a TextView, or the cast fails.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }
}
