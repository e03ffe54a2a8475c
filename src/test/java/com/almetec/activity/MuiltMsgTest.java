/*
 * These tests cover the group SMS screen. Groups are picked in MsgGroupActivity and come back as
 * an activity result, and the title, content and group are checked in that order. A confirm dialog
 * comes before sending, after which the phone texts the group members and the fake server records
 * a single send. Further cases cover a group removed from the store after it was picked, an
 * unreachable server, and a screen destroyed before the replies arrive.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** Group SMS (OA grid 11): pick groups, write, confirm, the phone texts each member, the server records it. */
public class MuiltMsgTest extends AppTestCase {

    /**
     * The OA user is signed in before the screen is built, so the group list is loaded for staff
     * 1.
     */
    private MuiltMsgActivity open() {
        signInOa(1);
        return Robolectric.buildActivity(MuiltMsgActivity.class).setup().get();
    }

    /** Picks the groups at the given rows in MsgGroupActivity, as started by selectBTN, and hands the result back. */
    private void pickGroups(MuiltMsgActivity sms, int... rows) throws Exception {
        click(sms, R.id.selectBTN);
        // The same intent is handed back in receiveResult, so the result is matched to this
        // request.
        Intent intent = shadowOf(sms).getNextStartedActivityForResult().intent;
        MsgGroupActivity groups = Robolectric.buildActivity(MsgGroupActivity.class, intent).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.msgGroupList);
        waitUntil(() -> list.getAdapter().getCount() == 3); // the three groups staff 1 may text
        for (int row : rows) {
            // Each item click toggles its row, so a repeated row number unchecks that row again.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // Tapping the toolbar title must finish the picker with RESULT_OK and the chosen groups in
        // its result intent.
        click(groups, R.id.sToolBarTitle);
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        shadowOf(sms).receiveResult(intent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
    }

    private static AlertDialog confirm() throws Exception {
        // The dialog appears only after the server replies, so the helper waits until one is
        // showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定用本机发送？", shadowOf(dialog).getMessage().toString());
        // Idling after the positive click runs the send before the caller checks it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    private ShadowSmsManager sms() {
        // The shadow of the default SmsManager keeps only the last text sent.
        return shadowOf(SmsManager.getDefault());
    }

    @Test
    public void groupSmsGoesToEachMemberAndIsRecorded() throws Exception {
        MuiltMsgActivity activity = open();
        // Row 0 is checked and then unchecked, so only rows 1 and 2 stay picked. Their names are
        // listed, each followed by ";".
        pickGroups(activity, 0, 0, 1, 2); // the first row checked, then unchecked again
        assertEquals("销售组;仓库组;", ((TextView) activity.findViewById(R.id.sentToET)).getText().toString());
        type(activity, R.id.msgTitleET, "放假");
        type(activity, R.id.msgContentET, "周五放假一天");
        click(activity, R.id.sendBTN);
        confirm();
        // The text is the labelled title followed by the labelled content. Only the last message
        // is kept, so any member's number is accepted as its destination.
        assertEquals("主题:放假内容:周五放假一天", sms().getLastSentTextMessageParams().getText());
        assertTrue(Arrays.asList("13800000002", "13800000004", "13800000003")
                .contains(sms().getLastSentTextMessageParams().getDestinationAddress()));
        waitUntil(activity::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // One server record from user 1 to members 2, 3 and 4, compared as a set because the order
        // is not fixed.
        assertEquals(1, server.store.smsSends.size());
        assertEquals(1, server.store.smsSends.get(0).get("FromUserID"));
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 4)), new HashSet<>((java.util.List<?>) server.store.smsSends.get(0).get("ToUserIDS")));
    }

    @Test
    public void titleContentAndGroupsAreCheckedInOrder() throws Exception {
        MuiltMsgActivity activity = open();
        click(activity, R.id.sendBTN);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.msgTitleET, "通知");
        click(activity, R.id.sendBTN);
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.msgContentET, "明天开会");
        click(activity, R.id.sendBTN);
        assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aGroupGoneFromTheServerSendsNothing() throws Exception {
        // the group is gone from the server: its list fails, and the send with no one is refused
        MuiltMsgActivity activity = open();
        pickGroups(activity, 2);
        // Takes the picked group out of the store after it was chosen, so its member lookup fails.
        server.store.msgGroups.remove(2);
        // Clearing first lets the null check below prove that nothing was texted.
        sms().clearLastSentTextMessageParams();
        type(activity, R.id.msgTitleET, "会");
        type(activity, R.id.msgContentET, "下午");
        click(activity, R.id.sendBTN);
        confirm();
        assertEquals(null, sms().getLastSentTextMessageParams());
        waitUntil(() -> "发送对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("获取数据失败"));
        assertFalse(activity.isFinishing());
        assertTrue(server.store.smsSends.isEmpty());

        // the server can't be reached: once the failed reply is in, the confirm comes again
        System.setProperty("http.proxyPort", "1");
        // The reset lets the wait below see only a dialog raised by this second send.
        ShadowAlertDialog.reset();
        click(activity, R.id.sendBTN);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowToast.showedToast("网络异常"));
    }

    @Test
    public void leavingBeforeTheRepliesShowsNoConfirm() throws Exception {
        signInOa(1);
        ActivityController<MuiltMsgActivity> screen = Robolectric.buildActivity(MuiltMsgActivity.class).setup();
        pickGroups(screen.get(), 1, 2);
        type(screen.get(), R.id.msgTitleET, "会");
        type(screen.get(), R.id.msgContentET, "下午");
        int before = server.requests.size();
        // Send and back are clicked, and the screen destroyed, while the store's monitor is held,
        // so the two replies can only come after the screen is gone.
        synchronized (server.store) { // the replies wait until the screen is gone
            click(screen.get(), R.id.sendBTN);
            click(screen.get(), R.id.iv_back);
            screen.pause().stop().destroy();
        }
        // The sleep and idle let both replies reach the main looper, and the destroyed screen must
        // not have raised a confirm dialog.
        waitUntil(() -> server.requests.size() == before + 2);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
