/*
 * Stand-in for the game's account server and the passport (third-party sign-in) server, which are
 * not available here. A JDK HTTP server on 127.0.0.1 (free port) that keeps its accounts in memory
 * and computes every reply from the request and those accounts. Unknown paths get 404.
 */
package com.bytedance.ttgame.standin;

import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.tt_sdk_account.NetworkErrorHelper;

/**
 * Serves each request by normalizing its path, merging query and POST form fields into one map,
 * finding the passport session from its cookie, and dispatching on method plus path. Dispatch runs
 * under the server's lock, so handlers change the in-memory maps one request at a time. Game
 * replies carry code, message and optional data, and passport replies carry message and data;
 * unmatched routes give 404 and runtime exceptions give 500. A passport session reaches a game
 * user that is created at login, taken over from a bound visitor, or named by connect.
 * Account-code passwords lock after MAX_WRONG_PASSWORDS wrong tries, until a passed risk check
 * clears every code that device failed on.
 */
public class StandInServer {
    public static final String SESSION_COOKIE = "passport_session";
    // Game codes besides NetworkErrorHelper's: login/connect without a passport session; the
    // session's platform account is connected to another user; connect to an unknown user id;
    // too many wrong account-code passwords (a risk check must be passed first).
    public static final int CODE_NOT_SIGNED_IN = -1102;
    public static final int CODE_ALREADY_CONNECTED = -1201;
    public static final int CODE_UNKNOWN_USER = -1;
    public static final int CODE_RISK_CHECK = -30001;
    public static final int CODE_BAD_PASSWORD = -103001;
    public static final int CODE_WRONG_PASSWORD = -103004;
    public static final int CODE_NO_ACCOUNT_CODE = -103020;
    /** Wrong passwords for one account code before it is locked behind the risk check. */
    public static final int MAX_WRONG_PASSWORDS = 3;
    public static final int USER_TYPE_VISITOR = 1;
    public static final int USER_TYPE_ACCOUNT_CODE = 100;
    // Passport error codes (data.error_code).
    public static final int PASSPORT_NOT_SIGNED_IN = 1;
    public static final int PASSPORT_MISSING_PARAM = 1011;
    public static final int PASSPORT_NO_VISITOR = 2001;
    public static final int PASSPORT_CANNOT_BIND = 2002;
    public static final int PASSPORT_VISITOR_TAKEN = 2003;

