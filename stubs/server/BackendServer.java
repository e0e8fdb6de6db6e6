/*
 * Stand-in: a small local replacement of the VPN service's backend API, for tests and local runs only.
 * Run from the repository root (JDK 17, no libraries):
 *     java stubs/server/BackendServer.java <port> [state-file] [data-file]
 * Listens on 127.0.0.1 only; any POST path is an API call (e.g. /auth/api/v1, /vp/api/v1, /sx/api/v1).
 * Request: one JSON object (whatever the Content-Type; form-urlencoded and query parameters are read too)
 * with "action", "access_token" and the action's parameters. Reply: HTTP 200, {"response": <code>, ...}.
 * State (accounts, sessions, refresh tokens, one-time passwords, purchases, recorded mails) is kept in memory
 * and, when a state file is given, written to it after every request. Regions, protocols and products come
 * from stubs/server/data.json; its addresses are loopback ones and are never contacted.
 * GET .../checks/test_availability.txt answers "1"; GET /flags/... answers a 1x1 PNG.
 * Admin actions, used only by tests (no token): admin_end_sessions(login) ends the account's sessions as the
 * server would (access token -> 323, refresh token -> 313); admin_expire_tokens(login) forgets its access
 * tokens (-> 503, refresh still works); admin_outbox(login) lists the mails recorded for it.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Each API request is flattened into one string map by params, where JSON values that are not
 * strings are re-serialized. Then dispatch runs under a lock on the class, so actions change the
 * shared state maps one at a time. The save step then writes the state, even when the action
 * failed. Actions in TOKEN_ACTIONS first resolve the access token to an account. A thrown Fail
 * becomes the reply's response code, and any other runtime error becomes 400. Sessions and refresh
 * entries point to an account's random id, and logins are found by scanning all accounts.
 */
public class BackendServer {
    static final SecureRandom RND = new SecureRandom();
    static final Set<String> TOKEN_ACTIONS = Set.of("userinfo", "logout", "changeaccountpassword", "purchases_by_services",
            "vpn_regions", "configinfo", "wireguard_client_config", "validate_purchase");
    static final long ACCESS_TTL = 3600, REFRESH_TTL = 30L * 86400, OTP_TTL = 600;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    static Map<String, Object> data, st;
    static Path stateFile;
    static int port;

