/* Part of the backend stand-in (see Backend.java): an answer. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class Resp {
    final int status;
    final byte[] body;
    final String contentType;

    Resp(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    static Resp json(int status, Object value) {
        String text = value instanceof JsonElement ? value.toString() : Backend.GSON.toJson(value);
        return new Resp(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Resp bytes(byte[] body, String contentType) {
        return new Resp(200, body, contentType);
    }

    /** An uploaded file served back as it came; 404 when there is none. */
    static Resp file(Req.Part part) {
        if (part == null) {
            throw notFound();
        }
        return bytes(part.data, part.contentType);
    }

    /** Ends a request with this answer, from anywhere inside a route. */
    static final class Fail extends RuntimeException {
        final Resp resp;

        Fail(int status, Object value) {
            super(null, null, false, false);
            this.resp = json(status, value);
        }
    }

    static Fail fail(int status, Object value) {
        return new Fail(status, value);
    }

    /** 400 with DRF's field errors: {"field":["message"]}. */
    static Fail badField(String field, String message) {
        return new Fail(400, Backend.error(field, message));
    }

    static Fail notFound() {
        return new Fail(404, Backend.error("detail", "Not found."));
    }

    /** A DRF page of ten: {"count","next","previous","results"}; a page past the end has no results. */
    static JsonObject page(List<? extends JsonElement> all, int page, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        int from = Math.max(0, (page - 1) * 10);
        int to = Math.min(all.size(), from + 10);
        JsonArray results = new JsonArray();
        for (int i = from; i < to; i++) {
            results.add(all.get(i));
        }
        if (to < all.size()) {
            o.addProperty("next", path + "?page=" + (page + 1));
        } else {
            o.add("next", com.google.gson.JsonNull.INSTANCE);
        }
        if (page > 1) {
            o.addProperty("previous", path + "?page=" + (page - 1));
        } else {
            o.add("previous", com.google.gson.JsonNull.INSTANCE);
        }
        o.add("results", results);
        return o;
    }
}
