// Stand-in for the Play Store's AIDL interface com.android.vending.billing.IInAppBillingService. The app only holds
// a reference of this type and calls none of its methods, so the interface has none; Stub.asInterface gives the
// local implementation of a binder (no Play Store service exists here to proxy to).
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder with no local IInAppBillingService gives null here, where the
            // AIDL-generated Stub wraps it in a Proxy.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
