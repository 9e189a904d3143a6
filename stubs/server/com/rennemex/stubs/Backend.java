/*
 * Stand-in for the app's HTTP backend (the maker's server, with its bridge to the JIGUANG IoT cloud),
 * which can't be had. A small HTTP server on loopback (com.sun.net.httpserver + gson) that keeps its
 * data in memory, seeded from seed.json: users, SMS codes, recipes, comments, likes, favourites, the
 * user's own menus, uploaded cookbooks, foods, devices, shares and frames sent to devices. It serves
 * the files the app downloads (PNG images drawn at start, .pms cookbooks, firmware zip/bin, apk) and
 * the web pages the app opens. Requests and replies follow shared/analysis/server.md and RequestUtils.
 *
 * Reply envelope: {"code":1,"msg":"成功","data":{...}}; failure {"code":<code>,"msg":<text>,"data":null}.
 * Error codes: 10001 missing/bad parameter, 10002 unknown user, 10003 wrong password, 10004 wrong SMS
 * code, 10005 no such recipe (or not visible to the caller), 10006 caller is not a user, 10007 phone
 * already registered, 10008 phone not registered, 10009 no file in the upload, 10010 already the newest
 * version ("当前版本已是最新"), 10011 cookbook of that name already uploaded, 10012 device already
 * added, 10013 no such record, 10014 already a favourite, 10015 not a favourite, 10016 not allowed
 * (not the owner), 10017 not a cookbook file, 10020 unknown device, 10021 device bound to another user,
 * 10022 device offline, 10023 device busy, 10024 bad frame, 10025 share not possible (self / twice),
 * 20010 WeChat account not bound.
 *
 * UrlApi: serverIp = "http://host:port", projectUrl = serverIp + "/", each constant = serverIp + path.
 * Relative paths the server returns have no leading slash (projectUrl + path). WEB_VIEW = serverIp +
 * "/web/page", SHARE_COOKBOOK = serverIp + "/web/share?logoPath=".
 *   LOGIN /user/login POST                     SMS_CODE /user/smsCode POST
 *   REGISTER /user/register POST               CHANGE_PASSWORD /user/changePassword POST
 *   USER_DETAILS /user/details POST            UPDATE_USER_INFO /user/update POST
 *   FOOD_TASTE_CATEGORY /menuCategory/taste POST   FILE_UPLOAD /file/upload POST (multipart)
 *   UPLOAD_COOKBOOK /cookbook/upload POST (multipart)   TEMPORARY_COOKBOOK /cookbook/temporary POST
 *   FIND_AD /ad/find POST                      SECOND_CATEGORY /menuCategory/second POST
 *   CATEGORIES /menuBook/list POST             SEARCH_COOKBOOK /menuBook/search POST
 *   COOKBOOK_BY_STORE /menuBook/byFoodStore POST   COOKBOOK_DETAILS /menuBook/details GET,POST (POST: older shape)
 *   COOKBOOK_DETAILS_NEW /menuBook/detailsNew GET  COOKBOOK_COMMENT_NEW /menuBook/commentsNew POST
 *   FIND_MENU_BOOK_DETAILS_P /menuBook/findDetailsP GET   FIND_MENU_BOOK_DETAILS /menuBook/findDetails GET
 *   FINDMENUBOOKDETAILS /menuBook/findMenuBookDetails GET   LIKE_MENU /menuBook/like POST
 *   COMMENTS /menuBook/comment POST            COLLECTION /collection/add POST
 *   CANCEL_COLLECTION /collection/cancel POST  FIND_MENU_COLLECTION_STATUS /collection/status GET
 *   FIND_COLLECTION /collection/list POST      DELETE_COLLECTION /collection/delete POST
 *   TOP_MENUBOOK /collection/top POST          DOWNLOAD_COOKBOOK /menuBook/download POST
 *   MYUPLOADMENUBOOK /menuBook/myUploads POST  MENU_BOOK_SAVE /userMenu/save POST
 *   MODIFY /userMenu/modify POST               FIND_USER_MENUS /userMenu/list GET
 *   DELETE_MENU /userMenu/delete POST          HEALTHY_TYPE /healthy/types GET
 *   HEALTHY_COOK /healthy/menus GET            FOOD_CATEGORY /foodStore/categories POST
 *   FOOD_CATEGORY_ID /foodStore/byCategory POST    QUERY_ACTION /foodStore/actions GET
 *   SEARCHFOOD /foodStore/search POST          MY_FOOD_LIBRARY /foodStore/mine POST
 *   URL_MY_DEVICES /equipment/list POST        URL_ADD_DEVICES /equipment/add POST
 *   URL_DELETE_DEVICES /equipment/delete POST  FIND_ALL_DEVICES /device/all GET
 *   BIND_DEVICE /device/bind POST              UNBIND_DEVICE /device/unbind POST
 *   DEVICE_STATUS /device/status GET           DOWNLOAD_MENU /device/downloadMenu GET
 *   MENU_DOWNLOAD_PROGRESS /device/downloadProgress GET   CANCEL_DOWNLOAD /device/cancelDownload POST
 *   SEND_MSG /device/sendMsg POST              GET_RETURN_FRAME /device/returnFrame GET
 *   SEARCH_USERS /share/searchUsers GET        SHARE_DEVICE /share/share POST
 *   FIND_SHARED_USERS /share/sharedUsers GET   CANCEL_SHARE /share/cancel POST
 *   ALL_OWNER_DEVICES /share/ownerDevices GET  ALL_ACCEPT_DEVICES /share/acceptDevices GET
 *   ACCEPT_SHARE /share/accept POST            NO_ACCEPT_NUMBER /share/noAcceptNumber GET
 *   SYSTEMMSG /message/system POST             ERROR_LIST /message/errors POST
 *   APP_UPDATE /version/app POST               GET_FIRMWARE_VERSION /version/firmware POST
 *   NEW_EQUIPMENT_UPDATE /version/firmwareUpdate POST (multipart)   EQUIPMENT_UPDATE /version/pmsUpdate POST
 *   DELETE_ZIP /version/deleteZip POST
 * JIot (api.iot.jiguang.cn, mapped here), bare JSON: /device/v1/status GET, /device/v1/property GET,
 * /msg/v1/msg POST. WeChat (api.weixin.qq.com, mapped here), bare JSON: /sns/oauth2/access_token GET.
 * Pages: /web/page, /web/share, /pms-snap/<name>.html. Files: /files/..., /drawable/...
 * For the other stand-ins: POST /iot/report (deviceName,[userId],[status]) is a device reporting to the
 * cloud; GET /push/poll?alias= takes the JPush messages queued for a phone; GET /sms/inbox?phone=&type= the SMS
 * code last sent to it.
 */
