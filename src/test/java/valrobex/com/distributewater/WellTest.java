package valrobex.com.distributewater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.activity.WaterSourceWellActivity;

import static org.junit.Assert.fail;

public class WellTest extends AppTest {

    /** Opens list mode and taps the row section rowId whose name view nameId reads name. */
    private static void tapRow(String name, int rowId, int nameId) {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_main_list).performClick();
        final ListView list = main.findViewById(R.id.listview_equipment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(rowId).getVisibility() == View.VISIBLE
                    && name.contentEquals(((TextView) row.findViewById(nameId)).getText())) {
                row.findViewById(rowId).performClick();
                return;
            }
        }
        fail("no row " + name);
    }

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "")
                + (v.getVisibility() != View.VISIBLE ? " (hidden)" : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() {
        tapRow("一号机井", R.id.ll_equipment_list_item_motor_pumped_well, R.id.tv_name_equipment_list_motor_pumped_well);
        WaterSourceWellActivity w = started(WaterSourceWellActivity.class);
        waitFor(() -> ((TextView) w.findViewById(R.id.tv_shuiyuan_jijing_bud_name)).getText().length() > 0);
        dump(w.getWindow().getDecorView(), "");
    }
}
