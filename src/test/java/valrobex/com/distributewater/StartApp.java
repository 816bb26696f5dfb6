/*
 * Walks the start path once and prints what each stage shows. logIn yields the intent that builds
 * and sets up MainActivity, and the visible texts are printed. The list mode is then opened, the
 * texts are printed again, and the screen is saved as a PNG under target. Native graphics mode
 * makes the decor view's drawing put real pixels into the bitmap.
 */
package valrobex.com.distributewater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import valrobex.com.distributewater.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (README: mvn -B test -Pstart): the launcher screen, a captcha from the stub
 * server's SMS stand-in, the login, and what MainActivity then shows (its texts and a screenshot).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("== LoginActivity: captcha login as " + PHONE);
        Intent next = logIn(PHONE);
        // setup() takes the activity through its start lifecycle, so its views exist before any
        // text is read.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> true);
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        printTexts(main.getWindow().getDecorView());
        main.findViewById(R.id.tv_main_list).performClick();
        // The list is awaited until it has at least one row.
        waitFor(() -> main.findViewById(R.id.listview_equipment_list) != null
                && ((ListView) main.findViewById(R.id.listview_equipment_list)).getCount() > 0);
        System.out.println("== after a tap on 列表, it shows:");
        printTexts(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/main-activity.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // The walk is depth-first in child order, and an invisible view is skipped together with
        // its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass with non-empty text is printed, buttons included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
