/*
 * Robolectric tests that drive the attendance menu through to the screens it opens. Each test
 * signs in an OA user, seeds `server.store`, opens `CheckWorkActivity`, taps a row with `row()`
 * and builds the started screen with `open()`. It then checks views, toasts and what the server
 * stored. Replies come off the main thread, so results after a tap are awaited with `waitUntil` on
 * a condition rather than read at once. The helpers pick dates through the latest
 * `DatePickerDialog`, count `XListView` rows without the header and footer, and page lists by
 * tapping the footer.
 */
package com.almetec.activity.checkworkdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.activity.CheckWorkActivity;
import com.almetec.tools.XListView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import standin.KaoQinApi;
import standin.StandInServer;

/**
 * Uses `server`, `signInOa`, `click`, `type` and `waitUntil` from `AppTestCase`; every test first
 * signs in by user id.
 */
public class CheckWorkTest extends AppTestCase {

    /** Taps a row of a menu screen (CheckWorkActivity, MyApply, TrialApplyActivity); the intent it starts. */
    private static Intent row(Activity menu, int position) {
        // A fresh row view is built for the position so the click needs no layout pass.
        // `getNextStartedActivity` consumes the intent, so successive taps return successive
        // intents.
        ListView list = (ListView) menu.findViewById(R.id.lv_content);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails on a row wired to the wrong screen before anything is built; `setup()` takes the
        // activity through create, start and resume.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static CheckWorkActivity menu() {
        return Robolectric.buildActivity(CheckWorkActivity.class).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The page of the clock screen whose first label is this. */
    private static View page(ViewPager pager, String label) {
        // Only pages the pager has created are children, and not necessarily in page order, so
        // pages are matched by their first label rather than by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_go).equals(label)) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no created page carries the label, e.g. before the pager has laid out its
        // neighbours.
        throw new AssertionError("no page " + label);
    }

    private static void pickDate(Activity form, int id, int year, int month, int day) {
        click(form, id);
        // The tap on the date field is expected to have opened this dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in `DatePicker`: (2015, 2, 5) is shown and sent as
        // "2015-3-5".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Flushes main-thread work posted by the date listener before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(XListView list) {
        // `XListView` wraps its adapter with a header and footer; the wrapped count is data rows
        // only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static View listRow(XListView list, int i) {
        // Skips the one header at adapter position 0, so row 0 is position 1.
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** Taps the list's footer to load more, and waits until that load has ended. */
    private static void loadMore(XListView list) throws Exception {
        // The footer is the last adapter position. Its label returns to "加载更多" when a load ends,
        // whether or not rows were added.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitUntil(() -> footer.getText().toString().equals("加载更多"));
    }

    private void waitForToast(String text) throws Exception {
        // Matches any toast shown so far with this text, not only the latest.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        signInOa(1);
        CheckWorkActivity menu = menu();
        // Six rows; the three `LeaveContent` rows differ only by their "type" extra, and rows 0, 4
        // and 5 carry none, so the extra reads null.
        assertEquals(6, ((ListView) menu.findViewById(R.id.lv_content)).getCount());
        Class<?>[] screens = {CheckWorkContent.class, LeaveContent.class, LeaveContent.class, LeaveContent.class,
                TrialApplyActivity.class, MyApply.class};
        String[] types = {null, "QingJia", "GongXiu", "ChuFang", null, null};
        for (int i = 0; i < 6; i++) {
            Intent intent = row(menu, i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("type"));
        }
        click(menu, R.id.iv_back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void clockInAndOutOnEachTab() throws Exception {
        signInOa(1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Codes pair up per page: work 1/2, sign 3/4, log 5/6. Here work is clocked in (1), sign
        // is signed out (4), and code 5 is on an old date.
        server.store.addClocking(1, 1, today, "08:59", "31.2", "121.4");
        server.store.addClocking(1, 4, today, "18:00", "31.2", "121.4");
        server.store.addClocking(1, 5, "2000-01-01", "09:00", "31.2", "121.4");
        CheckWorkContent screen = open(CheckWorkContent.class, row(menu(), 0));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_check_work);
        // With the default offscreen limit of one, showing page 1 makes the pager create pages 0
        // to 2, which `page()` needs.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View work = page(pager, "上班："), sign = page(pager, "签到："), log = page(pager, "开始记工：");

        // today's state, each page its own type; an old day's clocking counts for nothing
        waitUntil(() -> text(work, R.id.btn_go).equals("已上班") && text(sign, R.id.btn_leave).equals("已签退")
                && server.requests.size() >= 3);
        // The address comes from the location fix, and the log page shows the same text as the
        // work page.
        waitUntil(() -> text(work, R.id.tv_position).equals("上海市黄浦区人民大道200号")
                && text(log, R.id.tv_position).equals(text(work, R.id.tv_position)));
        assertEquals("08:59", text(work, R.id.tv_time_go));
        assertEquals("18:00", text(sign, R.id.tv_time_leave));
        assertTrue(work.findViewById(R.id.btn_leave).isEnabled());
        assertTrue(sign.findViewById(R.id.btn_go).isEnabled());
        // The old code-5 clocking leaves the log button unstarted.
        assertEquals("开始", text(log, R.id.btn_go));

        // An odd code taps `btn_go`, an even one `btn_leave`. For example, 2 on the work page taps
        // leave and shows "已下班"; 5 then 6 on the log page start and then end.
        int[][] taps = {{2}, {3}, {5, 6}};
        View[] pages = {work, sign, log};
        String[][] done = {{"已下班"}, {"已签到"}, {"已开始", "已结束"}};
        for (int p = 0; p < 3; p++) {
            for (int t = 0; t < taps[p].length; t++) {
                int id = taps[p][t] % 2 == 1 ? R.id.btn_go : R.id.btn_leave;
                Button button = (Button) pages[p].findViewById(id);
                button.performClick();
                // A clocked button disables itself, which marks the reply as handled.
                waitUntil(() -> !button.isEnabled());
                assertEquals(done[p][t], button.getText().toString());
            }
        }
        assertEquals(screen.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        List<Object> codes = new ArrayList<Object>();
        // The three seeded clockings fill indexes 0 to 2, so the four taps are stored at 3 to 6 in
        // tap order.
        for (Map<String, Object> c : server.store.clockings.subList(3, 7)) {
            codes.add(c.get("DengJiTime"));
            assertEquals(today, c.get("Date"));
            // the fix, turned into BD-09 coordinates
            assertEquals(31.236335, Double.parseDouble((String) c.get("Latitude")), 1e-6);
            assertEquals(121.480237, Double.parseDouble((String) c.get("Longitude")), 1e-6);
        }
        // `DengJiTime` holds each clocking's code, so the list is the tap order.
        assertEquals("[2, 3, 5, 6]", codes.toString());
    }

    @Test
    public void clockingErrorsAreShown() throws Exception {
        // The fix is a static shared with other tests; it is restored in the finally block.
        AMapLocation fix = LocationManagerProxy.fix;
        LocationManagerProxy.fix = null;
        try {
            // Id 99 has no user on the server, so the status load answers with the error toast
            // awaited next.
            signInOa(1).setId(99);
            CheckWorkContent screen = open(CheckWorkContent.class, row(menu(), 0));
            waitForToast("用户或考勤类型不存在");
            // no fix yet: no coordinates, the tap never reaches the server
            click(screen, R.id.btn_go);
            waitForToast(screen.getString(R.string.netError));
            // Every request so far is checked, proving no clocking was sent without coordinates.
            for (String r : server.requests) {
                assertFalse(r, r.contains("ModifyKaoQinStatus"));
            }
        } finally {
            LocationManagerProxy.fix = fix;
        }
    }

    @Test
    public void applyForLeave() throws Exception {
        signInOa(1);
        // A fifth staff member of company 1, fetched last among the approvers.
        server.store.addStaff(5, "sunqi", "123456", "孙七", 1, "会计", "13800000005");
        LeaveContent form = open(LeaveContent.class, row(menu(), 1));
        assertEquals("请假申请", text(form.getWindow().getDecorView(), R.id.mainTitle));
        Spinner approvers = (Spinner) form.findViewById(R.id.sp_shenpiren);
        waitUntil(() -> approvers.getCount() == 5 && "孙七".equals(approvers.getItemAtPosition(4)));
        // Leading and trailing spaces are trimmed: "看病" is what gets stored.
        type(form, R.id.backinfo, " 看病 ");
        pickDate(form, R.id.et_start_date, 2015, 2, 5);
        pickDate(form, R.id.et_end_date, 2015, 2, 6);
        approvers.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.btn_submit);
        waitUntil(() -> server.store.applies.size() == 1);
        Map<String, Object> apply = server.store.applies.get(0);
        // `UserName` carries the applicant's id and `UserName1` the name.
        assertEquals(1, apply.get("UserName"));
        assertEquals("张三", apply.get("UserName1"));
        assertEquals("孙七", apply.get("ShenPiRen"));
        assertEquals(5, apply.get("ShenPiRenId"));
        assertEquals("看病", apply.get("BackInfo"));
        assertEquals("2015-3-5", apply.get("StartTime"));
        assertEquals("2015-3-6", apply.get("EndTime"));
        assertEquals("QingJia", apply.get("TypeName"));
        waitForToast(form.getString(R.string.done));

        // a refusal: its message is shown, nothing stored
        pickDate(form, R.id.et_end_date, 2015, 2, 4);
        click(form, R.id.btn_submit);
        waitForToast("结束日期不能早于开始日期");
        // The refused submission leaves the one earlier apply as the only one.
        assertEquals(1, server.store.applies.size());
    }

    @Test
    public void applicationRules() throws Exception {
        signInOa(2);
        // Row 3 is the ChuFang form.
        LeaveContent form = open(LeaveContent.class, row(menu(), 3));
        assertEquals("出访申请单", text(form.getWindow().getDecorView(), R.id.tv_requisition));
        Spinner approvers = (Spinner) form.findViewById(R.id.sp_shenpiren);
        waitUntil(() -> "李四".equals(approvers.getItemAtPosition(1)));
        // Index 2 is another user, so the first two refusals concern only the reason and the
        // dates; the checks run reason, then dates, then approver.
        approvers.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.btn_submit);
        waitForToast("请填写申请原因");
        type(form, R.id.backinfo, "拜访客户");
        click(form, R.id.btn_submit);
        waitForToast("请选择开始和结束日期");
        // Index 1 is the signed-in applicant, whom the approver rule refuses.
        approvers.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(form, R.id.et_start_date, 2015, 2, 5);
        pickDate(form, R.id.et_end_date, 2015, 2, 5);
        click(form, R.id.btn_submit);
        waitForToast("请选择本公司的其他人为审批人");
        assertTrue(server.store.applies.isEmpty());
    }

    @Test
    public void untouchedApproverIsTheFirstFetched() throws Exception {
        signInOa(2);
        // the names come after the form is shown, as over a network
        CountDownLatch names = new CountDownLatch(1);
        // Holds the approver reply until the latch opens, so the form is first shown with an empty
        // spinner.
        server.route(StandInServer.OA, "/api/KaoQin/GetUserList", (ex, store) -> {
            try {
                names.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Once released, the request is answered by the normal `KaoQinApi` handler.
            new KaoQinApi().handle(ex, store);
        });
        LeaveContent form = open(LeaveContent.class, row(menu(), 2));
        Spinner approvers = (Spinner) form.findViewById(R.id.sp_shenpiren);
        // Read before the latch opens, so it counts what the form offered before the names
        // arrived.
        int offered = approvers.getCount();
        names.countDown();
        assertEquals(0, offered);
        waitUntil(() -> approvers.getCount() == 4);
        type(form, R.id.backinfo, "公休");
        pickDate(form, R.id.et_start_date, 2015, 2, 5);
        pickDate(form, R.id.et_end_date, 2015, 2, 5);
        click(form, R.id.btn_submit);
        waitUntil(() -> server.store.applies.size() == 1);
        // No selection was made, yet the first fetched name is both shown and stored.
        assertEquals("张三", approvers.getSelectedItem());
        assertEquals("张三", server.store.applies.get(0).get("ShenPiRen"));
    }

    @Test
    public void myApplicationsByTypeThenDetail() throws Exception {
        signInOa(1);
        // 21 QingJia applies by user 1 to approver 2, dated 2015-3-1 to 2015-3-21. The GongXiu
        // apply and user 3's apply must not be listed.
        for (int i = 1; i <= 21; i++) {
            server.store.addApply(1, 2, "QingJia", "2015-3-" + i, "2015-4-" + i, "事由" + i, "");
        }
        server.store.addApply(1, 2, "GongXiu", "2015-5-1", "2015-5-2", "公休", "");
        server.store.addApply(3, 1, "QingJia", "2015-6-1", "2015-6-2", "王五的", "");
        MyApply types = open(MyApply.class, row(menu(), 5));
        MyApplyList screen = open(MyApplyList.class, row(types, 0));
        XListView list = (XListView) screen.findViewById(R.id.listview);
        // One page holds 20 rows.
        waitUntil(() -> rows(list) == 20);
        assertEquals("请假申请", text(screen.getWindow().getDecorView(), R.id.mainTitle));
        View first = listRow(list, 0);
        assertEquals("张三", text(first, R.id.shenqingren));
        // Newest first: the first row is the last one added, i=21.
        assertEquals("2015-3-21", text(first, R.id.beginTime));
        assertEquals("待审批", text(first, R.id.state));

        loadMore(list);
        // The second page adds the one remaining apply, i=1, with end date 2015-4-1.
        assertEquals(21, rows(list));
        assertEquals("2015-4-1", text(listRow(list, 20), R.id.endTime));
        // Position 21 is data row 20 plus the header.
        list.performItemClick(listRow(list, 20), 21, 0);
        MyApplyContent detail = open(MyApplyContent.class, shadowOf(screen).getNextStartedActivity());
        View d = detail.getWindow().getDecorView();
        assertEquals("事由1", text(d, R.id.backinfo));
        assertEquals("李四", text(d, R.id.shenpiren));
        assertEquals("2015-3-1", text(d, R.id.et_start_date));
        assertEquals("2015-4-1", text(d, R.id.et_end_date));

        // past the last page the load ends too
        loadMore(list);
        // An empty page leaves the count at 21.
        assertEquals(21, rows(list));
    }

    @Test
    public void applicationsWaitingForMeByTypeThenDetail() throws Exception {
        signInOa(2);
        // Only the two pending ChuFang applies to approver 2 should be listed. The agreed one, the
        // one to approver 3 and the QingJia one stay out.
        server.store.addApply(1, 2, "ChuFang", "2015-3-1", "2015-3-2", "拜访客户", "");
        server.store.addApply(3, 2, "ChuFang", "2015-3-3", "2015-3-4", "送货", "");
        server.store.addApply(4, 2, "ChuFang", "2015-3-5", "2015-3-6", "已办", "").put("StateNow", "已同意");
        server.store.addApply(1, 3, "ChuFang", "2015-3-7", "2015-3-8", "别人审批", "");
        server.store.addApply(1, 2, "QingJia", "2015-3-9", "2015-3-9", "请假", "");
        TrialApplyActivity types = open(TrialApplyActivity.class, row(menu(), 4));
        // Row 2 of the approval menu is ChuFang.
        TrialApplyList screen = open(TrialApplyList.class, row(types, 2));
        XListView list = (XListView) screen.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 2);
        assertEquals("出访审批", text(screen.getWindow().getDecorView(), R.id.mainTitle));
        // the applicants, newest first
        assertEquals("王五", text(listRow(list, 0), R.id.shenqingren));
        assertEquals("张三", text(listRow(list, 1), R.id.shenqingren));
        // The first load asks for page 1 of 20.
        assertTrue(server.requests.toString().contains("pageSize=20&pageIndex=1"));
        loadMore(list);
        // Both rows fit on page 1, so loading more adds none.
        assertEquals(2, rows(list));

        // Position 2 is row 1, the oldest apply, which is 张三's.
        list.performItemClick(listRow(list, 1), 2, 0);
        TrialContent detail = open(TrialContent.class, shadowOf(screen).getNextStartedActivity());
        View d = detail.getWindow().getDecorView();
        assertEquals("拜访客户", text(d, R.id.backinfo));
        assertEquals("李四", text(d, R.id.shenpiren));
        assertEquals("2015-3-2", text(d, R.id.et_end_date));
    }
}
