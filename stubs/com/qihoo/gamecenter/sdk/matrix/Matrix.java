/*
 * Stand-in for the game-center SDK's Matrix (a sign-in and billing service, not rebuilt).
 * It shows no page: each call is answered through its callback, posted to the main looper,
 * with the JSON held for the intent's function_code. Login (257) and switch account (258)
 * give a code that the verify-server stand-in knows (stubs/accounts.properties), the exit
 * page (2050) the player's choice to quit, anti-addiction (2052) an answer naming the user
 * asked about, and pay (1025) is unpaid. Only a test's own call to answer() changes them.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix {
    private static final Map<Integer, String> sAnswers = new HashMap<Integer, String>();

    static {
        reset();
    }

    /** Sets the answer to the intents of functionCode (a test's call). */
    public static void answer(int functionCode, String json) {
        sAnswers.put(functionCode, json);
    }

    public static void reset() {
        sAnswers.clear();
        answer(257, "{\"error_code\":0,\"data\":{\"access_token\":\"code-login\"}}");
        answer(258, "{\"error_code\":0,\"data\":{\"access_token\":\"code-switch\"}}");
        answer(2050, "{\"which\":2,\"label\":\"quit\"}");
        answer(1025, "{\"error_code\":-2,\"error_msg\":\"unpaid\"}");
    }

    public static void init(Activity activity) {
    }

    public static void invokeActivity(Context ctx, Intent intent, IDispatcherCallback callback) {
        execute(ctx, intent, callback);
    }

    public static void execute(Context ctx, Intent intent, final IDispatcherCallback callback) {
        int functionCode = intent.getIntExtra("function_code", 0);
        final String data = functionCode == 2052
                ? "{\"error_code\":0,\"data\":{\"qihoo_user_id\":\"" + intent.getStringExtra("qihoo_user_id") + "\"}}"
                : sAnswers.get(functionCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFinished(data);
            }
        });
    }

    public static void destroy(Context ctx) {
    }
}