    public static void main(String[] args) throws Exception {
        port = Integer.parseInt(args[0]);
        stateFile = args.length > 1 ? Path.of(args[1]) : null;
        data = obj(parse(Files.readString(Path.of(args.length > 2 ? args[2] : "stubs/server/data.json"))));
        st = stateFile != null && Files.exists(stateFile) ? obj(parse(Files.readString(stateFile))) : new LinkedHashMap<>();
        for (String k : List.of("accounts", "sessions", "refresh", "otp", "purchases", "wg_keys")) st.putIfAbsent(k, new LinkedHashMap<>());
        st.putIfAbsent("outbox", new ArrayList<>());
        st.putIfAbsent("seq", 0L);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        srv.setExecutor(Executors.newFixedThreadPool(4));
        srv.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), ip = ex.getRemoteAddress().getAddress().getHostAddress();
            String type = "application/json", action = "";
            byte[] out;
            Map<String, Object> r;
            try {
                if (path.contains("/flags/")) { out = PNG; type = "image/png"; r = ok(); }
                else if (path.endsWith("/checks/test_availability.txt")) { out = "1".getBytes(); type = "text/plain"; r = ok(); }
                else {
                    Map<String, String> p = params(ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    action = p.getOrDefault("action", "");
                    synchronized (BackendServer.class) {
                        try { r = dispatch(action, p, ip); }
                        catch (Fail f) { r = err(f.code, f.getMessage()); }
                        catch (RuntimeException e) { r = err(400, "bad request: " + e.getMessage()); }
                        save();
                    }
                    out = json(r).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                r = err(400, "bad request: " + e);
                out = json(r).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println(Instant.now() + " " + ip + " " + ex.getRequestMethod() + " " + path + " action=" + action + " -> " + r.get("response"));
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        srv.start();
        System.out.println("backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    // ---- actions ----
    static Map<String, Object> dispatch(String action, Map<String, String> p, String ip) throws Exception {
        Map<String, Object> a = null;
        long now = now();
        if (TOKEN_ACTIONS.contains(action)) {
            Map<String, Object> s = obj(map("sessions").get(p.getOrDefault("access_token", "")));
            if (s != null && Boolean.TRUE.equals(s.get("ended"))) throw new Fail(323, "session ended");
            if (s != null && num(s, "exp") < now) { map("sessions").remove(p.get("access_token")); s = null; }
            if (s == null || (a = byId(str(s, "acc"))) == null) throw new Fail(503, "access token unknown or expired");
        }
        switch (action) {
            case "register": {
                String login = req(p, "login"), pw = req(p, "password");
                if (acc(login) != null) throw new Fail(303, "login already exists");
                newAcc(login, pw, false, null);
                mail(login, "confirm_account", code());
                return ok();
            }
            case "newapple": {
                String login = req(p, "login"), pw = req(p, "password");
                String dom = login.substring(login.indexOf('@') + 1);
                if (!login.equals("newapple" + pw + "@" + dom) || !dom.contains(".")) throw new Fail(302, "not a guest login");
                if (acc(login) != null) throw new Fail(303, "login already exists");
                newAcc(login, pw, true, null);
                return ok();
            }
            case "login": case "login_v2": {
                a = acc(p.get("login"));
                if (a == null || a.get("password") == null || !a.get("password").equals(p.get("password"))) throw new Fail(302, "wrong login or password");
                return session(a, Boolean.TRUE.equals(a.get("is_guest")) ? 2 : 1, ip);
            }
            case "exist_apple_v2": case "exist_apple_social_v2": {
                boolean social = action.contains("social");
                Map<String, Object> old = acc(p.get("loginold"));
                if (old == null || !Boolean.TRUE.equals(old.get("is_guest")) || !Objects.equals(old.get("password"), p.get("passwordold")))
                    throw new Fail(502, "unknown guest account");
                String login = req(p, "login"), pw = social ? null : p.get("password");
                if (!social && (pw == null || pw.isEmpty())) throw new Fail(302, "empty password");
                if (acc(login) != null) throw new Fail(303, "login already exists");
                String key = social ? socialKey(p) : null;
                endSessions(old, false, true);
                old.put("login", login); old.put("password", pw); old.put("is_guest", false); old.put("social", key);
                return session(old, social ? 3 : 1, ip);
            }
            case "social_login_only_v2": {
                String key = socialKey(p);
                a = map("accounts").values().stream().map(BackendServer::obj).filter(x -> key.equals(x.get("social"))).findFirst().orElse(null);
                if (a == null) throw new Fail(302, "unknown social account");
                return session(a, 3, ip);
            }
            case "social_registration_only_v2": {
                String key = socialKey(p);
                if (acc(p.get("login")) != null) throw new Fail(303, "login already exists");
                return session(newAcc(p.get("login"), null, false, key), 3, ip);
            }
            case "purchase_login": {
                Map<String, Object> pr = obj(map("purchases").get(p.getOrDefault("purchaseToken", "")));
                if (pr == null || (a = byId(str(pr, "acc"))) == null || !Objects.equals(pr.get("productId"), p.get("productId")))
                    throw new Fail(302, "no account holds this purchase");
                return session(a, 4, ip);
            }
            case "fast_registration": {
                String login = req(p, "login");
                if (acc(login) != null) throw new Fail(303, "login already exists");
                newAcc(login, null, false, null);
                sendOtp(login);
                return ok();
            }
            case "fast_migration": {
                Map<String, Object> old = acc(p.get("loginold"));
                if (old == null || !Boolean.TRUE.equals(old.get("is_guest"))) throw new Fail(502, "unknown guest account");
                String login = req(p, "login");
                if (acc(login) != null) throw new Fail(303, "login already exists");
                endSessions(old, false, true);
                old.put("login", login); old.put("password", null); old.put("is_guest", false);
                sendOtp(login);
                return ok();
            }
            case "send_one_time_password":
                sendOtp(known(p.get("login")));
                return ok();
            case "fast_login": {
                Map<String, Object> o = obj(map("otp").get(p.getOrDefault("login", "")));
                if (o == null || num(o, "exp") < now || !o.get("code").equals(p.get("one_time_password")) || (a = acc(p.get("login"))) == null)
                    throw new Fail(302, "wrong one-time password");
                map("otp").remove(p.get("login"));
                return session(a, 5, ip);
            }
            case "recoveryaccountpasswordmailsend":
                mail(known(p.get("login")), "password_recovery", code());
                return ok();
            case "confirmation_code_mail_send":
                mail(known(p.get("username")), "confirmation_code", code());
                return ok();
            case "confirmaccount_mailsend_new":
                mail(known(p.get("login")), "confirm_account", code());
                return ok();
            case "user_registration_status": {
                a = acc(p.get("login"));
                return put(ok(), "login", p.get("login"), "registered", a != null, "is_guest", a != null && Boolean.TRUE.equals(a.get("is_guest")),
                        "has_password", a != null && a.get("password") != null, "social", a != null && a.get("social") != null);
            }
            case "04161eb489":
                if (acc(p.get("email")) != null) throw new Fail(402, "user exists");
                return put(ok(), "exists", false);
            case "refresh_token_login": {
                String rt = p.getOrDefault("refresh_token", "");
                Map<String, Object> r = obj(map("refresh").remove(rt));
                if (r == null || num(r, "exp") < now || (a = byId(str(r, "acc"))) == null) throw new Fail(313, "refresh token invalid");
                map("sessions").values().removeIf(s -> rt.equals(obj(s).get("refresh")));
                return session(a, (int) num(r, "auth_type"), ip);
            }
            case "userinfo":
                return put(ok(), "userinfo", userinfo(a, ip));
            case "logout": {
                Map<String, Object> s = obj(map("sessions").remove(p.get("access_token")));
                map("refresh").remove(str(s, "refresh"));
                return ok();
            }
            case "changeaccountpassword":
                if (a.get("password") == null || !a.get("password").equals(p.get("password"))) throw new Fail(302, "wrong current password");
                a.put("password", req(p, "newpassword"));
                return ok();
            case "purchases_by_services": {
                List<Object> list = new ArrayList<>();
                for (Object o : list(data, "products"))
                    if (obj(o).getOrDefault("platform", "Android").equals(p.getOrDefault("purchase_platform", "Android"))
                            && obj(o).getOrDefault("product", "vpn").equals(p.getOrDefault("product", "vpn"))) list.add(o);
                return put(ok(), "purchases", list);
            }
            case "validate_purchase":
                return validatePurchase(a, p, ip);
            case "vpn_regions": {
                Map<String, Object> r = put(ok(), "servers", data.get("servers"), "personal_servers", data.get("personal_servers"),
                        "stream_servers", data.get("stream_servers"), "optimal_servers", data.get("optimal_servers"),
                        "flags_cdn_url", "http://127.0.0.1:" + port + "/flags/large/");
                if ("1".equals(p.get("free_regions"))) r.put("free_servers", data.get("free_servers"));
                return r;
            }
            case "configinfo":
                return configinfo(a, p);
            case "wireguard_client_config":
                return wireguard(a, p);
            case "admin_end_sessions": case "admin_expire_tokens":
                boolean end = action.equals("admin_end_sessions");
                endSessions(known(p.get("login")), end, end);
                return ok();
            case "admin_outbox": {
                List<Object> mails = new ArrayList<>();
                for (Object o : list(st, "outbox")) if (obj(o).get("to").equals(p.get("login"))) mails.add(o);
                return put(ok(), "mails", mails);
            }
            default:
                return err(404, "unknown action");
        }
    }

    static Map<String, Object> validatePurchase(Map<String, Object> a, Map<String, String> p, String ip) {
        Map<String, Object> item = obj(parse(req(p, "purchase_data")));
        Object inner = item.getOrDefault("INAPP_PURCHASE_DATA", item);
        Map<String, Object> pd = obj(inner instanceof String ? parse((String) inner) : inner);
        String token = str(pd, "purchaseToken"), productId = str(pd, "productId");
        Map<String, Object> product = null;
        for (Object o : list(data, "products")) if (obj(o).get("identifier").equals(productId)) product = obj(o);
        if (product == null) throw new Fail(400, "unknown product");
        if (token == null || token.isEmpty() || !(pd.get("purchaseTime") instanceof Number)) throw new Fail(400, "purchase data incomplete");
        if (pd.get("purchaseState") != null && num(pd, "purchaseState") != 0) throw new Fail(400, "purchase not completed");
        Map<String, Object> known = obj(map("purchases").get(token));
        if (known != null && !known.get("acc").equals(a.get("id"))) throw new Fail(409, "purchase belongs to another account");
        if (known == null) {
            map("purchases").put(token, put(new LinkedHashMap<>(), "acc", a.get("id"), "productId", productId, "purchase_id", p.get("purchase_id"),
                    "auto_renewing", "1".equals(p.get("auto_renewing")), "purchaseTime", pd.get("purchaseTime"), "validated", now()));
            a.put("expire_time", Math.max(now(), num(a, "expire_time")) + num(product, "period_days") * 86400);
        }
        return put(ok(), "userinfo", userinfo(a, ip));
    }

    static Map<String, Object> server(String region, boolean vps) {
        for (String l : vps ? List.of("personal_servers") : List.of("servers", "free_servers", "stream_servers", "personal_servers"))
            for (Object o : list(data, l)) if (obj(o).get("region").equals(region)) return put(new LinkedHashMap<>(obj(o)), "_list", l);
        throw new Fail(400, "unknown region");
    }

    static Map<String, Object> usableServer(Map<String, Object> a, String region, boolean vps) {
        Map<String, Object> s = server(region, vps);
        if (!s.get("_list").equals("free_servers") && num(a, "expire_time") <= now()) throw new Fail(406, "subscription expired");
        a.put("server_ip", s.get("ip"));
        return s;
    }

    static Map<String, Object> configinfo(Map<String, Object> a, Map<String, String> p) {
        String protocol = req(p, "protocol"), base = protocol.replace("wise-2", "wise").replace("wise2", "wise");
        Map<String, Object> proto = obj(obj(data.get("protocols")).get(base));
        if (proto == null || base.equals("wireguard")) throw new Fail(400, "unknown protocol (WireGuard: wireguard_client_config)");
        Map<String, Object> s = usableServer(a, req(p, "region"), false);
        List<Object> endpoints = new ArrayList<>();
        for (Object port : list(proto, "ports")) endpoints.add(put(new LinkedHashMap<>(), "proto", proto.get("proto"), "port", port));
        Map<String, Object> c = put(new LinkedHashMap<>(), "region", s.get("region"), "region_full", s.get("name"), "region_description", s.get("description"),
                "addresses", List.of(put(new LinkedHashMap<>(), "ip", s.get("ip"))), "endpoints", endpoints,
                "username", a.get("vpn_login"), "password", a.get("vpn_password"), "dns", data.get("dns"));
        if (base.equals("ikev2")) c.put("remote_id", s.get("ip"));
        else { c.put("cipher", "AES-256-GCM"); c.put("auth", "SHA256"); c.put("tls", Boolean.TRUE.equals(proto.get("tls"))); }
        Map<String, Object> r = put(ok(), "protocol", protocol, "region", s.get("region"), "config", c);
        if (!base.equals(protocol) && base.startsWith("wise"))
            r.put("wise2_config", put(new LinkedHashMap<>(), "host", s.get("ip"), "port", list(proto, "ports").get(0), "proto", proto.get("proto"), "key", hex(32)));
        return r;
    }

    static Map<String, Object> wireguard(Map<String, Object> a, Map<String, String> p) throws Exception {
        Map<String, Object> s = usableServer(a, req(p, "hostname"), "1".equals(p.get("is_vps")));
        Map<String, Object> skey = obj(map("wg_keys").get(str(s, "region")));
        if (skey == null) map("wg_keys").put(str(s, "region"), skey = x25519());
        Map<String, Object> ckey = x25519();
        if (a.get("wg_address") == null) {
            long n = num(st, "seq"); st.put("seq", n + 1);
            a.put("wg_address", "10.8." + (n / 250) + "." + (n % 250 + 2) + "/32");
        }
        a.put("wg_public_key", ckey.get("public"));
        Object port = list(obj(obj(data.get("protocols")).get("wireguard")), "ports").get(0);
        return put(ok(), "wireguard_config", put(new LinkedHashMap<>(), "hostname", s.get("region"), "private_key", ckey.get("private"),
                "public_key", skey.get("public"), "address", a.get("wg_address"), "dns", data.get("dns"),
                "endpoint", s.get("ip") + ":" + port, "allowed_ips", List.of("0.0.0.0/0", "::/0"), "persistent_keepalive", 25));
    }

    static Map<String, Object> x25519() throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        byte[] pub = kp.getPublic().getEncoded(), priv = kp.getPrivate().getEncoded(); // raw key = last 32 bytes
        Base64.Encoder b = Base64.getEncoder();
        return put(new LinkedHashMap<>(), "private", b.encodeToString(Arrays.copyOfRange(priv, priv.length - 32, priv.length)),
                "public", b.encodeToString(Arrays.copyOfRange(pub, pub.length - 32, pub.length)));
    }

    // ---- accounts and sessions ----
    static Map<String, Object> newAcc(String login, String pw, boolean guest, String social) {
        if (login == null || login.isEmpty()) throw new Fail(302, "empty login");
        String id = hex(8);
        Map<String, Object> a = put(new LinkedHashMap<>(), "id", id, "login", login, "password", pw, "is_guest", guest, "social", social,
                "expire_time", 0L, "is_trial", false, "server_ip", "", "vpn_login", "u" + hex(6), "vpn_password", hex(12), "created", now());
        map("accounts").put(id, a);
        return a;
    }

    static Map<String, Object> acc(String login) {
        for (Object o : map("accounts").values()) if (obj(o).get("login").equals(login)) return obj(o);
        return null;
    }

    static Map<String, Object> byId(String id) { return id == null ? null : obj(map("accounts").get(id)); }

    static Map<String, Object> known(String login) {
        Map<String, Object> a = acc(login);
        if (a == null) throw new Fail(302, "unknown user");
        return a;
    }

    static Map<String, Object> userinfo(Map<String, Object> a, String ip) {
        return put(new LinkedHashMap<>(), "login", a.get("login"), "is_guest", a.get("is_guest"), "expire_time", num(a, "expire_time"),
                "is_trial", false, "protocols", new ArrayList<>(obj(data.get("protocols")).keySet()), "real_ip", ip, "server_ip", a.get("server_ip"));
    }

    static Map<String, Object> session(Map<String, Object> a, int authType, String ip) {
        String access = hex(16);
        Base64.Encoder b = Base64.getUrlEncoder().withoutPadding();
        String refresh = b.encodeToString(json(put(new LinkedHashMap<>(), "alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8)) + "."
                + b.encodeToString(json(put(new LinkedHashMap<>(), "sub", a.get("login"), "iat", now(), "exp", now() + REFRESH_TTL,
                "auth_type", authType, "jti", hex(8))).getBytes(StandardCharsets.UTF_8)) + "." + hex(32);
        map("sessions").put(access, put(new LinkedHashMap<>(), "acc", a.get("id"), "refresh", refresh, "exp", now() + ACCESS_TTL, "ended", false));
        map("refresh").put(refresh, put(new LinkedHashMap<>(), "acc", a.get("id"), "auth_type", authType, "exp", now() + REFRESH_TTL));
        Map<String, Object> ui = userinfo(a, ip), r = ok();
        r.putAll(ui);
        return put(r, "access_token", access, "refresh_token", refresh, "username", a.get("login"), "userinfo", ui);
    }

    /** mark: sessions answer 323 from now on; else access tokens are forgotten (503). dropRefresh: refresh tokens go too (313). */
    static void endSessions(Map<String, Object> a, boolean mark, boolean dropRefresh) {
        for (Iterator<Object> it = map("sessions").values().iterator(); it.hasNext(); ) {
            Map<String, Object> s = obj(it.next());
            if (!s.get("acc").equals(a.get("id"))) continue;
            if (mark) s.put("ended", true); else it.remove();
        }
        if (dropRefresh) map("refresh").values().removeIf(r -> obj(r).get("acc").equals(a.get("id")));
    }

    static String socialKey(Map<String, String> p) {
        Object creds = parse(req(p, "oauthcredentials"));
        if (!(creds instanceof Map) || obj(creds).isEmpty()) throw new Fail(302, "bad oauth credentials");
        return req(p, "oauthservice") + ":" + req(p, "login");
    }

    static void sendOtp(Map<String, Object> a) { sendOtp(str(a, "login")); }

    static void sendOtp(String login) {
        String c = code();
        map("otp").put(login, put(new LinkedHashMap<>(), "code", c, "exp", now() + OTP_TTL));
        mail(login, "one_time_password", c);
    }

    static void mail(Object to, String kind, String code) {
        String login = to instanceof Map ? str(obj(to), "login") : (String) to;
        list(st, "outbox").add(put(new LinkedHashMap<>(), "to", login, "kind", kind, "code", code, "time", now()));
    }

    // ---- helpers ----
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static long now() { return System.currentTimeMillis() / 1000; }
    static String code() { return String.format("%06d", RND.nextInt(1_000_000)); }
    static String hex(int bytes) {
        byte[] b = new byte[bytes]; RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
    static Map<String, Object> ok() { return put(new LinkedHashMap<>(), "response", 200); }
    static Map<String, Object> err(int code, String text) { return put(new LinkedHashMap<>(), "response", code, "error", text); }
    static Map<String, Object> put(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    @SuppressWarnings("unchecked") static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }
    @SuppressWarnings("unchecked") static List<Object> list(Map<String, Object> m, String k) { return (List<Object>) m.get(k); }
    static Map<String, Object> map(String k) { return obj(st.get(k)); }
    static String str(Map<String, Object> m, String k) { return m == null || m.get(k) == null ? null : m.get(k).toString(); }
    static long num(Map<String, Object> m, String k) { return ((Number) m.get(k)).longValue(); }
    static String req(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "missing parameter " + k);
        return v;
    }

    static void save() throws java.io.IOException {
        if (stateFile == null) return;
        Path tmp = Path.of(stateFile + ".tmp");
        Files.writeString(tmp, json(st));
        Files.move(tmp, stateFile, StandardCopyOption.REPLACE_EXISTING);
    }

    static Map<String, String> params(String query, String body) {
        Map<String, String> p = new LinkedHashMap<>();
        String b = body.trim();
        if (b.startsWith("{")) obj(parse(b)).forEach((k, v) -> p.put(k, v instanceof String ? (String) v : json(v)));
        for (String part : ((query == null ? "" : query) + "&" + (b.startsWith("{") ? "" : b)).split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
            p.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    // ---- minimal JSON ----
    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        ws(s, i);
        if (i[0] != s.length()) throw new IllegalArgumentException("trailing characters in JSON");
        return v;
    }

    static void ws(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }

    static Object value(String s, int[] i) {
        ws(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean isObj = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++; ws(s, i);
            if (s.charAt(i[0]) == (isObj ? '}' : ']')) { i[0]++; return isObj ? m : l; }
            while (true) {
                if (isObj) {
                    Object k = value(s, i);
                    ws(s, i);
                    if (!(k instanceof String) || s.charAt(i[0]++) != ':') throw new IllegalArgumentException("bad JSON object");
                    m.put((String) k, value(s, i));
                } else l.add(value(s, i));
                ws(s, i);
                char d = s.charAt(i[0]++);
                if (d == (isObj ? '}' : ']')) return isObj ? m : l;
                if (d != ',') throw new IllegalArgumentException("bad JSON at " + (i[0] - 1));
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (i[0]++; ; ) {
                char ch = s.charAt(i[0]++);
                if (ch == '"') return b.toString();
                if (ch != '\\') { b.append(ch); continue; }
                char e = s.charAt(i[0]++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: b.append(e);
                }
            }
        }
        for (Object[] lit : new Object[][]{{"true", true}, {"false", false}, {"null", null}})
            if (s.startsWith((String) lit[0], i[0])) { i[0] += ((String) lit[0]).length(); return lit[1]; }
        int start = i[0];
        while (i[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String n = s.substring(start, i[0]);
        if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
        return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep); sep = ",";
                write(b, e.getKey().toString()); b.append(':'); write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) o) { b.append(sep); sep = ","; write(b, x); }
            b.append(']');
        } else if (o instanceof String) {
            b.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        } else b.append(o); // Number, Boolean, null
    }
}
