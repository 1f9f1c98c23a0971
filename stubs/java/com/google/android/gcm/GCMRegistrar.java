// Stand-in for the GCM client library (gcm.jar); the push service itself can't be had here.
// register() makes a registration id and hands it to the app's GCMIntentService (onRegistered),
// unregister() calls onUnregistered, getRegistrationId() returns the stored id.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFS = "com.google.android.gcm";
    static final String KEY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        String regId = "APA91b-" + UUID.randomUUID();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("registration_id", regId));
    }

    public static void unregister(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, "");
        prefs.edit().remove(KEY_REG_ID).commit();
        context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra("unregistered", regId));
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
    }

    static Intent serviceIntent(Context context, String action) {
        // gcm.jar's convention: the service is <package>.GCMIntentService
        return new Intent(action).setClassName(context, context.getPackageName() + ".GCMIntentService");
    }
}
