/* Part of the stand-in server (stubs/server): the OA Web API's stock and warehouse part (api/Store/). */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock rows, goods in, goods out and stock checks for the user's company. Lists page by pageSize and
 * pageIndex (1-based) and search the warehouse, category, product (and supplier) names. Warehouse
 * keepers (the 仓库 department) and managers (经理) may add, issue and check; others only look.
 */
public class StockApi implements Api {
    private static final String[] NAMES = {"WarehouseName", "CategoryName", "ProductName", "SupplyName"};

    @Override
    public void handle(Exchange ex, Store store) throws IOException {
        String op = ex.path.replaceFirst("^/api/Store/", "").replaceFirst("/.*", "");
        String company = ex.param("companyID");
        boolean post = ex.method.equals("POST");
        Object result;
        if (op.equals("GetStockList") || op.equals("GetStockInfo")) {
            Map<String, Object> user = store.staffById(ex.intParam("userid", -1));
            if (user == null) {
                result = "用户不存在";
            } else if (op.equals("GetStockInfo")) {
                Map<String, Object> row = byId(store.stock, ex.lastSegment(), user.get("MenDianId"));
                result = row == null ? "库存不存在" : withRights(row, user);
            } else if (!company.equals(user.get("MenDianId"))) {
                result = "无权查看该公司的库存";
            } else {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> row : page(store.stock, ex)) {
                    rows.add(withRights(row, user));
                }
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("hasPermission", keeper(user));
                r.put("stockList", rows);
                result = r;
            }
        } else if (op.equals("InStock") && !post || op.matches("Get(In|Out)StorageList|GetStockCheckList")) {
            if (!companyExists(store, company)) {
                result = "公司不存在";
            } else if (op.equals("InStock")) {
                Map<String, Object> r = new LinkedHashMap<String, Object>();
                r.put("supplyList", ofCompany(store.supplies, company));
                r.put("categoryList", ofCompany(store.categories, company));
                r.put("warehouseList", ofCompany(store.warehouses, company));
                r.put("productList", ofCompany(store.products, company));
                result = r;
            } else {
                result = page(op.startsWith("GetIn") ? store.inRecords
                        : op.startsWith("GetOut") ? store.outRecords : store.checkRecords, ex);
            }
        } else if (post && op.matches("InStock|OutStock|StockCheck")) {
            result = change(op, ex, store);
        } else {
            ex.send(404, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", !(result instanceof String));
        answer.put(result instanceof String ? "message" : "result", result);
        ex.json(answer);
    }

    /** Goods in, goods out or a stock check: the stored record, or the refusal's message. */
    private static Object change(String op, Exchange ex, Store store) {
        Map<String, Object> user = store.staffById(ex.intParam("UserID", -1));
        if (user == null) {
            return "用户不存在";
        }
        if (!keeper(user)) {
            return "没有操作权限";
        }
        Object company = user.get("MenDianId");
        Map<String, Object> row;
        int count = ex.intParam(op.equals("StockCheck") ? "ActualCount" : "Count", -1);
        BigDecimal price;
        try {
            price = op.equals("StockCheck") ? BigDecimal.ZERO : new BigDecimal(ex.param("Price").trim());
        } catch (NumberFormatException e) {
            price = null;
        }
        if (price == null || price.signum() < 0) {
            return "价格不正确";
        }
        if (op.equals("InStock")) {
            if (!company.equals(ex.param("CompanyId"))) {
                return "无权操作该公司的库存";
            }
            Map<String, Object> w = byId(store.warehouses, ex.param("WarehouseId"), company);
            Map<String, Object> c = byId(store.categories, ex.param("CategoryId"), company);
            Map<String, Object> p = byId(store.products, ex.param("ProductId"), company);
            Map<String, Object> s = byId(store.supplies, ex.param("SupplyID"), company);
            if (w == null || c == null || p == null || s == null) {
                return "入库信息不完整";
            }
            if (!p.get("CategoryId").equals(c.get("Id"))) {
                return "货品不属于该分类";
            }
            if (count <= 0) {
                return "入库数量必须大于0";
            }
            row = null;
            for (Map<String, Object> r : store.stock) {
                if (r.get("WarehouseId").equals(w.get("Id")) && r.get("ProductId").equals(p.get("Id"))) {
                    row = r;
                }
            }
            if (row == null) {
                row = stockRow(store, w, p, c, 0);
            }
            row.put("Count", (Integer) row.get("Count") + count);
            Map<String, Object> rec = record(store.inRecords, row, user, count, price, ex.param("Note"));
            rec.put("SupplyId", s.get("Id"));
            rec.put("SupplyName", s.get("SupplysName"));
            return rec;
        }
        row = byId(store.stock, ex.param("ID"), company);
        if (row == null) {
            return "库存不存在";
        }
        int stock = (Integer) row.get("Count");
        if (op.equals("OutStock")) {
            if (count <= 0) {
                return "出库数量必须大于0";
            }
            if (count > stock) {
                return "库存不足";
            }
            row.put("Count", stock - count);
            return record(store.outRecords, row, user, count, price, ex.param("Note"));
        }
        if (count < 0) {
            return "实际数量不正确";
        }
        if (count != stock && ex.param("DiffReason").trim().isEmpty()) {
            return "差异原因不能为空";
        }
        row.put("Count", count);
        Map<String, Object> rec = record(store.checkRecords, row, user, stock, price, ex.param("Note"));
        rec.put("Price", "");
        rec.put("ActualCount", count);
        rec.put("DiffReason", ex.param("DiffReason"));
        return rec;
    }

    static boolean keeper(Map<String, Object> user) {
        return Integer.valueOf(3).equals(user.get("DepartmentID")) || "经理".equals(user.get("ZhiWei"));
    }

    private static Map<String, Object> withRights(Map<String, Object> row, Map<String, Object> user) {
        Map<String, Object> r = new LinkedHashMap<String, Object>(row);
        for (String k : new String[] {"HasAddPermission", "HasOutPermission", "HasCheckPermission"}) {
            r.put(k, keeper(user));
        }
        return r;
    }

    private static boolean companyExists(Store store, String company) {
        for (Map<String, Object> u : store.staff) {
            if (company.equals(u.get("MenDianId"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String id, Object company) {
        for (Map<String, Object> m : list) {
            if (m.get("Id").equals(id) && m.get("CompanyId").equals(company)) {
                return m;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> ofCompany(List<Map<String, Object>> list, String company) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : list) {
            if (company.equals(m.get("CompanyId"))) {
                found.add(m);
            }
        }
        return found;
    }

    /** The company's rows whose names hold the search text, the asked page of them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Exchange ex) {
        String search = ex.param("search").trim();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : ofCompany(list, ex.param("companyID"))) {
            for (String k : NAMES) {
                if (m.get(k) != null && ((String) m.get(k)).contains(search)) {
                    found.add(m);
                    break;
                }
            }
        }
        int size = Math.max(1, ex.intParam("pageSize", 20));
        int from = Math.max(0, (ex.intParam("pageIndex", 1) - 1) * size);
        return from >= found.size() ? new ArrayList<Map<String, Object>>()
                : found.subList(from, Math.min(found.size(), from + size));
    }

    private static Map<String, Object> stockRow(Store store, Map<String, Object> w, Map<String, Object> p,
            Map<String, Object> c, int count) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("Id", String.valueOf(store.stock.size() + 1));
        row.put("WarehouseId", w.get("Id"));
        row.put("CategoryId", c.get("Id"));
        row.put("ProductId", p.get("Id"));
        row.put("CompanyId", w.get("CompanyId"));
        row.put("Count", count);
        row.put("Note", "");
        row.put("ProductName", p.get("Name"));
        row.put("WarehouseName", w.get("Name"));
        row.put("CategoryName", c.get("Name"));
        store.stock.add(row);
        return row;
    }

    /** A new record of the row, first in its list (the newest first). */
    private static Map<String, Object> record(List<Map<String, Object>> list, Map<String, Object> row,
            Map<String, Object> user, int count, BigDecimal price, String note) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("Id", String.valueOf(list.size() + 1));
        for (String k : new String[] {"WarehouseId", "CategoryId", "ProductId", "CompanyId"}) {
            r.put(k, row.get(k));
        }
        r.put("SupplyId", "");
        r.put("SupplyName", "");
        r.put("Count", count);
        r.put("Price", price.toPlainString());
        r.put("UserName", String.valueOf(user.get("Id")));
        r.put("UserNameText", user.get("TrueName"));
        r.put("TimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.put("Note", note);
        for (String k : new String[] {"WarehouseName", "CategoryName", "ProductName"}) {
            r.put(k, row.get(k));
        }
        list.add(0, r);
        return r;
    }

    private static Map<String, Object> named(List<Map<String, Object>> list, String name, String... more) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Id", String.valueOf(list.size() + 1));
        m.put("Name", name);
        for (int i = 0; i < more.length; i += 2) {
            m.put(more[i], more[i + 1]);
        }
        m.put("Note", "");
        m.put("CompanyId", Store.COMPANY_ID);
        list.add(m);
        return m;
    }

    /** The company's 4 warehouses, 8 products in 2 categories, 2 suppliers, 32 stock rows and records. */
    static void seed(Store store) {
        for (String w : new String[] {"一号仓库", "二号仓库", "三号仓库", "门店库房"}) {
            named(store.warehouses, w);
        }
        named(store.categories, "办公用品");
        named(store.categories, "电子产品");
        String[] products = {"打印纸", "签字笔", "文件夹", "订书机", "鼠标", "键盘", "U盘", "显示器"};
        for (int i = 0; i < products.length; i++) {
            named(store.products, products[i], "CategoryId", i < 4 ? "1" : "2");
        }
        String[] supplies = {"晨光文具", "联想电子"};
        for (int i = 0; i < supplies.length; i++) {
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("Id", String.valueOf(i + 1));
            s.put("SupplysName", supplies[i]);
            for (String k : "Serils JianCheng DianHua MobTel ChuanZhen URLStr EmailStr DiQu YouBian Address KaiHuHang ZhangHao BackInfo UserName".split(" ")) {
                s.put(k, "");
            }
            s.put("MobTel", "1370000000" + (i + 1));
            s.put("TimeStr", "2016-01-0" + (i + 1) + " 09:00:00");
            s.put("CompanyId", Store.COMPANY_ID);
            store.supplies.add(s);
        }
        Map<String, Object> keeper = store.staffById(3);
        for (Map<String, Object> w : store.warehouses) {
            for (Map<String, Object> p : store.products) {
                Map<String, Object> c = store.categories.get(Integer.parseInt((String) p.get("CategoryId")) - 1);
                Map<String, Object> row = stockRow(store, w, p, c, 10 + store.stock.size() % 7 * 5);
                Map<String, Object> in = record(store.inRecords, row, keeper, (Integer) row.get("Count"),
                        new BigDecimal("12.50"), "");
                Map<String, Object> s = store.supplies.get(c.get("Id").equals("1") ? 0 : 1);
                in.put("SupplyId", s.get("Id"));
                in.put("SupplyName", s.get("SupplysName"));
                in.put("TimeStr", "2016-05-01 09:00:00");
                if (store.stock.size() <= 21) {
                    record(store.outRecords, row, keeper, 1, BigDecimal.TEN, "").put("TimeStr", "2016-05-02 10:00:00");
                    row.put("Count", (Integer) row.get("Count") - 1);
                    Map<String, Object> chk = record(store.checkRecords, row, keeper, (Integer) row.get("Count"),
                            BigDecimal.ZERO, "");
                    chk.put("Price", "");
                    chk.put("ActualCount", row.get("Count"));
                    chk.put("DiffReason", "");
                    chk.put("TimeStr", "2016-05-03 11:00:00");
                }
            }
        }
    }
}
