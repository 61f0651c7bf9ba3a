package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance-id result: carries the push token made by FirebaseInstanceId.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
