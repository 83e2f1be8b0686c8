package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: actions about the logged-in account's shop and its team, the shop's store
 * page (/vshop/&lt;store_id&gt;) and the uploaded logos (served under /img/).
 */
public class ShopActions {

    /** Team rows per page of my_team, as the app's team list asks for them. */
    static final int TEAM_PAGE_SIZE = 10;
    /** Levels below a shop that count as its team (the app names levels 1 to 4). */
    static final int TEAM_DEPTH = 4;

    static void register(StubServer s) {
        s.on("user", "fx_store", ShopActions::fxStore);
        s.on("user", "fx_store_edit", ShopActions::fxStoreEdit);
        s.on("mall", "my_team", ShopActions::myTeam);
    }

    /** c=user a=fx_store (the app's VshopInfoRequest): the token's shop under "data". */
    static Reply fxStore(Call call) throws ApiException {
        State.Account acc = call.account();
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        return Reply.ok("获取成功").with("data", shopData(call, acc));
    }

    /**
     * c=user a=fx_store_edit (UpdateVshopInfoRequest): sets the name, intro and/or logo (a Base64
     * image, stored and then served under /img/) that were sent; answers the shop under "data".
     * auth = MD5(name + intro + logo + timestamp + token), an unsent field counting as "".
     */
    static Reply fxStoreEdit(Call call) throws ApiException {
        State.Account acc = call.account();
        String name = orEmpty(call.param("name"));
        String intro = orEmpty(call.param("intro"));
        String logo = orEmpty(call.param("logo"));
        String sign = StubServer.md5(name + intro + logo + call.param("timestamp") + call.param("token"));
        if (!sign.toUpperCase().equals(call.param("auth"))) {
            throw new ApiException(StubServer.CODE_AUTH, StubServer.MSG_AUTH);
        }
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        if (name.trim().isEmpty() && intro.trim().isEmpty() && logo.isEmpty()) {
            throw new ApiException(StubServer.CODE_PARAM, "请填写要修改的内容");
        }
        byte[] image = null;
        if (!logo.isEmpty()) {
            try {
                image = Base64.getMimeDecoder().decode(logo);
            } catch (IllegalArgumentException e) {
                image = null;
            }
            if (image == null || image.length == 0) {
                throw new ApiException(StubServer.CODE_PARAM, "图片格式不正确");
            }
        }
        if (!name.trim().isEmpty()) {
            acc.shop.name = name.trim();
        }
        if (!intro.trim().isEmpty()) {
            acc.shop.intro = intro.trim();
        }
        if (image != null) {
            State.Upload up = new State.Upload();
            up.name = "logo_" + acc.shop.store_id + "_" + (call.state.uploads.size() + 1) + ".jpg";
            up.data = Base64.getEncoder().encodeToString(image);
            call.state.uploads.add(up);
            acc.shop.logo = "/img/" + up.name;
        }
        return Reply.ok("修改成功").with("data", shopData(call, acc));
    }

