package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server. It serves on 127.0.0.1 and computes every answer from its data
 * file (gallery-data.json: works, authors, dictionaries, banners, showcases) and from what earlier
 * requests did (codes sent, tokens, users, collections, orders, views). It also stands in for the
 * SMS sign-in service (codes are printed and kept for tests) and the payment back ends (orders stay
 * unpaid until a test marks them paid). start() routes every https URL of the app to it.
 */
public class GalleryServer {
    /** The system property the https routing reads the port from. */
    private static final String PORT_KEY = "gallery.server.port";
    private static final String HOST = "https://www.gallery.example";
    /** A work's picture id is its id plus this. */
    private static final int PIC_BASE = 100;
    /** The order type RewardActivity sends for the fixed-price membership. */
    private static final String MEMBER_ORDER = "1";
    private static final String SIGN_KEY = "gallery-standin-key";

    private final HttpServer http;
    private final JSONObject data;
    private final JSONObject dicts;
    private final Map<String, String> codes = new HashMap<>();      // mobile -> SMS code
    private final Map<String, String> tokens = new HashMap<>();     // token -> mobile
    private final Map<String, JSONObject> users = new HashMap<>();  // mobile -> customer
    private final Map<String, Set<Integer>> collections = new HashMap<>(); // mobile -> art ids
    private final Map<String, JSONObject> orders = new HashMap<>(); // order number -> order
    private final Map<String, byte[]> files = new HashMap<>();      // drawn pictures and archives
    private final Random random = new Random();
    private int orderCount;

