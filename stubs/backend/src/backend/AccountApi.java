/*
 * Part of the backend stand-in (see Backend.java): registering, the user record's edits, passwords,
 * feedback, and the favourites (shoucang) lists.
 *
 * Favourites are one structure shared with HealthApi, CommunityApi and DietApi, whose bookmark POSTs
 * (shoucang/essay/, shoucang/post/, shoucang/recipe/) add rows through it:
 *
 *     r.post("/shoucang/essay/", req -> AccountApi.favourites().add(req, "essay", id -> essayDetails(id)));
 *
 * add(req, kind, details) reads the form field named kind (the item's id), calls details with it (null:
 * no such item, a 400), and keeps for the token's user the row
 *     {"id": rowId, kind: itemId, "Owner": userId, kind + "_details": details}
 * answering it with 201, or 400 {"non_field_errors":["The fields <kind>, Owner must make a unique set."]}
 * when that user has it already. kind is "essay", "post" or "recipe"; the details are what the
 * favourites screens read: essay {id, title, url, keywords:[{id, name}]}; recipe {id, name, thumnail};
 * post {id, title, text, timestamp, view_count, replies:[...], owner_detail:{nick_name, portrait_url}}.
 * favourites().has(userId, kind, itemId) tells whether a star is set.
 *
 * Care settings (AwSettingActivity) PATCH users/{id}/ with eva (the id of the user whose mood the home
 * tile shows: the user or a related user; absent or null means the user) and eva_style ("duoduo" or
 * "default"); user/{id}/eva_emotion/ (HomeApi) answers from these two fields of the user record.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

final class AccountApi implements Backend.Api {
    static final String AGENT = "appagent";
    private static final DateTimeFormatter LOOSE_DATE = DateTimeFormatter.ofPattern("uuuu-M-d");

    /** Every user's favourites, in the order added. */
    static final class Favourites {
        private int nextId = 1;
        private final List<JsonObject> rows = new ArrayList<>();

        Resp add(Req req, String kind, IntFunction<JsonObject> details) {
            int item = pk(req.required(kind), kind);
            if (has(req.user.id, kind, item)) {
                throw Resp.badField("non_field_errors", "The fields " + kind + ", Owner must make a unique set.");
            }
            JsonObject d = details.apply(item);
            if (d == null) {
                throw Resp.badField(kind, "Invalid pk \"" + item + "\" - object does not exist.");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId++);
            row.addProperty(kind, item);
            row.addProperty("Owner", req.user.id);
            row.add(kind + "_details", d);
            rows.add(row);
            return Resp.json(201, row);
        }

        boolean has(int user, String kind, int item) {
            return rows.stream().anyMatch(r -> mine(r, user, kind) && r.get(kind).getAsInt() == item);
        }

        /** The user's rows of one kind, newest first. */
        List<JsonObject> of(int user, String kind) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                if (mine(r, user, kind)) {
                    out.add(0, r);
                }
            }
            return out;
        }

        boolean remove(int user, String kind, int rowId) {
            return rows.removeIf(r -> mine(r, user, kind) && r.get("id").getAsInt() == rowId);
        }

        private static boolean mine(JsonObject r, int user, String kind) {
            return r.has(kind) && r.get("Owner").getAsInt() == user;
        }
    }

    static Favourites favourites() {
        return Backend.store.state(Favourites.class, Favourites::new);
    }

    /** Feedback the users sent, in the order sent. */
    static final class Feedback {
        final List<JsonObject> rows = new ArrayList<>();
    }

    @Override
    public void routes(Backend.Router r) {
        r.post("/users/", AccountApi::register);
        r.patch("/users/(\\d+)/", req -> {
            Store.User u = self(req, 1);
            edit(u, req);
            return u.fields;
        });
        r.post("/user/(\\d+)/changepassword/", req -> {
            self(req, 1).password = req.required("new");
            return detail("Password changed.");
        });
        r.post("/mobile/(\\d+)/changepassword/", req -> {
            agent(req);
            Store.User u = byMobile(req.arg(1), null);
            if (u == null) {
                throw Resp.notFound();
            }
            u.password = req.required("new");
            return detail("Password changed.");
        });
        r.post("/userfeedback/", req -> {
            String content = req.form("content");
            if (content == null || content.trim().isEmpty()) {
                throw Resp.badField("content", "This field may not be blank.");
            }
            JsonObject row = new JsonObject();
            List<JsonObject> rows = Backend.store.state(Feedback.class, Feedback::new).rows;
            row.addProperty("id", rows.size() + 1);
            row.addProperty("user", req.user.id);
            row.addProperty("timestamp", req.form("timestamp"));
            row.addProperty("content", content);
            rows.add(row);
            return Resp.json(201, row);
        });
        r.get("/userfeedback/", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : Backend.store.state(Feedback.class, Feedback::new).rows) {
                if (o.get("user").getAsInt() == req.user.id) {
                    mine.add(o);
                }
            }
            return Resp.page(mine, req.page(), req.path);
        });
        list(r, "essays", "essay");
        list(r, "recipe", "recipe");
        list(r, "posts", "post");
        r.delete("/shoucang/(essay|recipe|post)/(\\d+)/", req -> {
            if (!favourites().remove(req.user.id, req.arg(1), req.intArg(2))) {
                throw Resp.notFound();
            }
            return new Resp(204, new byte[0], "application/json");
        });
    }

    private static void list(Backend.Router r, String path, String kind) {
        r.get("/web/user/(\\d+)/shoucang/" + path + "/",
                req -> Resp.page(favourites().of(self(req, 1).id, kind), req.page(), req.path));
    }

    /** POST users/: only the app agent makes users; DRF's field errors, all at once. */
    private static Object register(Req req) {
        agent(req);
        JsonObject errors = new JsonObject();
        String username = req.form("username");
        String nick = req.form("nick_name");
        String password = req.form("password");
        String mobile = null;
        if (username == null || username.isEmpty()) {
            put(errors, "username", "This field is required.");
        } else if (!username.matches("[\\w.@+-]+")) {
            put(errors, "username", "Enter a valid username. This value may contain only letters, numbers and "
                    + "@/./+/-/_ characters.");
        } else if (Backend.store.userByName(username) != null) {
            put(errors, "username", "A user with that username already exists.");
        } else if (username.startsWith("mobile_")) {
            mobile = username.substring(7);
            if (!mobile.matches("1\\d{10}")) {
                put(errors, "username", "wrong format of mobile phone number");
            } else if (byMobile(mobile, null) != null) {
                put(errors, "mobile", "GengaiUser with this 绑定手机 already exists.");
            }
        }
        checkNick(errors, nick, null);
        if (password == null || password.isEmpty()) {
            put(errors, "password", "This field is required.");
        }
        if (errors.size() > 0) {
            throw Resp.fail(400, errors);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("username", username);
        fields.addProperty("nick_name", nick);
        if (mobile != null) {
            fields.addProperty("mobile", mobile);
        }
        for (String key : new String[] {"date_of_birth", "last_period", "normal_peroid_interval",
                "normal_peroid_duration"}) {
            fields.add(key, com.google.gson.JsonNull.INSTANCE);
        }
        fields.addProperty("menopause", false);
        return Resp.json(201, Backend.store.addUser(password, fields).fields);
    }

    /** PATCH users/{id}/: the fields the account, basic and care screens send. */
    private static void edit(Store.User u, Req req) {
        JsonObject errors = new JsonObject();
        JsonObject out = new JsonObject();
        for (String key : req.form.keySet()) {
            String v = req.form(key);
            switch (key) {
                case "nick_name":
                    if (checkNick(errors, v, u)) {
                        out.addProperty(key, v);
                    }
                    break;
                case "signature":
                case "eva_style":
                    out.addProperty(key, v);
                    break;
                case "mobile":
                    if (!v.matches("1\\d{10}")) {
                        put(errors, key, "wrong format of mobile phone number");
                    } else if (byMobile(v, u) != null) {
                        put(errors, key, "GengaiUser with this 绑定手机 already exists.");
                    } else {
                        out.addProperty(key, v);
                    }
                    break;
                case "date_of_birth":
                case "last_period":
                    try {
                        out.addProperty(key, LocalDate.parse(v, LOOSE_DATE).toString());
                    } catch (DateTimeParseException e) {
                        put(errors, key, "Date has wrong format. Use one of these formats instead: YYYY[-MM[-DD]].");
                    }
                    break;
                case "normal_peroid_interval":
                case "normal_peroid_duration":
                    try {
                        out.addProperty(key, Integer.parseInt(v.trim()));
                    } catch (NumberFormatException e) {
                        put(errors, key, "A valid integer is required.");
                    }
                    break;
                case "menopause":
                    if (v.equals("true") || v.equals("false")) {
                        out.addProperty(key, Boolean.parseBoolean(v));
                    } else {
                        put(errors, key, "Must be a valid boolean.");
                    }
                    break;
                case "eva":
                    try {
                        out.addProperty(key, Backend.store.user(Integer.parseInt(v.trim())).id);
                    } catch (NumberFormatException | Resp.Fail e) {
                        put(errors, key, "Invalid pk \"" + v + "\" - object does not exist.");
                    }
                    break;
                default:
                    break;
            }
        }
        if (errors.size() > 0) {
            throw Resp.fail(400, errors);
        }
        for (String key : out.keySet()) {
            u.fields.add(key, out.get(key));
        }
    }

    /** A nick name must be given and be no other user's; answers whether it passed. */
    private static boolean checkNick(JsonObject errors, String nick, Store.User self) {
        if (nick == null || nick.trim().isEmpty()) {
            put(errors, "nick_name", "This field may not be blank.");
            return false;
        }
        for (Store.User o : Backend.store.users.values()) {
            if (o != self && o.str("nick_name").equals(nick)) {
                put(errors, "nick_name", "GengaiUser with this 昵称 already exists.");
                return false;
            }
        }
        return true;
    }

    private static Store.User byMobile(String mobile, Store.User except) {
        for (Store.User o : Backend.store.users.values()) {
            if (o != except && (o.str("mobile").equals(mobile) || o.username().equals("mobile_" + mobile))) {
                return o;
            }
        }
        return null;
    }

    /** The user of the path's group, who must be the token's user. */
    private static Store.User self(Req req, int group) {
        Store.User u = Backend.store.user(req.intArg(group));
        if (u != req.user) {
            throw Resp.fail(403, Backend.error("detail", "You do not have permission to perform this action."));
        }
        return u;
    }

    private static void agent(Req req) {
        if (!req.user.username().equals(AGENT)) {
            throw Resp.fail(403, Backend.error("detail", "You do not have permission to perform this action."));
        }
    }

    private static int pk(String v, String field) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw Resp.badField(field, "Incorrect type. Expected pk value, received str.");
        }
    }

    private static void put(JsonObject errors, String field, String message) {
        JsonArray a = new JsonArray();
        a.add(message);
        errors.add(field, a);
    }

    private static JsonElement detail(String message) {
        return Backend.error("detail", message);
    }
}
