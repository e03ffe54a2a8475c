/*
 * These tests cover the meeting-notice screens against AppTestCase's fake server: the received and
 * sent tabs page by ten rows, refresh on pull-down and open a notice's detail. They also check
 * that a server refusal resets the refresh header, and that the editor validates its fields and
 * sends to a person or a department. The helpers drive XListView with synthetic touch events and a
 * click on its footer, and they read rows through the adapter, where position 0 is the header.
 * Loading finishes asynchronously, so most assertions poll with waitUntil against server.requests
 * and the records in server.store.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.fragment.MeetingIReceivedFragment;
import com.almetec.fragment.MeetingISendFragment;
import com.almetec.tools.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Meeting notices (OA grid 10): the received and sent lists, a notice's detail, sending a notice. */
public class MeetingTest extends AppTestCase {

    /**
     * The OA user is signed in before the screen is built, so the lists load for that staff
     * member.
     */
    private MeetingNoticeActivity openNotices(int staffId) {
        signInOa(staffId);
        return Robolectric.buildActivity(MeetingNoticeActivity.class).setup().get();
    }

    /** The tab's list, once its first page has come in. */
    private XListView list(MeetingNoticeActivity activity, Class<? extends Fragment> tab) throws Exception {
        // A tab's fragment may not have a view yet, and the list is empty until its first page
        // arrives, so the helper waits for both.
        waitUntil(() -> find(activity, tab) != null && rows(find(activity, tab)) > 0);
        return find(activity, tab);
    }

