/*
 * Tests drive each basic-information collector screen the way the map page does. Each test logs in
 * and opens the main screen, then calls the map WebView's "android" interface by reflection:
 * changeBud_bh receives a row fetched from the stub server, and addBud_bh receives a built
 * new-point payload. The test then builds the activity the app started. Inputs are set directly on
 * views and on the latest dialog, alert or popup window, and saving goes through the title bar
 * button and the confirmation alert. Saves are checked by opening the point again, which fetches
 * it anew from the server. Every test must call openMap first, because the helpers reach the
 * WebView through map.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import valrobex.com.distributewater.activity.BasicInfoCollectPipingActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectChannelActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectFixityActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectGateActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectGateForGroupActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectGateGroupActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectHeadWatersActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectIrrigatedActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectMeasurementActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectMeasuringStationActivity;
import valrobex.com.distributewater.activity.BasicsInfoCollectPipingMeasuringPointActivity;
import valrobex.com.distributewater.activity.ImageActivity;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.base.FatherNodeVoGetBean;
import valrobex.com.distributewater.view.IrriDistInfoDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Basic information collection. Each collector is opened as the map page opens it (the map WebView's
 * "android" object: changeBud_bh with the page's findWaterChannel row, addBud_bh for a new point), and what it saves
 * is read back by opening the point again from the map.
 */
public class CollectTest extends AppTest {

    /**
     * Controller of the main screen from the latest openMap. mapView reads the map WebView from
     * it, and tests pause and resume it to return to the map. openMain also puts it in screens, so
     * it is closed after the test.
     */
    private ActivityController<MainActivity> map;

    /**
     * Edits material, supply mode, diameter and flow of pipe 110, saves, and reopens the point to
     * see each value come back from the server.
     */
    @Test
    public void pipeRecordIsEditedSavedAndReadBack() {
        openMap();
        BasicInfoCollectPipingActivity pipe = openPoint("110", BasicInfoCollectPipingActivity.class);
        TextView material = pipe.findViewById(R.id.tv_basics_info_collect_piping_type);
        // The record loads on a worker thread, so the test waits for the first field before
        // reading the others; contentEquals compares the CharSequence without converting it.
        waitFor(() -> "PE".contentEquals(material.getText()));
        assertEquals("1.2", text(pipe, R.id.tv_basics_info_collect_piping_lenght)); // channel_length 1200 m, in km
        material.performClick();
        pick(R.id.tv_dialog_piping_type_gang);
        pipe.findViewById(R.id.tv_basics_info_collect_piping_water_supply_mode).performClick();
        pick(R.id.tv_dialog_water_supply_mode_ti_shui);
        type(pipe, R.id.tv_basics_info_collect_piping_diameter, "315");
        type(pipe, R.id.tv_basics_info_collect_piping_flow, "12.5");
        save(pipe);
        toast("保存成功");
        // Leaving and returning to the main screen is expected to reload the map page once, and
        // the WebView shadow counts that reload.
        map.pause().resume();
        assertEquals(1, shadowOf(mapView()).getReloadInvocations());

        // A second changeBud_bh call fetches a fresh findWaterChannel row, so the values checked
        // below come from the server and not from the first screen.
        BasicInfoCollectPipingActivity again = openPoint("110", BasicInfoCollectPipingActivity.class);
        waitFor(() -> "钢管".equals(text(again, R.id.tv_basics_info_collect_piping_type)));
        assertEquals("提水", text(again, R.id.tv_basics_info_collect_piping_water_supply_mode));
        assertEquals("315", text(again, R.id.tv_basics_info_collect_piping_diameter));
        assertEquals("12.5", text(again, R.id.tv_basics_info_collect_piping_flow));
    }

    /**
     * Two photos picked from the album are each uploaded, and the history browser then lists both.
     */
    @Test
    public void pipePhotosFromTheAlbumAreUploadedAndBrowsed() throws Exception {
        openMap();
        BasicInfoCollectPipingActivity pipe = openPoint("110", BasicInfoCollectPipingActivity.class);
        waitFor(() -> "PE".equals(text(pipe, R.id.tv_basics_info_collect_piping_type)));
        pipe.findViewById(R.id.im_basics_info_collect_piping_camera).performClick();
        fromAlbum(pipe, jpeg("a.jpg"), jpeg("b.jpg"));
        toast("保存成功"); // a picked photo is saved at once
        // The history-picture entry in the popup becoming visible is what the test waits on after
        // the upload.
        waitFor(() -> popup(R.id.usericon_pw_history_pic).getVisibility() == View.VISIBLE);

        pipe.findViewById(R.id.im_basics_info_collect_piping_camera).performClick();
        // popup() reads the latest popup window, which is the one the second camera tap just
        // opened.
        popup(R.id.usericon_pw_history_pic).performClick();
        ImageActivity images = started(ImageActivity.class);
        assertEquals(2, ((GridView) images.findViewById(R.id.image_gride)).getAdapter().getCount());
    }

