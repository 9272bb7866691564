/*
 * Keeps one shared connection, created lazily under the class lock from the application context.
 * closeConnection clears that instance, so the next getInstance builds a new one. getStub turns
 * the bound binder into the AIDL interface through its generated Stub.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;
import android.os.IBinder;

import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;

/**
 * The connection to the Test Data app's billing service
 */
class RemoteBillingServiceConnection extends AbsRemoteServiceConnection<FlexionSdkTestBillingApi> {
    private static RemoteBillingServiceConnection instance;

    private RemoteBillingServiceConnection(Context context) {
        super(context);
    }

    static synchronized RemoteBillingServiceConnection getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance does not hold the caller's
            // context.
            instance = new RemoteBillingServiceConnection(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    FlexionSdkTestBillingApi getStub(IBinder service) {
        return FlexionSdkTestBillingApi.Stub.asInterface(service);
    }

    @Override
    public synchronized void closeConnection() {
        super.closeConnection();
        // After this, getInstance creates a fresh connection.
        instance = null;
    }
}
