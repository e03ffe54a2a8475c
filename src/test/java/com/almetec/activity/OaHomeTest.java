/*
 * Robolectric tests of OA sign-in and the OA home screen, run against the test server inherited
 * from AppTestCase, whose requests list the tests inspect and count. Each test signs in, either
 * through LoginActivity or with signInOa, and then opens OAActivity. It checks what the screen
 * shows, which screen each grid cell starts, and the head-photo file cached under
 * Config.ExternalPath. It also checks what logging out clears and what survives a re-run of the
 * application's onCreate. Asynchronous answers are awaited with waitUntil or by idling the main
 * looper.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.rong.activity.ConversionListActivity;
import com.almetec.tools.AlmetecApp;
import com.almetec.utils.Config;
import com.almetec.utils.WebUtils;
import com.almetec.wang.taskasignment.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class OaHomeTest extends AppTestCase {

    /**
     * Runs before each test: sets WebUtils.connect to "false" so the IM test can wait for it to
     * turn "true", and mounts external storage so the head photo can be written.
     */
    @Before
    public void device() {
        WebUtils.connect = "false";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Drives the real login screen by typing both fields and pressing submit. It returns at once
     * without waiting, so callers wait themselves for the screen to finish or for a toast.
     */
    private LoginActivity login(String name, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.userName, name);
        type(activity, R.id.password, password);
        click(activity, R.id.submit);
        return activity;
    }

    /**
     * Counts the recorded requests whose text contains "/Upload/", the path the head-photo URL
     * uses. Tests compare the count with 1 to prove the photo was fetched exactly once.
     */
    private int photoRequests() {
        int n = 0;
        for (String r : server.requests) {
            n += r.contains("/Upload/") ? 1 : 0;
        }
        return n;
    }

    /**
     * Builds the cell's view from the grid's adapter and fires an item click with it. The position
     * is passed both as the position and as the id.
     */
    private static void tapGrid(OAActivity home, int position) {
        GridView grid = (GridView) home.findViewById(R.id.squareGrid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void loginKeepsTheUserAndOpensOaHome() throws Exception {
        final LoginActivity activity = login("lisi", "123456");
        // The login answer comes asynchronously, so the test waits for the screen to finish before
        // reading which activity it started.
        waitUntil(() -> activity.isFinishing());
        assertEquals(OAActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, AlmetecApp.getOaUser().getId());
        assertEquals("S002", AlmetecApp.getOaUser().getSerils());
        // the app restarted: the user is read back
        AlmetecApp.setOaUser(null);
        // Clearing the in-memory user and re-running onCreate checks that the signed-in user was
        // stored and is read back, not merely held in memory.
        AlmetecApp.getInstance().onCreate();
        assertEquals("lisi", AlmetecApp.getOaUser().getUserName());
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongPasswordSaysSo() throws Exception {
        login("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login("lisi", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Both empty-field cases are rejected by a toast before any request is made, which the
        // still-empty request list confirms.
        assertTrue(server.requests.isEmpty());

        // A wrong password keeps the screen open, stores no user and starts no activity.
        final LoginActivity activity = login("lisi", "654321");
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(AlmetecApp.getOaUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheUserAndKeepsTheHeadPhoto() throws Exception {
        signInOa(1);
        // The photo is cached as <serial>/head.jpg, so user 1 (serial S001) uses S001/head.jpg.
        // Deleting it first forces a download.
        final File saved = new File(Config.ExternalPath + "S001/head.jpg");
        saved.delete();
        final OAActivity home = Robolectric.setupActivity(OAActivity.class);
        assertEquals("zhangsan", ((TextView) home.findViewById(R.id.stuffNameTV)).getText().toString());
        assertEquals("东方科技", ((TextView) home.findViewById(R.id.companyTV)).getText().toString());
        final ImageView photo = (ImageView) home.findViewById(R.id.oaHeadCIV);
        // The photo arrives asynchronously; the view getting a drawable is the signal that the
        // file and the request count can be checked.
        waitUntil(() -> photo.getDrawable() != null);
        assertTrue(saved.exists());
        assertEquals(1, photoRequests());
        // the push alias is the user's id
        assertEquals("1", home.getSharedPreferences("cn.jpush", Context.MODE_PRIVATE).getString("alias", null));

        // the next time the saved photo is shown, with no download
        OAActivity again = Robolectric.setupActivity(OAActivity.class);
        // The second screen finds the cached file, so the photo request count stays at 1.
        assertNotNull(((ImageView) again.findViewById(R.id.oaHeadCIV)).getDrawable());
        assertEquals(1, photoRequests());
    }

    @Test
    public void aPhotoThatCannotBeHadSaysSo() throws Exception {
        // signInOa returns the user, so the photo URL can point at a file the server lacks; the
        // cached file is deleted so that a download is attempted and fails.
        signInOa(2).setPeoplePhoto("http://203.0.113.10:8082/Upload/none.jpg");
        new File(Config.ExternalPath + "S002/head.jpg").delete();
        Robolectric.setupActivity(OAActivity.class);
        waitUntil(() -> "获取头像失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gridOpensEachScreen() {
        signInOa(1);
        OAActivity home = Robolectric.setupActivity(OAActivity.class);
        // Expected started class for each grid position. Bare names live in com.almetec.activity,
        // dotted names are complete, and the null at position 7 is skipped here because
        // imConnectsAtHomeAndPositionSevenOpensIt covers it.
        String[] screens = {"YuanGongZiLiaoActivity", "SuSheGuanLiActivity", "GongZiBiaoActivity",
                "CheckWorkActivity", "StockControlActivity", "LiuChengShenPiActivity",
                "com.almetec.wang.taskasignment.TaskDistributActivity", null, "KeHuGuanLiActivity",
                "JiFenGuanLiActivity", "MeetingNoticeActivity", "MuiltMsgActivity"};
        assertEquals(12, ((GridView) home.findViewById(R.id.squareGrid)).getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tapGrid(home, i);
                // For example "KeHuGuanLiActivity" becomes
                // "com.almetec.activity.KeHuGuanLiActivity".
                String name = screens[i].contains(".") ? screens[i] : "com.almetec.activity." + screens[i];
                assertEquals(name, shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void imConnectsAtHomeAndPositionSevenOpensIt() throws Exception {
        signInOa(1);
        OAActivity home = Robolectric.setupActivity(OAActivity.class);
        // Waits for WebUtils.connect to read "true", then checks that the token request carried
        // the user's id 1 and name zhangsan.
        waitUntil(() -> WebUtils.connect.equals("true"));
        assertTrue(server.requests.contains("GET 203.0.113.20:80/chatim/token.php?uid=1&name=zhangsan&avatar=321341"));
        tapGrid(home, 7);
        assertEquals(ConversionListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheUserAndItsData() throws Exception {
        signInOa(1);
        final File saved = new File(Config.ExternalPath + "S001/head.jpg");
        final OAActivity home = Robolectric.setupActivity(OAActivity.class);
        // Waits for the photo file to exist so the logout has a cached file to remove.
        waitUntil(() -> saved.exists());
        click(home, R.id.oaExitTV);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定要退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted before the finish, the cleared user, the
        // removed file and the push flag are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertNull(AlmetecApp.getOaUser());
        assertFalse(saved.exists());
        // Logging out sets "stopped" in the same "cn.jpush" preferences that hold the push alias.
        assertTrue(home.getSharedPreferences("cn.jpush", Context.MODE_PRIVATE).getBoolean("stopped", false));
        // restarted, the app has no OA user: the OA entries ask for the login again
        AlmetecApp.getInstance().onCreate();
        // Unlike after a login, a restart after a logout reads no user back.
        assertNull(AlmetecApp.getOaUser());
    }

    @Test
    public void withNoUserLeftNothingBreaks() throws Exception {
        // With no signed-in user the home screen finishes at once.
        assertTrue(Robolectric.setupActivity(OAActivity.class).isFinishing()); // opened with no user
        signInOa(1);
        new File(Config.ExternalPath + "S001/head.jpg").delete();
        OAActivity home;
        synchronized (server.store) { // the photo comes in after the logout
            home = Robolectric.setupActivity(OAActivity.class);
            click(home, R.id.oaExitTV);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // Waits until the photo was requested, then sleeps so its late answer has time to arrive
        // and idles the looper so it is handled by the already finished screen. The cached file
        // must still be absent.
        waitUntil(() -> photoRequests() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(new File(Config.ExternalPath + "S001/head.jpg").exists());
    }
}
