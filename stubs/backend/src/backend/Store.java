/* Part of the backend stand-in (see Backend.java): what it keeps, in memory. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

final class Store {
    /** A user record: its fields are what users/{id} answers, besides the password. */
    static final class User {
        final int id;
        String password;
        final JsonObject fields = new JsonObject();

        User(int id) {
            this.id = id;
        }

        String username() {
            return fields.get("username").getAsString();
        }

        String str(String key) {
            JsonElement e = fields.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    int nextUserId = 1;
    /** The state of each Api, made on first use. */
    private final Map<Class<?>, Object> states = new HashMap<>();

    Store() {
        for (JsonElement e : Backend.data("users").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            User u = addUser(o.remove("password").getAsString(), o);
            if (o.has("token")) {
                tokens.put(o.get("token").getAsString(), u);
            }
        }
    }

    /** A new user with the next id; fields must hold the username. */
    User addUser(String password, JsonObject fields) {
        User u = new User(nextUserId++);
        u.password = password;
        u.fields.addProperty("id", u.id);
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            if (!f.getKey().equals("id") && !f.getKey().equals("token")) {
                u.fields.add(f.getKey(), f.getValue());
            }
        }
        for (String key : new String[] {"nick_name", "signature", "portrait_url", "mobile", "email"}) {
            if (!u.fields.has(key)) {
                u.fields.addProperty(key, "");
            }
        }
        users.put(u.id, u);
        return u;
    }

    User userByName(String username) {
        for (User u : users.values()) {
            if (u.username().equals(username)) {
                return u;
            }
        }
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw Resp.notFound();
        }
        return u;
    }

    /** {id, nick_name, portrait_url} of a user, as posts and messages name their people ("" when unknown). */
    JsonObject person(int id) {
        User u = users.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nick_name", u == null ? "" : u.str("nick_name"));
        o.addProperty("portrait_url", u == null ? "" : u.str("portrait_url"));
        return o;
    }

    User userByToken(String token) {
        return tokens.get(token);
    }

    String newToken(User u) {
        for (Map.Entry<String, User> t : tokens.entrySet()) {
            if (t.getValue() == u) {
                return t.getKey();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    @SuppressWarnings("unchecked")
    <T> T state(Class<T> type, Supplier<T> make) {
        return (T) states.computeIfAbsent(type, k -> make.get());
    }
}
