/*
 * Part of the backend stand-in (see Backend.java): the statistics of the statistics screens (统计), computed
 * on each request from the daily records that RecordApi keeps (RecordApi.state(); see the top of RecordApi).
 *
 * Windows: "recent 7/30/365 days" are the days from today-6 (-29, -364) to today. Charts and tables list
 * every recorded day, oldest first (the screens reverse them), except water/table, newest first (the drinking
 * screen shows it as sent). Averages are per day recorded in the window, one decimal.
 * Hourly tables (chaore, xueya, water) have one column a hour, keys "0".."23".
 * Periods: each stored start to the first stop before the next start (no stop: the usual duration), as the
 * month view has them; a cycle runs from a start to the next; the forecast is the first cycle start of
 * RecordApi's calendar (last start + k * interval) whose period has not ended before today.
 * A user with no record of a kind at all gets 500 "no data" where the screens take 500 as "nothing recorded
 * yet" and have no other way to show it (the 7/30-day symptom charts and tables, the blood-pressure ones);
 * elsewhere the empty shape the screen reads as no data.
 * Who: a token's user reads the records of the URL's user (403 without a good token).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.Function;

final class StatApi implements Backend.Api {

    static final String[] BAIDAI = {"量多", "血性白带", "白带酸味", "白带臭味", "白带鱼腥味", "无色透明或淡黄色粘液性白带",
            "米汤样白带", "泡沫性白带", "豆腐渣样白带", "水样白带", "黄/绿脓状"};
    static final String[] XINJI = {"心悸心慌", "潮热潮红", "盗汗", "心跳加速或心律不齐", "胸闷气短", "头疼头晕", "心区压榨性疼痛",
            "心区窒息性疼痛", "左肩/臂放射痛", "左手指疼痛", "下颌/牙齿酸胀痛", "体力活动心区即时疼", "情绪激动心区即时疼", "肢体麻木",
            "皮肤蚁走感"};
    static final String[] GUGE = {"腰酸背痛", "肩颈痛", "指甲变软", "牙齿松动", "皮肤变薄/血管易见", "晨起关节僵硬", "休息时关节疼",
            "咳嗽时胸/背疼加剧", "弯腰时胸/背疼加剧", "久立/久坐后腰背疼加剧", "脊柱疼", "抽筋", "脚踝或足跟部酸疼", "膝关节疼",
            "双腿灵活性减退", "胸廓变形", "驼背", "身高变矮", "骨折"};
    /** The table's names (as the record screen has them); the chart calls codes 14 and 15 下腹胀痛 and 下腹刺痛. */
    static final String[] MINIAO = {"尿频", "尿急", "尿痛", "尿失禁", "小便烧灼感", "小便压迫感", "血尿", "尿量少", "外阴瘙痒",
            "外阴灼热感", "外阴水肿", "外阴皮肤角化/皮屑", "外阴小溃疡", "下腹坠胀", "下腹刺疼", "阴道干涩", "性交疼", "性交出血"};
    static final String[] MINIAO_CHART = MINIAO.clone();
    static final String[] XIAOHUA = {"口干咽干", "口苦", "胃胀", "胃痛", "恶心", "烧心", "肠鸣排气", "腹泻", "便秘", "食欲不振",
            "消化不良", "吞咽困难", "吞咽困难加重"};
    /** sleep_duration 5..1 */
    static final String[] DURATIONS = {"睡眠时间7小时以上", "睡眠时间6-7小时", "睡眠时间5-6小时", "睡眠时间4-5小时", "睡眠时间不足4小时"};
    /** shuimian codes 1..3 */
    static final String[] SLEEP = {"夜汗", "多梦", "醒后精力不济"};
    /** yanse codes 1..5 */
    static final String[] YANSE = {"很浅", "较浅", "中等", "较深", "很深"};

    static {
        MINIAO_CHART[13] = "下腹胀痛";
        MINIAO_CHART[14] = "下腹刺痛";
    }

    @Override
    public void routes(Backend.Router r) {
        String id = "/(\\d+)/";
        r.get("/stats/chaore/chart" + id, req -> chaoreChart(records(req)));
        r.get("/stats/chaore/table" + id, req -> chaoreTable(records(req)));
        r.get("/stats/xueya/chart" + id, req -> xueyaChart(records(req)));
        r.get("/stats/xueya/table" + id, req -> xueyaTable(records(req)));
        r.get("/stats/water/chart" + id, req -> waterChart(records(req)));
        r.get("/stats/water/table" + id, req -> waterTable(records(req)));
        r.get("/stats/water/(\\d+)/recent(7|30)/", req -> waterRecent(records(req), Integer.parseInt(req.arg(2))));
        r.get("/stats/weight/chart" + id, req -> weight(records(req), true));
        r.get("/stats/weight/table" + id, req -> weight(records(req), false));
        r.get("/stats/jingqi/chart" + id, req -> jingqiChart(records(req)));
        r.get("/stats/jingqi/table" + id, req -> jingqiTable(records(req)));
        r.get("/stats/xueliang/(\\d+)/(\\d+)/", req -> xueliang(records(req), req.intArg(2)));
        r.get("/stats/xinji/chart" + id, req -> xinjiChart(records(req)));
        r.get("/stats/xinji/table" + id, req -> xinjiTable(records(req)));
        symptoms(r, "baidai", rs -> codes(rs.baidai, s -> s.symptom), BAIDAI, BAIDAI);
        symptoms(r, "gugeguanjie", rs -> codes(rs.guanjianxinhao, g -> g.gugeguanjie), GUGE, GUGE);
        symptoms(r, "miniaoshengzhi", rs -> codes(rs.guanjianxinhao, g -> g.miniaoshengzhi), MINIAO, MINIAO_CHART);
        symptoms(r, "xiaohuagongneng", rs -> codes(rs.guanjianxinhao, g -> g.xiaohuagongneng), XIAOHUA, XIAOHUA);
        r.get("/stats/shuimian/chart7" + id, req -> sleep(records(req), 7));
        r.get("/stats/shuimian/chart30" + id, req -> sleep(records(req), 30));
        r.get("/stats/shuimian/table" + id, req -> {
            RecordApi.Records rs = records(req);
            JsonObject o = new JsonObject();
            o.add("recent7days", sleep(rs, 7));
            o.add("recent30days", sleep(rs, 30));
            return o;
        });
        r.get("/jilu/daily/beizhu/user" + id, req -> notes(records(req)));
    }

    // ---- who and when ----

    /** The records of the user in the URL's first group (the router has checked the token). */
    private static RecordApi.Records records(Req req) {
        return RecordApi.state().of(Backend.store.user(req.intArg(1)).id);
    }

    /** The first day of the last n days. */
    private static LocalDate since(int days) {
        return LocalDate.now().minusDays(days - 1);
    }

    private static <V> NavigableMap<LocalDate, V> recent(TreeMap<LocalDate, V> map, int days) {
        return map.subMap(since(days), true, LocalDate.now(), true);
    }

    private static Resp.Fail noData() {
        return Resp.fail(500, Backend.error("detail", "当前用户尚未记录任何数据"));
    }

    private static JsonPrimitive oneDecimal(double v) {
        return new JsonPrimitive(Math.round(v * 10) / 10.0);
    }

    private static double per(double sum, int count) {
        return count == 0 ? 0 : sum / count;
    }

    private static JsonArray row(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return a;
    }

    // ---- hot flush ----

    private static int times(List<RecordApi.Chaore> day) {
        int n = 0;
        for (RecordApi.Chaore c : day) {
            n += c.times;
        }
        return n;
    }

    /** Every recorded day: [date, hot flushes that day]. */
    private static JsonObject chaoreChart(RecordApi.Records rs) {
        JsonArray counts = new JsonArray();
        rs.chaore.forEach((d, day) -> counts.add(row(d.toString(), times(day))));
        JsonObject o = new JsonObject();
        o.add("max_chaore_counts", counts);
        return o;
    }

    private static JsonObject chaoreTable(RecordApi.Records rs) {
        JsonObject o = new JsonObject();
        for (int days : new int[] {7, 30}) {
            int max = 0, sum = 0;
            Collection<List<RecordApi.Chaore>> window = recent(rs.chaore, days).values();
            for (List<RecordApi.Chaore> day : window) {
                max = Math.max(max, times(day));
                sum += times(day);
            }
            JsonObject w = new JsonObject();
            w.addProperty("max", max);
            w.add("average", oneDecimal(per(sum, window.size())));
            o.add("recent" + days + "days", w);
        }
        JsonArray details = new JsonArray();
        rs.chaore.forEach((d, day) -> {
            JsonObject hours = new JsonObject();
            for (RecordApi.Chaore c : day) {
                hours.add(String.valueOf(c.hour), row(c.times, c.duration, c.zuigaoxinlv));
            }
            details.add(row(d.toString(), hours));
        });
        o.add("details", details);
        return o;
    }

    // ---- blood pressure ----

    /**
     * The readings of the morning (before 12:00), afternoon (12-18) and evening as [date time, diastolic,
     * systolic] (the order of the chart's legend), and the reference [diastolic, systolic] for the user's age.
     */
    private static JsonObject xueyaChart(RecordApi.Records rs) {
        if (rs.xueya.isEmpty()) {
            throw noData();
        }
        JsonArray morning = new JsonArray(), afternoon = new JsonArray(), evening = new JsonArray();
        rs.xueya.forEach((d, day) -> {
            List<RecordApi.Xueya> sorted = new ArrayList<>(day);
            sorted.sort((a, b) -> a.time.compareTo(b.time));
            for (RecordApi.Xueya x : sorted) {
                int h = x.time.getHour();
                (h < 12 ? morning : h < 18 ? afternoon : evening).add(
                        row(d + " " + x.time.toString().substring(0, 5), x.shuzhangya, x.shousuoya));
            }
        });
        JsonObject o = new JsonObject();
        o.add("morning", morning);
        o.add("afternoon", afternoon);
        o.add("evening", evening);
        int[] ref = reference(Backend.store.user(rs.userId).str("date_of_birth"));
        if (ref != null) {
            o.add("benchmark", row(ref[0], ref[1]));
        }
        return o;
    }

    /** The usual blood pressure [diastolic, systolic] of a woman of the age, or null without a birth date. */
    static int[] reference(String birth) {
        int year;
        try {
            year = Integer.parseInt(birth.trim().substring(0, 4));
        } catch (RuntimeException e) {
            return null;
        }
        int age = LocalDate.now().getYear() - year;
        int[][] table = {{20, 70, 110}, {25, 71, 110}, {30, 73, 112}, {35, 74, 114}, {40, 77, 116}, {45, 78, 122},
                {50, 79, 128}, {55, 80, 134}, {60, 82, 139}};
        for (int[] t : table) {
            if (age <= t[0]) {
                return new int[] {t[1], t[2]};
            }
        }
        return new int[] {83, 145};
    }

    private static JsonObject xueyaTable(RecordApi.Records rs) {
        if (rs.xueya.isEmpty()) {
            throw noData();
        }
        JsonObject o = new JsonObject();
        for (int days : new int[] {7, 30}) {
            int gt140 = 0, gt90 = 0;
            RecordApi.Xueya maxS = null, maxD = null, minS = null, minD = null;
            for (List<RecordApi.Xueya> day : recent(rs.xueya, days).values()) {
                for (RecordApi.Xueya x : day) {
                    gt140 += x.shousuoya > 140 ? 1 : 0;
                    gt90 += x.shuzhangya > 90 ? 1 : 0;
                    maxS = maxS == null || x.shousuoya > maxS.shousuoya ? x : maxS;
                    maxD = maxD == null || x.shuzhangya > maxD.shuzhangya ? x : maxD;
                    minS = minS == null || x.shousuoya < minS.shousuoya ? x : minS;
                    minD = minD == null || x.shuzhangya < minD.shuzhangya ? x : minD;
                }
            }
            JsonObject w = new JsonObject();
            w.addProperty("shousuo_gt140", gt140);
            w.addProperty("shuzhang_gt90", gt90);
            w.add("max", extremes(maxS, maxD));
            w.add("min", extremes(minS, minD));
            o.add("recent" + days + "days", w);
        }
        JsonArray details = new JsonArray();
        rs.xueya.forEach((d, day) -> {
            JsonObject hours = new JsonObject();
            for (RecordApi.Xueya x : day) {
                // the last reading of an hour fills its cell
                hours.add(String.valueOf(x.time.getHour()), row(x.shousuoya, x.shuzhangya));
            }
            details.add(row(d.toString(), hours));
        });
        o.add("details", details);
        return o;
    }

    /** {"shousuoya": the reading with that systolic extreme, "shuzhangya": the diastolic one}, each [s, d]. */
    private static JsonObject extremes(RecordApi.Xueya bySystolic, RecordApi.Xueya byDiastolic) {
        JsonObject o = new JsonObject();
        o.add("shousuoya", bySystolic == null ? row(null, null) : row(bySystolic.shousuoya, bySystolic.shuzhangya));
        o.add("shuzhangya", byDiastolic == null ? row(null, null) : row(byDiastolic.shousuoya, byDiastolic.shuzhangya));
        return o;
    }

    // ---- drinking and urination ----

    private static TreeMap<LocalDate, Boolean> waterDays(RecordApi.Records rs) {
        TreeMap<LocalDate, Boolean> days = new TreeMap<>();
        rs.drinking.keySet().forEach(d -> days.put(d, true));
        rs.urinary.keySet().forEach(d -> days.put(d, true));
        return days;
    }

    private static int volume(List<RecordApi.Water> list) {
        int v = 0;
        for (RecordApi.Water w : list) {
            v += w.volume;
        }
        return v;
    }

    /** Every day with a water record: [date, [urinations, average volume of one (ml)]]. */
    private static JsonObject waterChart(RecordApi.Records rs) {
        JsonArray details = new JsonArray();
        for (LocalDate d : waterDays(rs).keySet()) {
            List<RecordApi.Water> pees = rs.urinary.getOrDefault(d, List.of());
            details.add(row(d.toString(), row(pees.size(), Math.round(per(volume(pees), pees.size())))));
        }
        JsonObject o = new JsonObject();
        o.add("details", details);
        return o;
    }

    /** Every day with a water record, newest first: [date, {"hour": [drunk ml or null, urine ml or null]}]. */
    private static JsonObject waterTable(RecordApi.Records rs) {
        JsonArray details = new JsonArray();
        for (LocalDate d : waterDays(rs).descendingKeySet()) {
            Integer[][] hours = new Integer[24][2];
            for (RecordApi.Water w : rs.drinking.getOrDefault(d, List.of())) {
                Integer[] h = hours[w.time.getHour()];
                h[0] = (h[0] == null ? 0 : h[0]) + w.volume;
            }
            for (RecordApi.Water w : rs.urinary.getOrDefault(d, List.of())) {
                Integer[] h = hours[w.time.getHour()];
                h[1] = (h[1] == null ? 0 : h[1]) + w.volume;
            }
            JsonObject cells = new JsonObject();
            for (int h = 0; h < 24; h++) {
                if (hours[h][0] != null || hours[h][1] != null) {
                    cells.add(String.valueOf(h), row(hours[h][0], hours[h][1]));
                }
            }
            details.add(row(d.toString(), cells));
        }
        JsonObject o = new JsonObject();
        o.add("details", details);
        return o;
    }

    /** Averages per day recorded in the window; urination split by Water.daytime(), as the record tab's day figures. */
    private static JsonObject waterRecent(RecordApi.Records rs, int days) {
        int n = recent(waterDays(rs), days).size(), drinks = 0, drunk = 0, pees = 0, urine = 0;
        int dayPees = 0, dayUrine = 0, nightPees = 0, nightUrine = 0;
        for (List<RecordApi.Water> day : recent(rs.drinking, days).values()) {
            drinks += day.size();
            drunk += volume(day);
        }
        for (List<RecordApi.Water> day : recent(rs.urinary, days).values()) {
            for (RecordApi.Water w : day) {
                pees++;
                urine += w.volume;
                if (w.daytime()) {
                    dayPees++;
                    dayUrine += w.volume;
                } else {
                    nightPees++;
                    nightUrine += w.volume;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("average_drinking_times", oneDecimal(per(drinks, n)));
        o.add("average_drinking_daily_volume", oneDecimal(per(drunk, n)));
        o.add("average_urinary_times", oneDecimal(per(pees, n)));
        o.add("average_urinary_volume_single", oneDecimal(per(urine, pees)));
        o.add("average_urinary_volume_daily", oneDecimal(per(urine, n)));
        o.add("daytime_average_urinary_times", oneDecimal(per(dayPees, n)));
        o.add("daytime_average_urinary_volume", oneDecimal(per(dayUrine, dayPees)));
        o.add("night_average_urinary_times", oneDecimal(per(nightPees, n)));
        o.add("night_average_urinary_volume", oneDecimal(per(nightUrine, nightPees)));
        return o;
    }

    // ---- weight ----

    /**
     * Every day with a weight: [date, weight, BMI] (BMI from that day's height, or the nearest one recorded);
     * the chart also the latest weight, height and BMI. Without weights the list is left out (no data).
     */
    private static JsonObject weight(RecordApi.Records rs, boolean chart) {
        TreeMap<LocalDate, Integer> heights = new TreeMap<>();
        rs.guanjianxinhao.forEach((d, g) -> {
            if (g.shengao != null) {
                heights.put(d, g.shengao);
            }
        });
        JsonArray list = new JsonArray();
        String[] latest = {"", "", ""};
        rs.guanjianxinhao.forEach((d, g) -> {
            Map.Entry<LocalDate, Integer> h = heights.floorEntry(d) != null ? heights.floorEntry(d) : heights.ceilingEntry(d);
            if (g.tizhong == null || h == null) {
                return;
            }
            double m = h.getValue() / 100.0;
            String weight = String.format(java.util.Locale.ROOT, "%.1f", g.tizhong);
            String bmi = String.format(java.util.Locale.ROOT, "%.1f", g.tizhong / (m * m));
            list.add(row(d.toString(), weight, bmi));
            latest[0] = weight;
            latest[1] = String.valueOf(h.getValue());
            latest[2] = bmi;
        });
        JsonObject o = new JsonObject();
        if (chart) {
            o.addProperty("latest_weight", latest[0]);
            o.addProperty("latest_height", latest[1]);
            o.addProperty("latest_bmi", latest[2]);
        }
        if (list.size() > 0) {
            o.add(chart ? "details" : "data", list);
        }
        return o;
    }

    // ---- periods ----

    /** One recorded period: its first and last day and the next period's start (null for the last). */
    static final class Period {
        LocalDate start, end, next;

        int days() {
            return (int) ChronoUnit.DAYS.between(start, end) + 1;
        }

        Integer cycle() {
            return next == null ? null : (int) ChronoUnit.DAYS.between(start, next);
        }
    }

    static List<Period> periods(RecordApi.Records rs) {
        RecordApi.Cycle c = RecordApi.cycle(rs);
        List<LocalDate> starts = new ArrayList<>();
        rs.shengliqi.forEach((d, s) -> {
            if (s.start) {
                starts.add(d);
            }
        });
        List<Period> out = new ArrayList<>();
        for (int i = 0; i < starts.size(); i++) {
            Period p = new Period();
            p.start = starts.get(i);
            p.next = i + 1 < starts.size() ? starts.get(i + 1) : null;
            p.end = p.start.plusDays(c.duration - 1);
            for (RecordApi.Shengliqi x : rs.shengliqi.tailMap(p.start, true).values()) {
                if (p.next != null && !x.forDate.isBefore(p.next)) {
                    break;
                }
                if (x.stop) {
                    p.end = x.forDate;
                    break;
                }
            }
            if (p.next != null && !p.end.isBefore(p.next)) {
                p.end = p.next.minusDays(1);
            }
            out.add(p);
        }
        return out;
    }

    /** The amounts (1-5) recorded on the days of a period: [[date, amount], ...]. */
    private static JsonArray amounts(RecordApi.Records rs, Period p) {
        JsonArray a = new JsonArray();
        if (p != null) {
            rs.shengliqi.subMap(p.start, true, p.end, true).forEach((d, s) -> {
                if (s.xueliang != null) {
                    a.add(row(d.toString(), s.xueliang));
                }
            });
        }
        return a;
    }

    /** The amounts of the period `which` steps back from the latest (0 = the latest); [] when there is none. */
    private static JsonArray xueliang(RecordApi.Records rs, int which) {
        List<Period> periods = periods(rs);
        int i = periods.size() - 1 - which;
        return i < 0 ? new JsonArray() : amounts(rs, periods.get(i));
    }

    private static JsonObject jingqiChart(RecordApi.Records rs) {
        List<Period> periods = periods(rs);
        JsonArray history = new JsonArray();
        for (Period p : periods) {
            int sum = 0, n = 0;
            for (RecordApi.Shengliqi s : rs.shengliqi.subMap(p.start, true, p.end, true).values()) {
                if (s.xueliang != null) {
                    sum += s.xueliang;
                    n++;
                }
            }
            history.add(row(p.start.toString(), p.days(), n == 0 ? null : (int) Math.round(per(sum, n)), p.cycle()));
        }
        JsonObject o = new JsonObject();
        o.add("history", history);
        o.add("current", amounts(rs, periods.isEmpty() ? null : periods.get(periods.size() - 1)));
        Map<String, Integer> yanse = new LinkedHashMap<>(), tongjing = new LinkedHashMap<>(), xuekuai = new LinkedHashMap<>();
        for (RecordApi.Shengliqi s : recent(rs.shengliqi, 365).values()) {
            if (s.yanse != null) {
                yanse.merge(YANSE[s.yanse - 1], 1, Integer::sum);
            }
            if (s.tonggan != null) {
                tongjing.merge(String.valueOf(s.tonggan), 1, Integer::sum);
            }
            if (s.xuekuai != null) {
                xuekuai.merge(String.valueOf(s.xuekuai), 1, Integer::sum);
            }
        }
        JsonObject stats = new JsonObject();
        stats.add("yanse", Backend.GSON.toJsonTree(yanse));
        stats.add("tongjing", Backend.GSON.toJsonTree(tongjing));
        stats.add("xuekuai", Backend.GSON.toJsonTree(xuekuai));
        o.add("stats", stats);
        return o;
    }

    /** Min, average and max of the periods and cycles begun in the last year; the periods, then the forecast. */
    private static JsonObject jingqiTable(RecordApi.Records rs) {
        List<Period> periods = periods(rs);
        List<Integer> days = new ArrayList<>(), cycles = new ArrayList<>();
        for (Period p : periods) {
            if (!p.start.isBefore(since(365))) {
                days.add(p.days());
                if (p.cycle() != null) {
                    cycles.add(p.cycle());
                }
            }
        }
        JsonObject year = new JsonObject();
        year.addProperty("zuichangjingqi", days.isEmpty() ? "" : String.valueOf(java.util.Collections.max(days)));
        year.addProperty("pingjunjingqi", days.isEmpty() ? "" : String.valueOf(Math.round(mean(days))));
        year.addProperty("zuiduanjingqi", days.isEmpty() ? "" : String.valueOf(java.util.Collections.min(days)));
        year.addProperty("zuichangzhouqi", cycles.isEmpty() ? "" : String.valueOf(java.util.Collections.max(cycles)));
        year.addProperty("pingjunzhouqi", cycles.isEmpty() ? "" : String.valueOf(Math.round(mean(cycles))));
        year.addProperty("zuiduanzhouqi", cycles.isEmpty() ? "" : String.valueOf(java.util.Collections.min(cycles)));
        JsonArray details = new JsonArray();
        for (Period p : periods) {
            details.add(row(p.start.toString(), String.valueOf(p.days()), p.cycle() == null ? "" : String.valueOf(p.cycle())));
        }
        if (!periods.isEmpty()) {
            RecordApi.Cycle c = RecordApi.cycle(rs);
            LocalDate next = periods.get(periods.size() - 1).start.plusDays(c.interval);
            while (next.plusDays(c.duration - 1).isBefore(LocalDate.now())) {
                next = next.plusDays(c.interval);
            }
            details.add(row(next.toString(), String.valueOf(c.duration), String.valueOf(c.interval)));
        }
        JsonObject o = new JsonObject();
        o.add("recent365days", year);
        o.add("details", details);
        return o;
    }

    private static double mean(List<Integer> values) {
        double sum = 0;
        for (int v : values) {
            sum += v;
        }
        return sum / values.size();
    }

    // ---- symptom checklists ----

    /** The code lists of a kind, by day (days with an empty list left out). */
    private static <R> TreeMap<LocalDate, List<Integer>> codes(TreeMap<LocalDate, R> map, Function<R, List<Integer>> list) {
        TreeMap<LocalDate, List<Integer>> out = new TreeMap<>();
        map.forEach((d, r) -> {
            if (!list.apply(r).isEmpty()) {
                out.put(d, list.apply(r));
            }
        });
        return out;
    }

    /** Days with each code in the window, by code (1-based, index 0 unused). */
    private static int[] counts(TreeMap<LocalDate, List<Integer>> days, int n, int window) {
        int[] count = new int[n + 1];
        for (List<Integer> day : recent(days, window).values()) {
            for (int code : new java.util.TreeSet<>(day)) {
                if (code >= 1 && code <= n) {
                    count[code]++;
                }
            }
        }
        return count;
    }

    /** {"times": days, "symptom": name} of the most frequent symptom in the window, or null when none. */
    private static JsonObject most(TreeMap<LocalDate, List<Integer>> days, String[] names, int window) {
        int[] count = counts(days, names.length, window);
        int best = 0;
        for (int i = 1; i < count.length; i++) {
            best = count[i] > count[best] ? i : best;
        }
        if (best == 0) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("times", count[best]);
        o.addProperty("symptom", names[best - 1]);
        return o;
    }

    private static void symptoms(Backend.Router r, String kind, Function<RecordApi.Records, TreeMap<LocalDate, List<Integer>>> of,
            String[] names, String[] chartNames) {
        for (int window : new int[] {7, 30}) {
            r.get("/stats/" + kind + "/chart" + window + "/(\\d+)/", req -> {
                TreeMap<LocalDate, List<Integer>> days = of.apply(records(req));
                if (days.isEmpty()) {
                    throw noData();
                }
                JsonObject data = new JsonObject();
                if (!recent(days, window).isEmpty()) {
                    int[] count = counts(days, names.length, window);
                    for (int i = 0; i < chartNames.length; i++) {
                        data.addProperty(chartNames[i], count[i + 1]);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("data", data);
                return o;
            });
        }
        r.get("/stats/" + kind + "/table/(\\d+)/", req -> {
            TreeMap<LocalDate, List<Integer>> days = of.apply(records(req));
            if (days.isEmpty()) {
                throw noData();
            }
            JsonObject o = symptomSummary(days, names);
            JsonArray details = new JsonArray();
            days.forEach((d, list) -> {
                JsonArray marked = new JsonArray();
                for (int code : new java.util.TreeSet<>(list)) {
                    if (code >= 1 && code <= names.length) {
                        marked.add(names[code - 1]);
                    }
                }
                details.add(row(d.toString(), marked));
            });
            o.add("details", details);
            return o;
        });
    }

    private static JsonObject symptomSummary(TreeMap<LocalDate, List<Integer>> days, String[] names) {
        JsonObject o = new JsonObject();
        for (int window : new int[] {7, 30}) {
            JsonObject m = most(days, names, window);
            if (m != null) {
                o.add("recent" + window + "days", m);
            }
        }
        return o;
    }

    // ---- palpitations ----

    /** The recorded days of the last 7 and 30 days: [date, symptoms that day]; a window without any is left out. */
    private static JsonObject xinjiChart(RecordApi.Records rs) {
        TreeMap<LocalDate, List<Integer>> days = codes(rs.xinji, s -> s.symptom);
        JsonObject o = new JsonObject();
        for (int window : new int[] {7, 30}) {
            JsonArray list = new JsonArray();
            recent(days, window).forEach((d, codes) -> list.add(row(d.toString(), new java.util.TreeSet<>(codes).size())));
            if (list.size() > 0) {
                o.add("recent" + window + "days", list);
            }
        }
        return o;
    }

    /** The most frequent symptoms and every day: [date, {name: times recorded that day}]. */
    private static JsonObject xinjiTable(RecordApi.Records rs) {
        TreeMap<LocalDate, List<Integer>> days = codes(rs.xinji, s -> s.symptom);
        JsonObject o = symptomSummary(days, XINJI);
        JsonArray details = new JsonArray();
        days.forEach((d, codes) -> {
            Map<String, Integer> marked = new LinkedHashMap<>();
            for (int code : codes) {
                if (code >= 1 && code <= XINJI.length) {
                    marked.merge(XINJI[code - 1], 1, Integer::sum);
                }
            }
            details.add(row(d.toString(), Backend.GSON.toJsonTree(marked)));
        });
        o.add("details", details);
        return o;
    }

    // ---- sleep ----

    /** Days of each sleep length and of each sleep problem in the window ({} for the problems when none). */
    private static JsonObject sleep(RecordApi.Records rs, int window) {
        boolean any = false;
        for (RecordApi.Guanjian g : rs.guanjianxinhao.values()) {
            any |= g.sleepDuration != null || !g.shuimian.isEmpty();
        }
        if (!any) {
            throw noData();
        }
        int[] lengths = new int[6], problems = new int[SLEEP.length + 1];
        for (RecordApi.Guanjian g : recent(rs.guanjianxinhao, window).values()) {
            if (g.sleepDuration != null && g.sleepDuration >= 1 && g.sleepDuration <= 5) {
                lengths[g.sleepDuration]++;
            }
            for (int code : new java.util.TreeSet<>(g.shuimian)) {
                if (code >= 1 && code <= SLEEP.length) {
                    problems[code]++;
                }
            }
        }
        JsonObject durations = new JsonObject();
        for (int i = 0; i < DURATIONS.length; i++) {
            durations.addProperty(DURATIONS[i], lengths[5 - i]);
        }
        JsonObject symptoms = new JsonObject();
        if (problems[1] + problems[2] + problems[3] > 0) {
            symptoms.addProperty("醒后精力不济", problems[3]);
            symptoms.addProperty("夜汗", problems[1]);
            symptoms.addProperty("多梦", problems[2]);
        }
        JsonObject o = new JsonObject();
        o.add("durations", durations);
        o.add("symptoms", symptoms);
        return o;
    }

    // ---- notes ----

    /** Every note, newest first: [{"ForDate", "text"}]. */
    private static JsonArray notes(RecordApi.Records rs) {
        JsonArray a = new JsonArray();
        for (RecordApi.Beizhu b : rs.beizhu.descendingMap().values()) {
            if (!b.text.trim().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("ForDate", b.forDate.toString());
                o.addProperty("text", b.text);
                a.add(o);
            }
        }
        return a;
    }
}
