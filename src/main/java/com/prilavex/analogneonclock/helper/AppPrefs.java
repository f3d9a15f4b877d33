/*
 * Wraps one private SharedPreferences file, named after the package, in a lazily created
 * singleton. put writes a value by checking its runtime type and commits at once, and get returns
 * the stored object cast to the caller's type, or the default when the key is missing.
 */
package com.prilavex.analogneonclock.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavex.analogneonclock.AppAnalogNeonClock;

import java.util.Map;

public class AppPrefs {

    /**
     * Evaluated when the class is first loaded, so AppAnalogNeonClock.getInstance() must already
     * return a usable context before anything touches AppPrefs.
     */
    public static final String prefsName = AppAnalogNeonClock.getInstance().getPackageName();
    private SharedPreferences prefs;
    private static AppPrefs instance;

    private AppPrefs() {
        instance = this;
        prefs = AppAnalogNeonClock.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * Only Boolean, Integer, Float, Long, String and Enum values are stored, and enums are stored
     * by their toString text. A null value writes nothing but still commits, so the old entry
     * stays. Any other type throws before the commit, so nothing is written.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = edit();

        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Enum)
            editor.putString(key, value.toString());
        else if (value != null)
            throw new RuntimeException("Attempting to save non-supported preference");

        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        T returnValue = null;

        Map<String, ?> entries = prefs.getAll();

        Object rawValue = entries.get(key);
        if (rawValue == null)
            returnValue = defValue;
        else {
            returnValue = (T) rawValue;
        }
        return returnValue;
    }

    /**
     * Removes every key in this preferences file, including the purchase and language settings.
     */
    public void clear() {
        edit().clear().commit();
    }
}
