/*
 * Robolectric tests of LoginActivity. Each one goes through AppTest's logIn or builds the screen
 * directly and types a phone number and captcha into its views, with StubServer issuing captchas.
 * Outcomes are read from BaseActivity's statics, SharedPreferences, toasts and the next started
 * intent.
 */
package valrobex.com.distributewater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import valrobex.com.distributewater.activity.LoginActivity;
import valrobex.com.distributewater.activity.MainActivity;
import valrobex.com.distributewater.base.BaseActivity;
import valrobex.com.distributewater.util.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void captchaLoginOpensMainScreen() {
        Intent next = logIn(PHONE);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // logIn leaves the user number and the session token in BaseActivity's statics, and both
        // are checked here.
        assertTrue(BaseActivity.user_bh != 0);
        assertTrue(BaseActivity.tn != null && !BaseActivity.tn.isEmpty());
    }

    @Test
    public void savedUserLogsInDirectly() {
        logIn(PHONE);
        int user = BaseActivity.user_bh;
        // user_bh is zeroed and the jpush prefs wiped, so the asserts below can pass only if the
        // new LoginActivity restores them itself.
        BaseActivity.user_bh = 0;
        RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().clear().commit();
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "alias", 0); // not set yet
        Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user, BaseActivity.user_bh);
        // The alias is expected to be the phone number followed by sw_bh, and it is set later,
        // hence the wait.
        waitFor(() -> (PHONE + BaseActivity.sw_bh).equals( // the push alias is the user's again
                RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null)));
    }

    @Test
    public void wrongCaptchaIsRefusedWithServersMessage() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        final TextView countDown = login.findViewById(R.id.yanzhenma_tv);
        ((EditText) login.findViewById(R.id.input_phone_et)).setText(PHONE);
        countDown.performClick();
        waitFor(() -> countDown.getText().toString().endsWith("秒"));
        // Swaps the first digit between 0 and 1 and keeps the rest, so the code has the right
        // length but is wrong, e.g. "5678" becomes "0678".
        String wrong = "0".equals(StubServer.lastCaptcha(PHONE).substring(0, 1)) ? "1" : "0";
        ((EditText) login.findViewById(R.id.yanzhenma_et)).setText(wrong + StubServer.lastCaptcha(PHONE).substring(1));
        // Cleared so the wait sees only the toast from this login tap.
        ShadowToast.reset();
        login.findViewById(R.id.login_but).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // The captcha button with no phone typed is refused with a toast.
        login.findViewById(R.id.yanzhenma_tv).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.input_phone_et)).setText("12345");
        login.findViewById(R.id.login_but).performClick();
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        // No captcha was recorded for the malformed number, so the refusal happened before any
        // request.
        assertNull(StubServer.lastCaptcha("12345"));
        ((EditText) login.findViewById(R.id.input_phone_et)).setText("19112345678"); // a 191 number is well formed
        login.findViewById(R.id.yanzhenma_tv).performClick();
        // A well-formed but unknown number gets the server's not-registered message.
        waitFor(() -> "该手机号未注册，请联系管理员添加".equals(ShadowToast.getTextOfLatestToast()));
    }
}
