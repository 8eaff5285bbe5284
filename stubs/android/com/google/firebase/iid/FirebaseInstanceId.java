/*
 * Stand-in for Firebase Instance ID (a push service that cannot be had here): only the members
 * this app calls. See the README.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * getToken() is this install's push token: made once, at random, and the same afterwards.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
