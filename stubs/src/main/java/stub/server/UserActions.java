package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in backend: accounts (log in, SMS codes, register, passwords, nickname, bank account),
 * the shop's name/intro/logo, and the app's update check with its APK download. It also stands
 * in for the SMS gateway: each code it "sends" is printed to stdout.
 */
public class UserActions {

    public static final String CODE_FAILED = "205";
    public static final String CODE_EXISTS = "207";
    public static final String CODE_NO_UPDATE = "209";

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.on("user", "login", UserActions::login);
        s.on("user", "smscode", UserActions::smsCode);
        s.on("user", "codelogin", UserActions::codeLogin);
        s.on("user", "register", UserActions::register);
        s.on("user", "findpwd", UserActions::findPwd);
        s.on("user", "changepwd", UserActions::changePwd);
        s.on("user", "realname_edit", UserActions::realnameEdit);
        s.on("mall", "bank_account_edit", UserActions::bankAccountEdit);
        s.on("mall", "check_version", UserActions::checkVersion);
        s.serve("/download/", ex -> serveDownload(s, ex));
    }

    /** c=user a=login (LoginRequest): username + password, answers the account's token. */
    static Reply login(Call call) throws ApiException {
        call.checkAuth("username", "password", "timestamp");
        String mobile = call.require("username", "请输入手机号");
        String password = call.require("password", "请输入密码");
        State.Account acc = call.state.byMobile(mobile);
        if (acc == null || !"1".equals(acc.has_password) || !password.equals(acc.password)) {
            throw new ApiException(CODE_FAILED, "用户名或密码错误");
        }
        return Reply.ok("登录成功").with("token", issueToken(acc));
    }

    /**
     * c=user a=smscode (GetVerifyCodeRequest): stores a new code for the phone and type and
     * "sends" it by printing it. reg needs an unregistered phone, findpwd a registered one.
     */
    static Reply smsCode(Call call) throws ApiException {
        call.checkAuth("mobile", "type", "timestamp");
        String mobile = checkMobile(call.require("mobile", "请输入手机号"));
        String type = call.require("type", "验证码类型不能为空");
        State.Account acc = call.state.byMobile(mobile);
        if ("reg".equals(type)) {
            if (acc != null) {
                throw new ApiException(CODE_EXISTS, "该手机号已注册");
            }
        } else if ("findpwd".equals(type)) {
            if (acc == null) {
                throw new ApiException(StubServer.CODE_NOT_FOUND, "该手机号未注册");
            }
        } else if (!"login".equals(type)) {
            throw new ApiException(StubServer.CODE_PARAM, "验证码类型不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        call.state.sms_codes.put(type + ":" + mobile, code);
        System.out.println("[stub-sms] to " + mobile + " (" + type + "): 您的验证码是 " + code);
        return Reply.ok("验证码已发送");
    }

    /**
     * c=user a=codelogin (CodeLoginRequest): a right login code logs in, making an account
     * without password (and its shop) for a new phone; app_empty_password "0" = has a password.
     */
    static Reply codeLogin(Call call) throws ApiException {
        call.checkAuth("username", "vercode", "timestamp");
        String mobile = checkMobile(call.require("username", "请输入手机号"));
        useCode(call, "login", mobile, call.require("vercode", "请输入验证码"));
        State.Account acc = call.state.byMobile(mobile);
        if (acc == null) {
            acc = newAccount(call.state, mobile, null);
        }
        return Reply.ok("登录成功").with("token", issueToken(acc))
                .with("app_empty_password", "1".equals(acc.has_password) ? "0" : "1");
    }

    /** c=user a=register (RegisterRequest): a right reg code makes the account and its shop. */
    static Reply register(Call call) throws ApiException {
        call.checkAuth("mobile", "vercode", "password", "repassword", "timestamp");
        String mobile = checkMobile(call.require("mobile", "请输入手机号"));
        String code = call.require("vercode", "请输入验证码");
        String password = newPassword(call);
        if (call.state.byMobile(mobile) != null) {
            throw new ApiException(CODE_EXISTS, "该手机号已注册");
        }
        useCode(call, "reg", mobile, code);
        State.Account acc = newAccount(call.state, mobile, password);
        return Reply.ok("注册成功").with("token", issueToken(acc));
    }

    /** c=user a=findpwd (FindPwdRequest): a right findpwd code sets the new password. */
    static Reply findPwd(Call call) throws ApiException {
        call.checkAuth("mobile", "vercode", "password", "repassword", "timestamp");
        String mobile = checkMobile(call.require("mobile", "请输入手机号"));
        String code = call.require("vercode", "请输入验证码");
        String password = newPassword(call);
        State.Account acc = call.state.byMobile(mobile);
        if (acc == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "该手机号未注册");
        }
        useCode(call, "findpwd", mobile, code);
        setPassword(acc, password);
        return Reply.ok("密码已重置");
    }

    /**
     * c=user a=changepwd (ChangePwdRequset): the old password must match; an empty one is
     * accepted only for an account that has none (first-time setup after code login).
     */
    static Reply changePwd(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("old_password", "password", "repassword", "timestamp", "token");
        String old = call.param("old_password") == null ? "" : call.param("old_password");
        String password = newPassword(call);
        boolean hasPassword = "1".equals(acc.has_password);
        if (hasPassword ? !old.equals(acc.password) : !old.isEmpty()) {
            throw new ApiException(CODE_FAILED, "原密码错误");
        }
        setPassword(acc, password);
        return Reply.ok("修改成功");
    }

    /** c=user a=realname_edit (NameIdentifyRequest): realname comes URL-encoded by the app. */
    static Reply realnameEdit(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("token", "realname");
        String name = URLDecoder.decode(call.require("realname", "请输入昵称"), StandardCharsets.UTF_8).trim();
        if (name.isEmpty()) {
            throw new ApiException(StubServer.CODE_PARAM, "请输入昵称");
        }
        acc.nickname = name;
        return Reply.ok("修改成功");
    }

    /**
     * c=mall a=bank_account_edit (WithdrawalsRequest): stores the withdrawal account (bank_id
     * is the position in the app's bank list, bank_card_user comes URL-encoded); the shop then
     * counts as approved.
     */
    static Reply bankAccountEdit(Call call) throws ApiException {
        State.Account acc = call.account();
        call.checkAuth("token", "bank_id", "bank_card", "bank_card_user", "bank_card_user_number");
        String bankId = call.require("bank_id", "请选择开户银行");
        int id;
        try {
            id = Integer.parseInt(bankId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        if (id <= 0) {
            throw new ApiException(StubServer.CODE_PARAM, "请选择开户银行");
        }
        String card = call.require("bank_card", "请输入银行卡号").trim();
        String user = URLDecoder.decode(call.require("bank_card_user", "请输入开户人"), StandardCharsets.UTF_8).trim();
        String number = call.require("bank_card_user_number", "请输入身份证号").trim();
        if (user.isEmpty()) {
            throw new ApiException(StubServer.CODE_PARAM, "请输入开户人");
        }
        if (acc.shop == null) {
            throw new ApiException(StubServer.CODE_NOT_FOUND, "店铺不存在");
        }
        acc.shop.bank_id = String.valueOf(id);
        acc.shop.bank_card = card;
        acc.shop.bank_card_user = user;
        acc.shop.bank_card_user_number = number;
        acc.shop.approve = "1";
        return Reply.ok("保存成功");
    }

    /**
     * c=mall a=check_version (UpgradeRequest, no auth): the newest version when it is newer
     * than cur_ver, else code 209.
     */
    static Reply checkVersion(Call call) throws ApiException {
        String device = call.param("device");
        State.AppVersion v = call.state.app_version;
        if (v == null || (v.device != null && !v.device.equals(device))) {
            throw new ApiException(CODE_NO_UPDATE, "当前已是最新版本");
        }
        long cur = parseLong(call.require("cur_ver", "版本号不能为空"));
        if (parseLong(v.lastest_version_code) <= cur) {
            throw new ApiException(CODE_NO_UPDATE, "当前已是最新版本");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("device", v.device);
        data.put("lastest_version_code", v.lastest_version_code);
        data.put("latest_version_name", v.latest_version_name);
        data.put("download", call.url(v.download));
        data.put("content", v.content);
        return Reply.ok("发现新版本").with("data", data);
    }

    /**
     * GET the current version's download path: its APK, made from the version data (a zip
     * holding the version as its only entry), standing in for a built APK.
     */
    static void serveDownload(StubServer s, HttpExchange ex) throws IOException {
        try {
            State.AppVersion v;
            synchronized (s) {
                v = s.state().app_version;
            }
            if (v == null || !ex.getRequestURI().getPath().equals(v.download)) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + v.lastest_version_code + "\nversionName=" + v.latest_version_name
                        + "\n" + v.content + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } finally {
            ex.close();
        }
    }

    private static String issueToken(State.Account acc) {
        if (acc.token == null || acc.token.isEmpty()) {
            acc.token = UUID.randomUUID().toString().replace("-", "");
        }
        return acc.token;
    }

    /** An 11-digit mobile number starting with 1. */
    private static String checkMobile(String mobile) throws ApiException {
        String m = mobile.trim();
        if (!m.matches("1\\d{10}")) {
            throw new ApiException(StubServer.CODE_PARAM, "手机号格式不正确");
        }
        return m;
    }

    /** Checks and uses up the code last sent for the type and phone. */
    private static void useCode(Call call, String type, String mobile, String code) throws ApiException {
        String key = type + ":" + mobile;
        if (!code.trim().equals(call.state.sms_codes.get(key))) {
            throw new ApiException(CODE_FAILED, "验证码错误");
        }
        call.state.sms_codes.remove(key);
    }

    /** password and repassword: 6 to 32 characters, both equal. */
    private static String newPassword(Call call) throws ApiException {
        String password = call.require("password", "请输入密码");
        if (!password.equals(call.param("repassword"))) {
            throw new ApiException(StubServer.CODE_PARAM, "两次输入的密码不一致");
        }
        if (password.length() < 6 || password.length() > 32) {
            throw new ApiException(StubServer.CODE_PARAM, "请输入6-32位密码");
        }
        return password;
    }

    private static void setPassword(State.Account acc, String password) {
        acc.password = password;
        acc.has_password = "1";
    }

    /** A new account (password null = made by code login) with its new, empty shop. */
    private static State.Account newAccount(State state, String mobile, String password) {
        State.Account acc = new State.Account();
        acc.mobile = mobile;
        acc.password = password;
        acc.has_password = password == null ? "0" : "1";
        acc.nickname = "";
        long max = 1000;
        for (State.Account a : state.accounts) {
            if (a.shop != null) {
                max = Math.max(max, parseLong(a.shop.store_id));
            }
        }
        State.Shop shop = new State.Shop();
        shop.store_id = String.valueOf(max + 1);
        shop.name = mobile.substring(mobile.length() - 4) + "的微店";
        shop.intro = "";
        shop.logo = "/img/shop_logo_" + shop.store_id + ".png";
        shop.store_url = "/vshop/" + shop.store_id;
        shop.approve = "0";
        shop.balance = "0.00";
        shop.sales = "0.00";
        shop.bank_id = "";
        shop.bank_card = "";
        shop.bank_card_user = "";
        shop.bank_card_user_number = "";
        acc.shop = shop;
        state.accounts.add(acc);
        return acc;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
