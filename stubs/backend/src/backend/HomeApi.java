/* Part of the backend stand-in (see Backend.java): the home tab (articles, moods). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeApi implements Backend.Api {
    /** The moods each user kept (emotion_setting), oldest first. */
    static final class State {
        final List<JsonObject> emotions = new ArrayList<>();
        int nextId = 1;
    }

    private static State state() {
        return Backend.store.state(State.class, State::new);
    }

    @Override
    public void routes(Backend.Router r) {
        // The home page's articles, newest first: a plain array.
        r.get("/web/dynamic_essay/homepage/", req -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : Backend.data("home").getAsJsonObject().getAsJsonArray("dynamic_essays")) {
                all.add(e.getAsJsonObject());
            }
            all.sort((a, b) -> b.get("timestamp").getAsString().compareTo(a.get("timestamp").getAsString()));
            JsonArray out = new JsonArray();
            all.forEach(out::add);
            return out;
        });
        // Today's mood: emotion 1-4 or "" (none), animation 1-6, body_sense 1 and/or 2, for oneself only.
        r.post("/emotion_setting/", req -> {
            String owner = req.form("Owner");
            if (owner == null || !owner.equals(String.valueOf(req.user.id))) {
                throw Resp.badField("Owner", "Invalid pk \"" + owner + "\" - object does not exist.");
            }
            int animation = number(req.form("animation"), 1, 6, "animation");
            String emotion = req.form("emotion");
            JsonObject o = new JsonObject();
            State s = state();
            o.addProperty("id", s.nextId++);
            o.addProperty("Owner", req.user.id);
            o.addProperty("RecordedDatetime", req.required("RecordedDatetime"));
            o.addProperty("ForDate", req.required("ForDate"));
            if (emotion == null || emotion.isEmpty()) {
                o.add("emotion", com.google.gson.JsonNull.INSTANCE);
            } else {
                o.addProperty("emotion", number(emotion, 1, 4, "emotion"));
            }
            o.addProperty("animation", animation);
            JsonArray senses = new JsonArray();
            for (String v : req.formAll("body_sense")) {
                int sense = number(v, 1, 2, "body_sense");
                if (!senses.contains(new com.google.gson.JsonPrimitive(sense))) {
                    senses.add(sense);
                }
            }
            o.add("body_sense", senses);
            s.emotions.add(o);
            return Resp.json(201, o);
        });
        // One's own kept moods, newest first, a page of ten.
        r.get("/emotion_setting/", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : state().emotions) {
                if (o.get("Owner").getAsInt() == req.user.id) {
                    mine.add(0, o);
                }
            }
            return Resp.page(mine, req.page(), "/v1.2/emotion_setting/");
        });
        // The mood the home tab shows: of the person the user follows (the user record's "eva", an id;
        // oneself when unset), that person's latest kept animation (4, "normal", when none), and the
        // animation style the user chose ("eva_style").
        r.get("/user/(\\d+)/eva_emotion/", req -> {
            Store.User me = Backend.store.user(req.intArg(1));
            Store.User eva = me;
            JsonElement evaId = me.fields.get("eva");
            if (evaId != null && !evaId.isJsonNull() && !evaId.getAsString().isEmpty()) {
                eva = Backend.store.users.getOrDefault(evaId.getAsInt(), me);
            }
            int latest = 4;
            for (JsonObject o : state().emotions) {
                if (o.get("Owner").getAsInt() == eva.id) {
                    latest = o.get("animation").getAsInt();
                }
            }
            JsonObject who = new JsonObject();
            who.addProperty("id", eva.id);
            who.addProperty("nick_name", eva.str("nick_name"));
            who.addProperty("eva_style", me.str("eva_style"));
            JsonObject out = new JsonObject();
            out.addProperty("latest_animation", latest);
            out.add("eva", who);
            return out;
        });
    }

    private static int number(String v, int min, int max, String key) {
        try {
            int n = Integer.parseInt(v == null ? "" : v.trim());
            if (n >= min && n <= max) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw Resp.badField(key, "\"" + v + "\" is not a valid choice.");
    }
}
