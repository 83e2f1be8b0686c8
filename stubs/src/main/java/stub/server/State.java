package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** SMS codes sent and not yet used, by "type:mobile" (type reg, findpwd or login). */
    public Map<String, String> sms_codes = new LinkedHashMap<String, String>();

    /** The newest app version offered by check_version; its APK is served at /download/. */
    public AppVersion app_version;

    /** The app's Upgrade model; download is the APK's path on this server. */
    public static class AppVersion {
        public String device;
        public String lastest_version_code;
        public String latest_version_name;
        public String download;
        public String content;
    }

    public List<Commission> commissions = new ArrayList<Commission>();

    /** A commission earned by a shop (store_id) on a sale; answered as the app's IncomeDetailModel. */
    public static class Commission {
        public String store_id;
        public String product_name;
        public String profit;
        /** Epoch seconds. */
        public String add_time;
        /** 0 own sale, 1-4 distribution level. */
        public int level;
        /** The shop the order was placed in. */
        public String store_name;
        /** "1" pending, "3" settled. */
        public String status;
    }

    public List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();

    /** A shop's (store_id) withdrawal; answered as the app's WdRecordModel. */
    public static class Withdrawal {
        public String store_id;
        public String trade_no;
        public String amount;
        /** "1" applied, "2" at the bank, "3" done, "4" failed. */
        public String status;
        /** Epoch seconds. */
        public String add_time;
        /** Epoch seconds, "" until finished. */
        public String complate_time;
    }

    /** Product categories of the distribution market (category_list). */
    public List<Category> categories = new ArrayList<Category>();
    /** Suppliers' shops; each product belongs to one. */
    public List<Supplier> suppliers = new ArrayList<Supplier>();
    /** Products that shops can distribute; answered as the app's DistProductModel (see DistActions). */
    public List<Product> products = new ArrayList<Product>();
    /** The shops below the accounts' shops in the distribution tree (parent_id = the shop above). */
    public List<FxStore> fx_stores = new ArrayList<FxStore>();
    /** Which shop distributes which product, newest first. */
    public List<Distribution> distributions = new ArrayList<Distribution>();

    public static class Category {
        public String cat_id;
        public String cat_name;
    }

    public static class Supplier {
        public String supplier_id;
        public String name;
        /** Image URL; a path starting with "/" is on this server. */
        public String logo;
        /** Empty when the supplier left no number. */
        public String mobile;
    }

    public static class Product {
        public String product_id;
        public String cat_id;
        public String supplier_id;
        public String name;
        /** Image URL; a path starting with "/" is on this server. */
        public String image;
        public String price;
        public String sales;
        public String quantity;
        /** "1" on sale, "0" taken off the shelves. */
        public String status;
        /** Commission of the first, second and third distribution level. */
        public String p1;
        public String p2;
        public String p3;
    }

    public static class FxStore {
        public String store_id;
        public String parent_id;
        public String name;
        public String logo;
        /** Join date, seconds since the epoch. */
        public String add_date;
    }

    public static class Distribution {
        public String store_id;
        public String product_id;
    }

    /** Images uploaded through the API (shop logos), served as /img/<name>. */
    public List<Upload> uploads = new ArrayList<Upload>();

    public static class Upload {
        public String name;
        /** The image bytes, Base64. */
        public String data;
    }

    // ---- mall home, orders, tracking and messages (MallActions) ----

    public Mall mall = new Mall();
    public List<Order> orders = new ArrayList<Order>();
    public List<Express> expresses = new ArrayList<Express>();
    public List<LeaveWord> leave_words = new ArrayList<LeaveWord>();

    /** The mall home: carousel slides, the category menu and the products on sale. */
    public static class Mall {
        public List<Slide> slides = new ArrayList<Slide>();
        public List<MallCategory> categories = new ArrayList<MallCategory>();
        public List<MallProduct> products = new ArrayList<MallProduct>();
    }

    /** A carousel picture; it links to its product's page, or to nothing without a product_id. */
    public static class Slide {
        public String name;
        public String image;
        public String product_id;
    }

    /** A menu entry; it links to the mall search for its name. */
    public static class MallCategory {
        public String name;
        public String image;
    }

    public static class MallProduct {
        public String product_id;
        public String name;
        public String image;
        public String price;
        public String sales;
        public String category;
    }

    /** An order placed in a shop (store_id); total is computed as price * pro_num + postage. */
    public static class Order {
        public String order_id;
        public String store_id;
        public String product_name;
        public String img_url;
        public String price;
        public String pro_num;
        public String postage;
        /** seconds */
        public String add_time;
        /** "0" unpaid, "1" paid and not shipped, "2" shipped, "3" trade complete */
        public String status;
        /** the status as the supplier words it */
        public String statu;
        public String express;
        public String service_tel;
    }

    /** A shipment by express number, traces newest first. */
    public static class Express {
        public String nu;
        public String company;
        public String tel;
        public List<Trace> context = new ArrayList<Trace>();
    }

    public static class Trace {
        public String time;
        public String context;
    }

    /** A message an account left on a product (product_id) or an order (order_id), and the reply. */
    public static class LeaveWord {
        public String mobile;
        public String product_id;
        public String order_id;
        public String content;
        /** seconds */
        public String createtime;
        public String reply;
        public String replytime;
    }
}