    /**
     * c=mall a=my_team (TeamListRequest, no auth): the shops up to four levels below the token's
     * shop, nearest level first and newest first within a level, ten a page (page from 1).
     */
    static Reply myTeam(Call call) throws ApiException {
        State.Account acc = call.account();
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        int page;
        try {
            page = call.param("page") == null ? 1 : Integer.parseInt(call.param("page").trim());
        } catch (NumberFormatException e) {
            throw new ApiException(StubServer.CODE_PARAM, "页码不正确");
        }
        if (page < 1) {
            throw new ApiException(StubServer.CODE_PARAM, "页码不正确");
        }
        List<Object[]> team = new ArrayList<Object[]>(); // {FxStore, level}
        List<String> parents = new ArrayList<String>();
        parents.add(acc.shop.store_id);
        for (int level = 1; level <= TEAM_DEPTH && !parents.isEmpty(); level++) {
            List<String> next = new ArrayList<String>();
            for (State.FxStore t : call.state.fx_stores) {
                if (parents.contains(t.parent_id)) {
                    team.add(new Object[] {t, level});
                    next.add(t.store_id);
                }
            }
            parents = next;
        }
        team.sort(Comparator.comparing((Object[] o) -> (Integer) o[1])
                .thenComparing(o -> -Long.parseLong(((State.FxStore) o[0]).add_date)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = (page - 1) * TEAM_PAGE_SIZE; i < Math.min(team.size(), page * TEAM_PAGE_SIZE); i++) {
            State.FxStore t = (State.FxStore) team.get(i)[0];
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("store_id", t.store_id);
            m.put("name", t.name);
            m.put("logo", call.url(t.logo));
            m.put("store_level", String.valueOf(team.get(i)[1]));
            m.put("add_date", t.add_date);
            rows.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("store_num", String.valueOf(team.size()));
        data.put("store_list", rows);
        return Reply.ok("获取成功").with("data", data);
    }

    /**
     * The shop as the app's UserShopModel reads it: the shop fields with absolute URLs, and the
     * account's mobile as tel and its nickname.
     */
    public static Map<String, Object> shopData(Call call, State.Account acc) {
        State.Shop shop = acc.shop;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("store_id", shop.store_id);
        m.put("name", shop.name);
        m.put("intro", shop.intro);
        m.put("logo", call.url(shop.logo));
        m.put("store_url", call.url(shop.store_url));
        m.put("approve", shop.approve);
        m.put("balance", shop.balance);
        m.put("sales", shop.sales);
        m.put("tel", acc.mobile);
        m.put("nickname", acc.nickname);
        m.put("bank_id", shop.bank_id);
        m.put("bank_card", shop.bank_card);
        m.put("bank_card_user", shop.bank_card_user);
        m.put("bank_card_user_number", shop.bank_card_user_number);
        return m;
    }

    /** The bytes of an uploaded image named name (as in /img/&lt;name&gt;), or null. */
    static byte[] uploaded(State state, String name) {
        for (State.Upload up : state.uploads) {
            if (up.name.equals(name)) {
                return Base64.getDecoder().decode(up.data);
            }
        }
        return null;
    }

    /**
     * GET /vshop/&lt;store_id&gt;: the shop's store page with the products on sale that it
     * distributes (each sold through the page /product/&lt;product_id&gt;?store_id=&lt;store_id&gt;).
     * Its script calls the app's "app" bridge:
     * app.clickProduct(product_id, name, good_url, sales, is_fx, image) for a product, and
     * app.clickAddProduct() for the add button.
     */
    static void storePage(StubServer server, HttpExchange ex) throws IOException {
        try {
            String id = ex.getRequestURI().getPath().substring("/vshop/".length());
            State.Shop shop = null;
            synchronized (server) {
                for (State.Account a : server.state().accounts) {
                    if (a.shop != null && id.equals(a.shop.store_id)) {
                        shop = a.shop;
                    }
                }
                if (shop == null) {
                    StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                List<Map<String, String>> products = new ArrayList<Map<String, String>>();
                for (State.Distribution d : server.state().distributions) {
                    for (State.Product p : server.state().products) {
                        if (id.equals(d.store_id) && p.product_id.equals(d.product_id) && "1".equals(p.status)) {
                            Map<String, String> m = new LinkedHashMap<String, String>();
                            m.put("product_id", p.product_id);
                            m.put("name", p.name);
                            m.put("good_url", server.url("/product/" + p.product_id + "?store_id=" + id));
                            m.put("sales", p.sales);
                            m.put("is_fx", "1");
                            m.put("image", server.url(p.image));
                            products.add(m);
                        }
                    }
                }
                StringBuilder html = new StringBuilder();
                html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                        .append(esc(shop.name)).append("</title>\n<script>\nvar products = ")
                        .append(new Gson().toJson(products).replace("</", "<\\/")).append(";\n")
                        .append("function openProduct(i) {\n  var p = products[i];\n")
                        .append("  app.clickProduct(p.product_id, p.name, p.good_url, p.sales, p.is_fx, p.image);\n}\n")
                        .append("</script></head>\n<body>\n<img src=\"").append(esc(server.url(shop.logo)))
                        .append("\" width=\"60\"><h3>").append(esc(shop.name)).append("</h3>\n<p>")
                        .append(esc(shop.intro)).append("</p>\n");
                for (int i = 0; i < products.size(); i++) {
                    html.append("<div onclick=\"openProduct(").append(i).append(")\"><img src=\"")
                            .append(esc(products.get(i).get("image"))).append("\" width=\"80\"> ")
                            .append(esc(products.get(i).get("name"))).append(" 销量 ")
                            .append(esc(products.get(i).get("sales"))).append("</div>\n");
                }
                html.append("<button onclick=\"app.clickAddProduct()\">添加商品</button>\n</body></html>\n");
                StubServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
