/*
 * Reports the result of a device scan as an intent limited to this app's package. A null config
 * sends return code 2; otherwise it sends code 0 together with the config as JSON.
 * LocalBroadcastManager delivers the intent only to receivers inside this process.
 */
package com.evbefen.rdservice.capture;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public final class ResultBroadcaster
{

    public static void sendResult(Context context, DeviceConfig config)
    {
        Intent intent = new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_RETURNED_ACT");
        intent.setPackage(context.getPackageName());
        if (config == null)
        {
            intent.putExtra("CLIENT_MGMT_RECEIVER_RET_CODE", 2);
        } else
        {
            intent.putExtra("CLIENT_MGMT_RECEIVER_RET_CODE", 0);
            intent.putExtra("CLIENT_MGMT_RECEIVER_RES", config.toJson());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
