package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance ID result (see {@link FirebaseInstanceId}).
 */
public interface InstanceIdResult {
    String getToken();
}
