/*
 * Part of the backend stand-in (see Backend.java): related users, the user search, and messages.
 *
 * A relation {id, main, related, relation} lets main send messages to related; relating two users makes
 * both directions (the missing one), deleting one removes main's direction only, and with mutual=1 the
 * reverse one too. users/{id} (AuthApi) lists the user's own directions as related_users
 * ({id: the relation's, related: the other user's id, nick_name, portrait_url}).
 *
 * A message goes from its sender to users the sender is related to. Types: "message" (the message box),
 * "emotion" (a shared mood) and "data" (health data); the care inbox (guanaihudong) holds every type but
 * "message". A picture or sound comes as a file part (picture, audio) and is served under /media/message/.
 * Deleting a message takes it out of the deleting user's own list (received or sent) only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Keeps relations, messages and uploaded files in one State object obtained from Backend.store,
 * and each route below reads or changes that shared State through the static helpers that follow.
 */
final class SocialApi implements Backend.Api {
    static final String MEDIA_URL = "https://api.app.example/v1.2/media/message/";

    static final class Relation {
        int id;
        int main;
        int related;
        String relation;
    }

    static final class Message {
        int id;
        int from;
        List<Integer> to = new ArrayList<>();
        String type;
        String text;
        String timestamp;
        String picture;
        String audio;
        int emotion;
        String animation;
        List<Integer> senses = new ArrayList<>();
        /** Recipients who deleted it from their list. */
        Set<Integer> deletedBy = new HashSet<>();
        boolean deletedBySender;
    }

    static final class State {
        final Map<Integer, Relation> relations = new LinkedHashMap<>();
        final Map<Integer, Message> messages = new LinkedHashMap<>();
        final Map<String, Req.Part> media = new HashMap<>();
        int nextRelation = 1;
        int nextMessage = 1;
    }

    private static State state() {
        return Backend.store.state(State.class, State::new);
    }

    /** The user record with its related users, as users/{id} answers it. */
    static JsonObject withRelated(Store.User u) {
        JsonObject o = u.fields.deepCopy();
        JsonArray related = new JsonArray();
        for (Relation rel : state().relations.values()) {
            if (rel.main == u.id) {
                JsonObject r = Backend.store.person(rel.related);
                r.addProperty("related", rel.related);
                r.addProperty("id", rel.id);
                related.add(r);
            }
        }
        o.add("related_users", related);
        return o;
    }

    @Override
    public void routes(Backend.Router r) {
        r.get("/search/user/", SocialApi::search);
        r.post("/userrelation/", SocialApi::relate);
        r.delete("/userrelation/(\\d+)/", req -> {
            State s = state();
            Relation rel = s.relations.get(req.intArg(1));
            if (rel == null || rel.main != req.user.id) {
                throw Resp.notFound();
            }
            s.relations.remove(rel.id);
            if ("1".equals(req.form("mutual")) || "1".equals(req.query("mutual"))) {
                Relation back = find(rel.related, rel.main);
                if (back != null) {
                    s.relations.remove(back.id);
                }
            }
            return new Resp(204, new byte[0], "application/json");
        });
        r.post("/message/", SocialApi::send);
        r.delete("/message/(\\d+)/", req -> {
            Message m = state().messages.get(req.intArg(1));
            int me = req.user.id;
            if (m != null && m.to.contains(me) && !m.deletedBy.contains(me)) {
                m.deletedBy.add(me);
            } else if (m != null && m.from == me && !m.deletedBySender) {
                m.deletedBySender = true;
            } else {
                throw Resp.notFound();
            }
            return new Resp(204, new byte[0], "application/json");
        });
        r.get("/messages/all/received_by/(\\d+)/", req -> list(req, received(req)));
        r.get("/messages/guanaihudong/received_by/(\\d+)/",
                req -> list(req, received(req).and(m -> !m.type.equals("message"))));
        r.get("/messages/all/sent_by/(\\d+)/", req -> {
            int me = own(req);
            return list(req, m -> m.from == me && !m.deletedBySender);
        });
        r.open("GET", "/media/message/([\\w.-]+)", req -> Resp.file(state().media.get(req.arg(1))));
    }

    /** search/user/?username= (exact) or ?nick_name= (a part of it, any case). */
    private static Object search(Req req) {
        String username = req.query("username");
        String nick = req.query("nick_name");
        List<JsonObject> found = new ArrayList<>();
        for (Store.User u : Backend.store.users.values()) {
            boolean match = username != null ? u.username().equals(username)
                    : nick != null && !nick.trim().isEmpty()
                            && u.str("nick_name").toLowerCase(Locale.ROOT).contains(nick.trim().toLowerCase(Locale.ROOT));
            if (match && !u.username().equals(AccountApi.AGENT)) {
                found.add(Backend.store.person(u.id));
            }
        }
        // A page number past the end gives a 200 answer with an empty results list here, while
        // Django REST framework's PageNumberPagination answers such a page with 404 and "Invalid
        // page.".
        return Resp.page(found, req.page(), req.path);
    }

