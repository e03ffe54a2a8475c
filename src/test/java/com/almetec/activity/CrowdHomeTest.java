/*
 * Robolectric tests of the crowdfunding home (the tab bar's first screen) and the member centre.
 * The home test waits for three banners, checks which screen each entry icon starts, then follows
 * the recommended project from its web page through the detail screen to support. It also checks
 * how the project id is cut out of a tapped URL. The member-centre test signs in, then opens each
 * row, including the OA row before and after OA sign-in. It builds the started web screens from
 * their intents and checks that a support result reloads the page.
 */
package com.almetec.activity;

import static com.almetec.activity.CrowdTest.signIn;
import static com.almetec.activity.CrowdTest.tap;
import static com.almetec.activity.CrowdTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.taskasignment.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The crowdfunding home (the fragment of the tab bar's default tab) and the member centre. */
public class CrowdHomeTest extends AppTestCase {

    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call reads the next
     * screen started and a screen is never read twice.
     */
    private static String next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeBannersEntriesAndARecommendedProject() throws Exception {
        // the tab bar opens on crowdfunding
        AlmetecActivity home = Robolectric.setupActivity(AlmetecActivity.class);
        // The banner pager is the slideshow view's first child. The test waits for its three pages
        // and for the fetch of the third banner's image.
        final ViewPager banners = (ViewPager) ((ViewGroup) home.findViewById(R.id.slideshowView)).getChildAt(0);
        waitUntil(() -> banners.getAdapter().getCount() == 3);
        waitUntil(() -> server.requests.toString().contains("/Upload/banner3.png"));
        int[] icons = {R.id.imageview_good_project, R.id.imageview_eastern_symposium, R.id.imageview_auditorium,
                R.id.imageview_drink_tea, R.id.iv_mine};
        Class<?>[] screens = {GoodProjectActivity.class, EasternSymposiumActivity.class, AuditoriumActivity.class,
                DrinkTeaActivity.class, KickStartMineActivity.class};
        // `icons` and `screens` are parallel arrays: clicking icons[i] must start screens[i].
        for (int i = 0; i < icons.length; i++) {
            click(home, icons[i]);
            assertEquals(screens[i].getName(), next(home));
        }
        WebView web = (WebView) home.findViewById(R.id.web_recommendation);
        assertEquals("http://203.0.113.10:8022/html5/rmxm_index.html", url(web));
        tap(web, "rmxm_details.html?id=2");
        // Tapping the link stores the id from its query (2) in the app, before any screen opens.
        assertEquals(2, AlmetecApp.getInstance().getProjectId());
        Intent detail = shadowOf(home).getNextStartedActivity();
        RecommendationProjectDetailActivity page = Robolectric.buildActivity(RecommendationProjectDetailActivity.class,
                detail).setup().get();
        WebView pageWeb = (WebView) page.findViewById(R.id.wv_recommendation);
        assertEquals(detail.getStringExtra("recommendationUrl"), url(pageWeb));
        tap(pageWeb, "/fanhui");
        Intent support = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodProjectSupportActivity.class.getName(), support.getComponent().getClassName());
        // The support intent carries the project id saved from the tapped link.
        assertEquals(2, support.getIntExtra("ProjectId", 0));

        // the id is the number after ?id=, up to the next &; -1 without one
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://203.0.113.10:8022/html5/rmxm_details.html?id=5&from=home&pos=2");
        // Worked example: "?id=5&from=home&pos=2" keeps only "5" and drops the parameters after
        // it.
        assertEquals(5, AlmetecApp.getInstance().getProjectId());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10:8022/a.html?x=1&y=2");
        assertEquals(-1, AlmetecApp.getInstance().getProjectId());
    }

    @Test
    public void memberCentreShowsTheMemberAndOpensItsRows() throws Exception {
        // If nobody is signed in, signIn logs member1 in through the member centre's login
        // request.
        final KickStartMineActivity mine = signIn(Robolectric.buildActivity(KickStartMineActivity.class).setup());
        waitUntil(() -> "member1".equals(text(mine, R.id.tv_user_name)));
        // The avatar URL is built from the member name and kept on the static kickStartUser.
        assertEquals("http://shop.example/data/upload/shop/avatar/avatar_member1.png",
                AlmetecApp.kickStartUser.getPhotoImage());
        waitUntil(() -> server.requests.toString().contains("avatar_member1.png"));
        int[] rows = {R.id.layout_my_courses, R.id.layout_symposium, R.id.layout_good_project, R.id.layout_oa};
        Class<?>[] screens = {KickStartMineMyCoursesActivity.class, MineJumpActivity.class,
                KickStartMineWebActivity.class, LoginActivity.class};
        // Each started intent is kept so the symposium and project screens can be built from it
        // later.
        Intent[] started = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            click(mine, rows[i]);
            started[i] = shadowOf(mine).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // The OA row opens OA login until signInOa(1) has run, then it opens OAActivity.
        signInOa(1);
        click(mine, R.id.layout_oa);
        assertEquals(OAActivity.class.getName(), next(mine));

        MineJumpActivity symposium = Robolectric.buildActivity(MineJumpActivity.class, started[1]).setup().get();
        // Both member web screens pass the signed-in name as userName.
        assertEquals("http://203.0.113.10:8022/html5/my_dz_tab.html?userName=member1",
                url((WebView) symposium.findViewById(R.id.wv_mine)));
        KickStartMineWebActivity projects = Robolectric.buildActivity(KickStartMineWebActivity.class, started[2])
                .setup().get();
        WebView web = (WebView) projects.findViewById(R.id.wv_my_project);
        assertEquals("http://203.0.113.10:8022/html5/my_hxm_index.html?userName=member1", url(web));
        tap(web, "fanhui_my_hxm_details.html?id=2");
        IntentForResult support = shadowOf(projects).getNextStartedActivityForResult();
        // Support is started for result with code 101. Answering with 100 makes the page reload
        // exactly once.
        assertEquals(101, support.requestCode);
        assertEquals(2, support.intent.getIntExtra("ProjectId", 0));
        shadowOf(projects).receiveResult(support.intent, 100, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
