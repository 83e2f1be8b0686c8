package com.welravia.common.json;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson based json helper; fields are mapped by name.
 */
public class JsonHelper {

    private static final Gson mGson = new Gson();

    /**
     * Returns null for an empty string, bad json or json that does not fit the class.
     */
    public static <T> T getObjectByStr(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null object gives "null".
     */
    public static String toJson(Object obj) {
        return mGson.toJson(obj);
    }
}
