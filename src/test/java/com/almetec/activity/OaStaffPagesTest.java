/*
 * Tests the OA screens that show a server HTML5 page in a WebView, and the process-approval hub.
 * Each page screen loads its page with the signed-in user's id. Its WebViewClient keeps ordinary
 * links in the view and finishes the screen on backERP. tel: and sms: links start the dialer or
 * the messaging app. tap() calls shouldOverrideUrlLoading directly, so its return value shows
 * whether the client handled the URL itself.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.almetec.AppTestCase;
import com.almetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaStaffPagesTest extends AppTestCase {
    /**
     * Base of every page URL; a page is loaded as "<name>.html?userid=<id>".
     */
    private static final String PAGES = "http://203.0.113.10:8082/html5/";

    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.mywebView);
    }

    /**
     * Returns the client's answer, where true means the client handled the URL instead of the
     * WebView.
     */
    private static boolean tap(Activity activity, String url) {
        return shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url);
    }

    @Test
    public void eachPageLoadsForTheUserAndBackERPClosesIt() {
        signInOa(3);
        Class<?>[] screens = {YuanGongZiLiaoActivity.class, SuSheGuanLiActivity.class, GongZiBiaoActivity.class,
                LiuChengShenPiActivity.class, KeHuGuanLiActivity.class, JiFenGuanLiActivity.class};
        // Parallel to screens: screens[i] must load pages[i]. For example, user 3 on
        // JiFenGuanLiActivity loads score_mg_myindex.html?userid=3.
        String[] pages = {"employee_mg_index", "house_mg_myindex", "salary_manage_index", "workflow_index",
                "client_mg_mainList", "score_mg_myindex"};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.setupActivity((Class<Activity>) screens[i]);
            assertEquals(PAGES + pages[i] + ".html?userid=3", shadowOf(web(activity)).getLastLoadedUrl());
            // a link of the page stays in the screen
            assertTrue(tap(activity, PAGES + "detail.html?userid=3"));
            assertEquals(PAGES + "detail.html?userid=3", shadowOf(web(activity)).getLastLoadedUrl());
            assertFalse(activity.isFinishing());
            // Tapping backERP is handled by the client and finishes the screen, unlike the
            // ordinary link just before it.
            assertTrue(tap(activity, PAGES + "backERP"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void staffPageDialsAndTextsFromItsLinks() throws Exception {
        signInOa(1);
        Activity activity = Robolectric.setupActivity(YuanGongZiLiaoActivity.class);
        // the page the screen loads, as the server gives it: the company's staff with their links
        InputStream in = new URL(shadowOf(web(activity)).getLastLoadedUrl()).openStream();
        // Reads the loaded URL straight from the test server to get the HTML the WebView would
        // show. The \A delimiter makes Scanner return the whole stream as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("李四"));
        Matcher tel = Pattern.compile("href=\"(tel:13800000002)\"").matcher(page);
        Matcher sms = Pattern.compile("href=\"(sms:13800000002)\"").matcher(page);
        // Both links must be present in the page, so the taps below use URLs the page really
        // contains.
        assertTrue(tel.find() && sms.find());

        tap(activity, tel.group(1));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // A tel: link opens the dialer with the same URI instead of placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        tap(activity, sms.group(1));
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        // An sms: link becomes a SENDTO intent with the smsto: scheme and an empty sms_body.
        assertEquals("smsto:13800000002", text.getDataString());
        assertEquals("", text.getStringExtra("sms_body"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void workHomeOpensMyWork() {
        // Needs no sign-in. pToDoWork starts nothing, pMyWork starts MyWorkActivity, and each back
        // button finishes its own screen.
        ProcessApprovalActivity home = Robolectric.setupActivity(ProcessApprovalActivity.class);
        click(home, R.id.pToDoWork);
        assertNull(shadowOf(home).getNextStartedActivity());
        click(home, R.id.pMyWork);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyWorkActivity.class.getName(), intent.getComponent().getClassName());
        MyWorkActivity work = Robolectric.buildActivity(MyWorkActivity.class, intent).setup().get();
        click(work, R.id.iv_back);
        assertTrue(work.isFinishing());
        click(home, R.id.iv_back);
        assertTrue(home.isFinishing());
    }
}
