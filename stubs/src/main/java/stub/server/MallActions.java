/*
 * Answers the mall actions of the JSON API and serves the mall's HTML pages from the in-memory
 * State that calls share. register binds five c=mall actions to handlers; each handler takes a
 * Call and either returns a Reply envelope or throws ApiException with a code and message. The
 * order-list and express handlers only see orders whose store_id matches the account's shop.
 * getLeaveWord and addLeaveWord pick their subject through subjectKey before checking the auth
 * signature over that key: it takes order_id when one is sent and names a shop order, and
 * otherwise requires product_id. page answers GET /mall/... by building HTML from the state while
 * holding the server's lock, and answers 404 when pageHtml finds no match. The JSON links and the
 * page links are built by the same productPath, orderPath and searchPath helpers, so both point at
 * the routes that pageHtml serves.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: the mall home, the shop's orders and their shipments, messages to suppliers,
 * and the mall's web pages (/mall/...) that the app's WebViews load.
 */
public class MallActions {

    /** Orders per page of c=mall a=order_detail. */
    public static final int ORDER_PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("mall", "wap_index", MallActions::wapIndex);
        s.on("mall", "order_detail", MallActions::orderDetail);
        s.on("mall", "express", MallActions::express);
        s.on("mall", "get_leave_word", MallActions::getLeaveWord);
        s.on("mall", "add_leave_word", MallActions::addLeaveWord);
    }

    /** c=mall a=wap_index (MallInfoRequest, no auth): slides, menu and products, best sellers first. */
    static Reply wapIndex(Call call) {
        State.Mall mall = call.state.mall;
        List<Map<String, Object>> slides = new ArrayList<Map<String, Object>>();
        for (State.Slide s : mall.slides) {
            String url = s.product_id == null || s.product_id.isEmpty() ? "" : call.url(productPath(s.product_id));
            slides.add(menu(s.name, call.url(s.image), url));
        }
        List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
        for (State.MallCategory c : mall.categories) {
            menus.add(menu(c.name, call.url(c.image), call.url(searchPath(c.name))));
        }
        List<State.MallProduct> sorted = new ArrayList<State.MallProduct>(mall.products);
        sorted.sort(Comparator.comparingLong((State.MallProduct p) -> Long.parseLong(p.sales)).reversed());
        List<Map<String, Object>> products = new ArrayList<Map<String, Object>>();
        for (State.MallProduct p : sorted) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("product_id", p.product_id);
            m.put("name", p.name);
            m.put("image", call.url(p.image));
            m.put("price", p.price);
            m.put("sales", p.sales);
            m.put("good_url", call.url(productPath(p.product_id)));
            products.add(m);
        }
        return Reply.ok("获取成功").with("slide", slides).with("slider_nav", menus).with("product_list", products);
    }

    /**
     * c=mall a=order_detail (CommodityRequest, no auth): one page of the shop's orders in the state
     * the action names (unpay: status 0; epay: 1 and 2; trade_ok: 3), newest first.
     */
    static Reply orderDetail(Call call) throws ApiException {
        State.Account acc = call.account();
        String action = call.require("action", "订单类型不能为空");
        int page;
        try {
            page = Integer.parseInt(call.require("page", "页码不能为空"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            throw new ApiException(StubServer.CODE_PARAM, "页码不正确");
        }
        List<String> statuses;
        if ("unpay".equals(action)) {
            statuses = List.of("0");
        } else if ("epay".equals(action)) {
            statuses = List.of("1", "2");
        } else if ("trade_ok".equals(action)) {
            statuses = List.of("3");
        } else {
            throw new ApiException(StubServer.CODE_PARAM, "订单类型不正确");
        }
        List<State.Order> mine = new ArrayList<State.Order>();
        for (State.Order o : call.state.orders) {
            if (isShopOrder(acc, o) && statuses.contains(o.status)) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingLong((State.Order o) -> Long.parseLong(o.add_time)).reversed());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * ORDER_PAGE_SIZE; i < Math.min(mine.size(), page * ORDER_PAGE_SIZE); i++) {
            list.add(orderData(call, mine.get(i)));
        }
        return Reply.ok("获取成功").with("order_info", list);
    }

    /** c=mall a=express (LogisticsRequest, no auth): the trace of an express number of the shop's orders. */
    static Reply express(Call call) throws ApiException {
        State.Account acc = call.account();
        String nu = call.require("nu", "快递单号不能为空");
        boolean shipped = false;
        for (State.Order o : call.state.orders) {
            shipped |= isShopOrder(acc, o) && nu.equals(o.express);
        }
        State.Express found = null;
        for (State.Express e : call.state.expresses) {
            if (nu.equals(e.nu)) {
                found = e;
            }
        }
        if (!shipped || found == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "暂无物流信息");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("company", found.company);
        data.put("tel", found.tel);
        data.put("context", found.context);
        return Reply.ok("获取成功").with("data", data);
    }

    /**
     * c=mall a=get_leave_word: the account's messages on an order (order_id; OrderMsgHistoryRequest,
     * auth MD5(order_id timestamp token)) or a product (product_id; MsgHistoryGetRequest, auth
     * MD5(product_id timestamp token)), oldest first, under "content".
     */
    static Reply getLeaveWord(Call call) throws ApiException {
        State.Account acc = call.account();
        String key = subjectKey(call, acc);
        call.checkAuth(key, "timestamp", "token");
        String id = call.param(key);
        List<State.LeaveWord> words = new ArrayList<State.LeaveWord>();
        for (State.LeaveWord w : call.state.leave_words) {
            if (acc.mobile.equals(w.mobile) && id.equals("order_id".equals(key) ? w.order_id : w.product_id)) {
                words.add(w);
            }
        }
        words.sort(Comparator.comparingLong((State.LeaveWord w) -> Long.parseLong(w.createtime)));
        List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
        for (State.LeaveWord w : words) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("content", w.content);
            m.put("createtime", w.createtime);
            m.put("reply", w.reply == null ? "" : w.reply);
            m.put("replytime", w.replytime == null ? "" : w.replytime);
            content.add(m);
        }
        return Reply.ok("获取成功").with("content", content);
    }

    /**
     * c=mall a=add_leave_word: stores a message on an order (OrderMsgAddRequest, auth
     * MD5(order_id timestamp content token)) or a product (MsgAddRequest, auth
     * MD5(product_id timestamp content token)).
     */
    static Reply addLeaveWord(Call call) throws ApiException {
        State.Account acc = call.account();
        String key = subjectKey(call, acc);
        call.checkAuth(key, "timestamp", "content", "token");
        String content = call.require("content", "留言内容不能为空").trim();
        State.LeaveWord w = new State.LeaveWord();
        w.mobile = acc.mobile;
        if ("order_id".equals(key)) {
            w.order_id = call.param(key);
        } else {
            w.product_id = call.param(key);
        }
        w.content = content;
        w.createtime = String.valueOf(System.currentTimeMillis() / 1000L);
        w.reply = "";
        w.replytime = "";
        call.state.leave_words.add(w);
        return Reply.ok("留言成功");
    }

    /** "order_id" when the call names one of the shop's orders, else "product_id" (required). */
    private static String subjectKey(Call call, State.Account acc) throws ApiException {
        String orderId = call.param("order_id");
        if (orderId != null) {
            if (findShopOrder(call.state, acc, orderId) == null) {
                throw new ApiException(StubServer.CODE_NOT_FOUND, "订单不存在");
            }
            return "order_id";
        }
        call.require("product_id", "商品不能为空");
        return "product_id";
    }

    private static boolean isShopOrder(State.Account acc, State.Order o) {
        return acc.shop != null && acc.shop.store_id.equals(o.store_id);
    }

    private static State.Order findShopOrder(State state, State.Account acc, String orderId) {
        for (State.Order o : state.orders) {
            if (isShopOrder(acc, o) && o.order_id.equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** The order as the app's CommodityModel reads it. */
    private static Map<String, Object> orderData(Call call, State.Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("order_id", o.order_id);
        m.put("order_url", call.url(orderPath(o.order_id)));
        m.put("product_name", o.product_name);
        m.put("img_url", call.url(o.img_url));
        m.put("price", o.price);
        m.put("pro_num", o.pro_num);
        m.put("total", total(o));
        m.put("postage", o.postage);
        m.put("add_time", o.add_time);
        m.put("status", o.status);
        m.put("statu", o.statu);
        m.put("express", o.express == null ? "" : o.express);
        m.put("service_tel", o.service_tel == null ? "" : o.service_tel);
        return m;
    }

    static String total(State.Order o) {
        double t = Double.parseDouble(o.price) * Integer.parseInt(o.pro_num) + Double.parseDouble(o.postage);
        return String.format(Locale.ROOT, "%.2f", t);
    }

    private static Map<String, Object> menu(String name, String image, String url) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("name", name);
        m.put("image", image);
        m.put("url", url);
        return m;
    }

    static String productPath(String productId) {
        return "/mall/product/" + productId;
    }

    static String orderPath(String orderId) {
        return "/mall/order/" + orderId;
    }

    static String searchPath(String keyword) {
        return "/mall/search?keyword=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8);
    }

    // ---- the mall's web pages ----

    /**
     * GET /mall/category, /mall/shop, /mall/pc, /mall/search?keyword=, /mall/product/&lt;id&gt;,
     * /mall/order/&lt;id&gt;: small HTML pages built from the state.
     */
    static void page(StubServer server, HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/mall/".length());
            Map<String, String> query = new LinkedHashMap<String, String>();
            StubServer.parseForm(ex.getRequestURI().getRawQuery(), query);
            String html;
            synchronized (server) {
                html = pageHtml(server.state(), path, query);
            }
            byte[] body = (html != null ? html : html("页面不存在", "<p>页面不存在</p>")).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(html != null ? 200 : 404, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static String pageHtml(State state, String path, Map<String, String> query) {
        StringBuilder b = new StringBuilder();
        if (path.equals("category")) {
            b.append("<ul>");
            for (State.MallCategory c : state.mall.categories) {
                b.append("<li><a href=\"").append(esc(searchPath(c.name))).append("\">").append(esc(c.name)).append("</a></li>");
            }
            return html("商品分类", b.append("</ul>").toString());
        }
        if (path.equals("shop") || path.equals("search")) {
            String keyword = query.getOrDefault("keyword", "").trim();
            List<State.MallProduct> found = new ArrayList<State.MallProduct>();
            for (State.MallProduct p : state.mall.products) {
                if (p.name.contains(keyword) || p.category.contains(keyword)) {
                    found.add(p);
                }
            }
            b.append("<p>共").append(found.size()).append("件商品</p>").append(productList(found));
            return html(path.equals("shop") ? "商城" : keyword.isEmpty() ? "搜索商品" : "搜索：" + keyword, b.toString());
        }
        if (path.equals("pc")) {
            b.append("<ul><li><a href=\"/mall/shop\">商城（").append(state.mall.products.size()).append("件商品）</a></li>")
                    .append("<li><a href=\"/mall/category\">商品分类（").append(state.mall.categories.size()).append("个）</a></li></ul>");
            return html("个人中心", b.toString());
        }
        if (path.startsWith("product/")) {
            for (State.MallProduct p : state.mall.products) {
                if (path.equals("product/" + p.product_id)) {
                    b.append("<p>价格：¥").append(esc(p.price)).append("</p><p>已售").append(esc(p.sales))
                            .append("件</p><p>分类：").append(esc(p.category)).append("</p>");
                    return html(p.name, b.toString());
                }
            }
        }
        if (path.startsWith("order/")) {
            for (State.Order o : state.orders) {
                if (path.equals("order/" + o.order_id)) {
                    b.append("<p>订单号：").append(esc(o.order_id)).append("</p><p>").append(esc(o.product_name))
                            .append(" x").append(esc(o.pro_num)).append("</p><p>合计：¥").append(total(o))
                            .append("（含运费").append(esc(o.postage)).append("元）</p><p>状态：").append(esc(o.statu)).append("</p>");
                    if (o.express != null && !o.express.isEmpty()) {
                        b.append("<p>快递单号：").append(esc(o.express)).append("</p>");
                    }
                    return html("订单详情", b.toString());
                }
            }
        }
        return null;
    }

    private static String productList(List<State.MallProduct> products) {
        StringBuilder b = new StringBuilder("<ul>");
        for (State.MallProduct p : products) {
            b.append("<li><a href=\"").append(esc(productPath(p.product_id))).append("\">").append(esc(p.name))
                    .append("</a> ¥").append(esc(p.price)).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
