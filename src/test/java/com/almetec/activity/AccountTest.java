/*
 * Checks the member login and registration screens against the StandInServer. A good login stores
 * the member's user, web user and server key and signs the app in. Empty fields send no request, a
 * wrong password keeps the screen open, a newly registered member can log in, and a screen that
 * sends the user to login stays open after the login result. Each test drives the real activities
 * by typing and clicking, then runs the main looper until the reply has been handled.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    /**
     * Fills both fields and clicks submit; the click only queues the request, so callers wait for
     * its outcome themselves.
     */
    private MyLoginActivity login(String name, String password) {
        MyLoginActivity activity = Robolectric.setupActivity(MyLoginActivity.class);
        type(activity, R.id.userName, name);
        type(activity, R.id.password, password);
        click(activity, R.id.submit);
        return activity;
    }

    @Test
    public void loginStoresTheMember() throws Exception {
        final MyLoginActivity activity = login("member1", "pass123");
        // Finishing shows that the reply was handled, so the stored user and toast are checked
        // only afterwards.
        waitUntil(() -> activity.isFinishing());
        assertEquals("member1", AlmetecApp.kickStartUser.getUserName());
        assertEquals("pass123", AlmetecApp.kickStartUser.getPassWord());
        // The key must equal the one the server holds for member1, which proves it came from the
        // reply.
        assertEquals(server.store.members.get("member1").get("key"), AlmetecApp.kickStartUser.getKey());
        assertEquals("member1", AlmetecApp.kickStartWebUser.getUserName());
        assertTrue(AlmetecApp.getInstance().isSignedIn());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsSendNothing() {
        login("", "pass123");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("member1", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Both attempts were stopped on the client, so the server recorded no request at all.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        final MyLoginActivity activity = login("member1", "wrong");
        // Waits for both a recorded request and a toast, so the toast checked is the one shown
        // after the server replied.
        waitUntil(() -> !server.requests.isEmpty() && ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.shopping_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AlmetecApp.getInstance().isSignedIn());
    }

    @Test
    public void registeredMemberCanLogIn() throws Exception {
        final RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.myPhone, "1390000");
        click(activity, R.id.getYanzhengma);
        // A seven-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.myPhone, "13911112222");
        click(activity, R.id.getYanzhengma);
        // Waiting on the server's code map confirms that the SMS request arrived; the code is read
        // back from it below.
        waitUntil(() -> server.store.smsCodes.containsKey("13911112222"));

        // the form's checks, in the code's order
        click(activity, R.id.submit);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_username, "newbie");
        click(activity, R.id.submit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.yanzhengma, server.store.smsCodes.get("13911112222"));
        click(activity, R.id.submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.submit);
        assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_confirm_password, "secret1");
        click(activity, R.id.submit);
        assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_email, "newbie@mail");
        click(activity, R.id.submit);
        assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
        // With the email still malformed, a mismatched confirmation gives the mismatch message, so
        // the mismatch is checked before the email format.
        type(activity, R.id.et_confirm_password, "secret2");
        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.shopping_password_check), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_confirm_password, "secret1");
        type(activity, R.id.et_email, "newbie@mail.com");
        click(activity, R.id.submit);
        waitUntil(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.shopping_register_success), ShadowToast.getTextOfLatestToast());

        // Logging in with the name just registered shows that registration stored the account on
        // the server.
        final MyLoginActivity login = login("newbie", "secret1");
        waitUntil(() -> login.isFinishing());
        assertEquals("newbie", AlmetecApp.chooseUserName());
    }

    @Test
    public void gatedScreenStaysOpenAfterLogin() throws Exception {
        BaseActivity gated = Robolectric.setupActivity(BaseActivity.class);
        // Opening the gated screen while signed out immediately starts the login screen for
        // result.
        Intent toLogin = shadowOf(gated).getNextStartedActivityForResult().intent;
        assertEquals(MyLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        final MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class, toLogin).setup().get();
        type(login, R.id.userName, "member1");
        type(login, R.id.password, "pass123");
        click(login, R.id.submit);
        waitUntil(() -> login.isFinishing());
        // Hands the login's result code back to the gated screen, as the system would on return,
        // before checking that it did not finish.
        shadowOf(gated).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        assertFalse(gated.isFinishing());
        assertNotNull(AlmetecApp.kickStartUser.getKey());
    }
}
