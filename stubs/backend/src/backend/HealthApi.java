/*
 * Part of the backend stand-in (see Backend.java): health knowledge. Modules, categories, keywords,
 * essays, self-tests and doctors come from data/health.json; the server pages them, filters essays by
 * category and keyword, serves each essay's text at its url, scores submitted self-tests by the test's
 * rule, and keeps how often essays are read and tests taken. Bookmarks go to AccountApi's favourites.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HealthApi implements Backend.Api {
    static final String BASE = "https://api.healthapp.example/v1.2";

    /** What the app changed: reads and takes counted on top of the data file's counts. */
    static final class State {
        final Map<Integer, Integer> essayReads = new HashMap<>();
        final Map<Integer, Integer> testTakes = new HashMap<>();
    }

    private static JsonObject data;

    private static synchronized JsonObject data() {
        if (data == null) {
            data = Backend.data("health").getAsJsonObject();
        }
        return data;
    }

    static State state() {
        return Backend.store.state(State.class, State::new);
    }

    private static JsonObject byId(String list, int id) {
        for (JsonElement e : data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject found(String list, int id) {
        JsonObject o = byId(list, id);
        if (o == null) {
            throw Resp.notFound();
        }
        return o;
    }

    /** An essay as the lists show it: {id, title, url, thumbnail, view_count, timestamp, keywords[{id,name}]}. */
    static JsonObject essay(int id) {
        JsonObject src = byId("essays", id);
        if (src == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", src.get("title").getAsString());
        o.addProperty("url", BASE + "/web/essay/" + id + "/content/");
        o.addProperty("thumbnail", "");
        o.addProperty("view_count", src.get("view_count").getAsInt() + state().essayReads.getOrDefault(id, 0));
        o.addProperty("timestamp", src.get("timestamp").getAsString());
        o.addProperty("category", src.get("category").getAsInt());
        JsonArray keywords = new JsonArray();
        for (JsonElement k : src.getAsJsonArray("keywords")) {
            keywords.add(byId("keywords", k.getAsInt()).deepCopy());
        }
        o.add("keywords", keywords);
        return o;
    }

    private interface EssayFilter {
        boolean keep(JsonObject src);
    }

    private static List<JsonObject> essays(EssayFilter filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data().getAsJsonArray("essays")) {
            if (filter.keep(e.getAsJsonObject())) {
                out.add(essay(e.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return out;
    }

    private static int intField(Req req, String key) {
        String v = req.form(key);
        if (v == null || v.trim().isEmpty()) {
            throw Resp.badField(key, "This field is required.");
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Resp.badField(key, "Incorrect type. Expected pk value, received str.");
        }
    }

    /** A self-test's questions as the app reads them: {id, title, questions[{id, text, choices[{id, text}]}]}. */
    private static JsonObject questions(JsonObject test) {
        JsonObject o = new JsonObject();
        o.addProperty("id", test.get("id").getAsInt());
        o.addProperty("title", test.get("title").getAsString());
        JsonArray qs = new JsonArray();
        for (JsonElement qe : test.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            JsonObject qo = new JsonObject();
            qo.add("id", q.get("id"));
            qo.add("text", q.get("text"));
            JsonArray cs = new JsonArray();
            for (JsonElement ce : q.getAsJsonArray("choices")) {
                JsonObject c = new JsonObject();
                c.add("id", ce.getAsJsonObject().get("id"));
                c.add("text", ce.getAsJsonObject().get("text"));
                cs.add(c);
            }
            qo.add("choices", cs);
            qs.add(qo);
        }
        o.add("questions", qs);
        return o;
    }

    /**
     * Scores the answers (form "<questionId>"=<choiceId>, one for every question) by the test's rule:
     * the sum over questions of weight x the chosen answer's score picks the first band whose max it
     * does not pass; the band gives the interpretation and the essays to read.
     */
    private static JsonObject score(JsonObject test, Req req) {
        int total = 0;
        for (JsonElement qe : test.getAsJsonArray("questions")) {
            JsonObject q = qe.getAsJsonObject();
            String key = q.get("id").getAsString();
            int choiceId = intField(req, key);
            JsonObject chosen = null;
            for (JsonElement ce : q.getAsJsonArray("choices")) {
                if (ce.getAsJsonObject().get("id").getAsInt() == choiceId) {
                    chosen = ce.getAsJsonObject();
                }
            }
            if (chosen == null) {
                throw Resp.badField(key, "Invalid pk \"" + choiceId + "\" - object does not exist.");
            }
            total += q.get("weight").getAsInt() * chosen.get("score").getAsInt();
        }
        JsonObject band = null;
        for (JsonElement be : test.getAsJsonArray("rule")) {
            band = be.getAsJsonObject();
            if (total <= band.get("max").getAsInt()) {
                break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("score", total);
        o.addProperty("intepretation", band.get("intepretation").getAsString().replace("{score}", "" + total));
        JsonArray essays = new JsonArray();
        for (JsonElement id : band.getAsJsonArray("essays")) {
            essays.add(essay(id.getAsInt()));
        }
        o.add("essays", essays);
        return o;
    }

    private static JsonObject testRow(JsonObject test) {
        int id = test.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", test.get("title"));
        o.add("description", test.get("description"));
        o.addProperty("view_count", test.get("view_count").getAsInt() + state().testTakes.getOrDefault(id, 0));
        o.addProperty("thumnail", "");
        o.addProperty("url", BASE + "/web/test/" + id + "/");
        return o;
    }

    @Override
    public void routes(Backend.Router r) {
        // the five modules, each with its categories
        r.get("/web/essay/category/", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement me : data().getAsJsonArray("modules")) {
                JsonObject m = me.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", m.get("id"));
                o.add("title", m.get("title"));
                JsonArray cats = new JsonArray();
                for (JsonElement c : m.getAsJsonArray("categories")) {
                    JsonObject cat = found("categories", c.getAsInt());
                    JsonObject co = new JsonObject();
                    co.add("id", cat.get("id"));
                    co.add("title", cat.get("title"));
                    co.addProperty("url", BASE + "/web/essay/category2nd/" + cat.get("id").getAsInt() + "/");
                    co.addProperty("thumbnail", "");
                    cats.add(co);
                }
                o.add("categories", cats);
                out.add(o);
            }
            return out;
        });
        r.get("/web/essay/category2nd/(\\d+)/", req -> {
            int id = found("categories", req.intArg(1)).get("id").getAsInt();
            return Resp.page(essays(e -> e.get("category").getAsInt() == id), req.page(), req.path);
        });
        r.get("/web/essay/keywords/(\\d+)/", req -> {
            int id = found("keywords", req.intArg(1)).get("id").getAsInt();
            return Resp.page(essays(e -> e.getAsJsonArray("keywords").contains(new com.google.gson.JsonPrimitive(id))),
                    req.page(), req.path);
        });
        // an essay's text, at its url: read without a token; each read counts
        r.open("GET", "/web/essay/(\\d+)/content/", req -> {
            JsonObject src = found("essays", req.intArg(1));
            state().essayReads.merge(req.intArg(1), 1, Integer::sum);
            return Resp.bytes(src.get("text").getAsString().getBytes(StandardCharsets.UTF_8),
                    "text/plain; charset=utf-8");
        });
        // bookmarks are the favourites AccountApi keeps (and lists and deletes)
        r.post("/shoucang/essay/", req -> AccountApi.favourites().add(req, "essay", HealthApi::essay));
        r.get("/web/test/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement t : data().getAsJsonArray("tests")) {
                rows.add(testRow(t.getAsJsonObject()));
            }
            return Resp.page(rows, req.page(), req.path);
        });
        r.get("/web/test/(\\d+)/", req -> questions(found("tests", req.intArg(1))));
        r.post("/web/test/(\\d+)/", req -> {
            JsonObject result = score(found("tests", req.intArg(1)), req);
            state().testTakes.merge(req.intArg(1), 1, Integer::sum);
            return result;
        });
        r.get("/doctor/", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement d : data().getAsJsonArray("doctors")) {
                JsonObject o = d.getAsJsonObject().deepCopy();
                if (!o.has("portrait_url")) {
                    o.addProperty("portrait_url", "");
                }
                rows.add(o);
            }
            return Resp.page(rows, req.page(), req.path);
        });
    }
}
