// Replacement of the app's REST server (utils/ApiInterface: <base>profileManager/prelogin/* and postlogin/*), used by
// the tests and the launcher. JDK HttpServer + Gson; every answer is computed from the request and the in-memory state
// (users, tokens, OTPs, profiles, media, bookmarks, blocks, connections, reports, orders, coupons, balances).
// Billing (Google Play, the operator) is not rebuilt: subscriptions are unpaid unless a test calls setPurchase.
// In-process: start(prosody) / baseUrl() / stop(); on its own: main (prints the base URL, runs until killed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class BackendServer {
    static final String ROOT = "/profileManager/";
    static final int MAX_IMAGES = 3, BOOKMARK_LIMIT = 500, PAGE = 10, BAN_REPORTS = 3;
    static final String FREE_CHAT_POLICY = "3_10";   // free users: 3 chats, 10 messages each (subEvents "chat")
    static final String LATEST_APP_VERSION = "1.0";
    static final long DAY = 24L * 3600 * 1000;

    static final String[][] CITIES = {{"1", "Yangon"}, {"2", "Mandalay"}, {"3", "Naypyidaw"}, {"4", "Bago"},
            {"5", "Mawlamyine"}, {"6", "Taunggyi"}, {"7", "Pathein"}, {"8", "Monywa"}, {"9", "Meiktila"}, {"10", "Sittwe"}};
    // category id, name, then subcategories "key:name" (subcategory id = category id + "_" + key)
    static final String[][] INTERESTS = {
            {"music", "Music", "pop:Pop", "rock:Rock", "hiphop:Hip hop", "classical:Classical"},
            {"sports", "Sports", "football:Football", "badminton:Badminton", "chinlone:Chinlone", "running:Running"},
            {"food", "Food", "mohinga:Mohinga", "teashop:Tea shops", "streetfood:Street food", "cooking:Cooking"},
            {"travel", "Travel", "beach:Beaches", "mountain:Mountains", "pagoda:Pagodas", "city:City trips"},
            {"movies", "Movies", "action:Action", "comedy:Comedy", "drama:Drama", "horror:Horror"}};
    // packId, productId, packType, price (K), name, description, validity in days
    static final Object[][] PACKS = {
            {"1", "googlesubscription_1", "NONOPERATOR", 3000, "Premium Monthly",
                    "Unlimited chats and bookmarks for 30 days, billed by Google Play", 30},
            {"2", "", "OPERATOR", 500, "Premium Weekly",
                    "Unlimited chats and bookmarks for 7 days, charged to your mobile balance", 7}};
    // packs bought with the referral balance: packId, price (K), name, validity in days
    static final Object[][] REDEEM_PACKS = {{"R1", 1000, "Chat pass 3 days", 3}, {"R2", 2000, "Chat pass 7 days", 7}};
    static final int[] RECHARGES = {1000, 2000, 5000};
    static final int[] COUPON_VALUES = {100, 200, 500, 1000};
    static final String[] REPORT_REASONS = {"Fake profile", "Inappropriate photos", "Harassment or abuse", "Spam or scam",
            "Under 18", "Other"};

    static class User {
        String uniqueId, xmppPassword, number, email, passwordHash, deviceToken, referrer, callerId = "";
        String name, gender, dob, cityId, bio = "";
        boolean isProfile, isInterest, isMute, isVisible = true, deleted;
        long created = System.currentTimeMillis();
        List<String> interests = new ArrayList<>();
        List<Media> images = new ArrayList<>();
        Media video;
        Map<String, Long> bookmarks = new LinkedHashMap<>(), blocks = new LinkedHashMap<>();
        Set<String> served = new HashSet<>();  // profiles handed out by browse since its last isFirst
        String purchasedPack;
        long purchasedUntil;
        JsonObject redeemedPack;
        int balance;
        List<Coupon> coupons = new ArrayList<>();
        List<JsonObject> recharges = new ArrayList<>();
    }

    static class Media {
        String id, owner, type;
        byte[] bytes, thumb;
    }

    static class Connection {
        String id, aParty, bParty, type;
        long timestamp;
    }

    static class Coupon {
        String uid;
        int value;
        boolean scratched;
        long created = System.currentTimeMillis();
    }

    /** What addUser answers: the user's id, API token and XMPP login. */
    public static final class Account {
        public final String uniqueId, token, jabberId, password;

        Account(String uniqueId, String token, String jabberId, String password) {
            this.uniqueId = uniqueId;
            this.token = token;
            this.jabberId = jabberId;
            this.password = password;
        }
    }

    static class Reply {
        final int code;
        final String type;
        final byte[] bytes;

        Reply(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Prosody xmpp;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // current token -> uniqueId
    private final Map<String, String> oldTokens = new HashMap<>();   // token replaced by a later login -> uniqueId
    private final Map<String, String> otps = new HashMap<>();        // number -> last OTP sent (the SMS inbox)
    private final Map<String, Media> media = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();
    private final List<Connection> connections = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, String[]> orders = new HashMap<>();   // orderId -> {uniqueId, packId}
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, byte[]> logs = new HashMap<>();
    private final Map<String, JsonObject> lastRequests = new HashMap<>();  // path -> last JSON body (test API)
    private String updateAction;  // appUpdateAction a test set for configuration, or null
    private int counter;

    private BackendServer(Prosody xmpp, int port) throws IOException {
        this.xmpp = xmpp;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free 127.0.0.1 port without an XMPP server (chatConf answered, no accounts made). */
    public static BackendServer start() throws IOException {
        return new BackendServer(null, 0);
    }

    /** Starts on a free 127.0.0.1 port; registered users get an account on the given prosody (may be null). */
    public static BackendServer start(Prosody xmpp) throws IOException {
        return new BackendServer(xmpp, 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Prosody xmpp = null;
        try {
            xmpp = Prosody.start();
        } catch (IOException e) {
            System.err.println("XMPP server not started, chat accounts are skipped: " + e.getMessage());
        }
        BackendServer server = new BackendServer(xmpp, args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Prosody started = xmpp;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            if (started != null) started.stop();
        }));
        System.out.println(server.baseUrl());
        if (xmpp != null) System.out.println("XMPP 127.0.0.1:" + xmpp.port() + " domain " + Prosody.DOMAIN);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test / launcher API (not used by the app)

    public synchronized String lastOtp(String number) {
        return otps.get(number);
    }

    /** configuration answers this appUpdateAction (FORCEUPDATE, SKIPUPDATE, NOUPDATE); null: from the appVersion sent. */
    public synchronized void setAppUpdateAction(String action) {
        updateAction = action;
    }

    /** The JSON body of the last request to the path (e.g. "prelogin/sendotp"), or null if none came. */
    public synchronized JsonObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    /** A registered user with a complete profile, a generated photo and interests (subcategory ids). */
    public synchronized Account addUser(String number, String name, String gender, String dob, String cityId,
                                        String callerId, String... interestIds) {
        for (String id : interestIds) if (subcategory(id) == null) throw new IllegalArgumentException("interest " + id);
        User u = newUser();
        u.number = number;
        u.name = urlEncode(name);
        u.gender = gender;
        u.dob = dob;
        u.cityId = cityId;
        u.callerId = callerId == null ? "" : callerId;
        u.isProfile = true;
        u.interests.addAll(Arrays.asList(interestIds));
        u.isInterest = !u.interests.isEmpty();
        Media photo = newMedia(u, "image");
        photo.bytes = png(200, 250, name);
        u.images.add(photo);
        return new Account(u.uniqueId, newToken(u), u.uniqueId, u.xmppPassword);
    }

    /** Gives the user a video bio with these bytes (as an upload would, with a generated still); answers its id. */
    public synchronized String addVideo(String uniqueId, byte[] bytes) {
        User u = users.get(uniqueId);
        Media m = newMedia(u, "video");
        m.bytes = bytes;
        m.thumb = png(160, 200, "video:" + u.uniqueId);
        u.video = m;
        return m.id;
    }

    /** Marks a purchase of the pack (what Play or the operator would confirm): the user's subscription is active. */
    public synchronized void setPurchase(String uniqueId, String packId) {
        User u = users.get(uniqueId);
        Object[] pack = find(PACKS, packId);
        if (u == null || pack == null) throw new IllegalArgumentException(uniqueId + " / " + packId);
        u.purchasedPack = packId;
        u.purchasedUntil = System.currentTimeMillis() + (int) pack[6] * DAY;
    }

    /** An unscratched referral coupon for the user; answers its uid. */
    public synchronized String addCoupon(String uniqueId, int value) {
        return addCoupon(users.get(uniqueId), value).uid;
    }

    public synchronized List<String> bookmarks(String uniqueId) {
        return new ArrayList<>(users.get(uniqueId).bookmarks.keySet());
    }

    public synchronized List<String> blocks(String uniqueId) {
        return new ArrayList<>(users.get(uniqueId).blocks.keySet());
    }

    /** The users this user contacted (connection add), oldest first. */
    public synchronized List<String> connections(String uniqueId) {
        List<String> list = new ArrayList<>();
        for (Connection c : connections) if (c.aParty.equals(uniqueId)) list.add(c.bParty);
        return list;
    }

    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The events posted to prelogin/event. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized String deviceToken(String uniqueId) {
        return users.get(uniqueId).deviceToken;
    }

    /** The user's own profile as the app gets it (name and bio URL-encoded, as the app sends them). */
    public synchronized JsonObject profile(String uniqueId) {
        return profileJson(users.get(uniqueId), true);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(ROOT)) {
                reply = text(404, "Not found");
            } else {
                synchronized (this) {
                    reply = route(ex, path.substring(ROOT.length()), body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, fail("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply route(HttpExchange ex, String path, byte[] body) {
        String method = ex.getRequestMethod();
        JsonObject sent = parse(body);
        if (sent != null) lastRequests.put(path, sent);
        String[] seg = path.split("/");
        if (method.equals("GET")) {
            if (seg[0].equals("icons") && seg.length == 2) return icon(seg[1]);
            if (seg[0].equals("resource") && seg.length == 3) return getMedia(ex, seg[2]);
            if (path.equals("operator/subscribe")) return operatorPage(query(ex, "orderId"));
            return text(404, "Not found");
        }
        if (method.equals("POST") && seg[0].equals("resource") && seg.length == 3) {
            return upload(ex, seg[1], seg[2], body);
        }
        if (method.equals("POST") && seg[0].equals("prelogin") && seg.length == 2) {
            if (seg[1].equals("log")) return log(ex, body);
            JsonObject b = parse(body);
            if (b == null) return json(400, fail("The request is not JSON"));
            switch (seg[1]) {
                case "register": return json(register(b));
                case "configuration": return json(configuration(bearer(ex), b));
                case "sendotp": return json(sendOtp(b));
                // Every request gets this fixed failure; this server never offers header
                // enrichment.
                case "checkhe": return json(fail("Header enrichment is not available on this network"));
                case "event": return json(event(b));
                default: return text(404, "Not found");
            }
        }
        if (!seg[0].equals("postlogin") || seg.length < 2) return text(404, "Not found");
        String token = token(ex);
        if (token != null && oldTokens.containsKey(token)) {
            JsonObject r = fail("You have logged in on another device");
            r.addProperty("isLogout", true);
            return json(r);
        }
        User u = bearer(ex);
        JsonObject b = parse(body);
        if (b == null) return json(400, fail("The request is not JSON"));
        String claimed = str(b, "uniqueId");
        if (u == null || (!claimed.isEmpty() && !claimed.equals(u.uniqueId))) return json(401, fail("Unauthorized"));
        if (banned(u)) {
            JsonObject r = fail("Your account has been blocked for violating the community guidelines");
            r.addProperty("isBlocked", true);
            return json(r);
        }
        if (method.equals("DELETE") && seg.length == 5 && seg[1].equals("avi") && seg[2].equals("v2")) {
            return json(deleteImage(u, seg[3], seg[4]));
        }
        if (method.equals("DELETE") && seg.length == 4 && seg[1].equals("avi")) return json(deleteVideo(u, seg[2], seg[3]));
        if (!method.equals("POST")) return text(404, "Not found");
        if (seg.length == 3 && seg[1].equals("avi") && seg[2].equals("v2")) return json(createResource(u, b));
        if (seg.length != 2) return text(404, "Not found");
        switch (seg[1]) {
            case "createprofile": return json(createProfile(u, b));
            case "interest": return json(interest(u, b));
            case "browse": return json(browse(u, b));
            case "profile": return json(profile(u, b));
            case "connection": return json(connection(u, b));
            case "bookmark": return json(list(u, b, u.bookmarks, "bookMarks", "bookMarkedId", "bookMarkedProfiles"));
            case "blacklist": return json(list(u, b, u.blocks, "blackList", "blackListedId", "blackListedProfiles"));
            case "setting": return json(setting(u, b));
            case "reportreasons": return json(reportReasons());
            case "report": return json(report(u, b));
            case "packs": return json(packs());
            case "operatorSubOtpUrl": return json(order(u, b, true));
            case "subscribe": return json(order(u, b, false));
            case "verifysub": return json(verifySub(u, b));
            case "completeandroidtransaction": return json(completeTransaction(u, b));
            case "checksubscription": return json(checkSubscription(u, b));
            case "unsubscribe": return json(unsubscribe(u));
            case "deviceToken": return json(deviceToken(u, b));
            case "referrallink": return json(referralLink(u));
            case "insertReferrerData": return json(insertReferrer(u, b));
            case "getReferralCouponsHistory": return json(couponHistory(u));
            case "scratchReferralCoupon": return json(scratch(u, b));
            case "getReferralOptions": return json(redeemOptions());
            case "redeemRefBalance": return json(redeem(u, b));
            case "deleteaccount": return json(deleteAccount(u));
            default: return text(404, "Not found");
        }
    }

    // ---------------------------------------------------------------- prelogin

    private JsonObject sendOtp(JsonObject b) {
        String number = str(b, "number");
        if (!number.matches("\\d{6,15}")) return fail("Please enter a valid mobile number");
        String code = String.format("%04d", random.nextInt(10000));
        // No SMS is sent. The code is only kept here, one per number and replaced by the next
        // request, and register or lastOtp read it.
        otps.put(number, code);
        return ok("An OTP has been sent to " + number);
    }

    private JsonObject register(JsonObject b) {
        String method = str(b, "registrationMethod");
        User u;
        if (method.equalsIgnoreCase("otp")) {
            String number = str(b, "number");
            if (number.isEmpty() || !str(b, "otp").equals(otps.get(number))) return fail("The OTP is wrong or has expired");
            otps.remove(number);
            u = users.values().stream().filter(x -> !x.deleted && number.equals(x.number)).findFirst().orElse(null);
            if (u == null) {
                u = newUser();
                u.number = number;
            }
        } else if (method.equalsIgnoreCase("email")) {
            String email = str(b, "email").trim().toLowerCase(), password = str(b, "password");
            if (email.isEmpty() || password.isEmpty()) return fail("Please enter your email and password");
            u = users.values().stream().filter(x -> !x.deleted && email.equals(x.email)).findFirst().orElse(null);
            String type = str(b, "registrationType");
            if (type.equalsIgnoreCase("SIGNUP")) {
                if (u != null) return fail("An account with this email already exists, please sign in");
                if (password.length() < 6) return fail("The password needs at least 6 characters");
                u = newUser();
                u.email = email;
                u.passwordHash = sha256(password.getBytes(StandardCharsets.UTF_8));
            } else if (type.equalsIgnoreCase("SIGNIN")) {
                if (u == null) return fail("There is no account with this email, please sign up");
                if (!sha256(password.getBytes(StandardCharsets.UTF_8)).equals(u.passwordHash)) return fail("Wrong password");
            } else {
                return fail("Unknown registration type");
            }
        } else {
            return fail("Unknown registration method");
        }
        if (banned(u)) {
            JsonObject r = obj("status", "blocked", "reason", "Your account has been blocked for violating the community guidelines");
            r.addProperty("isBlocked", true);
            return r;
        }
        JsonObject r = ok("Welcome to MMR");
        r.addProperty("uniqueId", u.uniqueId);
        r.addProperty("token", newToken(u));
        r.addProperty("isLogin", true);
        r.addProperty("isProfile", u.isProfile);
        r.addProperty("isInterest", u.isInterest);
        r.addProperty("jabberId", u.uniqueId);
        r.addProperty("password", u.xmppPassword);
        r.add("chatConf", obj("hostIp", "127.0.0.1", "hostPort", String.valueOf(xmpp != null ? xmpp.port() : 5222),
                "xmppDomain", Prosody.DOMAIN, "resource", "mmr-android"));
        r.add("profile", profileJson(u, true));
        return r;
    }

    private JsonObject configuration(User u, JsonObject b) {
        JsonObject r = ok("");
        r.addProperty("subStatus", "SUCCESS");
        r.addProperty("isSubscribe", subscribed(u));
        r.addProperty("baseUrl", baseUrl());
        r.add("registrationMethods", strings(Arrays.asList("otp", "email")));
        String version = str(b, "appVersion");
        boolean older = !version.isEmpty() && compareVersions(version, LATEST_APP_VERSION) < 0;
        r.add("appUpdateStatus", obj("deviceType", "ANDROID", "appVersion", LATEST_APP_VERSION,
                "titleMessage", "Update available", "appUpdateAction",
                updateAction != null ? updateAction : older ? "SKIPUPDATE" : "NOUPDATE",
                "updateMessage", "A new version of MMR is available", "primaryButtonText", "Update",
                "secondaryButtonText", "Later"));
        r.add("interests", categories(false));
        JsonArray cities = new JsonArray();
        for (String[] c : CITIES) cities.add(obj("id", c[0], "name", c[1]));
        r.add("cityList", cities);
        r.addProperty("policyAllow", true);
        r.addProperty("numberOfImages", MAX_IMAGES);
        // This is a fixed false; no request or test call changes it.
        r.addProperty("enableLog", false);
        r.addProperty("bookmarkLimit", BOOKMARK_LIMIT);
        r.addProperty("currentBookmarkCount", u == null ? 0 : u.bookmarks.size());
        r.addProperty("enableReferral", true);
        JsonArray subEvents = new JsonArray();
        subEvents.add(obj("subscription", true, "event", "chat", "policy", FREE_CHAT_POLICY, "policyAllow", true));
        r.add("subEvents", subEvents);
        r.add("subscription", subscription(u));
        r.addProperty("subUrl", baseUrl() + "operator/subscribe");
        if (u != null && u.redeemedPack != null) r.add("redeemedPack", u.redeemedPack);
        return r;
    }

    private JsonObject event(JsonObject b) {
        JsonElement list = b.get("events");
        if (list == null || !list.isJsonArray()) return fail("No events");
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject event = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : obj("event", e);
            event.addProperty("uniqueId", str(b, "uniqueId"));
            events.add(event);
        }
        return ok("");
    }

    private Reply log(HttpExchange ex, byte[] body) {
        byte[] file = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body).get("file");
        if (file == null) return json(400, fail("No file"));
        String name = query(ex, "filename");
        logs.put(name.isEmpty() ? "log" + (++counter) : name, file);
        return json(ok("Log received"));
    }

    // ---------------------------------------------------------------- profile

    private JsonObject createProfile(User u, JsonObject b) {
        String name = str(b, "name").trim(), gender = str(b, "gender"), city = str(b, "city"), dob = str(b, "dob");
        if (name.isEmpty()) return fail("Please enter your name");
        if (!gender.equals("M") && !gender.equals("F")) return fail("Please select your gender");
        if (find(CITIES, city) == null) return fail("Please select your city");
        int age = age(dob);
        if (age < 0) return fail("Please enter your date of birth");
        if (age < 18) return fail("You must be at least 18 years old");
        u.name = name;
        u.gender = gender;
        u.cityId = city;
        u.dob = dob;
        u.bio = str(b, "bio");
        u.isProfile = true;
        JsonObject r = ok("Your profile has been saved");
        r.add("profile", profileJson(u, true));
        return r;
    }

    private JsonObject interest(User u, JsonObject b) {
        List<String> chosen = new ArrayList<>();
        JsonElement list = b.get("interestList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (subcategory(e.getAsString()) != null && !chosen.contains(e.getAsString())) chosen.add(e.getAsString());
            }
        }
        if (chosen.isEmpty()) return fail("Please select at least one interest");
        if (!str(b, "isDelta").equalsIgnoreCase("true")) u.interests.clear();
        for (String id : chosen) if (!u.interests.contains(id)) u.interests.add(id);
        u.isInterest = true;
        return ok("Your interests have been saved");
    }

    private JsonObject setting(User u, JsonObject b) {
        if (b.has("isMute")) u.isMute = b.get("isMute").getAsBoolean();
        if (b.has("isVisible")) u.isVisible = b.get("isVisible").getAsBoolean();
        JsonObject r = ok("Your settings have been updated");
        r.add("profile", profileJson(u, true));
        return r;
    }

    private JsonObject profile(User u, JsonObject b) {
        String target = str(b, "searchProfile");
        User o = target.isEmpty() || target.equalsIgnoreCase("self") ? u : users.get(target);
        if (o == null || o.deleted || (o != u && banned(o))) {
            JsonObject r = fail("This profile is no longer available");
            r.addProperty("isDeleted", true);
            return r;
        }
        JsonObject r = ok("");
        r.addProperty("subStatus", "SUCCESS");
        r.add("profile", profileJson(o, o == u));
        return r;
    }

    private JsonObject browse(User u, JsonObject b) {
        if (b.has("isFirst") && b.get("isFirst").getAsBoolean()) u.served.clear();
        String searchOn = str(b, "searchOn");
        boolean all = searchOn.isEmpty() || searchOn.equalsIgnoreCase("DEFAULT");
        List<User> candidates = new ArrayList<>();
        for (User o : users.values()) {
            if (o == u || !visible(o, u) || u.served.contains(o.uniqueId)) continue;
            if (all || o.interests.stream().anyMatch(i -> i.startsWith(searchOn))) candidates.add(o);
        }
        // most shared interests first
        candidates.sort(Comparator.comparingLong(o -> -o.interests.stream().filter(u.interests::contains).count()));
        JsonArray profiles = new JsonArray();
        for (User o : candidates.subList(0, Math.min(PAGE, candidates.size()))) {
            u.served.add(o.uniqueId);
            profiles.add(profileJson(o, false));
        }
        JsonObject r = ok(profiles.size() == 0 ? "No more profiles right now" : "");
        r.addProperty("subStatus", "SUCCESS");
        r.add("profileList", profiles);
        r.add("category", categories(true));
        return r;
    }

    private JsonObject connection(User u, JsonObject b) {
        String operation = str(b, "operation");
        if (operation.equals("add")) {
            User o = users.get(str(b, "bParty"));
            if (o == null || o == u || !visible(o, u)) return fail("You can't connect with this user");
            Connection c = connections.stream().filter(x -> x.aParty.equals(u.uniqueId) && x.bParty.equals(o.uniqueId))
                    .findFirst().orElse(null);
            if (c == null) {
                c = new Connection();
                c.id = "c" + (++counter);
                c.aParty = u.uniqueId;
                c.bParty = o.uniqueId;
                connections.add(c);
            }
            c.type = str(b, "type").isEmpty() ? "chat" : str(b, "type");
            c.timestamp = System.currentTimeMillis();
            JsonObject r = ok("Connected");
            r.addProperty("count", connections(u.uniqueId).size());
            return r;
        }
        boolean mine = operation.equals("getConnectionList");
        if (!mine && !operation.equals("getRecentList")) return fail("Unknown operation");
        // getConnectionList: the users I contacted; getRecentList: the users who contacted me
        List<Connection> found = new ArrayList<>();
        for (Connection c : connections) {
            User o = users.get(mine ? c.bParty : c.aParty);
            if ((mine ? c.aParty : c.bParty).equals(u.uniqueId) && visible(o, u)) found.add(c);
        }
        found.sort(Comparator.comparingLong(c -> -c.timestamp));
        JsonArray entries = new JsonArray(), profiles = new JsonArray();
        for (Connection c : page(found, b)) {
            String other = mine ? c.bParty : c.aParty;
            entries.add(obj("id", c.id, "aParty", u.uniqueId, "bParty", other, "timestamp", c.timestamp));
            profiles.add(profileJson(users.get(other), false));
        }
        JsonObject r = ok("");
        r.addProperty("count", found.size());
        r.add("connections", entries);
        r.add(mine ? "connectedProfiles" : "recentProfiles", profiles);
        return r;
    }

    /** bookmark and blacklist: action GET / ADD / DELETE on the user's map of uniqueId -> timeStamp. */
    private JsonObject list(User u, JsonObject b, Map<String, Long> map, String listKey, String idKey, String profilesKey) {
        String action = str(b, "action").toUpperCase();
        boolean bookmarks = map == u.bookmarks;
        String reason = "";
        if (action.equals("ADD") || action.equals("DELETE")) {
            int done = 0;
            JsonElement to = b.get("toUniqueId");
            for (JsonElement e : to != null && to.isJsonArray() ? to.getAsJsonArray() : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String id = str(item, "uniqueId");
                if (action.equals("DELETE")) {
                    if (map.remove(id) != null || bookmarks) done++;   // a bookmark not held (still pending on the device) counts as removed
                    continue;
                }
                User o = users.get(id);
                if (o == null || o == u || o.deleted) continue;
                if (bookmarks && !map.containsKey(id) && map.size() >= BOOKMARK_LIMIT && !subscribed(u)) {
                    return fail("You have reached the limit of " + BOOKMARK_LIMIT + " bookmarks, subscribe for more");
                }
                long time = item.has("timeStamp") ? item.get("timeStamp").getAsLong() : System.currentTimeMillis();
                map.put(id, time);
                done++;
            }
            if (done == 0) return fail(action.equals("ADD") ? "This profile is no longer available" : "Not in your list");
            reason = bookmarks ? (action.equals("ADD") ? "Bookmarked" : "Bookmark removed")
                    : (action.equals("ADD") ? "User blocked" : "User unblocked");
        } else if (!action.equals("GET")) {
            return fail("Unknown action");
        }
        List<String> ids = new ArrayList<>();
        for (String id : map.keySet()) if (!users.get(id).deleted) ids.add(id);
        JsonArray entries = new JsonArray(), profiles = new JsonArray();
        for (String id : page(ids, b)) {
            entries.add(obj("uniqueId", u.uniqueId, idKey, id, "timeStamp", map.get(id)));
            profiles.add(profileJson(users.get(id), false));
        }
        JsonObject r = ok(reason);
        r.addProperty("count", ids.size());
        r.add(listKey, entries);
        r.add(profilesKey, profiles);
        return r;
    }

    private JsonObject reportReasons() {
        JsonArray reasons = new JsonArray();
        for (int i = 0; i < REPORT_REASONS.length; i++) reasons.add(obj("id", String.valueOf(i + 1), "reason", REPORT_REASONS[i]));
        JsonObject r = ok("");
        r.add("reasons", reasons);
        return r;
    }

    private JsonObject report(User u, JsonObject b) {
        User o = users.get(str(b, "reportedId"));
        if (o == null || o == u) return fail("This profile is no longer available");
        String reasonId = str(b, "reasonId");
        if (!reasonId.matches("\\d+") || Integer.parseInt(reasonId) < 1 || Integer.parseInt(reasonId) > REPORT_REASONS.length) {
            return fail("Please select a reason");
        }
        reports.add(obj("uniqueId", u.uniqueId, "reportedId", o.uniqueId, "reasonId", reasonId,
                "reason", REPORT_REASONS[Integer.parseInt(reasonId) - 1], "comments", str(b, "comments"),
                "timeStamp", System.currentTimeMillis()));
        return ok("Thank you. We have received your report and will review this profile.");
    }

    private JsonObject deleteAccount(User u) {
        u.deleted = true;
        tokens.values().removeIf(u.uniqueId::equals);
        if (xmpp != null) {
            try {
                xmpp.unregister(u.uniqueId);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ok("Your account has been deleted");
    }

    private JsonObject deviceToken(User u, JsonObject b) {
        if (str(b, "deviceToken").isEmpty()) return fail("No device token");
        u.deviceToken = str(b, "deviceToken");
        return ok("");
    }

    // ---------------------------------------------------------------- media

    private JsonObject createResource(User u, JsonObject b) {
        String type = str(b, "type");
        if (!type.equals("image") && !type.equals("video")) return fail("Unknown resource type");
        if (type.equals("image") && u.isProfile && u.images.size() >= MAX_IMAGES) {
            return fail("You can have " + MAX_IMAGES + " photos, delete one first");
        }
        JsonObject r = ok("");
        r.addProperty("url", url(newMedia(u, type)));
        return r;
    }

    private Reply upload(HttpExchange ex, String owner, String id, byte[] body) {
        User u = bearer(ex);
        Media m = media.get(id);
        if (u == null || !u.uniqueId.equals(owner)) return json(401, fail("Unauthorized"));
        if (m == null || !m.owner.equals(owner)) return json(404, fail("No such resource"));
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return json(400, obj("status", "FAILURE", "reason", "No file"));
        String password = parts.containsKey("password") ? new String(parts.get("password"), StandardCharsets.UTF_8).trim() : "";
        if (!password.equalsIgnoreCase(sha256(file))) return json(400, obj("status", "FAILURE", "reason", "Checksum mismatch"));
        m.bytes = file;
        if (m.type.equals("image")) {
            if (!u.isProfile) {  // the create-profile screen holds one photo: a new one replaces it
                for (Media old : u.images) media.remove(old.id);
                u.images.clear();
            }
            if (!u.images.contains(m)) u.images.add(m);
        } else {
            if (u.video != null && u.video != m) media.remove(u.video.id);
            u.video = m;
            m.thumb = png(160, 200, "video:" + u.uniqueId);  // a generated still: no frame extraction here
        }
        return json(obj("status", "SUCCESS", "reason", "File uploaded", "url", url(m),
                "thumbUrl", m.type.equals("image") ? url(m) : url(m) + "_thumb"));
    }

    private Reply getMedia(HttpExchange ex, String name) {
        if (bearer(ex) == null) return json(401, fail("Unauthorized"));
        boolean thumb = name.endsWith("_thumb");
        Media m = media.get(thumb ? name.substring(0, name.length() - "_thumb".length()) : name);
        byte[] bytes = m == null ? null : thumb ? m.thumb : m.bytes;
        if (bytes == null) return text(404, "Not found");
        String type = (bytes[0] & 0xff) == 0xff ? "image/jpeg" : bytes[0] == (byte) 0x89 ? "image/png"
                : m.type.equals("video") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, type, bytes);
    }

    private JsonObject deleteImage(User u, String owner, String id) {
        Media m = media.get(id);
        if (!u.uniqueId.equals(owner) || m == null || !u.images.remove(m)) return fail("No such photo");
        media.remove(id);
        return ok("Photo deleted");
    }

    private JsonObject deleteVideo(User u, String owner, String id) {
        if (!u.uniqueId.equals(owner) || u.video == null || !u.video.id.equals(id)) return fail("No such video");
        media.remove(id);
        u.video = null;
        return ok("Video deleted");
    }

    private Reply icon(String file) {
        String key = file.replaceFirst("\\.png$", "");
        return new Reply(200, "image/png", icons.computeIfAbsent(key, k -> png(64, 64, k)));
    }

    // ---------------------------------------------------------------- subscriptions (billing is not rebuilt)

    private JsonObject packs() {
        JsonArray packs = new JsonArray();
        for (Object[] p : PACKS) packs.add(packJson(p));
        JsonObject r = ok("");
        r.add("packs", packs);
        return r;
    }

    /** operatorSubOtpUrl (operator page) and subscribe (operator OTP): an order that the operator would confirm. */
    private JsonObject order(User u, JsonObject b, boolean page) {
        Object[] pack = find(PACKS, str(b, "packId"));
        if (pack == null) return fail("Unknown pack");
        if (!pack[2].equals("OPERATOR")) return fail("This pack is billed by Google Play");
        if (subscribed(u)) return fail("You are already subscribed");
        String orderId = str(b, "orderId");
        String[] order = orders.get(orderId);
        if (order == null || !order[0].equals(u.uniqueId)) {
            orderId = "ORD" + (1000 + (++counter));
            orders.put(orderId, order = new String[]{u.uniqueId, null});
        }
        order[1] = (String) pack[0];
        JsonObject r = ok(page ? "" : "Your operator will send an OTP to confirm the subscription");
        r.addProperty("orderId", orderId);
        if (page) r.addProperty("operatorSubOtpUrl", baseUrl() + "operator/subscribe?orderId=" + orderId);
        return r;
    }

    /**
     * The page is static and offers no way to confirm the order. The order stays unpaid for
     * verifySub and checkSubscription until a test calls setPurchase.
     */
    private Reply operatorPage(String orderId) {
        String[] order = orders.get(orderId);
        Object[] pack = order == null ? null : find(PACKS, order[1]);
        String html = pack == null ? "<html><body><h3>Unknown order</h3></body></html>"
                : "<html><head><title>Subscribe</title></head><body><h3>" + pack[4] + "</h3><p>K " + pack[3] + " for "
                + pack[6] + " days, charged to your mobile balance.</p><p>Order " + orderId
                + " is waiting for your operator's confirmation.</p></body></html>";
        return new Reply(pack == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject verifySub(User u, JsonObject b) {
        String[] order = orders.get(str(b, "orderId"));
        if (order == null || !order[0].equals(u.uniqueId)) return fail("Unknown order");
        // The OTP's value is never compared: any non-empty text passes this check, and success
        // depends only on whether the user is already subscribed.
        if (str(b, "otp").isEmpty()) return fail("Please enter the OTP");
        if (!subscribed(u)) return fail("Your operator has not confirmed the payment");
        JsonObject r = ok("Your subscription is active");
        r.add("subscription", subscription(u));
        return r;
    }

    private JsonObject completeTransaction(User u, JsonObject b) {
        boolean active = subscribed(u);
        boolean purchased = b.has("status") && b.get("status").getAsBoolean();
        JsonObject r = ok(active ? "Your subscription is active"
                : purchased ? "The purchase could not be verified with Google Play"
                : "The purchase was not completed (" + str(b, "reason") + ")");
        r.addProperty("orderStatus", active ? "active" : "failed");
        r.add("subscription", subscription(u));
        if (u.redeemedPack != null) r.add("redeemedPack", u.redeemedPack);
        return r;
    }

    private JsonObject checkSubscription(User u, JsonObject b) {
        String orderId = str(b, "orderId");
        String status = subscribed(u) ? (orderId.isEmpty() ? "" : "active")
                : orderId.isEmpty() ? "" : orders.containsKey(orderId) ? "pending" : "failed";
        JsonObject r = ok(status.equals("active") ? "Your subscription is active"
                : status.equals("pending") ? "Waiting for your operator's confirmation"
                : status.equals("failed") ? "No payment was received for this order" : "");
        r.addProperty("orderStatus", status);
        r.add("subscription", subscription(u));
        if (u.redeemedPack != null) r.add("redeemedPack", u.redeemedPack);
        return r;
    }

    private JsonObject unsubscribe(User u) {
        if (!subscribed(u)) return fail("You have no active subscription");
        u.purchasedPack = null;
        u.purchasedUntil = 0;
        return ok("You have been unsubscribed");
    }

    private JsonObject subscription(User u) {
        long now = System.currentTimeMillis();
        boolean active = subscribed(u);
        JsonObject s = obj("status", active, "currentTime", now, "validityTimeStamp", active ? u.purchasedUntil : 0,
                "packId", active ? u.purchasedPack : "");
        if (active) s.add("pack", packJson(find(PACKS, u.purchasedPack)));
        return s;
    }

    private static boolean subscribed(User u) {
        return u != null && u.purchasedUntil > System.currentTimeMillis();
    }

    private static JsonObject packJson(Object[] p) {
        return obj("packId", p[0], "productId", p[1], "packType", p[2], "price", ((Integer) p[3]).doubleValue(),
                "packName", p[4], "description", p[5], "validity", (int) p[6] * DAY, "validityInDays", p[6]);
    }

    // ---------------------------------------------------------------- refer & earn

    private String referralLink(String uniqueId) {
        return "https://play.google.com/store/apps/details?id=com.dorlavio.mmr&referrer=" + uniqueId;
    }

    private JsonObject referralLink(User u) {
        JsonObject r = ok("");
        r.addProperty("message", "Join me on MMR, the dating app. Install it with my link and we both win");
        r.addProperty("link", referralLink(u.uniqueId));
        return r;
    }

    /** The install referrer names the user whose link was used: that user wins a scratch coupon, once per new user. */
    private JsonObject insertReferrer(User u, JsonObject b) {
        if (u.referrer != null) return fail("Your referral is already recorded");
        String url = str(b, "referrerUrl");
        User referrer = users.values().stream().filter(x -> x != u && !x.deleted && url.contains(x.uniqueId))
                .findFirst().orElse(null);
        if (referrer == null) return fail("No referrer in the link");
        u.referrer = referrer.uniqueId;
        addCoupon(referrer, COUPON_VALUES[random.nextInt(COUPON_VALUES.length)]);
        return ok("Referral recorded");
    }

    private Coupon addCoupon(User u, int value) {
        Coupon c = new Coupon();
        c.uid = "cp" + (++counter);
        c.value = value;
        u.coupons.add(c);
        return c;
    }

    private JsonObject couponHistory(User u) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray coupons = new JsonArray();
        for (Coupon c : u.coupons) {
            coupons.add(obj("uid", c.uid, "is_scratched", c.scratched ? "1" : "0",
                    "created_dt", format.format(new Date(c.created)), "coupon_value", String.valueOf(c.value)));
        }
        String link = referralLink(u.uniqueId);
        JsonObject texts = obj("wonCoupons", "Your scratch cards", "redeemText", "Redeem your balance for a chat pass or a mobile recharge",
                "refernearnWinText", "You won K ", "refernearnLoseText", "Better luck next time",
                "refernearnButtonText", "Refer now", "refernearnShareText", "Join me on MMR, the dating app: ",
                "refernearnBottomButtonText", "Redeem", "refernEarnBottomText", "Win a scratch card for every friend who joins",
                "refernearnTitleText", "Refer and earn", "referNowTitleText", "Invite your friends",
                "referNowSubtitleText", "You win a scratch card when a friend installs MMR with your link",
                "referNowBottomText", "Share your link", "referCouponShareText", "I won a scratch card on MMR. Join me:",
                "refernEarnScratchText", "Scratch to see what you won", "refnearnScratchURL", baseUrl() + "icons/scratch.png");
        JsonObject data = obj("availableBalance", String.valueOf(u.balance), "reason", "", "referUrl", link,
                "coupons", coupons, "isLogout", false, "text_messages", texts);
        return obj("status", "success", "responseData", data);
    }

    private JsonObject scratch(User u, JsonObject b) {
        Coupon c = u.coupons.stream().filter(x -> x.uid.equals(str(b, "uid"))).findFirst().orElse(null);
        if (c == null) return fail("No such coupon");
        if (c.scratched) return fail("This card is already scratched");
        c.scratched = true;
        u.balance += c.value;
        JsonObject r = ok("You won K " + c.value);
        r.addProperty("availableBalance", String.valueOf(u.balance));
        return r;
    }

    private JsonObject redeemOptions() {
        JsonArray packs = new JsonArray(), recharges = new JsonArray(), options = new JsonArray();
        for (Object[] p : REDEEM_PACKS) packs.add(redeemPackJson(p));
        for (int amount : RECHARGES) recharges.add(obj("amount", amount, "recharge_info", "K " + amount + " mobile recharge"));
        options.add(obj("type", "pack", "displayName", "Chat pass"));
        options.add(obj("type", "dingRecharge", "displayName", "Mobile recharge"));
        return obj("status", "success", "reason", "", "responseData",
                obj("pack", packs, "dingRecharge", recharges, "displayOptions", options));
    }

    private JsonObject redeem(User u, JsonObject b) {
        String type = str(b, "type"), amountText = str(b, "amount");
        int amount = amountText.matches("\\d+") ? Integer.parseInt(amountText) : -1;
        if (amount <= 0) return fail("Please choose an amount");
        if (amount > u.balance) return fail("Your balance is K " + u.balance);
        long now = System.currentTimeMillis();
        if (type.equals("pack")) {
            Object[] p = find(REDEEM_PACKS, str(b, "packid"));
            if (p == null || (int) p[1] != amount) return fail("Unknown pack");
            u.balance -= amount;
            long start = u.redeemedPack != null && u.redeemedPack.get("validityTimeStamp").getAsLong() > now
                    ? u.redeemedPack.get("validityTimeStamp").getAsLong() : now;
            u.redeemedPack = obj("currentTime", now, "packId", p[0], "OriginalTimeStamp", String.valueOf(now),
                    "validityTimeStamp", start + (int) p[3] * DAY, "lastRenewalTimeStamp", now, "orderId", "RDM" + (++counter),
                    "pack", redeemPackJson(p), "status", true, "validity", p[3] + " days");
            return obj("status", "success", "reason", "", "responseData", obj("msg", p[2] + " is active",
                    "resp", obj("packStatus", "SUCCESS", "redeemedPack", u.redeemedPack)));
        }
        if (type.equals("dingRecharge")) {
            String number = str(b, "ding_number");
            if (!number.matches("\\d{6,15}")) return fail("Please enter a valid mobile number");
            if (Arrays.stream(RECHARGES).noneMatch(a -> a == amount)) return fail("Please choose an amount");
            u.balance -= amount;
            // The recharge is only recorded in the user's list; nothing is sent to the number.
            u.recharges.add(obj("number", number, "name", str(b, "name"), "amount", amount, "timeStamp", now));
            return obj("status", "success", "reason", "", "responseData",
                    obj("msg", "Your recharge of K " + amount + " for " + number + " has been requested"));
        }
        return fail("Unknown redeem option");
    }

    private static JsonObject redeemPackJson(Object[] p) {
        return obj("packId", p[0], "productId", "", "packType", "REDEEM", "price", p[1], "packName", p[2],
                "description", "Unlimited chats for " + p[3] + " days", "shortDescription", p[3] + " days",
                "planType", "REDEEM");
    }

    // ---------------------------------------------------------------- state helpers

    private User newUser() {
        User u = new User();
        do {
            u.uniqueId = "u" + hex(4);
        } while (users.containsKey(u.uniqueId));
        u.xmppPassword = hex(8);
        if (xmpp != null) {
            try {
                xmpp.register(u.uniqueId, u.xmppPassword);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        users.put(u.uniqueId, u);
        return u;
    }

    /** A new login token; the user's earlier tokens now answer isLogout. */
    private String newToken(User u) {
        tokens.entrySet().removeIf(e -> {
            if (e.getValue().equals(u.uniqueId)) oldTokens.put(e.getKey(), u.uniqueId);
            return e.getValue().equals(u.uniqueId);
        });
        String token = hex(24);
        tokens.put(token, u.uniqueId);
        return token;
    }

    private Media newMedia(User u, String type) {
        Media m = new Media();
        m.id = (type.equals("image") ? "img" : "vid") + hex(6);
        m.owner = u.uniqueId;
        m.type = type;
        media.put(m.id, m);
        return m;
    }

    private String url(Media m) {
        return baseUrl() + "resource/" + m.owner + "/" + m.id;
    }

    private static String token(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    private User bearer(HttpExchange ex) {
        String token = token(ex);
        User u = token == null ? null : users.get(tokens.get(token));
        return u == null || u.deleted ? null : u;
    }

    private boolean banned(User u) {
        return reports.stream().filter(r -> str(r, "reportedId").equals(u.uniqueId)).map(r -> str(r, "uniqueId"))
                .distinct().count() >= BAN_REPORTS;
    }

    /** o can be shown to u: a complete, visible, live profile, and no block either way. */
    private boolean visible(User o, User u) {
        return o != null && !o.deleted && o.isProfile && o.isVisible && !banned(o)
                && !u.blocks.containsKey(o.uniqueId) && !o.blocks.containsKey(u.uniqueId);
    }

    private JsonObject profileJson(User u, boolean self) {
        JsonObject p = obj("uniqueId", u.uniqueId, "jabberId", u.uniqueId, "name", u.name, "gender", u.gender,
                "age", u.dob == null ? 0 : Math.max(0, age(u.dob)), "bio", u.bio, "callerId", u.callerId,
                "isSubscribe", subscribed(u), "isVisible", u.isVisible, "isRegister", true, "isProfile", u.isProfile,
                "isInterest", u.isInterest, "isImage", !u.images.isEmpty(), "isVideo", u.video != null,
                "timeStamp", u.created);
        String[] city = find(CITIES, u.cityId);
        if (city != null) p.add("cityS", obj("id", city[0], "name", city[1]));
        JsonArray interests = new JsonArray(), categories = new JsonArray();
        for (String id : u.interests) {
            interests.add(subcategory(id));
            String[] c = find(INTERESTS, id.substring(0, id.indexOf('_')));
            JsonObject category = obj("id", c[0], "name", c[1], "thumburl", iconUrl(c[0]), "selectedThumbUrl", iconUrl(c[0] + "_sel"));
            if (!categories.contains(category)) categories.add(category);
        }
        p.add("interestS", interests);
        p.add("categoryS", categories);
        JsonArray images = new JsonArray();
        for (Media m : u.images) images.add(obj("name", m.id, "url", url(m), "size", String.valueOf(m.bytes.length)));
        p.add("imageList", images);
        JsonArray videos = new JsonArray();
        if (u.video != null) {
            videos.add(obj("name", u.video.id, "url", url(u.video), "thumbUrl", url(u.video) + "_thumb",
                    "size", String.valueOf(u.video.bytes.length)));
        }
        p.add("videoList", videos);
        if (self) {
            p.addProperty("dobs", u.dob);
            p.addProperty("msisdn", u.number);
            p.addProperty("number", u.number);
            p.addProperty("email", u.email);
            p.addProperty("isMute", u.isMute);
        }
        return p;
    }

    /** The interest categories (Interest); for browse, led by "DEFAULT" (all profiles). */
    private JsonArray categories(boolean forBrowse) {
        JsonArray list = new JsonArray();
        if (forBrowse) list.add(obj("id", "DEFAULT", "name", "All", "imageUrl", iconUrl("all"), "selectedThumbUrl", iconUrl("all_sel")));
        for (String[] c : INTERESTS) {
            JsonArray subs = new JsonArray();
            for (int i = 2; i < c.length; i++) subs.add(subcategory(c[0] + "_" + c[i].split(":")[0]));
            list.add(obj("id", c[0], "name", c[1], "imageUrl", iconUrl(c[0]), "selectedThumbUrl", iconUrl(c[0] + "_sel"),
                    "subcategory", subs));
        }
        return list;
    }

    private JsonObject subcategory(String id) {
        int cut = id.indexOf('_');
        String[] c = cut < 0 ? null : find(INTERESTS, id.substring(0, cut));
        if (c == null) return null;
        for (int i = 2; i < c.length; i++) {
            String[] s = c[i].split(":");
            if (id.equals(c[0] + "_" + s[0])) {
                return obj("id", id, "name", s[1], "thumburl", iconUrl(id), "selectedThumbUrl", iconUrl(id + "_sel"));
            }
        }
        return null;
    }

    private String iconUrl(String key) {
        return baseUrl() + "icons/" + key + ".png";
    }

    // ---------------------------------------------------------------- small utilities

    private static <T> List<T> page(List<T> all, JsonObject b) {
        int size = b.has("pageSize") ? b.get("pageSize").getAsInt() : 0;
        if (size <= 0) return all;
        int from = Math.min(all.size(), Math.max(0, b.has("pageIndex") ? b.get("pageIndex").getAsInt() : 0) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static <T> T[] find(T[][] table, String id) {
        for (T[] row : table) if (row[0].equals(id)) return row;
        return null;
    }

    static int age(String dob) {
        try {
            String[] p = dob.split("[-/]");
            int month = Math.max(1, Math.min(12, Integer.parseInt(p[1])));  // the app may send a 0-based month
            LocalDate birth = LocalDate.of(Integer.parseInt(p[2]), month, 1).plusDays(Integer.parseInt(p[0]) - 1);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A small gradient PNG whose colours come from the seed. */
    static byte[] png(int width, int height, String seed) {
        int h = seed.hashCode();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = ((h >> 16) & 0xff) * (height - y) / height + 40 * y / height;
                int g = ((h >> 8) & 0xff) * (width - x) / width + 60 * x / width;
                image.setRGB(x, y, (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | (h & 0xff));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** multipart/form-data parts by name (what FileUpload's multipart entity and Retrofit's @Part send). */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) return parts;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;  // past the delimiter and its CRLF (or "--" at the end)
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            Matcher m = name.matcher(new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String query(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) return pair.substring(key.length() + 1);
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static JsonObject parse(byte[] body) {
        if (body.length == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v.toString());
        }
        return o;
    }

    private static JsonArray strings(Collection<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static JsonObject ok(String reason) {
        return obj("status", "success", "reason", reason);
    }

    private static JsonObject fail(String reason) {
        return obj("status", "failure", "reason", reason);
    }

    private static Reply json(JsonObject o) {
        return json(200, o);
    }

    private static Reply json(int code, JsonObject o) {
        return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
