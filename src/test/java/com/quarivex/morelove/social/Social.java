package com.quarivex.morelove.social;

import android.widget.ListView;

import com.quarivex.morelove.Backend;

import org.json.JSONArray;

/** What the social tests share: the two users of the data file, relations on the stand-in, a list's rows. */
final class Social {
    static final int AN = 2;
    static final int MEI = 3;

    private Social() {
    }

    /** Logs in as 小安 (AN) or 小美 (MEI); answers the token. */
    static String login(int user) {
        return user == AN ? Backend.loginDemo() : Backend.loginMei();
    }

    /** Relates the two users on the stand-in (both ways). */
    static void relate(int a, int b) {
        Backend.json("POST", "/v1.2/userrelation/", login(a), "main=" + a + "&related=" + b);
    }

    /** The related users' ids in the user's record. */
    static String related(int user) throws Exception {
        JSONArray a = Backend.json("GET", "/v1.2/users/" + user + "/", login(user), null).getJSONArray("related_users");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            out.append(i == 0 ? "" : ",").append(a.getJSONObject(i).getInt("related"));
        }
        return out.toString();
    }

    /** Waits until the list shows at least n rows (headers included) and lays them out. */
    static void rows(ListView list, int n) {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }
}
