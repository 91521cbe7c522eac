// Stand-in for Play services' SMS Retriever (com.google.android.gms.auth.api.phone.SmsRetriever), whose task never
// completes without Google Play services. Here startSmsRetriever succeeds at once; a retrieved SMS reaches the app as
// Play services would deliver it: an SMS_RETRIEVED_ACTION broadcast with EXTRA_STATUS and EXTRA_SMS_MESSAGE (sent by
// whoever stands in for the SMS, e.g. a test).
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient(context);
    }
}
