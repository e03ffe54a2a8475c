/*
 * Drives the course screens against the StandInServer. The tests cover the category list and its
 * course grids, a member's own courses, the course detail with chapters, sections and the collect
 * toggle, opening a section's video, the back keys' result codes, leaving a screen before its
 * reply, and a member the server does not know. Lists are read by asking each adapter for row
 * views directly. Every wait runs the main looper until a condition on the views, or on the
 * server's recorded requests and store, holds.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.NetworkDispatcher;
import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

public class CoursesTest extends AppTestCase {

    /**
     * Signs member1 in through the real login screen and returns once it has finished, so later
     * screens see a signed-in member.
     */
    private void logIn() throws Exception {
        final MyLoginActivity login = Robolectric.setupActivity(MyLoginActivity.class);
        type(login, R.id.userName, "member1");
        type(login, R.id.password, "pass123");
        click(login, R.id.submit);
        waitUntil(() -> login.isFinishing());
    }

    /**
     * Builds row i from the adapter instead of reading a child view, so rows can be read even
     * though no layout pass has placed them.
     */
    private static View row(AdapterView<?> list, int i) {
        return ((ListAdapter) list.getAdapter()).getView(i, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while the list has no adapter, so a wait can tell "no reply yet" from an empty
     * reply.
     */
    private static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Opens a course detail as the lists do, and waits for its chapters. */
    private CourseDetailActivity detail(Intent intent) throws Exception {
        final CourseDetailActivity detail = CrowdTest.signIn(Robolectric.buildActivity(CourseDetailActivity.class, intent).setup());
        // The wait ends once the chapter list has any adapter, even an empty one, because count
        // then returns 0 or more.
        waitUntil(() -> count((AdapterView<?>) detail.findViewById(R.id.lv_chapter)) >= 0);
        return detail;
    }

    private CourseDetailActivity detailOf(int id, String title) throws Exception {
        // Carries the same extras the lists put on the intent: auditorium type 1, the title shown
        // as the course name, the course id and its image address.
        Intent intent = new Intent().putExtra("auditoriumType", 1).putExtra("myCourseClickedClassify", title)
                .putExtra("myCourseClickedItem", id)
                .putExtra("myCourseClickedImage", "http://203.0.113.10:8020/Upload/course" + id + ".jpg");
        return detail(intent);
    }

    @Test
    public void allCoursesByCategoryOpenADetail() throws Exception {
        logIn();
        final AuditoriumActivity auditorium = Robolectric.setupActivity(AuditoriumActivity.class);
        final AdapterView<?> categories = (AdapterView<?>) auditorium.findViewById(R.id.lv_courses);
        // The server holds two categories, and their grids are checked below by course title.
        waitUntil(() -> count(categories) == 2);
        View management = row(categories, 0);
        assertEquals("管理", text(management, R.id.textview_title));
        AdapterView<?> grid = (AdapterView<?>) management.findViewById(R.id.gv_courses);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("时间管理", text(row(grid, 1), R.id.tw_title));
        assertEquals("门店营销", text(row((AdapterView<?>) row(categories, 1).findViewById(R.id.gv_courses), 0), R.id.tw_title));

        // Clicking the second course of the first grid must start the detail with that course's
        // id, 2.
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent intent = shadowOf(auditorium).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("myCourseClickedItem", 0));
        CourseDetailActivity detail = detail(intent);
        assertEquals("管理", text(detail, R.id.tv_course_name));
        assertEquals("第1章 计划", text(row((AdapterView<?>) detail.findViewById(R.id.lv_chapter), 0), R.id.tv_chapter));
        // Course 2 is already collected for member1, so the label reads collected as soon as the
        // screen opens.
        assertEquals(detail.getString(R.string.collected), text(detail, R.id.tv_collect));
    }

    @Test
    public void myCoursesOpenADetailAndReloadOnReturn() throws Exception {
        logIn();
        final KickStartMineMyCoursesActivity mine = Robolectric.setupActivity(KickStartMineMyCoursesActivity.class);
        final AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_courses);
        waitUntil(() -> count(list) == 1);
        assertEquals("时间管理", text(row(list, 0), R.id.tv_title));

        list.performItemClick(row(list, 0), 0, 0);
        // My courses starts the detail for result with UPDATE_MY_COURSES_CODE, so the list can
        // reload on return.
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(GlobalEntity.UPDATE_MY_COURSES_CODE, started.requestCode);
        final CourseDetailActivity detail = detail(started.intent);
        assertEquals("时间管理", text(detail, R.id.tv_course_name));
        // un-collect it, then back
        click(detail, R.id.tv_collect);
        waitUntil(() -> text(detail, R.id.tv_collect).equals(detail.getString(R.string.collect)));
        // Un-collecting course 2 leaves member1 with an empty set on the server.
        assertEquals(Collections.emptySet(), server.store.courseCollections.get("member1"));
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());

        // Delivers the detail's result code to the list, as the system does on return.
        shadowOf(mine).receiveResult(started.intent, shadowOf(detail).getResultCode(), null);
        // while it reloads, no row of the emptied list is left to tap
        assertEquals(0, list.getChildCount());
        // Two GetMyCourses requests for member1, one on open and one after the return, show that
        // the list reloaded and came back empty.
        waitUntil(() -> count(list) == 0
                && server.requests.stream().filter(r -> r.contains("GetMyCourses?username=member1")).count() == 2);
    }

    @Test
    public void detailShowsChaptersAndCollectStoresIt() throws Exception {
        // opened signed out: member1 signs in at its gate
        final CourseDetailActivity detail = detailOf(1, "团队管理");
        assertEquals("团队管理", text(detail, R.id.tv_course_name));
        assertEquals(detail.getString(R.string.collect), text(detail, R.id.tv_collect));
        AdapterView<?> chapters = (AdapterView<?>) detail.findViewById(R.id.lv_chapter);
        // Course 1 has two chapters; the second has two sections, read through the nested list in
        // its row.
        assertEquals(2, chapters.getAdapter().getCount());
        View second = row(chapters, 1);
        assertEquals("第2章 激励", text(second, R.id.tv_chapter));
        AdapterView<?> sections = (AdapterView<?>) second.findViewById(R.id.lv_sections);
        assertEquals(2, sections.getAdapter().getCount());
        assertEquals("激励 第2节", text(row(sections, 1), R.id.tv_section));

        click(detail, R.id.tv_collect);
        waitUntil(() -> text(detail, R.id.tv_collect).equals(detail.getString(R.string.collected)));
        // The order [2, 1] shows that the existing collection stays first and course 1 is added
        // after it.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(server.store.courseCollections.get("member1").toArray()));
    }

    @Test
    public void sectionOpensItsVideo() throws Exception {
        logIn();
        CourseDetailActivity detail = detailOf(3, "门店营销");
        // Takes the first section of the second chapter of course 3, and its video name follows
        // that course, chapter and section as 3-2-1.
        AdapterView<?> sections = (AdapterView<?>) row((AdapterView<?>) detail.findViewById(R.id.lv_chapter), 1)
                .findViewById(R.id.lv_sections);
        sections.performItemClick(row(sections, 0), 0, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(VedioActivity.class.getName(), intent.getComponent().getClassName());
        String url = "http://203.0.113.10:8020/Upload/video/3-2-1.mp4";
        assertEquals(url, intent.getStringExtra("vedioName"));
        VedioActivity video = Robolectric.buildActivity(VedioActivity.class, intent).setup().get();
        // The video screen must pass the same address unchanged to its VideoView.
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.vv_vedio)).getVideoURIString());
    }

    @Test
    public void backKeysGiveTheCallersTheirResults() throws Exception {
        logIn();
        AuditoriumActivity auditorium = Robolectric.setupActivity(AuditoriumActivity.class);
        click(auditorium, R.id.iv_back);
        assertTrue(auditorium.isFinishing());
        // Back from all courses sets RESULT_AUDITORIUM_OK, and back from a detail sets 100.
        assertEquals(GlobalEntity.RESULT_AUDITORIUM_OK, shadowOf(auditorium).getResultCode());

        CourseDetailActivity detail = detailOf(1, "团队管理");
        // Counts Volley NetworkDispatcher threads now, so the test can show that a second detail
        // visit adds none.
        long dispatchers = networkThreads();
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(100, shadowOf(detail).getResultCode());
        // another visit starts no more request threads
        detailOf(2, "时间管理").onBackPressed();
        assertEquals(dispatchers, networkThreads());
    }

    private static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void leavingAllCoursesBeforeTheAnswerHarmsNothing() throws Exception {
        ActivityController<AuditoriumActivity> screen;
        // The screen is built, its GetCategories request is seen, and the screen is destroyed, all
        // while this thread holds the store's monitor; the test passes if nothing fails once the
        // lock is released.
        synchronized (server.store) {
            screen = Robolectric.buildActivity(AuditoriumActivity.class).setup();
            waitUntil(() -> server.requests.toString().contains("GetCategories"));
            screen.pause().stop().destroy();
        }
        CrowdTest.settle();
    }

    @Test
    public void unknownMemberCollectsNothing() throws Exception {
        // Sets the member name to ghost from a link's username parameter; the server has no record
        // of that name.
        AlmetecApp.parseUserNameFromUrl("http://shop.store.example/m/lesson?username=ghost");
        final CourseDetailActivity detail = detailOf(1, "团队管理");
        click(detail, R.id.tv_collect);
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.startsWith("POST 203.0.113.10:8020/api/User/AddCollection")));
        // After the AddCollection post is seen, waits a further half second, so any late reply
        // would have arrived before the label is checked.
        final long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(detail.getString(R.string.collect), text(detail, R.id.tv_collect));
        assertFalse(server.store.courseCollections.containsKey("ghost"));
        // A single GetChapters request shows that the failed collect did not reload the detail.
        assertEquals(1, server.requests.stream().filter(r -> r.contains("GetChapters")).count());

        final KickStartMineMyCoursesActivity mine = Robolectric.setupActivity(KickStartMineMyCoursesActivity.class);
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.contains("GetMyCourses?username=ghost")));
        // For the unknown member the course list still has no adapter after its request, so count
        // stays -1.
        assertEquals(-1, count((AdapterView<?>) mine.findViewById(R.id.lv_courses)));
    }
}
