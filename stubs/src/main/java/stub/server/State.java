package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend: its in-memory data, loaded from the seed file (stubs/seed.json).
 * Field names are the JSON names of the seed file.
 */
public class State {

    public List<Account> accounts = new ArrayList<Account>();

    /** A user account; its shop is kept with it (one shop per account). */
    public static class Account {
        public String mobile;
        public String password;
        /** Issued at login; null when logged out. */
        public String token;
        /** "1" when a password is set ("0" for accounts made by code login). */
        public String has_password;
        public String nickname;
        public Shop shop;
    }

    /** The account's shop; answered as the app's UserShopModel (see ShopActions). */
    public static class Shop {
        public String store_id;
        public String name;
        public String intro;
        /** Image URL; a path starting with "/" is on this server. */
        public String logo;
        /** Shop page URL; a path starting with "/" is on this server. */
        public String store_url;
        /** "1" once the real-name check passed. */
        public String approve;
        public String balance;
        public String sales;
        // withdrawal account; bank_id is the position in the app's bank list, "0" for none
        public String bank_id;
        public String bank_card;
        public String bank_card_user;
        public String bank_card_user_number;
    }

    public static State load(Path seed) throws IOException {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            State s = new Gson().fromJson(r, State.class);
            return s != null ? s : new State();
        }
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    public Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (a.mobile != null && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Shops of the team tree (see ShopActions.myTeam): each hangs below the shop parent_id. */
    public List<TeamShop> team_shops = new ArrayList<TeamShop>();

    public static class TeamShop {
        public String store_id;
        /** store_id of the shop one level up (an account's shop or another team shop). */
        public String parent_id;
        public String name;
        /** Image URL; a path starting with "/" is on this server. */
        public String logo;
        /** Joining time, epoch seconds. */
        public String add_date;
    }

    /** Products shown on a shop's store page (/vshop/<store_id>, see ShopActions.storePage). */
    public List<StoreProduct> store_products = new ArrayList<StoreProduct>();

    public static class StoreProduct {
        public String store_id;
        public String product_id;
        public String name;
        /** Product page URL; a path starting with "/" is on this server. */
        public String good_url;
        public String sales;
        /** Image URL; a path starting with "/" is on this server. */
        public String image;
    }

    /** Images uploaded through the API (shop logos), served as /img/<name>. */
    public List<Upload> uploads = new ArrayList<Upload>();

    public static class Upload {
        public String name;
        /** The image bytes, Base64. */
        public String data;
    }
}
