/*
 * Binds to an external test-data service and hands its typed interface to callers once it is
 * available. The constructor starts the bind, and the system later calls onServiceConnected, where
 * the subclass turns the binder into REMOTE_API. connect delivers that object at once if it is
 * present. Otherwise a helper thread polls until it appears, the wait expires or closeConnection
 * sets the shutdown flag.
 */
package com.solsalor.sdk.test.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solsalor.sdk.test.service.FlexionSdkTestAIDLActions;

abstract class AbsRemoteServiceConnection<REMOTE_API> implements ServiceConnection, IConnection {

    public interface IRemoteConnection<T> {

        public void onConnected(T con);

        public void onTimeout();
    }

    /**
     * Example: with a 10000 ms limit and 800 ms checks, the loop can sleep 13 times (800 × 12 =
     * 9600 is still under the limit), so a timeout is reported after about 10.4 s.
     */
    private static final long TIMEOUT_TIME_IN_MILLISEC = 10000L;

    private static final long CHECK_CONNECTION_PERIOD_IN_MILLISEC = 800L;

    private final Context context;

    /**
     * Volatile so that the polling thread sees the value set by the binder callback without taking
     * the lock.
     */
    private volatile REMOTE_API remoteServiceApi;

    private volatile boolean isShuttingDown;

    AbsRemoteServiceConnection(Context context) {
        this.context = context;
        startConnection();
    }

    private void startConnection() {
        Intent intentBind = new Intent(FlexionSdkTestAIDLActions.REMOTE_TEST_BILLING_SERVICE);
        ResolveInfo service = context.getPackageManager().resolveService(intentBind, 0);
        // When no installed service answers the action, nothing is bound and every connect waits
        // out the full timeout.
        if (service != null) {
            intentBind.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
            context.bindService(intentBind, this, Context.BIND_AUTO_CREATE);
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        remoteServiceApi = null;
        FSdkTestLog.warn("Disconnected from Flexion Test Data app!!");
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder service) {
        // A binder that arrives after closeConnection is ignored, so a closed connection stays
        // empty.
        if (!isShuttingDown) {
            remoteServiceApi = getStub(service);
            FSdkTestLog.info("Connected to Flexion Test Data app!");
        }
    }

    /**
     * The immediate path runs the callback on the caller's thread while holding this object's
     * lock; the waiting path runs it on a new thread.
     */
    public synchronized void connect(final IRemoteConnection<REMOTE_API> connection) {
        if (remoteServiceApi != null) {
            connection.onConnected(remoteServiceApi);
        } else {
            FSdkTestLog.info("Waiting for remote Flexion Test Data app...");
            final Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    waitForConnection(connection);
                }
            });
            t.start();
        }
    }

    private void waitForConnection(IRemoteConnection<REMOTE_API> connection) {
        final long timeoutAt = System.currentTimeMillis() + TIMEOUT_TIME_IN_MILLISEC;

        try {
            while (remoteServiceApi == null && System.currentTimeMillis() < timeoutAt && !isShuttingDown) {
                Thread.sleep(CHECK_CONNECTION_PERIOD_IN_MILLISEC);
            }

            // A shutdown also ends here with a null interface, so the caller gets onTimeout; an
            // interrupt skips both callbacks.
            if (remoteServiceApi == null) {
                FSdkTestLog.warn("Remote call to Flexion Test Data app timed out!");
                connection.onTimeout();
            } else {
                connection.onConnected(remoteServiceApi);
            }
        } catch (InterruptedException e) {
            // restore the interruption status
            Thread.currentThread().interrupt();
        }

    }

    @Override
    public synchronized void closeConnection() {
        isShuttingDown = true;
        remoteServiceApi = null;
        try {
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract REMOTE_API getStub(IBinder service);

}
