package com.quarivex.morelove.community;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarivex.morelove.Backend;

import java.util.ArrayList;
import java.util.List;

/** What the community tests share: seeding posts on the stand-in, reading what a screen shows. */
final class Community {
    private Community() {
    }

    /** A post by the token's user (form as the app sends it); answers its id. */
    static String post(String token, String form) throws Exception {
        return Backend.json("POST", "/v1.2/post/", token, form).getString("id");
    }

    /** The texts of every TextView the screen shows. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of every TextView shown under a view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
