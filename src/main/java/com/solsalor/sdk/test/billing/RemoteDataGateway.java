/*
 * Reads and writes the simulated purchases and items kept by a remote test billing service, keyed
 * by this app's package name. Each of the four operations hands a connection listener to
 * RemoteBillingServiceConnection from a newly started thread, then reports the result through an
 * optional callback: onSuccess with the data, or onError on timeout or on any exception in the
 * remote call. The set operations report back the same object they were given, and closeConnection
 * shuts down the connection obtained from the same getInstance call.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.test.service.billing.FlexionSdkTestBillingApi;

import java.util.concurrent.TimeoutException;

class RemoteDataGateway {

	interface IRemotePurchasesDataCallback extends IRemoteDataErrorCallback {
		void onSuccess(SimulatedPurchasesDataRemote remoteData);
	}

	interface IRemoteItemsDataCallback extends IRemoteDataErrorCallback {
		void onSuccess(SimulatedItemsDataRemote remoteData);
	}

	private final Context context;
	private final SignatureService signatureService;

	RemoteDataGateway(Context context, SignatureService signatureService) {
		this.context = context;
		this.signatureService = signatureService;
	}

	String getAppId() {
		// The package name identifies this app's data on the remote service in every get and set
		// call.
		return context.getPackageName();
	}

	void getRemotePurchasesData(final IRemotePurchasesDataCallback getPurchaseCallback) {
		log("calling getRemotePurchasesData...");
		connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
			@Override
			public void onTimeout() {
				// With a null callback a timeout is dropped silently, unlike other errors, which
				// handleError prints.
				if (getPurchaseCallback != null) {
					getPurchaseCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
				}
			}

			@Override
			public void onConnected(FlexionSdkTestBillingApi remoteService) {
				try {
					SimulatedPurchasesDataRemote remotePurchases =
							new SimulatedPurchasesDataRemote(remoteService.getPurchases(getAppId()), RemoteDataGateway.this.signatureService);

					log("getRemotePurchasesData - success! remote app returned :[" + remotePurchases + "]");
					
					// onSuccess runs inside the try, so an exception thrown by the callback itself
					// is caught and reported again through onError.
					if (getPurchaseCallback != null) {
						getPurchaseCallback.onSuccess(remotePurchases);
					}

				} catch (Exception e) {
					log("getRemotePurchasesData - failed! remote call failed due to: " + e.getMessage());
					handleError(getPurchaseCallback, e);
				}
			}
		});
	}

	void setRemotePurchasesData(final SimulatedPurchasesDataRemote remoteData, final IRemotePurchasesDataCallback setPurchaseCallback) {
		log("calling setRemotePurchasesData([" + remoteData + "])");
		connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
			@Override
			public void onTimeout() {
				if (setPurchaseCallback != null) {
					setPurchaseCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
				}
			}

			@Override
			public void onConnected(FlexionSdkTestBillingApi remoteService) {
				try {
					remoteService.setPurchases(getAppId(), remoteData.toParcelablePurchases());

					log("setRemotePurchasesData - success!");
					
					if (setPurchaseCallback != null) {
						// On success the callback gets the same object that was sent, not data
						// read back from the remote service.
						setPurchaseCallback.onSuccess(remoteData);
					}
				} catch (Exception e) {
					log("setRemotePurchasesData - failed! due to: " + e.getMessage());
					handleError(setPurchaseCallback, e);
				}
			}
		});
	}

	void getRemoteItemsData(final IRemoteItemsDataCallback getItemsCallback) {
		log("calling getRemoteItemsData...");
		connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
			@Override
			public void onTimeout() {
				if (getItemsCallback != null) {
					getItemsCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
				}
			}

			@Override
			public void onConnected(FlexionSdkTestBillingApi remoteService) {
				try {
					SimulatedItemsDataRemote remoteItemsData = new SimulatedItemsDataRemote(remoteService.getItems(getAppId()));

					log("getRemoteItemsData - success! remote app returned :[" + remoteItemsData + "]");
					
					if (getItemsCallback != null) {
						getItemsCallback.onSuccess(remoteItemsData);
					}

				} catch (Exception e) {
					log("getRemoteItemsData - failed! remote call failed due to: " + e.getMessage());
					handleError(getItemsCallback, e);
				}
			}
		});
	}

	void setRemoteItemsData(final SimulatedItemsDataRemote remoteData, final IRemoteItemsDataCallback setItemsCallback) {
		log("calling setRemoteItemsData([" + remoteData + "])");
		connect(new AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi>() {
			@Override
			public void onTimeout() {
				if (setItemsCallback != null) {
					setItemsCallback.onError(new TimeoutException("Connection to remote test app timed out!"));
				}
			}

			@Override
			public void onConnected(FlexionSdkTestBillingApi remoteService) {
				try {
					remoteService.setItems(getAppId(), remoteData.toParcelableItems());

					log("setRemoteItemsData - success!");
					
					if (setItemsCallback != null) {
						setItemsCallback.onSuccess(remoteData);
					}
				} catch (Exception e) {
					log("setRemoteItemsData - failed! due to: " + e.getMessage());
					handleError(setItemsCallback, e);
				}
			}
		});
	}

	private interface IRemoteDataErrorCallback {
		void onError(Exception error);
	}

	/**
	 * Errors always reach either the callback or the stack trace output.
	 */
	private void handleError(IRemoteDataErrorCallback callback, Exception error) {
		if (callback != null) {
			callback.onError(error);
		} else {
			error.printStackTrace();
		}
	}

	private void connect(final AbsRemoteServiceConnection.IRemoteConnection<FlexionSdkTestBillingApi> remoteConnection) {
		// A new thread is started for every request, so the calling thread returns before the
		// connection is made.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RemoteBillingServiceConnection.getInstance(context).connect(remoteConnection);
			}
		}).start();
	}
	
	public void closeConnection() {
		// Closes the connection for all requests made through getInstance with this context,
		// including any still waiting to connect.
		RemoteBillingServiceConnection.getInstance(context).closeConnection();
	}

	private static void log(String message) {
		FSdkTestLog.debug("Flexion Test Remote-gateway: " + message);
	}

}
