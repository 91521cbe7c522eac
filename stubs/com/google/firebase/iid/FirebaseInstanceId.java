// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). Firebase cannot start under
// Robolectric (its init provider does not run) and no Firebase service is reachable, so the instance ID and its
// push token are made here: one random ID per process, the token derived from it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private final String token = id + ":local-" + UUID.nameUUIDFromBytes(id.getBytes()).toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * Never null here, while Firebase's getToken() gives null until a token has been fetched.
     */
    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
