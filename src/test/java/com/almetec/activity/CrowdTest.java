/*
 * Robolectric tests of crowdfunding: the good-projects page, supporting a project (field checks,
 * the stored order, and payment both unpaid and paid), and the four-step publish screen. They also
 * cover the type boxes, reward checks, and answers that arrive after the screen is gone. Static
 * helpers here are shared with the forum and home tests. signIn completes a gated login, tap and
 * page read web pages from the server, and settle runs the looper for a while. Publishing needs
 * openPublish first, and steps rely on AlmetecApp state such as the project id and name. Indexes
 * into server.store.projects assume two projects are there before each test.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.fragment.PublicProjectDetailFragment;
import com.almetec.tools.AlmetecApp;
import com.almetec.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Crowdfunding: good projects, support and pay, publishing a project. */
public class CrowdTest extends AppTestCase {

    /** Alipay answering paid: test code only (the stand-in always answers unpaid). */
    @Implements(value = PayTask.class, isInAndroidSdk = false)
    public static class PaidPayTask {
        /**
         * Answers every payment with resultStatus 9000, an empty memo and the order echoed back
         * with success="true". The paid test shows the support screen takes this as paid.
         */
        @Implementation
        public String pay(String orderInfo) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
    }

    /**
     * Signs member1 in on the login screen that the gated screen opened, when nobody is signed in;
     * the screen as it is then, built again for the member.
     */
    static <T extends Activity> T signIn(ActivityController<T> opened) throws Exception {
        // If someone is already signed in, the gated screen is returned untouched.
        T gated = opened.get();
        if (AlmetecApp.getInstance().isSignedIn()) {
            return gated;
        }
        // Precondition: the gated screen must have started a login for result. If it has not, this
        // line fails.
        Intent toLogin = shadowOf(gated).getNextStartedActivityForResult().intent;
        final MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class, toLogin).setup().get();
        type(login, R.id.userName, "member1");
        type(login, R.id.password, "pass123");
        click(login, R.id.submit);
        waitUntil(() -> login.isFinishing());
        // The login screen's own result code goes back to the gated screen. Idling the looper then
        // lets the screen act on it before it is returned.
        shadowOf(gated).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /** Taps the link whose href contains part on the WebView's page, fetched from the stand-in. */
    static void tap(WebView web, String part) throws Exception {
        // The last loaded URL is the base for relative links. For example, base
        // .../html5/hxm_index.html with href "hxm_details.html?id=2" resolves to
        // .../html5/hxm_details.html?id=2. The first matching href wins, and the assertion message
        // prints the whole page.
        URL url = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(page(web));
        // The part is quoted, so characters such as "?" and "." in it match literally.
        assertTrue(page(web), m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(url, m.group(1)).toString());
    }