package com.rennemex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Answers each request in one handler. File paths and page paths are served directly. JIot and
 * WeChat paths, held in the jiot map, return their handler's object bare and use the Fail code as
 * the HTTP status. App paths in the api map wrap their result in the envelope and answer HTTP 200
 * even when they fail. All state is in-memory JSON guarded by the Backend's own monitor, and every
 * new id comes from nextId. Keys starting with '_' never reach a reply because strip drops them.
 * The WeChat access_token reply here ignores appid and secret, accepts any code and carries no
 * refresh_token, whereas WeChat's endpoint checks them and returns one.
 */
public final class Backend {
    private static final int PAGE = 10;
    private static final String[] PROFILE_KEYS = {"nickName", "logoPath", "cuisineMenuCategoryIds",
            "flavorMenuCategoryIds", "sex", "email", "autograph", "birthProvinceId", "birthCityId",
            "dwellingProvinceId", "dwellingCityId", "dwellingDistrictId", "dwellingAddress",
            "contacterProviceId", "contacterCityId", "contacterDistrictId", "contacterAddress", "contacter"};

    private final HttpServer server;
    private final ExecutorService pool;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Api> api = new HashMap<String, Api>();
    private final Map<String, Api> jiot = new HashMap<String, Api>();
    private final Random random = new Random();

    // The data; every request runs under "this".
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final Map<Integer, JsonObject> menus = new LinkedHashMap<Integer, JsonObject>();
    private final List<JsonObject> collections = new ArrayList<JsonObject>();
    private final List<JsonObject> devices = new ArrayList<JsonObject>();
    private final List<JsonObject> shares = new ArrayList<JsonObject>();
    private final List<JsonObject> equipments = new ArrayList<JsonObject>();
    private final Set<String> likes = new HashSet<String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> frames = new HashMap<String, String>();
    private final Map<String, Long> downloads = new HashMap<String, Long>();
    private final Map<String, List<JsonObject>> pushes = new HashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextId = 1000;

    interface Api {
        JsonElement call(Req r) throws Fail;
    }

    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query and form/multipart fields, the uploaded file, the raw body, the Host header. */
    static final class Req {
        final Map<String, String> p = new HashMap<String, String>();
        byte[] file;
        String fileName;
        String body = "";
        String host;
        String method;

        String s(String k) {
            return p.get(k);
        }

        String s(String k, String def) {
            return p.get(k) == null ? def : p.get(k).trim();
        }

        String need(String k) throws Fail {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(10001, "参数错误：" + k);
            return v.trim();
        }

        long l(String k) throws Fail {
            try {
                return Long.parseLong(need(k));
            } catch (NumberFormatException e) {
                throw new Fail(10001, "参数错误：" + k);
            }
        }

        int i(String k) throws Fail {
            return (int) l(k);
        }

        int i(String k, int def) {
            try {
                return i(k);
            } catch (Fail e) {
                return def;
            }
        }
    }

