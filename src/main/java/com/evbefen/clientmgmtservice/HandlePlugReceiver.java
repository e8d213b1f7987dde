/*
 * Forwards USB device attach and detach broadcasts to ClientManagementService and puts the same
 * action on the service intent; other actions start nothing.
 */
package com.evbefen.clientmgmtservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class HandlePlugReceiver extends BroadcastReceiver {
    String rdServicePackage = "com.evbefen.rdservice";
    String managementServiceClass = "com.evbefen.clientmgmtservice.ClientManagementService";
    /**
     * An explicit target in the rdservice package. setComponent replaces the class given to the
     * Intent constructor, so the service is resolved under this package name rather than the
     * caller's.
     */
    ComponentName serviceComponent = new ComponentName(rdServicePackage, managementServiceClass);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Intent handleUsbActionIntent = new Intent(context, ClientManagementService.class);
        handleUsbActionIntent.setComponent(serviceComponent);
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // The constant is the receiver of equals, so a null action matches neither branch and
        // nothing starts.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            handleUsbActionIntent.setAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            // On API 26 and later the start goes through ContextCompat.startForegroundService instead of startService.
            if (SDK_INT >= Build.VERSION_CODES.O) ContextCompat.startForegroundService(context, handleUsbActionIntent);
            else {
                context.startService(handleUsbActionIntent);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            handleUsbActionIntent.setAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            // Same API 26 split as for attach: foreground start through ContextCompat, otherwise
            // plain startService.
            if (SDK_INT >= Build.VERSION_CODES.O) ContextCompat.startForegroundService(context, handleUsbActionIntent);
            else {
                context.startService(handleUsbActionIntent);
            }
        }
    }

}
