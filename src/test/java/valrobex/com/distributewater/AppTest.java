package valrobex.com.distributewater;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.fragment.MainMapFragment;
import valrobex.com.video.VideoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub server on 127.0.0.1:8087, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The phone number of the owner of organisation "1" in stubs/server/data.json. */
    public static final String PHONE = "13800000001";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The screens the test opened, oldest first. */
    protected static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Each test starts from a new server state and none of the state earlier tests left in static fields. */
    @Before
    public void reseed() {
        StubServer.reset();
        MainMapFragment.longitude = 0;
        MainMapFragment.latitude = 0;
        VideoUtil.blockingDeque = null;
        // the support FileProvider caches its roots, and each test has its own storage folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    /**
     * Lets the requests still under way finish inside this test rather than the next one, then closes the
     * screens the test opened, so that their timers (the map page's location timer, the valve's readings) stop.
     */
    @After
    public void closeMain() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
    }

    /** Runs the main looper (and its clock) until the condition holds: requests run on worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Logs in by phone and SMS captcha from the launcher screen; returns the intent it starts. */
    public static Intent logIn(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        final TextView countDown = login.findViewById(R.id.yanzhenma_tv);
        ((EditText) login.findViewById(R.id.input_phone_et)).setText(phone);
        countDown.performClick();
        waitFor(() -> countDown.getText().toString().endsWith("秒"));
        ((EditText) login.findViewById(R.id.yanzhenma_et)).setText(StubServer.lastCaptcha(phone));
        login.findViewById(R.id.login_but).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in as PHONE and opens MainActivity the way the login screen starts it. */
    public static MainActivity openMain() {
        return openMain(logIn(PHONE)).get();
    }

    /** Opens MainActivity with the intent the app starts it with; it is closed after the test. */
    public static ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screens.add(main);
        return main;
    }

    /** Creates and shows the activity the app started last, with the intent it was started with; closed after the test. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }
}
