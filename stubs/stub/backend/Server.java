// Stand-in for the app's backend (contract: api.md): a small loopback HTTP server that computes its answers from
// catalogue.json and its own state; sign-in is a plain one-time-code stand-in, subscription answers inactive and
// payment unpaid unless a test's own control call says otherwise.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Usage: {@code java -cp <classes>:<gson.jar> stub.backend.Server [port]} (0 or none = any free port); prints its
 * base URL. Tests: {@code new Server(0).start()}, {@link #baseUrl()}, {@link #lastOtp}, {@link #setSubscribed},
 * {@link #setPaymentApproved}, {@link #addFavourite}, {@link #stop()}. The same settings are reachable over HTTP
 * from loopback only under {@code /control/...} (otp, subscription, payment, favourite); the app never calls them.
 */
public class Server {

    /** Key (also the IV) of the download-key wrap that AppUtils.decryptAes undoes: AES/CBC/PKCS5, Base64, as AesCipher. */
    public static String wrapKey = "REPLACE_AES_KEY!";
    /** Block size after which the download cipher restarts its counter (DownloadEncryptor.DecryptTask). */
    static final int DL_BLOCK = 512 * 1024;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject config, features;
    private final Map<String, Map<String, JsonObject>> cat = new HashMap<>();
    private final ThreadLocal<String> base = new ThreadLocal<>();
    private final SecureRandom random = new SecureRandom();

    // state
    private final Map<String, User> users = new LinkedHashMap<>();
    /**
     * Users, sessions, codes, downloads and reports live only in these in-memory maps, so each new
     * Server starts with no users, no sessions and nothing reported, and stop() keeps none of it.
     */
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String[]> otps = new HashMap<>();          // token -> {msisdn, code, expiry ms}
    private final Map<String, String> lastOtps = new HashMap<>();        // msisdn -> code
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Map<String, String[]> plays = new HashMap<>();         // play_id -> {user id, content id}
    private final List<JsonObject> streamReports = new ArrayList<>();
    private final Map<String, Integer> streamCounts = new HashMap<>();
    private final Map<String, String[]> downloads = new HashMap<>();     // id -> {user id, content id, key, status}
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<String[]> adPlays = new ArrayList<>();
    private boolean paymentApproved;
    private int nextId = 1, adTurn;

    static class User {
        /**
         * Each new user starts with status "5", which subscribed() treats as inactive. Only
         * setSubscribed changes the status, either through a test or control call or through an
         * approved payment call.
         */
        String id, msisdn, name = "", email = "", langId = "1", push = "1", status = "5", packId = "", subsDate = "", expiry = "";
        byte[] image;
        List<String[]> favourites = new ArrayList<>();                   // {type, item id}
    }

    public Server(int port) throws Exception {
        String path = System.getProperty("stub.backend.catalogue", "stubs/stub/backend/catalogue.json");
        InputStream in = new File(path).isFile() ? Files.newInputStream(new File(path).toPath())
                : Server.class.getResourceAsStream("catalogue.json");
        if (in == null) throw new IllegalStateException("catalogue not found: " + new File(path).getAbsolutePath());
        JsonObject root;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        config = root.getAsJsonObject("config");
        features = root.getAsJsonObject("features");
        for (String kind : new String[]{"languages", "reports", "artists", "albums", "contents", "playlists", "categories",
                "banners", "radios", "ads", "agenda_types", "agendas", "packs"}) {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            int i = 0;
            for (JsonElement e : root.getAsJsonArray(kind))
                m.put(e.getAsJsonObject().has("id") && !kind.equals("banners") ? s(e.getAsJsonObject(), "id") : String.valueOf(i++), e.getAsJsonObject());
            cat.put(kind, m);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    public Server start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Base URL ending in "/", for the app's base-URL setting (ua.alrarel.music.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(server.baseUrl());
    }

    // ---- test control ----

    /** Last one-time code issued for the number (any of 9 digits, 380..., +380...), or null. */
    public synchronized String lastOtp(String msisdn) {
        return lastOtps.get(msisdn(msisdn));
    }

    /** The stream-end reports (ucell_cs/endStream) received so far, each with the reporting user's id. */
    public synchronized List<JsonObject> streamReports() {
        return new ArrayList<>(streamReports);
    }

    /** The ad plays reported (ad_end_stream) so far: user id, ad id, seconds played. */
    public synchronized List<String[]> adPlays() {
        return new ArrayList<>(adPlays);
    }

    /** Sets the user's subscription status (1/11 active, 9 trial, 4 in process, 5 inactive) and pack (null = first). */
    public synchronized void setSubscribed(String msisdn, String status, String packId) {
        User u = user(msisdn(msisdn));
        u.status = status;
        boolean on = status.equals("1") || status.equals("11") || status.equals("9");
        u.packId = on ? (packId != null ? packId : cat.get("packs").keySet().iterator().next()) : "";
        u.subsDate = on ? time("yyyy-MM-dd'T'HH:mm:ss", 0) : "";
        // The expiry is the current time plus the pack's validity in days; a pack with no validity
        // gives 0 days, so the expiry equals subsDate. subscribed() reads only the status, never
        // this date, so an active user stays active until setSubscribed changes the status again.
        u.expiry = on ? time("yyyy-MM-dd'T'HH:mm:ss", 86400000L * i(cat.get("packs").get(u.packId), "validity")) : "";
    }

    public void setSubscribed(String msisdn, boolean subscribed) {
        setSubscribed(msisdn, subscribed ? "1" : "5", null);
    }

    /** Outcome of the next payment calls (E13/E14): false (default) answers "payment not completed". */
    public synchronized void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    /** Server-side favourite (type 1-6 as the app's content types) read back by ucell_cs/favourite. */
    public synchronized void addFavourite(String msisdn, String type, String itemId) {
        user(msisdn(msisdn)).favourites.add(new String[]{type, itemId});
    }

    private JsonObject control(String what, Map<String, String> p) {
        switch (what) {
            case "otp": return o("otp", lastOtp(p.get("msisdn")));
            case "subscription": setSubscribed(p.get("msisdn"), p.getOrDefault("status", "1"), p.get("pack_id")); break;
            case "payment": setPaymentApproved(Boolean.parseBoolean(p.get("approve")) || "1".equals(p.get("approve"))); break;
            case "favourite": addFavourite(p.get("msisdn"), p.get("type"), p.get("id")); break;
            default: return null;
        }
        return o("respCode", "1000");
    }

    // ---- HTTP ----

    private volatile long lastCall;

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String host = ex.getRequestHeaders().getFirst("Host");
            base.set(host != null ? "http://" + host + "/" : baseUrl());
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = params(ex, body);
            String top = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
            String rest = path.substring(Math.min(path.length(), top.length() + 1));
            if (top.equals("control")) {
                JsonObject r = ex.getRemoteAddress().getAddress().isLoopbackAddress() ? control(rest, p) : null;
                send(ex, r == null ? 404 : 200, "application/json", r == null ? "{}" : r.toString());
            } else if (!serveFile(ex, top, rest)) {
                JsonObject r;
                synchronized (this) {
                    // A missing session_id header becomes the key "null", which matches no
                    // session, so u is null. Only app_feature_list, device_management,
                    // fetchLoginValidity, login and the otp calls answer without a session. Every
                    // other call gets respCode "-1".
                    r = api(path, p, body, sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("session_id"))));
                }
                if (r == null) send(ex, 404, "application/json", o("respCode", "404", "respMsg", "Unknown call " + path).toString());
                else send(ex, 200, "application/json; charset=utf-8", r.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json", o("respCode", "500", "respMsg", String.valueOf(t)).toString());
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
            lastCall = System.currentTimeMillis();
        }
    }

    /** When the last request was answered (ms), so that a driver knows when the app has gone quiet. */
    public long lastCall() {
        return lastCall;
    }

    /** Query string, then the body: JSON object (as the app's interceptor sends), form or multipart text parts. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) throws Exception {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            String b = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
                if (h < 0 || n < 0 || n > h) continue;
                String name = part.substring(n + 6, part.indexOf('"', n + 6));
                String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                p.put(name, part.substring(0, h).contains("filename=") ? value
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
        } else form(text, p);
        return p;
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, Object body) throws Exception {
        byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = b.length - 1;
        if (code == 200 && range != null && range.startsWith("bytes=") && b.length > 0) {
            String[] r = range.substring(6).split("-", -1);
            from = Math.min(r[0].isEmpty() ? Math.max(0, b.length - Integer.parseInt(r[1])) : Integer.parseInt(r[0]), b.length - 1);
            if (!r[0].isEmpty() && !r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            code = 206;
        }
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : to - from + 1 == 0 ? -1 : to - from + 1);
        if (!head && to >= from) try (OutputStream out = ex.getResponseBody()) {
            out.write(b, from, to - from + 1);
        }
    }

    // ---- bodies: media, images, lyrics, pages, downloads ----

    private boolean serveFile(HttpExchange ex, String top, String rest) throws Exception {
        String id = rest.replaceAll("\\.[a-z0-9]+$", "");
        switch (top) {
            case "media": {
                JsonObject c = cat.get("contents").get(id);
                if (c == null) return false;
                send(ex, 200, "audio/wav", wav(Integer.parseInt(id), i(c, "duration")));
                return true;
            }
            case "ad": {
                JsonObject a = cat.get("ads").get(id);
                if (a == null) return false;
                send(ex, 200, "audio/wav", wav(100 + Integer.parseInt(id), i(a, "duration")));
                return true;
            }
            case "img": {
                byte[] img = null;
                synchronized (this) {
                    for (User u : users.values()) if (rest.equals("user/" + u.id + ".png")) img = u.image;
                }
                send(ex, 200, img != null ? "image/jpeg" : "image/png", img != null ? img : png(rest.hashCode()));
                return true;
            }
            case "lyrics": {
                JsonObject c = cat.get("contents").get(id), a = cat.get("ads").get(id.replace("ad", ""));
                if (c == null && a == null) return false;
                send(ex, 200, "text/plain; charset=utf-8", c != null ? s(c, "title") + "\n\n" + s(c, "lyrics") : s(a, "title"));
                return true;
            }
            case "pages": {
                JsonObject a = rest.startsWith("artist/") ? cat.get("artists").get(id.substring(7)) : null;
                String text = a != null ? s(a, "name") + "</h1><p>" + s(a, "bio") : rest + "</h1><p>Stand-in page of the local backend.";
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + text + "</p></body></html>");
                return true;
            }
            case "dl": {
                String[] d;
                synchronized (this) {
                    d = downloads.get(id);
                }
                if (d == null) return false;
                send(ex, 200, "application/octet-stream",
                        cipherBlocks(wav(Integer.parseInt(d[1]), i(cat.get("contents").get(d[1]), "duration")), d[2].getBytes(StandardCharsets.UTF_8)));
                return true;
            }
        }
        return false;
    }

    /** 8 kHz mono 16-bit WAV of a sine tone whose pitch follows the seed. */
    static byte[] wav(int seed, int seconds) {
        int rate = 8000, n = rate * Math.max(1, seconds);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        double f = 220 * Math.pow(2, (seed % 24) / 12.0);
        for (int k = 0; k < n; k++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * f * k / rate)));
        return b.array();
    }

    /** Plain one-colour PNG placeholder. */
    static byte[] png(int seed) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(160, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(0x404040 | (seed & 0xBFBFBF)));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** AES/CTR/NoPadding with a zero IV, the counter restarting every 512 KiB: the download format DownloadEncryptor reads. */
    static byte[] cipherBlocks(byte[] data, byte[] key) throws Exception {
        byte[] out = new byte[data.length];
        for (int off = 0; off < data.length; off += DL_BLOCK) {
            Cipher c = Cipher.getInstance("AES/CTR/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            c.doFinal(data, off, Math.min(DL_BLOCK, data.length - off), out, off);
        }
        return out;
    }

    /** The download key as handed out: the wrap AppUtils.decryptAes undoes. */
    static String wrap(String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wrapKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(wrapKey.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(c.doFinal(key.getBytes(StandardCharsets.UTF_8)));
    }

    /** The one-time code as the app sends it (AppUtils.encryptAes): undoes {@link #wrap}; null when it is not such a wrap. */
    static String unwrap(String value) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(wrapKey.getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- API ----

    private JsonObject api(String path, Map<String, String> p, byte[] body, User u) throws Exception {
        String[] seg = path.split("/");
        switch (path) {
            case "ucell_rs/profile/app_feature_list": return features(u);
            case "ucell_rs/device_management": return device(p, u);
            case "ucell_rs/fetchLoginValidity": {
                String m = p.getOrDefault("msisdn", "");
                boolean valid = m.matches("\\d{9}") || msisdn(m).matches("380\\d{9}");
                return ok(u, "parameters", arr(o("code", valid ? 1000 : 1001, "msg", valid ? "" : "Invalid mobile number", "value", m, "mode", "1")));
            }
            case "ucell_rs/login": return otpGenerate(p, null, u);
        }
        if (path.startsWith("ucell_rs/otp/regenerate/")) return otpGenerate(p, seg[3], u);
        if (path.startsWith("ucell_rs/otp/validate/")) return otpValidate(p, seg[3]);
        if (u == null) return fail("-1", "Your session has expired. Please sign in again.", null);
        String method = p.getOrDefault("method", "");
        int offset = p.containsKey("current_count") && !p.get("current_count").isEmpty() ? Integer.parseInt(p.get("current_count")) : 0;
        String media = p.getOrDefault("content_type", "1");
        if (path.startsWith("ucell_cs/getDownloadData/")) return download(seg[3], u);
        if (path.startsWith("ucell_cs/downloadStatus/")) {
            String[] d = downloads.get(seg[2]);
            if (d == null || !d[0].equals(u.id)) return fail("1001", "Unknown download", u);
            d[3] = p.getOrDefault("successful_download", "");
            return ok(u);
        }
        switch (path) {
            case "ucell_ps/ucell-profile-query": return ok(u, "user_data", profile(u), "packList", packs());
            case "ucell_rs/profile/update_user_profile": {
                if (p.containsKey("user_name")) u.name = p.get("user_name");
                if (p.containsKey("email")) u.email = p.get("email");
                if ("1".equals(p.get("is_profile_pic_update")) && p.containsKey("profile_image"))
                    u.image = p.get("profile_image").getBytes(StandardCharsets.ISO_8859_1);
                return ok(u, "respMsg", "Profile updated", "user_data", profile(u));
            }
            case "ucell_rs/profile/update_notification_status":
                u.push = p.getOrDefault("push_notify_enabled", u.push);
                return ok(u);
            case "ucell_rs/feedback":
                if (!cat.get("reports").containsKey(p.getOrDefault("report_id", ""))) return fail("1001", "Choose a reason", u);
                feedback.add(p);
                return ok(u, "respMsg", "Thank you for your feedback");
            case "ucell_rs/sign-out":
                sessions.values().removeIf(x -> x == u);
                return ok(u);
            case "ucell_ps/subscription":
                return ok(u, "pack_data", arr(o("type", "1", "title", "Packs", "packs", packs())), "current_pack_id", u.packId,
                        "currency_placement", s(config, "currency_placement"));
            case "ucell_ps/payment-init-airtime":
            case "ucell_ps/ucell-pack-update":
                // No payment is taken. The answer depends only on paymentApproved, which nothing
                // resets, so once a test approves payment, every later payment call succeeds and
                // sets status "1".
                if (!paymentApproved) return fail("1101", "Payment not completed", u);
                // the pack chosen in the body (pack_id), or the first one
                setSubscribed(u.msisdn, "1", cat.get("packs").containsKey(p.get("pack_id")) ? p.get("pack_id") : null);
                return ok(u, "isSuccess", true, "dialogMsg", "Subscription activated", "tid", id());
            case "ucell_cs/get_dashboard_data": return dashboard(media, u);
            case "content/dashboard": return ok(u, "categories", kisom());
            case "ucell_cs/exploreKisom":
                return ok(u, "cat_data", arr(explore("1", "Top songs", "contents"), explore("2", "Playlists", "playlists"),
                        o("cat_id", "3", "cat_name", "Categories", "categories", kisom(), "current_count", str(kisom().size()),
                                "total_count", str(kisom().size()), "rendering_count", s(config, "rendering_count")),
                        explore("4", "Top videos", "contents")));
            case "ucell_cs/getCategoryData": return categoryData(p.getOrDefault("category_id", ""), u);
            case "ucell_cs/get_more_data":
            case "ucell_cs/getCategoryContent":
            case "ucell_cs/getArtistList": {
                String t = p.getOrDefault("category_type", ""), kind = path.endsWith("getArtistList") || t.equals("4") ? "artists"
                        : path.endsWith("getCategoryContent") || t.equals("content") ? "contents"
                        : "1".equals(p.get("is_playlist_cat")) || t.equals("6") ? "playlists" : "albums";
                return paged(ok(u), kind, kind, ids(p.getOrDefault("category_id", ""), kind), offset);
            }
            case "ucell_cs/contentDtl": {
                String id = p.getOrDefault("content_id", "");
                return cat.get("contents").containsKey(id) ? merge(ok(u), render("contents", id)) : fail("1001", "Content not found", u);
            }
            case "ucell_cs/getAlbumContent": {
                String id = p.getOrDefault("album_id", "");
                if (!cat.get("albums").containsKey(id)) return fail("1001", "Album not found", u);
                return paged(merge(ok(u), render("albums", id)), "contents", "contents", where("contents", "album", id), offset);
            }
            case "ucell_cs/getPlaylistSongs": {
                JsonObject pl = cat.get("playlists").get(p.getOrDefault("playlist_id", ""));
                if (pl == null) return fail("1001", "Playlist not found", u);
                return paged(merge(ok(u), render("playlists", s(pl, "id"))), "contents", "contents", list(pl, "contents"), offset);
            }
            case "ucell_cs/getArtistDetails": return artist(p.getOrDefault("artist_id", ""), u);
            case "ucell_cs/getArtistCat": {
                String a = p.getOrDefault("artist_id", "");
                JsonArray subs = new JsonArray();
                for (String m : new String[]{"1", "2"}) {
                    List<String> ids = where("contents", "artist", a);
                    ids.removeIf(id -> !s(cat.get("contents").get(id), "media").equals(m));
                    if (!ids.isEmpty()) subs.add(paged(o("category_name", m.equals("1") ? "Songs" : "Videos", "category_type", m,
                            "content_type", m), "records", "contents", ids, 0));
                }
                return ok(u, "subcategories", subs);
            }
            case "ucell_cs/getArtistCatMore": {
                String a = p.getOrDefault("artist_id", "");
                return "1".equals(p.get("category_id")) ? paged(ok(u), "albums", "albums", where("albums", "artist", a), offset)
                        : paged(ok(u), "records", "contents", where("contents", "artist", a), offset);
            }
            case "ucell_cs/getAgendasAll": {
                String a = p.getOrDefault("artist_id", "");
                List<String> ids = a.isEmpty() ? new ArrayList<>(cat.get("agendas").keySet()) : where("agendas", "artist", a);
                JsonArray types = new JsonArray();
                for (JsonObject t : cat.get("agenda_types").values()) types.add(o("agenda_id", s(t, "id"), "agenda_name", s(t, "name")));
                return paged(ok(u, "agenda_cat", types), "agendas", "agendas", ids, offset);
            }
            case "agendas": {
                String id = p.getOrDefault("agenda_id", "");
                return cat.get("agendas").containsKey(id) ? ok(u, "agendas", render("agendas", id)) : fail("1001", "Event not found", u);
            }
            case "ucell_cs/getRadioList": {
                JsonArray popular = new JsonArray();
                for (JsonObject r : cat.get("radios").values())
                    if (offset == 0 && r.get("popular").getAsBoolean()) popular.add(render("radios", s(r, "id")));
                return paged(ok(u, "popular_radio", popular), "all_radio", "radios", new ArrayList<>(cat.get("radios").keySet()), offset);
            }
            case "ucell_cs/getRadioDtl": {
                JsonObject r = cat.get("radios").get(p.getOrDefault("radio_id", ""));
                if (r == null) return fail("1001", "Radio not found", u);
                return merge(ok(u), render("radios", s(r, "id")), o("radio_description", s(r, "description"),
                        "contents", renderAll("contents", list(r, "contents")), "ad_after_song", list(r, "ads_after")));
            }
            case "ucell_cs/getRelatedRadioList": {
                List<String> others = new ArrayList<>(cat.get("radios").keySet());
                others.remove(p.getOrDefault("radio_id", ""));
                return ok(u, "also_like", renderAll("radios", others));
            }
            case "ucell_cs/ad":
                if (method.equals("ad_end_stream")) {
                    adPlays.add(new String[]{u.id, p.get("ad_id"), p.get("play_duration")});
                    return ok(u);
                }
                List<String> ads = new ArrayList<>(cat.get("ads").keySet());
                JsonObject ad = cat.get("ads").get(ads.get(adTurn++ % ads.size()));
                return ok(u, "ad", o("ad_id", s(ad, "id"), "ad_type", s(ad, "type"), "ad_title", s(ad, "title"),
                        "ad_duration", s(ad, "duration"), "ad_content_url", base.get() + "ad/" + s(ad, "id") + ".wav",
                        "ad_thumbnail_url", img("ad", s(ad, "id")), "ad_softlink_url", base.get() + "lyrics/ad" + s(ad, "id") + ".txt"));
            case "ucell_cs/Stream/stream_song":
            case "ucell_cs/Stream/stream_video": {
                String id = p.getOrDefault("content_id", "");
                if (!cat.get("contents").containsKey(id)) return fail("1001", "Content not found", u);
                // An unsubscribed user gets respCode "1000" with no play_id and no media URL, not
                // an error code.
                if (!subscribed(u)) return ok(u);
                String play = id(), url = base.get() + "media/" + id + ".wav", lyrics = base.get() + "lyrics/" + id + ".txt";
                plays.put(play, new String[]{u.id, id});
                return ok(u, "play_id", play, "lyricsUrl", lyrics, path.endsWith("song") ? "content_smil_file" : "songUrl", url,
                        "preview_url", path.endsWith("video") ? url : null);
            }
            case "ucell_cs/endStream": {
                JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                if (req.has("stream_data"))
                    for (JsonElement e : req.getAsJsonArray("stream_data")) {
                        JsonObject r = e.getAsJsonObject();
                        r.addProperty("user_id", u.id);
                        streamReports.add(r);
                        streamCounts.merge(s(r, "content_id"), 1, Integer::sum);
                    }
                // The reports are only stored and counted. The sync time returned is the current
                // time in seconds, so every call with a body that parses as JSON advances it, even
                // one without stream_data.
                return ok(u, "last_sync_time", System.currentTimeMillis() / 1000);
            }
            case "ucell_cs/favourite": {
                String type = p.getOrDefault("favourite_category_type", "");
                List<String> ids = new ArrayList<>();
                for (String[] f : u.favourites) if (f[0].equals(type)) ids.add(f[1]);
                String kind = type.equals("3") ? "albums" : type.equals("4") ? "artists" : type.equals("5") ? "radios"
                        : type.equals("6") ? "playlists" : "contents";
                return paged(ok(u), "contents", kind, ids, offset);
            }
            case "ucell_cs/songlist":
                return method.equals("get_all_artist") ? ok(u, "contents", renderAll("artists", new ArrayList<>(cat.get("artists").keySet())))
                        : ok(u, "contents", renderAll("playlists", new ArrayList<>(cat.get("playlists").keySet())));
            case "ucell_search/suggestions": {
                List<String> names = new ArrayList<>();
                for (String t : new String[]{"1", "2", "3", "4", "5", "6"})
                    for (String id : search(t, p.getOrDefault("search_string", ""))) {
                        JsonObject x = cat.get(searchKind(t)).get(id);
                        if (names.size() < 10 && !names.contains(name(x))) names.add(name(x));
                    }
                return ok(u, "search_text", p.get("search_string"), "suggestions", names);
            }
            case "ucell_search/searchAll":
            case "ucell_search/searchSpecific": {
                JsonArray sections = new JsonArray();
                String[] names = {"Songs", "Videos", "Playlists", "Albums", "Artists", "Radio"};
                for (String t : path.endsWith("searchAll") ? new String[]{"1", "2", "3", "4", "5", "6"} : new String[]{p.getOrDefault("search_category", "1")})
                    if (t.matches("[1-6]")) sections.add(paged(o("category_name", names[Integer.parseInt(t) - 1], "category_type", t),
                            "records", searchKind(t), search(t, p.getOrDefault("search_string", "")), offset));
                return ok(u, "categories", sections);
            }
        }
        return null;
    }

    private JsonObject features(User u) {
        JsonObject f = features.deepCopy();
        String b = base.get() + "pages/";
        merge(f, o("tnc", b + "tnc?v=1", "help_center", b + "help?v=1", "about", b + "about?v=1", "payment_redirection_url", b + "payment?v=1",
                "sync_time", s(config, "sync_time"), "in_process_wait_time", s(config, "in_process_wait_time"),
                "in_process_check_time", s(config, "in_process_check_time")));
        JsonArray langs = new JsonArray(), reports = new JsonArray();
        for (JsonObject l : cat.get("languages").values()) langs.add(o("lang_id", s(l, "id"), "lang_code", s(l, "code"), "lang_name", s(l, "name")));
        for (JsonObject r : cat.get("reports").values()) reports.add(o("report_id", s(r, "id"), "report_identifier", s(r, "name")));
        return ok(u, "features", arr(f), "languages", langs, "reports", reports);
    }

    private JsonObject device(Map<String, String> p, User u) {
        devices.put(p.getOrDefault("app_key", ""), p);
        int code = p.getOrDefault("android_version_code", "").matches("\\d+") ? Integer.parseInt(p.get("android_version_code")) : 0;
        boolean mandatory = code < i(config, "min_version_code"), optional = code < i(config, "latest_version_code");
        return ok(u, "is_mandatory_update", mandatory ? "1" : "0", "is_discretionary_update", optional ? "1" : "0",
                "download_url", base.get() + "pages/update", "respMsg", mandatory || optional ? "A new version is available" : "Device registered");
    }

    /** E4 (token null: new challenge) and E5 (new code on the same token). No SMS: the code is read through the test control. */
    private JsonObject otpGenerate(Map<String, String> p, String token, User u) {
        String m = msisdn(p.getOrDefault("msisdn", ""));
        if (!m.matches("380\\d{9}")) return fail("1001", "Invalid mobile number", u);
        if (token != null && (!otps.containsKey(token) || !otps.get(token)[0].equals(m))) return fail("1001", "Please request a new code", u);
        if (token == null) token = id() + Long.toHexString(random.nextLong());
        StringBuilder code = new StringBuilder();
        // No code is sent to the phone. The digits come from SecureRandom, their count is config's
        // otp_length, and a test reads them through lastOtp or /control/otp.
        for (int k = 0; k < i(config, "otp_length"); k++) code.append(random.nextInt(10));
        otps.put(token, new String[]{m, code.toString(), String.valueOf(System.currentTimeMillis() + 1000L * i(config, "otp_ttl_seconds"))});
        lastOtps.put(m, code.toString());
        return ok(u, "msisdn", m, "accessToken", token, "otp_length", s(config, "otp_length"), "cli", s(config, "cli"),
                "otp_text", "Your sign-in code", "respMsg", "A code has been sent to +" + m);
    }

    private JsonObject otpValidate(Map<String, String> p, String token) {
        String[] c = otps.get(token);
        if (c == null || Long.parseLong(c[2]) < System.currentTimeMillis()) return fail("1002", "The code has expired. Please request a new one.", null);
        // A wrong code or number leaves the token in place, so retries are not limited until the
        // code expires. A correct one removes the token, so each code signs in only once.
        if (!c[0].equals(msisdn(p.getOrDefault("msisdn", ""))) || !c[1].equals(unwrap(p.get("otp")))) return fail("1003", "Wrong code", null);
        otps.remove(token);
        User u = user(c[0]);
        // A session never expires here. It is removed only by ucell_rs/sign-out.
        String session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(session, u);
        // Trial fields are always 0 or "0", and is_msisdn_verified is always "1", whatever the
        // user has done.
        return ok(u, "session_id", session, "user_id", u.id, "user_lang_id", u.langId, "msisdn", u.msisdn, "user_name", u.name,
                "email_id", u.email, "subscription_status", u.status, "trial_streaming_duration", 0, "trial_mode_status", "0",
                "is_msisdn_verified", "1", "user_data", profile(u));
    }

    private JsonObject profile(User u) {
        JsonObject pack = cat.get("packs").get(u.packId);
        return o("user_id", u.id, "msisdn", u.msisdn, "user_name", u.name, "email", u.email, "user_lang_id", u.langId,
                "profile_image", u.image != null ? base.get() + "img/user/" + u.id + ".png" : img("user", u.id),
                "subscription_status", u.status, "pack_id", u.packId, "pack_name", pack != null ? s(pack, "name") : "",
                "pack_type", pack != null ? s(pack, "type") : "", "pack_purchase_type", pack != null ? s(pack, "purchase_type") : "",
                "expiry_date", u.expiry, "subs_date_time", u.subsDate, "access_to", u.expiry,
                "already_active_pack_description", pack != null ? s(pack, "benefits") : "", "trial_streaming_duration", "0",
                "trial_mode_status", "0", "trial_used", false, "push_notify_enabled", u.push, "has_free_subs", "0",
                "is_msisdn_verified", "1", "is_email_verified", u.email.isEmpty() ? "0" : "1");
    }

    private JsonArray packs() {
        JsonArray a = new JsonArray();
        for (JsonObject p : cat.get("packs").values())
            a.add(o("packId", s(p, "id"), "packName", s(p, "name"), "price", s(p, "price"), "currency", s(p, "currency"),
                    "validity", s(p, "validity"), "packType", s(p, "type"), "pack_type", s(p, "type"), "pack_purchase_type",
                    s(p, "purchase_type"), "has_voucher_pack", "0", "promoEnabled", "0", "benefits", s(p, "benefits"),
                    "featureList", arr(o("featureId", "1", "featureDesc", s(p, "benefits"), "featureValue", "1"))));
        return a;
    }

    private JsonObject download(String contentId, User u) throws Exception {
        if (!cat.get("contents").containsKey(contentId)) return fail("1001", "Content not found", u);
        if (!subscribed(u)) return fail("1004", "Subscribe to download", u);
        StringBuilder key = new StringBuilder();
        // 16 characters from a 62-character alphabet give a 16-byte UTF-8 key, which cipherBlocks
        // uses as an AES-128 key. wrap() hands the app only the wrapped form.
        for (int k = 0; k < 16; k++) key.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62)));
        String id = id();
        downloads.put(id, new String[]{u.id, contentId, key.toString(), "P"});
        // subscribed is always "1" here, because an unsubscribed user was already turned away with
        // "1004". The download status starts as "P" and is replaced by whatever downloadStatus
        // later sends.
        return ok(u, "downloadId", id, "downloadKey", wrap(key.toString()), "drmContentPath", base.get() + "dl/" + id, "subscribed", "1", "subsState", u.status);
    }

    private JsonObject dashboard(String media, User u) {
        JsonArray banners = new JsonArray(), rows = new JsonArray();
        for (JsonObject b : cat.get("banners").values())
            if (s(b, "media").equals(media)) {
                String t = s(b, "type");
                banners.add(merge(render(new String[]{"contents", "contents", "albums", "artists", "radios", "playlists"}[Integer.parseInt(t) - 1],
                        s(b, "id")), o("content_type", t)));
            }
        for (JsonObject c : cat.get("categories").values())
            if (s(c, "placement").equals("dashboard") && s(c, "media").equals(media)) {
                String kind = c.has("contents") ? "contents" : c.has("playlists") ? "playlists" : "albums";
                rows.add(paged(o("category_id", s(c, "id"), "category_name", s(c, "name"), "content_type", media,
                        "category_type", kind.equals("contents") ? "content" : kind.equals("playlists") ? "6" : "3",
                        "is_playlist_cat", kind.equals("playlists") ? "1" : "0", "image_url", img("category", s(c, "id"))), kind, kind, list(c, kind), 0));
            }
        return ok(u, "promotional_contents", banners, "categories", rows, "subcategory_rendering_count", s(config, "rendering_count"));
    }

    private JsonArray kisom() {
        JsonArray a = new JsonArray();
        for (JsonObject c : cat.get("categories").values())
            if (s(c, "placement").equals("kisom"))
                a.add(o("category_id", s(c, "id"), "category_name", s(c, "name"), "content_type", s(c, "media"), "is_playlist_cat", "0",
                        "image_url", img("category", s(c, "id")), "image_thumbnail_url", img("category", s(c, "id"))));
        return a;
    }

    private JsonObject explore(String id, String name, String kind) {
        return paged(o("cat_id", id, "cat_name", name, "rendering_count", s(config, "rendering_count"),
                "playlist_rendering_count", kind.equals("playlists") ? s(config, "rendering_count") : null), kind, kind, ids(id, kind), 0);
    }

    /** Items of a category for one kind; ids 1, 2, 4 are the computed explore groups (top songs, playlists, top videos). */
    private List<String> ids(String categoryId, String kind) {
        if (categoryId.equals("1") || categoryId.equals("4")) {
            List<String> ids = new ArrayList<>();
            for (JsonObject c : cat.get("contents").values())
                if (s(c, "media").equals(categoryId.equals("1") ? "1" : "2")) ids.add(s(c, "id"));
            ids.sort((a, b) -> streamCounts.getOrDefault(b, 0) - streamCounts.getOrDefault(a, 0));
            return ids;
        }
        if (categoryId.equals("2")) return new ArrayList<>(cat.get("playlists").keySet());
        JsonObject c = cat.get("categories").get(categoryId);
        return c != null ? list(c, kind) : new ArrayList<>();
    }

    private JsonObject categoryData(String id, User u) {
        JsonObject c = cat.get("categories").get(id);
        if (c == null) return fail("1001", "Category not found", u);
        JsonArray sections = new JsonArray();
        String[][] kinds = {{"albums", "3", "album_rendering_limit"}, {"artists", "4", "artist_rendering_limit"}, {"playlists", "6", "playlist_rendering_limit"}};
        for (String[] k : kinds)
            if (c.has(k[0])) sections.add(paged(o("category_id", id, "category_name", s(c, "name") + " " + k[0], "category_type", k[1],
                    "content_type", s(c, "media"), k[2], s(config, "rendering_count")), k[0], k[0], list(c, k[0]), 0));
        return ok(u, "cat_data", sections);
    }

    private JsonObject artist(String id, User u) {
        if (!cat.get("artists").containsKey(id)) return fail("1001", "Artist not found", u);
        JsonArray albums = new JsonArray();
        for (String m : new String[]{"1", "2"}) {
            List<String> ids = where("albums", "artist", id);
            ids.removeIf(a -> !s(cat.get("albums").get(a), "media").equals(m));
            if (!ids.isEmpty()) albums.add(paged(o("category_id", m, "category_name", m.equals("1") ? "Albums" : "Video albums",
                    "content_type", m, "category_type", "3", "is_playlist_cat", "0"), "albums", "albums", ids, 0));
        }
        return ok(u, "artist_details", render("artists", id), "album_rendering_limit", s(config, "rendering_count"),
                "song_rendering_limit", s(config, "rendering_count"), "artist_categories", arr(
                        o("artist_category_id", "1", "artist_category_name", "Albums", "subcategories", albums),
                        o("artist_category_id", "2", "artist_category_name", "Songs"),
                        o("artist_category_id", "3", "artist_category_name", "Biography"),
                        o("artist_category_id", "4", "artist_category_name", "Agenda")));
    }

    // ---- catalogue rendering ----

    /** One catalogue item as the app's beans read it (ContentBean / AlbumBean / ArtistDetailBean / RadioDataBean keys). */
    private JsonObject render(String kind, String id) {
        JsonObject x = cat.get(kind).get(id);
        String thumb = img(kind, id);
        JsonObject images = o("image_url", thumb, "image_url_thumbnail", thumb, "small_image_url", thumb);
        switch (kind) {
            case "contents": {
                JsonObject al = cat.get("albums").get(s(x, "album"));
                int seconds = i(x, "duration");
                return merge(o("content_id", id, "associated_id", id, "content_type", s(x, "media"), "content_title", s(x, "title"),
                        "song_duration", str(seconds), "file_size", str(44 + 2 * 8000 * Math.max(1, seconds)),
                        "lyrics_url", base.get() + "lyrics/" + id + ".txt", "album_id", al != null ? s(al, "id") : null,
                        "album_name", al != null ? s(al, "title") : null, "year_of_release", al != null ? s(al, "year") : null,
                        "rbt_code", s(x, "rbt")), artistRef(x), images);
            }
            case "albums":
                return merge(o("album_id", id, "album_name", s(x, "title"), "album_description", s(x, "description"),
                        "year_of_release", s(x, "year"), "content_type", s(x, "media"), "next_level_type", s(x, "media"), "is_playlist", "0",
                        "song_count", str(where("contents", "album", id).size()), "status", "1"), artistRef(x), images);
            case "playlists": {
                int seconds = 0;
                for (String c : list(x, "contents")) seconds += i(cat.get("contents").get(c), "duration");
                return merge(o("playlist_id", id, "playlist_title", s(x, "title"), "playlist_description", s(x, "description"),
                        "playlist_duration", str(seconds), "song_count", str(list(x, "contents").size()), "content_type", s(x, "media"),
                        "is_playlist", "1", "is_user_playlist", "0"), images);
            }
            case "artists":
                return merge(o("artist_id", id, "artist_name", s(x, "name"), "artist_description", s(x, "bio"), "gender", s(x, "gender"),
                        "award", s(x, "award"), "year_of_establishment", s(x, "year"), "status", "1",
                        "synopsis_url", base.get() + "pages/artist/" + id, "album_count", str(where("albums", "artist", id).size()),
                        "song_count", str(where("contents", "artist", id).size())), images);
            case "radios": {
                int favs = 0;
                for (User u : users.values()) for (String[] f : u.favourites) if (f[0].equals("5") && f[1].equals(id)) favs++;
                return merge(o("radio_id", id, "radio_title", s(x, "title"), "favourite_count", str(favs)), images);
            }
            case "agendas":
                return merge(o("agenda_id", id, "agenda_type", s(x, "type"), "content_title", s(x, "title"), "description", s(x, "description"),
                        "event_start_time", s(x, "start"), "venue_details", s(x, "venue")), artistRef(x), images);
        }
        throw new IllegalArgumentException(kind);
    }

    private JsonObject artistRef(JsonObject x) {
        JsonObject a = cat.get("artists").get(s(x, "artist"));
        return a == null ? new JsonObject() : o("artist_id", s(a, "id"), "artist_name", s(a, "name"));
    }

    private JsonArray renderAll(String kind, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) if (cat.get(kind).containsKey(id)) a.add(render(kind, id));
        return a;
    }

    /** Adds one page of items under key, with current_count (offset + returned) and total_count. */
    private JsonObject paged(JsonObject target, String key, String kind, List<String> ids, int offset) {
        List<String> page = ids.subList(Math.min(offset, ids.size()), Math.min(ids.size(), offset + i(config, "page_size")));
        return merge(target, o(key, renderAll(kind, page), "current_count", str(offset + page.size()), "total_count", str(ids.size())));
    }

    private List<String> where(String kind, String field, String value) {
        List<String> ids = new ArrayList<>();
        for (JsonObject x : cat.get(kind).values()) if (s(x, field).equals(value)) ids.add(s(x, "id"));
        return ids;
    }

    private static String searchKind(String type) {
        return new String[]{"contents", "contents", "playlists", "albums", "artists", "radios"}[Integer.parseInt(type) - 1];
    }

    private List<String> search(String type, String text) {
        List<String> ids = new ArrayList<>();
        for (JsonObject x : cat.get(searchKind(type)).values())
            if (name(x).toLowerCase().contains(text.toLowerCase().trim())
                    && (!type.equals("1") && !type.equals("2") || s(x, "media").equals(type))) ids.add(s(x, "id"));
        return ids;
    }

    private static String name(JsonObject x) {
        return x.has("title") ? s(x, "title") : s(x, "name");
    }

    // ---- state helpers ----

    private User user(String msisdn) {
        User u = users.get(msisdn);
        if (u == null) {
            u = new User();
            u.id = id();
            u.msisdn = msisdn;
            users.put(msisdn, u);
        }
        return u;
    }

    private static boolean subscribed(User u) {
        return u.status.equals("1") || u.status.equals("11") || u.status.equals("9");
    }

    /** Digits only, with the country code: "+380 67..." and "67..." (9 digits) both give "38067...". */
    static String msisdn(String m) {
        String d = m == null ? "" : m.replaceAll("\\D", "");
        return d.length() == 9 ? "380" + d : d;
    }

    private synchronized String id() {
        return String.valueOf(nextId++);
    }

    private String img(String kind, String id) {
        return base.get() + "img/" + kind + "/" + id + ".png";
    }

    private static String time(String format, long plusMs) {
        return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + plusMs));
    }

    // ---- JSON helpers ----

    private JsonObject ok(User u, Object... kv) {
        return merge(o("respCode", "1000", "respMsg", "Success", "subs_state", u != null ? u.status : null), o(kv));
    }

    private static JsonObject fail(String code, String msg, User u) {
        return o("respCode", code, "respMsg", msg, "subs_state", u != null ? u.status : null);
    }

    private static JsonObject merge(JsonObject target, JsonObject... more) {
        for (JsonObject m : more) for (Map.Entry<String, JsonElement> e : m.entrySet()) target.add(e.getKey(), e.getValue());
        return target;
    }

    /** JSON object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = (String) kv[k];
            if (v instanceof JsonElement) j.add(key, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(key, (Number) v);
            else if (v instanceof Boolean) j.addProperty(key, (Boolean) v);
            else if (v instanceof Collection) {
                JsonArray a = new JsonArray();
                for (Object x : (Collection<?>) v) a.add(String.valueOf(x));
                j.add(key, a);
            } else if (v != null) j.addProperty(key, v.toString());
        }
        return j;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    private static String s(JsonObject x, String key) {
        return x != null && x.has(key) && !x.get(key).isJsonNull() ? x.get(key).getAsString() : "";
    }

    private static int i(JsonObject x, String key) {
        return x != null && x.has(key) ? x.get(key).getAsInt() : 0;
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    private static List<String> list(JsonObject x, String key) {
        List<String> l = new ArrayList<>();
        if (x.has(key)) for (JsonElement e : x.getAsJsonArray(key)) l.add(e.getAsString());
        return l;
    }
}
