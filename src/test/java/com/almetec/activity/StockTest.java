package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.tools.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockTest extends AppTestCase {

    /** Opens one of the hub's rows, as the hub does, and waits for its first page. */
    private <T extends Activity> T open(int user, int row, Class<T> cls) throws Exception {
        signInOa(user);
        StockControlActivity control = Robolectric.setupActivity(StockControlActivity.class);
        click(control, row);
        final T activity = Robolectric.buildActivity(cls, shadowOf(control).getNextStartedActivity()).setup().get();
        waitUntil(() -> !rows(activity).isEmpty() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.sStockList);
    }

    /** The list's rows as "warehouse product count-or-date". */
    private static List<String> rows(Activity a) {
        XListView list = list(a);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            texts.add(text(row, R.id.warehouseNameTV) + " " + text(row, R.id.goodsNameTV) + " " + text(row, R.id.countTV));
        }
        return texts;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the list's footer ("加载更多") and waits for the page. */
    private void loadMore(Activity a, int expected) throws Exception {
        XListView list = list(a);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitUntil(() -> text(footer).equals("加载更多"));
        assertEquals(expected, rows(a).size());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Pulls the list down from its top and lets go. */
    private static void pullDown(XListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    private static void search(Activity a, String text) {
        type(a, R.id.sStockSearchET, text);
        ((EditText) a.findViewById(R.id.sStockSearchET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row (1 is the first, below the header) and builds the screen it starts. */
    private static <T extends Activity> T tap(Activity a, int position, Class<T> cls) {
        XListView list = list(a);
        list.performItemClick(list.getChildAt(position), position, position);
        Intent intent = shadowOf(a).peekNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T startedForResult(Activity a, int request, Class<T> cls) {
        IntentForResult started = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Map<String, Object> row(List<Map<String, Object>> list, int index) {
        return list.get(index);
    }

    @Test
    public void stockListPagesRefreshesAndSearches() throws Exception {
        final StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        assertEquals(20, rows(stock).size());
        assertEquals("一号仓库 打印纸 9", rows(stock).get(0));
        assertEquals(View.VISIBLE, stock.findViewById(R.id.sToolBarAdd).getVisibility());
        loadMore(stock, 32);
        assertEquals("门店库房 显示器 " + server.store.stock.get(31).get("Count"), rows(stock).get(31));
        loadMore(stock, 32);

        search(stock, "号仓库");
        waitUntil(() -> rows(stock).size() == 20);
        loadMore(stock, 24);
        for (String row : rows(stock)) {
            assertTrue(row, row.contains("号仓库"));
        }
        pullDown(list(stock));
        waitUntil(() -> rows(stock).size() == 20 && server.requests.size() == 6);
        assertTrue(server.requests.get(5).contains("pageIndex=1&search=%E5%8F%B7%E4%BB%93%E5%BA%93&userid=3"));
    }
}
