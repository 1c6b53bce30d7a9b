/*
 * Stand-in for Firebase Realtime Database: one node of the JSON tree.
 */
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The named child; its value is null when it is absent. */
    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /** A string, number or boolean at a leaf; null when absent. */
    public Object getValue() {
        return value == JSONObject.NULL ? null : value;
    }
}
