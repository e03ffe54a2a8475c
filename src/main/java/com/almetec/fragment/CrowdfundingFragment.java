/*
 * Builds the crowdfunding home screen: a banner slideshow, five image shortcuts that each open a
 * different activity, and a WebView showing a recommendation page. onCreateView inflates the
 * layout, replaces the app-wide request queue in AlmetecApp with a new Volley queue, wires the
 * shortcuts and the WebView in initView, then points the slideshow at the banner endpoint. A link
 * tapped inside the WebView is not loaded there. Instead its id query parameter is stored in
 * AlmetecApp as the current project id, and the full URL is handed to the detail activity.
 */
package com.almetec.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.activity.AuditoriumActivity;
import com.almetec.activity.DrinkTeaActivity;
import com.almetec.activity.EasternSymposiumActivity;
import com.almetec.activity.GoodProjectActivity;
import com.almetec.activity.KickStartMineActivity;
import com.almetec.activity.RecommendationProjectDetailActivity;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.SlideShowView;
import com.almetec.tools.TouchWebView;

public class CrowdfundingFragment extends Fragment {
    private View view;
    private ImageView ivMine;
    private ImageView ivGoodProject;
    private ImageView ivEasternSymposium;
    private ImageView ivAuditorium;
    private ImageView ivDrinkTea;
    private TouchWebView webRecommendation;
    private String getProjectsRecommendationUrl = GlobalEntity.goodProjectsRecommendationRequest + "html5/rmxm_index.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crowdfunding, null);
        // This assigns a static field, so from here on any code that reads
        // AlmetecApp.mRequestQueue gets this fragment's queue.
        AlmetecApp.mRequestQueue = Volley.newRequestQueue(getActivity());
        initView();
        // The slideshow is looked up after initView and given its URL last; it is not kept in a
        // field.
        SlideShowView sView = (SlideShowView) view.findViewById(R.id.slideshowView);
        sView.setUrl(GlobalEntity.GoodProjectsRequest + "api/User/GetTopBanners");
        return view;
    }

    private void initView() {
        ivMine = (ImageView) view.findViewById(R.id.iv_mine);
        ivGoodProject = (ImageView) view.findViewById(R.id.imageview_good_project);
        ivEasternSymposium = (ImageView) view.findViewById(R.id.imageview_eastern_symposium);
        ivAuditorium = (ImageView) view.findViewById(R.id.imageview_auditorium);
        ivDrinkTea = (ImageView) view.findViewById(R.id.imageview_drink_tea);
        webRecommendation = (TouchWebView) view.findViewById(R.id.web_recommendation);
        mineClick();
        goodProjectClick();
        easternSymposiumClick();
        auditoriumClick();
        drinkTeaClick();
        webInit();
    }

    /**
     * The five click helpers differ only in the activity class they start; each builds an explicit
     * Intent with the hosting activity as context.
     */
    private void mineClick() {
        ivMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), KickStartMineActivity.class);
                startActivity(intent);
            }
        });
    }

    private void goodProjectClick() {
        ivGoodProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodProjectActivity.class);
                startActivity(intent);
            }
        });
    }

    private void easternSymposiumClick() {
        ivEasternSymposium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EasternSymposiumActivity.class);
                startActivity(intent);
            }
        });
    }

    private void auditoriumClick() {
        ivAuditorium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AuditoriumActivity.class);
                startActivity(intent);
            }
        });
    }

    private void drinkTeaClick() {
        ivDrinkTea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DrinkTeaActivity.class);
                startActivity(intent);
            }
        });
    }

    // Extracts the numeric value of the "?id=" parameter, or -1 if absent
    private int getProjectId(String url) {
        int id = -1;
        String keyString = "?id=";
        int size = keyString.length();
        // Because lastIndexOf is used, the last '?id=' wins, and only that literal form matches,
        // so in 'a?x=1&id=5' no id is found and -1 results.
        int index = url.lastIndexOf(keyString);
        // Finds the first '&' after the match; when index is -1, indexOf treats the negative start
        // as 0, but the value is then never used.
        int spaceMarkIdx = url.indexOf("&", index);

        if (index != -1) {
            char[] ch = url.toCharArray();
            String strId;
            if (spaceMarkIdx != -1) {
                // For 'p.html?id=42&t=1', index is 6, size is 4 and '&' is at 12, so 12-6-4 = 2
                // characters from offset 10 give '42'.
                strId = String.copyValueOf(ch, index + size, spaceMarkIdx - index - size);
            } else {
                // Without '&' the id runs to the end: 'p.html?id=42' has length 12, so 12-6-4 = 2
                // characters give '42' again.
                strId = String.copyValueOf(ch, index + size, ch.length - index - size);
            }
            // Text that AlmetecApp.isNumeric rejects leaves id at -1, so the caller gets -1 both
            // for a missing id and for an unusable one.
            if (AlmetecApp.isNumeric(strId)) {
                id = Integer.valueOf(strId);
            }
        }
        return id;
    }

    private void webInit() {
        // JavaScript is enabled before the first load, so the page's scripts run from the start.
        webRecommendation.getSettings().setJavaScriptEnabled(true);
        webRecommendation.loadUrl(getProjectsRecommendationUrl);
        webRecommendation.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                System.out.println("recommendationUrl:" + url);
                // Gets -1 when the URL has no usable id, and that -1 is stored as the project id
                // all the same.
                int projectId = getProjectId(url);
                AlmetecApp.getInstance().setProjectId(projectId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), RecommendationProjectDetailActivity.class);
                intent.putExtra("recommendationUrl", url);
                startActivity(intent);
                // Returning true keeps the WebView on the recommendation page instead of following
                // the link.
                return true;
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                           final SslError error) {
                // Leaves SSL handling to WebViewClient's default, which cancels the load when the
                // certificate check fails.
                super.onReceivedSslError(view, handler, error);
            }

        });
        webRecommendation.setOnKeyListener(new View.OnKeyListener() {// webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Back is handled, so one press acts once; other keys
                // return false and pass on to other handlers.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webRecommendation.canGoBack()) {
                        webRecommendation.goBack();// goBack()表示返回WebView的上一页面
                    } else {
                        // With no page history left, Back closes the whole hosting activity, not
                        // only this fragment.
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
