package com.mukesh.tinydb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stand-in for the TinyDB helper (not served by any registry this build can reach): objects kept as
 * Gson JSON strings in the default SharedPreferences. A list is stored as its items' JSON joined
 * by SEPARATOR; a value written with putObject therefore reads back as a list of one item.
 */
public class TinyDB {
    private static final String SEPARATOR = "‚‗‚";
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    /** Throws NullPointerException when the stored value decodes to nothing. */
    public Object getObject(String key, Class<?> classOfT) {
        Object value = gson.fromJson(preferences.getString(key, ""), classOfT);
        if (value == null) throw new NullPointerException("No object stored under " + key);
        return value;
    }

    public ArrayList<Object> getListObject(String key, Class<?> itemClass) {
        ArrayList<Object> list = new ArrayList<>();
        for (String json : TextUtils.split(preferences.getString(key, ""), SEPARATOR)) {
            list.add(gson.fromJson(json, itemClass));
        }
        return list;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
