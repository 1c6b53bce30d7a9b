/*
 * Stand-in for Firebase Realtime Database: what hears the tree or the reason it can't be had.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