    private Backend(int port) throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/com/rennemex/stubs/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        load();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the backend on loopback; port 0 takes any free port. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws IOException {
        Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 8090);
        System.out.println("backend on " + b.baseUrl());
    }

    // ================================================================ start data and files

    private void load() {
        users.addAll(list(seed.getAsJsonArray("users")));
        devices.addAll(list(seed.getAsJsonArray("devices")));
        for (JsonObject m : list(seed.getAsJsonArray("menuBooks"))) {
            m.addProperty("_kind", "public");
            m.addProperty("_audit", 1);
            menus.put(num(m, "id"), m);
        }
        images(seed);
        files.put("drawable/ico_reg_portrait", BackendFiles.png("drawable/ico_reg_portrait"));
        JsonObject app = seed.getAsJsonObject("appVersion");
        app.addProperty("path", "files/apk/app-" + num(app, "versionCode") + ".apk");
        Map<String, byte[]> apk = new LinkedHashMap<String, byte[]>();
        apk.put("AndroidManifest.xml", BackendFiles.blob("manifest", 256));
        apk.put("classes.dex", BackendFiles.blob("dex", 1024));
        files.put(str(app, "path"), BackendFiles.zip(apk));
        JsonObject fw = seed.getAsJsonObject("firmware");
        int fv = num(fw, "versionCode");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        for (JsonElement e : fw.getAsJsonArray("files")) {
            parts.put(e.getAsString(), BackendFiles.blob(e.getAsString() + fv, 8192));
        }
        fw.addProperty("zipPath", "files/firmware/firmware_" + fv + ".zip");
        files.put(str(fw, "zipPath"), BackendFiles.zip(parts));
        fw.addProperty("binPath", "files/firmware/" + str(fw, "binName"));
        // The old-device upload skips the first 40960 bytes of the .bin.
        files.put(str(fw, "binPath"), BackendFiles.blob("bin" + fv, 40960 + 8192));
    }

    /** Draws a PNG for every image path ("files/img/...") the seed names. */
    private void images(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) images(c.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) images(c);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/img/")) {
            files.put(e.getAsString(), BackendFiles.png(e.getAsString()));
        }
    }

    // ================================================================ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            // "//a/b" (projectUrl + "/a/b") parses as authority "a", path "/b": join them back.
            URI u = ex.getRequestURI();
            String path = ((u.getScheme() == null && u.getAuthority() != null ? "/" + u.getAuthority() : "")
                    + u.getPath()).replaceAll("/{2,}", "/");
            Req r = read(ex);
            if (path.startsWith("/files/") || path.startsWith("/drawable/")) {
                byte[] b;
                synchronized (this) {
                    b = files.get(path.substring(1));
                }
                send(ex, b == null ? 404 : 200, type(path), b == null ? utf8("not found") : b);
                return;
            }
            if (path.startsWith("/web/") || path.startsWith("/pms-snap/")) {
                String html;
                synchronized (this) {
                    html = page(path, r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8", utf8("<html><head><meta charset=\"utf-8\">"
                        + "</head><body>" + (html == null ? "404" : html) + "</body></html>"));
                return;
            }
            Api j = jiot.get(path), a = api.get(path);
            int status = j != null || a != null ? 200 : 404;
            JsonObject out;
            synchronized (this) {
                try {
                    if (j != null) {
                        out = j.call(r).getAsJsonObject();
                    } else {
                        if (a == null) throw new Fail(404, "接口不存在：" + path);
                        out = obj("code", 1, "msg", "成功", "data", a.call(r));
                    }
                } catch (Fail f) {
                    if (j != null) status = f.code;
                    out = j != null ? obj("code", f.code, "message", f.getMessage())
                            : obj("code", f.code, "msg", f.getMessage(), "data", JsonNull.INSTANCE);
                }
            }
            send(ex, status, "application/json; charset=UTF-8", utf8(gson.toJson(out)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", utf8(gson.toJson(obj("code", 500, "msg", String.valueOf(e)))));
        } finally {
            ex.close();
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + port();
        r.method = ex.getRequestMethod();
        form(r.p, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/")) {
            for (Map.Entry<String, Object> e : BackendFiles.multipart(body, ct).entrySet()) {
                if (e.getKey().equals("file#bytes")) r.file = (byte[]) e.getValue();
                else if (e.getKey().equals("file#filename")) r.fileName = (String) e.getValue();
                else if (e.getValue() instanceof String) r.p.put(e.getKey(), (String) e.getValue());
            }
        } else {
            r.body = new String(body, StandardCharsets.UTF_8);
            if (ct != null && ct.contains("x-www-form-urlencoded")) form(r.p, r.body);
        }
        return r;
    }

    private static void form(Map<String, String> p, String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head && b.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String type(String path) {
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".jpg")) return "image/jpeg";
        return path.endsWith(".png") || path.startsWith("/drawable/") ? "image/png" : "application/octet-stream";
    }

    /** The web pages: WEB_VIEW (type 1 agreement, 2 about us, 3 answer for errorName), share page (a recipe by id, else logoPath's picture), pms-snap pages. */
    private String page(String path, Req r) {
        JsonObject pages = seed.getAsJsonObject("pages");
        if (path.startsWith("/pms-snap/")) {
            String name = path.substring("/pms-snap/".length());
            return pages.has(name) ? str(pages, name) : null;
        }
        String id = r.s("id", "");
        if (path.equals("/web/share") && !id.isEmpty()) {
            JsonObject m = first(menus.values(), x -> String.valueOf(num(x, "id")).equals(id));
            return m == null ? null : "<h2>" + esc(str(m, "name")) + "</h2><img src=\"" + esc(abs(r, str(m, "logoPath"))) + "\">";
        }
        if (path.equals("/web/share")) return "<img src=\"" + esc(r.s("logoPath", "")) + "\">";
        if (!path.equals("/web/page")) return null;
        String type = r.s("type", ""), name = r.s("errorName", "");
        if (!type.equals("3")) return pages.has(type) ? str(pages, type) : null;
        JsonObject e = first(list(seed.getAsJsonArray("errors")), x -> str(x, "errorName").equals(name));
        return "<h2>" + esc(name) + "</h2><p>" + esc(e == null ? "暂无该问题的解答，请联系客服。" : str(e, "answer")) + "</p>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ================================================================ helpers

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static <T> T first(Collection<T> c, Predicate<T> p) {
        for (T t : c) if (p.test(t)) return t;
        return null;
    }

    /** Page n (from 1) of the given size. */
    private static <T> Stream<T> page(Stream<T> s, int n, int size) {
        return s.skip((long) Math.max(0, n - 1) * size).limit(Math.max(1, size));
    }

    /** A copy without the server-only keys (those starting with '_') and without the password. */
    private static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_") && !e.getKey().equals("password")) c.add(e.getKey(), e.getValue());
        }
        return c;
    }

    private static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static long id(JsonObject o) {
        return o.get("deviceId").getAsLong();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(utf8(s))) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Server-relative path to absolute URL, on the host the caller used. */
    private static String abs(Req r, String path) {
        if (path.isEmpty() || path.toLowerCase().startsWith("http")) return path;
        return "http://" + r.host + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private static JsonObject parse(String json) throws Fail {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(10001, "参数错误：JSON");
        }
    }

    // ================================================================ users

    private JsonObject userById(int id) {
        return first(users, u -> num(u, "id") == id);
    }

    private JsonObject userByName(String name) {
        return first(users, u -> str(u, "userName").equals(name));
    }

    private JsonObject user(int id) throws Fail {
        JsonObject u = userById(id);
        if (u == null) throw new Fail(10002, "用户不存在");
        return u;
    }

    /** The calling user named by a parameter; 10006 when there is none (logged out: 0 or -1). */
    private int caller(Req r, String key) throws Fail {
        JsonObject u = userById(r.i(key, 0));
        if (u == null) throw new Fail(10006, "请先登录");
        return num(u, "id");
    }

    /** The user as the app reads it, with the names of the picked cuisine/taste categories. */
    private JsonObject publicUser(JsonObject u) {
        JsonObject o = strip(u);
        o.addProperty("cuisineMenuCategory", categoryNames(str(u, "cuisineMenuCategoryIds")));
        o.addProperty("flavorMenuCategory", categoryNames(str(u, "flavorMenuCategoryIds")));
        return o;
    }

    private String categoryNames(String ids) {
        List<String> l = new ArrayList<String>();
        for (String id : ids.split("[^0-9]+")) {
            JsonObject c = first(list(seed.getAsJsonArray("tasteCategorys")), x -> str(x, "id").equals(id));
            if (c != null) l.add(str(c, "name"));
        }
        return String.join(",", l);
    }

    private void checkCode(String phone, int type, String code) throws Fail {
        if (code == null || !code.equals(smsCodes.get(phone + ":" + type))) throw new Fail(10004, "验证码错误");
        smsCodes.remove(phone + ":" + type);
    }

    // ================================================================ menus

    private JsonObject menu(int id) throws Fail {
        JsonObject m = menus.get(id);
        if (m == null) throw new Fail(10005, "菜谱不存在");
        return m;
    }

    /** A recipe the viewer may open: public (review passed) or the viewer's own. */
    private JsonObject visible(int id, int viewer) throws Fail {
        JsonObject m = menu(id);
        if (num(m, "_audit") != 1 && num(m, "_owner") != viewer) throw new Fail(10005, "菜谱不存在");
        return m;
    }

    /** Public recipes: seeded ones and any whose review passed. */
    private Stream<JsonObject> approved() {
        return menus.values().stream().filter(m -> num(m, "_audit") == 1);
    }

    private Stream<JsonObject> own(String kind, int owner) {
        return menus.values().stream().filter(m -> kind.equals(str(m, "_kind")) && num(m, "_owner") == owner);
    }

    /** A menu as the app reads it: absolute logo, author, liked by the viewer. */
    private JsonObject menuView(JsonObject m, int viewer, Req r) {
        JsonObject o = strip(m);
        o.addProperty("logoPath", abs(r, str(m, "logoPath")));
        o.addProperty("liked", likes.contains(viewer + ":" + num(m, "id")) ? 1 : 0);
        JsonObject u = userById(num(m, "_owner"));
        if (u != null) o.add("user", publicUser(u));
        return o;
    }

    private JsonObject menuList(String key, Stream<JsonObject> ms, Req r) {
        return obj(key, arr(ms.map(m -> {
            JsonObject v = menuView(m, 0, r);
            v.remove("menuBookComments");
            return v;
        })));
    }

    private JsonElement details(Req r) throws Fail {
        int viewer = r.i("userId", 0);
        JsonObject m = visible(r.i("menuBookId"), viewer);
        m.addProperty("clickNumber", num(m, "clickNumber") + 1);
        return obj("menuBook", menuView(m, viewer, r));
    }

    /** COOKBOOK_DETAILS by POST: the older shape (MenuBookdetailBean), foods as text, run time in 1/64 s. */
    private JsonElement oldDetails(Req r) throws Fail {
        int viewer = r.i("userId", 0);
        JsonObject m = visible(r.i("menuBookId"), viewer);
        m.addProperty("clickNumber", num(m, "clickNumber") + 1);
        JsonObject c = collection(viewer, num(m, "id"));
        JsonObject book = obj("id", num(m, "id"), "name", str(m, "name"), "describes", str(m, "describes"),
                "logoPath", abs(r, str(m, "logoPath")), "foods", foodText(m.getAsJsonArray("foods"), ":"),
                "over_time", String.valueOf(num(m, "overTime") * 64), "collectionId", c == null ? 0 : num(c, "id"));
        JsonArray steps = arr(list(m.getAsJsonArray("menuBookSteps")).stream().map(s -> obj("minute", String.valueOf(num(s, "time") / 60),
                "second", String.valueOf(num(s, "time") % 60), "describes", str(s, "describes"), "foods", foodText(s.getAsJsonArray("foods"), "|"))));
        return obj("menuBook", book, "menubooksteps", steps, "menubookcomments", m.getAsJsonArray("menuBookComments"));
    }

    /** Foods as text: "name:weight[:method];.." (":"), "foodId|name|weight|method;.." or "name|weight;.." ("|"). */
    private static String foodText(JsonArray foods, String sep) {
        return list(foods).stream().map(f -> {
            String method = str(f, "foodProcessMethod");
            return (sep.equals("|") && !method.isEmpty() ? num(f, "foodId") + sep : "") + str(f, "foodName") + sep
                    + str(f, "foodWeight") + (method.isEmpty() ? "" : sep + method);
        }).collect(Collectors.joining(";"));
    }

    /** Copies the fields of a menu the app sent (MENU_BOOK_SAVE/MODIFY); the base64 cover becomes a file. */
    private void takeMenu(JsonObject m, JsonObject in) {
        for (String k : new String[]{"name", "describes", "overTime", "foods", "menuBookSteps"}) {
            if (in.has(k)) m.add(k, in.get(k));
        }
        for (String k : new String[]{"foods", "menuBookSteps"}) {
            if (!m.has(k) || !m.get(k).isJsonArray()) m.add(k, new JsonArray());
        }
        JsonArray steps = m.getAsJsonArray("menuBookSteps");
        for (JsonObject s : list(steps)) {
            if (!s.has("foods") || !s.get("foods").isJsonArray()) s.add("foods", new JsonArray());
        }
        if (!m.has("overTime") && steps.size() > 0) m.add("overTime", steps.get(steps.size() - 1).getAsJsonObject().get("time"));
        String logo = str(in, "logoPath");
        if (logo.isEmpty() || logo.toLowerCase().startsWith("http")) return;
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(logo);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (img.length == 0) return;
        String path = "files/upload/menu" + num(m, "id") + "-" + (++nextId) + ".jpg";
        files.put(path, img);
        m.addProperty("logoPath", path);
    }

    private JsonObject collection(int userId, int menuId) {
        return first(collections, c -> num(c, "userId") == userId && num(c, "menuBookId") == menuId);
    }

    /** An uploaded cookbook: its file is kept as is and its steps are read out of it. */
    private JsonElement uploadCookbook(Req r, boolean overwrite) throws Fail {
        int uid = caller(r, "userId");
        String name = r.need("fileName");
        if (r.file == null || r.file.length == 0) throw new Fail(10009, "文件不能为空");
        JsonObject parsed = BackendFiles.readPms(r.file);
        if (parsed == null) throw new Fail(10017, "菜谱文件无效");
        JsonObject m = own("upload", uid).filter(e -> str(e, "name").equals(name)).findFirst().orElse(null);
        if (m != null && !overwrite) throw new Fail(10011, "该菜谱已存在");
        if (m == null) {
            m = obj("id", ++nextId, "name", name, "clickNumber", 0, "likeNumber", 0, "menuBookComments", new JsonArray(),
                    "_kind", "upload", "_owner", uid);
            menus.put(num(m, "id"), m);
        }
        int id = num(m, "id");
        for (String k : new String[]{"describes", "overTime", "foods", "menuBookSteps"}) m.add(k, parsed.get(k));
        m.addProperty("logoPath", parsed.has("_image") ? "files/upload/cookbook" + id + ".png" : "");
        if (parsed.has("_image")) files.put(str(m, "logoPath"), Base64.getDecoder().decode(str(parsed, "_image")));
        m.addProperty("createTime", now());
        m.addProperty("_audit", 2);
        m.addProperty("_remark", "");
        m.addProperty("_pms", "files/pms/" + id + ".pms");
        files.put(str(m, "_pms"), r.file);
        return obj("id", id);
    }

    // ================================================================ devices

    private JsonObject device(String name) throws Fail {
        JsonObject d = first(devices, x -> str(x, "deviceName").equals(name));
        if (d == null) throw new Fail(10020, "设备不存在");
        return d;
    }

    private JsonObject deviceById(long id) throws Fail {
        JsonObject d = first(devices, x -> id(x) == id);
        if (d == null) throw new Fail(10020, "设备不存在");
        return d;
    }

    private JsonObject online(Req r) throws Fail {
        JsonObject d = device(r.need("deviceName"));
        if (num(d, "status") == -1) throw new Fail(10022, "设备不在线");
        return d;
    }

    /** The share of a device with a user; sharer -1 = from anyone. */
    private JsonObject share(long deviceId, int sharer, int beShared) {
        return first(shares, s -> id(s) == deviceId && (sharer < 0 || num(s, "userId") == sharer) && num(s, "beSharedUserId") == beShared);
    }

    /** A new owner (or none): the old owner's shares end. */
    private void setOwner(JsonObject d, int owner) {
        if (num(d, "_owner") != owner) shares.removeIf(s -> id(s) == id(d));
        d.addProperty("_owner", owner);
    }

    /** A device as the viewer sees it (JIotDevice): owner flag, shared flag, who shared it with the viewer. */
    private JsonObject deviceView(JsonObject d, int viewer) {
        JsonObject o = strip(d);
        int owner = num(d, "_owner");
        o.addProperty("userId", owner);
        o.addProperty("owner", owner == viewer ? 1 : 0);
        o.addProperty("shared", owner == viewer && first(shares, s -> id(s) == id(d)) != null ? 1 : 0);
        JsonObject s = share(id(d), -1, viewer);
        if (s != null) {
            JsonObject from = userById(num(s, "userId"));
            o.addProperty("fromUserId", num(s, "userId"));
            o.addProperty("fromUserName", from == null ? "" : str(from, "userName"));
            o.addProperty("fromNickname", from == null ? "" : str(from, "nickName"));
            o.addProperty("acceptInvitation", num(s, "acceptInvitation"));
        }
        return o;
    }

    /** A frame as device.md §2.1: A5, length (LE) = 3 + data, function code, address, data, checksum of bytes 1.. */
    private static boolean frameOk(String hex) {
        if (hex == null || !hex.matches("([0-9A-Fa-f]{2}){7,}")) return false;
        int[] b = new int[hex.length() / 2];
        int sum = 0;
        for (int i = 0; i < b.length; i++) {
            b[i] = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            if (i > 0 && i < b.length - 1) sum += b[i];
        }
        return b[0] == 0xA5 && b.length == (b[1] | b[2] << 8) + 4 && (sum & 0xFF) == b[b.length - 1];
    }

    private JsonObject jiotDevice(String name) throws Fail {
        JsonObject d = first(devices, x -> str(x, "deviceName").equals(name));
        if (d == null) throw new Fail(404, "device not found");
        return d;
    }

    // ================================================================ routes

    private void on(String path, Api a) {
        api.put(path, a);
    }

    private void routes() {
        // ---------------------------------------------------------------- account
        on("/user/smsCode", r -> {
            String phone = r.need("phone");
            int type = r.i("type", 1);
            boolean known = userByName(phone) != null;
            if (type == 1 && known) throw new Fail(10007, "该手机号已注册");
            if (type != 1 && !known) throw new Fail(10008, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone + ":" + type, code);
            return obj("code", code);
        });
        // The SMS gateway: the code last sent to a phone (type 1 register, 2 reset password), as its user reads it.
        on("/sms/inbox", r -> obj("code", smsCodes.get(r.need("phone") + ":" + r.i("type", 1))));
        on("/user/register", r -> {
            String phone = r.need("userName"), pwd = r.need("password");
            if (userByName(phone) != null) throw new Fail(10007, "该手机号已注册");
            checkCode(phone, 1, r.s("validCode"));
            JsonObject u = obj("id", ++nextId, "userName", phone, "password", pwd, "type", r.i("type", 1),
                    "nickName", r.s("nickName", phone), "logoPath", r.s("logoPath", "drawable/ico_reg_portrait"), "createTime", now());
            for (String k : new String[]{"cuisineMenuCategoryIds", "flavorMenuCategoryIds", "platform"}) {
                if (r.s(k) != null) u.addProperty(k, r.s(k));
            }
            if (r.i("type", 1) == 2 && r.s("uid") != null) u.addProperty("_openid", r.s("uid"));
            users.add(u);
            if (!r.s("equipments", "").isEmpty()) {
                equipments.add(obj("id", String.valueOf(++nextId), "userId", num(u, "id"), "number", r.s("equipments"), "createTime", now()));
            }
            return obj("user", publicUser(u));
        });
        on("/user/changePassword", r -> {
            JsonObject u = userByName(r.need("phone"));
            if (u == null) throw new Fail(10008, "该手机号未注册");
            String pwd = r.need("newPassword");
            checkCode(str(u, "userName"), 2, r.s("validCode"));
            u.addProperty("password", pwd);
            return new JsonObject();
        });
        on("/user/login", r -> {
            String pwd = r.need("password");
            if (r.i("type", 1) == 2) {
                JsonObject u = first(users, x -> x.has("_openid") && md5("wechat" + str(x, "_openid")).equalsIgnoreCase(pwd));
                if (u == null) throw new Fail(20010, "微信未绑定");
                return obj("user", publicUser(u));
            }
            JsonObject u = userByName(r.need("userName"));
            if (u == null) throw new Fail(10002, "用户不存在");
            if (!str(u, "password").equalsIgnoreCase(pwd)) throw new Fail(10003, "密码错误");
            return obj("user", publicUser(u));
        });
        on("/user/details", r -> obj("user", publicUser(user(r.i("userId")))));
        on("/user/update", r -> {
            JsonObject u = user(r.i("userId"));
            for (String k : PROFILE_KEYS) if (r.s(k) != null) u.addProperty(k, r.s(k));
            return obj("user", publicUser(u));
        });
        on("/menuCategory/taste", r -> obj("menuCategorys", arr(list(seed.getAsJsonArray("tasteCategorys")).stream()
                .filter(c -> r.s("pType") == null || str(c, "pType").equals(r.s("pType"))))));
        on("/file/upload", r -> {
            if (r.file == null || r.file.length == 0) throw new Fail(10009, "文件不能为空");
            String path = "files/upload/" + (++nextId) + (r.fileName != null && r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            files.put(path, r.file);
            return obj("path", path);
        });

        // ---------------------------------------------------------------- recipes
        on("/ad/find", r -> obj("ads", seed.getAsJsonArray("ads")));
        on("/menuCategory/second", r -> {
            int rows = r.i("rows", -1);
            return obj("menuCategorys", arr(page(list(seed.getAsJsonArray("menuCategorys")).stream(), 1, rows > 0 ? rows : Integer.MAX_VALUE)));
        });
        on("/menuBook/list", r -> {
            int cat = r.i("categoryId", -1), order = r.i("order", 1);
            Comparator<JsonObject> by = order == 1 ? Comparator.comparing((JsonObject m) -> str(m, "createTime")).reversed()
                    : Comparator.comparingInt((JsonObject m) -> -num(m, order == 2 ? "clickNumber" : "likeNumber"));
            return menuList("menubooks", page(approved()
                    .filter(m -> cat <= 0 || m.has("_cats") && m.getAsJsonArray("_cats").contains(new JsonPrimitive(cat)))
                    .filter(m -> order != 3 || m.has("_rec") && m.get("_rec").getAsBoolean())
                    .sorted(by), r.i("page", 1), PAGE), r);
        });
        on("/menuBook/search", r -> {
            String key = r.s("menubookName", "");
            return menuList("list", page(approved().filter(m -> str(m, "name").contains(key)), r.i("pages", 1), r.i("pageSize", PAGE)), r);
        });
        on("/menuBook/byFoodStore", r -> {
            int fsId = r.i("foodStoreId");
            return menuList("menubooks", approved().filter(m -> list(m.getAsJsonArray("foods")).stream().anyMatch(f -> num(f, "foodId") == fsId)), r);
        });
        for (String p : new String[]{"/menuBook/details", "/menuBook/detailsNew", "/menuBook/findDetailsP",
                "/menuBook/findDetails", "/menuBook/findMenuBookDetails"}) {
            on(p, this::details);
        }
        on("/menuBook/details", r -> "POST".equals(r.method) ? oldDetails(r) : details(r));
        on("/menuBook/commentsNew", r -> obj("menuBookComments", arr(page(list(menu(r.i("menuBookId"))
                .getAsJsonArray("menuBookComments")).stream(), r.i("page", 1), r.i("rows", PAGE)))));
        on("/menuBook/like", r -> {
            String key = caller(r, "userId") + ":" + r.i("menuId");
            JsonObject m = menu(r.i("menuId"));
            boolean wasLiked = likes.remove(key);
            if (!wasLiked) likes.add(key);
            m.addProperty("likeNumber", Math.max(0, num(m, "likeNumber") + (wasLiked ? -1 : 1)));
            return obj("liked", wasLiked ? 0 : 1, "likeNumber", num(m, "likeNumber"));
        });
        on("/menuBook/comment", r -> {
            JsonObject u = userById(caller(r, "userId"));
            JsonObject c = obj("userNickName", str(u, "nickName"), "userLogoPath", str(u, "logoPath"),
                    "content", r.need("content"), "create_time", now());
            menu(r.i("menuBookId")).getAsJsonArray("menuBookComments").add(c);
            return c;
        });
        on("/collection/add", r -> {
            int uid = caller(r, "userId"), mid = num(menu(r.i("menuBookId")), "id");
            if (collection(uid, mid) != null) throw new Fail(10014, "已收藏");
            JsonObject c = obj("id", ++nextId, "userId", uid, "menuBookId", mid, "_top", 0);
            collections.add(c);
            return obj("userCollectionId", num(c, "id"));
        });
        on("/collection/cancel", r -> {
            if (!collections.remove(collection(r.i("userId"), r.i("menuBookId")))) throw new Fail(10015, "未收藏");
            return new JsonObject();
        });
        on("/collection/status", r -> {
            JsonObject c = collection(r.i("userId", 0), r.i("menuBookId"));
            return c == null ? new JsonObject() : obj("userMenuBook", obj("menuBookId", num(c, "menuBookId"), "userId", num(c, "userId")));
        });
        on("/collection/list", r -> {
            int uid = r.i("userId");
            return obj("menubooks", arr(collections.stream()
                    .filter(c -> num(c, "userId") == uid && menus.containsKey(num(c, "menuBookId")))
                    .sorted(Comparator.comparingLong((JsonObject c) -> -c.get("_top").getAsLong()).thenComparingInt(c -> -num(c, "id")))
                    .map(c -> {
                        JsonObject m = menus.get(num(c, "menuBookId"));
                        return obj("id", num(m, "id"), "name", str(m, "name"), "logoPath", abs(r, str(m, "logoPath")), "userCollectionId", num(c, "id"));
                    })));
        });
        on("/collection/delete", r -> {
            int id = r.i("userCollectionId");
            if (!collections.removeIf(c -> num(c, "id") == id)) throw new Fail(10013, "记录不存在");
            return new JsonObject();
        });
        on("/collection/top", r -> {
            JsonObject c = collection(r.i("uid"), r.i("id"));
            if (c == null) throw new Fail(10015, "未收藏");
            c.addProperty("_top", System.nanoTime());
            return new JsonObject();
        });
        on("/menuBook/download", r -> {
            JsonObject m = visible(r.i("id"), r.i("uid", 0));
            if (m.has("_pms")) return obj("path", str(m, "_pms"));
            String path = "files/pms/" + num(m, "id") + ".pms";
            byte[] img = files.get(str(m, "logoPath"));
            files.put(path, BackendFiles.pms(m, img != null ? img : BackendFiles.png(str(m, "name"))));
            return obj("path", path);
        });
        on("/menuBook/myUploads", r -> obj("menubooks", arr(own("upload", r.i("userId")).map(m -> obj("id", num(m, "id"),
                "name", str(m, "name"), "logoPath", abs(r, str(m, "logoPath")), "auditStatus", num(m, "_audit"),
                "remark", str(m, "_remark"), "createTime", str(m, "createTime"))))));
        on("/cookbook/upload", r -> uploadCookbook(r, r.i("type", 1) == 2));
        on("/cookbook/temporary", r -> uploadCookbook(r, true));
        on("/userMenu/save", r -> {
            JsonObject in = parse(r.need("menuStr"));
            int uid = num(in, "userId");
            if (userById(uid) == null) throw new Fail(10006, "请先登录");
            JsonObject m = obj("id", ++nextId, "logoPath", "", "clickNumber", 0, "likeNumber", 0, "createTime", now(),
                    "menuBookComments", new JsonArray(), "_kind", "private", "_owner", uid, "_audit", 2);
            takeMenu(m, in.has("menuBook") ? in.getAsJsonObject("menuBook") : new JsonObject());
            menus.put(num(m, "id"), m);
            return obj("id", num(m, "id"));
        });
        on("/userMenu/modify", r -> {
            JsonObject in = parse(r.need("menuStr"));
            JsonObject mb = in.has("menuBook") ? in.getAsJsonObject("menuBook") : new JsonObject();
            JsonObject m = menu(num(mb, "id"));
            // The app sends userId 0 here, so the owner cannot be checked; only the kind is.
            if (!"private".equals(str(m, "_kind"))) throw new Fail(10016, "无权修改该菜谱");
            takeMenu(m, mb);
            m.addProperty("_audit", 2);
            return obj("id", num(m, "id"));
        });
        on("/userMenu/list", r -> {
            List<JsonObject> l = own("private", r.i("userId")).map(m -> obj("id", num(m, "id"), "name", str(m, "name"),
                    "createTime", str(m, "createTime"), "logoPath", abs(r, str(m, "logoPath")),
                    "auditStatus", String.valueOf(num(m, "_audit")))).collect(Collectors.toList());
            Collections.reverse(l);
            return obj("menuBookList", arr(l.stream()));
        });
        on("/userMenu/delete", r -> {
            JsonObject m = menu(r.i("menuId"));
            if (!"private".equals(str(m, "_kind")) || num(m, "_owner") != r.i("userId", 0)) throw new Fail(10016, "无权删除该菜谱");
            menus.remove(num(m, "id"));
            return new JsonObject();
        });
        on("/healthy/types", r -> obj("healthyMenuTypeList", seed.getAsJsonArray("healthyMenuTypeList")));
        on("/healthy/menus", r -> {
            int type = r.i("typeId");
            return obj("healthyMenuList", arr(list(seed.getAsJsonArray("healthyMenuList")).stream().filter(h -> num(h, "typeId") == type)));
        });

        // ---------------------------------------------------------------- foods
        on("/foodStore/categories", r -> obj("towFoodStoreCategorys", seed.getAsJsonArray("foodCategorys")));
        on("/foodStore/byCategory", r -> {
            int sc = r.i("categoryId");
            return obj("foodStores", arr(list(seed.getAsJsonArray("foodStores")).stream().filter(f -> num(f, "scId") == sc)
                    .map(f -> obj("fsId", num(f, "fsId"), "fsName", str(f, "fsName")))));
        });
        on("/foodStore/actions", r -> obj("actionList", seed.getAsJsonArray("actions")));
        Api searchFood = r -> obj("foodStores", arr(list(seed.getAsJsonArray("foodStores")).stream()
                .filter(f -> str(f, "fsName").contains(r.s("foodStoreName", "")))
                .map(f -> obj("id", num(f, "fsId"), "name", str(f, "fsName")))));
        on("/foodStore/search", searchFood);
        on("/foodStore/mine", searchFood);

        // ---------------------------------------------------------------- devices
        on("/equipment/list", r -> {
            int uid = r.i("userId");
            return obj("equipments", arr(equipments.stream().filter(e -> num(e, "userId") == uid)));
        });
        on("/equipment/add", r -> {
            int uid = caller(r, "userId");
            String number = r.need("number");
            if (first(equipments, e -> num(e, "userId") == uid && str(e, "number").equals(number)) != null) throw new Fail(10012, "设备已添加");
            equipments.add(obj("id", String.valueOf(++nextId), "userId", uid, "number", number, "createTime", now()));
            return new JsonObject();
        });
        on("/equipment/delete", r -> {
            String id = r.need("equipmentId");
            if (!equipments.removeIf(e -> str(e, "id").equals(id))) throw new Fail(10013, "记录不存在");
            return new JsonObject();
        });
        on("/device/all", r -> {
            int uid = r.i("userId");
            return obj("userAllDeviceList", arr(devices.stream().filter(d -> num(d, "_owner") == uid
                    || share(id(d), -1, uid) != null && num(share(id(d), -1, uid), "acceptInvitation") == 1).map(d -> deviceView(d, uid))));
        });
        on("/device/bind", r -> {
            int uid = caller(r, "userId");
            JsonObject d = device(r.need("deviceName"));
            if (num(d, "_owner") != 0 && num(d, "_owner") != uid) throw new Fail(10021, "设备已被其他用户绑定");
            setOwner(d, uid);
            return deviceView(d, uid);
        });
        on("/device/unbind", r -> {
            int uid = r.i("userId");
            JsonObject d = device(r.need("deviceName"));
            if (num(d, "_owner") == uid) setOwner(d, 0);
            else if (!shares.remove(share(id(d), -1, uid))) throw new Fail(10016, "未绑定该设备");
            return new JsonObject();
        });
        on("/device/status", r -> {
            JsonObject d = first(devices, x -> str(x, "deviceName").equals(r.s("deviceName")));
            if (d == null) return new JsonObject(); // not (yet) known to the cloud: no device, no user
            int owner = num(d, "_owner");
            JsonObject out = obj("device", deviceView(d, owner == 0 ? -1 : owner));
            if (userById(owner) != null) out.add("user", publicUser(userById(owner)));
            return out;
        });
        on("/device/downloadMenu", r -> {
            JsonObject d = online(r);
            if (num(d, "status") != 0 && num(d, "status") != 1) throw new Fail(10023, "设备忙");
            menu(r.i("menuId"));
            downloads.put(str(d, "deviceName"), System.currentTimeMillis());
            return new JsonObject();
        });
        on("/device/downloadProgress", r -> {
            Long start = downloads.get(r.need("deviceName"));
            int p = 0;
            if (start != null) {
                try {
                    online(r);
                    p = (int) Math.min(100, Math.max(1, (System.currentTimeMillis() - start) / 40));
                } catch (Fail f) {
                    p = -1;
                }
            }
            return obj("progress", obj("progressNum", p));
        });
        on("/device/cancelDownload", r -> {
            downloads.remove(r.need("deviceName"));
            return new JsonObject();
        });
        on("/device/sendMsg", r -> {
            JsonObject d = online(r);
            if (!frameOk(r.need("msg"))) throw new Fail(10024, "指令格式错误");
            frames.put(str(d, "deviceName"), r.need("msg"));
            return new JsonObject();
        });
        on("/device/returnFrame", r -> obj("frame", obj("returnFrame", frames.containsKey(r.need("deviceName")) ? frames.get(r.need("deviceName")) : "")));
        on("/iot/report", r -> {
            String name = r.need("deviceName");
            JsonObject d = first(devices, x -> str(x, "deviceName").equals(name));
            if (d == null) {
                d = obj("deviceId", (long) ++nextId, "deviceName", name, "status", 1, "createTime", now(), "_owner", 0);
                devices.add(d);
            }
            d.addProperty("status", r.i("status", 1));
            if (userById(r.i("userId", 0)) != null) setOwner(d, r.i("userId", 0));
            return obj("device", deviceView(d, num(d, "_owner")));
        });
        on("/push/poll", r -> {
            List<JsonObject> l = pushes.remove(r.need("alias"));
            return obj("messages", arr(l == null ? Stream.<JsonObject>empty() : l.stream()));
        });

        // ---------------------------------------------------------------- sharing
        on("/share/searchUsers", r -> {
            String key = r.s("keyword", "");
            return obj("userList", arr(users.stream().filter(u -> !key.isEmpty()
                    && (str(u, "userName").contains(key) || str(u, "nickName").contains(key))).map(this::publicUser)));
        });
        on("/share/share", r -> {
            int from = r.i("sharedUserId"), to = r.i("beSharedUserId");
            JsonObject d = deviceById(r.l("deviceId"));
            if (num(d, "_owner") != from) throw new Fail(10016, "无权分享该设备");
            JsonObject u = user(to);
            if (to == from) throw new Fail(10025, "不能分享给自己");
            if (share(id(d), from, to) != null) throw new Fail(10025, "已分享给该用户");
            shares.add(obj("userId", from, "deviceId", id(d), "beSharedUserId", to, "sharedTime", now(), "acceptInvitation", 0));
            // JPush to the invitee's alias (the phone); JpushAcceptActivity reads extras.shareInfo as a JIotDevice.
            if (!pushes.containsKey(str(u, "userName"))) pushes.put(str(u, "userName"), new ArrayList<JsonObject>());
            pushes.get(str(u, "userName")).add(obj("title", "设备分享", "alert", str(user(from), "nickName") + "向您分享了设备"
                    + str(d, "deviceName"), "extras", obj("shareInfo", deviceView(d, to))));
            return new JsonObject();
        });
        on("/share/sharedUsers", r -> {
            int uid = r.i("userId");
            long id = r.l("deviceId");
            return obj("sharedRecordings", arr(shares.stream().filter(s -> num(s, "userId") == uid && id(s) == id).map(s -> {
                JsonObject o = strip(s), u = userById(num(s, "beSharedUserId"));
                o.addProperty("beSharedUserName", u == null ? "" : str(u, "userName"));
                o.addProperty("beSharedUserNickname", u == null ? "" : str(u, "nickName"));
                o.addProperty("beSharedUserLogoPath", u == null ? "" : str(u, "logoPath"));
                return o;
            })));
        });
        on("/share/cancel", r -> {
            if (!shares.remove(share(r.l("deviceId"), r.i("sharedUserId"), r.i("beSharedUserId")))) throw new Fail(10013, "分享记录不存在");
            return new JsonObject();
        });
        on("/share/accept", r -> {
            JsonObject s = share(r.l("deviceId"), r.i("sharedUserId"), r.i("beSharedUserId"));
            if (s == null) throw new Fail(10013, "邀请不存在");
            s.addProperty("acceptInvitation", 1);
            return new JsonObject();
        });
        on("/share/ownerDevices", r -> {
            int uid = r.i("userId");
            return obj("userOwnerDeviceList", arr(devices.stream().filter(d -> num(d, "_owner") == uid).map(d -> deviceView(d, uid))));
        });
        on("/share/acceptDevices", r -> {
            int uid = r.i("userId");
            return obj("userAcceptDeviceList", arr(devices.stream().filter(d -> share(id(d), -1, uid) != null).map(d -> deviceView(d, uid))));
        });
        on("/share/noAcceptNumber", r -> {
            int uid = r.i("userId", -1);
            return obj("number", shares.stream().filter(s -> num(s, "beSharedUserId") == uid && num(s, "acceptInvitation") == 0).count());
        });

        // ---------------------------------------------------------------- messages, versions
        on("/message/system", r -> obj("systemMsgs", arr(page(list(seed.getAsJsonArray("systemMsgs")).stream(), r.i("page", 1), PAGE))));
        on("/message/errors", r -> obj("error", arr(list(seed.getAsJsonArray("errors")).stream().map(e -> obj("errorName", str(e, "errorName"))))));
        on("/version/app", r -> {
            JsonObject app = seed.getAsJsonObject("appVersion");
            if (r.i("versionCode") >= num(app, "versionCode")) throw new Fail(10010, "当前版本已是最新");
            return app;
        });
        on("/version/firmware", r -> {
            JsonObject fw = seed.getAsJsonObject("firmware");
            if (r.i("versionCode") >= num(fw, "versionCode")) throw new Fail(10010, "当前版本已是最新");
            return obj("versionCode", num(fw, "versionCode"));
        });
        on("/version/firmwareUpdate", r -> {
            JsonObject fw = seed.getAsJsonObject("firmware");
            if (r.i("versionCode") >= num(fw, "versionCode")) throw new Fail(10010, "当前版本已是最新");
            return obj("zipPath", str(fw, "zipPath"), "versionCode", str(fw, "versionCode"));
        });
        on("/version/pmsUpdate", r -> {
            JsonObject fw = seed.getAsJsonObject("firmware");
            JsonArray l = new JsonArray();
            l.add(obj("name", str(fw, "binName"), "path", str(fw, "binPath")));
            return obj("fileUpdate", l);
        });
        on("/version/deleteZip", r -> new JsonObject());

        // ---------------------------------------------------------------- JIot (bare JSON, HTTP status on failure)
        jiot.put("/device/v1/status", r -> {
            JsonObject d = jiotDevice(r.s("device_name"));
            return obj("device_name", str(d, "deviceName"), "online", num(d, "status") != -1, "status", num(d, "status"));
        });
        jiot.put("/device/v1/property", r -> {
            JsonObject d = jiotDevice(r.s("device_name"));
            long t = System.currentTimeMillis() / 1000;
            JsonArray props = new JsonArray();
            props.add(obj("name", "status", "desired_value", "", "desired_stime", 0, "reported_value",
                    String.valueOf(num(d, "status")), "reported_stime", t));
            return obj("sdk_ver", "1.0.0", "app_ver", "1.0.0", "last_desired_stime", 0, "last_reported_stime", t,
                    "last_desired_version", 0, "last_reported_version", 1, "properties", props);
        });
        jiot.put("/msg/v1/msg", r -> {
            JsonObject msg = parse(r.body), d = jiotDevice(str(msg, "device_name"));
            String data = str(parse(str(msg, "msg_body")), "data");
            if (num(d, "status") == -1) throw new Fail(400, "device offline");
            if (!frameOk(data)) throw new Fail(400, "bad frame");
            frames.put(str(d, "deviceName"), data);
            return obj("msgid", (long) ++nextId);
        });
        // WeChat's OAuth token API (api.weixin.qq.com, mapped here): this stand-in's auth codes are the openids themselves.
        jiot.put("/sns/oauth2/access_token", r -> obj("access_token", "wx-token-" + r.s("code", ""), "expires_in", 7200,
                "openid", r.s("code", ""), "scope", "snsapi_userinfo"));
    }
}
