// A stand-in for the dairy's collection server, written for this project's tests and tries.
// Plain JDK HTTP server on 127.0.0.1; answers the /amcu/ paths the app calls from stubs/server/data.json
// and serves the organisation images from stubs/server/images/.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class StubServer {
    static final String LOGIN_PAGE = "<html><head><title>Login Page</title></head><body>"
            + "<form name='f' action='j_spring_security_check' method='POST'>"
            + "User: <input type='text' name='j_username'> Password: <input type='password' name='j_password'>"
            + "<input type='submit' value='Login'></form></body></html>";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // session id -> user name
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Path imageDir;
    private HttpServer server;
    private volatile boolean down;

    private StubServer(Data data, Path imageDir) { this.data = data; this.imageDir = imageDir; }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). Data: system property stubserver.data, else stubs/server/data.json. */
    public static StubServer start(int port) {
        Path file = Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")).toAbsolutePath();
        if (!Files.isRegularFile(file)) {
            throw new IllegalStateException("No data file " + file + ": run from the project root or set -Dstubserver.data=<path>");
        }
        try {
            StubServer s = new StubServer(Data.load(file), file.getParent().resolve("images"));
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.server.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; }));
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return imageUrl() + "/amcu/"; }
    public String imageUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public void endSessions() { sessions.clear(); }
    /** While down, every data path answers 503, as a failing server would; sign-in, logout and images still answer. */
    public void setDown(boolean down) { this.down = down; }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- request handling ----

    private static class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Bad(String m) { super(m); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) { image(ex, path); return; }
            if (!path.startsWith("/amcu/")) { send(ex, 404, "text/plain", "Not found"); return; }
            String p = path.substring("/amcu/".length());
            if (p.equals("j_spring_security_check")) {
                // Like the login form, the credentials come in the POST body only, never in the URL.
                Data.User u = data.user(form.get("j_username"), form.get("j_password"));
                if (u == null) { send(ex, 401, "text/plain", ""); return; }
                String id = newSessionId();
                sessions.put(id, u.userName);
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/amcu");
                send(ex, 200, "text/plain", "");
                return;
            }
            if (p.equals("j_spring_security_logout")) {
                String id = sessionId(ex);
                if (id != null) sessions.remove(id);
                json(ex, true);
                return;
            }
            if (!isDataPath(p)) { send(ex, 404, "text/plain", "Not found"); return; }
            if (down) { send(ex, 503, "text/plain", "Service unavailable"); return; }
            String sid = sessionId(ex);
            String user = sid == null ? null : sessions.get(sid);
            if (user == null) { send(ex, 200, "text/html; charset=utf-8", LOGIN_PAGE); return; }
            json(ex, answer(p, q, user));
        } catch (Bad e) {
            send(ex, 400, "text/plain", e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static boolean isDataPath(String p) {
        return p.matches("groupinstance/search/byType|mobile/chillingcenter/shiftsummary|ccs/\\d+/routes/collections/summary"
                + "|ccs/routes/collections/summary|ccs/societies/collections/summary|mobile/cc/collsummary"
                + "|mobile/groups/ccs/shiftsummary|orgs/logos");
    }

    private Object answer(String p, Map<String, String> q, String userName) {
        switch (p) {
            case "groupinstance/search/byType": return regions();
            case "mobile/chillingcenter/shiftsummary":
                return ccShiftSummary(date(q, "date"), shift(q, "shift"), q.get("groupList"));
            case "ccs/routes/collections/summary":
                return agentsOfRoute(num(q, "routeId"), date(q, "collectionDate"), shift(q, "shift"));
            case "ccs/societies/collections/summary":
                return agentHistory(num(q, "societyId"), date(q, "startDate"), date(q, "endDate"));
            case "mobile/cc/collsummary": return collSummary(date(q, "date"), shift(q, "shift"));
            case "mobile/groups/ccs/shiftsummary": return groupSummary(date(q, "date"), shift(q, "shift"));
            case "orgs/logos":
                String orgId = data.users.stream().filter(u -> u.userName.equals(userName)).map(u -> u.organisation).findFirst().orElse("");
                Data.Org org = data.org(orgId);
                return org == null ? List.of() : org.logos;
            default: // ccs/{id}/routes/collections/summary
                long ccId = Long.parseLong(p.split("/")[1]);
                return routesOfCc(ccId, date(q, "collDate"), shift(q, "shift"));
        }
    }

    // ---- answers ----

    private Object regions() {
        List<Object> list = new ArrayList<>();
        for (Data.Region r : data.regions) {
            list.add(obj("longId", r.id, "displayName", r.name,
                    "coordinates", obj("latitude", r.latitude, "longitude", r.longitude)));
        }
        return obj("_embedded", obj("groupInstances", list));
    }

    private Object ccShiftSummary(String date, int shift, String group) {
        List<Object> list = new ArrayList<>();
        for (Data.Cc cc : data.ccs) {
            if (group != null && !group.isEmpty() && !String.valueOf(cc.regionId).equals(group.trim())) continue;
            Data.Stats s = new Data.Stats(data.colls(date, shift, c -> data.ccOf(c) == cc.id));
            list.add(obj("centerLongId", cc.id, "centerId", cc.shortId, "centerName", cc.name,
                    "latitude", cc.latitude, "longitude", cc.longitude, "centerStatus", data.status(cc, date, shift),
                    "totalCollections", s.count, "totalMilkQuantity", s.quantity, "totalAmount", s.amount,
                    "avgFat", s.fat, "avgSnf", s.snf, "avgRate", s.rate));
        }
        return list;
    }

    private Object routesOfCc(long ccId, String date, int shift) {
        List<Object> list = new ArrayList<>();
        for (Data.Route r : data.routes) {
            if (r.ccId != ccId) continue;
            List<Data.Coll> cs = data.colls(date, shift, c -> data.routeOf(c) == r.id);
            Data.Stats s = new Data.Stats(cs);
            list.add(obj("id", r.id, "routeid", r.code, "name", r.name,
                    "count", cs.stream().map(c -> c.agentId).distinct().count(),
                    "avgfat", s.fat, "avgsnf", s.snf, "totalmilkquality", s.quantity, "totalamount", s.amount));
        }
        return obj("data", list);
    }

    private Object agentsOfRoute(long routeId, String date, int shift) {
        List<Object> list = new ArrayList<>();
        Data.Route route = data.route(routeId);
        Data.Cc cc = route == null ? null : data.cc(route.ccId);
        for (Data.Agent a : data.agents) {
            if (a.routeId != routeId) continue;
            List<Data.Coll> cs = data.colls(date, shift, c -> c.agentId == a.id);
            if (cs.isEmpty()) continue;
            Data.Stats s = new Data.Stats(cs);
            list.add(obj("mcclongid", a.id, "mccid", a.shortId, "mccname", a.name, "routeid", routeId,
                    "centerid", cc == null ? null : cc.shortId, "centername", cc == null ? null : cc.name,
                    "collectiondate", date, "shift", shift, "fat", s.fat, "snf", s.snf,
                    "milkquantity", s.quantity, "amount", s.amount));
        }
        return obj("data", list);
    }

    private Object agentHistory(long agentId, String from, String to) {
        List<Object> list = data.collections.stream()
                .filter(c -> c.agentId == agentId && c.date.compareTo(from) >= 0 && c.date.compareTo(to) <= 0)
                .sorted(Comparator.comparing((Data.Coll c) -> c.date).thenComparingInt(c -> c.shift))
                .map(c -> obj("agentid", c.agentId, "collectiondate", c.date, "shift", c.shift,
                        "fat", Data.r2(c.fat), "snf", Data.r2(c.snf), "rate", Data.r2(c.rate),
                        "milkquantity", Data.r2(c.quantity), "amount", Data.r2(c.amount)))
                .collect(Collectors.toList());
        return obj("data", list);
    }

    private Object collSummary(String date, int shift) {
        List<Data.Coll> cs = data.colls(date, shift, c -> true);
        Map<String, Object> m = totals(cs, data.ccs, date, shift);
        List<Object> types = new ArrayList<>();
        for (String type : List.of("cow", "buffalo")) {
            Data.Stats t = new Data.Stats(cs.stream().filter(c -> type.equalsIgnoreCase(c.milkType)).collect(Collectors.toList()));
            types.add(obj("milkType", type, "totalQuantity", t.quantity, "totalAmount", t.amount,
                    "avgFat", t.fat, "avgSnf", t.snf, "avgRate", t.rate));
        }
        m.put("milkTypeSummaryList", types);
        return m;
    }

    private Object groupSummary(String date, int shift) {
        List<Object> list = new ArrayList<>();
        for (Data.Region r : data.regions) {
            List<Data.Cc> ccs = data.ccs.stream().filter(c -> c.regionId == r.id).collect(Collectors.toList());
            List<Data.Coll> cs = data.colls(date, shift, c -> ccs.stream().anyMatch(cc -> cc.id == data.ccOf(c)));
            Map<String, Object> m = obj("groupId", r.id, "groupDisplayName", r.name);
            m.putAll(totals(cs, ccs, date, shift));
            m.put("avgQuantity", Data.div2((Double) m.get("totalQuantity"), cs.size()));
            Map<String, Long> st = ccs.stream().collect(Collectors.groupingBy(cc -> data.status(cc, date, shift), Collectors.counting()));
            m.put("endShiftReceived", st.getOrDefault("END_SHIFT_RECEIVED", 0L));
            m.put("noEndShift", st.getOrDefault("NO_END_SHIFT", 0L));
            m.put("noConnection", st.getOrDefault("NO_DATA_AVAILABLE", 0L));
            list.add(m);
        }
        return list;
    }

    /** Figures shared by collsummary and the per-region summary: cs are the collections of the given CCs. */
    private Map<String, Object> totals(List<Data.Coll> cs, List<Data.Cc> ccs, String date, int shift) {
        Data.Stats s = new Data.Stats(cs);
        long active = ccs.stream().filter(cc -> cs.stream().anyMatch(c -> data.ccOf(c) == cc.id)).count();
        return obj("noOfCcs", ccs.size(), "noOfActiveCcs", active, "noOfCollections", s.count,
                "totalQuantity", s.quantity, "totalAmount", s.amount, "avgFat", s.fat, "avgSnf", s.snf, "avgRate", s.rate);
    }

    // ---- images ----

    private void image(HttpExchange ex, String path) throws IOException {
        Path f = imageDir.resolve(path.substring("/images/".length())).normalize();
        if (!f.startsWith(imageDir) || !Files.isRegularFile(f)) { send(ex, 404, "text/plain", "Not found"); return; }
        String name = f.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    // ---- helpers ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Splits a raw query on '&', skipping empty parts ("&&" joins), and URL-decodes names and values. */
    static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** yyyy-MM-dd, also accepting unpadded forms like 2026-3-5. */
    static String date(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new Bad("missing " + name);
        String[] p = v.trim().split("-");
        try {
            if (p.length == 3) return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException ignored) { }
        throw new Bad("bad date " + v);
    }

    static int shift(Map<String, String> q, String name) { return (int) num(q, name); }

    static long num(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new Bad("missing " + name);
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { throw new Bad("bad " + name + " " + v); }
    }

    /** The JSESSIONID from the Cookie header(s): "a=b; JSESSIONID=x", also when the value itself reads "JSESSIONID=x". */
    private static String sessionId(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String pair : h.split("[;,]")) {
                String s = pair.trim();
                while (s.startsWith("JSESSIONID=")) s = s.substring("JSESSIONID=".length()).trim();
                if (s.length() < pair.trim().length()) return s.replace("\"", "");
            }
        }
        return null;
    }

    private String newSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    private void json(HttpExchange ex, Object o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