    private static XListView find(MeetingNoticeActivity activity, Class<? extends Fragment> tab) {
        // Returns the list of the first fragment of the given class that has a view, or null when
        // there is none yet.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (XListView) f.getView().findViewById(R.id.xListView);
            }
        }
        return null;
    }

    private static int rows(XListView list) {
        // Data rows therefore sit at adapter positions 1 to rows(list), which is the numbering
        // row() and detail() use.
        return list.getAdapter().getCount() - 2; // header and footer
    }

    /** The row's title, receiver label and receiver, as the list shows them. */
    private static String row(XListView list, int position) {
        // Positions past the loaded rows give "" instead of failing, so waitUntil conditions can
        // call row() before the data arrives.
        if (position > rows(list)) {
            return ""; // not loaded (yet)
        }
        View row = list.getAdapter().getView(position, null, list);
        // The title is separated by "|", while the label and the receiver are joined with no
        // separator. Sent rows read "title|接收人：name" and received rows "title|name".
        return ((TextView) row.findViewById(R.id.meetingThemeTV)).getText() + "|"
                + ((TextView) row.findViewById(R.id.peopleSysTV)).getText()
                + ((TextView) row.findViewById(R.id.meetingStuffs)).getText();
    }

    private static void pullDown(XListView list) {
        // Sends a DOWN at y=10 and an UP at y=200 a tenth of a second later, a 190-pixel drag with
        // no MOVE events between them.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private static void loadMore(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer; clicking it requests the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick(); // the footer
    }

    /** Opens the detail of the list's row at position and returns its title, sender and content. */
    private static String detail(MeetingNoticeActivity activity, XListView list, int position) {
        // The position is also passed as the row id, and no row view is supplied.
        list.performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingDetailsActivity.class.getName(), intent.getComponent().getClassName());
        MeetingDetailsActivity d = Robolectric.buildActivity(MeetingDetailsActivity.class, intent).setup().get();
        return ((TextView) d.findViewById(R.id.meetingThemeTV)).getText() + "|"
                + ((TextView) d.findViewById(R.id.senderTV)).getText() + "|"
                + ((TextView) d.findViewById(R.id.contentTV)).getText();
    }

    @Test
    public void receivedNoticesPageRefreshAndDetail() throws Exception {
        // Twelve notices with a page size of ten: the first page shows 10 rows and loading more
        // brings 12, which is the pageIndex=2 request checked at the end.
        for (int i = 1; i <= 12; i++) {
            server.store.addMeeting(2, "0", "1", "通知" + i, "内容" + i);
        }
        MeetingNoticeActivity activity = openNotices(1);
        XListView list = list(activity, MeetingIReceivedFragment.class);
        assertEquals(10, rows(list));
        // Newest first, so row 1 is notice 12 and row 12 is notice 1.
        assertEquals("通知12|张三", row(list, 1)); // newest first; the row shows the receiver
        loadMore(list);
        waitUntil(() -> rows(list) == 12);
        assertEquals("通知1|张三", row(list, 12));
        server.store.addMeeting(4, "1", "1", "部门会", "全体");
        pullDown(list);
        // A refresh goes back to the first page of 10 rows, with the newly added notice on top.
        waitUntil(() -> rows(list) == 10 && row(list, 1).startsWith("部门会"));
        // After the refresh, row 1 is the new notice and row k is notice 14-k, so row 10 is notice
        // 4.
        assertEquals("通知4|李四|内容4", detail(activity, list, 10));
        assertTrue(server.requests.toString().contains("GetMyReceivedMeetingList?userID=1&pageSize=10&pageIndex=2"));
    }

    @Test
    public void sentNoticesPageRefreshAndDetail() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Ten sent notices plus the store's seeded one give 10 rows, then 11 after loading
            // more.
            server.store.addMeeting(1, "0", "3", "安排" + i, "事项" + i);
        }
        MeetingNoticeActivity activity = openNotices(1);
        XListView list = list(activity, MeetingISendFragment.class);
        assertEquals(10, rows(list));
        assertEquals("安排10|接收人：王五", row(list, 1));
        loadMore(list);
        waitUntil(() -> rows(list) == 11);
        assertEquals("销售周例会|接收人：销售部", row(list, 11)); // the seeded notice, to a department
        assertEquals("销售周例会|张三|周一上午九点在会议室开会", detail(activity, list, 11));
        server.store.addMeeting(1, "0", "4", "新安排", "事项");
        pullDown(list);
        waitUntil(() -> rows(list) == 10 && row(list, 1).startsWith("新安排"));
    }

    /**
     * Position 0 is the header, a TextView whose text shows the refresh state.
     */
    private static String header(XListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void aRefusalStopsTheSpinnerAndOneAfterLeavingIsDropped() throws Exception {
        signInOa(1);
        // The controller is kept so the screen can be paused, stopped and destroyed later.
        ActivityController<MeetingNoticeActivity> screen = Robolectric.buildActivity(MeetingNoticeActivity.class).setup();
        // Two requests are the two tabs' first pages. Idling the main looper applies their replies
        // before the refreshes start.
        waitUntil(() -> find(screen.get(), MeetingIReceivedFragment.class) != null && server.requests.size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        XListView[] lists = {find(screen.get(), MeetingISendFragment.class), find(screen.get(), MeetingIReceivedFragment.class)};
        // With staff 1 removed, each refresh is refused and the refusal is shown as a toast.
        server.store.staff.remove(server.store.staffById(1)); // the user left the company
        for (XListView list : lists) {
            ShadowToast.reset();
            pullDown(list);
            // The header shows the refreshing text while the request is out and returns to the
            // pull text once the refusal arrives.
            assertEquals("正在刷新...", header(list));
            waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("下拉刷新", header(list));
        }
        // The store's monitor is held across both pulls and the destroy. This relies on the fake
        // server needing the same monitor to answer.
        synchronized (server.store) { // the refusals come after the screen is gone
            pullDown(lists[0]);
            pullDown(lists[1]);
            screen.pause().stop().destroy();
        }
        // Six requests: two first pages, two refused refreshes and the two sent just before the
        // destroy.
        waitUntil(() -> server.requests.size() == 6);
        // The sleep and idle let the late replies reach the main looper. The test has no assertion
        // here and passes as long as handling them after destroy does not throw.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private EditMeetingActivity openEditor(MeetingNoticeActivity notices) throws Exception {
        // The toolbar edit button starts the editor, which is built from that intent.
        click(notices, R.id.sToolBarEdit);
        Intent intent = shadowOf(notices).getNextStartedActivity();
        EditMeetingActivity edit = Robolectric.buildActivity(EditMeetingActivity.class, intent).setup().get();
        // pick with row -1 checks the staff type, opens the receiver popup and dismisses it only
        // to read its four options. It leaves the staff type checked.
        waitUntil(() -> server.requests.size() >= 4 && pick(edit, R.id.stuff, -1).getCount() == 4);
        return edit;
    }

    /** Checks the receiver type, opens the receiver list and taps its row (none when row is -1). */
    private static ListAdapter pick(EditMeetingActivity edit, int typeId, int row) {
        // Checking a type and then tapping the receiver field opens a PopupWindow, which is read
        // from the application shadow.
        click(edit, typeId);
        click(edit, R.id.meetingToTV);
        PopupWindow popup = shadowOf(edit.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.list);
        if (row >= 0) {
            View item = options.getAdapter().getView(row, null, options);
            // Each tapped option must show opaque black text.
            assertEquals(0xFF000000, ((TextView) item).getCurrentTextColor());
            item.performClick();
            // Idling applies the selection before the caller reads the receiver field.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } else {
            popup.dismiss();
        }
        // The adapter is returned even when the popup was dismissed.
        return options.getAdapter();
    }

    @Test
    public void noticeToADepartmentReachesEachMemberAndTheSender() throws Exception {
        MeetingNoticeActivity notices = openNotices(1);
        XListView sent = list(notices, MeetingISendFragment.class);
        EditMeetingActivity edit = openEditor(notices);
        type(edit, R.id.meetingThemeET, "季度总结会");
        // Department row 1 is the sales department. The recorded notice lists that department's
        // members 2 and 4 as receivers and user 1 as sender.
        pick(edit, R.id.department, 1);
        assertEquals("销售部", ((TextView) edit.findViewById(R.id.meetingToTV)).getText().toString());
        type(edit, R.id.meetingContentET, "周五下午");
        click(edit, R.id.sendBTN);
        waitUntil(edit::isFinishing);
        assertEquals("发送完成", ShadowToast.getTextOfLatestToast());
        Map<String, Object> m = server.store.meetings.get(server.store.meetings.size() - 1);
        assertEquals(Arrays.asList(2, 4), m.get("Receivers"));
        assertEquals("1", m.get("FromUser"));

        pullDown(sent);
        // After a refresh the sent list shows the department as receiver, and staff 4's received
        // list shows the department name in the row.
        waitUntil(() -> row(sent, 1).equals("季度总结会|接收人：销售部"));
        XListView received = list(openNotices(4), MeetingIReceivedFragment.class);
        assertEquals("季度总结会|销售部", row(received, 1));
    }

    @Test
    public void eachEmptyFieldHasItsToastAndAPersonGetsTheNotice() throws Exception {
        EditMeetingActivity edit = openEditor(openNotices(1));
        ((RadioGroup) edit.findViewById(R.id.toTypeGroup)).clearCheck();
        click(edit, R.id.meetingToTV);
        assertEquals("选择发送对象", ShadowToast.getTextOfLatestToast());
        // The send button checks title, type, receiver and content in that order, and makes no
        // send request until all four are filled.
        click(edit, R.id.sendBTN);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.meetingThemeET, "面谈");
        click(edit, R.id.sendBTN);
        assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.stuff);
        click(edit, R.id.sendBTN);
        assertEquals("请选择接收对象", ShadowToast.getTextOfLatestToast());
        pick(edit, R.id.stuff, 2);
        assertEquals("王五", ((TextView) edit.findViewById(R.id.meetingToTV)).getText().toString());
        click(edit, R.id.sendBTN);
        assertEquals("请输入会议内容", ShadowToast.getTextOfLatestToast());
        int before = server.store.meetings.size();
        assertFalse(server.requests.toString().contains("SendMeetingNotice"));

        // the receiver left the company after the list was loaded: the server refuses
        server.store.staff.remove(server.store.staffById(3));
        type(edit, R.id.meetingContentET, "下午三点");
        click(edit, R.id.sendBTN);
        waitUntil(() -> "接收对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The editor stays open after a refused send and nothing is recorded.
        assertFalse(edit.isFinishing());
        assertEquals(before, server.store.meetings.size());

        // a person: type "0", the staff member's id
        pick(edit, R.id.stuff, 1);
        click(edit, R.id.sendBTN);
        waitUntil(edit::isFinishing);
        Map<String, Object> m = server.store.meetings.get(before);
        assertEquals("李四", m.get("ToUserName"));
        assertEquals(Arrays.asList(2), m.get("Receivers"));
        // Checks that the send went out as a POST to the SendMeetingNotice endpoint.
        assertTrue(server.requests.toString().contains("POST 203.0.113.10:8082/api/Meeting/SendMeetingNotice"));
    }
}
