/*
 * Part of the backend stand-in (see Backend.java): the community Q&A. Posts come only from what users
 * post (a question, or a reply with reply_to); the lists are computed from them: hot by views and
 * replies, recent by time, a user's by owner. The pictures that posts carry (uploaded with the
 * post, served back at the URL the post names) are kept here too; bookmarks go to AccountApi's favourites.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class CommunityApi implements Backend.Api {
    /** Where the stand-in serves the pictures of posts (any app host would do). */
    static final String MEDIA_URL = "https://api.example/v1.2/media/post/";

    static final class Post {
        int id;
        int owner;
        String title;
        String text;
        String timestamp;
        boolean anonymous;
        String image1Url;
        String image2Url;
        Integer replyTo;
        int viewCount;
    }

    static final class State {
        final Map<Integer, Post> posts = new LinkedHashMap<>();
        final Map<String, Req.Part> media = new HashMap<>();
        int nextPost = 1;
        int nextMedia = 1;
    }

    static State state() {
        return Backend.store.state(State.class, State::new);
    }

    @Override
    public void routes(Backend.Router r) {
        r.post("/post/", CommunityApi::create);
        r.get("/post/(\\d+)/", req -> render(post(req.intArg(1)), true));
        r.post("/web/post/(\\d+)/viewcount/", req -> {
            Post p = post(req.intArg(1));
            p.viewCount++;
            JsonObject o = new JsonObject();
            o.addProperty("view_count", p.viewCount);
            return o;
        });
        r.get("/web/post/hotest/", req -> page(req, questions()
                .sorted(Comparator.comparingInt((Post p) -> p.viewCount + replies(p).size()).reversed()
                        .thenComparing(NEWEST))
                .collect(Collectors.toList())));
        r.get("/web/post/recent/", req -> page(req, questions().sorted(NEWEST).collect(Collectors.toList())));
        r.get("/web/post/user/(\\d+)/", req -> {
            int uid = req.intArg(1);
            return page(req, state().posts.values().stream().filter(p -> p.owner == uid).sorted(NEWEST)
                    .collect(Collectors.toList()));
        });
        // the favourites are AccountApi's structure (its lists and deletes too)
        r.post("/shoucang/post/", req -> AccountApi.favourites().add(req, "post", id -> {
            Post p = state().posts.get(id);
            return p == null ? null : render(p, true);
        }));
        r.open("GET", "/media/post/([\\w.-]+)", req -> Resp.file(state().media.get(req.arg(1))));
    }

    /** POST /post/: a question, or with reply_to a reply; the owner is the token's user. */
    private static Object create(Req req) {
        State s = state();
        String text = req.form("text");
        if (text == null || text.trim().isEmpty()) {
            throw Resp.badField("text", "This field may not be blank.");
        }
        Integer replyTo = null;
        String to = req.form("reply_to");
        if (to != null && !to.isEmpty() && !to.equals("null")) {
            try {
                replyTo = Integer.valueOf(to);
            } catch (NumberFormatException e) {
                throw Resp.badField("reply_to", "Incorrect type. Expected pk value, received str.");
            }
            if (!s.posts.containsKey(replyTo)) {
                throw Resp.badField("reply_to", "Invalid pk \"" + to + "\" - object does not exist.");
            }
        }
        Post p = new Post();
        p.id = s.nextPost++;
        p.owner = req.user.id;
        p.title = str(req.form("title"));
        p.text = text;
        p.timestamp = timestamp(req.form("timestamp"));
        String anonymous = str(req.form("anonymous")).toLowerCase();
        p.anonymous = anonymous.equals("true") || anonymous.equals("1") || anonymous.equals("on");
        p.replyTo = replyTo;
        p.image1Url = image(req, "image1", str(req.form("image1_url")));
        p.image2Url = image(req, "image2", str(req.form("image2_url")));
        s.posts.put(p.id, p);
        return Resp.json(201, render(p, true));
    }

    /** An uploaded picture is kept and named by its URL; without one the given URL stays. */
    private static String image(Req req, String field, String given) {
        Req.Part part = req.files.get(field);
        if (part == null || part.data.length == 0) {
            return given;
        }
        State s = state();
        String ext = part.contentType.contains("png") ? ".png" : part.contentType.contains("gif") ? ".gif" : ".jpg";
        String name = "p" + s.nextMedia++ + ext;
        s.media.put(name, part);
        return MEDIA_URL + name;
    }

    private static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.timestamp)
            .thenComparingInt(p -> p.id).reversed();

    private static java.util.stream.Stream<Post> questions() {
        return state().posts.values().stream().filter(p -> p.replyTo == null);
    }

    private static List<Post> replies(Post parent) {
        return state().posts.values().stream().filter(p -> p.replyTo != null && p.replyTo == parent.id)
                .collect(Collectors.toList());
    }

    private static Post post(int id) {
        Post p = state().posts.get(id);
        if (p == null) {
            throw Resp.notFound();
        }
        return p;
    }

    private static JsonObject page(Req req, List<Post> posts) {
        List<JsonElement> rows = new ArrayList<>();
        for (Post p : posts) {
            rows.add(render(p, true));
        }
        return Resp.page(rows, req.page(), req.path);
    }

    /** A post as the screens read it; its replies (oldest first) carry their own replies' ids only. */
    static JsonObject render(Post p, boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("Owner", p.owner);
        o.add("owner_detail", Backend.store.person(p.owner));
        o.addProperty("title", p.title);
        o.addProperty("text", p.text);
        o.addProperty("timestamp", p.timestamp);
        o.addProperty("anonymous", p.anonymous);
        o.addProperty("image1_url", p.image1Url);
        o.addProperty("image2_url", p.image2Url);
        if (p.replyTo == null) {
            o.add("reply_to", JsonNull.INSTANCE);
        } else {
            o.addProperty("reply_to", p.replyTo);
        }
        o.addProperty("view_count", p.viewCount);
        List<Post> replies = replies(p);
        o.addProperty("reply_count", replies.size());
        JsonArray list = new JsonArray();
        for (Post reply : replies) {
            if (withReplies) {
                list.add(render(reply, false));
            } else {
                list.add(reply.id);
            }
        }
        o.add("replies", list);
        return o;
    }

    /** The app's timestamp (yyyy-MM-ddTHH:mm:ssZ, UTC) when it parses, else now. */
    private static String timestamp(String given) {
        if (given != null) {
            try {
                return Instant.parse(given).truncatedTo(ChronoUnit.SECONDS).toString();
            } catch (DateTimeParseException e) {
                // not a timestamp: the server's clock
            }
        }
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
