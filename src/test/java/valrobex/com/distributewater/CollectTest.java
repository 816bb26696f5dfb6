package valrobex.com.distributewater;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import valrobex.com.distributewater.activity.BasicsInfoCollectMeasuringStationActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: basic information collection, reached from the map page's bridge. */
public class CollectTest extends AppTest {

    private MainActivity main;

    @Test
    public void monitoringStationSavesNameAndRange() {
        main = openMain();
        BasicsInfoCollectMeasuringStationActivity s = openPoint("111", BasicsInfoCollectMeasuringStationActivity.class);
        EditText range = s.findViewById(R.id.tv_m_s_range);
        waitFor(() -> range.getText().length() > 0);
        assertEquals("北干渠渠首段", range.getText().toString());
        range.setText("北干渠全段");
        s.findViewById(R.id.right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        waitFor(s::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        BasicsInfoCollectMeasuringStationActivity again = openPoint("111", BasicsInfoCollectMeasuringStationActivity.class);
        EditText range2 = again.findViewById(R.id.tv_m_s_range);
        waitFor(() -> range2.getText().length() > 0);
        assertEquals("北干渠全段", range2.getText().toString());
    }

    /* ------------------------------------------------------------------ the map page */

    /** What the map page sends to changeBud_bh for one of its points (its findWaterChannel row). */
    private <T extends Activity> T openPoint(String bud_bh, Class<T> screen) {
        JsonObject page = new JsonObject();
        page.addProperty("code", 1);
        JsonArray rows = new JsonArray();
        for (JsonElement e : post("manage/infoAcqu/findWaterChannel", "{\"pj_bh\":\"" + BaseActivity.pj_bh + "\"}")
                .getAsJsonArray("response")) {
            if (bud_bh.equals(e.getAsJsonObject().get("bud_bh").getAsString())) {
                rows.add(e);
            }
        }
        page.add("response", rows);
        bridge("changeBud_bh", page.toString());
        return started(screen);
    }

    /** Calls a method of the map WebView's "android" object as the page script does. */
    private void bridge(String method, String json) {
        WebView map = (WebView) ((ViewGroup) main.findViewById(R.id.layout_webMap)).getChildAt(0);
        Object android = shadowOf(map).getJavascriptInterface("android");
        try {
            Method m = android.getClass().getMethod(method, String.class);
            m.setAccessible(true);
            m.invoke(android, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A request as the map page makes it (its own XMLHttpRequest, with the app's tn). */
    private static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(
                    "http://www.water-service.example:8087/waterService/rest/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setRequestProperty("tn", BaseActivity.tn);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new JsonParser().parse(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
