/* Part of the backend stand-in (see Backend.java): logging in and the user records. */
package backend;

import com.google.gson.JsonObject;

final class AuthApi implements Backend.Api {
    @Override
    public void routes(Backend.Router r) {
        r.open("POST", "/api-token-auth/", req -> {
            Store.User u = Backend.store.userByName(String.valueOf(req.form("username")));
            if (u == null || !u.password.equals(req.form("password"))) {
                return Resp.json(400, Backend.error("non_field_errors", "Unable to log in with provided credentials."));
            }
            JsonObject o = new JsonObject();
            o.addProperty("token", Backend.store.newToken(u));
            o.addProperty("id", u.id);
            o.addProperty("username", u.username());
            return o;
        });
        r.get("/users/(\\d+)/", req -> SocialApi.withRelated(Backend.store.user(req.intArg(1))));
    }
}
