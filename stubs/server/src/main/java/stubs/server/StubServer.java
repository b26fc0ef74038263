// Stand-in for the app's backend server, which no registry serves (see the class comment).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server: serves the app's API from stub-data.json on a loopback
 * port, keeps sessions and per-user state in memory, and draws placeholder PNGs at the /img/
 * addresses it hands out and installer files at /apk/ ones. Every answer is {code, message,
 * data}; code 1 is success, CODE_RELOGIN answers an unknown token. Users are never VIP unless a
 * test calls setVip.
 */
public class StubServer implements HttpHandler {
    public static final int CODE_RELOGIN = 1001;
    /** The page size a book index column asks for when it swaps in another page (换一换). */
    private static final int COLUMN_PAGE_SIZE = 6;

    private final HttpServer server;
    private final JsonObject store;
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private int nextUserId = 10001;

    /** Per-user state. */
    static class User {
        String userid;
        boolean vip;
        boolean bookVip;
        int rewards;
        final Set<String> follows = new HashSet<>();
        final Set<String> liked = new HashSet<>();
        final Set<String> unlocked = new HashSet<>();
        final Set<String> read = new HashSet<>();
        final Map<String, String> lastRead = new HashMap<>();
    }

    /** Not an API failure: ends a request with another code. */
    static class Refusal extends Exception {
        final int code;
        final JsonElement data;

        Refusal(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** Binds 127.0.0.1 on port (0: a free port); call start() to serve. */
    public StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-data.json");
        store = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        stub.start();
        System.out.println("stub server at " + stub.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, for the system property server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Test hook, the only way to a VIP user: sets the video and book VIP flags of userid. */
    public synchronized void setVip(String userid, boolean video, boolean book) {
        User user = users.get(userid);
        user.vip = video;
        user.bookVip = book;
    }

    /** Test hook: forgets a session token, so its next request is told to log in again. */
    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Test hook: the config's ad codes of slot (e.g. "ad_splash") become json; returns the old ones. */
    public synchronized String setAdCodes(String slot, String json) {
        JsonObject codes = store.getAsJsonObject("config").getAsJsonObject("ad_code_config");
        String old = String.valueOf(codes.get(slot));
        codes.add(slot, new Gson().fromJson(json, JsonElement.class));
        return old;
    }

    /** The ad reports, rewards and ad events received so far, each with its route and params. */
    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            send(exchange, "image/png", placeholder(path));
            return;
        }
        if (path.startsWith("/apk/")) {
            send(exchange, "application/vnd.android.package-archive", apk(path));
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(read(exchange.getRequestBody())));
        JsonObject answer = new JsonObject();
        try {
            answer.add("data", route(path.substring(1), params));
            answer.addProperty("code", 1);
            answer.addProperty("message", "ok");
        } catch (Refusal refusal) {
            answer.add("data", refusal.data);
            answer.addProperty("code", refusal.code);
            answer.addProperty("message", refusal.getMessage());
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = absolute(answer, host).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, "application/json; charset=utf-8", body);
    }

    private JsonElement route(String path, Map<String, String> p) throws Refusal {
        if ("user/login".equals(path)) {
            return login(p.get("device_id"));
        }
        if ("ad/event".equals(path)) {
            return record(path, p);
        }
        if ("config".equals(path)) {
            return store.get("config");
        }
        User user = sessions.get(p.get("token"));
        if (user == null) {
            throw new Refusal(CODE_RELOGIN, "登录已失效,请重新登录", null);
        }
        switch (path) {
            case "user/info":
                return userInfo(user, p.get("token"));
            case "user/anchor":
                JsonObject anchor = find(store.getAsJsonArray("anchors"), "userid", p.get("to_userid"));
                if (anchor == null) {
                    throw new Refusal(3, "用户不存在", null);
                }
                return anchor;
            case "task/progress":
                return progress(user);
            case "book/index":
                return bookIndex();
            case "book/list":
                JsonArray books = page(books(p.get("data_type")), p);
                if ("1".equals(p.get("is_ad")) && books.size() > 0) {
                    books.add(adRow());
                }
                return books;
            case "book/details":
                return details(user, book(p.get("book_id")));
            case "book/chapter":
                return chapter(user, book(p.get("book_id")), p.get("chapter_id"));
            case "book/collect":
                return collect(user, book(p.get("book_id")).get("id").getAsString());
            case "book/locker":
                return object("numCode", user.bookVip ? "1" : "0");
            case "media/list":
                return page(media(user, "category", p.get("category")), p);
            case "media/user":
                return page(media(user, "userid", p.get("to_userid")), p);
            case "media/info":
                return mediaInfo(user, p.get("id"));
            case "media/like":
                return like(user, p.get("id"));
            case "ad/report":
                if ("2".equals(p.get("position")) && p.get("id") != null) {
                    user.unlocked.add("media:" + p.get("id"));
                }
                return record(path, p);
            case "ad/reward":
                user.rewards++;
                if (p.get("chapter_id") != null) {
                    user.unlocked.add("chapter:" + p.get("chapter_id"));
                }
                record(path, p);
                return progress(user);
            case "ad/switch":
                JsonElement on = store.getAsJsonObject("ad_switch").get(p.get("pos_id"));
                return new JsonPrimitive(on == null ? "0" : on.getAsString());
            default:
                throw new Refusal(404, "no such api: " + path, null);
        }
    }

