package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for the push-token service, which can't be had here: one random token for the life of
 * the process, in place of the one the service would issue to this install.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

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
