/*
 * Handles two broadcasts, both built on the device list from the shared DeviceController. A
 * connection check answers OK with the RD activity's class name when any device is listed. A scan
 * request sends a DeviceConfig naming the listed devices and the info action string that
 * ClientGetDeviceInfoReceiverIriShield checks.
 */
package com.evbefen.rdservice.irishield;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evbefen.device.DeviceController;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.rdservice.capture.ResultBroadcaster;

import java.util.ArrayList;

public class ConnectDeviceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder sb = new StringBuilder();
		sb.append("onReceive>> intent.getAction = ").append(intent.getAction());
		if ("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION".equals(intent.getAction()) == true) {
			
			ArrayList<String> deviceNames = new ArrayList<String>();
			DeviceController devCtrl = DeviceController.getInstance(context);
			int ret = devCtrl.enumerateDevices(deviceNames).intValue();
			
			// On a failed enumeration or an empty list no result is set, so the broadcast keeps
			// whatever result it already had.
			if (ret  == 0) {
				if (deviceNames.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("DEV_INFO" , 0);
					setResult(Activity.RESULT_OK, IriShieldRDActivity.class.getName(), bundle);
				}
			}
		}else if ("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT".equals(intent.getAction()) == true) {
			ArrayList<String> deviceNames = new ArrayList<String>();
			DeviceController devCtrl = DeviceController.getInstance(context);
			// The enumeration code is ignored here; only the list size decides the reply.
			devCtrl.enumerateDevices(deviceNames);
			DeviceConfig devConfig = null;
			if (deviceNames.size() > 0) {
				devConfig = new DeviceConfig();
				// Each device name doubles as its own alias.
				devConfig.addDeviceNamesAndAliases(deviceNames, deviceNames);
				devConfig.infoAction = "com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD";
				devConfig.type = 0;
			}
			// With no devices found, a null config is sent.
			ResultBroadcaster.sendResult(context, devConfig);
		}
	}

}
