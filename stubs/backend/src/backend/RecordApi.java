/*
 * Part of the backend stand-in (see Backend.java): the daily records of the record tab (记录) and the
 * cycle calendar computed from them.
 *
 * What it keeps (RecordApi.state(), in the Store): per user id a Records object, each kind of record in a
 * TreeMap keyed by its day (ForDate, a LocalDate), so a statistic walks a date range in order:
 *   shengliqi       LocalDate -> Shengliqi   one a day: start, stop (booleans), tonggan 1-3, xueliang 1-5,
 *                                            yanse 1-5, xuekuai 0-2 (Integer, null when not given)
 *   beizhu          LocalDate -> Beizhu      one a day: text
 *   chaore          LocalDate -> [Chaore]    one an hour: hour 0-23, times 0-60, duration (min per episode),
 *                                            zuigaoxinlv (highest heart rate)
 *   xueya           LocalDate -> [Xueya]     one a minute: time, shuzhangya (diastolic), shousuoya (systolic)
 *   drinking        LocalDate -> [Water]     one a minute: time, volume (ml)
 *   urinary         LocalDate -> [Water]     the same for urination
 *   guanjianxinhao  LocalDate -> Guanjian    one a day: shengao (cm), tizhong (kg), the code lists
 *                                            gugeguanjie 1-19, miniaoshengzhi 1-18, xiaohuagongneng 1-13,
 *                                            shuimian 1-3, and sleepDuration 1-5 (5 = over 7 hours)
 *   baidai, xinji   LocalDate -> Symptoms    one a day: symptom codes 1-11 (baidai) or 1-15 (xinji)
 * Lists of one day are in the order recorded; every record has a unique id and the RecordedDatetime sent.
 *
 * Rules: a day without a record answers 404; a POST for a day that has its one record merges into it;
 * PUT, a POST with X-HTTP-Method-Override: PATCH and a POST to a detail URL (…/{id}/) all merge the fields
 * sent; repeated form keys make the code lists. A period start (or stop) within half a cycle of another
 * start (stop) with no stop (start) between them is refused with 400 possible_update_for_start|stop unless
 * force=true. The month view is computed from the stored starts and stops and the user's cycle settings
 * (normal_peroid_interval, normal_peroid_duration, last_period on the user record).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

final class RecordApi implements Backend.Api {

    /** Fields every record has. */
    abstract static class Rec {
        int id;
        LocalDate forDate;
        String recorded;
    }

    static final class Shengliqi extends Rec {
        boolean start, stop;
        Integer tonggan, xueliang, yanse, xuekuai;

        boolean hasDetails() {
            return tonggan != null || xueliang != null || yanse != null || xuekuai != null;
        }
    }

    static final class Beizhu extends Rec {
        String text = "";
    }

    static final class Chaore extends Rec {
        int hour, times, duration, zuigaoxinlv;
    }

    static final class Xueya extends Rec {
        LocalTime time;
        int shuzhangya, shousuoya;
    }

    static final class Water extends Rec {
        LocalTime time;
        int volume;

        /** Daytime is 6:00 to 21:59 (the day figures and the statistics split urination by it). */
        boolean daytime() {
            return time.getHour() >= 6 && time.getHour() < 22;
        }
    }

    static final class Guanjian extends Rec {
        Integer shengao, sleepDuration;
        Double tizhong;
        List<Integer> gugeguanjie = new ArrayList<>(), miniaoshengzhi = new ArrayList<>(),
                xiaohuagongneng = new ArrayList<>(), shuimian = new ArrayList<>();
    }

    static final class Symptoms extends Rec {
        List<Integer> symptom = new ArrayList<>();
    }

    /** One user's records. */
    static final class Records {
        final int userId;
        final TreeMap<LocalDate, Shengliqi> shengliqi = new TreeMap<>();
        final TreeMap<LocalDate, Beizhu> beizhu = new TreeMap<>();
        final TreeMap<LocalDate, List<Chaore>> chaore = new TreeMap<>();
        final TreeMap<LocalDate, List<Xueya>> xueya = new TreeMap<>();
        final TreeMap<LocalDate, List<Water>> drinking = new TreeMap<>();
        final TreeMap<LocalDate, List<Water>> urinary = new TreeMap<>();
        final TreeMap<LocalDate, Guanjian> guanjianxinhao = new TreeMap<>();
        final TreeMap<LocalDate, Symptoms> baidai = new TreeMap<>();
        final TreeMap<LocalDate, Symptoms> xinji = new TreeMap<>();

        Records(int userId) {
            this.userId = userId;
        }
    }

    static final class State {
        final Map<Integer, Records> users = new HashMap<>();
        int nextId = 1;

        Records of(int userId) {
            return users.computeIfAbsent(userId, Records::new);
        }
    }

    /** The records the app has sent (made on first use, gone on reset). */
    static State state() {
        return Backend.store.state(State.class, State::new);
    }

    @Override
    public void routes(Backend.Router r) {
        // ---- period (shengliqi) and the month view ----
        r.get("/jilu/daily/jingqi/(\\d+)/([\\d-]+)/",
                req -> shengliqiJson(day(records(req, 1).shengliqi, date(req.arg(2)))));
        r.get("/jilu/monthly/jingqi/(\\d+)/([\\d-]+)/", req -> month(req));
        r.post("/shengliqi/", req -> saveShengliqi(req, null));
        detail(r, "/shengliqi/(\\d+)/", req -> saveShengliqi(req, req.intArg(1)));

        // ---- note ----
        r.get("/jilu/daily/beizhu/user/(\\d+)/([\\d-]+)/",
                req -> beizhuJson(day(records(req, 1).beizhu, date(req.arg(2)))));
        r.post("/beizhu/", req -> saveBeizhu(req, null));
        detail(r, "/beizhu/(\\d+)/", req -> saveBeizhu(req, req.intArg(1)));

        // ---- hot flush and blood pressure ----
        r.get("/jilu/daily/chaore/(\\d+)/([\\d-]+)/",
                req -> chaoreJson(last(records(req, 1).chaore, date(req.arg(2)))));
        r.post("/chaore/", RecordApi::postChaore);
        r.get("/jilu/daily/xueya/(\\d+)/([\\d-]+)/",
                req -> xueyaJson(last(records(req, 1).xueya, date(req.arg(2)))));
        r.post("/xueya/", RecordApi::postXueya);

        // ---- drinking and urination ----
        r.post("/drinking/", req -> postWater(req, owner(req).drinking));
        r.post("/urinary/", req -> postWater(req, owner(req).urinary));
        r.get("/jilu/daily/water/(\\d+)/([\\d-]+)/", RecordApi::dailyWater);
        r.get("/stats/water/(\\d+)/daily/([\\d-]+)/", RecordApi::waterStats);

        // ---- symptoms ----
        r.get("/jilu/daily/guanjianxinhao/(\\d+)/([\\d-]+)/",
                req -> guanjianJson(day(records(req, 1).guanjianxinhao, date(req.arg(2)))));
        r.post("/guanjianxinhao/", req -> saveGuanjian(req, null));
        detail(r, "/guanjianxinhao/(\\d+)/", req -> saveGuanjian(req, req.intArg(1)));
        for (String kind : new String[] {"baidai", "xinji"}) {
            int max = kind.equals("baidai") ? 11 : 15;
            Function<Records, TreeMap<LocalDate, Symptoms>> map = kind.equals("baidai") ? x -> x.baidai : x -> x.xinji;
            r.get("/jilu/daily/" + kind + "/(\\d+)/([\\d-]+)/",
                    req -> symptomsJson(day(map.apply(records(req, 1)), date(req.arg(2)))));
            r.post("/" + kind + "/", req -> saveSymptoms(req, null, map.apply(owner(req)), max));
            detail(r, "/" + kind + "/(\\d+)/",
                    req -> saveSymptoms(req, req.intArg(1), map.apply(owner(req)), max));
        }
    }

    /** A detail URL: PATCH (PUT and the override header arrive as PATCH), and a plain POST means PATCH too. */
    private static void detail(Backend.Router r, String path, Backend.Action a) {
        r.patch(path, a);
        r.post(path, a);
    }

    // ---- who: the token's user (the router answers 403 without one); reads name the user in the path,
    // ---- writes are the token user's ----

    /** The records of the user in path group g. */
    private static Records records(Req req, int g) {
        return state().of(Backend.store.user(req.intArg(g)).id);
    }

    /** The records of the writing user. */
    private static Records owner(Req req) {
        return state().of(req.user.id);
    }

    // ---- form values ----

    private static LocalDate date(String s) {
        try {
            String[] p = s.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw Resp.badField("ForDate", "Date has wrong format. Use one of these formats instead: YYYY[-MM[-DD]].");
        }
    }

    /** ForDate of the form, required on a create. */
    private static LocalDate forDate(Req req) {
        String v = req.form("ForDate");
        if (v == null || v.trim().isEmpty()) {
            throw Resp.badField("ForDate", "This field is required.");
        }
        return date(v);
    }

    private static boolean has(Req req, String key) {
        return req.form.containsKey(key);
    }

    private static int integer(Req req, String key, int min, int max) {
        String v = req.form(key);
        try {
            int n = (int) Math.round(Double.parseDouble(v.trim()));
            if (n >= min && n <= max) {
                return n;
            }
        } catch (RuntimeException e) {
            throw Resp.badField(key, "A valid integer is required.");
        }
        throw Resp.badField(key, "Ensure this value is between " + min + " and " + max + ".");
    }

    /** A code field: "" or absent is null. */
    private static Integer code(Req req, String key, int min, int max) {
        String v = req.form(key);
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : integer(req, key, min, max);
    }

    private static boolean bool(Req req, String key) {
        return "true".equalsIgnoreCase(String.valueOf(req.form(key)).trim());
    }

    /** Repeated keys as a list of codes, each in range, without repeats, in the order sent. */
    private static List<Integer> codes(Req req, String key, int max) {
        List<Integer> out = new ArrayList<>();
        for (String v : req.formAll(key)) {
            if (v.trim().isEmpty()) {
                continue;
            }
            int n;
            try {
                n = Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw Resp.badField(key, "A valid integer is required.");
            }
            if (n < 1 || n > max) {
                throw Resp.badField(key, "\"" + v + "\" is not a valid choice.");
            }
            if (!out.contains(n)) {
                out.add(n);
            }
        }
        return out;
    }

    /** "H:M[:S]" or "HH:MM[:SS]" as a time of day. */
    private static LocalTime time(Req req, String key) {
        String v = req.form(key);
        try {
            String[] p = v.trim().split(":");
            return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            throw Resp.badField(key, "Time has wrong format. Use one of these formats instead: hh:mm[:ss].");
        }
    }

    private static void stamp(Rec rec, Req req) {
        rec.recorded = req.form("RecordedDatetime") != null ? req.form("RecordedDatetime") : java.time.Instant.now().toString();
    }

    private static <T extends Rec> T created(T rec, LocalDate day, Req req) {
        rec.id = state().nextId++;
        rec.forDate = day;
        stamp(rec, req);
        return rec;
    }

    /** The one record of a day, or 404. */
    private static <T> T day(Map<LocalDate, T> map, LocalDate day) {
        T t = map.get(day);
        if (t == null) {
            throw Resp.notFound();
        }
        return t;
    }

    /** The day's last recorded entry, or 404. */
    private static <T> T last(Map<LocalDate, List<T>> map, LocalDate day) {
        List<T> list = map.get(day);
        if (list == null || list.isEmpty()) {
            throw Resp.notFound();
        }
        return list.get(list.size() - 1);
    }

    /** The one-a-day record with this id, or 404. */
    private static <T extends Rec> T byId(Map<LocalDate, T> map, int id) {
        for (T t : map.values()) {
            if (t.id == id) {
                return t;
            }
        }
        throw Resp.notFound();
    }

    /** Moves a one-a-day record to the ForDate sent, when another day is named. */
    private static <T extends Rec> void move(Req req, TreeMap<LocalDate, T> map, T rec) {
        String v = req.form("ForDate");
        if (v == null || v.trim().isEmpty()) {
            return;
        }
        LocalDate to = date(v);
        if (to.equals(rec.forDate)) {
            return;
        }
        if (map.containsKey(to)) {
            throw Resp.fail(400, Backend.error("non_field_errors", "The fields Owner, ForDate must make a unique set."));
        }
        map.remove(rec.forDate);
        rec.forDate = to;
        map.put(to, rec);
    }

    // ---- shengliqi ----

    private static Object saveShengliqi(Req req, Integer id) {
        Records rs = owner(req);
        Shengliqi s;
        boolean create;
        if (id == null) {
            LocalDate day = forDate(req);
            s = rs.shengliqi.get(day);
            create = s == null;
            if (create) {
                s = created(new Shengliqi(), day, req);
            }
        } else {
            s = byId(rs.shengliqi, id);
            create = false;
        }
        LocalDate day = s.forDate;
        if (id != null && has(req, "ForDate") && !req.form("ForDate").trim().isEmpty()) {
            day = date(req.form("ForDate"));
        }
        Integer tonggan = has(req, "Tonggan") ? code(req, "Tonggan", 1, 3) : s.tonggan;
        Integer xueliang = has(req, "Xueliang") ? code(req, "Xueliang", 1, 5) : s.xueliang;
        Integer yanse = has(req, "Yanse") ? code(req, "Yanse", 1, 5) : s.yanse;
        Integer xuekuai = has(req, "Xuekuai") ? code(req, "Xuekuai", 0, 2) : s.xuekuai;
        boolean start = has(req, "start") ? bool(req, "start") : s.start;
        boolean stop = has(req, "stop") ? bool(req, "stop") : s.stop;
        if (!bool(req, "force")) {
            if (start && !s.start) {
                conflict(rs, s, day, true);
            }
            if (stop && !s.stop) {
                conflict(rs, s, day, false);
            }
        }
        if (create) {
            rs.shengliqi.put(day, s);
        } else {
            move(req, rs.shengliqi, s);
            stamp(s, req);
        }
        s.start = start;
        s.stop = stop;
        s.tonggan = tonggan;
        s.xueliang = xueliang;
        s.yanse = yanse;
        s.xuekuai = xuekuai;
        return Resp.json(create ? 201 : 200, shengliqiJson(s));
    }

    /**
     * A second start (stop) for the same period: another start (stop) less than half a cycle away with no
     * stop (start) between the two days.
     */
    private static void conflict(Records rs, Shengliqi self, LocalDate day, boolean isStart) {
        int half = Math.max(1, cycle(rs).interval / 2);
        for (Shengliqi o : rs.shengliqi.values()) {
            if (o == self || !(isStart ? o.start : o.stop) || o.forDate.equals(day)
                    || Math.abs(ChronoUnit.DAYS.between(o.forDate, day)) >= half) {
                continue;
            }
            LocalDate from = o.forDate.isBefore(day) ? o.forDate : day;
            LocalDate to = o.forDate.isBefore(day) ? day : o.forDate;
            boolean between = false;
            // a start and a stop on one day make a one-day period
            for (Shengliqi b : rs.shengliqi.subMap(from, isStart, to, !isStart).values()) {
                if (b != o && (isStart ? b.stop : b.start)) {
                    between = true;
                }
            }
            if (!between) {
                JsonObject record = new JsonObject();
                record.addProperty("id", o.id);
                record.addProperty("ForDate", o.forDate.toString());
                JsonObject error = new JsonObject();
                error.addProperty("error", isStart ? "possible_update_for_start" : "possible_update_for_stop");
                error.add("record", record);
                JsonArray errors = new JsonArray();
                errors.add(error);
                JsonObject body = new JsonObject();
                body.add("non_field_errors", errors);
                throw Resp.fail(400, body);
            }
        }
    }

    private static JsonElement codeJson(Integer code) {
        return code == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(String.valueOf(code));
    }

    private static JsonObject shengliqiJson(Shengliqi s) {
        JsonObject o = base(s);
        o.addProperty("start", s.start);
        o.addProperty("stop", s.stop);
        o.add("Tonggan", codeJson(s.tonggan));
        o.add("Xueliang", codeJson(s.xueliang));
        o.add("Yanse", codeJson(s.yanse));
        o.add("Xuekuai", codeJson(s.xuekuai));
        return o;
    }

    private static JsonObject base(Rec r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("ForDate", r.forDate.toString());
        o.addProperty("RecordedDatetime", r.recorded);
        return o;
    }

    // ---- the month view ----

    /** The user's cycle: interval and duration in days, and the last period start they gave (or null). */
    static final class Cycle {
        int interval = 30, duration = 5;
        LocalDate lastPeriod;
    }

    static Cycle cycle(Records rs) {
        Cycle c = new Cycle();
        JsonObject f = Backend.store.user(rs.userId).fields;
        c.interval = setting(f, "normal_peroid_interval", c.interval, 15, 179);
        c.duration = setting(f, "normal_peroid_duration", c.duration, 1, 44);
        JsonElement last = f.get("last_period");
        if (last != null && !last.isJsonNull() && !last.getAsString().trim().isEmpty()) {
            try {
                String[] p = last.getAsString().trim().split("[-T ]");
                c.lastPeriod = LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            } catch (RuntimeException e) {
                c.lastPeriod = null;
            }
        }
        c.duration = Math.min(c.duration, c.interval - 1);
        return c;
    }

    private static int setting(JsonObject f, String key, int dflt, int min, int max) {
        JsonElement e = f.get(key);
        try {
            int n = e == null || e.isJsonNull() ? dflt : Integer.parseInt(e.getAsString().trim());
            return n < min || n > max ? dflt : n;
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    /**
     * The calendar of one month. Recorded periods run from each stored start to the next stop (or, with no
     * stop, for the usual duration; days after today of such a period are forecast). Cycles start at each
     * stored start, or at last_period when nothing is stored; after the last start the cycle repeats every
     * interval days, and those periods are the forecast. In each cycle ovulation is 14 days before the
     * next start; the five days before it and the four after are the risk (fertile) days, and the other
     * days of the cycle outside a period are safe.
     */
    private static JsonObject month(Req req) {
        Records rs = records(req, 1);
        YearMonth ym;
        try {
            String[] p = req.arg(2).split("-");
            ym = YearMonth.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            throw Resp.notFound();
        }
        LocalDate first = ym.atDay(1), lastDay = ym.atEndOfMonth(), today = LocalDate.now();
        Cycle c = cycle(rs);

        TreeSet<LocalDate> period = new TreeSet<>(), forecast = new TreeSet<>(), risk = new TreeSet<>(),
                safety = new TreeSet<>(), ovulationPast = new TreeSet<>(), ovulationFuture = new TreeSet<>();
        List<LocalDate> starts = new ArrayList<>();
        for (Shengliqi s : rs.shengliqi.values()) {
            if (s.start) {
                starts.add(s.forDate);
            }
        }
        // recorded periods
        for (int i = 0; i < starts.size(); i++) {
            LocalDate s = starts.get(i);
            LocalDate next = i + 1 < starts.size() ? starts.get(i + 1) : null;
            LocalDate stop = null;
            for (Shengliqi x : rs.shengliqi.tailMap(s, true).values()) {
                if (next != null && !x.forDate.isBefore(next)) {
                    break;
                }
                if (x.stop) {
                    stop = x.forDate;
                    break;
                }
            }
            LocalDate end = stop != null ? stop : s.plusDays(c.duration - 1);
            if (next != null && !end.isBefore(next)) {
                end = next.minusDays(1);
            }
            for (LocalDate d = s; !d.isAfter(end); d = d.plusDays(1)) {
                (stop == null && d.isAfter(today) ? forecast : period).add(d);
            }
        }
        // cycle starts: the stored ones (or last_period), then forecast ones up to past this month
        List<LocalDate> cycles = new ArrayList<>(starts);
        if (cycles.isEmpty() && c.lastPeriod != null) {
            cycles.add(c.lastPeriod);
        }
        if (!cycles.isEmpty()) {
            LocalDate anchor = cycles.get(cycles.size() - 1);
            int realCount = cycles.size();
            for (LocalDate n = anchor.plusDays(c.interval); !n.isAfter(lastDay.plusDays(c.interval)); n = n.plusDays(c.interval)) {
                cycles.add(n);
            }
            for (int i = 0; i < cycles.size(); i++) {
                LocalDate s = cycles.get(i);
                LocalDate next = i + 1 < cycles.size() ? cycles.get(i + 1) : s.plusDays(c.interval);
                if (i >= realCount || starts.isEmpty()) {
                    for (int k = 0; k < c.duration; k++) {
                        LocalDate d = s.plusDays(k);
                        if (d.isBefore(next) && !period.contains(d)) {
                            forecast.add(d);
                        }
                    }
                }
                LocalDate ovulation = next.minusDays(14);
                (ovulation.isAfter(today) ? ovulationFuture : ovulationPast).add(ovulation);
                for (LocalDate d = s; d.isBefore(next); d = d.plusDays(1)) {
                    if (period.contains(d) || forecast.contains(d)) {
                        continue;
                    }
                    long fromOvulation = ChronoUnit.DAYS.between(ovulation, d);
                    (fromOvulation >= -5 && fromOvulation <= 4 ? risk : safety).add(d);
                }
            }
        }
        JsonObject m = new JsonObject();
        m.add("recorded_days_in_period", days(period, ym));
        m.add("calculated_days_in_ovulation", days(risk, ym));
        m.add("calculated_days_in_safety", days(safety, ym));
        m.add("forcasted_days_in_period", days(forecast, ym));
        m.add("predicted_ovulating_days", days(ovulationFuture, ym));
        m.add("calculated_ovulating_days", days(ovulationPast, ym));
        TreeSet<LocalDate> st = new TreeSet<>(), sp = new TreeSet<>(), de = new TreeSet<>();
        for (Shengliqi s : rs.shengliqi.subMap(first, true, lastDay, true).values()) {
            if (s.start) {
                st.add(s.forDate);
            }
            if (s.stop) {
                sp.add(s.forDate);
            }
            if (s.hasDetails()) {
                de.add(s.forDate);
            }
        }
        m.add("starts", days(st, ym));
        m.add("stops", days(sp, ym));
        m.add("with_details", days(de, ym));
        JsonObject out = new JsonObject();
        out.addProperty("month", ym.toString());
        out.add("data_for_current_month", m);
        return out;
    }

    private static JsonArray days(TreeSet<LocalDate> set, YearMonth ym) {
        JsonArray a = new JsonArray();
        for (LocalDate d : set.subSet(ym.atDay(1), true, ym.atEndOfMonth(), true)) {
            a.add(d.getDayOfMonth());
        }
        return a;
    }

    // ---- note ----

    private static Object saveBeizhu(Req req, Integer id) {
        Records rs = owner(req);
        Beizhu b;
        boolean create = false;
        if (id == null) {
            LocalDate day = forDate(req);
            b = rs.beizhu.get(day);
            if (b == null) {
                b = created(new Beizhu(), day, req);
                rs.beizhu.put(day, b);
                create = true;
            }
        } else {
            b = byId(rs.beizhu, id);
            move(req, rs.beizhu, b);
        }
        if (has(req, "text")) {
            b.text = req.form("text");
        }
        if (!create) {
            stamp(b, req);
        }
        return Resp.json(create ? 201 : 200, beizhuJson(b));
    }

    private static JsonObject beizhuJson(Beizhu b) {
        JsonObject o = base(b);
        o.addProperty("text", b.text == null ? "" : b.text);
        return o;
    }

    // ---- hot flush, blood pressure, water: several a day ----

    private static <T extends Rec> List<T> list(TreeMap<LocalDate, List<T>> map, LocalDate day) {
        return map.computeIfAbsent(day, k -> new ArrayList<>());
    }

    private static Object postChaore(Req req) {
        Records rs = owner(req);
        LocalDate day = forDate(req);
        Chaore c = new Chaore();
        c.hour = integer(req, "hour", 0, 23);
        c.times = integer(req, "times", 0, 60);
        c.duration = integer(req, "duration", 0, 60);
        c.zuigaoxinlv = integer(req, "zuigaoxinlv", 0, 300);
        for (Chaore o : list(rs.chaore, day)) {
            if (o.hour == c.hour) {
                throw Resp.fail(400, Backend.error("non_field_errors", "This hour of the day is already recorded."));
            }
        }
        list(rs.chaore, day).add(created(c, day, req));
        return Resp.json(201, chaoreJson(c));
    }

    private static JsonObject chaoreJson(Chaore c) {
        JsonObject o = base(c);
        o.addProperty("hour", c.hour);
        o.addProperty("times", c.times);
        o.addProperty("duration", c.duration);
        o.addProperty("zuigaoxinlv", c.zuigaoxinlv);
        return o;
    }

    private static Object postXueya(Req req) {
        Records rs = owner(req);
        LocalDate day = forDate(req);
        Xueya x = new Xueya();
        x.time = time(req, "Celiangshijian");
        x.shuzhangya = integer(req, "Shuzhangya", 0, 300);
        x.shousuoya = integer(req, "Shousuoya", 0, 300);
        for (Xueya o : list(rs.xueya, day)) {
            if (o.time.equals(x.time)) {
                throw Resp.fail(400, Backend.error("non_field_errors", "This time of the day is already recorded."));
            }
        }
        list(rs.xueya, day).add(created(x, day, req));
        return Resp.json(201, xueyaJson(x));
    }

    private static JsonObject xueyaJson(Xueya x) {
        JsonObject o = base(x);
        o.addProperty("Shuzhangya", x.shuzhangya);
        o.addProperty("Shousuoya", x.shousuoya);
        o.addProperty("Celiangshijian", x.time + ":00");
        return o;
    }

    /** Drinking or urination; with no ForDate the entry is for today. */
    private static Object postWater(Req req, TreeMap<LocalDate, List<Water>> map) {
        String fd = req.form("ForDate");
        LocalDate day = fd == null || fd.trim().isEmpty() ? LocalDate.now() : date(fd);
        Water w = new Water();
        w.time = time(req, "time");
        w.volume = integer(req, "volume", 1, 5000);
        for (Water o : list(map, day)) {
            if (o.time.equals(w.time)) {
                throw Resp.fail(400, Backend.error("non_field_errors", "This time of the day is already recorded."));
            }
        }
        list(map, day).add(created(w, day, req));
        return Resp.json(201, waterJson(w));
    }

    private static JsonElement waterJson(Water w) {
        if (w == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject o = base(w);
        o.addProperty("time", w.time.toString());
        o.addProperty("volume", w.volume);
        return o;
    }

    /** The latest (by time of day) of a day's entries, or null. */
    private static Water latest(NavigableMap<LocalDate, List<Water>> map, LocalDate day) {
        Water best = null;
        for (Water w : map.getOrDefault(day, List.of())) {
            if (best == null || !w.time.isBefore(best.time)) {
                best = w;
            }
        }
        return best;
    }

    private static Object dailyWater(Req req) {
        Records rs = records(req, 1);
        LocalDate day = date(req.arg(2));
        Water d = latest(rs.drinking, day), u = latest(rs.urinary, day);
        if (d == null && u == null) {
            throw Resp.notFound();
        }
        JsonObject o = new JsonObject();
        o.add("drinking", waterJson(d));
        o.add("urinary", waterJson(u));
        return o;
    }

    /** One day's water figures, urination split by Water.daytime(). */
    private static Object waterStats(Req req) {
        Records rs = records(req, 1);
        LocalDate day = date(req.arg(2));
        List<Water> drinks = rs.drinking.getOrDefault(day, List.of()), pees = rs.urinary.getOrDefault(day, List.of());
        int drinkVolume = 0, total = 0, dayCount = 0, dayVolume = 0, nightCount = 0, nightVolume = 0;
        for (Water w : drinks) {
            drinkVolume += w.volume;
        }
        for (Water w : pees) {
            total += w.volume;
            if (w.daytime()) {
                dayCount++;
                dayVolume += w.volume;
            } else {
                nightCount++;
                nightVolume += w.volume;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", day.toString());
        o.addProperty("drinking_times", drinks.size());
        o.addProperty("drinking_volume", drinkVolume);
        o.addProperty("urinary_times_total", pees.size());
        o.addProperty("urinary_volume_total", total);
        o.add("urinary_volume_average", average(total, pees.size()));
        o.addProperty("urinary_times_daytime", dayCount);
        o.add("urinary_average_daytime", average(dayVolume, dayCount));
        o.addProperty("urinary_times_night", nightCount);
        o.add("urinary_average_night", average(nightVolume, nightCount));
        o.addProperty("urgent_times", 0);
        o.addProperty("incontinence_times", 0);
        return o;
    }

    private static JsonElement average(int sum, int count) {
        return count == 0 ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(Math.round(sum / (double) count));
    }

    // ---- the daily guanjianxinhao record ----

    private static Object saveGuanjian(Req req, Integer id) {
        Records rs = owner(req);
        Guanjian g;
        boolean create = false;
        if (id == null) {
            LocalDate day = forDate(req);
            g = rs.guanjianxinhao.get(day);
            if (g == null) {
                g = created(new Guanjian(), day, req);
                create = true;
            }
        } else {
            g = byId(rs.guanjianxinhao, id);
        }
        // check everything before changing anything
        Integer shengao = has(req, "shengao") ? code(req, "shengao", 50, 250) : g.shengao;
        Double tizhong = g.tizhong;
        if (has(req, "tizhong") && !req.form("tizhong").trim().isEmpty()) {
            try {
                tizhong = Double.parseDouble(req.form("tizhong").trim());
            } catch (NumberFormatException e) {
                throw Resp.badField("tizhong", "A valid number is required.");
            }
            if (tizhong < 10 || tizhong > 300) {
                throw Resp.badField("tizhong", "Ensure this value is between 10 and 300.");
            }
        }
        Integer sleep = has(req, "sleep_duration") ? code(req, "sleep_duration", 1, 5) : g.sleepDuration;
        List<Integer> guge = has(req, "gugeguanjie") ? codes(req, "gugeguanjie", 19) : g.gugeguanjie;
        List<Integer> miniao = has(req, "miniaoshengzhi") ? codes(req, "miniaoshengzhi", 18) : g.miniaoshengzhi;
        List<Integer> xiaohua = has(req, "xiaohuagongneng") ? codes(req, "xiaohuagongneng", 13) : g.xiaohuagongneng;
        List<Integer> shuimian = has(req, "shuimian") ? codes(req, "shuimian", 3) : g.shuimian;
        if (id != null) {
            move(req, rs.guanjianxinhao, g);
            stamp(g, req);
        } else if (create) {
            rs.guanjianxinhao.put(g.forDate, g);
        }
        g.shengao = shengao;
        g.tizhong = tizhong;
        g.sleepDuration = sleep;
        g.gugeguanjie = guge;
        g.miniaoshengzhi = miniao;
        g.xiaohuagongneng = xiaohua;
        g.shuimian = shuimian;
        return Resp.json(create ? 201 : 200, guanjianJson(g));
    }

    private static JsonArray array(List<Integer> codes) {
        JsonArray a = new JsonArray();
        for (int c : codes) {
            a.add(c);
        }
        return a;
    }

    private static JsonObject guanjianJson(Guanjian g) {
        JsonObject o = base(g);
        if (g.shengao == null) {
            o.add("shengao", JsonNull.INSTANCE);
        } else {
            o.addProperty("shengao", g.shengao);
        }
        if (g.tizhong == null) {
            o.add("tizhong", JsonNull.INSTANCE);
        } else {
            o.addProperty("tizhong", g.tizhong);
        }
        o.add("gugeguanjie", array(g.gugeguanjie));
        o.add("miniaoshengzhi", array(g.miniaoshengzhi));
        o.add("xiaohuagongneng", array(g.xiaohuagongneng));
        o.add("shuimian", array(g.shuimian));
        o.add("sleep_duration", codeJson(g.sleepDuration));
        return o;
    }

    // ---- baidai and xinji: a day's symptom codes ----

    private static Object saveSymptoms(Req req, Integer id, TreeMap<LocalDate, Symptoms> map, int max) {
        Symptoms s;
        boolean create = false;
        List<Integer> codes = codes(req, "symptom", max);
        if (id == null) {
            LocalDate day = forDate(req);
            s = map.get(day);
            if (s == null) {
                s = created(new Symptoms(), day, req);
                map.put(day, s);
                create = true;
            }
        } else {
            s = byId(map, id);
            move(req, map, s);
        }
        if (has(req, "symptom")) {
            s.symptom = codes;
        }
        if (!create) {
            stamp(s, req);
        }
        return Resp.json(create ? 201 : 200, symptomsJson(s));
    }

    private static JsonObject symptomsJson(Symptoms s) {
        JsonObject o = base(s);
        o.add("symptom", array(s.symptom));
        return o;
    }
}
