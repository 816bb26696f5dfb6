/*
 * Opens MainActivity in map mode, switches it to list mode and taps each clickable part of every
 * row, unfolding nested device lists first. openNext builds each screen that was started from its
 * intent and checks that it has content. Then the back button and the eight entries of the more
 * menu are tried the same way, with the camera played by writing a picture file. Screens are
 * collected by simple name in a TreeSet and compared as sets, so order and repeats don't count.
 * FileProvider's static cache is cleared before the camera is used and after each test.
 */
package valrobex.com.distributewater;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import valrobex.com.distributewater.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen the home screen leads to opens (is created and shown without exceptions). */
public class NavigationTest extends AppTest {

    /** Row parts that a tap opens a screen from, and row parts that a tap unfolds (their nested device lists). */
    private static final int[] TAPS = {R.id.ll_equipment_list_item_gate, R.id.ll_equipment_list_item_section,
            R.id.ll_equipment_cam_group_plant_state, R.id.ll_equipment_list_item_motor_pumped_well,
            R.id.ll_equipment_list_item_pumping_station, R.id.ll_equipment_list_item_piping_valve,
            R.id.ll_equipment_list_item_piping_flow_sensor, R.id.ll_equipment_list_item_piping_pre};
    /**
     * Each pair holds the header view a tap unfolds and the nested ListView in the same row that
     * is then walked.
     */
    private static final int[][] UNFOLDS = {{R.id.ll_equipment_list_item_gate_group, R.id.lv_gate_group},
            {R.id.ll_equipment_list_item_piping_measuring_point, R.id.lv_piping_point_list_view}};

    @Test
    public void everyScreenOpensFromTheStart() throws Exception {
        MainActivity main = openMain();
        TextView title = main.findViewById(R.id.title_name);
        // The home screen starts in map mode, with the map shown; the list tap switches the title
        // and hides it.
        assertEquals("地图模式", title.getText().toString());
        assertTrue(main.findViewById(R.id.layout_webMap).isShown());
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        assertEquals("列表模式", title.getText().toString());
        assertFalse(main.findViewById(R.id.layout_webMap).isShown());

        // Many rows of the same kind open the same screen, and the set keeps each name once.
        Set<String> opened = new TreeSet<>();
        openRows(list, opened);
        assertEquals(new TreeSet<>(Arrays.asList("GateDetailActivity", "MyCamsActivity", "PipingFlowSensorDetailActivity",
                "PipingValveDetailActivity", "PumpingStationDetailActivity", "WaterMeasSectionRecordActivity",
                "WaterSourceWellActivity")), opened);

        opened.clear();
        // The back button also opens a screen, which is counted with the menu's.
        main.findViewById(R.id.back).performClick();
        opened.add(openNext());
        // Granted up front, so the camera entries start a capture intent at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared here as well, since each test gets a new external storage directory that cached
        // roots would not match.
        forgetFileRoots();
        // Tries indexes 0 to 7, each through a freshly opened more dialog.
        for (int item = 0; item < 8; item++) {
            // Cleared so the peek below sees only what this entry starts.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            main.findViewById(R.id.tv_main_more).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // A capture intent is answered by writing the photo, then returning RESULT_OK to main
            // for that intent. The app's next start is awaited.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
                takePhoto(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
                shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
                waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            }
            opened.add(openNext());
        }
        assertEquals(new TreeSet<>(Arrays.asList("DepShareQrCodeActivity", "EasyPhotoActivity", "EasyPhotoListActivity",
                "HelpDocumentWebview", "IncidentActivity", "MineAboutActivity", "MineCommentsActivity", "MineHelpActivity",
                "PersonalCenterActivity")), opened);
    }

    /** FileProvider keeps its roots in a static cache; Robolectric gives each test a new external storage directory. */
    @After
    public void forgetFileRoots() throws Exception {
        // sCache is a private static map, so it is reached by reflection and emptied so the roots
        // are read again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Taps every row (unfolding gate groups and measuring points first) and opens what each tap starts. */
    private static void openRows(ListView list, Set<String> opened) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row with its listeners wired.
            View row = list.getAdapter().getView(i, null, list);
            for (int[] unfold : UNFOLDS) {
                // A header is unfolded only when it and all its parents up to the row are visible.
                if (shown(row.findViewById(unfold[0]), row)) {
                    row.findViewById(unfold[0]).performClick();
                    openRows(row.findViewById(unfold[1]), opened);
                }
            }
            for (int id : TAPS) {
                // Visible parts that have no click listener are skipped.
                if (shown(row.findViewById(id), row) && row.findViewById(id).hasOnClickListeners()) {
                    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                    row.findViewById(id).performClick();
                    opened.add(openNext());
                }
            }
        }
    }

    private static boolean shown(View view, View row) {
        // Walks up from the view to the row, and any ancestor that is not VISIBLE fails. The row
        // itself is not checked.
        for (View v = view; v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Creates and shows the screen the app started last; its name. */
    @SuppressWarnings("unchecked")
    private static String openNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // Loads the class that the intent's component names.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Children under the content root show that the screen set its layout.
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        return type.getSimpleName();
    }

    /** Plays the camera app: writes a picture where the app asked for it. */
    private static void takePhoto(Intent camera) throws Exception {
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed in the valrobex folder of external storage, under the last path
        // segment of the URI the app passed.
        File file = new File(Environment.getExternalStorageDirectory(), "valrobex/" + out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(file)) {
            // A small 64×48 JPEG at quality 90 is enough for the app to read a picture back.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
