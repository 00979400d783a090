package com.quarivex.morelove;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quarivex.morelove.utils.SharedPreferenceManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The tests' handle on the backend stand-in (stubs/backend). It runs outside Robolectric's sandbox, in the
 * system class loader, so it is reached through reflection with JDK types only.
 */
public final class Backend {
    private Backend() {
    }

    private static Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Class<?> c = ClassLoader.getSystemClassLoader().loadClass("backend.Backend");
            Method m = c.getMethod(name, types);
            return m.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the data files, and the server up (the start command has no run listener). */
    public static void reset() {
        invoke("start", new Class<?>[0]);
        invoke("reset", new Class<?>[0]);
    }

    /** Runs the main looper until no loopj request is under way and every answer has been handled, 20 s at most. */
    public static void waitForRequests() {
        waitFor(() -> !requestUnderWay() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * A loopj request runs on a thread of its client's pool (from sending until its answer is posted to the main
     * looper); a pool thread that is not waiting for a task is starting or running one.
     */
    private static boolean requestUnderWay() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
                waiting |= frame.getMethodName().equals("getTask");
            }
            if (!waiting && thread.getKey().getName().startsWith("pool-")) {
                return true;
            }
        }
        return false;
    }

    /** A request in process: answers "status body". */
    public static String call(String method, String pathAndQuery, String token, String form) {
        return (String) invoke("call", new Class<?>[] {String.class, String.class, String.class, String.class},
                method, pathAndQuery, token, form);
    }

    /** The JSON body of a request that must answer 2xx. */
    public static JSONObject json(String method, String pathAndQuery, String token, String form) {
        String out = call(method, pathAndQuery, token, form);
        int space = out.indexOf(' ');
        if (!out.startsWith("2")) {
            throw new AssertionError(method + " " + pathAndQuery + " answered " + out);
        }
        try {
            return new JSONObject(out.substring(space + 1));
        } catch (org.json.JSONException e) {
            throw new AssertionError(out, e);
        }
    }

    /** Logs in on the stand-in and stores the session as LoginActivity does; answers the token. */
    public static String login(String username, String password) {
        try {
            JSONObject o = json("POST", "/v1.2/api-token-auth/", null,
                    "username=" + java.net.URLEncoder.encode(username, "UTF-8") + "&password="
                            + java.net.URLEncoder.encode(password, "UTF-8"));
            Context context = RuntimeEnvironment.getApplication();
            new SharedPreferenceManager(context).setLogin(o.getInt("id"), o.getString("username"),
                    o.getString("token"));
            return o.getString("token");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ordinary user of the data file, logged in. */
    public static String loginDemo() {
        return login("mobile_13800000001", "demo123456");
    }

    /** The data file's second user (小美), logged in. */
    public static String loginMei() {
        return login("mobile_13800000002", "demo223456");
    }

    /** Runs the main looper (where loopj delivers its callbacks) until the condition holds, 20 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 20 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
