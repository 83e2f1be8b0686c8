package stub.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in backend: the shop's income — commission records, the withdrawable balance,
 * withdrawals and their records.
 */
public class IncomeActions {

    /** Page size of withdrawal_log (the app's records list pages by 10). */
    static final int WD_PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.on("mall", "commission_detail", IncomeActions::commissionDetail);
        s.on("mall", "withdrawal", IncomeActions::withdrawal);
        s.on("mall", "do_withdrawal", IncomeActions::doWithdrawal);
        s.on("mall", "withdrawal_log", IncomeActions::withdrawalLog);
    }

    /**
     * c=mall a=commission_detail (CommissionsRequest): the shop's commissions of the given status
     * (all when empty) and date prefix (yyyy-MM-dd, all when empty), newest first, one page;
     * total is the count of all matching records.
     */
    static Reply commissionDetail(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("token", "page", "per_page", "date", "status");
        int page = intParam(call, "page", 1);
        int perPage = intParam(call, "per_page", 10);
        String status = call.param("status");
        String date = call.param("date");
        List<State.Commission> found = new ArrayList<State.Commission>();
        for (State.Commission c : call.state.commissions) {
            if (c.store_id.equals(storeId(acc))
                    && (empty(status) || status.equals(c.status))
                    && (empty(date) || day(c.add_time).startsWith(date))) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingLong((State.Commission c) -> Long.parseLong(c.add_time)).reversed());
        return Reply.ok("获取成功")
                .with("total", String.valueOf(found.size()))
                .with("commissions", page(found, page, perPage));
    }

    /** c=mall a=withdrawal (CommissionsAvaliableRequest, no auth): the shop's withdrawable balance. */
    static Reply withdrawal(Call call) throws ApiException {
        State.Account acc = call.account();
        return Reply.ok("获取成功").with("balance", shop(acc).balance);
    }

    /**
     * c=mall a=do_withdrawal (CommissionApplyRequest): takes a positive amount (at most two
     * decimals, at most the balance) from the balance and records the withdrawal as applied.
     */
    static Reply doWithdrawal(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("token", "amount");
        State.Shop shop = shop(acc);
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.require("amount", "请输入提现金额").trim());
        } catch (NumberFormatException e) {
            throw new ApiException(StubServer.CODE_PARAM, "提现金额有误");
        }
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            throw new ApiException(StubServer.CODE_PARAM, "提现金额有误");
        }
        BigDecimal balance = new BigDecimal(empty(shop.balance) ? "0" : shop.balance);
        if (amount.compareTo(balance) > 0) {
            throw new ApiException(StubServer.CODE_PARAM, "可提现余额不足");
        }
        shop.balance = balance.subtract(amount).setScale(2).toPlainString();
        long now = System.currentTimeMillis() / 1000L;
        State.Withdrawal w = new State.Withdrawal();
        w.store_id = shop.store_id;
        w.trade_no = "W" + format("yyyyMMddHHmmss", now) + String.format("%04d", call.state.withdrawals.size() + 1);
        w.amount = amount.setScale(2).toPlainString();
        w.status = "1";
        w.add_time = String.valueOf(now);
        w.complate_time = "";
        call.state.withdrawals.add(w);
        return Reply.ok("提现申请已提交");
    }

    /** c=mall a=withdrawal_log (WdRecordsRequset): the shop's withdrawals, newest first, under "data". */
    static Reply withdrawalLog(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("token", "page");
        int page = intParam(call, "page", 1);
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        List<State.Withdrawal> mine = new ArrayList<State.Withdrawal>();
        for (State.Withdrawal w : call.state.withdrawals) {
            if (w.store_id.equals(storeId(acc))) {
                mine.add(w);
            }
        }
        mine.sort(Comparator.comparingLong((State.Withdrawal w) -> Long.parseLong(w.add_time)).reversed());
        for (State.Withdrawal w : page(mine, page, WD_PAGE_SIZE)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("trade_no", w.trade_no);
            m.put("amount", w.amount);
            m.put("status", w.status);
            m.put("add_time", w.add_time);
            m.put("complate_time", w.complate_time);
            found.add(m);
        }
        return Reply.ok("获取成功").with("data", found);
    }

    private static State.Shop shop(State.Account acc) throws ApiException {
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        return acc.shop;
    }

    private static String storeId(State.Account acc) throws ApiException {
        return shop(acc).store_id;
    }

    /** Page p (from 1) of size n; empty past the end. */
    private static <T> List<T> page(List<T> all, int p, int n) {
        int from = Math.max(0, (p - 1) * n);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
    }

    private static int intParam(Call call, String name, int def) throws ApiException {
        String v = call.param(name);
        if (empty(v)) {
            return def;
        }
        try {
            int i = Integer.parseInt(v.trim());
            if (i < 1) {
                throw new NumberFormatException();
            }
            return i;
        } catch (NumberFormatException e) {
            throw new ApiException(StubServer.CODE_PARAM, "参数有误：" + name);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String day(String seconds) {
        return format("yyyy-MM-dd", Long.parseLong(seconds));
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(seconds * 1000L));
    }
}
