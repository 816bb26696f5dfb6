package valrobex.com.distributewater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import valrobex.com.distributewater.activity.MainActivity;

public class NavigationTest extends AppTest {

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() {
        MainActivity main = openMain();
        main.findViewById(R.id.tv_main_list).performClick();
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null);
        ListView list = main.findViewById(R.id.listview_equipment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        waitFor(() -> true);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("== row " + i);
            dump(list.getAdapter().getView(i, null, list), "");
        }
    }
}
