package stub.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: distribution (the shop's distributed products, the market of products to add,
 * a product's distributor team) and the product pages the app's WebViews load.
 */
public class DistActions {

    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("mall", "my_fx_products", DistActions::myFxProducts);
        s.on("mall", "fx_delete_product", DistActions::fxDeleteProduct);
        s.on("mall", "my_fx_product_detail", DistActions::myFxProductDetail);
        s.on("mall", "category_list", DistActions::categoryList);
        s.on("mall", "category_product_list", DistActions::categoryProductList);
        s.on("mall", "fx_add_product", DistActions::fxAddProduct);
        s.page("/product/", DistActions::productPage);
    }

    /** c=mall a=my_fx_products (DistListRequest, unsigned): my shop and one page of its products. */
    static Reply myFxProducts(Call call) throws ApiException {
        State.Account acc = call.account();
        State.Shop shop = shop(acc);
        List<State.Product> mine = new ArrayList<State.Product>();
        for (State.Distribution d : call.state.distributions) {
            State.Product p = product(call.state, d.product_id);
            if (shop.store_id.equals(d.store_id) && p != null) {
                mine.add(p);
            }
        }
        Map<String, Object> store = new LinkedHashMap<String, Object>();
        store.put("product_total", String.valueOf(mine.size()));
        store.put("store_name", shop.name);
        store.put("approve", shop.approve);
        store.put("logo", call.url(shop.logo));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Product p : page(mine, call.param("page"))) {
            list.add(productData(call, shop, p));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("store_info", store);
        data.put("product_list", list);
        return Reply.ok("获取成功").with("data", data);
    }

    /** c=mall a=fx_delete_product (DistDeleteRequest): drops the product from my list. */
    static Reply fxDeleteProduct(Call call) throws ApiException {
        State.Account acc = call.account();
        String productId = call.require("product_id", "缺少商品");
        call.checkAuth("product_id", "timestamp", "token");
        State.Distribution d = distribution(call.state, shop(acc).store_id, productId);
        if (d == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "该商品不在分销列表中");
        }
        call.state.distributions.remove(d);
        return Reply.ok("删除成功");
    }

    /**
     * c=mall a=my_fx_product_detail (DistDetailsRequest, unsigned): the product, its supplier's
     * shop, and one page of the shops below mine (down to the fourth level) that distribute it.
     */
    static Reply myFxProductDetail(Call call) throws ApiException {
        State.Account acc = call.account();
        State.Shop shop = shop(acc);
        State.Product p = product(call.state, call.require("product_id", "缺少商品"));
        if (p == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "商品不存在");
        }
        List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
        addMembers(call, shop.store_id, p.product_id, 1, members);
        State.Supplier sup = supplier(call.state, p.supplier_id);
        int supplierProducts = 0;
        for (State.Product q : call.state.products) {
            if (q.supplier_id.equals(sup.supplier_id)) {
                supplierProducts++;
            }
        }
        Map<String, Object> store = new LinkedHashMap<String, Object>();
        store.put("product_total", String.valueOf(supplierProducts));
        store.put("store_name", sup.name);
        store.put("approve", "1");
        store.put("logo", call.url(sup.logo));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("store_info", store);
        data.put("product_info", productData(call, shop, p));
        data.put("fx_store", page(members, call.param("page")));
        data.put("fx_store_total", members.size());
        return Reply.ok("获取成功").with("data", data);
    }

    /** The shops below storeId that distribute the product, level by level in tree order. */
    private static void addMembers(Call call, String storeId, String productId, int level,
                                   List<Map<String, Object>> out) {
        if (level > 4) {
            return;
        }
        for (State.FxStore s : call.state.fx_stores) {
            if (!storeId.equals(s.parent_id)) {
                continue;
            }
            if (distribution(call.state, s.store_id, productId) != null) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("store_id", s.store_id);
                m.put("name", s.name);
                m.put("store_level", String.valueOf(level));
                m.put("add_date", s.add_date);
                m.put("logo", call.url(s.logo));
                out.add(m);
            }
            addMembers(call, s.store_id, productId, level + 1, out);
        }
    }

    /** c=mall a=category_list (DistAddPdctCategoryRequest, unsigned): the categories. */
    static Reply categoryList(Call call) throws ApiException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Category c : call.state.categories) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("cat_id", c.cat_id);
            m.put("cat_name", c.cat_name);
            list.add(m);
        }
        return Reply.ok("获取成功").with("categorys", list);
    }

    /**
     * c=mall a=category_product_list (DistAddPdctCtListRequest): one page of the products on sale in
     * the category ("0" = all) whose name holds the keyword, each with my shop's is_fx.
     */
    static Reply categoryProductList(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("cat_id", "page", "token");
        String catId = call.require("cat_id", "缺少分类");
        String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
        List<State.Product> found = new ArrayList<State.Product>();
        for (State.Product p : call.state.products) {
            if ("1".equals(p.status) && ("0".equals(catId) || catId.equals(p.cat_id))
                    && p.name.contains(keyword)) {
                found.add(p);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.Product p : page(found, call.param("page"))) {
            list.add(productData(call, shop(acc), p));
        }
        return Reply.ok("获取成功").with("products", list);
    }

    /** c=mall a=fx_add_product (DistAddRequest): puts the product first in my list; answers its share URL. */
    static Reply fxAddProduct(Call call) throws ApiException {
        State.Account acc = call.account();
        String productId = call.require("product_id", "缺少商品");
        call.checkAuth("product_id", "timestamp", "token");
        State.Shop shop = shop(acc);
        State.Product p = product(call.state, productId);
        if (p == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "商品不存在");
        }
        if (!"1".equals(p.status)) {
            throw new ApiException(StubServer.CODE_PARAM, "商品已下架");
        }
        if (distribution(call.state, shop.store_id, p.product_id) != null) {
            throw new ApiException(StubServer.CODE_PARAM, "该商品已在分销列表中");
        }
        State.Distribution d = new State.Distribution();
        d.store_id = shop.store_id;
        d.product_id = p.product_id;
        call.state.distributions.add(0, d);
        return Reply.ok("添加成功").with("share_url",
                URLEncoder.encode(shareUrl(call, shop, p), StandardCharsets.UTF_8));
    }

    /**
     * The product as the app's DistProductModel reads it, seen from the shop: is_fx "1" and the
     * share URL when the shop distributes it, else "0" and the plain product page.
     */
    public static Map<String, Object> productData(Call call, State.Shop shop, State.Product p) {
        boolean fx = distribution(call.state, shop.store_id, p.product_id) != null;
        State.Supplier sup = supplier(call.state, p.supplier_id);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("product_id", p.product_id);
        m.put("name", p.name);
        m.put("image", call.url(p.image));
        m.put("price", p.price);
        m.put("sales", p.sales);
        m.put("quantity", p.quantity);
        m.put("status", p.status);
        m.put("is_fx", fx ? "1" : "0");
        m.put("good_url", fx ? shareUrl(call, shop, p) : call.url("/product/" + p.product_id));
        m.put("seller_mobile", sup.mobile);
        m.put("p1", p.p1);
        m.put("p2", p.p2);
        m.put("p3", p.p3);
        List<String> levels = new ArrayList<String>();
        String[] names = {"一级分销佣金：￥", "二级分销佣金：￥", "三级分销佣金：￥"};
        String[] values = {p.p1, p.p2, p.p3};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && !values[i].isEmpty()) {
                levels.add(names[i] + values[i]);
            }
        }
        Map<String, Object> commision = new LinkedHashMap<String, Object>();
        commision.put("money", p.p1);
        commision.put("com_list", levels);
        m.put("commision", commision);
        return m;
    }

    /** The product page as sold through the shop. */
    static String shareUrl(Call call, State.Shop shop, State.Product p) {
        return call.url("/product/" + p.product_id + "?store_id=" + shop.store_id);
    }

    /** GET /product/&lt;product_id&gt;[?store_id=...]: the product page. */
    static String productPage(Call call, String rest) throws ApiException {
        State.Product p = product(call.state, rest);
        if (p == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "商品不存在");
        }
        State.Supplier sup = supplier(call.state, p.supplier_id);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(p.name) + "</title></head><body>"
                + "<img src=\"" + esc(call.url(p.image)) + "\" width=\"120\">"
                + "<h1>" + esc(p.name) + "</h1>"
                + "<p>价格：￥" + esc(p.price) + "</p>"
                + "<p>销量：" + esc(p.sales) + "　库存：" + esc(p.quantity) + "</p>"
                + ("1".equals(p.status) ? "" : "<p>已下架</p>")
                + "<p>供应商：" + esc(sup.name) + "</p>"
                + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** The items of the 1-based page (10 a page; a missing or bad page counts as 1). */
    static <T> List<T> page(List<T> all, String page) {
        int n;
        try {
            n = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException e) {
            n = 1;
        }
        int from = Math.min(all.size(), (n - 1) * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static State.Shop shop(State.Account acc) throws ApiException {
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        return acc.shop;
    }

    static State.Product product(State state, String productId) {
        for (State.Product p : state.products) {
            if (p.product_id.equals(productId)) {
                return p;
            }
        }
        return null;
    }

    static State.Supplier supplier(State state, String supplierId) {
        for (State.Supplier s : state.suppliers) {
            if (s.supplier_id.equals(supplierId)) {
                return s;
            }
        }
        throw new IllegalStateException("no supplier " + supplierId);
    }

    static State.Distribution distribution(State state, String storeId, String productId) {
        for (State.Distribution d : state.distributions) {
            if (d.store_id.equals(storeId) && d.product_id.equals(productId)) {
                return d;
            }
        }
        return null;
    }
}
