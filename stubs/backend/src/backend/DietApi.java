/*
 * Part of the backend stand-in (see Backend.java): the diet area. Recipes, the custom-plan options, the
 * diet articles and the solar terms come from data/diet.json; what the app sends (recipes kept as
 * favourites, article views) is kept in the Store.
 *
 * Routes:
 *   GET  /web/shipu/user/{uid}/{yyyy-MM-dd}/{1-4}/  a day's plan of a category (rule: see plan())
 *   GET  /shipu/{id}/                               a recipe
 *   POST /shoucang/recipe/                          keep a recipe {recipe, Owner} (AccountApi.favourites())
 *   GET  /dyn_essay_cat/                            article categories with their articles
 *   GET  /web/dynamic_essay/?page=N                 every article, newest first (DRF page)
 *   GET  /web/dynamic_essay/{id}/                   an article, with its view count
 *   GET  /web/dynamic_essay/{id}/page/              an article as a web page (no token)
 *   POST /web/dynamic_essay/{id}/viewcount/         counts a view (any id is accepted)
 *   GET  /web/yinshidingzhi/                        the custom-plan options (leixing, canshi, tiaoli)
 *   POST /web/yinshidingzhi/                        recipes of the chosen type, meal and every condition
 *   GET  /jieqi/{id}/                               a solar term with its foods
 *   GET  /jieqi/current/                            the solar term of today (?date=yyyy-MM-dd for another day)
 *   GET  /media/diet/{...}.png                      a thumbnail (a plain square, no token)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class DietApi implements Backend.Api {
    private static final String HOST = "https://api.dietapp.example/v1.2";

    /** What the diet area keeps besides the favourites: article views beyond the data file's counts. */
    static final class State {
        final Map<Integer, Integer> views = new HashMap<>();
    }

    private final JsonObject data = Backend.data("diet").getAsJsonObject();

    private static State state() {
        return Backend.store.state(State.class, State::new);
    }

    @Override
    public void routes(Backend.Router r) {
        r.get("/web/shipu/user/(\\d+)/([^/]+)/(\\d+)/", req -> plan(req.intArg(1), req.arg(2), req.intArg(3)));
        r.get("/shipu/(\\d+)/", req -> recipeView(recipe(req.intArg(1))));
        r.post("/shoucang/recipe/", req -> AccountApi.favourites().add(req, "recipe", id -> {
            try {
                return dish(recipe(id));
            } catch (Resp.Fail unknown) {
                return null;
            }
        }));
        r.get("/dyn_essay_cat/", req -> essayCategories());
        r.get("/web/dynamic_essay/", req -> {
            List<JsonObject> all = essays();
            all.sort(Comparator.comparing((JsonObject e) -> e.get("timestamp").getAsString()).reversed());
            return Resp.page(all, req.page(), HOST + "/web/dynamic_essay/");
        });
        r.get("/web/dynamic_essay/(\\d+)/", req -> essay(req.intArg(1)));
        r.open("GET", "/web/dynamic_essay/(\\d+)/page/", req -> essayPage(essay(req.intArg(1))));
        r.post("/web/dynamic_essay/([^/]+)/viewcount/", req -> {
            JsonObject o = new JsonObject();
            try {
                JsonObject e = essay(Integer.parseInt(req.arg(1)));
                state().views.merge(e.get("id").getAsInt(), 1, Integer::sum);
                o.addProperty("view_count", essay(e.get("id").getAsInt()).get("view_count").getAsInt());
            } catch (NumberFormatException | Resp.Fail unknown) {
                // The reader counts whatever it was opened with; an unknown article counts nothing.
                o.addProperty("view_count", 0);
            }
            return o;
        });
        r.get("/web/yinshidingzhi/", req -> {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"leixing", "canshi", "tiaoli"}) {
                JsonObject options = new JsonObject();
                options.add("options", data.getAsJsonObject("options").get(key).deepCopy());
                o.add(key, options);
            }
            return o;
        });
        r.post("/web/yinshidingzhi/", this::customPlan);
        r.get("/jieqi/current/", req -> {
            LocalDate day;
            try {
                day = req.query("date") == null ? LocalDate.now() : LocalDate.parse(req.query("date"));
            } catch (DateTimeParseException e) {
                throw Resp.badField("date", "Date has wrong format. Use one of these formats instead: YYYY-MM-DD.");
            }
            return solarTermView(currentSolarTerm(day));
        });
        r.get("/jieqi/(\\d+)/", req -> solarTermView(solarTerm(req.intArg(1))));
        r.open("GET", "/media/diet/(.+)\\.png", req -> Resp.bytes(png(req.arg(1)), "image/png"));
    }

    // ---- recipes and the day's plan ----

    private JsonObject recipe(int id) {
        for (JsonElement e : data.getAsJsonArray("recipes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw Resp.notFound();
    }

    private static String recipeThumbnail(JsonObject recipe) {
        return HOST + "/media/diet/recipe/" + recipe.get("id").getAsInt() + ".png";
    }

    /** A recipe as shipu/{id} answers it: every key of the data file, with its thumbnail. */
    private static JsonObject recipeView(JsonObject recipe) {
        JsonObject o = recipe.deepCopy();
        o.addProperty("thumnail", recipeThumbnail(recipe));
        return o;
    }

    /** A dish of a plan or a search: {id, name, thumnail}. */
    private static JsonObject dish(JsonObject recipe) {
        JsonObject o = new JsonObject();
        o.add("id", recipe.get("id"));
        o.add("name", recipe.get("name"));
        o.addProperty("thumnail", recipeThumbnail(recipe));
        return o;
    }

    private static Set<Integer> ints(JsonArray a) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : a) {
            out.add(e.getAsInt());
        }
        return out;
    }

    /**
     * The plan of a category for a user and a day. Rule: for each meal (canshi 1 breakfast, 2 lunch,
     * 3 dinner) the three recipes of that meal that treat most of the category's conditions, ties broken by
     * a number drawn from (user, day, category, recipe); so a plan stays the same all day for a user and
     * changes from day to day.
     */
    private JsonObject plan(int uid, String day, int categoryId) {
        try {
            LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            throw Resp.notFound();
        }
        JsonObject category = null;
        for (JsonElement e : data.getAsJsonArray("plan_categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == categoryId) {
                category = e.getAsJsonObject();
            }
        }
        if (category == null) {
            throw Resp.notFound();
        }
        Set<Integer> aims = ints(category.getAsJsonArray("tiaoli"));
        String seed = uid + "/" + day + "/" + categoryId;
        JsonObject combo = new JsonObject();
        combo.addProperty("id", Math.floorMod(seed.hashCode(), 100000));
        combo.addProperty("category", categoryId);
        combo.addProperty("title", category.get("title").getAsString() + " " + day);
        String[] meals = {"zaocan", "wucan", "wancan"};
        for (int meal = 1; meal <= 3; meal++) {
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("recipes")) {
                if (e.getAsJsonObject().get("canshi").getAsInt() == meal) {
                    candidates.add(e.getAsJsonObject());
                }
            }
            candidates.sort(Comparator.comparingInt((JsonObject rcp) -> {
                Set<Integer> treats = ints(rcp.getAsJsonArray("tiaoli"));
                treats.retainAll(aims);
                return -treats.size();
            }).thenComparingInt(rcp -> (seed + "/" + rcp.get("id").getAsInt()).hashCode()));
            if (candidates.size() < 3) {
                throw new IllegalStateException("diet.json: fewer than three recipes for canshi " + meal);
            }
            for (int i = 0; i < 3; i++) {
                combo.add(meals[meal - 1] + (i + 1), dish(candidates.get(i)));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("category_id", categoryId);
        o.add("category_title", category.get("title"));
        o.add("combo", combo);
        return o;
    }

    /** POST web/yinshidingzhi: the recipes of the type and meal (when chosen) that treat every condition. */
    private JsonArray customPlan(Req req) {
        String type = req.form("leixing");
        String meal = req.form("canshi");
        Set<Integer> wanted = new HashSet<>();
        for (String t : req.formAll("tiaoli")) {
            try {
                wanted.add(Integer.parseInt(t.trim()));
            } catch (NumberFormatException e) {
                throw Resp.badField("tiaoli", "Select a valid choice. " + t + " is not one of the available choices.");
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("recipes")) {
            JsonObject rcp = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(rcp.get("leixing").getAsString())) {
                continue;
            }
            if (meal != null && !meal.isEmpty() && !meal.equals(rcp.get("canshi").getAsString())) {
                continue;
            }
            if (!ints(rcp.getAsJsonArray("tiaoli")).containsAll(wanted)) {
                continue;
            }
            out.add(dish(rcp));
        }
        return out;
    }

    // ---- articles ----

    private List<JsonObject> essays() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("essay_categories")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("essays")) {
                out.add(essayView(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** An article as the lists show it: {id, title, url, thumbnail, view_count, timestamp, summary}. */
    private static JsonObject essayView(JsonObject e) {
        JsonObject o = e.deepCopy();
        o.remove("body");
        int id = e.get("id").getAsInt();
        o.addProperty("url", HOST + "/web/dynamic_essay/" + id + "/page/");
        o.addProperty("thumbnail", HOST + "/media/diet/essay/" + id + ".png");
        o.addProperty("view_count", e.get("view_count").getAsInt() + state().views.getOrDefault(id, 0));
        return o;
    }

    private JsonObject essay(int id) {
        for (JsonObject e : essays()) {
            if (e.get("id").getAsInt() == id) {
                return e;
            }
        }
        throw Resp.notFound();
    }

    private JsonArray essayCategories() {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("essay_categories")) {
            JsonObject cat = new JsonObject();
            cat.add("id", c.getAsJsonObject().get("id"));
            cat.add("title", c.getAsJsonObject().get("title"));
            JsonArray list = new JsonArray();
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("essays")) {
                list.add(essayView(e.getAsJsonObject()));
            }
            cat.add("essays", list);
            out.add(cat);
        }
        return out;
    }

    private Resp essayPage(JsonObject view) {
        String body = "";
        for (JsonElement c : data.getAsJsonArray("essay_categories")) {
            for (JsonElement e : c.getAsJsonObject().getAsJsonArray("essays")) {
                if (e.getAsJsonObject().get("id").equals(view.get("id"))) {
                    body = e.getAsJsonObject().get("body").getAsString();
                }
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + view.get("title").getAsString()
                + "</title></head><body><h1>" + view.get("title").getAsString() + "</h1><p>" + body
                + "</p></body></html>";
        return Resp.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- solar terms ----

    private JsonObject solarTerm(int id) {
        for (JsonElement e : data.getAsJsonArray("solar_terms")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw Resp.notFound();
    }

    /** The solar term that began last on or before the day (the year's last one before the first's start). */
    private JsonObject currentSolarTerm(LocalDate day) {
        String md = String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        JsonObject best = null;
        JsonObject last = null;
        for (JsonElement e : data.getAsJsonArray("solar_terms")) {
            JsonObject t = e.getAsJsonObject();
            String start = t.get("start").getAsString();
            if (start.compareTo(md) <= 0 && (best == null || start.compareTo(best.get("start").getAsString()) > 0)) {
                best = t;
            }
            if (last == null || start.compareTo(last.get("start").getAsString()) > 0) {
                last = t;
            }
        }
        return best != null ? best : last;
    }

    /** {id, name, date, summary, description, yi, ji, foods[{name, type, thumnail}]}. */
    private static JsonObject solarTermView(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("start");
        JsonArray foods = o.getAsJsonArray("foods");
        for (int i = 0; i < foods.size(); i++) {
            foods.get(i).getAsJsonObject().addProperty("thumnail",
                    HOST + "/media/diet/food/" + t.get("id").getAsInt() + "-" + (i + 1) + ".png");
        }
        return o;
    }

    /** A plain 64-pixel square whose colour comes from the name, as a PNG. */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode(), 360) / 360f, 0.35f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
