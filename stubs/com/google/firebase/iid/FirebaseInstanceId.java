/*
 * Stand-in for the push service's instance id (Firebase, not rebuilt): it answers the token the
 * push service issued to this install, and none before one is issued.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
