/*
 * Reacts to a refused USB permission by asking the user again: it registers the scanner's
 * permission receiver for the permission action, then calls requestPermission with a broadcast
 * PendingIntent carrying that action.
 */
package com.evbefen.usb.driver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class PermissionRequestListener implements UsbScanner.PermissionListener 
{
	final UsbScanner scanner;

	public PermissionRequestListener(UsbScanner scanner) 
	{
		this.scanner = scanner;
	}
    
	@Override
    public final void onPermissionDenied(UsbDevice d) 
    {
		PendingIntent permissionIntent;
		
        Logger.log("-->onPermissionDenied", 1);

        UsbManager usbManager = (UsbManager)scanner.context.getSystemService(Context.USB_SERVICE);
        
        permissionIntent = PendingIntent.getBroadcast
		(
				scanner.context, 
				0,
				new Intent(UsbScanner.ACTION_USB_PERMISSION), 
				0
		);
		// Registered before the request so the result broadcast is caught; the receiver
		// unregisters itself when it fires, so each request registers it again.
		scanner.context.registerReceiver(scanner.permissionReceiver, new IntentFilter(UsbScanner.ACTION_USB_PERMISSION));

        usbManager.requestPermission(d, permissionIntent);

        Logger.log("<--onPermissionDenied", 1);
	}
}
