/*
 * Stand-in for Firebase's DataSnapshot: a value of the local JSON tree as Firebase hands it over
 * (objects as Map, arrays as List, whole numbers as Long, other numbers as Double).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * This stub looks keys up only in maps, so a path into a list value gives a null snapshot.
     * Firebase stores arrays as children with numeric keys and returns the element.
     */
    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    static Object at(JSONObject tree, String path) {
        Object node = tree;
        if (!path.isEmpty()) {
            for (String key : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        }
        return convert(node);
    }

    private static Object convert(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) node;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, convert(object.opt(key)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            return list;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            return number.doubleValue() == Math.rint(number.doubleValue())
                    && !(node instanceof Double && Double.isInfinite((Double) node))
                    ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return node;
    }
}