    /** A passport account: one (platform, access token) pair. */
    private static class PassportUser {
        long id, gameUserId, boundVisitorId;
        String platform, accessToken, platformUid, nickname, mobile;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, UserInfoData> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>(); // account code -> password
    // account code -> device id of each wrong password since the last success or risk-check pass
    private final Map<String, List<String>> wrongTries = new HashMap<>();
    private final List<PassportUser> passportUsers = new ArrayList<>();
    private final Map<String, PassportUser> sessions = new HashMap<>(); // session cookie -> user
    private final Map<String, Long> deviceVisitors = new HashMap<>(); // device id -> its last visitor
    private long nextUserId = 10001;
    private long nextPassportId = 70001;
    private HttpServer server;
    private ExecutorService executor;

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        // Without TCP_NODELAY each request waits ~40 ms for a delayed ACK (read when the JDK
        // server is first used).
        System.setProperty("sun.net.httpserver.nodelay", "true");
        StandInServer s = new StandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forgets every account and session, as a freshly started server (the port stays). */
    public synchronized void reset() {
        users.clear();
        passwords.clear();
        wrongTries.clear();
        passportUsers.clear();
        sessions.clear();
        deviceVisitors.clear();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Gives the passport user of (platform, accessToken) a mobile number (creating the user if needed). */
    public synchronized void setPassportMobile(String platform, String accessToken, String mobile) {
        passportUser(platform, accessToken).mobile = mobile;
    }

    /** Replaces the user's token with a new one, so the given token is no longer known. False if unknown. */
    public synchronized boolean expireToken(String token) {
        UserInfoData u = userByToken(token);
        if (u != null) {
            u.token = newToken();
        }
        return u != null;
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String session = cookie(ex, SESSION_COOKIE);
            JsonObject reply;
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + path, p, sessions.get(session), ex);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found: " + path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String route, Map<String, String> p, PassportUser pu, HttpExchange ex) {
        switch (route) {
            case "POST sdk/account/visitor_login": return visitorLogin(p);
            case "POST sdk/account/auto_login":
            case "POST sdk/account/auto_login_v2": return autoLogin(p);
            case "POST sdk/account/login":
            case "POST sdk/account/login_v2": return login(p, pu);
            case "POST sdk/account/account_code/create": return createCode(p);
            case "GET sdk/account/account_code/query": return queryCode(p);
            case "POST sdk/account/account_code/password/change": return changePassword(p);
            case "POST sdk/account/account_code/login": return codeLogin(p);
            case "POST risk/verify": return riskVerify(p);
            case "GET relation/auth/permission": return permission(p);
            case "GET relation/auth/friends": return friends(p);
            case "POST sdk/account/connect": return connect(p, pu);
            case "POST passport/auth/login": return passportLogin(p, ex);
            case "GET passport/account/info": return passportInfo(pu);
            case "POST passport/visitor/bind": return visitorBind(p, pu);
            default: return null;
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> headers = ex.getRequestHeaders().getOrDefault("Cookie", List.of());
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=([^;]*)").matcher(String.join(";", headers));
        return m.find() ? m.group(1).trim() : null;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // every reply names itself, as the real servers' log ids do
        ex.getResponseHeaders().set("x-tt-logid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- replies

    private static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private JsonObject userReply(UserInfoData u) {
        return reply(0, "success", gson.toJsonTree(u));
    }

    private static JsonObject tokenExpired() {
        return reply(NetworkErrorHelper.CODE_TOKEN_EXPIRED, "token expired", null);
    }

    private static JsonObject codeReply(String accountCode) {
        JsonObject data = new JsonObject();
        data.addProperty("account_code", accountCode);
        return reply(0, "success", data);
    }

    private static JsonObject passportError(int code, String description) {
        JsonObject data = new JsonObject();
        data.addProperty("error_code", code);
        data.addProperty("description", description);
        return passportReply("error", data);
    }

    private static JsonObject passportReply(String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    // ---- game endpoints

    private JsonObject visitorLogin(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("token"));
        if (u == null || u.userType != USER_TYPE_VISITOR
                || (p.containsKey("user_id") && num(p.get("user_id")) != u.userId)) {
            u = newUser(USER_TYPE_VISITOR);
            u.nickname = "Guest" + u.userId;
        }
        u.loginWay = USER_TYPE_VISITOR;
        u.loginTime = System.currentTimeMillis();
        deviceVisitors.put(p.getOrDefault("device_id", ""), u.userId);
        return userReply(u);
    }

    private JsonObject autoLogin(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("token"));
        if (u == null) {
            return tokenExpired();
        }
        u.loginTime = System.currentTimeMillis();
        return userReply(u);
    }

    private JsonObject login(Map<String, String> p, PassportUser pu) {
        if (pu == null) {
            return reply(CODE_NOT_SIGNED_IN, "not signed in", null);
        }
        int type = (int) num(p.get("user_type"));
        UserInfoData u = users.get(pu.gameUserId);
        if (u == null) {
            if (users.containsKey(pu.boundVisitorId)) {
                u = users.get(pu.boundVisitorId);
            } else if ("1".equals(p.get("is_check_bind"))) {
                return reply(NetworkErrorHelper.CODE_NEED_BIND_VISITOR, "need bind visitor", null);
            } else {
                u = newUser(type);
                u.nickname = pu.nickname;
            }
            pu.gameUserId = u.userId;
            u.userType = type;
            addConnect(u, type, pu);
        }
        u.ttUserId = pu.id;
        if (pu.mobile != null) {
            u.mobile = pu.mobile;
        }
        u.loginWay = type;
        u.loginTime = System.currentTimeMillis();
        return userReply(u);
    }

    private JsonObject connect(Map<String, String> p, PassportUser pu) {
        if (pu == null) {
            return reply(CODE_NOT_SIGNED_IN, "not signed in", null);
        }
        UserInfoData u = users.get(num(p.get("user_id")));
        if (u == null) {
            return reply(CODE_UNKNOWN_USER, "unknown user", null);
        }
        if (pu.gameUserId != 0 && pu.gameUserId != u.userId) {
            return reply(CODE_ALREADY_CONNECTED, "already connected", null);
        }
        int type = (int) num(p.get("connect_type"));
        pu.gameUserId = u.userId;
        addConnect(u, type, pu);
        if (u.userType == USER_TYPE_VISITOR) {
            u.userType = type;
        }
        return userReply(u);
    }

    private JsonObject createCode(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("token"));
        if (u == null) {
            return tokenExpired();
        }
        String password = p.get("password");
        if (password == null || password.isEmpty()) {
            return reply(CODE_BAD_PASSWORD, "password required", null);
        }
        if (u.accountCode == null) {
            u.accountCode = newAccountCode();
        }
        passwords.put(u.accountCode, password);
        u.userType = USER_TYPE_ACCOUNT_CODE;
        u.hasPwd = true;
        return codeReply(u.accountCode);
    }

    private JsonObject queryCode(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("token"));
        if (u == null) {
            return tokenExpired();
        }
        return u.accountCode == null ? reply(CODE_NO_ACCOUNT_CODE, "no account code", null) : codeReply(u.accountCode);
    }

