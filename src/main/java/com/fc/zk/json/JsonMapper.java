/*
 * Converts an org.json object into the given model class through Gson, and returns null whenever
 * the conversion throws.
 */
package com.fc.zk.json;

import com.google.gson.Gson;

import org.json.JSONObject;

public final class JsonMapper {

    public static <T> T parseModel(JSONObject json, Class<T> tClass) {
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json.toString(), tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
