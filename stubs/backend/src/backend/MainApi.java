/*
 * Part of the backend stand-in (see Backend.java): the app's releases (app/latest and the package it
 * names) and usage tracking (etr, event_tracking).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MainApi implements Backend.Api {
    /** Where a release's package is served (a host of the app, so the test JVM reaches it). */
    static final String PACKAGE_URL = "https://api.app.example/v1.2/app/package/%d/";

    static final class State {
        final List<JsonObject> releases = new ArrayList<>();
        /** Tracking rows received, in order; each with its id. */
        final List<JsonObject> events = new ArrayList<>();
        /** The most rows one upload may announce; a larger batch is refused with delete_all. */
        final int maxBatch;

        State() {
            JsonObject data = Backend.data("main").getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("releases")) {
                releases.add(e.getAsJsonObject().deepCopy());
            }
            maxBatch = data.get("max_batch").getAsInt();
        }

        JsonObject latest() {
            JsonObject best = null;
            for (JsonObject r : releases) {
                if (best == null || r.get("revision").getAsInt() > best.get("revision").getAsInt()) {
                    best = r;
                }
            }
            return best;
        }

        JsonObject release(int revision) {
            for (JsonObject r : releases) {
                if (r.get("revision").getAsInt() == revision) {
                    return r;
                }
            }
            throw Resp.notFound();
        }
    }

    static State state() {
        return Backend.store.state(State.class, State::new);
    }

    @Override
    public void routes(Backend.Router r) {
        r.get("/app/latest/", req -> withUrl(state().latest()));
        // publishing a release (what the tests use to put a newer revision on the stand-in)
        r.post("/app/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("release", req.required("release"));
            o.addProperty("revision", intField(req, "revision"));
            o.addProperty("critical", Boolean.parseBoolean(req.form("critical")));
            o.addProperty("release_notes", req.form("release_notes") == null ? "" : req.form("release_notes"));
            o.addProperty("timestamp", req.form("timestamp") == null ? "2026-01-05T08:00:00Z" : req.form("timestamp"));
            for (JsonObject old : state().releases) {
                if (old.get("revision").getAsInt() == o.get("revision").getAsInt()) {
                    throw Resp.badField("revision", "release with this revision already exists.");
                }
            }
            state().releases.add(o);
            return Resp.json(201, withUrl(o));
        });
        // the package: DownloadUtil fetches it with no token
        r.open("GET", "/app/package/(\\d+)/", req -> Resp.bytes(packageOf(state().release(req.intArg(1))),
                "application/vnd.android.package-archive"));

        // the app announces an upload of `count` rows; too many and it is told to drop them
        r.post("/etr/", req -> {
            ownUser(req);
            int count = intField(req, "count");
            if (count > state().maxBatch) {
                JsonObject o = new JsonObject();
                JsonArray a = new JsonArray();
                a.add("delete_all");
                o.add("actions", a);
                return Resp.json(400, o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("user", req.user.id);
            o.addProperty("count", count);
            return Resp.json(201, o);
        });
        r.post("/event_tracking/", req -> {
            ownUser(req);
            JsonObject o = new JsonObject();
            o.addProperty("id", state().events.size() + 1);
            o.addProperty("user", req.user.id);
            for (String key : new String[] {"timestamp", "activity", "method", "msg", "device_id", "others"}) {
                o.addProperty(key, req.form(key) == null ? "" : req.form(key));
            }
            state().events.add(o);
            return Resp.json(201, o);
        });
        // the rows the user sent
        r.get("/event_tracking/", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject e : state().events) {
                if (e.get("user").getAsInt() == req.user.id) {
                    mine.add(e);
                }
            }
            return Resp.page(mine, req.page(), "/v1.2/event_tracking/");
        });
    }

    private static JsonObject withUrl(JsonObject release) {
        JsonObject o = release.deepCopy();
        o.addProperty("url", String.format(PACKAGE_URL, release.get("revision").getAsInt()));
        return o;
    }

    /** A small zip standing for the release's package. */
    static byte[] packageOf(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("com.quarivex.morelove " + release.get("release").getAsString() + " revision "
                    + release.get("revision").getAsInt() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void ownUser(Req req) {
        if (!String.valueOf(req.user.id).equals(req.form("user"))) {
            throw Resp.badField("user", "Invalid pk \"" + req.form("user") + "\" - not you.");
        }
    }

    private static int intField(Req req, String key) {
        try {
            return Integer.parseInt(req.required(key));
        } catch (NumberFormatException e) {
            throw Resp.badField(key, "A valid integer is required.");
        }
    }
}