    /** A device keeps its user; every login opens a new session token. */
    private JsonElement login(String deviceId) throws Refusal {
        if (deviceId == null || deviceId.isEmpty()) {
            throw new Refusal(2, "缺少设备号", null);
        }
        User user = devices.get(deviceId);
        if (user == null) {
            user = new User();
            user.userid = String.valueOf(nextUserId++);
            devices.put(deviceId, user);
            users.put(user.userid, user);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return userInfo(user, token);
    }

    private JsonObject userInfo(User user, String token) {
        JsonObject info = object("userid", user.userid);
        info.addProperty("nickname", store.get("nickname").getAsString() + user.userid);
        info.addProperty("avatar", "/img/avatar_" + user.userid + ".png");
        info.add("money", store.get("money"));
        info.addProperty("token", token);
        info.addProperty("is_vip", user.vip ? "1" : "0");
        info.addProperty("is_book_vip", user.bookVip ? "1" : "0");
        return info;
    }

    private JsonObject progress(User user) {
        JsonObject task = store.getAsJsonObject("config").getAsJsonObject("task_config");
        JsonObject progress = new JsonObject();
        progress.addProperty("done", user.rewards);
        progress.addProperty("total", task.get("config_num").getAsInt());
        return progress;
    }

    /** Each column with the first page of its type's books, as the column pages by. */
    private JsonObject bookIndex() {
        JsonArray columns = new JsonArray();
        Map<String, String> first = Collections.singletonMap("size", String.valueOf(COLUMN_PAGE_SIZE));
        for (JsonElement element : store.getAsJsonArray("columns")) {
            JsonObject column = element.getAsJsonObject().deepCopy();
            JsonArray books = books(column.get("data_type").getAsString());
            column.add("books", page(books, first));
            column.addProperty("is_more", books.size() > COLUMN_PAGE_SIZE ? "1" : "0");
            columns.add(column);
        }
        columns.add(adRow());
        JsonObject index = new JsonObject();
        index.add("banners", store.get("banners"));
        index.add("list", columns);
        return index;
    }

    /** An ad row (itemType 2) with the first ad code of the config's stream list. */
    private JsonObject adRow() {
        JsonObject ad = new JsonObject();
        ad.addProperty("itemType", 2);
        ad.add("ad_config", store.getAsJsonObject("config").getAsJsonObject("ad_code_config").getAsJsonArray("ad_stream").get(0));
        return ad;
    }

    /** The books of a data type, as list items. */
    private JsonArray books(String dataType) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("books")) {
            JsonObject book = element.getAsJsonObject();
            if (book.getAsJsonArray("types").contains(new JsonPrimitive(String.valueOf(dataType)))) {
                JsonObject item = object("id", book.get("id").getAsString());
                item.add("title", book.get("title"));
                item.add("cover", book.get("cover"));
                item.add("category", book.get("category"));
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject book(String id) throws Refusal {
        JsonObject book = find(store.getAsJsonArray("books"), "id", id);
        if (book == null) {
            throw new Refusal(3, "漫画不存在", null);
        }
        return book;
    }

    private JsonObject details(User user, JsonObject book) {
        String id = book.get("id").getAsString();
        JsonObject details = new JsonObject();
        for (String key : new String[]{"title", "cover", "intro", "read", "comment", "category"}) {
            details.add(key, book.get(key));
        }
        JsonArray chapters = new JsonArray();
        for (JsonElement element : book.getAsJsonArray("chapters")) {
            JsonObject chapter = element.getAsJsonObject();
            JsonObject item = object("id", chapter.get("id").getAsString());
            item.add("chapter_name", chapter.get("chapter_name"));
            item.add("free", chapter.get("free"));
            item.addProperty("is_read", user.read.contains(chapter.get("id").getAsString()) ? "1" : "0");
            chapters.add(item);
        }
        details.add("chapters", chapters);
        String record = user.lastRead.get(id);
        if (record == null) {
            record = chapters.get(0).getAsJsonObject().get("id").getAsString();
        }
        details.addProperty("record_id", record);
        details.addProperty("follow", user.follows.contains(id) ? "1" : "0");
        return details;
    }

    /**
     * A chapter opens when free ("1"), for a book VIP, or after its reward ad; "2" chapters ask
     * for that ad (4000), others for VIP (0). Its images end with an ad row when it has ad_config.
     */
    private JsonObject chapter(User user, JsonObject book, String chapterId) throws Refusal {
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject chapter = find(chapters, "id", chapterId);
        if (chapter == null) {
            throw new Refusal(3, "章节不存在", null);
        }
        String free = chapter.get("free").getAsString();
        if (!"1".equals(free) && !user.bookVip && !user.unlocked.contains("chapter:" + chapterId)) {
            throw "2".equals(free) ? new Refusal(4000, "观看视频解锁本章", null)
                    : new Refusal(0, "开通会员继续阅读", null);
        }
        user.read.add(chapterId);
        user.lastRead.put(book.get("id").getAsString(), chapterId);
        JsonArray images = new JsonArray();
        for (int i = 1; i <= chapter.get("images").getAsInt(); i++) {
            JsonObject image = object("img_path", "/img/chapter_" + chapterId + "_" + i + ".png");
            image.addProperty("width", "800");
            image.addProperty("height", "1200");
            images.add(image);
        }
        if (chapter.has("ad_config")) {
            JsonObject ad = new JsonObject();
            ad.addProperty("itemType", 2);
            ad.add("ad_config", chapter.get("ad_config"));
            images.add(ad);
        }
        JsonObject data = new JsonObject();
        data.add("list", images);
        for (int i = 0; i + 1 < chapters.size(); i++) {
            if (chapters.get(i) == chapter) {
                JsonObject next = chapters.get(i + 1).getAsJsonObject();
                data.add("next_chapter_id", next.get("id"));
                data.add("next_chapter_title", next.get("chapter_name"));
            }
        }
        return data;
    }

    private JsonObject collect(User user, String bookId) {
        if (!user.follows.remove(bookId)) {
            user.follows.add(bookId);
        }
        return object("follow", user.follows.contains(bookId) ? "1" : "0");
    }

    /**
     * The media whose key equals value, each with the author and the user's like state; ad rows
     * (itemType 2, with their ad_config) go as they are.
     */
    private JsonArray media(User user, String key, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("media")) {
            JsonObject media = element.getAsJsonObject();
            if (media.has(key) && String.valueOf(value).equals(media.get(key).getAsString())) {
                list.add(media.has("ad_config") ? media : mediaItem(user, media));
            }
        }
        return list;
    }

    private JsonObject mediaItem(User user, JsonObject media) {
        JsonObject item = media.deepCopy();
        String id = media.get("id").getAsString();
        item.remove("url");
        item.remove("category");
        JsonObject anchor = find(store.getAsJsonArray("anchors"), "userid", media.get("userid").getAsString());
        item.add("nickname", anchor.get("nickname"));
        item.add("avatar", anchor.get("avatar"));
        item.addProperty("up", user.liked.contains(id) ? "1" : "0");
        item.addProperty("up_num", String.valueOf(media.get("up_num").getAsInt() + likes.getOrDefault(id, 0)));
        return item;
    }

    /** The play URL goes to VIP users and, after an ad report for it, to others; else 4000 with the ad. */
    private JsonObject mediaInfo(User user, String id) throws Refusal {
        JsonObject media = find(store.getAsJsonArray("media"), "id", id);
        if (media == null) {
            throw new Refusal(3, "视频不存在", null);
        }
        if (!user.vip && !user.unlocked.contains("media:" + id)) {
            JsonObject codes = store.getAsJsonObject("config").getAsJsonObject("ad_code_config");
            JsonElement ad = codes.getAsJsonArray("ad_reward").get(0);
            throw new Refusal(4000, "观看广告后继续播放", object("copyright_ad_config", ad));
        }
        JsonObject info = mediaItem(user, media);
        info.add("url", media.get("url"));
        return info;
    }

    private JsonObject like(User user, String id) throws Refusal {
        if (find(store.getAsJsonArray("media"), "id", id) == null) {
            throw new Refusal(3, "视频不存在", null);
        }
        if (user.liked.add(id)) {
            likes.put(id, likes.getOrDefault(id, 0) + 1);
        }
        return object("up", "1");
    }

    private JsonObject record(String route, Map<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("route", route);
        events.add(event);
        return new JsonObject();
    }

    /** page (from 1) of size items (10 unless given). */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int size = p.containsKey("size") ? Integer.parseInt(p.get("size")) : 10;
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return object;
    }

    /** Copies element with every string that starts with '/' made an address on host. */
    private static JsonElement absolute(JsonElement element, String host) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith("/")) {
            return new JsonPrimitive(host + element.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(absolute(item, host));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), absolute(entry.getValue(), host));
            }
            return object;
        }
        return element;
    }

    /** A 64x64 PNG of one colour taken from the path, so different images look different. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.4f, 0.9f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** An installer at an /apk/ address: a zip with a manifest entry and 256 KB seeded by the path. */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(fixedTime(new ZipEntry("AndroidManifest.xml")));
        zip.write(path.getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(fixedTime(new ZipEntry("classes.dex")));
        byte[] data = new byte[256 * 1024];
        new Random(path.hashCode()).nextBytes(data);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    /** The same path gives the same bytes whenever it is asked for: the entry times are fixed. */
    private static ZipEntry fixedTime(ZipEntry entry) {
        entry.setTime(0);
        return entry;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