    private GalleryServer() throws IOException {
        try (InputStream in = GalleryServer.class.getResourceAsStream("gallery-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        dicts = data.optJSONObject("dicts");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gallery-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a new server on 127.0.0.1 and points the app's https hosts at it. */
    public static GalleryServer start() {
        System.setProperty("java.awt.headless", "true");
        GalleryServer server;
        try {
            server = new GalleryServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(PORT_KEY, String.valueOf(server.port()));
        try {
            URL.setURLStreamHandlerFactory(p -> !"https".equals(p) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT_KEY), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // Set once per JVM (maybe from another class loader); the port property keeps it right.
        }
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last "sent" to that number, or null (none sent, or used to sign in). */
    public synchronized String lastCodeFor(String mobile) {
        return codes.get(mobile);
    }

    public synchronized void makeMember(String mobile) {
        put(user(mobile), "vip", 1);
    }

    /** The billing side reports the order paid; a paid membership order makes its user a member. */
    public synchronized void markOrderPaid(String orderNo) {
        JSONObject order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        put(order, "paid", true);
        if (MEMBER_ORDER.equals(order.optString("type"))) {
            makeMember(order.optString("mobile"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            // Some requests send their parameters in a JSON body instead.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> k = json.keys(); k.hasNext(); ) {
                    String key = k.next();
                    q.putIfAbsent(key, String.valueOf(json.opt(key)));
                }
            }
            String path = ex.getRequestURI().getPath();
            Object answer;
            synchronized (this) {
                answer = answer(path.split("/"), q, ex.getRequestHeaders().getFirst("X-Auth-Token"));
            }
            // Signing in starts a session (its cookie), unless the request names one already.
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if ((path.startsWith("/api/mobilecode") || path.equals("/api/login")) && (cookie == null || !cookie.contains("JSESSIONID="))) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + Long.toHexString(random.nextLong()) + "; Path=/");
            }
            if (answer instanceof JSONObject) {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                sendFile(ex, path.endsWith(".zip") ? "application/zip" : "image/jpeg", (byte[]) answer);
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Sends a picture or archive whole, or from "Range: bytes=N-" on (206) for a resumed download. */
    private static void sendFile(HttpExchange ex, String type, byte[] b) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from == 0) {
            send(ex, 200, type, b);
        } else if (from >= b.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
            send(ex, 416, null, null);
        } else {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
            send(ex, 206, type, Arrays.copyOfRange(b, from, b.length));
        }
    }

    /** A JSON reply, an html page, the bytes of a file, or null for an unknown path. */
    private Object answer(String[] p, Map<String, String> q, String token) throws IOException {
        String a = p.length > 3 ? p[3] : "", b = p.length > 4 ? p[4] : "";
        if (p.length > 4 && p[1].equals("imgservice") && p[2].equals("pic")) {
            return file(a, b);
        }
        if (p.length > 2 && p[1].equals("imglite")) {
            JSONObject w = work(picToArt(p[2]));
            return w == null ? null : "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                    + "<body style=\"margin:0;background:#000\"><img style=\"width:100%\" src=\"/imgservice/pic/"
                    + w.optInt("id") + "/PIC_ART_SOURCE.jpg\"></body></html>";
        }
        if (p.length < 3 || !p[1].equals("api")) {
            return null;
        }
        JSONObject user = token == null || !tokens.containsKey(token) ? null : user(tokens.get(token));
        switch (p[2]) {
            case "dict": {
                JSONObject all = new JSONObject();
                for (Iterator<String> k = dicts.keys(); k.hasNext(); ) {
                    String name = k.next();
                    JSONArray list = new JSONArray();
                    JSONArray texts = dicts.optJSONArray(name);
                    for (int i = 0; i < texts.length(); i++) {
                        list.put(obj("text", texts.optString(i), "value", String.valueOf(i + 1)));
                    }
                    put(all, name, list);
                }
                return reply(200, all);
            }
            case "banners": {
                JSONArray list = new JSONArray();
                JSONArray ids = data.optJSONObject("banners").optJSONArray(a);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    list.put(obj("id", ids.optInt(i), "url", picUrl(ids.optInt(i), "PIC_ART_SOURCE.jpg")));
                }
                return reply(200, obj("list", list));
            }
            case "showcases": {
                JSONArray list = new JSONArray();
                JSONArray cases = data.optJSONObject("showcases").optJSONArray(a);
                for (int i = 0; cases != null && i < cases.length(); i++) {
                    JSONObject c = cases.optJSONObject(i);
                    String catalog = c.optString("catalog"), category = value(catalog, c.optString("category"));
                    list.put(obj("name", c.optString("name"), "description", c.optString("description"), "catalog", catalog,
                            "category", category, "arts", works(a, obj(catalog, category), null, Integer.MAX_VALUE)));
                }
                return reply(200, obj("list", list));
            }
            case "arts": {
                JSONObject filters = new JSONObject();
                for (Map.Entry<String, String> e : q.entrySet()) {
                    if (dicts.has(e.getKey())) {
                        put(filters, e.getKey(), e.getValue());
                    }
                }
                return reply(200, obj("list", works(p.length > 3 ? a : null, filters, q.get("search"), num(q.get("pageSize"), Integer.MAX_VALUE))));
            }
            case "art": {
                if (a.equals("down")) {
                    if (user == null) {
                        return reply(401, "请先登录");
                    }
                    JSONObject w = work(b);
                    return w == null ? reply(404, "作品不存在") : user.optInt("vip") != 1 ? reply(403, "下载需要会员")
                            : reply(205, picUrl(w.optInt("id"), w.optInt("id") + ".zip"));
                }
                JSONObject w = work(a);
                if (w == null) {
                    return reply(404, "作品不存在");
                }
                put(w, "views", w.optInt("views") + 1);
                return reply(200, out(w));
            }
            case "author": {
                JSONObject author = author(num(a, -1));
                if (author == null) {
                    return reply(404, "作者不存在");
                }
                // The author's other works: all but the one the screen came from.
                JSONArray all = works(null, obj("author_id", String.valueOf(author.optInt("id"))), null, Integer.MAX_VALUE), arts = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (!String.valueOf(all.optJSONObject(i).optInt("id")).equals(q.get("art_id"))) {
                        arts.put(all.optJSONObject(i));
                    }
                }
                return reply(200, put(copy(author), "arts", arts));
            }
            case "piclib": {
                JSONObject w = work(picToArt(a));
                if (w == null) {
                    return reply(404, "图片不存在");
                }
                int id = w.optInt("id");
                int[] dims = dims(w);
                return reply(200, obj("id", id + PIC_BASE, "art_id", id, "size", file(String.valueOf(id), "PIC_ART_SOURCE.jpg").length,
                        "level", 1, "width", dims[0], "height", dims[1], "url", picUrl(id, "PIC_ART_SOURCE.jpg")));
            }
            case "mobilecode": {
                if (a.isEmpty()) {
                    return reply(400, obj("msg", "请输入手机号"));
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(a, code);
                System.out.println("[sms stand-in] code for " + a + ": " + code);
                return reply(200, obj("msg", "验证码已发送至 " + a));
            }
            case "login": {
                String mobile = q.get("mobile"), code = q.get("code");
                if (mobile == null || code == null || code.isEmpty() || !code.equals(codes.get(mobile))) {
                    return put(reply(400, null), "meta", obj("success", "false", "message", "验证码错误或已失效"));
                }
                codes.remove(mobile);
                user(mobile);
                String newToken = UUID.randomUUID().toString().replace("-", "");
                tokens.put(newToken, mobile);
                return put(reply(200, obj("access_token", newToken)), "meta", obj("success", "true", "message", "登录成功"));
            }
            case "orderwechat":
            case "orderalipays":
            case "orderalipay": {
                if (a.equals("status")) {
                    JSONObject order = orders.get(b);
                    boolean wechat = p[2].equals("orderwechat");
                    return order == null ? reply(404, "订单不存在")
                            : reply(200, order.optBoolean("paid") ? "SUCCESS" : wechat ? "NOTPAY" : "WAIT_BUYER_PAY");
                }
                return p[2].equals("orderalipay") ? null : order(p[2].equals("orderwechat"), q, user);
            }
            default:
                break;
        }
        // The signed-in user's own paths.
        String mine = p[2] + (p.length > 3 ? "/" + a : "");
        if (!Arrays.asList("customer/info", "customer/update", "logout", "collections", "collection/art").contains(mine)) {
            return null;
        }
        if (user == null) {
            return reply(401, "请先登录");
        }
        Set<Integer> ids = collections.computeIfAbsent(user.optString("mobile"), m -> new LinkedHashSet<>());
        switch (mine) {
            case "customer/update":
                if (q.containsKey("nickname") && !q.get("nickname").trim().isEmpty()) {
                    put(user, "nickname", q.get("nickname").trim());
                }
                if (q.containsKey("mail")) {
                    put(user, "mail", q.get("mail").trim());
                }
                return reply(200, obj("customer", user));
            case "logout":
                tokens.remove(token);
                return reply(200, "已退出登录");
            case "collections": {
                JSONArray list = new JSONArray();
                String type = q.get("type");
                for (int id : ids) {
                    JSONObject w = out(work(String.valueOf(id)));
                    if (type == null || type.isEmpty() || type.equals(w.optString("type"))) {
                        list.put(obj("art_id", id, "name", w.optString("name"), "author", w.optString("author"),
                                "url", w.optString("url"), "type", w.optString("type")));
                    }
                }
                return reply(200, obj("list", list));
            }
            case "collection/art": {
                JSONObject w = work(String.valueOf(q.get("art_id")));
                if (w == null) {
                    return reply(404, "作品不存在");
                }
                if ("1".equals(q.get("operation"))) {
                    ids.add(w.optInt("id"));
                    return reply(200, "收藏成功");
                }
                ids.remove(w.optInt("id"));
                return reply(200, "已取消收藏");
            }
            default: // customer/info
                return reply(200, obj("customer", user));
        }
    }

    /** Makes a payment order from {"type","amount"} and answers what the payment SDK is handed. */
    private JSONObject order(boolean wechat, Map<String, String> q, JSONObject user) {
        if (user == null) {
            return reply(401, obj("msg", "请先登录"));
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(q.getOrDefault("amount", "").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) {
            return reply(400, obj("msg", "金额须为大于 0 的数字"));
        }
        String no = (wechat ? "wx" : "ZGW") + System.currentTimeMillis() / 1000 + String.format("%04d", ++orderCount);
        String type = q.getOrDefault("type", "");
        orders.put(no, obj("mobile", user.optString("mobile"), "type", type, "amount", amount.toPlainString(), "paid", false));
        TreeMap<String, String> f = new TreeMap<>();
        if (wechat) {
            f.put("appid", "wxgallerystandin01");
            f.put("partnerid", "1900000001");
            f.put("prepayid", no);
            f.put("noncestr", Long.toHexString(random.nextLong()));
            f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            f.put("package", "Sign=WXPay");
            sign(f);
            return reply(200, new JSONObject(f));
        }
        f.put("app_id", "2021000000000001");
        f.put("biz_content", obj("out_trade_no", no, "total_amount", amount.toPlainString(),
                "subject", MEMBER_ORDER.equals(type) ? "会员" : "打赏", "product_code", "QUICK_MSECURITY_PAY").toString());
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("sign_type", "RSA2");
        f.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        f.put("version", "1.0");
        sign(f);
        return reply(200, join(f, true));
    }

    /** "k=v&k=v" in key order, values URL-encoded when asked. */
    private static String join(Map<String, String> f, boolean encode) {
        StringBuilder s = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : f.entrySet()) {
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return s.toString();
    }

    /** Adds "sign": the fields joined with the server's key, hex SHA-256. */
    private static void sign(Map<String, String> f) {
        try {
            // The sign here is lower-case hex SHA-256 of the joined fields plus "&key=" and a
            // fixed key. WeChat Pay's v2 sign is MD5 or HMAC-SHA256 in upper-case hex, and
            // Alipay's RSA2 is an RSA signature over SHA-256, so neither real service would accept
            // these orders.
            byte[] d = MessageDigest.getInstance("SHA-256").digest((join(f, false) + "&key=" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte x : d) {
                hex.append(String.format("%02x", x));
            }
            f.put("sign", hex.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * At most limit works (as the app reads them) of a type (null: any) whose values equal every
     * filter and whose name or author holds the search text (null: any).
     */
    private JSONArray works(String type, JSONObject filters, String search, int limit) {
        JSONArray list = new JSONArray();
        JSONArray all = data.optJSONArray("works");
        for (int i = 0; i < all.length() && list.length() < limit; i++) {
            JSONObject w = out(all.optJSONObject(i));
            boolean ok = (type == null || type.equals(w.optString("type")))
                    && (search == null || w.optString("name").contains(search) || w.optString("author").contains(search));
            for (Iterator<String> k = filters.keys(); ok && k.hasNext(); ) {
                String key = k.next();
                ok = filters.optString(key).equals(w.optString(key));
            }
            if (ok) {
                list.put(w);
            }
        }
        return list;
    }

    /** A work as the app reads it: dictionary values, author, picture id and url, dynasty text. */
    private JSONObject out(JSONObject w) {
        JSONObject o = copy(w);
        for (Iterator<String> k = w.keys(); k.hasNext(); ) {
            String key = k.next();
            if (dicts.has(key)) {
                put(o, key, value(key, w.optString(key)));
            }
        }
        int id = w.optInt("id");
        JSONObject author = author(w.optInt("author_id"));
        return put(o, "author", author == null ? "" : author.optString("name"), "pic_id", id + PIC_BASE,
                "url", picUrl(id, "MINI.jpg"), "dynasty_cn", w.optString("dynasty"));
    }

    private static JSONObject copy(JSONObject from) {
        JSONObject o = new JSONObject();
        for (Iterator<String> k = from.keys(); k.hasNext(); ) {
            String key = k.next();
            put(o, key, from.opt(key));
        }
        return o;
    }

    private JSONObject work(String id) {
        JSONArray all = data.optJSONArray("works");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.optJSONObject(i).optInt("id")).equals(id)) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject author(int id) {
        JSONArray all = data.optJSONArray("authors");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optInt("id") == id) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject user(String mobile) {
        JSONObject u = users.get(mobile);
        if (u == null) {
            users.put(mobile, u = obj("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                    "mobile", mobile, "mail", "", "vip", 0));
        }
        return u;
    }

    /** The value ("1", "2" ...) of a text in a dictionary, "0" when it has no such text. */
    private String value(String dict, String text) {
        JSONArray texts = dicts.optJSONArray(dict);
        for (int i = 0; texts != null && i < texts.length(); i++) {
            if (texts.optString(i).equals(text)) {
                return String.valueOf(i + 1);
            }
        }
        return "0";
    }

    private static String picToArt(String picId) {
        return String.valueOf(num(picId, 0) - PIC_BASE);
    }

    private static String picUrl(int id, String name) {
        return HOST + "/imgservice/pic/" + id + "/" + name;
    }

    /** The source picture's width and height: 800 on the long side, the work's own proportions. */
    private static int[] dims(JSONObject w) {
        Matcher m = Pattern.compile("[\\d.]+").matcher(w.optString("size"));
        double h = m.find() ? Double.parseDouble(m.group()) : 3, wd = m.find() ? Double.parseDouble(m.group()) : 4;
        int side = (int) Math.max(200, Math.round(800 * Math.min(h, wd) / Math.max(h, wd)));
        return wd >= h ? new int[] {800, side} : new int[] {side, 800};
    }

    /** MINI.jpg, PIC_ART_SOURCE.jpg (pictures it draws) or {id}.zip holding {id}/PIC_ART_SOURCE.jpg. */
    private byte[] file(String idText, String name) throws IOException {
        JSONObject w = work(idText);
        byte[] b = files.get(idText + "/" + name);
        if (b != null || w == null) {
            return b;
        }
        int id = w.optInt("id");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.equals(id + ".zip")) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry(id + "/PIC_ART_SOURCE.jpg"));
                zip.write(file(idText, "PIC_ART_SOURCE.jpg"));
                zip.closeEntry();
            }
        } else if (name.equals("MINI.jpg") || name.equals("PIC_ART_SOURCE.jpg")) {
            int[] dims = dims(w);
            int scale = name.equals("MINI.jpg") ? 5 : 1, width = dims[0] / scale, height = dims[1] / scale;
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            float hue = id * 0.137f % 1;
            g.setColor(Color.getHSBColor(hue, 0.25f, 0.93f));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.getHSBColor(hue, 0.55f, 0.45f));
            g.fillPolygon(new int[] {0, width * 2 / 5, width * 3 / 5, width * 4 / 5, width},
                    new int[] {height, height / 3, height * 3 / 5, height * 2 / 5, height}, 5);
            g.fillOval(width * 3 / 4, height / 10, height / 5, height / 5);
            g.dispose();
            ImageIO.write(img, "jpg", out);
        } else {
            return null;
        }
        files.put(idText + "/" + name, b = out.toByteArray());
        return b;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** {"status":..,"message":"success" (or "fail"),"data":..}. */
    private static JSONObject reply(int status, Object data) {
        return obj("status", status, "message", status == 200 || status == 205 ? "success" : "fail", "data", data);
    }

    private static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
