/*
 * Tests the stock-control screens reached from StockControlActivity: the paged stock list, goods
 * in, out and check, and the three record lists with their item screens. open() starts a screen
 * the way the hub does and waits for its first page. The helpers read rows through XListView's
 * wrapped adapter, drive its load-more footer, pull-down and search box, and hand results between
 * screens started for a result. Answers come from the test server asynchronously, so tests wait
 * with waitUntil or idle the main looper. They then compare the screen with server.store, which
 * the saves also change.
 */
package com.almetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetec.AppTestCase;
import com.almetec.R;
import com.almetec.entity.Goods;
import com.almetec.tools.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockTest extends AppTestCase {

    /** Opens one of the hub's rows (signed in as the user, if not 0), as the hub does, and waits for its first page. */
    private <T extends Activity> T open(int user, int row, Class<T> cls) throws Exception {
        // A user of 0 skips the sign-in, so a caller can sign in first and alter the user, as
        // rightsAndRefusals does with the store id.
        if (user > 0) {
            signInOa(user);
        }
        StockControlActivity control = Robolectric.setupActivity(StockControlActivity.class);
        click(control, row);
        final T activity = Robolectric.buildActivity(cls, shadowOf(control).getNextStartedActivity()).setup().get();
        // Waits for rows or a toast, since a refused load shows a toast and leaves the list empty.
        waitUntil(() -> !rows(activity).isEmpty() || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static XListView list(Activity a) {
        return (XListView) a.findViewById(R.id.sStockList);
    }

    /** The list's rows as "warehouse product count-or-date". */
    private static List<String> rows(Activity a) {
        XListView list = list(a);
        // The list's adapter wraps the data adapter with header and footer views. The wrapped
        // adapter holds data rows only, so sizes count records alone.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // For example "一号仓库 打印纸 9". The record lists show a date in the countTV field instead
            // of a count.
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

    private static View footer(Activity a) {
        XListView list = list(a);
        // The footer is the last view of the outer, wrapping adapter.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Clicks the list's footer ("加载更多") and waits for the page. */
    private void loadMore(Activity a, int expected) throws Exception {
        View footer = footer(a);
        footer.performClick();
        // Waits for the footer to read 加载更多, then checks the total row count. Passing the count
        // already shown checks that a further press added nothing, as at the end of the data.
        waitUntil(() -> text(footer).equals("加载更多"));
        assertEquals(expected, rows(a).size());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Pulls the list down from its top and lets go. */
    private static void pullDown(XListView list) {
        // Down at y=10 and up at y=200 fifty milliseconds later: a 190-pixel drag starting near
        // the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** Lays the list's rows out again, as a list does when a touch follows keys. */
    private static void layOut(Activity a) {
        // Leaving touch mode lays the list out again. ListView throws during layout if its
        // adapter's data changed without a notification, which is what
        // listsAreToldOfEachChangeBeforeTheyLayOut relies on.
        list(a).onTouchModeChanged(true);
    }

    private static void search(Activity a, String text) {
        type(a, R.id.sStockSearchET, text);
        ((EditText) a.findViewById(R.id.sStockSearchET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row (1 is the first, below the header) and builds the screen it starts. */
    private static <T extends Activity> T tap(Activity a, int position, Class<T> cls) {
        XListView list = list(a);
        // Position 0 is the header, so 1 is the first data row; getChildAt uses the same index.
        list.performItemClick(list.getChildAt(position), position, position);
        // peek leaves the started entry queued, so the test can still read its request code
        // afterwards, as itemDetailFromTheList does.
        Intent intent = shadowOf(a).peekNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T startedForResult(Activity a, int request, Class<T> cls) {
        IntentForResult started = shadowOf(a).peekNextStartedActivityForResult();
        // The code the screen used, such as 701 for adding goods and 45 for issuing or checking
        // from the detail.
        assertEquals(request, started.requestCode);
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        IntentForResult started = shadowOf(to).getNextStartedActivityForResult();
        // Takes the started entry off the queue and delivers the finished screen's result code to
        // its starter, with no data.
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a dropdown of the goods-in screen (once its data is in) and picks an option. */
    private static void pick(Activity a, int parent, int index) throws Exception {
        // Clicks again until the popup shows, since the dropdown opens only once its options have
        // loaded.
        waitUntil(() -> {
            click(a, parent);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView().findViewById(R.id.list);
        TextView option = (TextView) options.getAdapter().getView(index, null, options);
        assertEquals(Color.BLACK, option.getCurrentTextColor());
        option.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    /** Presses save as a finger does: a disabled button takes no press. */
    private static void press(Activity a) {
        View save = a.findViewById(R.id.saveBTN);
        // Goes through touch events rather than performClick, so a disabled button ignores the
        // press; this is what the double-press checks depend on.
        save.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the proxy setting at a closed port. */
    private static void unreachable() throws Exception {
        // Binding port 0 yields a free port; closing it leaves the port closed. Pointing
        // http.proxyPort there makes requests fail, and tests set it back to server.port()
        // afterwards.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    private static void save(Activity a, String expectedToast) {
        // Uses a direct click and expects the toast to be shown synchronously, which fits the
        // checks made before any request.
        click(a, R.id.saveBTN);
        assertEquals(expectedToast, toast());
    }

    @Test
    public void stockListPagesRefreshesAndSearches() throws Exception {
        final StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        // The first page has 20 rows, the footer brings 12 more to reach 32, and a second press
        // adds nothing.
        assertEquals(20, rows(stock).size());
        assertEquals("一号仓库 打印纸 9", rows(stock).get(0));
        assertEquals(View.VISIBLE, stock.findViewById(R.id.sToolBarAdd).getVisibility());
        loadMore(stock, 32);
        assertEquals("门店库房 显示器 " + server.store.stock.get(31).get("Count"), rows(stock).get(31));
        loadMore(stock, 32);

        // 24 rows match the search: 20 on the first page and 4 after load-more.
        search(stock, "号仓库");
        waitUntil(() -> rows(stock).size() == 20);
        loadMore(stock, 24);
        for (String row : rows(stock)) {
            assertTrue(row, row.contains("号仓库"));
        }
        pullDown(list(stock));
        // Requests so far: first page, two load-mores, the search, its load-more and the
        // pull-down, six in all. The sixth must reload page 1 with the search and user kept.
        waitUntil(() -> rows(stock).size() == 20 && server.requests.size() == 6);
        assertTrue(server.requests.get(5).contains("pageIndex=1&search=%E5%8F%B7%E4%BB%93%E5%BA%93&userid=3"));
    }

    @Test
    public void listsAreToldOfEachChangeBeforeTheyLayOut() throws Exception {
        // the next page comes one row a message, and the list lays out between them
        InStorageActivity in = open(3, R.id.sInControl, InStorageActivity.class);
        XListView list = list(in);
        int shown = list.getAdapter().getCount();
        footer(in).performClick();
        // Runs main-looper tasks one at a time, sleeping while none are queued, until the adapter
        // count first changes. The layout below then happens between rows of the page; 3000 rounds
        // bound the wait.
        for (int i = 0; i < 3000 && list.getAdapter().getCount() == shown; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        layOut(in);
        // a search or a pull-down empties the list before its answer comes
        OutStockRecordsActivity out = open(3, R.id.sOutControl, OutStockRecordsActivity.class);
        // The search icon starts a search with the current text, and the list is laid out before
        // the answer arrives.
        out.findViewById(R.id.sStockSearchIV).performClick();
        layOut(out);
        CheckOutRecordsActivity chk = open(3, R.id.sCheckControl, CheckOutRecordsActivity.class);
        pullDown(list(chk));
        layOut(chk);
    }

    @Test
    public void aSearchDropsThePageStillOnItsWay() throws Exception {
        final OutStockRecordsActivity out = open(3, R.id.sOutControl, OutStockRecordsActivity.class);
        footer(out).performClick();
        // Waits until the load-more request has reached the server, plus a margin, so the search
        // starts while that page is still on its way.
        for (int i = 0; i < 3000 && server.requests.size() < 2; i++) {
            Thread.sleep(5);
        }
        Thread.sleep(100);
        search(out, "二号");
        waitUntil(() -> rows(out).size() >= 8 && text(footer(out)).equals("加载更多"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 8 search rows remain after the old page's answer could arrive, and load-more
        // adds nothing to them.
        assertEquals(8, rows(out).size());
        loadMore(out, 8);
    }

    @Test
    public void rightsAndRefusals() throws Exception {
        // a salesman sees the stock but may not add, issue or check
        StockActivity stock = open(2, R.id.sStockControl, StockActivity.class);
        // User 2 has no add button, and the detail hides its issue and check buttons.
        assertEquals(View.GONE, stock.findViewById(R.id.sToolBarAdd).getVisibility());
        StockItemDetailsActivity detail = tap(stock, 1, StockItemDetailsActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.addOutStockBTN).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.addCheckBTN).getVisibility());
        // a refusal shows the server's message
        signInOa(4).setMenDianId("9");
        stock = open(0, R.id.sStockControl, StockActivity.class);
        assertEquals("无权查看该公司的库存", toast());
        assertTrue(rows(stock).isEmpty());
    }

    @Test
    public void itemDetailFromTheList() throws Exception {
        StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        StockItemDetailsActivity detail = tap(stock, 2, StockItemDetailsActivity.class);
        // The detail was started for a result with request code 47. Row 2 is the second stock row,
        // the pen with count 14.
        assertEquals(47, shadowOf(stock).getNextStartedActivityForResult().requestCode);
        assertEquals("办公用品", text(detail, R.id.goodsCatagrayTV));
        assertEquals("签字笔", text(detail, R.id.goodsNameTV));
        assertEquals("14", text(detail, R.id.goodsCountTV));
        assertEquals("一号仓库", text(detail, R.id.warehouseNameTV));
        assertEquals("", text(detail, R.id.noteET));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addOutStockBTN).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addCheckBTN).getVisibility());
    }

    @Test
    public void goodsInIsCheckedSavedAndListed() throws Exception {
        final StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        search(stock, "门店");
        waitUntil(() -> rows(stock).size() == 8);
        click(stock, R.id.sToolBarAdd);
        final StockAddingActivity adding = startedForResult(stock, 701, StockAddingActivity.class);
        // Checks run in this order: supplier, category, goods, price, count, warehouse. Each save
        // shows the first failing one.
        save(adding, "请选择供应商");
        pick(adding, R.id.parentSupply, 0);
        save(adding, "请选择分类");
        pick(adding, R.id.parentCategory, 1);
        save(adding, "请选择货品");
        pick(adding, R.id.parentGoodsName, 0);
        save(adding, "请输入正确的价格");
        type(adding, R.id.priceET, "3.5");
        save(adding, "请输入正确的数量");
        type(adding, R.id.countET, "-2");
        save(adding, "请选择仓库");
        pick(adding, R.id.parentWarehouseName, 3);
        // With a warehouse chosen, the count -2 is still rejected, and 1.5 is then rejected too,
        // so counts must be positive whole numbers.
        save(adding, "请输入正确的数量");
        type(adding, R.id.countET, "1.5");
        save(adding, "请输入正确的数量");
        type(adding, R.id.countET, "5");
        // A lone "." is not accepted as a price.
        type(adding, R.id.priceET, ".");
        save(adding, "请输入正确的价格");
        type(adding, R.id.priceET, "3.5");
        // 打印纸 is not an 电子产品: the server refuses
        click(adding, R.id.saveBTN);
        // Every field passes locally, but the server refuses the chosen category, and the screen
        // stays open.
        waitUntil(() -> "货品不属于该分类".equals(toast()));
        assertFalse(adding.isFinishing());
        // Picking the first category fixes the mismatch; the next press then fails on the closed
        // port.
        pick(adding, R.id.parentCategory, 0);
        unreachable();
        press(adding);
        waitUntil(() -> "网络错误".equals(toast()));
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // a second press while the save is on its way sends nothing
        press(adding);
        press(adding);
        waitUntil(() -> adding.isFinishing());
        assertEquals("完成", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        Map<String, Object> row = server.store.stock.get(24);
        // The save reaches server.store: the row at index 24 reads a count of 30, and the
        // in-record keeps supplier, price 3.5, count 5 and the operator's name.
        assertEquals("门店库房 打印纸 30", row.get("WarehouseName") + " " + row.get("ProductName") + " " + row.get("Count"));
        Map<String, Object> in = server.store.inRecords.get(0);
        assertEquals("晨光文具 3.5 5 王五", in.get("SupplyName") + " " + in.get("Price") + " " + in.get("Count") + " " + in.get("UserNameText"));
        returnResult(adding, stock);
        // The returned result makes the list reload with its search kept, so it still holds 8
        // rows.
        waitUntil(() -> rows(stock).contains("门店库房 打印纸 30") && rows(stock).size() == 8);
    }

    @Test
    public void goodsOutIsCheckedSavedAndRefreshed() throws Exception {
        final StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        final StockItemDetailsActivity detail = tap(stock, 1, StockItemDetailsActivity.class);
        click(detail, R.id.addOutStockBTN);
        final OutStockActivity out = startedForResult(detail, 45, OutStockActivity.class);
        // The screen starts with row 1's stock of 9 and its goods name.
        assertEquals("9", text(out, R.id.stockCountET));
        assertEquals("打印纸", text(out, R.id.goodsNameET));
        save(out, "请输入正确的数量");
        type(out, R.id.countET, "10");
        save(out, "请输入正确的价格");
        type(out, R.id.priceET, "-");
        save(out, "请输入正确的价格");
        type(out, R.id.priceET, "2");
        // Count 10 exceeds the stock of 9, so it is rejected before any request.
        save(out, "出库数量不能大于库存数量");
        type(out, R.id.countET, "99999999999");
        // An eleven-digit count is rejected like an invalid one.
        save(out, "请输入正确的数量");
        type(out, R.id.countET, "4");
        press(out);
        press(out);
        waitUntil(() -> out.isFinishing());
        assertEquals("完成", toast());
        // The stock drops from 9 to 9 - 4 = 5, and one out-record is stored.
        assertEquals(5, server.store.stock.get(0).get("Count"));
        Map<String, Object> rec = server.store.outRecords.get(0);
        assertEquals("4 2 王五", rec.get("Count") + " " + rec.get("Price") + " " + rec.get("UserNameText"));
        // The detail reloads and shows 5, sets RESULT_OK for the list, and the list then reloads
        // to show 5 in its first row.
        returnResult(out, detail);
        waitUntil(() -> text(detail, R.id.goodsCountTV).equals("5"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        returnResult(detail, stock);
        waitUntil(() -> rows(stock).contains("一号仓库 打印纸 5") && rows(stock).size() == 20);
    }

    @Test
    public void goodsOutRefusedOrUnreachableShowsWhy() throws Exception {
        signInOa(3);
        // Builds OutStockActivity directly with row 0's goods, skipping the list and the detail.
        Intent intent = new Intent().putExtra("Goods", goods(0));
        final OutStockActivity out = Robolectric.buildActivity(OutStockActivity.class, intent).setup().get();
        // another keeper has issued some meanwhile
        server.store.stock.get(0).put("Count", 2);
        type(out, R.id.countET, "5");
        type(out, R.id.priceET, "1");
        click(out, R.id.saveBTN);
        // The server compares the count with the stock as it is now: 5 exceeds 2, so it refuses
        // and the stock stays at 2.
        waitUntil(() -> "库存不足".equals(toast()));
        assertFalse(out.isFinishing());
        assertEquals(2, server.store.stock.get(0).get("Count"));
        unreachable();
        press(out);
        waitUntil(() -> "网络错误".equals(toast()));
        assertFalse(out.isFinishing());
    }

    /** The goods of the stock row at index, as the detail screen holds them. */
    private Goods goods(int index) {
        // Only Id and Count are copied. Count must be stored as an Integer in the row map for the
        // cast to succeed.
        Map<String, Object> row = server.store.stock.get(index);
        Goods g = new Goods();
        g.setId((String) row.get("Id"));
        g.setCount((Integer) row.get("Count"));
        return g;
    }

    @Test
    public void stockCheckSetsTheCountAndRefreshesTheDetail() throws Exception {
        final StockActivity stock = open(3, R.id.sStockControl, StockActivity.class);
        final StockItemDetailsActivity detail = tap(stock, 2, StockItemDetailsActivity.class);
        click(detail, R.id.addCheckBTN);
        final CheckOutActivity check = startedForResult(detail, 45, CheckOutActivity.class);
        // Row 2's stock of 14 is shown. The real count, difference reason and note are then
        // required in that order.
        assertEquals("14", text(check, R.id.stockCountET));
        save(check, "请输入正确的数量");
        type(check, R.id.realCountET, "99999999999");
        save(check, "请输入正确的数量");
        type(check, R.id.realCountET, "12");
        save(check, "差异原因不能为空");
        type(check, R.id.differenceReasenET, "损耗");
        save(check, "备注不能为空");
        type(check, R.id.noteET, "月底盘点");
        int records = server.store.checkRecords.size();
        press(check);
        press(check);
        waitUntil(() -> check.isFinishing());
        assertEquals("完成", toast());
        // Stock row 1 is set to the checked count of 12, and exactly one check record is added.
        assertEquals(12, server.store.stock.get(1).get("Count"));
        assertEquals(records + 1, server.store.checkRecords.size());
        Map<String, Object> rec = server.store.checkRecords.get(0);
        // Index 0 must be the record just saved: previous count 14, actual 12, with its reason and
        // note.
        assertEquals("14 12 损耗 月底盘点", rec.get("Count") + " " + rec.get("ActualCount") + " " + rec.get("DiffReason") + " " + rec.get("Note"));
        returnResult(check, detail);
        waitUntil(() -> text(detail, R.id.goodsCountTV).equals("12"));
    }

    @Test
    public void recordListsPageSearchAndOpenTheirRecords() throws Exception {
        final InStorageActivity in = open(3, R.id.sInControl, InStorageActivity.class);
        assertEquals("入库管理", text(in, R.id.sToolBarTitle));
        assertEquals(20, rows(in).size());
        // Record rows show warehouse, goods and date; the first in-record is dated 2016-05-01.
        assertEquals("门店库房 显示器 2016-05-01", rows(in).get(0));
        loadMore(in, 32);
        search(in, "联想");
        // 16 in-records match 联想, all on the first page, so load-more adds none.
        waitUntil(() -> rows(in).size() == 16);
        loadMore(in, 16);
        InStorageItemDetailsActivity inItem = tap(in, 1, InStorageItemDetailsActivity.class);
        // The price is shown with two decimals, as 12.50.
        assertEquals("联想电子 电子产品 显示器 12.50 25 门店库房", text(inItem, R.id.supplyTV) + " " + text(inItem, R.id.goodsCatagrayTV) + " "
                + text(inItem, R.id.goodsNameTV) + " " + text(inItem, R.id.goodsPriceTV) + " " + text(inItem, R.id.goodsCountTV) + " " + text(inItem, R.id.warehouseNameTV));

        final OutStockRecordsActivity out = open(3, R.id.sOutControl, OutStockRecordsActivity.class);
        assertEquals(20, rows(out).size());
        // 21 out-records give a full page plus 1; the search 二号 matches 8.
        loadMore(out, 21);
        search(out, "二号");
        waitUntil(() -> rows(out).size() == 8);
        loadMore(out, 8);
        OutStockRecordItemActivity outItem = tap(out, 1, OutStockRecordItemActivity.class);
        assertEquals("显示器 1 王五 二号仓库 2016-05-02 10:00:00", text(outItem, R.id.goodsNameTV) + " " + text(outItem, R.id.goodsCountTV) + " "
                + text(outItem, R.id.operatorTV) + " " + text(outItem, R.id.warehouseNameTV) + " " + text(outItem, R.id.timeTV));

        final CheckOutRecordsActivity chk = open(3, R.id.sCheckControl, CheckOutRecordsActivity.class);
        assertEquals(20, rows(chk).size());
        // 21 check records; the search 键盘 matches 2, and the first is in 二号仓库.
        loadMore(chk, 21);
        search(chk, "键盘");
        waitUntil(() -> rows(chk).size() == 2);
        loadMore(chk, 2);
        assertEquals("二号仓库 键盘 2016-05-03", rows(chk).get(0));
        CheckOutRecordItemActivity chkItem = tap(chk, 1, CheckOutRecordItemActivity.class);
        assertEquals("键盘 39 39 二号仓库", text(chkItem, R.id.goodsNameTV) + " " + text(chkItem, R.id.outStockCountTV) + " "
                + text(chkItem, R.id.realCountTV) + " " + text(chkItem, R.id.warehouseNameTV));
    }
}