    private JsonObject changePassword(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("token"));
        if (u == null) {
            return tokenExpired();
        }
        String code = u.accountCode;
        if (code == null) {
            return reply(CODE_NO_ACCOUNT_CODE, "no account code", null);
        }
        if (isLocked(code)) {
            return riskCheck();
        }
        if (!passwords.get(code).equals(p.get("old_password"))) {
            return wrongPassword(code, p, "wrong password");
        }
        String password = p.get("new_password");
        if (password == null || password.isEmpty()) {
            return reply(CODE_BAD_PASSWORD, "password required", null);
        }
        passwords.put(code, password);
        wrongTries.remove(code);
        return codeReply(code);
    }

    private JsonObject codeLogin(Map<String, String> p) {
        String code = p.get("account_code");
        UserInfoData u = users.values().stream().filter(x -> x.accountCode != null && x.accountCode.equals(code))
                .findFirst().orElse(null);
        if (u == null) {
            return reply(CODE_WRONG_PASSWORD, "wrong account code or password", null);
        }
        if (isLocked(code)) {
            return riskCheck();
        }
        if (!passwords.get(code).equals(p.get("password"))) {
            return wrongPassword(code, p, "wrong account code or password");
        }
        wrongTries.remove(code);
        u.token = newToken();
        u.loginWay = USER_TYPE_ACCOUNT_CODE;
        u.loginTime = System.currentTimeMillis();
        return userReply(u);
    }

    private JsonObject riskVerify(Map<String, String> p) {
        if (!"pass".equals(p.get("result"))) {
            return reply(-1, "risk check not passed", null);
        }
        String device = p.getOrDefault("device_id", "");
        int before = wrongTries.size();
        wrongTries.values().removeIf(devices -> devices.contains(device));
        JsonObject data = new JsonObject();
        data.addProperty("cleared", before - wrongTries.size());
        return reply(0, "success", data);
    }

    private JsonObject permission(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("access_token"));
        if (u == null) {
            return tokenExpired();
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasPermission", isConnected(u, (int) num(p.get("platform_code"))));
        return reply(0, "success", data);
    }

    private JsonObject friends(Map<String, String> p) {
        UserInfoData u = userByToken(p.get("access_token"));
        if (u == null) {
            return tokenExpired();
        }
        int platform = (int) num(p.get("platform_code"));
        JsonArray friends = new JsonArray();
        for (UserInfoData other : users.values()) {
            if (other != u && isConnected(other, platform)) {
                JsonObject f = new JsonObject();
                f.addProperty("userId", other.userId);
                f.addProperty("nickname", other.nickname);
                f.addProperty("avatarUrl", other.avatarUrl);
                friends.add(f);
            }
        }
        JsonObject data = new JsonObject();
        data.add("friends", friends);
        return reply(0, "success", data);
    }

    // ---- passport endpoints

    private JsonObject passportLogin(Map<String, String> p, HttpExchange ex) {
        String platform = p.get("platform");
        String accessToken = p.get("access_token");
        if (platform == null || platform.isEmpty() || accessToken == null || accessToken.isEmpty()) {
            return passportError(PASSPORT_MISSING_PARAM, "platform and access_token are required");
        }
        PassportUser pu = passportUser(platform, accessToken);
        String session = newToken();
        sessions.put(session, pu);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        return passportReply("success", passportJson(pu));
    }

    private JsonObject passportInfo(PassportUser pu) {
        return pu == null ? passportError(PASSPORT_NOT_SIGNED_IN, "not signed in") : passportReply("success", passportJson(pu));
    }

