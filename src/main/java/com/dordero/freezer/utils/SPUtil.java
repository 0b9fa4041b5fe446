/*
 * Wraps one private SharedPreferences file for booleans, strings and whole objects. putObj writes
 * an object with Java serialization and stores the bytes as a Base64 string under the key, and
 * getObj reverses that and casts to the caller's type. Every write goes through apply, so it
 * returns before the data reach disk.
 */
package com.dordero.freezer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 工具类, 对象以序列化后的 Base64 保存
 */
public class SPUtil {

    private static final String SP_NAME = "freezer_sp";
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        // The application context is used, so every instance reads and writes the same
        // "freezer_sp" file, whatever context is passed.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        // A new wrapper on each call; it holds no state beyond the shared preferences file.
        return new SPUtil(context);
    }

    public void putObj(String key, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // obj and everything it refers to must be Serializable; otherwise writeObject throws
            // an IOException, caught below, and nothing is stored.
            out.writeObject(obj);
            // Closing flushes the object stream into bos before its bytes are taken.
            out.close();
            sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObj(String key, T defValue) {
        String encoded = sp.getString(key, null);
        if (encoded == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            try {
                // The cast is unchecked: a stored object of another type fails with
                // ClassCastException where the caller uses the result, not here.
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
