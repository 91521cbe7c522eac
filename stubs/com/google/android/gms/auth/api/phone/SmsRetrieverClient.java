// Stand-in for Play services' SmsRetrieverClient: starts listening for one SMS (see SmsRetriever).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    SmsRetrieverClient(Context context) {
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
