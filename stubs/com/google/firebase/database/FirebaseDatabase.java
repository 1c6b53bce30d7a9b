/*
 * Stand-in for Firebase Realtime Database (not served here, and a remote service): a small working
 * replacement that reads the database's JSON tree once from the URL in the system property
 * "firebase.database.url" (file: or http:).
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(System.getProperty("firebase.database.url"));
    }
}
