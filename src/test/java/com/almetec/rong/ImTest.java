/*
 * Robolectric tests of the IM screens opened from `ConversionListActivity`: the contact list and
 * the discussion-creation list. Both load staff pages from the OA server, store them in xUtils.db
 * and register them with RongIM. The tests also cover the public-service screens reached by rong
 * intents. `WebUtils.connect` is a static string flag shared with the app: `@Before` resets it to
 * "false", and `connect()` waits until the connect callback sets it to "true". Tests sign in,
 * optionally connect, open a screen with `open(button, cls)`, then drive its `XListView` with
 * `tick`, `pullToRefresh` and `loadMore` and check rows, the database, toasts and the discussions
 * the client records.
 */
package com.almetec.rong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.rong.activity.ConversionListActivity;
import com.almetec.rong.activity.CreateDisscussActivity;
import com.almetec.rong.activity.MyContactActivity;
import com.almetec.rong.activity.PublicServiceInfoActivity;
import com.almetec.rong.activity.PublicServiceSearchActivity;
import com.almetec.rong.utils.GsonUtils;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import standin.StandInServer;

public class ImTest extends AppTestCase {

    @Before
    public void notConnected() {
        // The flag persists across tests, so each test starts disconnected.
        WebUtils.connect = "false";
    }

    /** As OAActivity: the token for the signed-in user from token.php, then RongIM.connect. */
    private void connect() throws Exception {
        String url = "http://203.0.113.20/chatim/token.php?uid=" + AlmetecApp.getOaUser().getId() + "&name="
                + AlmetecApp.getOaUser().getUserName() + "&avatar=321341";
        try (InputStream in = new URL(url).openStream()) {
            // The `\A` delimiter makes `Scanner` return the whole body as one token, and the JSON
            // "token" field is read from it.
            String token = GsonUtils.getJsonValue(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), "token").toString();
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                public void onTokenIncorrect() {
                }

                // Only success sets "true". An error sets "error" and a wrong token leaves
                // "false", so the wait below does not end on either.
                public void onSuccess(String userId) {
                    WebUtils.connect = "true";
                    RongCloudEvent.getInstance().setOtherListener();
                }

                public void onError(RongIMClient.ErrorCode errorCode) {
                    WebUtils.connect = "error";
                }
            });
        }
        waitUntil(() -> WebUtils.connect.equals("true"));
    }

    /** ConversionListActivity, as OA's grid opens it, then the screen its button starts. */
    private <T extends Activity> T open(int button, Class<T> cls) {
        // Built with an explicit intent, as the OA grid starts it.
        ConversionListActivity list = Robolectric.buildActivity(ConversionListActivity.class,
                new Intent(AlmetecApp.getInstance(), ConversionListActivity.class)).setup().get();
        click(list, button);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static BaseAdapter rows(Activity a) {
        // The inner adapter, whose positions count data rows only.
        return (BaseAdapter) ((HeaderViewListAdapter) ((XListView) a.findViewById(R.id.listview)).getAdapter())
                .getWrappedAdapter();
    }

    private static String name(Activity a, int row) {
        // A null convertView makes the adapter build a fresh row.
        ViewGroup v = (ViewGroup) rows(a).getView(row, null, (ViewGroup) a.findViewById(R.id.listview));
        return ((TextView) v.findViewById(R.id.de_ui_friend_name)).getText().toString();
    }

    /** A tap on list position (the header is position 0). */
    private static void tick(Activity a, int position) {
        XListView list = a.findViewById(R.id.listview);
        // Measuring and laying out creates the child views that the click needs.
        list.measure(480, 1600);
        list.layout(0, 0, 480, 1600);
        // The adapter position is mapped to its on-screen child. Position 1 is the first staff row
        // because the header is position 0.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private static void pullToRefresh(Activity a) {
        XListView list = a.findViewById(R.id.listview);
        long t = SystemClock.uptimeMillis();
        // A 290-pixel downward drag within 100 ms; the tests then expect a second employee
        // request.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    private int employeeRequests() {
        int n = 0;
        // Counts over a copy of the request list rather than the live list.
        for (String r : server.requests.toArray(new String[0])) {
            n += r.contains("/api/Employee/GetEmployeeList?") ? 1 : 0;
        }
        return n;
    }

    private static String emptyText(Activity a) {
        return ((TextView) a.findViewById(R.id.empty_view)).getText().toString();
    }

    private static int storedUsers() {
        // Reads the app's own database file; it is closed in the finally block after the cursor.
        SQLiteDatabase db = AlmetecApp.getInstance().openOrCreateDatabase("xUtils.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM MyOaUser", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void contactsShowStoreAndRefreshTheStaff() throws Exception {
        signInOa(1);
        connect();
        final MyContactActivity a = open(R.id.my_contact, MyContactActivity.class);
        // Four staff rows; row 1 is user 2.
        waitUntil(() -> rows(a).getCount() == 4);
        assertEquals("lisi", name(a, 1));
        // Waits until user 2's avatar has been fetched.
        waitUntil(() -> server.requests.contains("GET 203.0.113.10:8082/Upload/head2.jpg"));
        assertEquals(4, storedUsers());
        // The staff are also registered with RongIM, with name and portrait URL, under their ids
        // as strings.
        assertEquals("李四", RongIM.getInstance().getUserInfo("2").getName());
        assertEquals("http://203.0.113.10:8082/Upload/head2.jpg",
                RongIM.getInstance().getUserInfo("2").getPortraitUri().toString());

        server.store.staffById(2).put("UserName", "lisi2");
        pullToRefresh(a);
        // The refresh makes a second request and rebuilds the rows with the new user name.
        waitUntil(() -> employeeRequests() == 2 && rows(a).getCount() == 4);
        assertEquals("lisi2", name(a, 1));
        // Still four rows stored, so a refresh replaces the stored staff instead of adding to
        // them.
        assertEquals(4, storedUsers());
    }

    @Test
    public void noStaffOrNoServerShowsNoContacts() throws Exception {
        signInOa(1);
        server.store.staff.clear();
        final MyContactActivity a = open(R.id.my_contact, MyContactActivity.class);
        waitUntil(() -> emptyText(a).equals("暂无联系人"));
        assertEquals(0, rows(a).getCount());

        String port = System.getProperty("http.proxyPort");
        // With the HTTP proxy port set to 1 the staff request cannot connect; the port is restored
        // in the finally block.
        System.setProperty("http.proxyPort", "1");
        try {
            final CreateDisscussActivity b = open(R.id.create_discussion, CreateDisscussActivity.class);
            waitUntil(() -> emptyText(b).equals("暂无好友"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }

        // an error reply, without a result
        server.route(StandInServer.OA, "/api/Employee/GetEmployeeList",
                (ex, store) -> ex.json(Collections.singletonMap("message", "参数错误")));
        final MyContactActivity c = open(R.id.my_contact, MyContactActivity.class);
        final CreateDisscussActivity d = open(R.id.create_discussion, CreateDisscussActivity.class);
        waitUntil(() -> emptyText(c).equals("暂无联系人") && emptyText(d).equals("暂无好友"));
    }

    /** Taps the list's footer to load more, and waits until that load has ended. */
    private static void loadMore(Activity a) throws Exception {
        XListView list = a.findViewById(R.id.listview);
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitUntil(() -> footer.getText().toString().equals("加载更多"));
    }

    @Test
    public void staffPastTheFirstTenComeByLoadMore() throws Exception {
        signInOa(1);
        connect();
        for (int i = 5; i <= 12; i++) {
            // Staff 5 to 12 bring company 1 to twelve.
            server.store.addStaff(i, "user" + i, "123456", "员工" + i, 1, "职员", "138000000" + (10 + i));
        }
        final MyContactActivity c = open(R.id.my_contact, MyContactActivity.class);
        final CreateDisscussActivity a = open(R.id.create_discussion, CreateDisscussActivity.class);
        for (Activity screen : new Activity[] {c, a}) {
            // The first page holds ten rows. The first load adds the last two, and the second
            // finds none and must still end.
            waitUntil(() -> rows(screen).getCount() == 10);
            loadMore(screen);
            loadMore(screen);
            assertEquals(12, rows(screen).getCount());
            assertEquals("user12", name(screen, 11));
        }
        // Position 12 is row 11, user12. The signed-in user 1 is added to the members without
        // being ticked.
        tick(a, 12);
        click(a, R.id.ok);
        // The client records each created discussion's member ids under its id.
        Map<String, java.util.List<String>> made = RongIM.getInstance().getRongIMClient().discussions;
        waitUntil(() -> made.size() == 1);
        assertEquals(Arrays.asList("1", "12"), made.values().iterator().next());
    }

    @Test
    public void aReusedRowShowsItsOwnUser() throws Exception {
        signInOa(1);
        // User 3 has no photo and is expected to get the default head image.
        server.store.staffById(3).put("PeoplePhoto", "");
        final MyContactActivity c = open(R.id.my_contact, MyContactActivity.class);
        final CreateDisscussActivity a = open(R.id.create_discussion, CreateDisscussActivity.class);
        for (Activity screen : new Activity[] {c, a}) {
            waitUntil(() -> rows(screen).getCount() == 4);
            ViewGroup list = screen.findViewById(R.id.listview);
            View row = rows(screen).getView(1, null, list);
            ImageView head = row.findViewById(R.id.de_ui_friend_icon);
            Drawable none = head.getDrawable();
            // Waits until user 2's avatar replaces the first drawable.
            waitUntil(() -> head.getDrawable() != none);
            rows(screen).getView(2, row, list);
            // Reusing that row for user 3 must not keep user 2's avatar.
            assertEquals(R.drawable.im_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        }
        // the row of a ticked user, reused for one not ticked
        tick(a, 1);
        // Child 1 is position 1, the row ticked just before.
        View ticked = ((XListView) a.findViewById(R.id.listview)).getChildAt(1);
        rows(a).getView(1, ticked, (ViewGroup) a.findViewById(R.id.listview));
        assertFalse(((CheckBox) ticked.findViewById(R.id.de_ui_friend_checkbox)).isChecked());
    }

    @Test
    public void discussionOfTickedStaffOpensItsChat() throws Exception {
        signInOa(1);
        connect();
        final CreateDisscussActivity a = open(R.id.create_discussion, CreateDisscussActivity.class);
        waitUntil(() -> rows(a).getCount() == 4);
        tick(a, 1);
        tick(a, 2);
        tick(a, 3);
        click(a, R.id.ok);
        RongIMClient client = RongIM.getInstance().getRongIMClient();
        waitUntil(() -> client.discussions.size() == 1);
        String id = client.discussions.keySet().iterator().next();
        // Row 0 is the signed-in user, so ticking it adds no second "1". The discussion name lists
        // only the other members' user names.
        assertEquals(Arrays.asList("1", "2", "3"), client.discussions.get(id));
        assertEquals("[lisi, wangwu]", client.discussionNames.get(id));
        assertEquals(id, ShadowToast.getTextOfLatestToast());

        // After creating, the screen starts a chat for the discussion, resolved through the
        // manifest to `ConversionListActivity`.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(id, chat.getData().getQueryParameter("targetId"));
        ResolveInfo to = a.getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversionListActivity.class.getName(), to.activityInfo.name);
        Activity conversation = Robolectric.buildActivity(ConversionListActivity.class, chat).setup().get();
        assertEquals("讨论组", ((TextView) conversation.findViewById(R.id.conversation_title)).getText().toString());
    }

    @Test
    public void selectionRulesAndFailedCreate() throws Exception {
        signInOa(1);
        connect();
        final CreateDisscussActivity a = open(R.id.create_discussion, CreateDisscussActivity.class);
        waitUntil(() -> rows(a).getCount() == 4);
        // With nothing ticked, then only the signed-in user, then a row ticked twice and so
        // unticked again, no discussion is made.
        click(a, R.id.ok);
        assertEquals("请选择好友后创建！", ShadowToast.getTextOfLatestToast());
        tick(a, 1);
        click(a, R.id.ok);
        assertEquals("请选择好友后创建！", ShadowToast.getTextOfLatestToast());
        tick(a, 2);
        tick(a, 2);
        click(a, R.id.ok);
        assertEquals("请选择好友后创建！", ShadowToast.getTextOfLatestToast());

        // a refresh unticks every row: what was ticked before is not sent
        tick(a, 2);
        pullToRefresh(a);
        waitUntil(() -> employeeRequests() == 2 && rows(a).getCount() == 4);
        tick(a, 3);
        click(a, R.id.ok);
        Map<String, java.util.List<String>> made = RongIM.getInstance().getRongIMClient().discussions;
        waitUntil(() -> made.size() == 1);
        // User 2 was ticked before the refresh and is not sent; only 1 and the newly ticked 3 are.
        assertEquals(Arrays.asList("1", "3"), made.values().iterator().next());
        assertNotNull(shadowOf(a).getNextStartedActivity());

        // After this init the create is expected to fail with a toast and to open no chat.
        RongIM.init(AlmetecApp.getInstance());
        tick(a, 4);
        click(a, R.id.ok);
        waitUntil(() -> "创建讨论组失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void publicServiceScreensOpenByTheirIntents() {
        String[][] cases = {
                {"publicServiceProfile", PublicServiceInfoActivity.class.getName(), "公众号信息"},
                {"publicServiceSearch", PublicServiceSearchActivity.class.getName(), "搜索公众号"}};
        for (String[] c : cases) {
            // Each path with "?id=1" must resolve through the package manager to its screen.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.almetec/" + c[0] + "?id=1"));
            ResolveInfo to = AlmetecApp.getInstance().getPackageManager().resolveActivity(intent, 0);
            assertEquals(c[1], to.activityInfo.name);
            // An explicit component lets `buildActivity` start the resolved class.
            intent.setClassName(AlmetecApp.getInstance(), to.activityInfo.name);
            Activity a = Robolectric.buildActivity(classOf(c[1]), intent).setup().get();
            // The first child of the content view shows the screen's title text.
            TextView text = (TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(c[2], text.getText().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(String name) {
        try {
            // A class that cannot be found fails the test as an assertion.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
