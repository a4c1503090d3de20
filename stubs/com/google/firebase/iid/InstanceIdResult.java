// Stand-in for Firebase Instance ID (com.google.firebase.iid): the real token comes from Google Play
// services and Google's servers.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();
    String getToken();
}
