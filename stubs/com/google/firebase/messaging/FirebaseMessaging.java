// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out this install's push token, made on this machine.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import unnamed.ApiUtils;
import unnamed.Task;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        // One per application: under Robolectric each test has its own application.
        if (instance == null || instance.context != ActivityThread.currentApplication()) {
            instance = new FirebaseMessaging(ActivityThread.currentApplication());
        }
        return instance;
    }

    /**
     * getToken: a completed task holding the push token, 32 random bytes (URL-safe Base64) made
     * once and kept per install.
     */
    public Task getToken() {
        String token;
        synchronized (FirebaseMessaging.class) {
            SharedPreferences preferences = context.getSharedPreferences("brariza_fcm", Context.MODE_PRIVATE);
            token = preferences.getString("token", null);
            // No server is contacted and no onNewToken is ever delivered, unlike the library,
            // whose tokens come from Firebase Cloud Messaging and can be rotated.
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                preferences.edit().putString("token", token).commit();
            }
        }
        return ApiUtils.forResult(token);
    }
}
