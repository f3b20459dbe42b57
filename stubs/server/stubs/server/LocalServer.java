/*
 * The local stand-in for the app's web services. One HTTPS server, on the host and port that
 * WsSettings.DOMAIN names, answers for all of them from the files in stubs/server/data/:
 * shop search, reviews and master data (/gourmet/v1/, /review/v1/, /master/<name>/), the site's
 * feeds and pages (/RSS/tweet/<area>/<middle>_tweet.xml, /doc/sp/*.xml, /CSP/pap010/log,
 * /img/*.png, any other page ending in "/" as plain HTML), the sds library's server
 * (/sds/report/, /sds/application/, /sds/abtest/, /sds/opinion/), the rid library's sign-in and
 * event log (/rid, /rid/log/) and the member APIs (/member/login/, /member/cap/,
 * /member/onetimetoken/).
 *
 * Tests call start() and stop(), read what arrived with requests(), and may fix one path's
 * answer with reply(). The README tells how to run it by itself.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.co.solnevan.hotpeppertablet.util.WsSettings;

public final class LocalServer {

    /** A request as it arrived: query and form parameters together, and the raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String BASE = "https://" + WsSettings.DOMAIN;
    private static final File DATA = new File("stubs/server/data");
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";
    /** Metres for the search's range codes 1 to 5; without a range, code 3. */
    private static final int[] RANGES = {300, 500, 1000, 2000, 3000};
    /** Shop keys of every search answer; "ppc" only when the type asks for it. */
    private static final Set<String> LIST_KEYS = new HashSet<>(Arrays.asList("id", "long_name", "name_kana",
            "access", "address", "lat", "lng", "photo", "genre", "sub_genre", "middle_area", "logo_image", "tel",
            "catch", "ktai_coupon", "free_drink", "free_food", "lunch", "course", "non_smoking", "card",
            "private_room", "parking", "wifi", "midnight"));
    /** Detail keys that come only with their type block; other keys come with any detail type. */
    private static final Map<String, String> BLOCKS = new HashMap<>();
    /** Master nodes whose items carry a shop count. */
    private static final Set<String> COUNTED = new HashSet<>(Arrays.asList("service_area", "middle_area",
            "small_area", "along", "station"));
    private static final int[] PALETTE = {0xe53935, 0xfb8c00, 0xfdd835, 0x43a047, 0x1e88e5, 0x8e24aa, 0x6d4c41,
            0x00897b};

    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String[]> REPLIES = new ConcurrentHashMap<>();
    /** rid auth code to user id, access token to user, web one-time token to user. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> OTTS = new ConcurrentHashMap<>();
    private static final Set<String> KODAWARI = new HashSet<>();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static JSONObject master;
    private static JSONObject shops;
    private static JSONObject reviews;
    private static JSONObject tweets;
    private static JSONObject members;
    private static JSONObject sds;

    static {
        block("credit_card", "credit_card electronic_money");
        block("hp_course", "hp_course course_upd_date");
        block("df_course", "df_course");
        block("menu", "menu_group menu_memo food_upd_date drink_menu_group drink_menu_memo drink_upd_date"
                + " lunch_menu_group lunch_menu_memo lunch_upd_date");
        block("coupon", "coupon coupon_upd_date");
        block("photo_size", "gallery");
        block("shop_add_info", "shop_add_info");
        block("special", "special");
    }

    private LocalServer() {
    }

    private static void block(String type, String keys) {
        for (String key : keys.split(" ")) {
            BLOCKS.put(key, type);
        }
    }

    /** Starts the server by itself, until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("The local server answers on " + BASE + "/ (Ctrl+C stops it).");
        Thread.currentThread().join();
    }

    /** Loads the data and starts answering; does nothing while already started. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            master = load("master.json");
            shops = load("shops.json");
            reviews = load("reviews.json");
            tweets = load("tweets.json");
            members = load("member.json");
            sds = load("sds.json");
            JSONArray groups = master.getJSONArray("kodawari");
            for (int i = 0; i < groups.length(); i++) {
                JSONArray rows = groups.getJSONObject(i).getJSONArray("rows");
                for (int j = 0; j < rows.length(); j++) {
                    KODAWARI.add(rows.getJSONObject(j).getString("code"));
                }
            }
            JSONArray users = members.getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.has("access_token")) {
                    TOKENS.put(user.getString("access_token"), user);
                }
                if (user.has("web_auth_token")) {
                    OTTS.put(user.getString("web_auth_token"), user);
                }
            }
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream("target/stub.jks")) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int port = Integer.parseInt(WsSettings.DOMAIN.substring(WsSettings.DOMAIN.indexOf(':') + 1));
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", LocalServer::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("The local server did not start: " + e, e);
        }
    }

    /** Stops answering and forgets what arrived, the tokens it gave and the fixed replies. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        REQUESTS.clear();
        REPLIES.clear();
        CODES.clear();
        TOKENS.clear();
        OTTS.clear();
        KODAWARI.clear();
    }

    /** The requests that arrived since start() whose path starts with the prefix, oldest first. */
    public static List<Request> requests(String pathPrefix) {
        List<Request> found = new ArrayList<>();
        for (Request request : REQUESTS) {
            if (request.path.startsWith(pathPrefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Answers the path with this status and body (XML when it starts with "<", else JSON) until stop(). */
    public static void reply(String path, int status, String body) {
        REPLIES.put(path, new String[] {Integer.toString(status), body});
    }

    private static JSONObject load(String name) throws Exception {
        return new JSONObject(read(new File(DATA, name)));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", BASE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, params);
            }
            REQUESTS.add(new Request(exchange.getRequestMethod(), path, params, body));
            String[] fixed = REPLIES.get(path);
            reply = fixed == null ? route(path, params)
                    : new Reply(Integer.parseInt(fixed[0]), fixed[1].startsWith("<") ? XML : JSON, fixed[1]);
        } catch (Exception e) {
            reply = new Reply(500, JSON, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        } finally {
            exchange.close();
        }
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static Reply route(String path, Map<String, String> q) throws Exception {
        if (path.equals("/gourmet/v1/")) {
            return search(q);
        } else if (path.equals("/review/v1/")) {
            return reviews(q);
        } else if (path.startsWith("/master/")) {
            return master(path.substring("/master/".length()), q);
        } else if (path.startsWith("/RSS/tweet/")) {
            return tweets(path);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", png(path));
        } else if (path.equals("/CSP/pap010/log")) {
            return new Reply(200, "text/plain; charset=UTF-8", "OK");
        } else if (path.startsWith("/sds/")) {
            return sds(path.substring("/sds/".length()), q);
        } else if (path.equals("/rid") || path.equals("/rid/")) {
            return ridAuth(q);
        } else if (path.startsWith("/rid/log")) {
            return json(new JSONObject().put("status", "OK"));
        } else if (path.equals("/member/login/")) {
            return login(q);
        } else if (path.equals("/member/cap/")) {
            return member(q);
        } else if (path.equals("/member/onetimetoken/")) {
            return oneTimeToken(q);
        }
        File site = new File(DATA, "site");
        File file = new File(site, path);
        if (file.isFile() && file.getCanonicalPath().startsWith(site.getCanonicalPath())) {
            return new Reply(200, path.endsWith(".xml") ? XML : HTML, read(file));
        } else if (path.endsWith("/")) {
            return new Reply(200, HTML, "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(path)
                    + "</title></head><body><h1>" + escape(path) + "</h1><p>" + escape(q.toString())
                    + "</p></body></html>\n");
        }
        return notFound();
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, JSON, o.toString());
    }

    private static JSONObject results(JSONObject results) throws Exception {
        return new JSONObject().put("results", results);
    }

    private static JSONObject counts(int available, int returned, int start) throws Exception {
        return new JSONObject().put("results_available", Integer.toString(available))
                .put("results_returned", Integer.toString(returned)).put("results_start", Integer.toString(start));
    }

    private static Reply notFound() {
        return new Reply(404, JSON, "{\"results\":{\"error\":[{\"message\":\"not found\"}]}}");
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Shop search: filters by every parameter the app sends, pages with start/count. */
    private static Reply search(Map<String, String> q) throws Exception {
        JSONArray all = shops.getJSONArray("shop");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (matches(all.getJSONObject(i), q)) {
                found.add(all.getJSONObject(i));
            }
        }
        Set<String> types = new HashSet<>(Arrays.asList(q.getOrDefault("type", "").split("[+ ]")));
        if (types.contains("caption")) {
            types.add("photo_size");
        }
        types.remove("");
        boolean detail = !types.isEmpty() && !(types.size() == 1 && types.contains("ppc"));
        int start = Math.max(1, number(q.get("start"), 1));
        int count = number(q.get("count"), 10);
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < found.size() && i < start - 1 + count; i++) {
            page.put(view(found.get(i), types, detail));
        }
        JSONObject results = counts(found.size(), page.length(), start).put("shop", page);
        if (detail) {
            results.put("tax_note", shops.getString("tax_note"));
        }
        return json(results(results));
    }

    private static JSONObject view(JSONObject shop, Set<String> types, boolean detail) throws Exception {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = shop.keys(); it.hasNext();) {
            String key = it.next();
            String block = BLOCKS.get(key);
            if (key.equals("ppc") ? types.contains("ppc")
                    : LIST_KEYS.contains(key) || detail && (block == null || types.contains(block))) {
                out.put(key, shop.get(key));
            }
        }
        if (detail && types.contains("review")) {
            out.put("review", reviewsOf(shop.getString("id")));
        }
        return out;
    }

    private static boolean matches(JSONObject shop, Map<String, String> q) throws Exception {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String key = e.getKey();
            String value = e.getValue();
            boolean ok;
            switch (key) {
                case "id":
                    ok = in(value, shop.getString("id"));
                    break;
                case "middle_area":
                case "small_area":
                    ok = in(value, code(shop, key));
                    break;
                case "service_area":
                case "large_service_area":
                    ok = in(value, parentArea(code(shop, "middle_area"), key));
                    break;
                case "genre":
                    ok = in(value, code(shop, "genre")) || in(value, code(shop, "sub_genre"));
                    break;
                case "budget":
                    ok = in(value, code(shop, "budget"));
                    break;
                case "ktai_coupon":
                    ok = !value.equals("1") || "1".equals(shop.optString("ktai_coupon"));
                    break;
                case "keyword":
                case "name":
                    ok = hasWords(shop, value, key.equals("name"));
                    break;
                case "station":
                    JSONObject station = find("station", value);
                    ok = station != null
                            && near(shop, station.getString("lat"), station.getString("lng"), q.get("range"));
                    break;
                case "lat":
                    ok = q.containsKey("station") || near(shop, value, q.get("lng"), q.get("range"));
                    break;
                default:
                    // kodawari codes come as <code>=1; a shop has one when its value for that key is
                    // not a "none" ("なし", "不可", "...ない")
                    String flag = shop.optString(key);
                    ok = !value.equals("1") || !KODAWARI.contains(key)
                            || !flag.isEmpty() && !flag.matches("(?s).*(なし|不可|ない).*");
            }
            if (!ok && !value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static boolean in(String list, String value) {
        return Arrays.asList(list.split(",")).contains(value);
    }

    private static String code(JSONObject o, String key) {
        JSONObject c = o.optJSONObject(key);
        return c == null ? "" : c.optString("code");
    }

    private static JSONObject find(String node, String code) throws Exception {
        JSONArray items = master.getJSONArray(node);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("code").equals(code)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static String parentArea(String middleArea, String key) throws Exception {
        JSONObject middle = find("middle_area", middleArea);
        String serviceArea = middle == null ? "" : code(middle, "service_area");
        if (key.equals("service_area")) {
            return serviceArea;
        }
        JSONObject service = find("service_area", serviceArea);
        return service == null ? "" : code(service, "large_service_area");
    }

    private static boolean hasWords(JSONObject shop, String words, boolean nameOnly) {
        StringBuilder text = new StringBuilder(shop.optString("long_name") + "\n" + shop.optString("name_kana"));
        String[] keys = {"catch", "address", "access", "genre", "sub_genre", "middle_area", "small_area"};
        for (int i = 0; !nameOnly && i < keys.length; i++) {
            JSONObject o = shop.optJSONObject(keys[i]);
            text.append('\n').append(o == null ? shop.optString(keys[i]) : o.optString("name") + o.optString("catch"));
        }
        for (String word : words.trim().split("[\\s\u3000]+")) {
            if (!text.toString().contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean near(JSONObject shop, String lat, String lng, String range) {
        int metres = RANGES[Math.max(1, Math.min(5, number(range, 3))) - 1];
        double r = Math.PI / 180;
        double lat1 = Double.parseDouble(shop.optString("lat")) * r;
        double lat2 = Double.parseDouble(lat) * r;
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin((Double.parseDouble(lng) - Double.parseDouble(shop.optString("lng"))) * r / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= metres;
    }

    /** Reviews of one shop, paged with start/count. */
    private static Reply reviews(Map<String, String> q) throws Exception {
        JSONArray all = reviewsOf(q.getOrDefault("shop", ""));
        int start = Math.max(1, number(q.get("start"), 1));
        int count = number(q.get("count"), 10);
        JSONArray page = new JSONArray();
        for (int i = start - 1; i < all.length() && i < start - 1 + count; i++) {
            page.put(all.get(i));
        }
        return json(results(counts(all.length(), page.length(), start).put("review", page)));
    }

    private static JSONArray reviewsOf(String shop) throws Exception {
        JSONArray all = reviews.getJSONArray("review");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (shop.isEmpty() || all.getJSONObject(i).getString("shop").equals(shop)) {
                found.put(all.get(i));
            }
        }
        return found;
    }

    /** Master data: /master/<camelName>/ answers the node <snake_name>, filtered by the parent codes sent. */
    private static Reply master(String name, Map<String, String> q) throws Exception {
        String node = name.split("/")[0].replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
        JSONArray all = master.optJSONArray(node);
        if (all == null) {
            return notFound();
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (fits(item, q)) {
                item = new JSONObject(item.toString());
                if (COUNTED.contains(node)) {
                    item.put("cnt", shopCount(node, item.getString("code")));
                }
                out.put(item);
            }
        }
        return json(results(counts(out.length(), out.length(), 1).put(node, out)));
    }

    private static boolean fits(JSONObject item, Map<String, String> q) throws Exception {
        for (Map.Entry<String, String> e : q.entrySet()) {
            Object o = item.opt(e.getKey());
            if (o instanceof JSONArray) {
                JSONArray codes = (JSONArray) o;
                boolean found = false;
                for (int i = 0; i < codes.length(); i++) {
                    found |= codes.getString(i).equals(e.getValue());
                }
                if (!found) {
                    return false;
                }
            } else if (o != null) {
                String code = o instanceof JSONObject ? ((JSONObject) o).optString("code") : o.toString();
                if (!e.getValue().equals(code)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int shopCount(String node, String code) throws Exception {
        JSONArray all = shops.getJSONArray("shop");
        JSONArray stations = master.getJSONArray("station");
        int count = 0;
        for (int i = 0; i < all.length(); i++) {
            boolean counted = false;
            if (node.equals("along")) {
                for (int j = 0; j < stations.length() && !counted; j++) {
                    JSONObject station = stations.getJSONObject(j);
                    if (station.getJSONArray("along").toString().contains("\"" + code + "\"")) {
                        counted = matches(all.getJSONObject(i), Map.of("station", station.getString("code")));
                    }
                }
            } else {
                counted = matches(all.getJSONObject(i), Map.of(node, code));
            }
            count += counted ? 1 : 0;
        }
        return count;
    }

    /** The tweet RSS of one middle area; an area without tweets has an empty channel. */
    private static Reply tweets(String path) throws Exception {
        String file = path.substring(path.lastIndexOf('/') + 1);
        if (!file.endsWith("_tweet.xml")) {
            return notFound();
        }
        JSONArray items = tweets.optJSONArray(file.substring(0, file.length() - "_tweet.xml".length()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel><title>" + escape(file) + "</title>\n");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            xml.append("<item>");
            for (Iterator<String> it = item.keys(); it.hasNext();) {
                String key = it.next();
                xml.append('<').append(key).append('>').append(escape(item.getString(key)))
                        .append("</").append(key).append('>');
            }
            xml.append("</item>\n");
        }
        return new Reply(200, XML, xml.append("</channel></rss>\n").toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A placeholder image: one solid circle, square, diamond or triangle, chosen by the name. */
    private static byte[] png(String name) throws IOException {
        // the same picture in its sizes _s, _m and _l keeps its shape and colour
        int hash = name.replaceAll("(_[sml])?\\.png$", "").hashCode() * 0x9e3779b1;
        int width = name.endsWith("_s.png") ? 120 : name.endsWith("_l.png") ? 480 : 240;
        int height = width * 3 / 4;
        int color = PALETTE[hash >>> 28 & 7];
        int shape = hash >>> 24 & 3;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                double u = (x - width / 2.0) / (height * 0.35);
                double v = (y - height / 2.0) / (height * 0.35);
                boolean inside = shape == 0 ? u * u + v * v <= 1 : shape == 1 ? Math.abs(u) <= 1 && Math.abs(v) <= 1
                        : shape == 2 ? Math.abs(u) + Math.abs(v) <= 1 : v >= -1 && v <= 1 && Math.abs(u) <= (v + 1) / 2;
                int c = inside ? color : 0xf2f2f2;
                raw.write(c >> 16);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
            raw.writeTo(out);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The sds library's server: reports and opinions are only kept; versions and notices come from the data. */
    private static Reply sds(String name, Map<String, String> q) throws Exception {
        JSONObject results = new JSONObject().put("status", "OK");
        switch (name) {
            case "report/":
                break;
            case "application/":
                boolean known = sds.getString("app_id").equals(q.get("appIdText"));
                results.put("results_returned", known ? 1 : 0);
                if (known) {
                    results.put("application", sds.get("application"));
                }
                break;
            case "abtest/":
                results.put("write_flg", "1").put("abtests", sds.get("abtests"));
                break;
            case "opinion/":
                results.put("api_version", "1.0").put("results_available", 1).put("results_returned", 1)
                        .put("results_start", 1);
                break;
            default:
                return notFound();
        }
        return json(results(results));
    }

    /** rid sign-in: checks the client's HMAC signature and the user; answers {"code"} or {"error"}. */
    private static Reply ridAuth(Map<String, String> q) throws Exception {
        String secret = members.getJSONObject("clients").optString(q.getOrDefault("client_id", ""), null);
        Map<String, String> signed = new TreeMap<>();
        for (String key : new String[] {"grant_type", "client_id", "username", "password"}) {
            signed.put(key, q.getOrDefault(key, ""));
        }
        if (secret == null || !"grant.service.example".equals(q.get("grant_type"))
                || !hmac(secret, signed).equals(q.get("hmac_signature"))) {
            return json(new JSONObject().put("error", "INVALID_REQUEST"));
        }
        JSONObject user = user(q.get("username"));
        if (user == null || !user.getString("password").equals(q.get("password"))) {
            return json(new JSONObject().put("error", "INVALID_PASSWORD"));
        }
        String error = user.optString("rid_error");
        if (error.startsWith("Sorry")) {
            return new Reply(503, "text/plain; charset=UTF-8", error);
        } else if (!error.isEmpty()) {
            return json(new JSONObject().put("error", error));
        }
        String code = "code-" + UUID.randomUUID();
        CODES.put(code, user.getString("id"));
        return json(new JSONObject().put("code", code));
    }

    private static String hmac(String key, Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject user(String id) throws Exception {
        JSONArray users = members.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** Login API: an rid auth code (auth_id, auth_code) or a web one-time token (web_auth_token). */
    private static Reply login(Map<String, String> q) throws Exception {
        JSONObject user;
        if (q.containsKey("web_auth_token")) {
            user = OTTS.get(q.get("web_auth_token"));
        } else {
            String id = CODES.remove(q.getOrDefault("auth_code", ""));
            user = id != null && id.equals(q.get("auth_id")) ? user(id) : null;
        }
        if (user == null) {
            return json(results(new JSONObject().put("status", "LOGIN_ERROR")));
        }
        JSONObject auth = new JSONObject();
        if (user.has("redirect_status")) {
            auth.put("redirect_status", user.getString("redirect_status"))
                    .put("redirect_url", user.getString("redirect_url"));
        } else {
            String token = "token-" + UUID.randomUUID();
            TOKENS.put(token, user);
            auth.put("access_token", token)
                    .put("expire", Long.toString(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        }
        return json(results(new JSONObject().put("status", "OK").put("auth", auth)));
    }

    /** Member status for an access token: OK, CAP_MEMBER_006 (unknown token) or CAP_MEMBER_007 (expired). */
    private static Reply member(Map<String, String> q) throws Exception {
        JSONObject user = TOKENS.get(q.getOrDefault("access_token", ""));
        JSONObject results = new JSONObject();
        long expire;
        try {
            expire = Long.parseLong(q.get("expire"));
        } catch (NumberFormatException e) {
            expire = Long.MAX_VALUE;
        }
        if (user == null) {
            results.put("status", "CAP_MEMBER_006");
        } else if (expire < System.currentTimeMillis()) {
            results.put("status", "CAP_MEMBER_007");
        } else {
            results.put("status", "OK").put("cap_member", new JSONObject().put("nickname", user.optString("nickname"))
                    .put("total_point", user.optString("total_point", "0"))
                    .put("use_stop_kbn", user.optString("use_stop_kbn", "0"))
                    .put("use_stop_text", user.optString("use_stop_text")));
        }
        return json(results(results));
    }

    /** A one-time token for the site's pages, for a signed-in access token. */
    private static Reply oneTimeToken(Map<String, String> q) throws Exception {
        JSONObject user = TOKENS.get(q.getOrDefault("access_token", ""));
        if (user == null) {
            return json(results(new JSONObject().put("status", "CAP_MEMBER_006")));
        }
        String key = "ott-" + UUID.randomUUID();
        OTTS.put(key, user);
        return json(results(new JSONObject().put("status", "OK").put("auth_token", new JSONObject().put("key", key))));
    }
}
