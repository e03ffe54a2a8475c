/*
 * Robolectric tests of the task screens. Each test fills or changes the server's store, signs in a
 * staff id, opens TaskDistributActivity on one pager tab, and waits for that tab's XListView to
 * fill. It then checks the rows, the detail screens and the requests the server logged. All
 * helpers follow one list layout: adapter position 0 is a header and the last position is a
 * footer, so row i sits at position i+1. Robolectric only records the detail and picker screens
 * the activity starts, so each test builds them itself from the recorded intent and hands their
 * result back with receiveResult.
 */
package com.almetec.wang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.tools.XListView;
import com.almetec.wang.entity.Person;
import com.almetec.wang.fragment.MyTaskFragment;
import com.almetec.wang.fragment.TaskListFragment;
import com.almetec.wang.taskasignment.CheckPersonActivity;
import com.almetec.wang.taskasignment.MyCheckDetailActivity;
import com.almetec.wang.taskasignment.MyDistributeDetailActivity;
import com.almetec.wang.taskasignment.MyTaskDetailActivity;
import com.almetec.wang.taskasignment.TaskDistributActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.Store;

public class TaskTest extends AppTestCase {

    /**
     * Signing in comes before the build so the activity starts as that staff member. Idling the
     * main looper runs the page switch before list() searches the fragments.
     */
    private TaskDistributActivity open(int staffId, int tab) {
        signInOa(staffId);
        TaskDistributActivity activity = Robolectric.buildActivity(TaskDistributActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.taskPager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list of the tab's fragment. */
    private static XListView list(TaskDistributActivity activity, Class<? extends Fragment> cls, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A null type matches the first fragment of the class. Otherwise the fragment's
            // taskType argument must equal the type, for example "2" on tab 1 and "3" on tab 2
            // below.
            if (cls.isInstance(f) && (type == null || type.equals(f.getArguments().getString("taskType")))) {
                return (XListView) f.getView().findViewById(R.id.myList);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName() + " " + type);
    }

    /** Rows shown, without the list's header and footer; -1 before any adapter. */
    private static int rows(XListView list) {
        ListAdapter a = list.getAdapter();
        // With 20 tasks shown, the adapter counts 22. Returning -1 lets the waits tell a list with
        // no adapter from an empty one.
        return a == null ? -1 : a.getCount() - 2;
    }

    private static String row(XListView list, int i, int id) {
        // Row 0 is read from adapter position 1, past the header.
        return ((TextView) list.getAdapter().getView(i + 1, null, list).findViewById(id)).getText().toString();
    }

    /** Taps row i and opens the detail screen it starts, for result. */
    private static <T extends Activity> T tapRow(TaskDistributActivity activity, XListView list, int i, Class<T> cls) {
        // The item position is i+1 to skip the header. The activity only records the intent it
        // started, so the test checks the intent's target class and builds that screen from the
        // same intent.
        list.performItemClick(null, i + 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Counts the my-tasks list requests (taskType=1) logged so far. Comparing the count before and
     * after a result shows whether the list reloaded exactly once.
     */
    private int listRequests() {
        int n = 0;
        for (String r : server.requests) {
            n += r.contains("GetMyTaskList?taskType=1") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void myTasksPageRefreshAndDetail() throws Exception {
        // Adds 20 undone tasks, so that together with the tasks the store already holds, the list
        // runs past one page of 20.
        for (int i = 0; i < 20; i++) {
            server.store.addTask("任务" + i, 2, 1, 0, "2016-05-10 09:00", Store.UNDONE, "内容" + i, null);
        }
        TaskDistributActivity activity = open(1, 0);
        final XListView list = list(activity, MyTaskFragment.class, null);
        waitUntil(() -> rows(list) == 20);
        // Row 0 is not one of the added tasks but one the store already held.
        assertEquals("准备例会材料", row(list, 0, R.id.taskName));
        assertEquals("张三", row(list, 0, R.id.taskPrincipal));
        assertEquals("未完成", row(list, 0, R.id.taskSchedule));

        // Position 21 is the footer: the header sits at 0 and the 20 rows at 1 to 20.
        list.getAdapter().getView(21, null, list).performClick(); // the footer loads the next page
        // Page 2 adds the remaining 2 tasks after page 1, giving 22 rows in all.
        waitUntil(() -> rows(list) == 22);
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("pageSize=20&pageIndex=2"));

        MyTaskDetailActivity detail = tapRow(activity, list, 1, MyTaskDetailActivity.class);
        assertEquals("回访老客户", text(detail, R.id.taskName));
        assertEquals("李四", text(detail, R.id.paifaPerson));
        assertEquals("王五", text(detail, R.id.dubanPerson));
        assertEquals("未完成", text(detail, R.id.finishTime));
        assertEquals("已回访三家", text(detail, R.id.taskReport_text));
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());

        // Recording the count first lets the wait require exactly one new request. Rows dropping
        // from 22 back to 20 show that the reload replaced the list with page 1 instead of
        // appending to it.
        int before = listRequests();
        // receiveResult finds the request code by matching the intent the detail was built from.
        // The list activity reacts to the result even though it is RESULT_CANCELED.
        shadowOf(activity).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        waitUntil(() -> listRequests() == before + 1 && rows(list) == 20);
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("pageIndex=1"));
    }

    @Test
    public void distributedTasksAndTheirDetail() throws Exception {
        TaskDistributActivity activity = open(1, 1);
        final XListView list = list(activity, TaskListFragment.class, "2");
        // Tab 1 shows staff 1 three type 2 tasks, all from the store's initial data.
        waitUntil(() -> rows(list) == 3);
        assertEquals("李四", row(list, 1, R.id.taskPrincipal));
        assertEquals("已提交", row(list, 1, R.id.taskSchedule));

        MyDistributeDetailActivity done = tapRow(activity, list, 2, MyDistributeDetailActivity.class);
        assertEquals("仓库盘点", text(done, R.id.taskName));
        assertEquals("王五", text(done, R.id.fuzePerson));
        assertEquals("无", text(done, R.id.dubanPerson));
        assertEquals("2016-04-20 14:00", text(done, R.id.finishTime));
        assertEquals("盘点完毕，无差异", text(done, R.id.taskReport_text));

        // An unfinished task shows the placeholder finish time and hides the report field.
        MyDistributeDetailActivity undone = tapRow(activity, list, 0, MyDistributeDetailActivity.class);
        assertEquals("王五", text(undone, R.id.dubanPerson));
        assertEquals("未完成", text(undone, R.id.finishTime));
        assertEquals(View.GONE, undone.findViewById(R.id.taskReport_text).getVisibility());
    }

    @Test
    public void supervisingASubmittedTaskCompletesIt() throws Exception {
        TaskDistributActivity activity = open(3, 2);
        final XListView list = list(activity, TaskListFragment.class, "3");
        waitUntil(() -> rows(list) == 3);

        // The submit button is hidden on row 0 and visible on row 1, so it depends on the task's
        // state.
        MyCheckDetailActivity undone = tapRow(activity, list, 0, MyCheckDetailActivity.class);
        assertEquals(View.GONE, undone.findViewById(R.id.submit).getVisibility());

        final MyCheckDetailActivity check = tapRow(activity, list, 1, MyCheckDetailActivity.class);
        assertEquals("月度销售报表", text(check, R.id.taskName));
        assertEquals("张三", text(check, R.id.paifaPerson));
        assertEquals("李四", text(check, R.id.fuzePerson));
        assertEquals("报表已上传", text(check, R.id.taskReport_text));
        assertEquals(View.VISIBLE, check.findViewById(R.id.submit).getVisibility());
        click(check, R.id.submit);
        // The screen finishes only after submitting, so the test waits instead of asserting at
        // once.
        waitUntil(() -> check.isFinishing());
        assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
        // The store confirms that task "2", the one at row 1, was marked done on the server.
        assertEquals("已完成", server.store.taskById("2").get("Status"));

        shadowOf(activity).receiveResult(check.getIntent(), Activity.RESULT_CANCELED, null);
        // Once the result is handed back, the reloaded list must show row 1 with the store's new
        // status.
        waitUntil(() -> row(list, 1, R.id.taskSchedule).equals("已完成"));
        MyCheckDetailActivity again = tapRow(activity, list, 1, MyCheckDetailActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
        assertFalse(text(again, R.id.finishTime).equals("未完成"));
    }

    @Test
    public void pickingAPersonOfTheCompany() throws Exception {
        // The copy leaves staff 4's own map unchanged. Under id 9 with MenDianId "3", the copy
        // must stay out of the picker, whose 8 children count only the original 4 people.
        Map<String, Object> other = new LinkedHashMap<String, Object>(server.store.staffById(4));
        other.put("Id", 9);
        other.put("MenDianId", "3");
        server.store.staff.add(other);
        TaskDistributActivity activity = open(1, 0);
        click(activity, R.id.choosePerson);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        final CheckPersonActivity pick = Robolectric.buildActivity(CheckPersonActivity.class, intent).setup().get();
        final RadioGroup group = (RadioGroup) pick.findViewById(R.id.personList);
        waitUntil(() -> group.getChildCount() > 0);
        assertEquals(8, group.getChildCount()); // the company's 4 people, each with a divider

        // Submitting with no person chosen shows a toast and keeps the picker open.
        click(pick, R.id.submit);
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());

        ((RadioButton) group.getChildAt(2)).performClick();
        assertEquals("李四", ((RadioButton) group.getChildAt(2)).getText().toString());
        click(pick, R.id.submit);
        assertTrue(pick.isFinishing());
        // The picker returns result code 1, not RESULT_OK (-1), and that same code is handed on
        // below.
        assertEquals(1, shadowOf(pick).getResultCode());
        Intent data = shadowOf(pick).getResultIntent();
        assertEquals("2", ((Person) data.getSerializableExtra("person")).getID());

        // Handing back the picker's own intent and data makes the chosen person's name label the
        // choosePerson view.
        shadowOf(activity).receiveResult(intent, 1, data);
        assertEquals("李四", text(activity, R.id.choosePerson));
    }

    @Test
    public void refusedListsShowNothing() throws Exception {
        signInOa(1);
        Map<String, Object> me = server.store.staffById(1);
        // Staff 1 is removed only after signInOa has run, so the list requests that follow meet an
        // unknown user.
        server.store.staff.remove(me);
        TaskDistributActivity activity = Robolectric.buildActivity(TaskDistributActivity.class).setup().get();
        XListView mine = list(activity, MyTaskFragment.class, null);
        // Waiting for exactly one my-tasks request ties the toast to that single refusal. Idling
        // afterwards runs any UI work the answer queued before the checks.
        waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()) && listRequests() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mine.getAdapter()); // no list was built from the refusal
        // The other tab's list does get an adapter, but it holds 0 rows, unlike the -1 of the
        // my-tasks list.
        assertEquals(0, rows(list(activity, TaskListFragment.class, "2")));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "请稍后" is gone

        // back in the company, a pull loads the list
        server.store.staff.add(me);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 followed, 100 ms later, by an up at y 200 forms the downward drag that
        // the test uses as a pull to reload.
        mine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mine.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
        waitUntil(() -> rows(mine) == 2);
    }

    @Test
    public void anUnreachableServerLeavesNoWaitDialog() throws Exception {
        signInOa(1);
        // With the HTTP proxy port set to 1, the test expects no answer to reach the app. It then
        // checks only that the wait dialog closes and no adapter is built.
        System.setProperty("http.proxyPort", "1");
        TaskDistributActivity activity = Robolectric.buildActivity(TaskDistributActivity.class).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(list(activity, MyTaskFragment.class, null).getAdapter());
    }

    @Test
    public void supervisingAStaleTaskIsRefused() throws Exception {
        TaskDistributActivity activity = open(3, 2);
        final XListView list = list(activity, TaskListFragment.class, "3");
        waitUntil(() -> rows(list) == 3);
        MyCheckDetailActivity check = tapRow(activity, list, 2, MyCheckDetailActivity.class);
        // Row 2 of the type 3 list is task "5". Resetting it after the detail opened leaves the
        // screen offering submit while the server holds the task undone.
        server.store.taskById("5").put("Status", Store.UNDONE); // sent back meanwhile
        click(check, R.id.submit);
        // This wait ends once the request is logged, not once it is answered. The sleep and idle
        // give the answer time to arrive and its main-thread handling time to run before the
        // checks.
        waitUntil(() -> server.requests.get(server.requests.size() - 1).contains("PostSupervise"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isFinishing());
        // The refused submit must leave the task's status in the store unchanged.
        assertEquals("未完成", server.store.taskById("5").get("Status"));
    }
}
