/*
 * Robolectric tests for the tea forum and the symposium: their web pages, signing in at the
 * publish gate, and posting an event, a vote and an article, each checked against the blog the
 * server stores. They use the AppTestCase server's request log and store. `count` reads the log.
 * `lookedUp` waits until every form opened so far has looked up its user and forum ids, so posting
 * never runs ahead of those ids. The store already holds one blog before any post, so new posts
 * start at index 1.
 */
package com.almetec.activity;

import static com.almetec.activity.CrowdTest.assertToast;
import static com.almetec.activity.CrowdTest.page;
import static com.almetec.activity.CrowdTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.almetec.AppTestCase;
import com.almetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The symposium and drink-tea forums: their pages, and posting an event, a vote and an article. */
public class CrowdForumTest extends AppTestCase {

    /**
     * Logs member1 in on a login screen opened on its own and waits for it to finish. Unlike
     * CrowdTest.signIn, it hands no result to a gated screen, so it must run before the screen
     * under test is built.
     */
    private void signIn() throws Exception {
        final MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.userName, "member1");
        type(login, R.id.password, "pass123");
        click(login, R.id.submit);
        waitUntil(() -> login.isFinishing());
    }

    /**
     * With limit -1, split keeps trailing empty pieces, so n occurrences give n + 1 pieces. For
     * example, "x GetUserInfo y GetUserInfo" splits into 3, giving 2. The api text is used as a
     * regex; the names passed here have no special characters.
     */
    private int count(String api) {
        return server.requests.toString().split(api, -1).length - 1;
    }

    /** Waits for the lookups of the user and forum ids by the given number of forms. */
    private void lookedUp(int forms) throws Exception {
        // Each form fires one GetUserInfo and one GetForumByName. The wait needs exactly `forms`
        // of each, and settle then lets both answers land before any typing.
        waitUntil(() -> count("GetUserInfo") == forms && count("GetForumByName") == forms);
        settle();
    }

    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void forumPagesAndPosts() throws Exception {
        // signed out: 发起 signs member1 in at its gate
        DrinkTeaActivity tea = Robolectric.setupActivity(DrinkTeaActivity.class);
        WebView teaWeb = (WebView) tea.findViewById(R.id.wv_drink_tea);
        // The forum page is already readable while signed out; only the publish button is gated.
        assertTrue(page(teaWeb).contains("春茶上市"));
        click(tea, R.id.tv_public);
        // The intent started by the publish button builds the publish screen, and CrowdTest.signIn
        // completes the login that screen asks for.
        final DrinkTeaPublicActivity pub = CrowdTest.signIn(Robolectric.buildActivity(DrinkTeaPublicActivity.class,
                shadowOf(tea).getNextStartedActivity()).setup());

        // These arrays run in tab order (event, vote, article). `fields` lists the inputs each
        // form needs, `firstCheck` is the toast for an empty first field, and `kinds` is the Kind
        // each post is stored with.
        int[][] fields = {{R.id.et_event, R.id.et_valid_time, R.id.et_event_detail},
                {R.id.et_subject, R.id.et_postItems, R.id.et_valid_time, R.id.et_vote_detail},
                {R.id.et_article, R.id.ev_article_detail}};
        String[] firstCheck = {"请输入活动标题！", "请输入标题！", "请输入文章标题！"};
        String[] kinds = {"huodong", "poll", "normal"};
        for (int tab = 0; tab < 3; tab++) {
            pub.tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Opening the screen makes one lookup pair and every tab click adds one, even on tab
            // 0. So the expected totals are 2, 3 and 4 for tabs 0, 1 and 2.
            lookedUp(tab + 2);
            click(pub, R.id.btn_public);
            assertToast(firstCheck[tab]);
            for (int id : fields[tab]) {
                // The validity field gets "7" and every other field gets the kind followed by its
                // own view id, which makes each value unique. That is how the Subject check below
                // can find, for example, "huodong" plus et_event's id.
                type(pub, id, id == R.id.et_valid_time ? "7" : kinds[tab] + id);
            }
            // Clearing old toasts means the wait below matches only the success toast of this
            // post, not the earlier check toast.
            ShadowToast.reset();
            click(pub, R.id.btn_public);
            waitUntil(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
            // Index tab + 1 skips the blog already in the store. ForumId 2 and UserId 1 are the
            // values the two lookups returned.
            Map<String, Object> blog = server.store.blogs.get(tab + 1);
            assertEquals(kinds[tab], blog.get("Kind"));
            assertEquals(kinds[tab] + fields[tab][0], blog.get("Subject"));
            assertEquals(2, blog.get("ForumId"));
            assertEquals(1, blog.get("UserId"));
            assertEquals("member1", blog.get("NickName"));
        }
        // The event's validity is stored as the text "7", under ExpireDays.
        assertEquals("7", server.store.blogs.get(1).get("ExpireDays"));
        assertEquals("poll" + R.id.et_postItems, server.store.blogs.get(2).get("PostItems"));
        // The forum page lists the new event with the poster's name after its bold subject, while
        // the vote does not need to appear.
        assertTrue(page(teaWeb).contains("huodong" + R.id.et_event + "</b> member1"));
        assertTrue(page(teaWeb).contains("normal" + R.id.et_article));
        EasternSymposiumActivity symposium = Robolectric.setupActivity(EasternSymposiumActivity.class);
        // Both forum screens load the same page. The dz value tells the symposium (1) from the tea
        // forum (2), and username carries the signed-in member.
        assertEquals("http://203.0.113.10:8022/html5/dz_tab.html?dz=1&username=member1",
                url((WebView) symposium.findViewById(R.id.wv_eastern_symposium)));
        tea = Robolectric.setupActivity(DrinkTeaActivity.class);
        assertEquals("http://203.0.113.10:8022/html5/dz_tab.html?dz=2&username=member1",
                url((WebView) tea.findViewById(R.id.wv_drink_tea)));
    }

    @Test
    public void refusedPostShowsNothing() throws Exception {
        signIn();
        DrinkTeaPublicActivity pub = Robolectric.setupActivity(DrinkTeaPublicActivity.class);
        lookedUp(1);
        type(pub, R.id.et_event, "品茶会");
        // A validity that is not a number: the server receives the post but stores nothing.
        type(pub, R.id.et_valid_time, "七天");
        type(pub, R.id.et_event_detail, "周六下午");
        click(pub, R.id.btn_public);
        waitUntil(() -> count("PostHuodongBlog") == 1);
        settle();
        // Only the blog present from the start remains, and the latest toast is still the login
        // one, so the refusal showed no toast.
        assertEquals(1, server.store.blogs.size());
        assertToast("登录成功");
    }

    @Test
    public void leavingBeforeThePostIsAnsweredHarmsNothing() throws Exception {
        signIn();
        ActivityController<DrinkTeaPublicActivity> screen = Robolectric.buildActivity(DrinkTeaPublicActivity.class).setup();
        screen.get().tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lookedUp(2);
        type(screen.get(), R.id.et_article, "新茶");
        type(screen.get(), R.id.ev_article_detail, "明前茶");
        // The post is sent and the screen destroyed while this thread holds the store's monitor.
        // The settle after release runs the looper, so a late answer meets a destroyed activity.
        // The stored subject shows the post still went through.
        synchronized (server.store) {
            click(screen.get(), R.id.btn_public);
            waitUntil(() -> count("PostNormalBlog") == 1);
            screen.pause().stop().destroy();
        }
        settle();
        assertEquals("新茶", server.store.blogs.get(1).get("Subject"));
    }
}
