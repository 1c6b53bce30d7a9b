/*
 * Stand-in for Firebase Realtime Database: the root of the tree. A listener gets the root snapshot
 * on the main looper once the JSON is read, or onCancelled with the reason when no URL is set or
 * reading or parsing fails; a listener removed before then hears nothing.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the tree's JSON from the URL on a new thread for each added listener and answers that
 * listener once on the main looper, unlike Firebase, which keeps a value listener attached and
 * calls onDataChange again each time the data changes.
 */
public class DatabaseReference {
    private final String url;
    private final Set<ValueEventListener> listeners = Collections.synchronizedSet(new HashSet<ValueEventListener>());

    DatabaseReference(String url) {
        this.url = url;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Runnable answer;
                if (url == null || url.isEmpty()) {
                    answer = cancel(listener, new DatabaseError(DatabaseError.NO_URL, "firebase.database.url is not set"));
                } else {
                    try {
                        final DataSnapshot root = new DataSnapshot(new JSONObject(read(url)));
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                listener.onDataChange(root);
                            }
                        };
                    } catch (Exception e) {
                        answer = cancel(listener, new DatabaseError(DatabaseError.READ_FAILED, url + ": " + e));
                    }
                }
                final Runnable reply = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners.contains(listener)) {
                            reply.run();
                        }
                    }
                });
            }
        }.start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private static Runnable cancel(final ValueEventListener listener, final DatabaseError error) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onCancelled(error);
            }
        };
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int length;
            while ((length = in.read(buff)) > 0) {
                out.write(buff, 0, length);
            }
            return out.toString("UTF-8");
        }
    }
}