    /**
     * Changes the station's range from 500 to 800, adds a camera photo, and checks that both are
     * stored.
     */
    @Test
    public void monitoringStationRangeAndCameraPhotoAreSaved() throws Exception {
        openMap();
        BasicsInfoCollectMeasuringStationActivity s = openPoint("111", BasicsInfoCollectMeasuringStationActivity.class);
        waitFor(() -> "500".equals(text(s, R.id.tv_m_s_range)));
        type(s, R.id.tv_m_s_range, "800");
        s.findViewById(R.id.iv_m_s_cam).performClick();
        // takePhoto grants every permission the screen asks for and writes a JPEG where the camera
        // intent points, so the screen receives a real file.
        takePhoto(s);
        confirm(); // a photo is saved with the record
        // The screen finishes after a confirmed save, so the toast is read only once isFinishing
        // is true.
        waitFor(s::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        BasicsInfoCollectMeasuringStationActivity again = openPoint("111", BasicsInfoCollectMeasuringStationActivity.class);
        waitFor(() -> "800".equals(text(again, R.id.tv_m_s_range)));
        again.findViewById(R.id.iv_m_s_cam).performClick();
        popup(R.id.usericon_pw_history_pic).performClick();
        // ImageActivity receives the photo list as the serializable extra "itemPicList"; the
        // single camera photo gives one entry.
        List<?> pics = (List<?>) started(ImageActivity.class).getIntent().getSerializableExtra("itemPicList");
        assertEquals(1, pics.size());
    }

    /**
     * Group 104 starts with two member gates, which is why the count reads "2 座". Adding a gate
     * through the chooser page raises it to three, and removing that gate brings it back to two.
     */
    @Test
    public void gateGroupMembersAreChosenOnTheMapPageAndRemoved() {
        openMap();
        BasicsInfoCollectGateGroupActivity group = openPoint("104", BasicsInfoCollectGateGroupActivity.class);
        GridView grid = group.findViewById(R.id.gv_basic_info_collect_gate_group);
        // Three children are the two member gates plus the trailing add cell at position 2, which
        // is tapped next.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("2 座", text(group, R.id.tv_basics_info_collect_gate_group_num));
        tapCell(grid, 2); // the add cell
        // The intent is peeked because started() consumes it; it is kept so it can be handed back
        // as the request in receiveResult below.
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        BasicsInfoCollectGateForGroupActivity page = started(BasicsInfoCollectGateForGroupActivity.class);
        assertEquals("104", choose.getStringExtra("gate_group_bh"));
        assertEquals("选择闸门", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        // the page ticks gate 101 (一号节制闸), saves it into the group and hands back
        assertEquals(1, post("manage/infoAcqu/saveGateGroupGate",
                "{\"bud_bh\":\"101\",\"bud_name\":\"一号节制闸\",\"bud_type\":\"5\",\"gate_group_bh\":\"104\"}").get("code").getAsInt());
        // Calls the chooser page's interface as its script would: addSave with the group's full
        // member list, then choiceSave, after which the page is finishing.
        call(page.findViewById(R.id.wv_gate_for_group), "addSave", "{\"gate_group_bh\":\"104\",\"bud_bhs\":[\"102\",\"103\",\"101\"]}");
        call(page.findViewById(R.id.wv_gate_for_group), "choiceSave");
        assertTrue(page.isFinishing());
        // The result comes back as RESULT_CANCELED with no data, and the wait below expects the
        // group screen to show four cells all the same.
        shadowOf(group).receiveResult(choose, Activity.RESULT_CANCELED, null);
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals("3 座", text(group, R.id.tv_basics_info_collect_gate_group_num));
        // The new gate is found by name, because its position depends on the order the server
        // returns members in.
        int added = cell(grid, "一号节制闸");

        tapCell(grid, added);
        // Remove is chosen from the cell's operation dialog, and confirm() accepts the alert that
        // follows.
        pick(R.id.gate_group_operation_item2); // 移除
        confirm();
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("2 座", text(group, R.id.tv_basics_info_collect_gate_group_num));
    }

    /**
     * Edits gate 102 from inside its group screen, then checks the saved kind, form, hoist, power
     * and hole count. It also checks that the position is unchanged.
     */
    @Test
    public void gateEditedFromItsGroupSavesItsKindAndHoles() {
        openMap();
        call(mapView(), "changeBud_bh", pageRow("104"));
        // The group screen is built here rather than with started(), so its controller can be
        // paused and resumed at the later step. It is not added to screens, so the cleanup after
        // each test does not close it.
        ActivityController<BasicsInfoCollectGateGroupActivity> groupScreen = Robolectric.buildActivity(
                BasicsInfoCollectGateGroupActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BasicsInfoCollectGateGroupActivity group = groupScreen.get();
        GridView grid = group.findViewById(R.id.gv_basic_info_collect_gate_group);
        waitFor(() -> grid.getChildCount() == 3);
        // The edited gate's position is remembered so that the same cell can be checked after the
        // rename.
        int edited = cell(grid, "二号分水闸");
        tapCell(grid, edited);
        pick(R.id.gate_group_operation_item1); // 编辑
        BasicsInfoCollectGateActivity gate = started(BasicsInfoCollectGateActivity.class);
        // The name field fills only once the gate's record has loaded.
        waitFor(() -> "二号分水闸".equals(text(gate, R.id.et_basics_info_collect_name)));
        assertEquals("北干渠闸群", text(gate, R.id.tv_basics_info_collect_gate_group));
        gate.findViewById(R.id.tv_basics_info_collect_gate_type).performClick();
        pick(R.id.tv_dialog_gate_jie);
        gate.findViewById(R.id.tv_basics_info_collect_gate_form).performClick();
        pick(R.id.tv_dialog_gate_hu);
        gate.findViewById(R.id.tv_basics_info_collect_gate_start_form).performClick();
        pick(R.id.tv_dialog_gate_luo);
        gate.findViewById(R.id.tv_basics_info_collect_gate_power).performClick();
        pick(R.id.tv_dialog_gate_zhi);
        type(gate, R.id.et_basics_info_collect_gate_holes, "2");
        type(gate, R.id.et_basics_info_collect_name, "二号节制闸");
        save(gate);
        waitFor(gate::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        groupScreen.pause().resume(); // back on the group screen, which shows the gate as saved
        // The same grid position is expected to show the new name after resuming, so this check
        // relies on the member order staying the same.
        waitFor(() -> "二号节制闸".contentEquals(((TextView) grid.getChildAt(edited).findViewById(R.id.im_gate_group_adapter_bud_name)).getText()));

        // Opening by the number "102" still works after the rename, because pageRow matches on
        // bud_bh as well as on bud_name.
        BasicsInfoCollectGateActivity again = openPoint("102", BasicsInfoCollectGateActivity.class);
        waitFor(() -> "节制闸".equals(text(again, R.id.tv_basics_info_collect_gate_type)));
        assertEquals("弧形闸门", text(again, R.id.tv_basics_info_collect_gate_form));
        assertEquals("螺杆式", text(again, R.id.tv_basics_info_collect_gate_start_form));
        assertEquals("直流电", text(again, R.id.tv_basics_info_collect_gate_power));
        assertEquals("2", text(again, R.id.et_basics_info_collect_gate_holes));
        // Two holes give the holes ViewPager two pages.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.vp_basics_info_collect_gate_holes)).getAdapter().getCount());
        assertEquals("E: 100.4588", text(again, R.id.tv_basics_info_collect_E)); // still where the gate is
    }

    /**
     * Changes channel 113's parent and children, adds an album photo, and checks all three after
     * reopening.
     */
    @Test
    public void channelParentChildrenAndPhotoAreSaved() throws Exception {
        openMap();
        BasicsInfoCollectFixityActivity channel = openPoint("113", BasicsInfoCollectFixityActivity.class);
        waitFor(() -> "甘州灌区".equals(text(channel, R.id.tv_basics_info_collect_father)));
        // The map row's fixty_length is shown as a decimal, so it reads "8600.0".
        assertEquals("8600.0", text(channel, R.id.et_basics_info_collect_fixity_fixty)); // the map's fixty_length
        channel.findViewById(R.id.tv_basics_info_collect_father).performClick();
        // chooseInList waits for the parent list to load, then taps the 东泵站 row.
        chooseInList(R.id.dialog_list_main_channel_father, "东泵站");
        assertEquals("东泵站", text(channel, R.id.tv_basics_info_collect_father));
        channel.findViewById(R.id.tv_basics_info_collect_son).performClick();
        // chooseInList returns the child-choice dialog, and the test then taps its
        // tv_son_node_no_sure_channel.
        chooseInList(R.id.dialog_list_main_channel, "渠首测站") // ticked as a child already: untick it
                .findViewById(R.id.tv_son_node_no_sure_channel).performClick();
        // names() sorts the "、"-joined list, so the comparison does not depend on the order the
        // screen joins children in; 渠首测站 is missing after it was unticked.
        String children = "[一号节制闸, 一号量水堰, 三号分水闸, 二号分水闸, 二号量水堰, 北干渠闸群]";
        assertEquals(children, names(text(channel, R.id.tv_basics_info_collect_son)));
        channel.findViewById(R.id.im_basics_info_collect_camera).performClick();
        fromAlbum(channel, jpeg("canal.jpg"));
        confirm(); // the photo is saved with the record
        waitFor(channel::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        BasicsInfoCollectFixityActivity again = openPoint("113", BasicsInfoCollectFixityActivity.class);
        waitFor(() -> "东泵站".equals(text(again, R.id.tv_basics_info_collect_father)));
        assertEquals(children, names(text(again, R.id.tv_basics_info_collect_son)));
        again.findViewById(R.id.im_basics_info_collect_camera).performClick();
        popup(R.id.usericon_pw_history_pic).performClick();
        List<?> pics = (List<?>) started(ImageActivity.class).getIntent().getSerializableExtra("itemPicList");
        assertEquals(1, pics.size());
    }

    /**
     * Adds a water source, a channel building and a measuring section through addBud_bh, then
     * reopens each one by name.
     */
    @Test
    public void newPointsAreCollectedWhereTheMapPutsThem() {
        openMap();
        // a water source in the irrigation district 甘州灌区 (the point selected on the map is the parent)
        BasicsInfoCollectHeadWatersActivity well = addPoint("6", "", "112", BasicsInfoCollectHeadWatersActivity.class);
        // The new point's position comes from the single node in addPoint's payload, E 100.47 N
        // 38.921.
        assertEquals("E: 100.47", text(well, R.id.tv_basics_info_collect_E));
        assertEquals("112", text(well, R.id.tv_basics_info_collect_father));
        // The first corner row joins that node's coordinates. The payload has only one node, so
        // the second row shows the empty-list text.
        assertEquals("E:100.47,N:38.921", corner(well, 0));
        assertEquals("暂无数据", corner(well, 1));
        type(well, R.id.et_basics_info_collect_name, "二号机井");
        well.findViewById(R.id.tv_basics_info_collect_head_waters_type).performClick();
        pick(R.id.tv_dialog_basics_info_collect_head_jijing);
        save(well);
        waitFor(well::isFinishing);
        // a channel building on 北干渠
        BasicsInfoCollectChannelActivity flume = addPoint("9", "", "113", BasicsInfoCollectChannelActivity.class);
        type(flume, R.id.et_basics_info_collect_name, "一号渡槽");
        save(flume);
        waitFor(flume::isFinishing);
        // a device number of a measuring section ("07…") makes the new point a measuring section
        BasicsInfoCollectMeasurementActivity weir = addPoint("5", "0701000000000000000000000009", "113",
                BasicsInfoCollectMeasurementActivity.class);
        // The dev_sn from the payload is shown on the measuring-section screen.
        assertEquals("0701000000000000000000000009", text(weir, R.id.tv_basics_info_collect_measurement_dev_sn));
        type(weir, R.id.et_basics_info_collect_name, "三号量水堰");
        save(weir);
        waitFor(weir::isFinishing);

        // Opening by name works because pageRow also matches bud_name, so the number the server
        // gave the new point is not needed.
        BasicsInfoCollectHeadWatersActivity wellAgain = openPoint("二号机井", BasicsInfoCollectHeadWatersActivity.class);
        waitFor(() -> "甘州灌区".equals(text(wellAgain, R.id.tv_basics_info_collect_father)));
        assertEquals("机井", text(wellAgain, R.id.tv_basics_info_collect_head_waters_type));
        assertEquals("E:100.47,N:38.921", corner(wellAgain, 0));
        BasicsInfoCollectChannelActivity flumeAgain = openPoint("一号渡槽", BasicsInfoCollectChannelActivity.class);
        waitFor(() -> "北干渠".equals(text(flumeAgain, R.id.tv_basics_info_collect_father)));
        BasicsInfoCollectMeasurementActivity weirAgain = openPoint("三号量水堰", BasicsInfoCollectMeasurementActivity.class);
        waitFor(() -> "北干渠".equals(text(weirAgain, R.id.tv_basics_info_collect_father)));
        assertEquals("0701000000000000000000000009", text(weirAgain, R.id.tv_basics_info_collect_measurement_dev_sn));
    }

    /**
     * A new gate group and a new pipe measuring point each receive their number from the server
     * before saving, and the group keeps that number once saved.
     */
    @Test
    public void newGateGroupAndPipeMonitoringPointGetTheirNumberBeforeSaving() {
        openMap();
        BasicsInfoCollectGateGroupActivity group = addPoint("13", "", "113", BasicsInfoCollectGateGroupActivity.class);
        // The number arrives asynchronously, so non-empty text is the signal that it has been
        // fetched.
        waitFor(() -> text(group, R.id.tv_basics_info_collect_gate_group_ids).length() > 0);
        String number = text(group, R.id.tv_basics_info_collect_gate_group_ids);
        type(group, R.id.tv_basics_info_collect_gate_group_name, "西干渠闸群");
        save(group);
        toast("保存成功");
        BasicsInfoCollectGateGroupActivity groupAgain = openPoint("西干渠闸群", BasicsInfoCollectGateGroupActivity.class);
        waitFor(() -> "西干渠闸群".equals(text(groupAgain, R.id.tv_basics_info_collect_gate_group_name)));
        // The same number comes back after saving, so the number fetched before the save is the
        // one stored.
        assertEquals(number, text(groupAgain, R.id.tv_basics_info_collect_gate_group_ids));

        // A pipe measuring point of bud_type 15 is added with point 114 as its parent.
        BasicsInfoCollectPipingMeasuringPointActivity point = addPoint("15", "", "114",
                BasicsInfoCollectPipingMeasuringPointActivity.class);
        waitFor(() -> text(point, R.id.tv_basics_info_collect_piping_measuring_point_ids).length() > 0);
        type(point, R.id.tv_basics_info_collect_piping_measuring_point_name, "三号量水点");
        type(point, R.id.tv_basics_info_collect_piping_measuring_point_flow, "3.5");
        save(point);
        toast("保存成功");
        BasicsInfoCollectPipingMeasuringPointActivity pointAgain = openPoint("三号量水点",
                BasicsInfoCollectPipingMeasuringPointActivity.class);
        waitFor(() -> "3.5".equals(text(pointAgain, R.id.tv_basics_info_collect_piping_measuring_point_flow)));
    }

    /**
     * For a new irrigated district, picks the organisation's existing district from a dialog,
     * changes its type, and saves it.
     */
    @Test
    public void irrigatedDistrictIsChosenFromTheOrganisationsAndTyped() {
        openMap();
        // No parent is given, so the node's bud_bh in the payload is empty.
        BasicsInfoCollectIrrigatedActivity area = addPoint("11", "", "", BasicsInfoCollectIrrigatedActivity.class);
        // the organisation has a district already: the screen offers it
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IrriDistInfoDialog);
        ListView districts = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_irridistinfo_reappear);
        // Taps the first district row; performItemClick accepts a null view.
        districts.performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> "甘州灌区".equals(text(area, R.id.et_basics_info_collect_name)));
        // Picking the district fills in its saved area as well as its name.
        assertEquals("12000", text(area, R.id.et_basics_info_collect_irrigated_area));
        area.findViewById(R.id.tv_basics_info_collect_irrigated_type).performClick();
        pick(R.id.tv_dialog_basics_info_collect_head_beng); // 小型灌区
        save(area);
        waitFor(area::isFinishing);

        // The save went onto existing district 112, since reopening it shows its own E 100.44 and
        // not addPoint's 100.47.
        BasicsInfoCollectIrrigatedActivity again = openPoint("112", BasicsInfoCollectIrrigatedActivity.class);
        waitFor(() -> "小型灌区".equals(text(again, R.id.tv_basics_info_collect_irrigated_type)));
        assertEquals("E: 100.44", text(again, R.id.tv_basics_info_collect_E)); // the district stays where it was
    }

    /**
     * Saving a name that already exists is refused, with different wording for a water source and
     * for a gate group.
     */
    @Test
    public void serverRefusesDuplicateNames() {
        openMap();
        BasicsInfoCollectHeadWatersActivity well = addPoint("6", "", "112", BasicsInfoCollectHeadWatersActivity.class);
        type(well, R.id.et_basics_info_collect_name, "东泵站");
        save(well);
        // After the refusal the screen stays open, so the user can rename the point.
        toast("名称已存在");
        assertTrue(!well.isFinishing());

        BasicsInfoCollectGateGroupActivity group = openPoint("104", BasicsInfoCollectGateGroupActivity.class);
        waitFor(() -> "北干渠闸群".equals(text(group, R.id.tv_basics_info_collect_gate_group_name)));
        type(group, R.id.tv_basics_info_collect_gate_group_name, "南干渠闸群");
        save(group);
        toast("名称重复, 请重新命名");
    }

    /**
     * Locked gate 101 opens read-only: a tip is shown, fields and the save button are disabled,
     * and the photo popup offers neither camera nor album.
     */
    @Test
    public void lockedPointIsShownReadOnly() {
        openMap();
        BasicsInfoCollectGateActivity gate = openPoint("101", BasicsInfoCollectGateActivity.class);
        waitFor(() -> "节制闸".equals(text(gate, R.id.tv_basics_info_collect_gate_type)));
        assertEquals(View.VISIBLE, gate.findViewById(R.id.tv_is_update_tip).getVisibility());
        // The title bar's right button has no text and is disabled, so saving cannot be started.
        assertEquals("", text(gate, R.id.right));
        assertTrue(!gate.findViewById(R.id.right).isEnabled());
        assertTrue(!gate.findViewById(R.id.et_basics_info_collect_name).isEnabled());
        assertTrue(!gate.findViewById(R.id.tv_basics_info_collect_gate_type).isEnabled());
        gate.findViewById(R.id.im_basics_info_collect_camera).performClick();
        // Only the take-photo and album entries are checked as hidden; the history entry is not
        // checked here.
        assertEquals(View.GONE, popup(R.id.usericon_pw_photograph).getVisibility());
        assertEquals(View.GONE, popup(R.id.usericon_pw_photo).getVisibility());
    }

    /**
     * An expired token makes the app show the expired-login toast, start the login screen and
     * finish the main screen, both when saving and when opening a point.
     */
    @Test
    public void expiredLoginSendsTheUserBackToTheLoginScreen() {
        openMap();
        BasicsInfoCollectMeasuringStationActivity s = openPoint("111", BasicsInfoCollectMeasuringStationActivity.class);
        waitFor(() -> "渠首测站".equals(text(s, R.id.tv_m_s_name)));
        // BaseActivity.tn is the static token requests carry, and post() also sends it as the tn
        // header. With "expired" set, the save below expects the expired-login toast.
        BaseActivity.tn = "expired";
        save(s);
        toast("登录已失效，请重新登录");
        loginScreenStarted();
        // The main screen is also finishing, so the login screen replaces it.
        assertTrue(map.get().isFinishing());

        openMap();
        // The row is fetched before the token is replaced, because post() sends tn and would
        // otherwise get the expired reply.
        String row = pageRow("104");
        // Clears the intents started during the first half, so that started() below reads the
        // group screen and not the earlier login screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        BaseActivity.tn = "expired";
        call(mapView(), "changeBud_bh", row);
        started(BasicsInfoCollectGateGroupActivity.class);
        toast("登录已失效，请重新登录");
        loginScreenStarted();
    }

    /**
     * Each screen checks its fields before calling the server: a missing name, a flow out of
     * range, and a build date later than the renovation date are all refused.
     */
    @Test
    public void emptyOrInvalidFieldsAreRefusedBeforeSaving() {
        openMap();
        BasicsInfoCollectChannelActivity flume = addPoint("9", "", "113", BasicsInfoCollectChannelActivity.class);
        flume.findViewById(R.id.im_basics_info_collect_camera).performClick();
        // Without a name, even the camera icon is refused.
        assertEquals("请先输入名称", ShadowToast.getTextOfLatestToast());
        // The toast is cleared, so the next assertion can only pass if the save button shows the
        // toast itself.
        ShadowToast.reset();
        flume.findViewById(R.id.right).performClick();
        assertEquals("请先输入名称", ShadowToast.getTextOfLatestToast());

        BasicsInfoCollectMeasuringStationActivity station = addPoint("12", "", "113", BasicsInfoCollectMeasuringStationActivity.class);
        station.findViewById(R.id.iv_m_s_cam).performClick();
        assertEquals("请录入名称后再次尝试此操作！", ShadowToast.getTextOfLatestToast());
        station.findViewById(R.id.right).performClick();
        assertEquals("名称不可为空", ShadowToast.getTextOfLatestToast());

        // a gate group cell before the group has a name asks to save it first
        BasicsInfoCollectGateGroupActivity group = addPoint("13", "", "113", BasicsInfoCollectGateGroupActivity.class);
        GridView grid = group.findViewById(R.id.gv_basic_info_collect_gate_group);
        // A new group without members shows only the add cell.
        waitFor(() -> grid.getChildCount() == 1);
        tapCell(grid, 0);
        confirm();
        toast("请输入名称");

        BasicInfoCollectPipingActivity pipe = openPoint("110", BasicInfoCollectPipingActivity.class);
        waitFor(() -> "PE".equals(text(pipe, R.id.tv_basics_info_collect_piping_type)));
        // A flow of 1200 lies outside the allowed range, so the field is left empty.
        type(pipe, R.id.tv_basics_info_collect_piping_flow, "1200"); // design flow is 0…1000
        assertEquals("", text(pipe, R.id.tv_basics_info_collect_piping_flow));
        pipe.findViewById(R.id.tv_basics_info_collect_piping_update_date).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_date_pickers)).updateDate(2015, 5, 1);
        pick(R.id.tv_date_pickers_confirm);
        // DatePicker months start at 0, so updateDate(2015, 5, 1) is shown as 2015-06-01.
        assertEquals("2015-06-01", text(pipe, R.id.tv_basics_info_collect_piping_update_date));
        pipe.findViewById(R.id.tv_basics_info_collect_piping_create_date).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_date_pickers)).updateDate(2020, 0, 1);
        pick(R.id.tv_date_pickers_confirm); // built after the renovation
        // A build date of 2020-01-01 is later than the 2015-06-01 renovation date, so it is
        // refused and the build-date field stays empty.
        assertEquals("建成日期不可以大于改造日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(pipe, R.id.tv_basics_info_collect_piping_create_date));
    }

    /* ------------------------------------------------------------------ the map page */

    /** Logs in and opens the main screen (as openMain() does), keeping its controller to leave and come back. */
    private void openMap() {
        // openMain(Intent) registers the controller in screens, so the main screen is closed after
        // the test.
        map = openMain(logIn(PHONE));
    }

    private WebView mapView() {
        // The map WebView is the first child of layout_webMap.
        return (WebView) ((ViewGroup) map.get().findViewById(R.id.layout_webMap)).getChildAt(0);
    }

    /** Opens a point of the map page as its 采集 does (changeBud_bh with the point's row). */
    private <T extends Activity> T openPoint(String bh_or_name, Class<T> screen) {
        // started() then consumes the intent that changeBud_bh made the app start, and checks its
        // class.
        call(mapView(), "changeBud_bh", pageRow(bh_or_name));
        return started(screen);
    }

    /** What the map page sends to changeBud_bh for one of its points (its findWaterChannel row, by number or name). */
    private static String pageRow(String bh_or_name) {
        // Wraps the matching rows as {"code":1,"response":[...]}, the shape changeBud_bh receives
        // from the page.
        JsonObject page = new JsonObject();
        page.addProperty("code", 1);
        JsonArray rows = new JsonArray();
        // Fetches the project's whole list on every call; BaseActivity.pj_bh must already be set
        // by the login for the request to name the project.
        for (JsonElement e : post("manage/infoAcqu/findWaterChannel", "{\"pj_bh\":\"" + BaseActivity.pj_bh + "\"}")
                .getAsJsonArray("response")) {
            JsonObject row = e.getAsJsonObject();
            // A row matches on either its number or its name, and every matching row is added, so
            // a value shared by several rows sends all of them.
            if (bh_or_name.equals(row.get("bud_bh").getAsString()) || bh_or_name.equals(row.get("bud_name").getAsString())) {
                rows.add(row);
            }
        }
        page.add("response", rows);
        return page.toString();
    }

    /** What the map page sends to addBud_bh for a new point at E 100.47 N 38.921 (parent: the selected point). */
    private <T extends Activity> T addPoint(String bud_type, String dev_sn, String parent, Class<T> screen) {
        // Builds one response with the given type and dev_sn and a single node at E 100.47 N
        // 38.921 whose bud_bh is the parent. The arguments are concatenated unescaped, so they
        // must not contain quotes.
        call(mapView(), "addBud_bh", "{\"code\":1,\"response\":[{\"bud_type\":\"" + bud_type + "\",\"dev_sn\":\"" + dev_sn
                + "\",\"nodeList\":[{\"coor_x\":100.47,\"coor_y\":38.921,\"number\":1,\"status\":1,\"bud_bh\":\"" + parent + "\"}]}]}");
        return started(screen);
    }

    /** Calls a method of a WebView's "android" object as the page script does. */
    private static void call(View webView, String method, String... args) {
        // The shadow returns the object the app registered under the name "android" on this
        // WebView.
        Object android = shadowOf((WebView) webView).getJavascriptInterface("android");
        try {
            // Every parameter is looked up as String, so the method must be public and take
            // exactly args.length String parameters.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = android.getClass().getMethod(method, types);
            // setAccessible lets the reflective call go through even when the interface's class
            // itself is not public.
            m.setAccessible(true);
            m.invoke(android, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // A missing method or a failure inside it fails the test, with the cause attached.
            throw new AssertionError(e);
        }
    }

    /** A request as the map page makes it (its own XMLHttpRequest, with the app's tn). */
    private static JsonObject post(String path, String json) {
        try {
            // Posts the JSON body with the current tn header and parses the whole reply as one
            // object; an I/O error or a reply that is not a JSON object fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "https://www.water-service.example:8087/waterService/rest/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("tn", BaseActivity.tn);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes next() return the entire stream in one token.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /* ------------------------------------------------------------------ a user's taps */

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still run.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The point shown in a row of the corner list (角点1…8). */
    private static String corner(Activity a, int row) {
        // getView with a null convertView builds a fresh row for the given position.
        ListView corners = a.findViewById(R.id.lv_basics_info_collect_prelude);
        return ((TextView) corners.getAdapter().getView(row, null, corners)
                .findViewById(R.id.tv_basics_info_collect_prelude_item_points)).getText().toString();
    }

    /** Waits until the app starts the login screen (Application.loseActivity). */
    private static void loginScreenStarted() {
        // Only peeks at the next started intent, so the login intent stays queued.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Waits for this toast (and shows the last one if it does not come). */
    private static void toast(String text) {
        // waitFor fails with a generic message after 15 seconds. Catching that failure and
        // comparing instead reports the toast that actually appeared.
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** A list of names as the screens join them ("、"), in sorted order. */
    private static String names(String joined) {
        // The TreeSet sorts the names and drops duplicates, and its toString gives the "[a, b]"
        // form the tests compare against.
        return new java.util.TreeSet<>(java.util.Arrays.asList(joined.split("、"))).toString();
    }

    /** Taps an option of the dialog on top. */
    private static void pick(int id) {
        // The latest dialog is the one the previous tap opened, so taps must follow the order in
        // which dialogs appear.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void tapCell(GridView grid, int position) {
        // The position is also passed as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Taps the row with this name in the list of the dialog on top (parent / child choice). */
    private static Dialog chooseInList(int listId, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listId);
        // Waits for more than two entries, that is, for data rows besides the header and footer.
        waitFor(() -> list.getAdapter().getCount() > 2); // header, rows, footer
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Header and footer entries are not FatherNodeVoGetBean.response, so only data rows
            // are compared by name.
            if (row instanceof FatherNodeVoGetBean.response && name.equals(((FatherNodeVoGetBean.response) row).getBud_name())) {
                list.performItemClick(null, i, i);
                return dialog;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The position of the grid cell showing this name. */
    private static int cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Cells are searched among the grid's child views, so only cells that are currently
            // laid out can be found.
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.im_gate_group_adapter_bud_name)).getText())) {
                return i;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** The title bar's 保存, then 确定 in the confirmation. */
    private static void save(Activity a) {
        // Clearing toasts first means a toast waited for after the save can only come from this
        // save.
        ShadowToast.reset();
        a.findViewById(R.id.right).performClick();
        confirm();
    }

    /** 确定 in the alert on top. */
    private static void confirm() {
        // Presses the positive button of the latest AlertDialog; it fails if no alert has been
        // shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** A view of the photo popup (dialog_upload_usericon) the camera icon opened. */
    private static View popup(int id) {
        // Looks in the application's latest popup window, so it must be called after the tap that
        // opened that popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** 从相册选择 in the photo popup, and the image picker hands back these files. */
    private static void fromAlbum(Activity a, File... files) {
        ShadowToast.reset();
        popup(R.id.usericon_pw_photo).performClick();
        // The picker's request is captured so that its intent, and with it the request code, can
        // be passed back to the screen.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        // The screen receives the picked paths as the string list extra "result".
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        // Clears the picker intent, so that a later started() does not read it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** 拍照 in the photo popup (storage and camera allowed), and the camera writes a JPEG where the app asked. */
    private static void takePhoto(Activity a) throws Exception {
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup(R.id.usericon_pw_photograph).performClick();
        ShadowActivity.PermissionsRequest answered = null;
        // Answers each new permission request until none is added. answered holds the last request
        // handled, compared by identity, and r is the newest one.
        for (ShadowActivity.PermissionsRequest r; (r = shadowOf(a).getLastRequestedPermission()) != answered; answered = r) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
            int[] granted = new int[r.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Grants the permissions in the shadow application and reports all of them as granted
            // to the screen's callback.
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        }
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app's EXTRA_OUTPUT Uri tells where the camera should write. The file is written
        // under the external storage's "valrobex" folder using the Uri's last segment.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "valrobex/" + out.getLastPathSegment()));
        // The result data is null, because the photo is already in the requested file.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A small JPEG in the phone's pictures, as the image picker lists them. */
    private static File jpeg(String name) throws Exception {
        // Puts the image under DCIM in external storage, creating the folder if it is missing.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // An 8×8 black RGB image is written as a real JPEG, so the screens can read and upload it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }
}
