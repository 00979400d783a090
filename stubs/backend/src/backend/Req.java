/* Part of the backend stand-in (see Backend.java): one request, after the method override. */
package backend;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

final class Req {
    String method;
    String path;
    Map<String, List<String>> query;
    /** The form body, whatever the Content-Type said; repeated keys keep every value. */
    Map<String, List<String>> form;
    /** The file parts of a multipart/form-data body, by field name (its text parts are in form). */
    Map<String, Part> files = new java.util.LinkedHashMap<>();
    String token;
    Store.User user;
    Matcher match;

    /** One uploaded file. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** A path group of the route's pattern. */
    String arg(int group) {
        return match.group(group);
    }

    int intArg(int group) {
        return Integer.parseInt(match.group(group));
    }

    String form(String key) {
        List<String> v = form.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> formAll(String key) {
        List<String> v = form.get(key);
        return v == null ? List.of() : v;
    }

    /** A form value that must be given: 400 {"key":["This field is required."]} when absent or empty. */
    String required(String key) {
        String v = form(key);
        if (v == null || v.isEmpty()) {
            throw Resp.badField(key, "This field is required.");
        }
        return v;
    }

    String query(String key) {
        List<String> v = query.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The ?page= of a list, 1 when absent. */
    int page() {
        String p = query("page");
        return p == null || p.isEmpty() ? 1 : Integer.parseInt(p);
    }
}