    private JsonObject visitorBind(Map<String, String> p, PassportUser pu) {
        if (pu == null) {
            return passportError(PASSPORT_NOT_SIGNED_IN, "not signed in");
        }
        // The visitor of the device that asks.
        UserInfoData visitor = users.get(deviceVisitors.get(p.getOrDefault("device_id", "")));
        if (visitor == null || visitor.userType != USER_TYPE_VISITOR) {
            return passportError(PASSPORT_NO_VISITOR, "no such visitor");
        }
        if (!canBindVisitor(pu)) {
            return passportError(PASSPORT_CANNOT_BIND, "this account cannot take a visitor");
        }
        if (passportUsers.stream().anyMatch(o -> o.gameUserId == visitor.userId || o.boundVisitorId == visitor.userId)) {
            return passportError(PASSPORT_VISITOR_TAKEN, "visitor already bound");
        }
        pu.boundVisitorId = visitor.userId;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", pu.id);
        data.addProperty("visitor_user_id", visitor.userId);
        return passportReply("success", data);
    }

    private JsonObject passportJson(PassportUser pu) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", pu.id);
        o.addProperty("screen_name", pu.nickname);
        o.addProperty("name", pu.nickname);
        o.addProperty("avatar_url", "");
        if (pu.mobile != null) {
            o.addProperty("mobile", pu.mobile);
        }
        JsonObject c = new JsonObject();
        c.addProperty("platform", pu.platform);
        c.addProperty("platform_uid", pu.platformUid);
        c.addProperty("nickname", pu.nickname);
        JsonArray connects = new JsonArray();
        connects.add(c);
        o.add("connects", connects);
        o.addProperty("has_password", "0");
        o.addProperty("can_bind_visitor_account", canBindVisitor(pu));
        return o;
    }

    // ---- accounts

    /** A mobile user may take over a visitor once, before it has a game user of its own. */
    private static boolean canBindVisitor(PassportUser pu) {
        return pu.mobile != null && pu.boundVisitorId == 0 && pu.gameUserId == 0;
    }

    private PassportUser passportUser(String platform, String accessToken) {
        for (PassportUser known : passportUsers) {
            if (known.platform.equals(platform) && known.accessToken.equals(accessToken)) {
                return known;
            }
        }
        PassportUser pu = new PassportUser();
        pu.id = nextPassportId++;
        pu.platform = platform;
        pu.accessToken = accessToken;
        pu.platformUid = platform + "_" + pu.id;
        pu.nickname = platform + " user " + pu.id;
        passportUsers.add(pu);
        return pu;
    }

    private UserInfoData newUser(int userType) {
        UserInfoData u = new UserInfoData();
        u.userId = nextUserId++;
        u.token = newToken();
        u.userType = userType;
        u.loginWay = userType;
        u.connect_infos = new ArrayList<>();
        users.put(u.userId, u);
        return u;
    }

    private UserInfoData userByToken(String token) {
        return token == null ? null : users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    private static void addConnect(UserInfoData u, int userType, PassportUser pu) {
        if (u.connect_infos.stream().anyMatch(c -> c.user_type == userType && pu.platformUid.equals(c.puid))) {
            return;
        }
        UserInfoData.ConnectInfo c = new UserInfoData.ConnectInfo();
        c.user_type = userType;
        c.puid = pu.platformUid;
        c.nickname = pu.nickname;
        u.connect_infos.add(c);
        u.isBound = true;
    }

    private static boolean isConnected(UserInfoData u, int userType) {
        return u.connect_infos.stream().anyMatch(c -> c.user_type == userType);
    }

    // ---- risk check on account-code passwords

    private boolean isLocked(String code) {
        return wrongTries.getOrDefault(code, List.of()).size() >= MAX_WRONG_PASSWORDS;
    }

    private static JsonObject riskCheck() {
        return reply(CODE_RISK_CHECK, "risk check required", null);
    }

    /** Counts a wrong password; the one that reaches the limit already gets the risk-check code. */
    private JsonObject wrongPassword(String code, Map<String, String> p, String message) {
        wrongTries.computeIfAbsent(code, k -> new ArrayList<>()).add(p.getOrDefault("device_id", ""));
        return isLocked(code) ? riskCheck() : reply(CODE_WRONG_PASSWORD, message, null);
    }

    // ---- values

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    private String newAccountCode() {
        while (true) {
            String code = String.valueOf(10000000 + random.nextInt(90000000));
            if (!passwords.containsKey(code)) {
                return code;
            }
        }
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
