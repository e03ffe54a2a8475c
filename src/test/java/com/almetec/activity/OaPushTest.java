/*
 * Tests what opening a JPush notification starts, and the meeting and task detail screens it leads
 * to. open() builds the SDK's notification-opened broadcast and resolves its receiver from the
 * manifest through the package manager. It then instantiates that receiver, calls it directly and
 * returns the activity it started, or null. The tests build that activity from the returned
 * intent. They wait until its fields are filled from the server, compare them with the expected
 * data and then press back.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class OaPushTest extends AppTestCase {

    /** The user opens a push notification carrying extras: what the app starts. The SDK's broadcast
     *  goes, as the system sends it, to the receivers the manifest declares for it. */
    private static Intent open(String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.almetec")
                .putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Exactly one receiver must be declared for this action and category; any other count
        // fails the test here.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, push);
        // Idling runs anything the receiver posted; getNextStartedActivity then yields the started
        // intent, or null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pushedMeetingOpensItsDetail() throws Exception {
        signInOa(2);
        // Extras with a "mid" key open the meeting detail, and the value is passed on as the "mid"
        // extra.
        Intent intent = open("{\"mid\":\"1\"}");
        assertEquals(JPushHuiYiDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("mid"));
        final JPushHuiYiDetailActivity detail = Robolectric.buildActivity(JPushHuiYiDetailActivity.class, intent)
                .setup().get();
        // The detail loads its meeting asynchronously; a non-empty title is the sign that loading
        // finished. Each field is then compared with the first meeting in server.store.
        waitUntil(() -> text(detail, R.id.meetingThemeTV).length() > 0);
        assertEquals(server.store.meetings.get(0).get("Title"), text(detail, R.id.meetingThemeTV));
        assertEquals("张三", text(detail, R.id.senderTV));
        assertEquals(server.store.meetings.get(0).get("Time"), text(detail, R.id.timeTV));
        assertEquals(server.store.meetings.get(0).get("ContentStr"), text(detail, R.id.contentTV));
        click(detail, R.id.ivBack);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void pushedTaskOpensItsDetail() throws Exception {
        signInOa(2);
        // Extras with an "id" key open the task detail, and the value is passed on as the "id"
        // extra.
        Intent intent = open("{\"id\":\"1\"}");
        assertEquals(JPushTaskDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
        final JPushTaskDetailActivity detail = Robolectric.buildActivity(JPushTaskDetailActivity.class, intent)
                .setup().get();
        waitUntil(() -> text(detail, R.id.taskName).length() > 0);
        assertEquals("整理客户资料", text(detail, R.id.taskName));
        assertEquals("张三", text(detail, R.id.paifaPerson));
        assertEquals("王五", text(detail, R.id.dubanPerson));
        assertEquals("2016-05-03 09:00", text(detail, R.id.paifaTime));
        // Task 1 is not finished, so the finish-time field shows 未完成 rather than a time.
        assertEquals("未完成", text(detail, R.id.finishTime));
        assertEquals("把本月的客户资料整理归档", text(detail, R.id.taskDescribe));
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void doneTaskWithoutSupervisorShowsNoneAndItsCompletion() throws Exception {
        // User 3 opens task 3, which has no supervisor: that field shows 无, and the finish field
        // shows the completion time.
        signInOa(3);
        final JPushTaskDetailActivity detail = Robolectric.buildActivity(JPushTaskDetailActivity.class,
                open("{\"id\":\"3\"}")).setup().get();
        waitUntil(() -> text(detail, R.id.taskName).length() > 0);
        assertEquals("仓库盘点", text(detail, R.id.taskName));
        assertEquals("无", text(detail, R.id.dubanPerson));
        assertEquals("2016-04-20 14:00", text(detail, R.id.finishTime));
    }

    @Test
    public void pushesWithoutAnItemOpenNothing() throws Exception {
        signInOa(2);
        // Extras with neither key, empty extras and text that is not JSON all start nothing.
        assertNull(open("{\"other\":\"1\"}"));
        assertNull(open(""));
        assertNull(open("not json"));
    }
}
