package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend: actions about the logged-in account's shop.
 */
public class ShopActions {

    static void register(StubServer s) {
        s.on("user", "fx_store", ShopActions::fxStore);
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
}
