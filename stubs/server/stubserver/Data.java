// A stand-in for the dairy's collection server, written for this project's tests and tries.
// The data model: read with Gson from stubs/server/data.json; every answer is computed from it.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Data {
    static class User { String userName, password, organisation; }
    static class Logo { String url, extension; }
    static class Org { String id, name; List<Logo> logos = new ArrayList<>(); }
    static class Region { long id; String name; Double latitude, longitude; }
    static class Cc { long id; String shortId, name; long regionId; Double latitude, longitude; }
    static class Route { long id; String code, name; long ccId; }
    static class Agent { long id; String shortId, name; long routeId; }
    static class Coll { long agentId; String date; int shift; String milkType; BigDecimal quantity, fat, snf, rate, amount; }
    static class EndShift { long ccId; String date; int shift; }

    List<User> users = new ArrayList<>();
    List<Org> organisations = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<Cc> ccs = new ArrayList<>();
    List<Route> routes = new ArrayList<>();
    List<Agent> agents = new ArrayList<>();
    List<Coll> collections = new ArrayList<>();
    List<EndShift> endShifts = new ArrayList<>();

    static Data load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Data.class);
        }
    }

    User user(String name, String password) {
        return users.stream().filter(u -> u.userName.equals(name) && u.password.equals(password)).findFirst().orElse(null);
    }
    Org org(String id) { return organisations.stream().filter(o -> o.id.equals(id)).findFirst().orElse(null); }
    Cc cc(long id) { return ccs.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    Route route(long id) { return routes.stream().filter(r -> r.id == id).findFirst().orElse(null); }
    Agent agent(long id) { return agents.stream().filter(a -> a.id == id).findFirst().orElse(null); }

    /** The CC a collection was poured at (agent -> route -> CC), or -1 if the data does not say. */
    long ccOf(Coll c) {
        Agent a = agent(c.agentId);
        Route r = a == null ? null : route(a.routeId);
        return r == null ? -1 : r.ccId;
    }
    long routeOf(Coll c) { Agent a = agent(c.agentId); return a == null ? -1 : a.routeId; }

    List<Coll> colls(String date, int shift, Predicate<Coll> more) {
        return collections.stream().filter(c -> c.date.equals(date) && c.shift == shift && more.test(c)).collect(Collectors.toList());
    }

    String status(Cc cc, String date, int shift) {
        if (endShifts.stream().anyMatch(e -> e.ccId == cc.id && e.date.equals(date) && e.shift == shift)) return "END_SHIFT_RECEIVED";
        return colls(date, shift, c -> ccOf(c) == cc.id).isEmpty() ? "NO_DATA_AVAILABLE" : "NO_END_SHIFT";
    }

    /** Sums and simple means over a list of collections, rounded to two decimals (HALF_UP). */
    static class Stats {
        final int count;
        final double quantity, amount, fat, snf, rate;
        Stats(List<Coll> cs) {
            count = cs.size();
            quantity = sum(cs, c -> c.quantity);
            amount = sum(cs, c -> c.amount);
            fat = avg(cs, c -> c.fat);
            snf = avg(cs, c -> c.snf);
            rate = avg(cs, c -> c.rate);
        }
        private static BigDecimal total(List<Coll> cs, Function<Coll, BigDecimal> f) {
            return cs.stream().map(f).filter(Objects::nonNull).reduce(BigDecimal.ZERO, BigDecimal::add);
        }
        private static double sum(List<Coll> cs, Function<Coll, BigDecimal> f) { return r2(total(cs, f)); }
        private static double avg(List<Coll> cs, Function<Coll, BigDecimal> f) {
            return cs.isEmpty() ? 0 : total(cs, f).divide(BigDecimal.valueOf(cs.size()), 2, RoundingMode.HALF_UP).doubleValue();
        }
    }

    static double r2(BigDecimal x) { return x.setScale(2, RoundingMode.HALF_UP).doubleValue(); }
    static double div2(double a, long b) {
        return b == 0 ? 0 : BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 2, RoundingMode.HALF_UP).doubleValue();
    }
}
