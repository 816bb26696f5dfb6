/*
 * Robolectric tests drive the app's personal-center, user-management, organisation and "more"-menu
 * screens by clicking their views, then check toasts, list rows, labels and the activities started
 * next. Each test calls start first to log in as one account and keep the main screen in the main
 * field; later screens are reached through it and pulled from the started-activity queue with
 * started. Asynchronous results are polled with waitFor rather than asserted at once, and
 * verification codes are read back with StubServer.lastCaptcha. Helpers find list rows by their
 * visible text, pass results between activities with returnResult, and end resend countdowns
 * through reflection so their timer threads stop inside the test.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.AddUserActivity;
import valrobex.com.distributewater.activity.CreateManageOrganizationActivity;
import valrobex.com.distributewater.activity.DepShareQrCodeActivity;
import valrobex.com.distributewater.activity.HandOverPermissionAvtivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.ManageUserInfoActivity;
import valrobex.com.distributewater.activity.ManagementUnitsActivity;
import valrobex.com.distributewater.activity.MineAboutActivity;
import valrobex.com.distributewater.activity.MineCommentsActivity;
import valrobex.com.distributewater.activity.MineHelpActivity;
import valrobex.com.distributewater.activity.PersonUserTelActivity;
import valrobex.com.distributewater.activity.PersonalCenterActivity;
import valrobex.com.distributewater.activity.QueryManagementResultActivity;
import valrobex.com.distributewater.activity.SelectDistrictActivity;
import valrobex.com.distributewater.activity.WebViewLoadingActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.fragment.ManagementCityFragment;
import valrobex.com.distributewater.fragment.ManagementCountyFragment;
import valrobex.com.distributewater.fragment.ManagementDistrictFragment;
import valrobex.com.distributewater.fragment.ManagementProvinceFragment;
import valrobex.com.distributewater.util.SharedPreferencesUtil;
import valrobex.com.distributewater.view.CustomDialog;
import valrobex.com.distributewater.view.HelpDocumentWebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Me, my organisation and its users. */
public class OrgTest extends AppTest {

    /** 刘洋: no organisation, no application. */
    private static final String NO_ORG = "13900000006";
    /** 王芳: normal user of organisation 1. */
    private static final String MEMBER = "13800000003";

    /**
     * Main screen from the most recent start call; openMe, openMore and the organisation tests
     * click through it, so every test must call start before using them.
     */
    private MainActivity main;

    /* ------------------------------------------------------------------ personal center */

