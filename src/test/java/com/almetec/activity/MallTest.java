/*
 * These Robolectric tests cover the shopping-mall WebView screens: the start page, how tapped
 * links are routed to other activities or loaded in place, how BACK walks history and then exits
 * on a second press, the tab bar, and how returning from an opened screen reloads the mall with
 * the member's credentials. The helpers work on the WebView's shadow. tap calls the installed
 * WebViewClient directly, back fires the view's key listener found by reflection, and page reads
 * the last URL passed to loadUrl. Results depend on state set by the AppTestCase helpers (logIn,
 * signInOa) and on AlmetecApp's chosen user name.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.fragment.CrowdfundingFragment;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.taskasignment.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

public class MallTest extends AppTestCase {

    /**
     * The view is looked up again on each call, so every helper works on any activity whose layout
     * holds wv_shopping_mall, including both mall activity classes used below.
     */
    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.wv_shopping_mall);
    }

    private static String page(Activity activity) {
        // The shadow records only what was handed to loadUrl. A tap that starts an activity
        // instead of loading therefore leaves this value unchanged, as the OA assertion in
        // mallLinksOpenTheirScreens relies on.
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** A tap on a page link, as the WebView hands it to its client. */
    private static void tap(Activity activity, String url) {
        WebView web = web(activity);
        // The boolean result is ignored; the tests check only the side effects, which are a
        // started activity, a new last-loaded URL or a changed user name.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** The BACK key, as the focused WebView hands it to its key listener. */
    private static void back(Activity activity) {
        // A View keeps its OnKeyListener inside a hidden ListenerInfo object, so reflection calls
        // getListenerInfo and reads mOnKeyListener. The listener is then invoked directly, with no
        // focus or dispatch involved, and only an ACTION_DOWN event is sent.
        Object listeners = ReflectionHelpers.callInstanceMethod(web(activity), "getListenerInfo");
        View.OnKeyListener onKey = ReflectionHelpers.getField(listeners, "mOnKeyListener");
        onKey.onKey(web(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the oldest queued intent, so successive calls see starts
        // in the order they happened. It yields null when nothing was started, and the chained
        // call then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void logIn() throws Exception {
        // Signs in through the login screen. The user name and password typed here reappear later
        // as username=member1&password=pass123 in the mall URLs the other tests expect. Waiting
        // for isFinishing is taken as the sign-in having completed.
        final MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.userName, "member1");
        type(login, R.id.password, "pass123");
        click(login, R.id.submit);
        waitUntil(login::isFinishing);
    }

    @Test
    public void startLoadsTheMallHomePage() {
        ShoppingMallActivity mall = Robolectric.setupActivity(ShoppingMallActivity.class);
        assertEquals("http://shop.mall.example/m/index.html", page(mall));
    }

    @Test
    public void mallLinksOpenTheirScreens() {
        ShoppingMallActivity mall = Robolectric.setupActivity(ShoppingMallActivity.class);
        // The money link's username query becomes the app's chosen user name. The screen is
        // started for result with request code 10; the lesson link uses 11.
        tap(mall, "http://shop.store.example/m/money?username=webuser");
        ShadowActivity.IntentForResult money = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(AlmetecActivity.class.getName(), money.intent.getComponent().getClassName());
        assertEquals(10, money.requestCode);
        assertEquals("webuser", AlmetecApp.chooseUserName());

        tap(mall, "http://shop.store.example/m/lesson");
        ShadowActivity.IntentForResult lesson = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(AuditoriumActivity.class.getName(), lesson.intent.getComponent().getClassName());
        assertEquals(11, lesson.requestCode);

        // With no OA user signed in, the OA link opens LoginActivity. After signInOa(1) the same
        // link opens OAActivity, and neither tap loads a page.
        tap(mall, "http://shop.store.example/m/oa");
        assertEquals(LoginActivity.class.getName(), started(mall));
        signInOa(1);
        tap(mall, "http://shop.store.example/m/oa");
        assertEquals(OAActivity.class.getName(), started(mall));
        assertEquals("http://shop.mall.example/m/index.html", page(mall));

        // an ordinary link is loaded; the logout link signs the member out
        tap(mall, "http://shop.mall.example/wap/tmpl/member/member.html?act=member");
        assertEquals("http://shop.mall.example/wap/tmpl/member/member.html?act=member", page(mall));
        // The logout link resets the chosen user name to the empty string.
        tap(mall, "http://shop.mall.example/mobile/index.php?act=logout");
        assertEquals("", AlmetecApp.chooseUserName());
    }

    @Test
    public void backWalksThePagesAndTwoBacksLeave() {
        ShoppingMallActivity mall = Robolectric.setupActivity(ShoppingMallActivity.class);
        // the pages as the WebView's history keeps them once loaded
        shadowOf(web(mall)).pushEntryToHistory("http://shop.mall.example/m/index.html");
        tap(mall, "http://shop.mall.example/m/list.html");
        shadowOf(web(mall)).pushEntryToHistory("http://shop.mall.example/m/list.html");
        tap(mall, "http://shop.mall.example/m/item.html");
        shadowOf(web(mall)).pushEntryToHistory("http://shop.mall.example/m/item.html");
        // With history entries present, BACK calls goBack exactly once.
        back(mall);
        assertEquals(1, shadowOf(web(mall)).getGoBackInvocations());
        tap(mall, "http://shop.mall.example/wap/tmpl/member/member.html?act=member");
        // From the member page, BACK loads the login URL with null credentials rather than going
        // back in history, since no one is logged in here. The next BACK returns to the home page.
        back(mall);
        assertEquals("http://shop.mall.example/wap?username=null&password=null", page(mall));
        back(mall);
        assertEquals("http://shop.mall.example/m/index.html", page(mall));

        // At the home page the first BACK only shows the press-again toast, and the second one
        // exits.
        back(mall);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        // A SecurityManager whose checkExit throws turns System.exit into a catchable exception,
        // so the test JVM survives and the status can be checked. The empty checkPermission lets
        // every other permission check pass while this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            back(mall);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            // The activity is already finishing when exit is called, so finish comes before
            // System.exit.
            assertTrue(mall.isFinishing());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests run
            // without the exit trap.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void tabBarOpensOnCrowdfundingAndItsTabsOpenTheirScreens() throws Exception {
        // Logging in first puts member1/pass123 into the mall URL that the first tab opens.
        logIn();
        AlmetecActivity tabs = Robolectric.setupActivity(AlmetecActivity.class);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("众筹联盟") instanceof CrowdfundingFragment);
        android.widget.TabWidget widget = (android.widget.TabWidget) tabs.findViewById(android.R.id.tabs);

        widget.getChildAt(0).performClick();
        Intent mallIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ShoppingMallActivityFromOriginal.class.getName(), mallIntent.getComponent().getClassName());
        // The mall is built from the captured intent so that its extras reach it. They add
        // url=index&type=shop to the login URL.
        Activity mall = Robolectric.buildActivity(ShoppingMallActivityFromOriginal.class, mallIntent).setup().get();
        assertEquals("http://shop.mall.example/wap?username=member1&password=pass123&url=index&type=shop", page(mall));

        widget.getChildAt(2).performClick();
        assertEquals(AuditoriumActivity.class.getName(), started(tabs));
        widget.getChildAt(3).performClick();
        assertEquals(LoginActivity.class.getName(), started(tabs));
        // The OA tab is gated the same way as the OA link: LoginActivity first, then OAActivity
        // once an OA user is signed in.
        signInOa(1);
        widget.getChildAt(3).performClick();
        assertEquals(OAActivity.class.getName(), started(tabs));
    }

    @Test
    public void backFromTheTabBarOrTheMicroClassLogsTheMallIn() throws Exception {
        logIn();
        String member = "http://shop.mall.example/wap?username=member1&password=pass123";
        // The same money/lesson flow runs for both mall activities. Their links use a different
        // host each, as the next line picks.
        for (Class<? extends Activity> cls : new Class[] {ShoppingMallActivity.class,
                ShoppingMallActivityFromOriginal.class}) {
            Activity mall = Robolectric.setupActivity(cls);
            String host = cls == ShoppingMallActivity.class ? "shop.store.example" : "shop.mall.example";
            for (String link : new String[] {"money", "lesson"}) {
                tap(mall, "http://" + host + "/m/" + link);
                ShadowActivity.IntentForResult opened = shadowOf(mall).getNextStartedActivityForResult();
                Class<? extends Activity> opens = link.equals("money") ? AlmetecActivity.class
                        : AuditoriumActivity.class;
                // Each opened screen is built from the intent the mall sent. onBackPressed must
                // finish it and leave a result code for the mall.
                Activity screen = Robolectric.buildActivity(opens, opened.intent).setup().get();
                screen.onBackPressed();
                assertTrue(screen.isFinishing());
                // Loading about:blank first means the assertion below can only pass if the
                // returned result made the mall load the member URL again.
                web(mall).loadUrl("about:blank");
                // receiveResult calls the mall's onActivityResult with the original request intent
                // and the screen's result code. The assertion message names the class and link of
                // a failing case.
                shadowOf(mall).receiveResult(opened.intent, shadowOf(screen).getResultCode(), null);
                assertEquals(cls.getSimpleName() + " " + link, member, page(mall));
            }
        }
    }

    @Test
    public void signedOutMallStaysAsItIsOnReturn() {
        // No logIn here, so the mall starts with nobody signed in.
        ShoppingMallActivity mall = Robolectric.setupActivity(ShoppingMallActivity.class);
        tap(mall, "http://shop.store.example/m/lesson");
        ShadowActivity.IntentForResult opened = shadowOf(mall).getNextStartedActivityForResult();
        // Result code 101 is delivered directly. Afterwards the page stays on the home URL and
        // neither a member nor an OA user is signed in.
        shadowOf(mall).receiveResult(opened.intent, 101, null);
        assertEquals("http://shop.mall.example/m/index.html", page(mall));
        assertFalse(AlmetecApp.getInstance().isSignedIn());
        assertNull(AlmetecApp.getOaUser());
    }
}
