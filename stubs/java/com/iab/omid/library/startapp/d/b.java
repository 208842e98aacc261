// Stand-in for the OMID JSON helpers: the view-rectangle JSON and a content comparison of two states.
package com.iab.omid.library.startapp.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class b {
    public static JSONObject a(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x);
            rect.put("y", y);
            rect.put("width", width);
            rect.put("height", height);
        } catch (JSONException e) {
            // Only thrown for non-finite doubles; ints cannot cause it.
        }
        return rect;
    }

    // True when both are null or hold the same keys with equal values, nested objects and arrays included.
    public static boolean b(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        return same(first, second);
    }

    private static boolean same(Object first, Object second) {
        if (first instanceof JSONObject && second instanceof JSONObject) {
            JSONObject o1 = (JSONObject) first;
            JSONObject o2 = (JSONObject) second;
            if (o1.length() != o2.length()) {
                return false;
            }
            for (Iterator<String> keys = o1.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!o2.has(key) || !same(o1.opt(key), o2.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray a1 = (JSONArray) first;
            JSONArray a2 = (JSONArray) second;
            if (a1.length() != a2.length()) {
                return false;
            }
            for (int i = 0; i < a1.length(); i++) {
                if (!same(a1.opt(i), a2.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return first == null ? second == null : first.equals(second);
    }
}