    @Test
    public void changedNameShowsWhenPersonalCenterIsReopened() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        // The name is read after openMe has waited for the profile data, so this is the value
        // loaded for the logged-in account.
        assertEquals("张建国", text(me, R.id.tv_info_user_name));
        Dialog d = nameDialog(me, "张国强");
        d.findViewById(R.id.dialog_user_name_normal_true).performClick();
        // The success toast only appears once the update request returns, so it is polled instead
        // of asserted right after the click.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        me.finish();
        // Reopening makes a new screen load the profile again, so the new name must come back from
        // the saved data, not from the dialog's text.
        assertEquals("张国强", text(openMe(), R.id.tv_info_user_name));
    }

    @Test
    public void emptyNameIsRefusedAndAnExpiredLoginGoesBackToLogin() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        Dialog d = nameDialog(me, "");
        d.findViewById(R.id.dialog_user_name_normal_true).performClick();
        // An empty field is refused on the spot: the toast is already there and the dialog stays
        // open for another try.
        assertEquals("用户名输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_dialog_message_user_name)).setText(" ");
        d.findViewById(R.id.dialog_user_name_normal_true).performClick();
        waitFor(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Overwrites the static token that BaseActivity holds for all screens, so the next request
        // is sent with it; the test then expects LoginActivity to be started.
        BaseActivity.tn = "expired";
        d = nameDialog(me, "张国强");
        d.findViewById(R.id.dialog_user_name_normal_true).performClick();
        waitForLogin();
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShownUnlessTheLoginExpired() throws Exception {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.layout_info_head).performClick();
        // The avatar source choice is a popup window, so it is read from the application's latest
        // popup rather than from the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.usericon_pw_photo).performClick();
        Intent picker = shadowOf(me).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture("album.png").getPath());
        // The picked paths go back under the "result" string-list extra, with RESULT_OK, as the
        // answer to the picker intent the screen started.
        shadowOf(me).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        // Upload and redisplay run asynchronously; uploaded becomes true once the head view holds
        // a bitmap that is not the placeholder icon.
        waitFor(() -> uploaded(me));
        me.finish();
        PersonalCenterActivity again = openMe();
        // A fresh screen must load the new avatar on its own, which shows the upload reached the
        // saved profile.
        waitFor(() -> uploaded(again));
        BaseActivity.tn = "expired";
        again.findViewById(R.id.layout_info_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.usericon_pw_photo).performClick();
        // The same album result is replayed, now with the expired token, so the upload request is
        // what sends the app back to login.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", chosen));
        waitForLogin();
    }

    @Test
    public void avatarFromTheCameraAsksForPermissionsThenUploads() throws Exception {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.layout_info_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.usericon_pw_photograph).performClick();
        // The camera option first requests storage write permission, which the test checks before
        // anything is granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(me).getLastRequestedPermission().requestedPermissions[0]);
        // Granting through the application shadow makes later permission checks pass, but it does
        // not call the activity's callback, so the results below are delivered by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Results come in two rounds: code 1 for storage alone, then code 2 for camera plus
        // storage, each fully granted; only after both is the capture intent expected.
        me.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        me.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path begins with /external/; the test drops that prefix and resolves
        // the rest under external storage, e.g. /external/a/b.jpg becomes a/b.jpg in that
        // directory, then writes a 60x80 JPEG there.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                out.getPath().substring("/external/".length())))) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // No data intent is returned, as with a capture that writes to its output Uri; the screen
        // has to read the photo from that file.
        shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> uploaded(me));
    }

    /* ------------------------------------------------------------------ phone number */

    @Test
    public void changedPhoneShowsAndThePushAliasFollows() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        PersonUserTelActivity tel = openTel(me);
        String phone = "13812345678";
        ((EditText) tel.findViewById(R.id.edit_mine_user_info_tel)).setText(phone);
        // requestCode returns only after the send button shows its seconds countdown, so the code
        // for this number has been issued.
        requestCode(tel);
        ((EditText) tel.findViewById(R.id.verification_codes)).setText(StubServer.lastCaptcha(phone));
        tel.findViewById(R.id.btn_apply_irrigate_unit_control_true).performClick();
        // A successful change finishes the screen; the toast is checked only after that.
        waitFor(tel::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        Context app = RuntimeEnvironment.getApplication();
        // The alias in the "jpush" preferences file must become the new number followed by
        // BaseActivity.sw_bh, e.g. with sw_bh "X" the alias is the 11-digit number plus "X".
        waitFor(() -> (phone + BaseActivity.sw_bh).equals(app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null)));
        // The "alias" flag in the SharedPreferencesUtil store is expected to read 1 once the alias
        // has followed the new number; 0 is only the default when it is absent.
        assertEquals(1, SharedPreferencesUtil.getData(app, "alias", 0));
        // Ends the resend countdown so its timer thread does not outlive the test.
        endCountdown(tel, R.id.verification_code);
        me.finish();
        assertEquals(phone, text(openMe(), R.id.tv_info_user_tel));
    }

    @Test
    public void phoneChangeChecksTheNumberAndTheCaptcha() {
        start(PHONE);
        PersonUserTelActivity tel = openTel(openMe());
        EditText phone = tel.findViewById(R.id.edit_mine_user_info_tel);
        View send = tel.findViewById(R.id.verification_code);
        View ok = tel.findViewById(R.id.btn_apply_irrigate_unit_control_true);
        phone.setText("1381234");
        // A 7-digit number is refused locally, with no request made, so the toast can be asserted
        // at once.
        send.performClick();
        assertEquals("请输入正确的手机号后再次尝试此操作！", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        // Sending a code to the number the account already has is refused as well.
        send.performClick();
        assertEquals("输入的手机号你与原手机号相同，请重新输入！", ShadowToast.getTextOfLatestToast());
        phone.setText("13812345678");
        ((EditText) tel.findViewById(R.id.verification_codes)).setText("123456");
        // Confirming before any code was requested is refused even though a code is typed in.
        ok.performClick();
        assertEquals("尚未获取验证码，请获取后再进行修改操作", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        // A number already used by another account is only refused by the server, hence the wait.
        send.performClick();
        waitFor(() -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
        phone.setText("13812345678");
        requestCode(tel);
        String captcha = StubServer.lastCaptcha("13812345678");
        ((EditText) tel.findViewById(R.id.verification_codes)).setText(captcha.startsWith("0") ? "1" + captcha.substring(1) : "0" + captcha.substring(1));
        ok.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open for another attempt.
        assertFalse(tel.isFinishing());
        endCountdown(tel, R.id.verification_code);
    }

    /* ------------------------------------------------------------------ users of the organisation */

    @Test
    public void ownerAddsAUserWithARole() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        ManageUserInfoActivity users = openUsers(me);
        // The title bar's right button opens the add-user screen for the organisation's owner.
        users.findViewById(R.id.right).performClick();
        AddUserActivity add = started(AddUserActivity.class);
        ((EditText) add.findViewById(R.id.et_add_user_name)).setText("周磊");
        ((EditText) add.findViewById(R.id.et_add_user_phone)).setText("13612345678");
        add.findViewById(R.id.tv_add_user_role).performClick();
        // The role choice is a popup window; the normal-user entry sets the role that the list row
        // later shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_pop_add_user_normal_user).performClick();
        add.findViewById(R.id.but_add_user_save).performClick();
        // Saving finishes the add screen only on success, so waiting for it proves the request was
        // accepted.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        users.finish();
        // The list is reopened so the new row comes from freshly loaded data; userRow fails the
        // test if no visible row has that name.
        View row = userRow(openUsers(me), "周磊");
        assertEquals("13612345678", ((TextView) row.findViewById(R.id.tv_item_user_info_phone)).getText().toString());
        assertEquals("普通用户", ((TextView) row.findViewById(R.id.tv_item_user_info_role)).getText().toString());
    }

    @Test
    public void addUserChecksNameAndPhone() {
        start(PHONE);
        ManageUserInfoActivity users = openUsers(openMe());
        users.findViewById(R.id.right).performClick();
        AddUserActivity add = started(AddUserActivity.class);
        EditText name = add.findViewById(R.id.et_add_user_name);
        EditText phone = add.findViewById(R.id.et_add_user_phone);
        View save = add.findViewById(R.id.but_add_user_save);
        // Checks run in a fixed order, each with its own toast: name empty, then phone empty, then
        // phone format (a 7-digit number fails).
        save.performClick();
        assertEquals("用户名输入不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("陈刚");
        save.performClick();
        assertEquals("手机号输入不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("1234567");
        save.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000005");
        save.performClick();
        // A number that already belongs to an organisation passes the local checks and is refused
        // by the server, naming that organisation.
        waitFor(() -> "该手机号已在组织机构金凤区水务站中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void ownerRemovesAUser() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        // The member count label on the personal center reads three people before the removal.
        assertEquals("3人", text(me, R.id.tv_info_manage_user));
        ManageUserInfoActivity users = openUsers(me);
        View row = userRow(users, "王芳");
        TextView remove = row.findViewById(R.id.tv_item_user_info_delete);
        // Rows of other users show the delete label to the owner; the owner's own row shows the
        // hand-over label instead.
        assertEquals("删 除", remove.getText().toString());
        remove.performClick();
        confirmAfterCountdown();
        ListView list = users.findViewById(R.id.listview_manage_user);
        // Both the attached rows and the adapter's count must drop from three to two, so the list
        // has actually been redrawn and not only its data changed.
        waitFor(() -> list.getChildCount() == 2 && list.getAdapter().getCount() == 2);
        assertNull(findRow(users, "王芳"));
    }

    @Test
    public void memberSeesNoRightsAndLeavingTheOrganisationLogsOut() {
        start(MEMBER);
        PersonalCenterActivity me = openMe();
        ManageUserInfoActivity users = openUsers(me);
        // For a normal member the add button has no click listener at all.
        assertFalse(users.findViewById(R.id.right).hasOnClickListeners());
        TextView other = userRow(users, "李明").findViewById(R.id.tv_item_user_info_delete);
        assertEquals("无权限", other.getText().toString());
        other.performClick();
        // Tapping a row the member has no rights over opens no CustomDialog confirmation.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        TextView own = userRow(users, "王芳").findViewById(R.id.tv_item_user_info_delete);
        assertEquals("退 出", own.getText().toString());
        // A member's own row offers leaving; confirming it ends the session, so the login screen
        // is expected next.
        own.performClick();
        confirmAfterCountdown();
        waitForLogin();
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        start(MEMBER);
        PersonalCenterActivity again = openMe();
        // After logging in again, the organisation label is empty and the manage-user row is
        // hidden.
        assertEquals("", text(again, R.id.tv_info_units));
        assertEquals(View.GONE, again.findViewById(R.id.layout_info_manage_user).getVisibility());
    }

    @Test
    public void ownerHandsAdminRightsToAnotherUserAndMayThenApplyElsewhere() {
        start(PHONE);
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.layout_info_units).performClick();
        // An owner is refused on the spot when trying to apply to another organisation.
        assertEquals("当前账号为负责人, 无法申请其他组织机构!", ShadowToast.getTextOfLatestToast());
        ManageUserInfoActivity users = openUsers(me);
        TextView own = userRow(users, "张建国").findViewById(R.id.tv_item_user_info_delete);
        assertEquals("移 交", own.getText().toString());
        own.performClick();
        confirmAfterCountdown();
        HandOverPermissionAvtivity hand = started(HandOverPermissionAvtivity.class);
        // The send button switches to its countdown text ending in 秒 once the code request has
        // gone out.
        waitFor(() -> text(hand, R.id.tv_send_code_hand_over_permission).endsWith("秒")); // the code is sent on opening
        ((EditText) hand.findViewById(R.id.et_code_hand_over_permission)).setText(StubServer.lastCaptcha(PHONE));
        hand.findViewById(R.id.save_hand_over_permission).performClick();
        ListView list = hand.findViewById(R.id.listview_hand_over_permission);
        // Only a correct code makes the list of candidates load; two rows are expected.
        waitFor(() -> list.getChildCount() == 2);
        View li = rowWithText(list, R.id.item_hand_over_user_name, "李明");
        // Ticking a candidate asks for confirmation, after which the hand-over screen finishes.
        li.findViewById(R.id.item_hand_over_user_check).performClick();
        confirmAfterCountdown();
        waitFor(hand::isFinishing);
        endCountdown(hand, R.id.tv_send_code_hand_over_permission);
        users.finish();
        ManageUserInfoActivity after = openUsers(me);
        // Reopened list shows the roles swapped: the chosen user is now the owner and the former
        // owner an administrator.
        assertEquals("负责人", ((TextView) userRow(after, "李明").findViewById(R.id.tv_item_user_info_role)).getText().toString());
        assertEquals("管理员", ((TextView) userRow(after, "张建国").findViewById(R.id.tv_item_user_info_role)).getText().toString());
        after.finish();
        me.finish();
        openMe().findViewById(R.id.layout_info_units).performClick();
        // No longer the owner, the same tap now opens the organisation search screen, carrying "1"
        // as its dep_bh extra.
        assertEquals("1", started(ManagementUnitsActivity.class).getIntent().getStringExtra("dep_bh"));
    }

    @Test
    public void handOverNeedsTheSmsCode() {
        start(PHONE);
        ManageUserInfoActivity users = openUsers(openMe());
        userRow(users, "张建国").findViewById(R.id.tv_item_user_info_delete).performClick();
        confirmAfterCountdown();
        HandOverPermissionAvtivity hand = started(HandOverPermissionAvtivity.class);
        waitFor(() -> text(hand, R.id.tv_send_code_hand_over_permission).endsWith("秒")); // the code is sent on opening
        hand.findViewById(R.id.save_hand_over_permission).performClick();
        // An empty code is refused locally with a toast and no request.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        String code = StubServer.lastCaptcha(PHONE);
        ((EditText) hand.findViewById(R.id.et_code_hand_over_permission)).setText(code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
        hand.findViewById(R.id.save_hand_over_permission).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the candidate list stays hidden.
        assertEquals(View.GONE, hand.findViewById(R.id.listview_hand_over_permission).getVisibility());
        endCountdown(hand, R.id.tv_send_code_hand_over_permission);
    }

    /* ------------------------------------------------------------------ organisations */

    @Test
    public void userWithoutOrganisationCreatesOne() {
        start(NO_ORG);
        // With no organisation, pulling the equipment list up ends in a CustomDialog; its cancel
        // button is the choice to create an organisation.
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.equipment_list_pull_to_refresh) != null);
        pullUp(main.findViewById(R.id.equipment_list_pull_to_refresh));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_cancel).performClick(); // 自主创建
        CreateManageOrganizationActivity create = started(CreateManageOrganizationActivity.class);
        // The create form comes prefilled with the account's name and phone.
        assertEquals("刘洋", text(create, R.id.et_manage_name_manage_organization));
        assertEquals(NO_ORG, text(create, R.id.tv_manage_phone_manage_organization));
        ((EditText) create.findViewById(R.id.et_name_manage_organization)).setText("上秦镇用水协会");
        ((EditText) create.findViewById(R.id.et_detail_name_region_manage_organization)).setText("上秦镇政府院内");
        create.findViewById(R.id.ll_choice_region_manage_organization).performClick();
        SelectDistrictActivity select = started(SelectDistrictActivity.class);
        // Levels are picked in order province, city, district, county; pick waits for each level's
        // page to show the wanted row before tapping it.
        pick(select, ManagementProvinceFragment.class, "甘肃省");
        pick(select, ManagementCityFragment.class, "张掖市");
        pick(select, ManagementDistrictFragment.class, "甘州区");
        pick(select, ManagementCountyFragment.class, "上秦镇");
        pick(select, ManagementCountyFragment.class, "上秦镇"); // a second tap unchecks it and checks no other
        // Runs the main looper's queued work so the picker's redraw after the double tap is done
        // before the row's check image is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Another county's row must not show its check image, so the second tap left nothing
        // checked.
        assertEquals(View.GONE, region(select, ManagementCountyFragment.class, "梁家墩镇")
                .findViewById(R.id.img_fragment_listview_item_director_sector).getVisibility());
        returnResult(create, select);
        // The region label joins the four picked levels with no separator.
        assertEquals("甘肃省张掖市甘州区上秦镇", text(create, R.id.tv_name_region_manage_organization));
        create.findViewById(R.id.tv_save_create_manage_organization).performClick();
        waitFor(create::isFinishing);
        PersonalCenterActivity me = openMe();
        assertEquals("上秦镇用水协会", text(me, R.id.tv_info_units));
        // The creator is the new organisation's only member.
        assertEquals("1人", text(me, R.id.tv_info_manage_user));
    }

    @Test
    public void createOrganisationChecksItsFields() {
        start(NO_ORG);
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.equipment_list_pull_to_refresh) != null);
        pullUp(main.findViewById(R.id.equipment_list_pull_to_refresh));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_cancel).performClick();
        CreateManageOrganizationActivity create = started(CreateManageOrganizationActivity.class);
        View save = create.findViewById(R.id.tv_save_create_manage_organization);
        save.performClick();
        // An empty name is the first check and blocks everything else.
        assertEquals("组织机构名称输入不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_name_manage_organization)).setText("甘州区灌溉管理所");
        ((EditText) create.findViewById(R.id.et_detail_name_region_manage_organization)).setText("梁家墩镇");
        save.performClick();
        // With a name and a detail address but no region picked, saving is refused locally.
        assertEquals("当前地区尚未选择", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.ll_choice_region_manage_organization).performClick();
        SelectDistrictActivity select = started(SelectDistrictActivity.class);
        pick(select, ManagementProvinceFragment.class, "甘肃省");
        // Picking only a province and pressing the confirm button is enough to return a region.
        select.findViewById(R.id.tv_sure_activity_select_district).performClick();
        returnResult(create, select);
        save.performClick();
        // With every field filled, the server refuses the name because an organisation already has
        // it, and the screen stays open.
        waitFor(() -> "组织机构名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
    }

    @Test
    public void userWithoutOrganisationFindsOneByRegionAndApplies() {
        start(NO_ORG);
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.layout_info_units).performClick();
        // Without an organisation the units row opens the search screen directly.
        ManagementUnitsActivity units = started(ManagementUnitsActivity.class);
        units.findViewById(R.id.tv_management_unit_select_area).performClick();
        SelectDistrictActivity select = started(SelectDistrictActivity.class);
        pick(select, ManagementProvinceFragment.class, "甘肃省");
        pick(select, ManagementCityFragment.class, "张掖市");
        ((ViewPager) select.findViewById(R.id.list_viewpager)).setCurrentItem(0); // back to the provinces
        pick(select, ManagementProvinceFragment.class, "甘肃省"); // picked again: the city goes
        select.findViewById(R.id.tv_sure_activity_select_district).performClick();
        returnResult(units, select);
        // The city chosen before the province was picked again is gone, so the area label shows
        // only the province.
        assertEquals("甘肃省", text(units, R.id.tv_management_unit_select_area));
        units.findViewById(R.id.tv_select_management_unit).performClick();
        QueryManagementResultActivity result = started(QueryManagementResultActivity.class);
        ListView list = result.findViewById(R.id.listview_activity_result);
        // Searching by that province lists two organisations.
        waitFor(() -> list.getChildCount() == 2);
        TextView button = result.findViewById(R.id.tv_create_mgmt_unit_query_unit);
        assertEquals("创建组织机构", button.getText().toString());
        // The bottom button offers creation until a row's radio button is ticked, then it turns
        // into the apply button.
        rowWithText(list, R.id.tv_manage_name_item_query_management_list_adapter, "甘州区灌溉管理所")
                .findViewById(R.id.radio_button_item_query_management_list_adapter).performClick();
        assertEquals("提交申请", button.getText().toString());
        button.performClick();
        waitFor(result::isFinishing);
        // Passing the finished result screen's result back makes the search screen finish as well.
        returnResult(units, result);
        assertTrue(units.isFinishing());
        me.finish();
        PersonalCenterActivity again = openMe();
        assertEquals("甘州区灌溉管理所", text(again, R.id.tv_info_units));
        // The application shows as pending on the personal center.
        assertEquals("组织机构(审批中)", text(again, R.id.dep_status));
    }

    @Test
    public void searchNeedsACriterionAndAnOrganisationPicked() {
        start("13800000002");
        PersonalCenterActivity me = openMe();
        me.findViewById(R.id.layout_info_units).performClick();
        ManagementUnitsActivity units = started(ManagementUnitsActivity.class);
        units.findViewById(R.id.tv_select_management_unit).performClick();
        // Searching with neither a name nor an area is refused locally.
        assertEquals("请选择任意一种进行查询", ShadowToast.getTextOfLatestToast());
        ((EditText) units.findViewById(R.id.edit_management_unit_name)).setText("水务站");
        units.findViewById(R.id.tv_select_management_unit).performClick();
        QueryManagementResultActivity result = started(QueryManagementResultActivity.class);
        ListView list = result.findViewById(R.id.listview_activity_result);
        // A partial name matches one organisation; the apply button is shown, but nothing is
        // selected yet.
        waitFor(() -> list.getChildCount() == 1);
        TextView button = result.findViewById(R.id.tv_create_mgmt_unit_query_unit);
        assertEquals("提交申请", button.getText().toString());
        button.performClick();
        // Applying without a ticked row is refused locally.
        assertEquals("尚未选中任何组织机构，请选中后再提交申请", ShadowToast.getTextOfLatestToast());
        ((EditText) units.findViewById(R.id.edit_management_unit_name)).setText("甘州区");
        units.findViewById(R.id.tv_select_management_unit).performClick();
        QueryManagementResultActivity own = started(QueryManagementResultActivity.class);
        // For this search the result screen hides the bottom button and shows no rows.
        waitFor(() -> own.findViewById(R.id.tv_create_mgmt_unit_query_unit).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) own.findViewById(R.id.listview_activity_result)).getChildCount());
    }

    @Test
    public void pendingApplicationBlocksAnotherAndCanBeWithdrawn() {
        start("13800000004");
        PersonalCenterActivity me = openMe();
        assertEquals("组织机构(审批中)", text(me, R.id.dep_status));
        me.findViewById(R.id.layout_info_units).performClick();
        // While an application is pending, the units row refuses to open the search.
        assertEquals("正在审批中, 请勿重复操作！", ShadowToast.getTextOfLatestToast());
        me.findViewById(R.id.img_backout).performClick();
        // The withdraw icon cancels the pending application; the status label loses its pending
        // suffix and the icon is hidden.
        waitFor(() -> text(me, R.id.dep_status).equals("组织机构"));
        assertEquals(View.GONE, me.findViewById(R.id.img_backout).getVisibility());
        me.finish();
        openMe().findViewById(R.id.layout_info_units).performClick();
        // After withdrawal the search screen opens again; started fails the test if it does not.
        started(ManagementUnitsActivity.class);
    }

    /* ------------------------------------------------------------------ "更多" menu */

    @Test
    public void organisationShareShowsItsQrCodeAndSavesIt() throws Exception {
        start(PHONE);
        // Item 3 of the more menu opens the organisation's share screen.
        DepShareQrCodeActivity share = openMore(3, DepShareQrCodeActivity.class);
        // The QR image's pixels are copied into an int array and decoded with ZXing's
        // QRCodeReader; the encoded text must be "1".
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.im_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        share.findViewById(R.id.bt_save_qr_code).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        // Both requested permissions are denied through the activity's own callback, which must
        // answer with the storage toast.
        share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("需要存储权限", ShadowToast.getTextOfLatestToast());
        assertSame(asked, shadowOf(share).getLastRequestedPermission()); // denied for good: not asked again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null listing, when the directory cannot be read, counts as zero files before saving.
        File[] before = Environment.getExternalStorageDirectory().listFiles();
        share.findViewById(R.id.bt_save_qr_code).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // With storage granted, saving writes exactly one new file into external storage.
        assertEquals((before == null ? 0 : before.length) + 1, Environment.getExternalStorageDirectory().listFiles().length);
    }

    @Test
    public void organisationShareNeedsAnOrganisation() {
        start(NO_ORG);
        main.findViewById(R.id.tv_main_more).performClick();
        // Without an organisation, the share item only shows a toast and opens no screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("您还未加入组织机构", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsTheServersContactsAndDials() {
        start(PHONE);
        // Item 5 opens the help screen; the contacts arrive asynchronously, so the phone label is
        // polled until it is filled.
        MineHelpActivity help = openMore(5, MineHelpActivity.class);
        waitFor(() -> text(help, R.id.text_help_tel).length() > 0);
        assertEquals("800012345", text(help, R.id.tvQQ));
        assertEquals("water_service_help", text(help, R.id.tvWeChat));
        assertEquals("help@water-service.example", text(help, R.id.tvEmail));
        help.findViewById(R.id.layout_help_tel).performClick();
        // The dial intent is taken from the application's started-activity queue.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0936-8210000", dial.getDataString());
        BaseActivity.tn = "expired";
        // With the expired token, opening help again ends at the login screen.
        openMore(5, MineHelpActivity.class);
        waitForLogin();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        start(PHONE);
        MineCommentsActivity comments = openMore(6, MineCommentsActivity.class);
        comments.findViewById(R.id.saveComment).performClick();
        // An empty feedback is not refused locally; the failure toast appears only after the
        // request, so it is polled.
        waitFor(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) comments.findViewById(R.id.edit_mine_comments)).setText("希望增加夜间模式");
        comments.findViewById(R.id.saveComment).performClick();
        // A non-empty feedback finishes the screen on success.
        waitFor(comments::isFinishing);
        assertEquals("提交成功，我们会及时查看您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensTheServersAgreementPages() throws Exception {
        start(PHONE);
        MineAboutActivity about = openMore(7, MineAboutActivity.class);
        // The version label begins with the app name and platform, followed by the version.
        assertTrue(text(about, R.id.tv_android_version).startsWith("及时雨  For Android  "));
        about.findViewById(R.id.tv_about_service).performClick();
        WebViewLoadingActivity page = started(WebViewLoadingActivity.class);
        assertEquals("服务条款", text(page, R.id.title_name));
        // shownPage fetches the URL the WebView last loaded, so the agreement text is checked in
        // the page as served.
        assertTrue(shownPage(page).contains("本服务仅供所属组织机构工作人员"));
        about.findViewById(R.id.tv_about_secrecy).performClick();
        WebViewLoadingActivity secrecy = started(WebViewLoadingActivity.class);
        assertEquals("保密协议", text(secrecy, R.id.title_name));
        assertTrue(shownPage(secrecy).contains("均属保密信息"));
        secrecy.findViewById(R.id.back).performClick();
        // The title bar's back button finishes the page.
        assertTrue(secrecy.isFinishing());
    }

    @Test
    public void helpDocumentShowsTheServersHelpPage() throws Exception {
        start(PHONE);
        // Item 4 opens the help document page, whose WebView is read the same way.
        HelpDocumentWebview doc = openMore(4, HelpDocumentWebview.class);
        assertEquals("帮助文档", text(doc, R.id.title_name));
        assertTrue(shownPage(doc).contains("使用手机号和短信验证码登录"));
    }

    /* ------------------------------------------------------------------ helpers */

    /** Logs in by phone and opens the main screen as the login screen starts it. */
    private void start(String phone) {
        // Keeps the main screen in the main field for the other helpers; an earlier value is
        // simply replaced.
        main = openMain(logIn(phone)).get();
    }

    /** The title bar's left icon of the main screen opens the personal center; waits for its data. */
    private PersonalCenterActivity openMe() {
        // waits for the phone label to fill, the sign that profile data has loaded, before any
        // test reads the screen.
        main.findViewById(R.id.back).performClick();
        PersonalCenterActivity me = started(PersonalCenterActivity.class);
        waitFor(() -> text(me, R.id.tv_info_user_tel).length() > 0);
        return me;
    }

    /**
     * Opens the more menu, taps the item at that index in the latest alert dialog, and returns the
     * activity started next; the tests use 3 share, 4 help document, 5 help, 6 feedback and 7
     * about.
     */
    private <T extends Activity> T openMore(int item, Class<T> screen) {
        main.findViewById(R.id.tv_main_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return started(screen);
    }

    /**
     * Opens the rename dialog and types the name, but leaves confirming to the caller, so the same
     * dialog can be checked after a refusal.
     */
    private static Dialog nameDialog(PersonalCenterActivity me, String name) {
        me.findViewById(R.id.layout_info_user_name).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_dialog_message_user_name)).setText(name);
        return d;
    }

    /**
     * Tapping the phone row opens the number-change screen.
     */
    private static PersonUserTelActivity openTel(PersonalCenterActivity me) {
        me.findViewById(R.id.layout_info_user_tel).performClick();
        return started(PersonUserTelActivity.class);
    }

    /**
     * Returns only after the button text ends in 秒, the countdown that starts once the code
     * request is made; StubServer.lastCaptcha can be read after that.
     */
    private static void requestCode(PersonUserTelActivity tel) {
        TextView send = tel.findViewById(R.id.verification_code);
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("秒"));
    }

    /**
     * Lets the screen's 60-second resend countdown (a java.util.Timer thread) run out now, so that its
     * thread does not outlive the test.
     */
    private static void endCountdown(Activity screen, int button) {
        // getDeclaredField only looks in the activity's own class, so a screen without its own
        // recLen field fails the test with an AssertionError.
        try {
            Field left = screen.getClass().getDeclaredField("recLen");
            left.setAccessible(true);
            left.setInt(screen, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Waits until the button shows its resend label again, meaning the countdown saw zero and
        // stopped.
        waitFor(() -> "获取验证码".equals(text(screen, button)));
    }

    /**
     * Returns only when the adapter exists and every item has an attached row, so the row lookups
     * below see the whole list.
     */
    private static ManageUserInfoActivity openUsers(PersonalCenterActivity me) {
        me.findViewById(R.id.layout_info_manage_user).performClick();
        ManageUserInfoActivity users = started(ManageUserInfoActivity.class);
        ListView list = users.findViewById(R.id.listview_manage_user);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return users;
    }

    /**
     * Returns null when no visible row has the name, which lets a test assert that a user is gone.
     */
    private static View findRow(ManageUserInfoActivity users, String name) {
        return rowWithText(users.findViewById(R.id.listview_manage_user), R.id.tv_item_user_info_name, name);
    }

    /**
     * Fails with the name as its message when the row is missing, instead of returning null.
     */
    private static View userRow(ManageUserInfoActivity users, String name) {
        View row = findRow(users, name);
        assertTrue(name, row != null);
        return row;
    }

    /**
     * Searches only the attached child rows, not every adapter item, and returns the first whose
     * view with that id has exactly that text, or null.
     */
    private static View rowWithText(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The confirm dialog's OK button is locked for 10 seconds; waits for it and taps it. */
    private static void confirmAfterCountdown() {
        // Waits first for the button to become disabled, so the lock is known to be on; otherwise
        // the wait for enabled could pass before the lock was applied.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_custom_submit);
        waitFor(() -> !ok.isEnabled());
        waitFor(ok::isEnabled);
        ok.performClick();
    }

    /** Taps a region in one level's page of the region picker. */
    private static void pick(SelectDistrictActivity select, Class<? extends Fragment> level, String name) {
        // The level's page may not be built yet, so the row is polled before the tap.
        waitFor(() -> region(select, level, name) != null);
        region(select, level, name).findViewById(R.id.ll_fragment_listview_item_director_sector).performClick();
    }

    /**
     * Takes the first fragment of that level's class that has a view and searches its list;
     * returns null when no such fragment exists or no row matches.
     */
    private static View region(SelectDistrictActivity select, Class<? extends Fragment> level, String name) {
        for (Fragment f : select.getSupportFragmentManager().getFragments()) {
            if (level.isInstance(f) && f.getView() != null) {
                return rowWithText(f.getView().findViewById(R.id.listview_fragment_province_list),
                        R.id.tv_fragment_listview_item_director_sector, name);
            }
        }
        return null;
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity callee) {
        // The callee must have finished already; its result code and result intent are replayed as
        // the answer to the intent that started it.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Pulls the list up by a finger's move, as the user does to load more. */
    private static void pullUp(View layout) {
        // One gesture: down at y 400, two moves of 50 pixels up to y 300 within 20 ms, then up.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 350, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /**
     * Each poll takes one intent off the application's queue, so intents for other screens are
     * thrown away until one for LoginActivity turns up.
     */
    private static void waitForLogin() {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Is the avatar the picture from the server (not the placeholder/error icon)? */
    private static boolean uploaded(PersonalCenterActivity me) {
        // A head view still showing the placeholder icon, or any drawable that is not a
        // BitmapDrawable, counts as not uploaded.
        ImageView head = me.findViewById(R.id.image_info_ivhead);
        return head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.icon_touxiang;
    }

    /**
     * Writes a 40x30 PNG into the app's cache directory and returns the file for the album result.
     */
    private static File picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The page the screen's WebView loaded, as the server serves it. */
    private static String shownPage(Activity a) throws Exception {
        // With the delimiter set to the start of input, one token holds the whole response read as
        // UTF-8; an empty response makes next throw NoSuchElementException.
        String url = shadowOf((WebView) a.findViewById(R.id.webview_show)).getLastLoadedUrl();
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Fails with a ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
