/*
 * Wraps one named private SharedPreferences file obtained from CommApp's application context. Each
 * write or removal takes a fresh editor and commits it synchronously before returning, so a value
 * is readable right after put. Getters return fixed defaults for missing keys: false, null, 0 or
 * 0f.
 */
package com.welravia.common.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.welravia.common.CommApp;

public class SPrefHelper {

    private SharedPreferences mSPref;
    private SharedPreferences.Editor mEditor;

    public SPrefHelper(String name) {
        // CommApp.getApplication must be non-null here, so instances can only be built once the
        // application exists.
        mSPref = CommApp.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mSPref.edit();
    }

    public void put(String key, boolean value) {
        // A new editor per call keeps writes from separate calls apart. The boolean result of
        // commit is ignored, so a failed write is not reported.
        mEditor = mSPref.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void put(String key, String value) {
        mEditor = mSPref.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public void put(String key, int value) {
        mEditor = mSPref.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void put(String key, long value) {
        mEditor = mSPref.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void put(String key, float value) {
        mEditor = mSPref.edit();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public boolean getBoolean(String key) {
        return mSPref.getBoolean(key, false);
    }

    public String getString(String key) {
        // A missing key gives null, unlike the numeric getters, which give 0.
        return mSPref.getString(key, null);
    }

    public int getInt(String key) {
        return mSPref.getInt(key, 0);
    }

    public long getLong(String key) {
        return mSPref.getLong(key, 0);
    }

    public float getFloat(String key) {
        return mSPref.getFloat(key, 0);
    }

    public boolean contains(String key) {
        return mSPref.contains(key);
    }

    public void remove(String key) {
        mEditor = mSPref.edit();
        mEditor.remove(key);
        mEditor.commit();
    }

    public void clear() {
        // Removes every key in this named file only; other preference files are untouched.
        mEditor = mSPref.edit();
        mEditor.clear();
        mEditor.commit();
    }
}
