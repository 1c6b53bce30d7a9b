/*
 * Stand-in for Firebase Realtime Database: why the tree could not be had.
 */
package com.google.firebase.database;

public class DatabaseError {
    static final int NO_URL = -1;
    static final int READ_FAILED = -2;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
