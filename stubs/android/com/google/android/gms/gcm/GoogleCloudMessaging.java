// Stand-in for Google Cloud Messaging's client: register gives this install a registration id for
// the sender, the same one every time (kept in the app's preferences). It blocks like the real
// call, so the app calls it off the main thread.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds.length == 0)
            throw new IOException("INVALID_SENDER");
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = "regid_" + senderIds[0];
        String regid = prefs.getString(key, null);
        if (regid == null) {
            regid = UUID.randomUUID().toString();
            prefs.edit().putString(key, regid).commit();
        }
        return regid;
    }
}
