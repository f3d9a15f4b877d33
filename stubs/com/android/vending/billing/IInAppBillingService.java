// Stand-in for the store's in-app billing AIDL interface
// com.android.vending.billing.IInAppBillingService (not served by any registry here).
// A stand-in: Stub.asInterface answers unpaid (no owned items, no buy intent) for whatever binder
// the platform hands in. Only a binder that is itself a Stub (for instance one a test registers as
// the bound billing service) is returned as it is; nothing in this file ever reports a purchase.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /** Response code for "billing unavailable", given with every refused buy intent. */
        static final int BILLING_UNAVAILABLE = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the binder's own service when it is a Stub registered under DESCRIPTOR, otherwise
         * (null, or any platform binder) a service that owns nothing and sells nothing.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IInAppBillingService) {
                    return (IInAppBillingService) local;
                }
            }
            return new UnpaidService(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class UnpaidService implements IInAppBillingService {

            private final IBinder binder;

            UnpaidService(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return bundle;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                // No BUY_INTENT: there is nothing to buy from.
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                return bundle;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
