// Stand-in for the game's real HTTP server, which is not available here: JDK only, state in memory,
// seeded from seed.txt beside this file. Run from the project root:
//   java stubs/server/stub/GameServer.java 8080 [seedfile]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] BANK = {"bank_name", "branch_name", "account_number", "ifsc"};

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Path dir;
    private final Random random = new SecureRandom();
    private volatile LocalTime fixedTime;
    private volatile boolean down;
    private int seq = 1000;

    private final Map<String, Map<String, String>> markets = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> games = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, String> registerOtp = new HashMap<>();
    private final Map<String, String> resetOtp = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, List<Map<String, String>>> bids = new HashMap<>();
    private final Map<String, List<Map<String, String>>> statements = new HashMap<>();
    private final Map<String, List<Map<String, String>>> notifications = new HashMap<>();
    private final Map<String, List<Map<String, String>>> withdrawals = new HashMap<>();
    private final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<>());

    private GameServer(int port, Path seed) throws IOException {
        dir = seed.toAbsolutePath().getParent();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "market": case "delhi":
                    markets.put(f[1], map("kind", f[0], "id", f[1], "title", f[2], "open_pana", f[3], "open_aakda", f[4],
                            "open_end_time", f[5], "close_pana", f[6], "close_aakda", f[7], "close_end_time", f[8]));
                    break;
                case "star":
                    markets.put(f[1], map("kind", f[0], "id", f[1], "title", f[2], "open_pana", f[3], "open_aakda", f[4],
                            "open_end_time", f[5]));
                    break;
                case "startitle": texts.put("star_title", f[1]); break;
                case "game":
                    games.put(f[2], map("set", f[1], "id", f[2], "name", f[3], "game_rate", f[4], "game_rate_limit", f[5]));
                    break;
                case "user": putUser(f[1], f[2], f[3], f[4], f[5], f[6], Integer.parseInt(f[7]), f[8]); break;
                case "setting": case "text": texts.put(f[1], f[2]); break;
                case "notification": rows(notifications, f[1]).add(map("message", f[3], "created_at", f[2])); break;
                case "withdraw": rows(withdrawals, f[1]).add(map("create_time", f[2], "status", f[3], "amount", f[4])); break;
                default: throw new IOException("Unknown seed record: " + line);
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---- in-process API for tests ----

    public static GameServer start(int port) {
        try {
            return new GameServer(port, Paths.get("stubs/server/stub/seed.txt"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastOtp(String mobile) { return lastOtp.get(mobile); }

    public void setTime(LocalTime now) { fixedTime = now; }

    /** While down, every request gets a 503, as from a server that is out of service. */
    public void setDown(boolean down) { this.down = down; }

    public synchronized void setMarketTimes(String marketId, String openEnd, String closeEnd) {
        Map<String, String> m = markets.get(marketId);
        if (m == null) throw new IllegalArgumentException("No market " + marketId);
        m.put("open_end_time", openEnd);
        if (!"star".equals(m.get("kind"))) m.put("close_end_time", closeEnd);
    }

    public synchronized String addUser(String username, String password, String name, String email, String mobile, int wallet) {
        String id = String.valueOf(++seq);
        putUser(id, username, password, name, email, mobile, wallet, "");
        return id;
    }

    public synchronized int wallet(String username) { return Integer.parseInt(users.get(username).get("wallet")); }

    public synchronized Map<String, String> user(String username) {
        Map<String, String> u = users.get(username);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized int bidCount(String username) { return rows(bids, username).size(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        GameServer s = new GameServer(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/stub/seed.txt"));
        System.out.println("Game server on " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                sendJson(ex, 503, map("status", "false", "message", "Service unavailable."));
                return;
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") && "GET".equals(ex.getRequestMethod())) {
                Path f = dir.resolve("images").resolve(Paths.get(path.substring(8)).getFileName().toString());
                byte[] upload = uploads.get(f.getFileName().toString());
                if (upload != null) {
                    send(ex, 200, "image/jpeg", upload);
                    return;
                }
                if (Files.isRegularFile(f)) {
                    send(ex, 200, "image/png", Files.readAllBytes(f));
                    return;
                }
            }
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
            Object[] out;
            synchronized (this) {
                out = route(ex.getRequestMethod(), path, p, token, host == null ? "127.0.0.1:" + port() : host);
            }
            sendJson(ex, (Integer) out[0], out[1]);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, map("status", "false", "message", "Server error."));
        } finally {
            ex.close();
        }
    }

    private Object[] route(String method, String path, Map<String, String> p, String token, String host) {
        String[] seg = path.startsWith("/api/") ? path.substring(5).split("/") : new String[]{""};
        String key = method + " " + seg[0] + (seg.length > 1 ? "/" : "");
        String arg = seg.length > 1 ? seg[1] : null;
        switch (key) {
            case "POST login": return ok(login(p, host));
            case "POST mobile": return ok(sendRegisterOtp(p.get("mobile_number")));
            case "POST mobile-verify": return ok(verifyMobile(p.get("mobile_no"), p.get("otp")));
            case "POST register": return ok(register(p));
            case "POST forget-password": return ok(sendResetOtp(p.get("mobile_number")));
            case "POST forget-password-reset": return ok(resetPassword(p));
            default:
        }
        Map<String, String> u = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
        boolean known = true;
        Object body = null;
        switch (key) {
            case "GET manage-satta":
                body = map("status", "true", "manageSatta", marketList("market"), "dehlimanageSatta", marketList("delhi"),
                        "title", map("title", texts.getOrDefault("star_title", "")));
                break;
            case "GET setting":
                body = map("status", "true", "setting", map("whatsapp_number", texts.getOrDefault("whatsapp_number", "null"),
                        "message", texts.getOrDefault("message", "null")));
                break;
            case "GET e-wallet": if (u != null) body = map("status", "true", "user", pick(u, "id", "wallet")); break;
            case "GET notification-status":
                if (u != null) {
                    boolean on = !"y".equals(u.get("notification_status"));
                    u.put("notification_status", on ? "y" : "n");
                    body = map("status", "true", "message", on ? "Notifications turned on." : "Notifications turned off.",
                            "notification_status", on ? "y" : "n");
                }
                break;
            case "GET open-game/": body = play(arg, "market", "open", "open_end_time", "Open"); break;
            case "GET close-game/": body = play(arg, "market", "close", "close_end_time", "Close"); break;
            case "GET star-game-play/": body = play(arg, "star", "star", "open_end_time", "Star Line"); break;
            case "GET results": body = map("results", results("market", true), "result", results("delhi", true)); break;
            case "GET star-line-game": body = map("status", "true", "manageSatta", marketList("star"), "gameRate", gameList("star")); break;
            case "GET star-game-result": body = map("results", results("star", false)); break;
            case "GET account-history": if (u != null) body = map("account_history", newestFirst(statements, u)); break;
            case "GET bidding-history": if (u != null) body = map("bidding_history", newestFirst(bids, u)); break;
            case "GET withdraw-history": if (u != null) body = map("status", "true", "withdraw_history", newestFirst(withdrawals, u)); break;
            case "GET notification-list":
                if (u != null) {
                    List<Map<String, String>> list = newestFirst(notifications, u);
                    body = map("ststus", list.isEmpty() ? "false" : "true", "notification", list);
                }
                break;
            case "GET notice-board": body = map("noticeBoard", map("notice_board", texts.getOrDefault("notice_board", ""))); break;
            case "GET game-rate": body = map("game_rate", map("game_rate", texts.getOrDefault("game_rate", ""))); break;
            case "GET how-to-play": body = map("howToPlay", map("how_to_play", texts.getOrDefault("how_to_play", ""))); break;
            case "POST bidding-history-add": if (u != null) body = bid(u, p, list(p.get("digit")), null); break;
            case "POST half-sangam-bidding": if (u != null) body = bid(u, p, list(p.get("open_single")), list(p.get("close_pana_digit"))); break;
            case "POST full-sangam-bidding": if (u != null) body = bid(u, p, list(p.get("open_pana_digit")), list(p.get("close_pana_digit"))); break;
            case "POST edit-personal-details": if (u != null) body = editPersonal(u, p); break;
            case "POST edit-banking-details": if (u != null) body = editBank(u, p); break;
            default: known = false;
        }
        if (!known) return new Object[]{404, map("status", "false", "message", "Not found.")};
        if (u == null) return new Object[]{401, map("status", "false", "message", "Unauthenticated.")};
        return ok(body);
    }

    // ---- handlers ----

    private Object login(Map<String, String> p, String host) {
        Map<String, String> u = users.get(p.getOrDefault("username", ""));
        if (u == null || !u.get("password").equals(p.get("password"))) return fail("Invalid username or password.", null, null);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.get("username"));
        Map<String, Object> user = map();
        for (String k : new String[]{"id", "name", "email", "mobile", "address", "bank_name", "branch_name", "account_number", "ifsc", "wallet"}) {
            user.put(k, u.get(k));
        }
        user.put("image", u.get("image").isEmpty() ? "" : "http://" + host + "/images/" + u.get("image"));
        user.put("notification_status", u.get("notification_status"));
        return map("status", "true", "message", "Login successful", "token", token, "user", user);
    }

    private Object sendRegisterOtp(String mobile) {
        String bad = badMobile(mobile);
        if (bad == null && findBy("mobile", mobile) != null) bad = "The mobile number has already been taken.";
        if (bad != null) return fail(bad, "mobile_number", bad);
        registerOtp.put(mobile, newOtp(mobile));
        return map("status", "true", "message", "OTP sent to your mobile number.");
    }

    private Object verifyMobile(String mobile, String otp) {
        String code = mobile == null ? null : registerOtp.get(mobile);
        if (code == null || !code.equals(otp)) return fail("Invalid OTP.", "otp", "Invalid OTP.");
        registerOtp.remove(mobile);
        verified.add(mobile);
        return map("status", "true", "message", "Mobile number verified.");
    }

    private Object register(Map<String, String> p) {
        Map<String, Object> err = map();
        String name = p.getOrDefault("full_name", "").trim(), email = p.getOrDefault("email", "").trim();
        String mobile = p.getOrDefault("mobile_number", "").trim(), username = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty()) err.put("full_name", one("The full name field is required."));
        if (email.isEmpty()) err.put("email", one("The email field is required."));
        else if (!email.contains("@")) err.put("email", one("The email must be a valid email address."));
        else if (findBy("email", email) != null) err.put("email", one("The email has already been taken."));
        String bad = badMobile(mobile);
        if (bad == null && findBy("mobile", mobile) != null) bad = "The mobile number has already been taken.";
        if (bad == null && !verified.contains(mobile)) bad = "The mobile number is not verified.";
        if (bad != null) err.put("mobile_number", one(bad));
        if (username.isEmpty()) err.put("username", one("The username field is required."));
        else if (users.containsKey(username)) err.put("username", one("The username has already been taken."));
        if (password.isEmpty()) err.put("password", one("The password field is required."));
        else if (!password.equals(p.get("password_confirmation"))) err.put("password", one("The password confirmation does not match."));
        if (!err.isEmpty()) return map("status", "false", "message", ((List<?>) err.values().iterator().next()).get(0), "errors", err);
        verified.remove(mobile);
        putUser(String.valueOf(++seq), username, password, name, email, mobile, 0, "");
        return map("status", "true", "message", "Registration successful. Please login.");
    }

    private Object sendResetOtp(String mobile) {
        String bad = badMobile(mobile);
        if (bad == null && findBy("mobile", mobile) == null) bad = "No account is registered with this mobile number.";
        if (bad != null) return fail(bad, "mobile_number", bad);
        resetOtp.remove(mobile);
        String code;
        do { code = newOtp(mobile); } while (resetOtp.containsValue(code));
        resetOtp.put(mobile, code);
        return map("status", "true", "message", "OTP sent to your mobile number.");
    }

    private Object resetPassword(Map<String, String> p) {
        String otp = p.getOrDefault("otp", ""), password = p.getOrDefault("password", "");
        String mobile = null;
        for (Map.Entry<String, String> e : resetOtp.entrySet()) if (e.getValue().equals(otp)) mobile = e.getKey();
        if (mobile == null) return fail("Invalid OTP.", "otp", "Invalid OTP.");
        if (password.isEmpty()) return fail("The password field is required.", "password", "The password field is required.");
        if (!password.equals(p.get("password_confirmation"))) {
            return fail("The password confirmation does not match.", "password", "The password confirmation does not match.");
        }
        resetOtp.remove(mobile);
        findBy("mobile", mobile).put("password", password);
        return map("status", "true", "message", "Password changed successfully. Please login.");
    }

    private Object play(String id, String kind, String set, String timeKey, String gameType) {
        Map<String, String> m = id == null ? null : markets.get(id);
        if (m == null || !kind.equals(m.get("kind"))) return fail("Market not found.", null, null);
        if (!running(m.get(timeKey))) return fail("Bidding Closed", null, null);
        return map("status", "true", "game_type", gameType, "games", gameList(set));
    }

    private Object bid(Map<String, String> u, Map<String, String> p, List<String> first, List<String> second) {
        Map<String, String> m = markets.get(p.getOrDefault("manage_satta_id", ""));
        if (m == null) return fail("Market not found.", null, null);
        List<String> points = list(p.get("point"));
        if (points.isEmpty() || first.size() != points.size() || (second != null && second.size() != points.size())) {
            return fail("Digits and points do not match.", null, null);
        }
        int total = 0;
        int[] amounts = new int[points.size()];
        for (int i = 0; i < amounts.length; i++) {
            try { amounts[i] = Integer.parseInt(points.get(i)); } catch (NumberFormatException e) { amounts[i] = 0; }
            if (amounts[i] <= 0) return fail("Invalid points.", null, null);
            total += amounts[i];
        }
        int wallet = Integer.parseInt(u.get("wallet"));
        if (total > wallet) return fail("Insufficient wallet balance.", null, null);
        wallet -= total;
        u.put("wallet", String.valueOf(wallet));
        Map<String, String> g = games.get(p.getOrDefault("game_id", ""));
        String type = p.getOrDefault("type", "");
        String label = m.get("title") + " " + (g == null ? type : g.get("name") + (type.isEmpty() ? "" : " (" + type + ")"));
        String now = stamp();
        for (int i = 0; i < amounts.length; i++) {
            String digits = first.get(i) + (second == null ? "" : "-" + second.get(i));
            rows(bids, u.get("username")).add(map("id", String.valueOf(++seq), "create_time", now,
                    "message", label + ": " + digits, "amount", String.valueOf(amounts[i]), "result_status", "pending"));
        }
        rows(statements, u.get("username")).add(map("id", String.valueOf(++seq), "create_time", now,
                "message", "Bid placed on " + label + ": " + amounts.length + (amounts.length == 1 ? " bid" : " bids"),
                "amount", String.valueOf(total), "balance", String.valueOf(wallet)));
        return map("status", "true", "message", "Bidding successfully placed.");
    }

    private Object editPersonal(Map<String, String> u, Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim(), email = p.getOrDefault("email", "").trim();
        String address = p.getOrDefault("address", "").trim();
        Map<String, String> other = findBy("email", email);
        String field = "email", msg = null;
        if (name.isEmpty()) { field = "name"; msg = "The name field is required."; }
        else if (email.isEmpty()) msg = "The email field is required.";
        else if (!email.contains("@")) msg = "The email must be a valid email address.";
        else if (other != null && other != u) msg = "The email has already been taken.";
        else if (address.isEmpty()) { field = "address"; msg = "The address field is required."; }
        if (msg != null) return fail(msg, field, msg);
        if (p.containsKey("image")) { // a base64 JPEG photo: kept in memory, served under /images/ as the user's image
            String file = "user" + u.get("id") + "_" + (++seq) + ".jpg";
            uploads.put(file, Base64.getMimeDecoder().decode(p.get("image")));
            u.put("image", file);
        }
        u.put("name", name);
        u.put("email", email);
        u.put("address", address);
        return map("status", "true", "message", "Profile updated successfully.");
    }

    private Object editBank(Map<String, String> u, Map<String, String> p) {
        for (String k : BANK) {
            if (p.getOrDefault(k, "").trim().isEmpty()) {
                String msg = "The " + k.replace('_', ' ') + " field is required.";
                return fail(msg, k, msg);
            }
        }
        for (String k : BANK) u.put(k, p.get(k).trim());
        return map("status", "true", "message", "Bank details updated successfully.");
    }

    // ---- helpers ----

    private void putUser(String id, String username, String password, String name, String email, String mobile, int wallet, String image) {
        users.put(username, map("id", id, "username", username, "password", password, "name", name, "email", email,
                "mobile", mobile, "address", "null", "bank_name", "null", "branch_name", "null", "account_number", "null",
                "ifsc", "null", "wallet", String.valueOf(wallet), "image", image, "notification_status", "y"));
    }

    private Map<String, String> findBy(String field, String value) {
        for (Map<String, String> u : users.values()) if (u.get(field).equalsIgnoreCase(value)) return u;
        return null;
    }

    private static String badMobile(String mobile) {
        if (mobile == null || mobile.trim().isEmpty()) return "The mobile number field is required.";
        if (!mobile.matches("[0-9]{10,13}")) return "The mobile number must be a valid mobile number.";
        return null;
    }

    private String newOtp(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        lastOtp.put(mobile, code);
        System.out.println("OTP for " + mobile + ": " + code);
        return code;
    }

    private LocalTime now() {
        LocalTime t = fixedTime;
        return t != null ? t : LocalTime.now();
    }

    private String stamp() { return LocalDate.now().atTime(now()).format(STAMP); }

    private boolean running(String end) {
        try {
            return now().isBefore(LocalTime.parse(end));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private List<Object> marketList(String kind) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : markets.values()) {
            if (!kind.equals(m.get("kind"))) continue;
            if (kind.equals("star")) {
                out.add(map("id", m.get("id"), "title", m.get("title"), "open_pana", m.get("open_pana"), "open_aakda", m.get("open_aakda"),
                        "open_end_time", m.get("open_end_time"), "open_action", running(m.get("open_end_time")) ? "y" : "n"));
            } else {
                boolean open = running(m.get("open_end_time")), close = running(m.get("close_end_time"));
                Map<String, Object> row = map();
                row.putAll(pick(m, "id", "title", "open_pana", "open_aakda", "open_end_time", "close_pana", "close_aakda", "close_end_time"));
                row.put("open_action", open ? "y" : "n");
                row.put("close_action", close ? "y" : "n");
                row.put("both_action", open && close ? "y" : "n");
                out.add(row);
            }
        }
        return out;
    }

    private List<Object> results(String kind, boolean withClose) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : markets.values()) {
            if (!kind.equals(m.get("kind"))) continue;
            out.add(withClose ? pick(m, "title", "open_pana", "open_aakda", "open_end_time", "close_pana", "close_aakda", "close_end_time")
                    : pick(m, "title", "open_pana", "open_aakda", "open_end_time"));
        }
        return out;
    }

    private List<Object> gameList(String set) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> g : games.values()) {
            if (set.equals(g.get("set"))) out.add(pick(g, "id", "name", "game_rate", "game_rate_limit"));
        }
        return out;
    }

    private static List<Map<String, String>> newestFirst(Map<String, List<Map<String, String>>> all, Map<String, String> u) {
        List<Map<String, String>> out = new ArrayList<>(rows(all, u.get("username")));
        Collections.reverse(out);
        return out;
    }

    private static List<Map<String, String>> rows(Map<String, List<Map<String, String>>> all, String username) {
        return all.computeIfAbsent(username, k -> new ArrayList<>());
    }

    private static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null || csv.trim().isEmpty()) return out;
        for (String s : csv.split(",", -1)) out.add(s.trim());
        return out;
    }

    private static Map<String, String> pick(Map<String, String> src, String... keys) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, src.get(k));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static List<String> one(String s) { return Collections.singletonList(s); }

    private static Object fail(String message, String field, String fieldMessage) {
        Map<String, Object> m = map("status", "false", "message", message);
        if (field != null) m.put("errors", map(field, one(fieldMessage)));
        return m;
    }

    private static Object[] ok(Object body) { return new Object[]{200, body}; }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new HashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(quote(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            b.append('[');
            for (Object v : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(v));
            return b.append(']').toString();
        }
        return quote(String.valueOf(o));
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
