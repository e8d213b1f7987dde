/*
 * Starts ClientManagementService in the receiving app's own package when the
 * ANNOUNCE_ATTACH_DEVICE broadcast arrives; the service intent carries no action, and other
 * broadcasts are ignored.
 */
package com.evbefen.clientmgmtservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class LocalDeviceAttachReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE".equals(action)) {
            Intent announceIntent = new Intent(context, ClientManagementService.class);
            announceIntent.setComponent(new ComponentName(context.getPackageName(), ClientManagementService.class.getCanonicalName()));
            int SDK_INT = android.os.Build.VERSION.SDK_INT;

            // From API 26 the service is started as a foreground service through ContextCompat,
            // otherwise with startService.
            if (SDK_INT >= Build.VERSION_CODES.O) ContextCompat.startForegroundService(context, announceIntent);
            else
                context.startService(announceIntent);
        }
    }

}
