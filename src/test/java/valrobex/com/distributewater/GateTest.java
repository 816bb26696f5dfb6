package valrobex.com.distributewater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import valrobex.com.distributewater.activity.GateDetailActivity;
import valrobex.com.distributewater.activity.MainActivity;

public class GateTest extends AppTest {

    private static GateDetailActivity openGate(String name) {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null);
        final ListView list = main.findViewById(R.id.listview_equipment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_name_equipment_list_gate);
            if (t != null && t.getVisibility() == View.VISIBLE && name.contentEquals(t.getText())) {
                row = list.getChildAt(i);
            }
        }
        row.findViewById(R.id.ll_equipment_list_item_gate).performClick();
        return started(GateDetailActivity.class);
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
        GateDetailActivity d = openGate("一号节制闸");
        waitFor(() -> ((TextView) d.findViewById(R.id.title_reminder_left)).getText().length() > 0);
        dump(d.getWindow().getDecorView(), "");
    }
}
