// Stand-in for the SDK's backend (accounts, sign-in, orders, content), which cannot be had; see the class comment.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylevo.sdk.net.service.BaseService;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's backend, which cannot be had: the account service (registration,
 * sign-in, SMS codes, real-name, phone binding, passwords), the order/pay service (orders,
 * pay channels, pay query; it bills nothing: an order is paid only when a test calls
 * {@link #markPaid(String)}), the content service (gift codes, notices, customer-service
 * messages), the platform init config and the report/log endpoints.
 * <p>
 * Plain JDK HTTP server on 127.0.0.1. Every path goes to one handler that dispatches on the
 * form/query parameter {@code do}, then {@code op}, then the path, and answers the JSON envelope
 * {"ret":..,"msg":..,"info"|"data":..} computed from the request and in-memory state.
 * Unknown parameters are ignored. Run on its own: {@code java backend.BackendStandIn [port]}.
 */
public class BackendStandIn {

    static final Gson GSON = new Gson();
    static final String SM_MESSAGE = "根据国家相关规定，游戏用户需完成实名认证后才能继续游戏，请先进行实名认证。";
    static final List<String> PAY_OPS = Arrays.asList("iPayNowWxApp", "wftWxApp", "ZftWxApp", "iPayNowAliApp",
            "AliAppOfficial", "w_htm", "w_ym", "w_xcx", "hb_app", "hb_h5");

    static class Account {
        String name, pwd, uid, sid, phone;
        boolean realName, requireRealName, generated, upgraded;
        int adult;
        final Set<Integer> readNotices = new HashSet<>();
        final Map<Integer, String> giftCodes = new LinkedHashMap<>();
    }

    static class Order {
        String oi, user, product;
        float price;
        boolean paid;
        Date paidAt;
    }

    static class Gift {
        int hd;
        String name, content, eDate, usage, img;
        final List<String> codes = new ArrayList<>();
    }

    static class Notice {
        int id;
        String title, content, date;
    }

    static class Msg {
        String title, content, url, time;
    }

    private HttpServer server;
    private final Random rnd = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> phoneSessions = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Set<String> proposed = new HashSet<>();
    private final Set<String> resetAllowed = new HashSet<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Set<Integer> anonReadNotices = new HashSet<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final Map<String, Integer> doCounts = new HashMap<>();
    private Account current;
    private int nextUid = 10001, nextOrder = 1, privacyReads;
    private int canNormalLogin = 1, canMobileLogin = 1, canNormalReg = 1;
    private String marquee = "充值即时到账，如遇问题请联系客服";
    private boolean redPacket;
    private List<String> dataOptions = Arrays.asList("ymStr", "htmStr", "hbStr");
    private final Map<String, String> paySwitches = new HashMap<>();
    private final Map<String, String> payCodeSwitches = new HashMap<>();
    private int checkRegVirtual, virtualCheckType;
    private final Map<String, Integer> payQueries = new HashMap<>();

    // ---------------------------------------------------------------- public API

    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn s = new BackendStandIn();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", ex -> s.handle(ex));
        s.server.start();
        s.seed();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points every BaseService domain list (and the current domains) at this server. */
    public void pointSdkAtMe() {
        String u = baseUrl();
        for (List<String> l : Arrays.asList(BaseService.COMMON_DOMAIN_FACES, BaseService.COMMON_DOMAIN_POSTERS,
                BaseService.COMMON_DOMAIN_ADNOTIFYS, BaseService.COMMON_DOMAIN_BDLOGSS, BaseService.COMMON_DOMAIN_IMAGES,
                BaseService.COMMON_DOMAIN_IPV4S, BaseService.COMMON_DOMAIN_IPV6S)) {
            l.clear();
            l.add(u);
        }
        BaseService.COMMON_DOMAIN_FACE = BaseService.COMMON_DOMAIN_POSTER = BaseService.COMMON_DOMAIN_ADNOTIFY = u;
        BaseService.COMMON_DOMAIN_BDLOGS = BaseService.COMMON_DOMAIN_IMAGE = u;
        BaseService.COMMON_DOMAIN_IPV4 = BaseService.COMMON_DOMAIN_IPV6 = u;
    }

    public void stop() {
        server.stop(0);
    }

    /** Last code "sent" to a phone (login, bind, upgrade and password-reset codes). */
    public synchronized String lastSmsCode(String phone) {
        return sms.get(phone);
    }

    /** The only way an order becomes paid. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) o = newOrder(orderId, null, 0, "");
        o.paid = true;
        o.paidAt = new Date();
    }

    /** Orders created so far, oldest first. */
    public synchronized List<String> orderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized void setRealNameRequired(String user, boolean required) {
        Account a = accounts.get(user);
        if (a != null) a.requireRealName = required;
    }

    public synchronized void createAccount(String user, String pwd) {
        newAccount(user, pwd, false);
    }

    public synchronized boolean accountExists(String user) {
        return accounts.containsKey(user);
    }

    public synchronized String passwordOf(String user) {
        Account a = accounts.get(user);
        return a == null ? null : a.pwd;
    }

    public synchronized boolean isLoggedIn(String user) {
        Account a = accounts.get(user);
        return a != null && a.sid != null;
    }

    public synchronized boolean isRealNamed(String user) {
        Account a = accounts.get(user);
        return a != null && a.realName;
    }

    /** Role id of the last role report for the account (lastRoleInfo gives every field). */
    public synchronized String lastRole(String user) {
        Map<String, String> r = roles.get(user);
        return r == null ? null : first(r, "roleID", "roleId", "role_id");
    }

    public synchronized Map<String, String> lastRoleInfo(String user) {
        return roles.get(user);
    }

    public synchronized String phoneOf(String user) {
        Account a = accounts.get(user);
        return a == null ? null : a.phone;
    }

    /** Binds a phone to an account, as an earlier bind_phone would have. */
    public synchronized void setPhone(String user, String phone) {
        Account a = accounts.get(user);
        if (a != null) a.phone = phone;
    }

    /** How many requests with this {@code do} value arrived. */
    public synchronized int requestCount(String d) {
        return doCounts.getOrDefault(d, 0);
    }

    public synchronized int logCount() {
        return logs.size();
    }

    public synchronized int privacyReads() {
        return privacyReads;
    }

    /** Adds a gift bag with {@code stock} codes; returns its id (hd). */
    public synchronized int addGift(String name, String content, int stock, String eDate, String usage) {
        Gift g = new Gift();
        g.hd = gifts.size() + 1;
        g.name = name;
        g.content = content;
        g.eDate = eDate;
        g.usage = usage;
        g.img = "/img/gift" + g.hd + ".png";
        for (int i = 0; i < stock; i++) {
            g.codes.add("G" + g.hd + randomString(9, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
        }
        gifts.add(g);
        return g.hd;
    }

    /** Adds a notice (shown at /notice/ID.html); returns its id. */
    public synchronized int addNotice(String title, String content) {
        Notice n = new Notice();
        n.id = notices.size() + 1;
        n.title = title;
        n.content = content;
        n.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        notices.add(n);
        return n.id;
    }

    public synchronized void addMessage(String title, String content, String url) {
        Msg m = new Msg();
        m.title = title;
        m.content = content;
        m.url = url == null ? "" : url;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        messages.add(m);
    }

    /** Red-packet activity in loginInitConfig (type "21", logos under /img/hb_*.png); off by default. */
    public synchronized void setRedPacket(boolean on) {
        redPacket = on;
    }

    /** Pay options that create_order answers (null = none); default ymStr, htmStr, hbStr. */
    public synchronized void setDataOptions(String... options) {
        dataOptions = options == null ? null : Arrays.asList(options);
    }

    /** The pay_do op a pay switch (wx_switch / ali_switch / hb_switch) answers; null = its default web op. */
    public synchronized void setPaySwitch(String switchName, String payDo) {
        if (payDo == null) paySwitches.remove(switchName); else paySwitches.put(switchName, payDo);
    }

    /** The QR op (pay_do_code) a pay switch answers beside its pay_do; null = none. */
    public synchronized void setPaySwitchCode(String switchName, String payDoCode) {
        if (payDoCode == null) payCodeSwitches.remove(switchName); else payCodeSwitches.put(switchName, payDoCode);
    }

    /** How many Payquery requests named this order. */
    public synchronized int payQueries(String orderId) {
        Integer n = payQueries.get(orderId);
        return n == null ? 0 : n;
    }

    /** Platform switches sent by do=init (1 on, 0 off). */
    public synchronized void setLoginOptions(int normalLogin, int mobileLogin, int normalReg) {
        canNormalLogin = normalLogin;
        canMobileLogin = mobileLogin;
        canNormalReg = normalReg;
    }

    /** The register captcha sent by do=init: check_reg_virtual (1 on) and virtual_check_type (1 web, 2 the SDK's code). */
    public synchronized void setRegisterCheck(int checkReg, int checkType) {
        checkRegVirtual = checkReg;
        virtualCheckType = checkType;
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on " + s.baseUrl() + " (demo account test001 / 123456)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void seed() {
        createAccount("test001", "123456");
        addGift("新手礼包", "金币x1000，强化石x10", 20, "2099-12-31", "进入游戏后在设置-兑换码中输入");
        addGift("每日礼包", "体力x50", 5, "2099-12-31", "进入游戏后在设置-兑换码中输入");
        addGift("限量礼包", "稀有坐骑x1", 0, "2099-12-31", "进入游戏后在设置-兑换码中输入");
        addNotice("开服公告", "新服火爆开启，欢迎各位玩家！");
        addNotice("维护公告", "本周四 6:00-8:00 停服维护。");
        addMessage("欢迎", "欢迎来到游戏，如有问题请联系客服。", "");
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            if (path.endsWith(".html") || path.startsWith("/img/")) {
                servePage(ex, path, p);
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = dispatch(path, p);
            }
            System.out.println("[backend] " + path + " " + (p.containsKey("do") ? "do=" + p.get("do") : "")
                    + (p.containsKey("op") ? "op=" + p.get("op") : "") + " -> " + answer);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void servePage(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/img/")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xF5A623));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            send(ex, 200, "image/png", bos.toByteArray());
            return;
        }
        String title, body;
        synchronized (this) {
            if (path.equals("/pay.html")) {
                Order o = orders.get(p.get("oi"));
                title = "收银台";
                body = o == null ? "订单不存在" : "订单号：" + o.oi + "<br>金额：" + o.price + "元<br>状态："
                        + (o.paid ? "已支付" : "未支付") + "<p>演示收银台：本服务不扣款，返回游戏即可。</p>";
            } else if (path.startsWith("/notice/")) {
                Notice n = notice(parseInt(path.replaceAll("\\D", "")));
                title = n == null ? "公告" : n.title;
                body = n == null ? "公告不存在" : n.content;
            } else if (path.equals("/agreement.html") || path.equals("/privacy.html")) {
                title = path.startsWith("/agreement") ? "用户协议" : "隐私政策";
                body = "这是" + title + "的演示页面。";
            } else if (path.equals("/kefu.html")) {
                title = "在线客服";
                body = "演示在线客服页面。";
            } else if (path.equals("/captcha.html")) {
                title = "验证";
                body = "演示验证页面。";
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><div>" + body + "</div></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- dispatch

    private JsonObject dispatch(String path, Map<String, String> p) {
        String d = p.get("do"), op = p.get("op");
        if (d != null) doCounts.merge(d, 1, Integer::sum);
        if (path.endsWith("/andUserInfo.php") || "role_report".equals(d)) return roleReport(p);
        if (path.endsWith("/log.php") || path.endsWith("/sdkErrorLog.php")) {
            Map<String, String> entry = new HashMap<>(p);
            entry.put("path", path);
            logs.add(entry);
            return res(1, "ok");
        }
        if ("getMessage".equals(p.get("a")) || "getMessage".equals(d)) return customerService();
        if (op != null && !op.isEmpty()) return payOp(op, p);
        if (d == null || d.isEmpty()) {
            return res(1, "ok"); // statistics, ad-notify and device reports
        }
        switch (d) {
            case "init": return init();
            case "get_reg_user":
            case "fastreg": return propose();
            case "reg": return reg(p);
            case "login": return login(p);
            case "unlogin": return logout(p);
            case "loginInitConfig": return loginInitConfig(p);
            case "get_login_phone_code":
            case "bind_phone_code":
            case "getpwd_mobile_code": return sendPhoneCode(d, p);
            case "check_login_phone_code": return phoneLogin(p);
            case "getpwd_mobile_check": return resetCheck(p);
            case "getpwd_mobile_reset": return resetPassword(p);
            case "bind_phone": return bindPhone(p);
            case "change_pwd": return changePassword(p);
            case "setFcm": return setFcm(p);
            case "heartbeat": return heartbeat(p);
            case "accountUp": return accountUp(p);
            case "accountUpCode": return accountUpCode(p);
            case "create_order": return createOrder(p);
            case "wx_switch":
            case "ali_switch":
            case "hb_switch": {
                String payDo = paySwitches.getOrDefault(d, d.startsWith("wx") ? "w_htm" : d.startsWith("ali") ? "w_ym" : "hb_h5");
                return res(1, "ok", "info", obj("pay_do", payDo, "pay_do_code", payCodeSwitches.getOrDefault(d, "")));
            }
            case "pmd": return res(1, "ok", "info", obj("title", marquee));
            case "get_yb_list": return payRecords(p);
            case "gamecode": return giftList(who(p));
            case "get_gamecode": return claimGift(p);
            case "get_gg": return noticeList(who(p));
            case "notice_read": return noticeRead(p);
            case "readPrivacyAgreement": {
                privacyReads++;
                return res(1, "ok");
            }
            default: return res(0, "未知操作: " + d);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject init() {
        JsonObject privacy = obj(
                "auth_store", obj("title", "存储权限", "content", "用于保存账号信息与游戏资源。"),
                "auth_imei", obj("title", "设备信息", "content", "用于识别设备、保障账号安全。"),
                "auth_store_desc", obj("title", "存储权限说明", "content", "拒绝后将无法保存登录信息。"),
                "auth_imei_desc", obj("title", "设备信息说明", "content", "拒绝后部分功能将受限。"),
                "auth_log", obj("title", "用户协议与隐私政策", "content", "请阅读并同意《用户协议》与《隐私政策》。"),
                "auth_store_status", 1, "auth_store_desc_status", 1, "auth_imei_status", 1,
                "auth_imei_desc_status", 1, "auth_log_status", 1,
                "auth_store_origin", obj("cancel_type", "EXIT_GAME"),
                "auth_imei_origin", obj("cancel_type", ""),
                "is_show_privacy_agreement", privacyReads == 0 ? 1 : 0);
        return res(1, "ok", "info", obj("can_normal_login", canNormalLogin, "can_mobile_login", canMobileLogin,
                "can_normal_reg", canNormalReg, "check_reg_virtual", checkRegVirtual, "virtual_check_type", virtualCheckType,
                "check_reg_virtual_url", baseUrl() + "/captcha.html", "argeement_url", baseUrl() + "/agreement.html",
                "privacy_url", baseUrl() + "/privacy.html", "privacy_agreement_config", privacy));
    }

    private JsonObject propose() {
        String name;
        do {
            name = "sy" + (100000 + rnd.nextInt(900000));
        } while (accounts.containsKey(name) || proposed.contains(name));
        proposed.add(name);
        return res(1, "ok", "info", obj("uname", name, "pwd", randomString(8, "abcdefghjkmnpqrstuvwxyz23456789")));
    }

    private JsonObject reg(Map<String, String> p) {
        String name = p.get("uname"), pwd = p.get("pwd");
        String bad = checkCredentials(name, pwd);
        if (bad != null) return res(0, bad);
        if (accounts.containsKey(name)) return res(0, "账号已存在");
        Account a = newAccount(name, pwd, proposed.remove(name));
        openSession(a);
        return res(1, "注册成功", "sessionid", a.sid, "info", obj("uname", a.name, "uid", a.uid, "sessionid", a.sid));
    }

    private JsonObject login(Map<String, String> p) {
        Account a = accounts.get(p.get("uname"));
        if (a == null) return res(0, "账号不存在");
        if (!passwordMatches(a, p.get("pwd"), "2".equals(p.get("type")))) return res(0, "密码错误");
        return signIn(a, "登录成功");
    }

    private JsonObject signIn(Account a, String msg) {
        if (a.requireRealName && !a.realName) {
            JsonObject info = accountInfo(a);
            addPopup(info, 1);
            return res(100002, SM_MESSAGE, "info", info);
        }
        openSession(a);
        return res(1, msg, "sessionid", a.sid, "info", accountInfo(a));
    }

    private JsonObject logout(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(1, "当前未登录");
        sessions.remove(a.sid);
        a.sid = null;
        if (current == a) current = null;
        return res(1, "注销成功");
    }

    private JsonObject loginInitConfig(Map<String, String> p) {
        Account a = who(p);
        int redTip = 0;
        for (Notice n : notices) {
            redTip |= reads(a).contains(n.id) ? 0 : 1;
        }
        for (Gift g : gifts) {
            redTip |= (a != null && !a.giftCodes.containsKey(g.hd) && !g.codes.isEmpty()) ? 1 : 0;
        }
        String img = redPacket ? baseUrl() + "/img/hb_" : null;
        JsonObject activity = redPacket ? obj("status", "1", "sdk_show_type", "0", "url", "", "logo_url_big", img + "big.png",
                "logo_url_big_red", img + "big_red.png", "logo_url_small", img + "small.png", "logo_url_small_red", img + "small_red.png",
                "logo_name", "红包", "type", "21")
                : obj("status", "0", "sdk_show_type", "0", "url", "", "logo_url_big", "",
                "logo_url_big_red", "", "logo_url_small", "", "logo_url_small_red", "", "logo_name", "", "type", "");
        return res(1, "ok", "data", obj("red_tip", redTip, "activity_status", redPacket ? 1 : 0,
                "internal_imeis", new ArrayList<String>(), "activity_data", activity));
    }

    private JsonObject sendPhoneCode(String what, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return res(0, "请输入正确的手机号");
        Account owner = byPhone(phone);
        if ("bind_phone_code".equals(what) && owner != null) return res(0, "该手机号已绑定其他账号");
        if ("getpwd_mobile_code".equals(what) && owner == null) return res(0, "该手机号未绑定账号");
        sendCode(phone, what);
        String sid = "ps" + randomString(24, "0123456789abcdef");
        phoneSessions.put(sid, phone);
        return res(1, "验证码已发送", "sessionid", sid, "info", obj("sessionid", sid));
    }

    private JsonObject phoneLogin(Map<String, String> p) {
        String phone = phoneFrom(p);
        if (phone == null) return res(0, "请先获取验证码");
        if (!useCode(phone, p.get("code"))) return res(0, "验证码错误");
        Account a = byPhone(phone);
        if (a == null) {
            String name = "m" + phone;
            while (accounts.containsKey(name)) {
                name = "m" + phone + rnd.nextInt(10);
            }
            a = newAccount(name, randomString(8, "abcdefghjkmnpqrstuvwxyz23456789"), true);
            a.phone = phone;
        }
        return signIn(a, "登录成功");
    }

    private JsonObject resetCheck(Map<String, String> p) {
        String phone = phoneFrom(p);
        Account a = accounts.get(p.get("uname"));
        if (a == null) return res(0, "账号不存在");
        if (phone == null || !phone.equals(a.phone)) return res(0, "该手机号未绑定此账号");
        if (!useCode(phone, p.get("code"))) return res(0, "验证码错误");
        resetAllowed.add(a.name);
        return res(1, "验证成功", "info", obj("uname", a.name));
    }

    private JsonObject resetPassword(Map<String, String> p) {
        Account a = accounts.get(p.get("uname"));
        String phone = phoneFrom(p);
        if (a == null && phone != null) a = byPhone(phone);
        if (a == null) return res(0, "账号不存在");
        if (p.containsKey("code") && phone != null && phone.equals(a.phone) && useCode(phone, p.get("code"))) {
            resetAllowed.add(a.name);
        }
        if (!resetAllowed.contains(a.name)) return res(0, "请先完成手机验证");
        String bad = checkCredentials(a.name, p.get("newpwd"));
        if (bad != null) return res(0, bad);
        resetAllowed.remove(a.name);
        a.pwd = p.get("newpwd");
        return res(1, "密码重置成功", "sessionid", "");
    }

    private JsonObject bindPhone(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "请先登录");
        String phone = p.get("phone");
        Account owner = phone == null ? null : byPhone(phone);
        if (owner != null && owner != a) return res(0, "该手机号已绑定其他账号");
        if (!useCode(phone, first(p, "code", "phone_code"))) return res(0, "验证码错误");
        a.phone = phone;
        return res(1, "绑定成功", "info", obj("uname", a.name, "phone", phone, "bindPhone", 1));
    }

    private JsonObject changePassword(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "请先登录");
        String old = first(p, "oldpwd", "old_pwd", "pwd"), neu = first(p, "newpwd", "new_pwd");
        if (old == null || !(passwordMatches(a, old, false) || passwordMatches(a, old, true))) return res(0, "原密码错误");
        String bad = checkCredentials(a.name, neu);
        if (bad != null) return res(0, bad);
        a.pwd = neu;
        return res(1, "密码修改成功", "info", obj("uname", a.name, "p", md5(neu)));
    }

    private JsonObject setFcm(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "账号不存在");
        String name = p.get("truename"), id = p.get("idcard");
        if (name == null || name.trim().length() < 2) return res(0, "请输入真实姓名");
        Date birth = null;
        if (id != null && id.matches("\\d{17}[\\dXx]")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
                f.setLenient(false);
                birth = f.parse(id.substring(6, 14));
            } catch (Exception ignored) {
            }
        }
        if (birth == null) return res(0, "请输入正确的身份证号");
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birth);
        adultDay.add(Calendar.YEAR, 18);
        a.realName = true;
        a.adult = adultDay.getTime().after(new Date()) ? 0 : 1;
        JsonObject info = obj("adult", a.adult, "fcm", 1);
        addPopup(info, 0);
        return res(1, "认证成功", "info", info);
    }

    private JsonObject heartbeat(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "未登录");
        boolean block = a.requireRealName && !a.realName;
        JsonObject info = obj("use_heart", 1, "can_login", block ? 0 : 1);
        addPopup(info, block ? 1 : 0);
        return block ? res(100002, SM_MESSAGE, "info", info) : res(1, "ok", "info", info);
    }

    private JsonObject accountUp(Map<String, String> p) {
        Account a = byUid(p.get("uid"));
        if (a == null) a = who(p);
        if (a == null) return res(0, "请先登录");
        if (!"2".equals(p.get("type"))) return res(1, "ok", "info", obj("state", a.generated && !a.upgraded ? 1 : 0));
        if (!a.generated || a.upgraded) return res(0, "该账号无需升级");
        if (a.phone == null) return res(0, "请先绑定手机");
        String name = p.get("uname"), pwd = p.get("pwd");
        String bad = checkCredentials(name, pwd);
        if (bad != null) return res(0, bad);
        if (!name.equals(a.name) && accounts.containsKey(name)) return res(0, "账号已存在");
        if (!useCode(a.phone, p.get("phone_code"))) return res(0, "验证码错误");
        accounts.remove(a.name);
        a.name = name;
        a.pwd = pwd;
        a.upgraded = true;
        accounts.put(name, a);
        return res(1, "账号升级成功");
    }

    private JsonObject accountUpCode(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "请先登录");
        if (a.phone == null) return res(0, "请先绑定手机");
        sendCode(a.phone, "accountUpCode");
        return res(1, "验证码已发送");
    }

    // ---------------------------------------------------------------- orders

    private JsonObject createOrder(Map<String, String> p) {
        Account a = who(p);
        float price = parseFloat(first(p, "price", "money", "oiM", "amount"));
        if (price <= 0) return res(0, "金额错误");
        Order o = newOrder(null, a == null ? first(p, "uname", "urN") : a.name, price,
                first(p, "productName", "product_name", "prdN"));
        String money = "金额：" + o.price + "元";
        return res(1, "ok", "info", obj("oi", o.oi, "order_id", o.oi,
                "data_options", dataOptions,
                "discount", obj("has_discount", 0, "discount_label", "", "after_discount_money", money)));
    }

    private JsonObject payOp(String op, Map<String, String> p) {
        if ("create_order".equals(op)) return createOrder(p);
        Order o = orders.get(p.get("oi"));
        if ("Payquery".equals(op)) {
            if (o == null) return res(0, "订单不存在");
            payQueries.merge(o.oi, 1, Integer::sum);
            return res(1, o.paid ? "支付成功" : "订单未支付", "info", obj("success", o.paid ? "1" : "0", "oi", o.oi));
        }
        if (!PAY_OPS.contains(op)) return res(0, "不支持的支付方式: " + op);
        if (p.get("oi") == null || p.get("oi").isEmpty()) return res(0, "订单号为空");
        if (o == null) {
            Account a = who(p);
            o = newOrder(p.get("oi"), a == null ? first(p, "urN", "uname") : a.name,
                    parseFloat(p.get("oiM")), p.get("productName"));
        }
        if (o.paid) return res(0, "订单已支付");
        String url = baseUrl() + "/pay.html?oi=" + o.oi;
        String mll = op.startsWith("Ali") || op.equals("iPayNowAliApp") || op.equals("hb_app")
                ? "out_trade_no=\"" + o.oi + "\"&subject=\"" + o.product + "\"&total_fee=\"" + o.price
                + "\"&notify_url=\"" + baseUrl() + "/notify\"" : url;
        return res(1, "ok", "info", obj("mll", mll, "now", "0", "sU", url, "token_id", "tk" + md5(o.oi).substring(0, 16),
                "oi", o.oi, "appletAppId", "", "appletId", "", "appletTokenId", ""));
    }

    private JsonObject payRecords(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "请先登录");
        String date = p.get("date");
        if (date == null || !date.matches("\\d{4}-\\d{1,2}")) {
            Calendar c = Calendar.getInstance();
            date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
        }
        List<JsonObject> list = new ArrayList<>();
        float sum = 0;
        SimpleDateFormat month = new SimpleDateFormat("yyyy-M"), time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Order o : orders.values()) {
            if (o.paid && a.name.equals(o.user) && date.equals(month.format(o.paidAt))) {
                sum += o.price;
                list.add(obj("prdN", o.product, "date", time.format(o.paidAt), "oiM", String.valueOf((int) o.price)));
            }
        }
        return res(1, "ok", "date", date, "allM", String.valueOf((int) sum), "data", list);
    }

    // ---------------------------------------------------------------- content

    private JsonObject giftList(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (Gift g : gifts) {
            String code = a == null ? null : a.giftCodes.get(g.hd);
            list.add(obj("hd", g.hd, "name", g.name, "content", g.content, "num", g.codes.size(), "e_date", g.eDate,
                    "had", code != null ? 1 : 0, "total", g.codes.size(), "code", code == null ? "" : code,
                    "img", baseUrl() + g.img, "usage", g.usage));
        }
        return res(1, "ok", "data", list);
    }

    private JsonObject claimGift(Map<String, String> p) {
        Account a = who(p);
        if (a == null) return res(0, "请先登录");
        int hd = parseInt(p.get("giftbag_id"));
        Gift g = hd >= 1 && hd <= gifts.size() ? gifts.get(hd - 1) : null;
        if (g == null) return res(0, "礼包不存在");
        if (a.giftCodes.containsKey(hd)) return res(0, "您已领取过该礼包");
        if (g.codes.isEmpty()) return res(0, "已领完");
        String code = g.codes.remove(0);
        a.giftCodes.put(hd, code);
        return res(1, "领取成功", "info", obj("code", code, "hd", hd));
    }

    private JsonObject noticeList(Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (Notice n : notices) { // newest first
            list.add(0, obj("notice_id", String.valueOf(n.id), "title", n.title, "tdate", n.date,
                    "read", reads(a).contains(n.id) ? 1 : 0, "URL", baseUrl() + "/notice/" + n.id + ".html"));
        }
        return res(1, "ok", "data", list);
    }

    private JsonObject noticeRead(Map<String, String> p) {
        Notice n = notice(parseInt(p.get("notice_id")));
        if (n == null) return res(0, "公告不存在");
        reads(who(p)).add(n.id);
        return res(1, "ok");
    }

    private JsonObject customerService() {
        List<JsonObject> list = new ArrayList<>();
        for (Msg m : messages) {
            list.add(obj("title", m.title, "content", m.content, "create_time", m.time, "url", m.url));
        }
        return res(1, "ok", "data", obj("tel", "400-000-0000", "qq", "800000000", "qq_group", "600000000",
                "online_url", baseUrl() + "/kefu.html", "message_list", obj("list", list)));
    }

    private JsonObject roleReport(Map<String, String> p) {
        Account a = who(p);
        String key = a != null ? a.name : first(p, "uname", "userName", "username");
        roles.put(key == null ? "" : key, new HashMap<>(p));
        return res(1, "ok");
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String name, String pwd, boolean generated) {
        Account a = new Account();
        a.name = name;
        a.pwd = pwd;
        a.uid = String.valueOf(nextUid++);
        a.generated = generated;
        accounts.put(name, a);
        return a;
    }

    private Order newOrder(String oi, String user, float price, String product) {
        Order o = new Order();
        o.oi = oi != null ? oi : "SY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextOrder++);
        o.user = user;
        o.price = price;
        o.product = product == null || product.isEmpty() ? "游戏商品" : product;
        orders.put(o.oi, o);
        return o;
    }

    private void openSession(Account a) {
        if (a.sid != null) sessions.remove(a.sid);
        a.sid = randomString(32, "0123456789abcdef");
        sessions.put(a.sid, a);
        current = a;
    }

    /** The account a request speaks for: session id, then name, then uid, then the last sign-in. */
    private Account who(Map<String, String> p) {
        for (String k : new String[]{"phpsessid", "sessionid", "token"}) {
            Account a = sessions.get(p.get(k));
            if (a != null) return a;
        }
        for (String k : new String[]{"uname", "urN", "username"}) {
            Account a = accounts.get(p.get(k));
            if (a != null) return a;
        }
        for (String k : new String[]{"uid", "uri", "userID", "user_id"}) {
            Account a = byUid(p.get(k));
            if (a != null) return a;
        }
        return current != null && current.sid != null ? current : null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) return a;
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone)) return a;
        }
        return null;
    }

    private String phoneFrom(Map<String, String> p) {
        String phone = phoneSessions.get(p.get("phpsessid"));
        return phone != null ? phone : p.get("phone");
    }

    private void sendCode(String phone, String why) {
        String code = String.valueOf(100000 + rnd.nextInt(900000));
        sms.put(phone, code);
        pendingCodes.put(phone, code);
        // No text message is sent. The six-digit code (100000 to 999999) is only stored in memory
        // and printed to standard output, whereas a real SMS service delivers it to the phone.
        // Tests read the code back through lastSmsCode.
        System.out.println("[backend] SMS to " + phone + " (" + why + "): code " + code);
    }

    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(pendingCodes.get(phone))) return false;
        pendingCodes.remove(phone);
        return true;
    }

    private static boolean passwordMatches(Account a, String pwd, boolean hashed) {
        return pwd != null && (hashed ? md5(a.pwd).equalsIgnoreCase(pwd) : a.pwd.equals(pwd));
    }

    private static String checkCredentials(String name, String pwd) {
        if (name == null || !name.matches("[A-Za-z0-9_]{4,20}")) return "账号需为4-20位字母、数字或下划线";
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) return "密码需为6-20位";
        return null;
    }

    private JsonObject accountInfo(Account a) {
        JsonObject info = obj("uid", a.uid, "uname", a.name, "p", md5(a.pwd), "phone", a.phone == null ? "" : a.phone,
                "bindPhone", a.phone == null ? 0 : 1, "fcm", a.realName ? 1 : 0, "adult", a.adult,
                "cp_login_callback_type", 2, "sessionid", a.sid == null ? "" : a.sid, "token", a.sid == null ? "" : a.sid);
        addPopup(info, 0);
        return info;
    }

    private static void addPopup(JsonObject info, int pop) {
        info.addProperty("is_sm_pop", pop);
        info.addProperty("sm_message", pop == 1 ? SM_MESSAGE : "");
        info.add("sm_buttons", GSON.toJsonTree(pop == 1 ? Arrays.asList("btn_autonym", "btn_submit_logout")
                : new ArrayList<String>()));
    }

    private Set<Integer> reads(Account a) {
        return a == null ? anonReadNotices : a.readNotices;
    }

    private Notice notice(int id) {
        return id >= 1 && id <= notices.size() ? notices.get(id - 1) : null;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        }
        return null;
    }

    private static JsonObject res(int ret, String msg, Object... kv) {
        JsonObject o = obj("ret", ret, "msg", msg);
        for (Map.Entry<String, com.google.gson.JsonElement> e : obj(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String randomString(int len, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(rnd.nextInt(chars.length())));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
