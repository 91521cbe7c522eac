// Stand-in for Firebase Instance ID's InstanceIdResult: an instance ID with its push token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
