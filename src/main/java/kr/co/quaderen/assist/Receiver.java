/*
 * Dispatches incoming broadcasts by action string. Connectivity changes post refresh and
 * invalidate messages to the screen handlers kept in DataWarehouse. When background download is
 * on, they also start or stop the flush download through the main service handler. The three
 * billing broadcasts are copied into explicit intents for BillingService, whose handleCommand
 * dispatches on the same action strings. Any other action starts MainService carrying that action.
 * mConnectivityState keeps offline notices on this instance from repeating.
 */
package kr.co.quaderen.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import kr.co.quaderen.billing.BillingService;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;

public class Receiver extends BroadcastReceiver
{
    /**
     * Starts true, so the first offline result on this instance sends its messages; the offline
     * branches then set it false, and later offline broadcasts send nothing until an online result
     * sets it true again.
     */
    private boolean mConnectivityState = true;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // A null intent or action becomes an empty string so the equals calls cannot throw; an
            // empty action matches no branch and is passed to MainService unchanged.
            final String action = (intent != null && intent.getAction() != null ? intent.getAction() : "");

            CommonUse.printLog("I", "onReceive action ["+action+"]");

            // Connectivity 변경 메세지 처리.
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                actionConnectivityChange(context);
            }
            // Market Billing 응답은 BillingService 로 전달함.
            else if(action.equals("com.android.vending.billing.PURCHASE_STATE_CHANGED")) {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                // Extras are forwarded as read, nulls included; signature checking happens later
                // in BillingService.purchaseStateChanged through Security.verifyPurchase.
                purchaseStateChanged(context, signedData, signature);

            }
            else if(action.equals("com.android.vending.billing.IN_APP_NOTIFY")) {
                String notifyId = intent.getStringExtra("notification_id");
                CommonUse.printLog("I", "ACTION_NOTIFY [notifyId: "+notifyId+"]");

                // Forwarded under the GET_PURCHASE_INFORMATION action that BillingService expects,
                // which wraps the single id in a one-element array.
                notify(context, notifyId);
            }
            else if(action.equals("com.android.vending.billing.RESPONSE_CODE")) {
                // Missing extras default to request id -1 and the RESULT_ERROR ordinal; the code
                // stays an int here, and BillingService turns it back into a ResponseCode.
                long requestId = intent.getLongExtra("request_id", -1);
                int responseCodeIndex = intent.getIntExtra("response_code",
                                            Consts.ResponseCode.RESULT_ERROR.ordinal());

                checkResponseCode(context, requestId, responseCodeIndex);
            }
            else {
                startService(context, action);
            }
        }
        catch(Exception e) { CommonUse.print(e); }
    }

    // Network 상태가 바뀔 때 마다 호출됨.
    private void actionConnectivityChange(Context context)
    {
        try
        {
            // getSystemService can return null, which the first branch treats like having no
            // network.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(connManager == null)
            {
                CommonUse.printLog("I", "actionConnectivityChange Connectivity manager is null [mConnectivityState=" + mConnectivityState + "]");
                if(mConnectivityState == true) {
                    // Offline with no manager: the main screen refreshes all fragments and both
                    // viewer handlers invalidate their pages.
                    CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_REFRESH_FRAGMENT, 0, Consts.enmRefreshFlag.refresh_all);
                    CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
                    CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
                    mConnectivityState = false;
                }
            }
            else if(connManager.getActiveNetworkInfo() == null)
            {
                CommonUse.printLog("I", "actionConnectivityChange Active network info is null [mConnectivityState=" + mConnectivityState + "]");
                if(mConnectivityState == true) {
                    // With a manager but no active network, the single-category list is reloaded
                    // instead of the main screen being refreshed; the viewer invalidations are the
                    // same.
                    CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_LOAD_MBOOK_LIST, 0, null);
                    CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
                    CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);

                    mConnectivityState = false;
                }
            }
            else
            {
                // Online: the refresh and invalidate messages go out on every broadcast, whatever
                // the previous state. Afterwards Wi-Fi starts the flush download of
                // DataWarehouse.mStrFlushMBookId, and any other type, such as mobile, stops it,
                // both only while mUseBackgroundDownload is true.
                int sdkNetType = connManager.getActiveNetworkInfo().getType();
                CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_REFRESH_FRAGMENT, 0, Consts.enmRefreshFlag.refresh_all);
                CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
                CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
                mConnectivityState = true;

                CommonUse.printLog("D", "actionConnectivityChange " +
                                                             "[mConnectivityState=" + mConnectivityState + "]" +
                                                             "[sdkNetType=" + (sdkNetType == ConnectivityManager.TYPE_WIFI ? "WIFI" : sdkNetType == ConnectivityManager.TYPE_MOBILE ? "3G" : "??") + "]");

                // Wifi, 3G 로 접속여부에 따라 백그라운드다운로드를 별도로 운영한다.
                if(sdkNetType == ConnectivityManager.TYPE_WIFI)
                {
                    // 백그라운드 사용 시에만.
                    if(DataWarehouse.mUseBackgroundDownload == true)
                        CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_FLUSH_MBOOK_DOWNLOAD_START, 0, 0, DataWarehouse.mStrFlushMBookId);
                }
                else
                {
                    // 백그라운드 사용 시에만.
                    if(DataWarehouse.mUseBackgroundDownload == true)
                        CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_FLUSH_MBOOK_DOWNLOAD_STOP, 0, 0, DataWarehouse.mStrFlushMBookId);
                }
            }
        }
        catch(Exception e) { CommonUse.print(e); }
    }

    // 그 외 action 은 MainService 를 실행시켜 전달함.
    private void startService(Context context, String svcAct)
    {
        try
        {
            // Explicit intent to MainService; the broadcast action is copied so the service can
            // tell which event arrived.
            Intent svcIntent = new Intent(context, MainService.class);
            svcIntent.setAction(svcAct);
            context.startService(svcIntent);
        }
        catch(Exception e) { CommonUse.print(e); }
    }

    private void purchaseStateChanged(Context context, String signedData, String signature)
    {
        // Rebuilds the broadcast as an explicit BillingService start with the same action and
        // extras.
        Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        intent.setClass(context, BillingService.class);

        intent.putExtra("inapp_signed_data", signedData);
        intent.putExtra("inapp_signature", signature);
        context.startService(intent);
    }

    private void notify(Context context, String notifyId)
    {
        Intent intent = new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION");
        intent.setClass(context, BillingService.class);

        intent.putExtra("notification_id", notifyId);
        context.startService(intent);
    }

    private void checkResponseCode(Context context, long requestId, int responseCodeIndex)
    {
        // BillingService looks up the request it stored under requestId and passes it the code,
        // then removes that id whether or not a request was found.
        Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE");
        intent.setClass(context, BillingService.class);

        intent.putExtra("request_id", requestId);
        intent.putExtra("response_code", responseCodeIndex);
        context.startService(intent);
    }
}