    private static Object relate(Req req) {
        int main = pk(req, "main");
        int related = pk(req, "related");
        if (main != req.user.id) {
            throw Resp.badField("main", "You may only relate yourself.");
        }
        if (!Backend.store.users.containsKey(related)) {
            throw Resp.badField("related", "Invalid pk \"" + related + "\" - object does not exist.");
        }
        if (main == related) {
            throw Resp.badField("non_field_errors", "one must not relate to him or herself");
        }
        if (find(main, related) != null) {
            throw Resp.badField("non_field_errors", "The fields main, related, relation must make a unique set.");
        }
        String kind = req.form("relation") == null ? "" : req.form("relation");
        Relation rel = add(main, related, kind);
        if (find(related, main) == null) {
            add(related, main, kind);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", rel.id);
        o.addProperty("main", main);
        o.addProperty("related", related);
        o.addProperty("relation", kind);
        return Resp.json(201, o);
    }

    private static Object send(Req req) {
        State s = state();
        Message m = new Message();
        m.from = pk(req, "from_user");
        if (m.from != req.user.id) {
            throw Resp.badField("from_user", "You may only send as yourself.");
        }
        for (String v : req.formAll("to_users")) {
            int to = number(v, "to_users");
            if (find(m.from, to) == null) {
                throw Resp.badField("to_users", "User " + v + " is not related to you.");
            }
            if (!m.to.contains(to)) {
                m.to.add(to);
            }
        }
        if (m.to.isEmpty()) {
            throw Resp.badField("to_users", "This list may not be empty.");
        }
        m.type = req.form("type") == null || req.form("type").isEmpty() ? "message" : req.form("type");
        if (!List.of("message", "emotion", "data").contains(m.type)) {
            throw Resp.badField("type", "\"" + m.type + "\" is not a valid choice.");
        }
        m.text = req.form("text") == null ? "" : req.form("text");
        m.id = s.nextMessage++;
        m.picture = media(req, "picture", m.id);
        m.audio = media(req, "audio", m.id);
        if (m.type.equals("message") && m.text.trim().isEmpty() && m.picture == null && m.audio == null) {
            s.nextMessage--;
            throw Resp.badField("text", "This field may not be blank.");
        }
        m.timestamp = timestamp(req.form("timestamp"));
        String emotion = req.form("emotion");
        m.emotion = emotion == null || emotion.isEmpty() ? 0 : number(emotion, "emotion");
        m.animation = req.form("animation") == null ? "" : req.form("animation");
        for (String v : req.formAll("body_sense")) {
            int sense = number(v, "body_sense");
            if (!m.senses.contains(sense)) {
                m.senses.add(sense);
            }
        }
        s.messages.put(m.id, m);
        return Resp.json(201, render(m));
    }

    /** A sent file kept under its URL, or null (JSON null) without one. */
    private static String media(Req req, String field, int id) {
        Req.Part part = req.files.get(field);
        if (part == null || part.data.length == 0) {
            return null;
        }
        String ext = part.filename.lastIndexOf('.') > 0
                ? part.filename.substring(part.filename.lastIndexOf('.')).replaceAll("[^\\w.]", "") : "";
        String name = id + "-" + field + ext;
        state().media.put(name, part);
        return MEDIA_URL + name;
    }

    /** The messages the path's user (who must be the caller) received and did not delete. */
    private static Predicate<Message> received(Req req) {
        int me = own(req);
        return m -> m.to.contains(me) && !m.deletedBy.contains(me);
    }

    private static int own(Req req) {
        if (req.intArg(1) != req.user.id) {
            throw Resp.notFound();
        }
        return req.user.id;
    }

    /** A page of the messages that pass, newest first. */
    private static Object list(Req req, Predicate<Message> which) {
        List<JsonObject> out = new ArrayList<>();
        for (Message m : state().messages.values()) {
            if (which.test(m)) {
                out.add(0, render(m));
            }
        }
        // As in search, a page past the end yields empty results rather than the 404 "Invalid
        // page." that Django REST framework's page-number pagination gives.
        return Resp.page(out, req.page(), req.path);
    }

    private static JsonObject render(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("from_user", m.from);
        JsonArray to = new JsonArray();
        JsonArray toDetails = new JsonArray();
        for (int id : m.to) {
            to.add(id);
            toDetails.add(Backend.store.person(id));
        }
        o.add("to_users", to);
        o.addProperty("type", m.type);
        o.addProperty("text", m.text);
        o.addProperty("timestamp", m.timestamp);
        o.add("picture", m.picture == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(m.picture));
        o.add("audio", m.audio == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(m.audio));
        o.addProperty("emotion", m.emotion);
        o.addProperty("animation", m.animation);
        JsonArray senses = new JsonArray();
        m.senses.forEach(senses::add);
        o.add("body_sense", senses);
        o.add("to_users_details", toDetails);
        o.add("from_user_details", Backend.store.person(m.from));
        return o;
    }

    private static Relation find(int main, int related) {
        for (Relation rel : state().relations.values()) {
            if (rel.main == main && rel.related == related) {
                return rel;
            }
        }
        return null;
    }

    private static Relation add(int main, int related, String kind) {
        State s = state();
        Relation rel = new Relation();
        rel.id = s.nextRelation++;
        rel.main = main;
        rel.related = related;
        rel.relation = kind;
        s.relations.put(rel.id, rel);
        return rel;
    }

    private static int pk(Req req, String field) {
        return number(req.required(field), field);
    }

    private static int number(String v, String field) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Resp.badField(field, "A valid integer is required.");
        }
    }

    private static String timestamp(String given) {
        if (given != null && !given.isEmpty()) {
            try {
                return Instant.parse(given).truncatedTo(ChronoUnit.SECONDS).toString();
            } catch (java.time.format.DateTimeParseException e) {
                // Django REST framework's DateTimeField error goes on to list the accepted formats
                // after "Datetime has wrong format."; here only that first sentence is returned.
                throw Resp.badField("timestamp", "Datetime has wrong format.");
            }
        }
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }
}
