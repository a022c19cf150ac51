package com.syrelia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in SharedPreferences as Base64 of their Java serialization, so they
 * survive a restart.
 */
public class Storage {

    private final SharedPreferences preferences;

    private Storage(Context context) {
        preferences = context.getSharedPreferences("syrelia_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the context's preferences, made on each call.
     */
    public static Storage getInstance(Context context) {
        return new Storage(context);
    }

    public void put(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(value);
            }
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            Logger.e("Storage", "put " + key + ": " + e);
        }
    }

    /**
     * The stored object, or null when there is none or it cannot be read.
     */
    public Object get(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            Logger.e("Storage", "get " + key + ": " + e);
            return null;
        }
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