    /** The page the WebView shows, fetched from the stand-in as the WebView would. */
    static String page(WebView web) throws Exception {
        // Reads the stream byte by byte and decodes all of it as UTF-8 at the end, so multibyte
        // characters are never split.
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            for (int b; (b = in.read()) != -1; ) {
                page.write(b);
            }
        }
        return page.toString("UTF-8");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper for a while, for answers that change nothing on screen. */
    static void settle() throws Exception {
        // Idles the looper every 10 ms for 600 ms. It is used where no visible change can be
        // waited for.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A 480 by 4000 exact layout makes the GridView create its child views. Without it,
        // getChildAt in checkType finds no cell.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /**
     * Clicks the check box of the type cell at the given position. Clicking an already ticked box
     * unticks it.
     */
    private static void checkType(Activity activity, int position) {
        layout(activity);
        ((GridView) activity.findViewById(R.id.gv_type)).getChildAt(position).findViewById(R.id.cb_type).performClick();
    }

    /** The place, deadline, start time and target of step 1. */
    private static void fillInfo(Activity pub, String target) {
        // The city chooser is answered with result code 20 and province, city and district extras,
        // without opening the chooser screen.
        pub.findViewById(R.id.tv_city).performClick();
        IntentForResult city = shadowOf(pub).getNextStartedActivityForResult();
        shadowOf(pub).receiveResult(city.intent, 20, new Intent().putExtra("localProvice", "北京市")
                .putExtra("localCity", "北京市").putExtra("localDistrict", "海淀区"));
        type(pub, R.id.et_fundraising_deadline, "30");
        type(pub, R.id.et_start_time, "2026-05-01 10:00");
        type(pub, R.id.et_financing_target, target);
    }

    /** Step 2's logo: picked in the gallery, cropped, saved under a temporary folder. */
    private static void logo(Activity pub) throws Exception {
        // The logo is saved only with storage mounted. Setting the static `path` field by
        // reflection sends it to a fresh temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field path = PublicProjectDetailFragment.class.getDeclaredField("path");
        path.setAccessible(true);
        path.set(null, Files.createTempDirectory("logo").toFile() + "/");
        click(pub, R.id.xuanze);
        IntentForResult gallery = shadowOf(pub).getNextStartedActivityForResult();
        // The gallery answer must lead to a crop request. Answering the crop with a 150 by 150
        // bitmap makes the screen save the logo under the project's name.
        shadowOf(pub).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(pub).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    /** A reward's picture. */
    private static String picture() throws Exception {
        // A temporary file with three bytes, enough to be a readable file for a reward upload.
        File picture = File.createTempFile("reward", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        return picture.getPath();
    }

    /** Presses the button, and leaves the screen before the server answers it. */
    private void leave(ActivityController<?> screen, int button) throws Exception {
        // Counts requests before the click, so the wait below ends on the first new one. The
        // screen is destroyed while the store's monitor is held. The settle after release runs the
        // looper, so the answer lands after the screen is gone.
        final int asked = server.requests.size();
        synchronized (server.store) {
            screen.get().findViewById(button).performClick();
            waitUntil(() -> server.requests.size() > asked);
            screen.pause().stop().destroy();
        }
        settle();
    }

    private static void pick(Activity chooser, String name) {
        ListView list = (ListView) chooser.findViewById(R.id.lv_city);
        // Clicks the first row equal to name, which moves the chooser to its next level. The test
        // fails, with the name as the message, when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(name);
    }

    private GoodProjectPublicActivity openPublish() throws Exception {
        GoodProjectActivity list = Robolectric.setupActivity(GoodProjectActivity.class);
        click(list, R.id.tv_public);
        Intent next = shadowOf(list).getNextStartedActivity();
        final GoodProjectPublicActivity pub = signIn(Robolectric.buildActivity(GoodProjectPublicActivity.class, next)
                .setup());
        // The type grid gets its adapter only when the type list has been answered, so no box can
        // be ticked before this.
        waitUntil(() -> ((GridView) pub.findViewById(R.id.gv_type)).getAdapter() != null);
        return pub;
    }

    @Test
    public void goodProjectsPageOpensSupport() throws Exception {
        GoodProjectActivity list = Robolectric.setupActivity(GoodProjectActivity.class);
        WebView web = (WebView) list.findViewById(R.id.web_good_project);
        assertEquals("http://203.0.113.10:8021/html5/hxm_index.html", shadowOf(web).getLastLoadedUrl());
        tap(web, "hxm_details.html?id=2");
        assertEquals("http://203.0.113.10:8021/html5/hxm_details.html?id=2", shadowOf(web).getLastLoadedUrl());
        tap(web, "fanhui_hxm_details");
        IntentForResult support = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(GoodProjectSupportActivity.class.getName(), support.intent.getComponent().getClassName());
        assertEquals(2, support.intent.getIntExtra("ProjectId", 0));
        // Support answers with 100, and the list page reloads once.
        shadowOf(list).receiveResult(support.intent, 100, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void supportIsCheckedStoredAndPaid() throws Exception {
        Intent intent = new Intent().putExtra("ProjectId", 1);
        final GoodProjectSupportActivity support = signIn(
                Robolectric.buildActivity(GoodProjectSupportActivity.class, intent).setup());
        int[] ids = {R.id.et_support_money, R.id.et_name, R.id.et_mail_box, R.id.et_phone, R.id.et_beizhu};
        String[] values = {"100", "张三", "zs@mail", "1390000", "加油"};
        String[] toasts = {"请输入支持金额！", "请输入您的姓名！", "请填写正确的邮箱！", "请输入手机号！", "请输入您的意见！"};
        // Each click reports the next empty field in check order (money, name, mail, phone,
        // remark), and that field is then filled.
        for (int i = 0; i < ids.length; i++) {
            click(support, R.id.btn_place_order);
            assertToast(toasts[i]);
            type(support, ids[i], values[i]);
        }
        click(support, R.id.btn_place_order);
        // Once every field is filled, the format checks run: the seven-digit phone fails first,
        // then the mail without a dot.
        assertToast("请填写正确的手机号");
        type(support, R.id.et_phone, "13900000001");
        click(support, R.id.btn_place_order);
        assertToast("请填写正确的邮箱");
        // No order is stored while any check fails.
        assertTrue(server.store.supports.isEmpty());

        type(support, R.id.et_mail_box, "zs@mail.com");
        click(support, R.id.btn_place_order);
        // The order is stored first and payment then fails, so the screen stays open.
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(support.isFinishing());
        Map<String, Object> order = server.store.supports.get(0);
        assertEquals(1, order.get("projectid"));
        assertEquals("100", order.get("money"));
        assertEquals("member1", order.get("loginName"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PaidPayTask.class)
    public void paidSupportFinishesWithResult100() throws Exception {
        Intent intent = new Intent().putExtra("ProjectId", 1);
        final GoodProjectSupportActivity support = signIn(
                Robolectric.buildActivity(GoodProjectSupportActivity.class, intent).setup());
        int[] ids = {R.id.et_support_money, R.id.et_name, R.id.et_mail_box, R.id.et_phone, R.id.et_beizhu};
        String[] values = {"100", "张三", "zs@mail.com", "13900000001", "加油"};
        for (int i = 0; i < ids.length; i++) {
            type(support, ids[i], values[i]);
        }
        click(support, R.id.btn_place_order);
        waitUntil(() -> support.isFinishing());
        assertToast("支付成功");
        // A paid support closes the screen with result code 100, the code the list screen reloads
        // on.
        assertEquals(100, shadowOf(support).getResultCode());
        assertEquals(1, server.store.supports.size());
    }

    @Test
    public void publishProjectInFourSteps() throws Exception {
        final GoodProjectPublicActivity pub = openPublish();
        // 1: basic info, with its checks in order
        click(pub, R.id.btn_save_next_step);
        assertToast("请输入项目全称！");
        type(pub, R.id.et_full_name, "云南咖啡庄园");
        type(pub, R.id.et_slug, "咖啡庄园");
        click(pub, R.id.btn_save_next_step);
        assertToast("请选择项目类别！");
        checkType(pub, 0);
        checkType(pub, 2);
        click(pub, R.id.btn_save_next_step);
        assertToast("请选择项目地点！");
        click(pub, R.id.tv_city);
        IntentForResult city = shadowOf(pub).getNextStartedActivityForResult();
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, city.intent).setup().get();
        pick(chooser, "浙江省");
        pick(chooser, "杭州市");
        pick(chooser, "西湖区");
        assertTrue(chooser.isFinishing());
        shadowOf(pub).receiveResult(city.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        click(pub, R.id.btn_save_next_step);
        assertToast("请输入募资期限！");
        type(pub, R.id.et_fundraising_deadline, "30");
        click(pub, R.id.btn_save_next_step);
        assertToast("请输入开始时间！");
        click(pub, R.id.et_start_time);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The date dialog's positive button writes the chosen time. Its text is read back and
        // compared with the stored startTime.
        shadowOf(Looper.getMainLooper()).idle();
        String start = text(pub, R.id.et_start_time);
        assertTrue(start.startsWith("20"));
        click(pub, R.id.btn_save_next_step);
        assertToast("请输入融资目标！");
        type(pub, R.id.et_financing_target, "80000");
        click(pub, R.id.btn_save_next_step);
        waitUntil(() -> pub.tabHost.getCurrentTab() == 1);
        // Index 2 comes after the two projects already in the store. Boxes 0 and 2 are stored as
        // "1,3", which is each position plus one.
        Map<String, Object> project = server.store.projects.get(2);
        assertEquals("云南咖啡庄园", project.get("LengName"));
        assertEquals("1,3", project.get("type"));
        assertEquals("浙江省,杭州市,西湖区", project.get("address"));
        assertEquals(start, project.get("startTime"));
        assertEquals("member1", project.get("loginName"));

        // 2: the logo (picked, then cropped), video and intro, uploaded
        logo(pub);
        // The logo file is named after the full name entered in step 1, with "_head.jpg" added.
        assertTrue(text(pub, R.id.xuanze_text).endsWith("/云南咖啡庄园_head.jpg"));
        assertTrue(new File(text(pub, R.id.xuanze_text)).isFile());
        type(pub, R.id.video_address, "http://video.example/coffee.mp4");
        type(pub, R.id.edit_type, "高山咖啡");
        click(pub, R.id.btn_save_next_step);
        waitUntil(() -> pub.tabHost.getCurrentTab() == 2);
        assertToast("upload success!");
        assertEquals("http://video.example/coffee.mp4", project.get("MovieURL"));
        assertEquals("高山咖啡", project.get("jianjie"));
        assertTrue(((byte[]) project.get("logo")).length > 0);

        // 3: a reward, its picture taken with the camera
        type(pub, R.id.chiChiJinEET, "99");
        type(pub, R.id.contentET, "一包咖啡豆");
        click(pub, R.id.selectIMGTV);
        // The picture button opens a popup. Its camera item starts the camera for result, and the
        // returned bitmap is saved in the fixed cache file shown in imgET.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertEquals(Config.ExternalPath + "cache/tuPianShuoMing.jpg", text(pub, R.id.imgET));
        type(pub, R.id.timeET, "30");
        click(pub, R.id.btn_save);
        waitUntil(() -> pub.tabHost.getCurrentTab() == 3);
        assertToast("成功");
        Map<?, ?> reward = (Map<?, ?>) ((List<?>) project.get("rewards")).get(0);
        assertEquals("99", reward.get("money"));
        assertEquals("一包咖啡豆", reward.get("jianjie"));
        // With no limit and no mail options touched, the reward is stored with need "0" and
        // CountLimit "0".
        assertEquals("0", reward.get("need"));
        assertEquals("0", reward.get("CountLimit"));

        // 4: submit
        assertTrue(text(pub, R.id.tv_summary).contains("云南咖啡庄园"));
        click(pub, R.id.btn_submit);
        // Submitting closes the screen at once, with no server wait.
        assertTrue(pub.isFinishing());
        assertToast("项目已提交");
    }

    @Test
    public void projectTypesFollowTheBoxesAndARefusedProjectStays() throws Exception {
        final GoodProjectPublicActivity pub = openPublish();
        type(pub, R.id.et_full_name, "茶园");
        type(pub, R.id.et_slug, "茶园");
        checkType(pub, 0);
        checkType(pub, 3);
        // Ticking 0, then 3, then 0 again leaves only position 3, which gives the types "4,".
        checkType(pub, 0);
        // a box shown again for another row shows that row's choice, and changes none
        GridView grid = (GridView) pub.findViewById(R.id.gv_type);
        View box = grid.getChildAt(3);
        // Rebinding box 3's view for row 1 shows row 1 unticked and changes nothing. The types
        // stay "4," after both rebinds.
        assertFalse(((CheckBox) grid.getAdapter().getView(1, box, grid).findViewById(R.id.cb_type)).isChecked());
        assertTrue(((CheckBox) grid.getAdapter().getView(3, box, grid).findViewById(R.id.cb_type)).isChecked());
        assertEquals("4,", AlmetecApp.getInstance().getProjectTypes());
        fillInfo(pub, "许多");
        // A target that is not a number is sent but refused: the screen stays on step 1 and the
        // store keeps its two projects.
        click(pub, R.id.btn_save_next_step);
        waitUntil(() -> server.requests.toString().contains("AddProject"));
        settle();
        assertEquals(0, pub.tabHost.getCurrentTab());
        assertEquals(2, server.store.projects.size());
        type(pub, R.id.et_financing_target, "10000");
        click(pub, R.id.btn_save_next_step);
        waitUntil(() -> pub.tabHost.getCurrentTab() == 1);
        // The stored type has no trailing comma, so "4," is sent as "4".
        assertEquals("4", server.store.projects.get(2).get("type"));

        // a second publish starts with no type ticked
        final GoodProjectPublicActivity second = openPublish();
        type(second, R.id.et_full_name, "茶园二期");
        type(second, R.id.et_slug, "茶园二期");
        // Types ticked on the first screen do not carry over to a new publish screen.
        click(second, R.id.btn_save_next_step);
        assertToast("请选择项目类别！");
    }

    @Test
    public void rewardChecksAndUploads() throws Exception {
        final GoodProjectPublicActivity pub = openPublish();
        pub.jumpToPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(pub, R.id.chiChiJinEET, "50");
        type(pub, R.id.contentET, "明信片");
        type(pub, R.id.imgET, "/no/such/picture.jpg");
        // Choosing a limited count shows the count field, which then becomes required.
        pub.findViewById(R.id.xianZhiYes).performClick();
        assertEquals(View.VISIBLE, pub.findViewById(R.id.numberLL).getVisibility());
        click(pub, R.id.btn_save);
        assertToast("请输入限定个数！");
        type(pub, R.id.numberET, "100");
        pub.findViewById(R.id.huiBaoYouJi).performClick();
        // By mail with postage not free, the fee field is shown and becomes required.
        pub.findViewById(R.id.postNoFree).performClick();
        assertEquals(View.VISIBLE, pub.findViewById(R.id.postFeeET).getVisibility());
        click(pub, R.id.btn_save);
        assertToast("请输入邮费！");
        // a reward by code asks no postage, even with 不包邮 ticked
        pub.findViewById(R.id.huiBaoFaMa).performClick();
        click(pub, R.id.btn_save);
        assertToast("请输入预计奖励天数！");
        pub.findViewById(R.id.huiBaoYouJi).performClick();
        type(pub, R.id.postFeeET, "8");
        click(pub, R.id.btn_save);
        assertToast("请输入预计奖励天数！");
        type(pub, R.id.timeET, "20");
        click(pub, R.id.btn_save);
        // A picture path that does not exist ends in the failure toast. No upload request is made,
        // and the screen stays on step 3.
        waitUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.requests.toString().contains("SettingRewardWithImg"));
        assertEquals(2, pub.tabHost.getCurrentTab());

        // by mail with free postage: no fee is sent
        AlmetecApp.getInstance().setProjectId(1);
        type(pub, R.id.imgET, picture());
        pub.findViewById(R.id.postFree).performClick();
        click(pub, R.id.btn_save);
        waitUntil(() -> pub.tabHost.getCurrentTab() == 3);
        Map<?, ?> reward = (Map<?, ?>) ((List<?>) server.store.projects.get(0).get("rewards")).get(0);
        // By mail with free postage, the reward is stored with need "1" and needMoney "0".
        assertEquals("1", reward.get("need"));
        assertEquals("0", reward.get("needMoney"));
    }

    @Test
    public void leavingBeforeTheAnswersHarmsNothing() throws Exception {
        // step 1: the type list, then the saved project, answered after the screen is gone
        ActivityController<GoodProjectPublicActivity> screen = Robolectric.buildActivity(GoodProjectPublicActivity.class);
        final GoodProjectPublicActivity info = signIn(screen.setup());
        waitUntil(() -> ((GridView) info.findViewById(R.id.gv_type)).getAdapter() != null);
        type(info, R.id.et_full_name, "茶园");
        type(info, R.id.et_slug, "茶园");
        checkType(info, 0);
        fillInfo(info, "10000");
        leave(screen, R.id.btn_save_next_step);
        // The project saved after leaving is stored anyway, bringing the store to three.
        assertEquals(3, server.store.projects.size());
        final int asked = server.requests.size();
        synchronized (server.store) {
            // A new screen asks for the type list as it opens, and it is destroyed before that
            // answer arrives.
            screen = Robolectric.buildActivity(GoodProjectPublicActivity.class).setup();
            waitUntil(() -> server.requests.size() > asked);
            screen.pause().stop().destroy();
        }
        settle();

        // step 2: a name that makes no logo file gives no logo; the upload answered after leaving
        screen = Robolectric.buildActivity(GoodProjectPublicActivity.class).setup();
        GoodProjectPublicActivity detail = screen.get();
        detail.jumpToPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // A name with "/" makes a logo path that cannot be saved. The logo text stays empty, and
        // the next step is refused.
        AlmetecApp.getInstance().setProjectName("茶园/一期");
        logo(detail);
        assertEquals("", text(detail, R.id.xuanze_text));
        click(detail, R.id.btn_save_next_step);
        assertToast("项目Logo不能为空");
        AlmetecApp.getInstance().setProjectName("茶园");
        logo(detail);
        type(detail, R.id.video_address, "http://video.example/tea.mp4");
        type(detail, R.id.edit_type, "高山茶");
        leave(screen, R.id.btn_save_next_step);
        // The intro is stored on project index 2 even though the screen was gone when the answer
        // came.
        assertEquals("高山茶", server.store.projects.get(2).get("jianjie"));

        // step 3: the reward's upload answered after leaving
        screen = Robolectric.buildActivity(GoodProjectPublicActivity.class).setup();
        GoodProjectPublicActivity reward = screen.get();
        reward.jumpToPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        type(reward, R.id.chiChiJinEET, "20");
        type(reward, R.id.contentET, "一罐茶");
        type(reward, R.id.imgET, picture());
        type(reward, R.id.timeET, "10");
        leave(screen, R.id.btn_save);
        // The reward upload also lands after the screen is destroyed, giving project 2 one reward.
        assertEquals(1, ((List<?>) server.store.projects.get(2).get("rewards")).size());
    }
}
