package kr.co.quaderen.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;

/**
 * This class sends BillingRequest objects to the MarketBillingService using
 * the MarketBillingService interface.
 */
public class BillingService extends Service implements ServiceConnection {
    /** The service connection to the remote MarketBillingService. */
    private static IMarketBillingService mService;

    /** The list of requests that are pending while we are connecting to the Service. */
    private static LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    /** The list of requests that have been sent to Market Billing to be processed. */
    private static HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	// 외부 Context 를 base context 로 사용함.
	public void setContext(Context refContext) {
		// ContextWrapper accepts a base context only once. Call this before any Context method on
		// an instance the system did not create.
		attachBaseContext(refContext);
	}

    /**
     * Binding is not supported.
     *
     * @param intent the Intent that initiated the service
     * @return always null
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {	// 서비스 실제 부분.
        // A null intent, as on a service restart, is ignored.
        if (intent != null) {
            handleCommand(intent, startId);
        }
    }

    /**
     * We handle the following actions ourself. Everything else is ignored.
     * The actions we handle come from Android Market Service in response to our
     * requests or it's mechanism to notify us of changes (someone as been billed,
     * a refund has been issued, etc).
     *
     * @param intent the intent for an action described before
     * @param startId used to stop this service
     */
    public void handleCommand(Intent intent, int startId) {
        String action = intent.getAction();
		// Actions not matched below are ignored. Any exception is logged, not thrown.
		CommonUse.printLog("I", "[BillingService] handleCommand() action: " + action);
        try {
            if ("com.example.dungeons.CONFIRM_NOTIFICATION".equals(action)) {
                String[] notifyIds = intent.getStringArrayExtra("notification_id");
                confirmNotifications(startId, notifyIds);
            } else if ("com.example.dungeons.GET_PURCHASE_INFORMATION".equals(action)) {
                String notifyId = intent.getStringExtra("notification_id");
                // One notification id is wrapped in an array because GetPurchaseInformation sends
                // a list of ids.
                String[] notifyIds = new String[] { notifyId };
                getPurchaseInformation(startId, notifyIds);
            } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                purchaseStateChanged(startId, signedData, signature);
            } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
                long requestId = intent.getLongExtra("request_id", -1);
                int responseCodeIndex = intent.getIntExtra("response_code",
                                            Consts.ResponseCode.RESULT_ERROR.ordinal());
                // A missing response code was defaulted to the ordinal of RESULT_ERROR, so it maps
                // to that error.
                Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(responseCodeIndex);
                checkResponseCode(requestId, responseCode);
            }
        }
		catch(Exception e) { CommonUse.print(e); }
    }

    /**
     * Binds to the MarketBillingService and returns true if the bind
     * succeeded.
     *
     * @return true if the bind succeeded; false otherwise
     */
    private boolean bindToMarketBillingService() {
        try {
			CommonUse.printLog("I", "[BillingService] binding to Market billing service");
            // Binding is asynchronous. True only means the bind was accepted; mService is set
            // later in onServiceConnected.
            boolean bindResult = bindService(
                    new Intent("com.android.vending.billing.MarketBillingService.BIND"),
                    this, // ServiceConnection.
                    Context.BIND_AUTO_CREATE);

			if(bindResult == true) {
				return true;
			} else {
				CommonUse.printLog("E", "[BillingService] Could not bind to service.");
			}
        } catch (SecurityException e) {
			// A SecurityException from the bind is reported as false, like a refused bind.
			CommonUse.printLog("E", "[BillingService] Security exception: " + e);
        }

        return false;
    }

    /**
     * Checks if in-app billing is supported.
     *
     * @return true if supported; false otherwise
     */
    public boolean checkBillingSupported() {
        boolean retValue = false;

        try {
            // The supported flag reaches ResponseHandler from the request itself. retValue only
            // says whether the request ran or was queued.
            retValue = new CheckBillingSupported().runRequest();
        }
        catch(Exception e) { CommonUse.print(e); }

        CommonUse.printLog("D", "[BillingService] checkBillingSupported [retValue="+retValue+"]");

        return retValue;
    }

    /**
     * Requests that the given item be offered to the user for purchase.
     *
     * @param productId a unique identifier of the item to be purchased. You
     *   provide this identifier when you upload the item.
     * @param developerPayload optional payload sent with the request
     * @return true if the request was sent to Market; false otherwise
     */
    public boolean requestPurchase(String productId, String developerPayload) {
		CommonUse.printLog("D", "[BillingService] requestPurchase [productId="+productId+"]");
        // True means sent or queued until the connection comes up, not that the purchase
        // succeeded.
        return new RequestPurchase(productId, developerPayload).runRequest();
    }

    /**
     * Requests the purchase information for purchases made in the past.
     * This is used for restoring purchases that were previously made, perhaps
     * on a different phone.
     *
     * @return true if the request was sent to Market; false otherwise
     */
    public boolean restoreTransactions() {
		CommonUse.printLog("D", "[BillingService] restoreTransactions");
        return new RestoreTransactions().runRequest();
    }

    /**
     * Confirms receipt of a purchase state change with Android Market
     * by sending a confirmNotifications request.
     *
     * @param startId the start ID associated with the intent
     * @param notifyIds an array of notification IDs to confirm
     * @return true if the command succeeded
     */
    private boolean confirmNotifications(int startId, String[] notifyIds) {
		CommonUse.printLog("D", "[BillingService] confirmNotifications");
        return new ConfirmNotifications(startId, notifyIds).runRequest();
    }

    /**
     * Gets the purchase information.
     *
     * This message triggers a purchase state changed broadcast, but
     * is used for information retrieval only and should not be used
     * to affect purchase state changes.
     *
     * @param startId an identifier used by the invoking service to identify
     *   this request when the command completes
     * @param notifyIds a list of opaque identifiers associated with purchase
     *   state changes
     */
    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
		CommonUse.printLog("D", "[BillingService] getPurchaseInformation");
        return new GetPurchaseInformation(startId, notifyIds).runRequest();
    }

    /**
     * Verifies the purchase state change, decodes it into purchase objects,
     * passes each purchase to the ResponseHandler and confirms
     * the notifications with Android Market.
     *
     * @param startId an identifier used by the invoking service to identify this
     *   request when the command completes
     * @param signedData the signed JSON string (signed by the developer's private key)
     * @param signature the signature for the signed JSON string
     */
    private void purchaseStateChanged(int startId, String signedData, String signature) {
        ArrayList<Security.VerifiedPurchase> purchases;
        // A null result means verification failed. Nothing is then delivered to ResponseHandler or
        // confirmed.
        purchases = Security.verifyPurchase(signedData, signature);

        CommonUse.printLog("I", "[BillingService] purchaseStateChanged");

        if (purchases == null) {
            return;
        }
        
        try
        {
	
	        ArrayList<String> notifyList = new ArrayList<String>();
	        for (Security.VerifiedPurchase vp : purchases) {
	            // Only purchases that carry a notification id are confirmed. Every purchase is
	            // still passed to ResponseHandler first.
	            if (vp.notificationId != null) {
	                notifyList.add(vp.notificationId);
	            }
	            ResponseHandler.purchaseResponse(this, vp.purchaseState, vp.productId, vp.orderId, vp.purchaseTime, vp.developerPayload);
	        }
	
	        // Confirmation is sent only when at least one id was collected, and only after all
	        // purchases were handled.
	        if (!notifyList.isEmpty()) {
	            String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
	            confirmNotifications(startId, notifyIds);
	        }
        }
        catch(Exception e) { CommonUse.print(e); }
    }

    /**
     * This is called when we receive a response code from Android Market for a request
     * that we made. This is used to propogate errors that happen during a request.
     *
     * @param requestId the identifier of the request
     * @param responseCode the response code as a result of the request
     */
    private void checkResponseCode(long requestId, Consts.ResponseCode responseCode)
    {
        // Ids not in the cache, such as -1 from a broadcast without one, are skipped without a
        // callback.
        BillingRequest request = mSentRequests.get(requestId);

        if (request != null) {
			CommonUse.printLog("D", "[BillingService] checkResponseCode "+request.getClass().getSimpleName()+": " + responseCode);
            request.responseCodeReceived(responseCode);
        }
        // The entry is removed in every case, so each request id gets at most one callback.
        mSentRequests.remove(Long.valueOf(requestId));
    }

    /**
     * Runs any pending requests that are waiting for a connection to the
     * service to be established.  This runs in the main UI thread.
     *
     */
    private void runPendingRequests() {
        try
        {
            // Requests with startId -1 never raise this, so a queue of only those never stops the
            // service.
            int maxStartId = -1;

            CommonUse.printLog("D", "[BillingService] runPendingRequests");

            for (;;) {
                // The queue is run in order. The first request that cannot run stops the loop and
                // stays at the head with the rest behind it.
                BillingRequest request = mPendingRequests.peek();

                if (request != null) {
                    if (request.runIfConnected()) {
                        // Remove the request
                        mPendingRequests.remove();

                        // Find the largest startId -- we'll need this to stop the service (later)
                        if (maxStartId < request.getStartId()) {
                            maxStartId = request.getStartId();
                        }
                    } else {
                        // Better try to connect again before running the remaining requests
                        bindToMarketBillingService();
                        return;
                    }
                } else {
                    break;
                }
            }

            if (maxStartId >= 0) {
				CommonUse.printLog("I", "[BillingService] stopping service, startId: " + maxStartId);
                // Per Service.stopSelf(int), this stops the service only if maxStartId is the most
                // recent start id, so later starts keep it alive.
                stopSelf(maxStartId);
            }
        }
		catch(Exception e) { CommonUse.print(e); }
    }

    /**
     * This is called when we are connected to the MarketBillingService.
     * This runs in the main UI thread.
     *
     * @param name the component name of the service that we connected to
     * @param service the IBinder of the service that we connected to
     */
    public void onServiceConnected(ComponentName name, IBinder service) {
		CommonUse.printLog("D", "[BillingService] Billing service connected");

        // mService must be set before runPendingRequests, since runIfConnected checks it.
        mService = IMarketBillingService.Stub.asInterface(service);
        runPendingRequests();
    }

    /**
     * This is called when we are disconnected from the MarketBillingService.
     * This runs in the main UI thread.
     *
     * @param name the component name of the service that we connected to
     */
    public void onServiceDisconnected(ComponentName name) {
		CommonUse.printLog("W", "[BillingService] Billing service disconnected");

        // With mService null, the next runRequest binds again and queues.
        mService = null;
    }

	public void unbind() {
		try {
			// unbindService throws IllegalArgumentException when not bound. That case is logged
			// only.
			unbindService(this);
		} catch(IllegalArgumentException ile) { CommonUse.print(ile); }
	}

    /**
     * The base class for all Market Billing requests.
     */
    abstract class BillingRequest {
        /**
         * -1 means this request never leads to stopSelf.
         */
        private final int mStartId;

        /** The request ID associated with the request. */
        protected long mRequestId;

        public BillingRequest(int startId) {
            mStartId = startId;
        }

        /**
         * The run request method that is implemented by subclasses to do the
         * request.
         *
         * @throws RemoteException
         */
        protected abstract long run() throws RemoteException;

        /**
         * Called when the response code for the request has been received.
         *
         * @param responseCode the ResponseCode for the request
         */
        protected void responseCodeReceived(Consts.ResponseCode responseCode) {
            // No-op by default.
        }

        /**
         * The callback invoked when a {@link RemoteException} is thrown while running
         * the request.
         */
        protected void onRemoteException(RemoteException e) {
			CommonUse.printLog("W", "[BillingService] onRemoteException remote billing service crashed");

            // Clearing mService makes the next request rebind instead of calling the crashed
            // binder.
            mService = null;
        }

        /**
         * Returns the startId associated with this request. The startId comes from
         * the invoking service when it issues the request. It is used to shutdown
         * the service when the request is completed.
         *
         * @return the startId
         */
        public int getStartId() {
			CommonUse.printLog("D", "[BillingRequest] getStartId [mStartId="+mStartId+"]");

            return mStartId;
        }

        /**
         * Runs the request. If the {@link BillingService} is not
         * currently connected to the MarketBillingService, a bind is attempted
         * and this request is queued until a connection can be established.
         *
         * @return true if the request was run or queued; false otherwise
         */
        public boolean runRequest() {
            boolean retValue = false;

			CommonUse.printLog("D", "[BillingRequest] runRequest");

            try
            {
                // A request is queued only when it cannot run now and the bind call succeeded. If
                // the bind fails, false is returned and nothing is queued.
                if (runIfConnected()) {
                    retValue = true;
                } else if (bindToMarketBillingService()) {
                    // Add a pending request to run when we connect.
                    mPendingRequests.add(this);
                    retValue = true;
                }
            }
            catch(Exception e) { CommonUse.print(e); }

            CommonUse.printLog("D", "[BillingRequest] runRequest [retValue="+retValue+"]");

            return retValue;
        }

        /**
         * Runs the request if we are connected to the MarketBillingService.
         * If we are not connected to the service, then this method returns false.
         *
         * @return false if we are not connected to the MarketBillingService.
         */
        public boolean runIfConnected() {
            boolean retValue = false;

            CommonUse.printLog("D", "[BillingRequest] runIfConnected [" + getClass().getSimpleName() + "]");

            // Returns false only when not connected or when run() throws RemoteException. A
            // request that runs without an id still counts as run.
            if (mService != null) {
                try {
                    mRequestId = run();
					CommonUse.printLog("D", "[BillingRequest] runIfConnected request id: " + mRequestId);

                    // Add the request ID to our cache of sent requests.
                    if (mRequestId >= 0) {
                        mSentRequests.put(mRequestId, this);
                    }

                    retValue = true;
                } catch (RemoteException e) {
                    onRemoteException(e);
                }

                CommonUse.printLog("D", "[BillingRequest] runIfConnected [retValue="+retValue+"]");
            }

            return retValue;
        }

        /**
         * Called by subclasses to create a pre-filled Bundle for making a request to
         * MarketBillingService.
         *
         * @param method the request method (e.g. CHECK_BILLING_SUPPORTED)
         * @return a Bundle with the following keys: "BILLING_REQUEST", "API_VERSION", "PACKAGE_NAME"
         */
        protected Bundle makeRequestBundle(String method) {
            Bundle request = new Bundle();

            request.putString("BILLING_REQUEST", method);
            request.putInt("API_VERSION", 1);
            // The package name comes from this service's base context, which setContext may
            // replace.
            request.putString("PACKAGE_NAME", getPackageName());

            return request;
        }

        /**
         * Offers a default implementation of response code logging for subclasses.
         *
         * @param methodName the name of the request method
         * @param response the Bundle containing the response code
         */
        protected void logResponseCode(String methodName, Bundle response) {
            // Logged at error level whatever the code, including RESULT_OK.
            Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
			CommonUse.printLog("E", "[BillingService] logResponseCode " + methodName + " received " + responseCode.toString());
        }
    }

    /**
     * A request to Android Market to check if in-app billing is supported.
     */
    class CheckBillingSupported extends BillingRequest {
        public CheckBillingSupported() {
            // This object is never created as a side effect of starting this
            // service so we pass -1 as the startId to indicate that we should
            // not stop this service after executing this request.
            super(-1);
        }

        @Override
        protected long run() throws RemoteException {

            try
            {
            CommonUse.printLog("D", "[BillingService] CheckBillingSupported makeRequestBundle run");

            Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
            Bundle response = mService.sendBillingRequest(request);
            // The raw code is compared with the ordinal of RESULT_OK, so the order of ResponseCode
            // constants must match Market's numbering.
            int response_code = response.getInt("RESPONSE_CODE");
            Consts.ResponseCode responseCode = Consts.ResponseCode.valueOf( response_code);

			CommonUse.printLog("I", "[BillingService] CheckBillingSupported response code: " + responseCode);
            ResponseHandler.checkBillingSupportedResponse(response_code == Consts.ResponseCode.RESULT_OK.ordinal());    // ordinal() - 반환값은 열거형 멤버의 선언 순서이다.

            } catch (Exception localException)
            {
				CommonUse.print(localException);
            }

            // Always returns Consts.BILLING_RESPONSE_INVALID_REQUEST_ID rather than a Market id.
            return Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
        }
    }

    /**
     * A request to Android Market to purchase an item. The returned purchase intent
     * is passed on to the ResponseHandler.
     */
    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        public RequestPurchase(String itemId) {
			this(itemId, null);
        }
        public RequestPurchase(String itemId, String developerPayload) {
            // This object is never created as a side effect of starting this
            // service so we pass -1 as the startId to indicate that we should
            // not stop this service after executing this request.
            super(-1);

            mProductId = itemId;
            mDeveloperPayload = developerPayload;

            CommonUse.printLog("D", "[BillingService] RequestPurchase [itemId="+itemId+"][payload="+developerPayload+"]");
        }

        @Override
        protected long run() throws RemoteException {
            long retValue = -1;

            try
            {
            CommonUse.printLog("D", "[BillingService] RequestPurchase makeRequestBundle run");

            Bundle request = makeRequestBundle("REQUEST_PURCHASE");
            request.putString("ITEM_ID", mProductId);
            // A null payload is left out of the bundle rather than sent as null.
            if (mDeveloperPayload != null) {
                request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
            }
            Bundle response = mService.sendBillingRequest(request);
            PendingIntent pendingIntent
                = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
            if (pendingIntent == null) {
				CommonUse.printLog("E", "[BillingService] Error with requestPurchase");
                // Without a purchase intent, no buy page is shown and the invalid request id is
                // returned.
                retValue = Consts.BILLING_RESPONSE_INVALID_REQUEST_ID;
            } else {
                // Launch the intent
                Intent intent = new Intent();
                // An empty fill-in intent is passed along with the PendingIntent that Market
                // returned.
                ResponseHandler.buyPageIntentResponse(pendingIntent, intent);
                retValue = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
            }
            }catch(Exception e) { CommonUse.print(e); }

            return retValue;
        }
        
        @Override
        protected void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(BillingService.this, this, responseCode);
        }
    }

    /**
     * A request asks Android Market for all purchases made by the user of this app.
     * The response is a batch of purchase state changed notifications.
     */
    public class RestoreTransactions extends BillingRequest {
        long mNonce;

        public RestoreTransactions() {
            // This object is never created as a side effect of starting this
            // service so we pass -1 as the startId to indicate that we should
            // not stop this service after executing this request.
            super(-1);
        }

        @Override
        protected long run() throws RemoteException {
            Bundle response = null;

            try
            {
            CommonUse.printLog("D", "[BillingService] RestoreTransactions makeRequestBundle run");

            // A new nonce for each run. It is removed again if the remote call fails.
            mNonce = Security.generateNonce();

            Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
            request.putLong("NONCE", mNonce);
            response = mService.sendBillingRequest(request);

            logResponseCode("restoreTransactions", response);
            }catch(Exception e) { CommonUse.print(e); }

            return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
        }

        @Override
        protected void onRemoteException(RemoteException e)
        {
            super.onRemoteException(e);

            try
            {
            CommonUse.printLog("D", "[BillingService] onRemoteException");

            Security.removeNonce(mNonce);
            }catch(Exception e2) { CommonUse.print(e2); }

        }

        @Override
        protected void responseCodeReceived(Consts.ResponseCode responseCode) {
            try
            {
            CommonUse.printLog("D", "[BillingService] responseCodeReceived");

            ResponseHandler.responseCodeReceived(BillingService.this, this, responseCode);
            }catch(Exception e) { CommonUse.print(e); }
        }
    }

    /**
     * A ConfirmNotifications request confirms receipt of a PURCHASE_STATE_CHANGED
     * or RESTORE_TRANSACTIONS notification.
     */
    class ConfirmNotifications extends BillingRequest {
        final String[] mNotifyIds;

        public ConfirmNotifications(int startId, String[] notifyIds) {
            // This startId comes from the service start, so once confirmed, runPendingRequests may
            // stop the service.
            super(startId);
            mNotifyIds = notifyIds;
        }

        @Override
        protected long run() throws RemoteException {
            long retValue = 0;

            try
            {
            CommonUse.printLog("D", "[BillingService] ConfirmNotifications makeRequestBundle run ");

            Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
            request.putStringArray("NOTIFY_IDS", mNotifyIds);
            Bundle response = mService.sendBillingRequest(request);

            logResponseCode("confirmNotifications", response);
            retValue = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);

            } catch (Exception localException)
            {
				CommonUse.print(localException);
            }

            return retValue;
        }
    }

    /**
     * A GetPurchaseInformation request retrieves information for a previous purchase.
     * The response includes all of the data from the original PURCHASE_STATE_CHANGED broadcast
     * message, and is sent over the same data pipe.
     */
    class GetPurchaseInformation extends BillingRequest {
        long mNonce;
        final String[] mNotifyIds;

        public GetPurchaseInformation(int startId, String[] notifyIds) {
            super(startId);
            mNotifyIds = notifyIds;
        }

        @Override
        protected long run() throws RemoteException {
            long retValue = 0;

            try
            {
            CommonUse.printLog("D", "[BillingService] GetPurchaseInformation makeRequestBundle run ");

            // The nonce is kept in mNonce so onRemoteException can remove it.
            mNonce = Security.generateNonce();

            Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
            request.putLong("NONCE", mNonce);
            request.putStringArray("NOTIFY_IDS", mNotifyIds);
            Bundle response = mService.sendBillingRequest(request);

            logResponseCode("getPurchaseInformation", response);
            retValue = response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);

            } catch (Exception localException)
            {
				CommonUse.print(localException);
            }

            return retValue;
        }

        @Override
        protected void onRemoteException(RemoteException e)
        {
            super.onRemoteException(e);
            Security.removeNonce(mNonce);
        }
    }
}
