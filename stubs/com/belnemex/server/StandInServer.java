/*
 * StandInServer: a stand-in for the SDK's game server, kept in memory, for running and testing
 * the SDK on this machine. It answers the requests of the SDK's own code (see README) on the host
 * setting System.getProperty("belnemex.host", "localhost:18921") (loopback), using the JDK's
 * com.sun.net.httpserver. Every answer is built from the state it keeps (accounts, sessions,
 * messages, gifts, order numbers); phone codes are "sent" by printing "[SMS] <phone>: <code>".
 */
package com.belnemex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public final class StandInServer implements HttpHandler {

    static final String HOST = System.getProperty("belnemex.host", "localhost:18921");
    static final String BASE = "http://" + HOST;
    private static final String NAME_RE = "^[A-Za-z0-9_]{4,12}$";
    private static final String PWD_RE = "^[A-Za-z0-9]{6,18}$";

    private static HttpServer server;

    static final class Account {
        String name, pwd, uid, phone, pendingPhone, bindCode, resetCode, codeDay;
        boolean fcm, verified;
        int codeCount;
        final List<Message> messages = new ArrayList<Message>();
    }

    static final class Message {
        String id, author, time, content;
        boolean read;
    }

    static final class Gift {
        String hd, gameId, name, endDate, content, usage, img;
        int left;
        final Map<String, String> claims = new HashMap<String, String>(); // account name -> code
    }

    private final Random random = new Random();
    private final SecureRandom secure = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
    private final Map<String, String> coin = new LinkedHashMap<String, String>();
    private long nextOrder = 100001;

    StandInServer() {
        coin.put("name", "元宝");
        coin.put("exchange_rate", "10");
        coin.put("b_name", "元宝");
        addGift("1", "新手礼包", 100, "金币x1000，体力药水x5", "进入游戏后在设置-兑换码中输入");
        addGift("2", "每日礼包", 50, "钻石x20，经验卡x2", "进入游戏后在设置-兑换码中输入");
        addGift("3", "限量礼包", 2, "限定坐骑x1", "进入游戏后在设置-兑换码中输入");
    }

    private void addGift(String hd, String name, int count, String content, String usage) {
        Gift g = new Gift();
        g.hd = hd; g.gameId = "1"; g.name = name; g.left = count; g.endDate = "2027-12-31";
        g.content = content; g.usage = usage; g.img = BASE + "/img/gift" + hd + ".png";
        gifts.put(hd, g);
    }

    // ---------------------------------------------------------------- start

    /** Starts the server once per JVM; returns quietly when the port is already bound. */
    public static synchronized void start() {
        if (server != null) return;
        int colon = HOST.lastIndexOf(':');
        String hostName = colon < 0 ? HOST : HOST.substring(0, colon);
        int port = colon < 0 ? 80 : Integer.parseInt(HOST.substring(colon + 1));
        final HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(hostName, port), 0);
        } catch (BindException e) {
            return; // another copy in this JVM (e.g. another classloader) already serves it
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot start on " + HOST, e);
        }
        s.createContext("/", new StandInServer());
        s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // the dispatcher thread inherits daemon status from the thread that starts it
        Thread starter = new Thread(new Runnable() {
            @Override public void run() { s.start(); }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server = s;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.equals("/kf.html") || (path.startsWith("/bbs/") && path.endsWith(".html"))) {
                send(ex, 200, "text/html; charset=utf-8", html(path).getBytes("UTF-8"));
            } else {
                Map<String, String> p = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
                JSONObject answer;
                synchronized (this) {
                    answer = answer(path, p);
                }
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8",
                            new JSONObject().put("ret", -404).put("msg", "unknown path " + path).toString().getBytes("UTF-8"));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", ("{\"ret\":-500}").getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int h = name.hashCode();
        int rgb = 0x404040 | (h & 0xBFBFBF);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String html(String path) {
        String page = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
        String title = page.equals("kf") ? "在线客服" : page.equals("notice") ? "游戏公告"
                : page.equals("exchange") ? "兑换中心" : page.equals("feedback") ? "意见反馈" : page;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>本页面由本机的服务器替身提供 (" + BASE + path + ")。</p></body></html>";
    }

    // ---------------------------------------------------------------- protocol

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        JSONObject r = new JSONObject();
        Account sessionAcc = p.get("sessionid") == null ? null : sessions.get(p.get("sessionid"));
        if (path.equals("/user/coin_info.php")) {
            r.put("ret", 1);
            for (Map.Entry<String, String> e : coin.entrySet()) r.put(e.getKey(), e.getValue());
        } else if (path.equals("/user/game_show_config.php")) {
            r.put("ret", "1").put("data", new JSONObject().put("show_aa", "1").put("show_bb", "1").put("show_cc", "1"));
        } else if (path.equals("/user/register.php")) {
            String name = p.get("uname"), pwd = p.get("pwd");
            if (empty(name) || empty(pwd) || p.get("appid") == null) return r.put("ret", -93);
            if (!name.matches(NAME_RE) || !pwd.matches(PWD_RE)) return r.put("ret", -94);
            if (accounts.containsKey(name)) return r.put("ret", -95);
            Account a = new Account();
            a.name = name; a.pwd = pwd; a.uid = String.valueOf(10000 + accounts.size() + 1);
            addMessage(a, "欢迎来到贝尼梅克斯！您的账号 " + name + " 已创建，请妥善保管密码。");
            addMessage(a, "绑定手机后可通过短信验证码找回密码，实名认证后可享受完整的游戏服务。");
            accounts.put(name, a);
            r.put("ret", -92);
        } else if (path.equals("/user/random_account.php")) {
            String name;
            do { name = "zt" + String.format("%06d", random.nextInt(1000000)); } while (accounts.containsKey(name));
            String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder pwd = new StringBuilder();
            for (int i = 0; i < 8; i++) pwd.append(chars.charAt(random.nextInt(chars.length())));
            r.put("ret", 1).put("uname", name).put("pwd", pwd.toString());
        } else if (path.equals("/user/login.php")) {
            Account a = accounts.get(p.get("uname"));
            if (a == null || !a.pwd.equals(p.get("pwd"))) return r.put("ret", -2).put("msg", "账号或密码错误");
            byte[] b = new byte[16];
            secure.nextBytes(b);
            StringBuilder sid = new StringBuilder();
            for (byte x : b) sid.append(String.format("%02x", x & 0xff));
            sessions.put(sid.toString(), a);
            r.put("ret", 1).put("uid", a.uid).put("sessionid", sid.toString())
                    .put("fcm", a.fcm ? "1" : "0").put("bindPhone", a.phone != null ? "1" : "0")
                    .put("is_force", new JSONObject().put("login", 1));
        } else if (path.equals("/user/logout.php")) {
            sessions.remove(p.get("sessionid"));
            r.put("ret", 1);
        } else if (path.equals("/user/change_password.php")) {
            if (sessionAcc == null || !sessionAcc.name.equals(p.get("uname"))) return r.put("ret", -7);
            if (p.get("new_pwd") == null || !p.get("new_pwd").matches(PWD_RE)) return r.put("ret", -8);
            if (!sessionAcc.pwd.equals(p.get("old_pwd"))) return r.put("ret", -9);
            sessionAcc.pwd = p.get("new_pwd");
            r.put("ret", 1);
        } else if (path.equals("/user/bind_phone_code.php")) {
            if (sessionAcc == null) return r.put("ret", -7);
            String phone = p.get("phone");
            if (phone == null || !phone.matches("^1\\d{10}$")) return r.put("ret", -10);
            sessionAcc.pendingPhone = phone;
            sessionAcc.bindCode = sms(phone);
            r.put("ret", 1);
        } else if (path.equals("/user/bind_phone.php")) {
            if (sessionAcc == null) return r.put("ret", -7);
            if (sessionAcc.bindCode == null || !sessionAcc.bindCode.equals(p.get("code"))) return r.put("ret", -14);
            sessionAcc.phone = sessionAcc.pendingPhone;
            sessionAcc.bindCode = null;
            sessionAcc.pendingPhone = null;
            r.put("ret", 1);
        } else if (path.equals("/user/find_password_code.php")) {
            Account a = accounts.get(p.get("uname"));
            if (a == null || a.phone == null) return r.put("ret", -16);
            if (!a.phone.equals(p.get("phone"))) return r.put("ret", -17);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (!today.equals(a.codeDay)) { a.codeDay = today; a.codeCount = 0; }
            if (a.codeCount >= 3) return r.put("ret", -15);
            a.codeCount++;
            a.resetCode = sms(a.phone);
            r.put("ret", 1);
        } else if (path.equals("/user/check_password_code.php")) {
            Account a = accounts.get(p.get("uname"));
            if (a == null || a.resetCode == null || !a.resetCode.equals(p.get("code"))) return r.put("ret", -14);
            a.verified = true;
            a.resetCode = null;
            r.put("ret", 1);
        } else if (path.equals("/user/reset_password.php")) {
            Account a = accounts.get(p.get("uname"));
            if (a == null || !a.verified) return r.put("ret", -14);
            if (p.get("pwd") == null || !p.get("pwd").matches(PWD_RE)) return r.put("ret", -8);
            a.pwd = p.get("pwd");
            a.verified = false;
            r.put("ret", 1);
        } else if (path.equals("/user/fcm.php")) {
            if (sessionAcc == null) return r.put("ret", -100).put("msg", "请先登录");
            String idcard = p.get("idcard");
            if (idcard == null || !idcard.matches("^\\d{17}[\\dXx]$")) return r.put("ret", -100).put("msg", "身份证号码不正确");
            if (empty(p.get("realname")) || p.get("realname").trim().isEmpty()) return r.put("ret", -100).put("msg", "姓名不能为空");
            sessionAcc.fcm = true;
            r.put("ret", 1);
        } else if (path.equals("/user/bbs_url.php")) {
            r.put("ret", 1).put("notice_url", BASE + "/bbs/notice.html")
                    .put("exchange_url", BASE + "/bbs/exchange.html").put("feedback_url", BASE + "/bbs/feedback.html");
        } else if (path.equals("/user/msg_list.php")) {
            Account a = who(p, sessionAcc);
            JSONArray data = new JSONArray();
            if (a != null) {
                for (Message m : a.messages) {
                    data.put(new JSONObject().put("id", m.id).put("author", m.author).put("create_time", m.time)
                            .put("content", m.content).put("read", m.read ? 1 : 0));
                }
            }
            r.put("ret", 1).put("data", data);
        } else if (path.equals("/user/msg_read.php")) {
            Account a = who(p, sessionAcc);
            if (a != null) {
                for (Message m : a.messages) {
                    if (m.id.equals(p.get("msgid"))) { m.read = true; return r.put("ret", 1); }
                }
            }
            r.put("ret", -1);
        } else if (path.equals("/user/gift_list.php")) {
            Account a = who(p, sessionAcc);
            JSONArray data = new JSONArray();
            for (Gift g : gifts.values()) {
                String code = a == null ? null : g.claims.get(a.name);
                JSONObject o = new JSONObject().put("hd", g.hd).put("game_id", g.gameId).put("name", g.name)
                        .put("num", String.valueOf(g.left)).put("e_date", g.endDate).put("content", g.content)
                        .put("usage", g.usage).put("img", g.img).put("had", code != null ? 1 : 0);
                if (code != null) o.put("code", code);
                data.put(o);
            }
            r.put("ret", 1).put("data", data);
        } else if (path.equals("/user/gift_code.php")) {
            Account a = who(p, sessionAcc);
            Gift g = gifts.get(p.get("hd"));
            if (a == null || g == null) return r.put("ret", -1).put("code", JSONObject.NULL).put("msg", "礼包不存在");
            String code = g.claims.get(a.name);
            if (code == null) {
                if (g.left <= 0) return r.put("ret", -1).put("code", JSONObject.NULL).put("msg", "礼包已领完");
                code = randomCode();
                g.left--;
                g.claims.put(a.name, code);
            }
            r.put("ret", 1).put("code", code);
        } else if (path.equals("/user/download_list.php")) {
            r.put("ret", 1);
        } else if (path.equals("/pay/order.php")) {
            r.put("ret", 1).put("order_id", String.valueOf(nextOrder++)).put("partnerid", "2088000000000000")
                    .put("notify_url", BASE + "/pay/notify.php");
        } else {
            return null;
        }
        return r;
    }

    /** The account a request is about: by uname when known, else by its session. */
    private Account who(Map<String, String> p, Account sessionAcc) {
        Account a = p.get("uname") == null ? null : accounts.get(p.get("uname"));
        return a != null ? a : sessionAcc;
    }

    private void addMessage(Account a, String content) {
        Message m = new Message();
        m.id = String.valueOf(a.messages.size() + 1);
        m.author = "系统消息";
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        m.content = content;
        a.messages.add(m);
    }

    private String sms(String phone) {
        String code = String.format("%06d", secure.nextInt(1000000));
        System.out.println("[SMS] " + phone + ": " + code);
        return code;
    }

    private String randomCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 12; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
