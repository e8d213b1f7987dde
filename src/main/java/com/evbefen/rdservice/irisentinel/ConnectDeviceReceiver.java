/*
 * Answers two broadcasts about attached IriSentinel scanners. The first is a connection check that
 * reports whether any device enumerates. The second is a scan that builds a DeviceConfig listing
 * every device with a readable alias and sends it through ResultBroadcaster. Aliases come from
 * createAliases, which opens each device, reads its serial number, turns that into a model name
 * and numbers repeated models. The DeviceConfig carries the action strings used for later info
 * requests about these devices.
 */
package com.evbefen.rdservice.irisentinel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evbefen.capture2.CommunicationChannel;
import com.evbefen.capture2.StnDeviceInfo;
import com.evbefen.capture2.SessionId;
import com.evbefen.capture2.StnStatus;
import com.evbefen.capture2.UsbController;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.rdservice.capture.ResultBroadcaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectDeviceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// the log message is built but never emitted
		new StringBuilder("onReceive>> intent.getAction = ").append(intent.getAction());
		
		// The result is set only when enumeration returns 0 and finds at least one device;
		// otherwise the broadcast result is left as it arrived.
		if ("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION".equals(intent.getAction())) {
			UsbController iriSentinelUsbController = 
					UsbController.getInstance(context);
			List<String> iriSentinelUris = new ArrayList<String>();
			StnStatus st = iriSentinelUsbController.enumerateDevices(new CommunicationChannel(), iriSentinelUris);
			if (st.getValue() == 0 && iriSentinelUris.size()>0) {
				Bundle devInfo = new Bundle();
				devInfo.putInt("DEV_INFO", 1);
				// The result data is the activity class name, and the extras hold DEV_INFO = 1.
				setResult(Activity.RESULT_OK, IriSentinelRDActivity.class.getName(), devInfo);
			}
		} else if ("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT".equals(intent.getAction())) {
			deviceManager = UsbController.getInstance(context);
			List<String> usbDevices = new ArrayList<String>();
			// The enumeration status is ignored here; only the size of the list decides the
			// outcome.
			deviceManager.enumerateDevices(new CommunicationChannel(), usbDevices);	
			
			new StringBuilder("Number of scanned iriSentinelUris: ").append(usbDevices.size());
			
			DeviceConfig devConfig = null;
			
			// With no devices, devConfig stays null and that null is what gets sent.
			if (usbDevices.size() > 0) {
				List<String> usbDeviceAliases = new ArrayList<String>();			
				StnStatus createAliasStatus = createAliases(context, usbDevices, usbDeviceAliases);
				
				if (createAliasStatus.getValue() != 0) {
					new StringBuilder("onReceive>>createAlias fail with err code ").append(createAliasStatus.getValue());
					
					// On alias failure the partial alias list is discarded and the raw device URIs
					// serve as their own aliases, so both lists stay the same length.
					usbDeviceAliases = new ArrayList<String>();
					usbDeviceAliases.addAll(usbDevices);
				}
				
				devConfig = new DeviceConfig();
				devConfig.addDeviceNamesAndAliases(usbDevices, usbDeviceAliases);
				
				devConfig.infoAction = "com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL";
				devConfig.rdInfoGetActionName = "com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_ACT_IRISENTINEL";
				devConfig.rdInfoSetActionName = "com.evbefen.rdservice.CLIENT_SET_DEV_RD_INFO_ACT_IRISENTINEL";
				devConfig.type = 1;
			}
			
			ResultBroadcaster.sendResult(context, devConfig);

		}
	}

	/**
	 * Holds the controller taken on the latest scan request.
	 */
	UsbController deviceManager;
	
	
	
	/**
	 * Appends one alias per URI, in URI order. It stops at the first device that fails and returns
	 * that status. On success it returns 0, and the alias list is as long as the URI list. Empty
	 * input returns status 0 with no aliases.
	 */
	static StnStatus createAliases(Context context,
					List<String> iriSentinelUris,
					List<String> iriSentinelUrisAlias) {
		StnStatus st = new StnStatus(0);
		UsbController iriSentinelUsbController = UsbController.getInstance(context);
		SessionId iriSentinelDeviceId = new SessionId();
		HashMap<String, Integer> aliasNameCounter = new HashMap<String, Integer>();
	    
		for (int i = 0; i < iriSentinelUris.size(); i ++) {
			st = iriSentinelUsbController.openDevice(iriSentinelUris.get(i), iriSentinelDeviceId);
	    	
			if (st.intValue() == 0 || st.intValue() == 27) {
				// status 27: the session was already open, so it is not closed here
				boolean closeWhenDone = st.intValue() != 27;
				
						StnDeviceInfo iriSentinelDeviceInfo = new StnDeviceInfo();
				     	 st = iriSentinelUsbController.readDeviceInfo(iriSentinelDeviceId, iriSentinelDeviceInfo);
					 	
					     	if (st.getValue() == 0) {
				    		String modelName = DeviceModelNames.getModelName(iriSentinelDeviceInfo.serialNumber);
				    		Integer tmp;
				    		int counter;
				    		// Counts per model name: three devices of model M get M#1, M#2 and
				    		// M#3, while a different model starts again at #1.
				    		if (aliasNameCounter.containsKey(modelName)) {
				    			tmp = aliasNameCounter.get(modelName);
				    			counter = ++tmp;
				    			iriSentinelUrisAlias.add(modelName+"#"+counter);
				    		} else {
				    			counter = 1;
					    		iriSentinelUrisAlias.add(modelName+"#"+1);				    		
				    		}
				    		aliasNameCounter.put(modelName, counter);
				    		
				    		// The alias has already been added, so a device with an empty serial
				    		// still contributes an alias before stopping the loop with status 21.
				    		if (iriSentinelDeviceInfo.serialNumber == null || iriSentinelDeviceInfo.serialNumber.isEmpty()) {
					    		st.setValue(21);
					    	}
					    }
	    	
		    	// Only a session opened here is closed; one that was already open is left open.
		    	if (closeWhenDone) {
	    	    	iriSentinelUsbController.closeDevice(iriSentinelDeviceId);
	            	iriSentinelDeviceId.value = -1;
	    	        }
			}
	    	

			// Any nonzero status, including one from a failed open, ends the loop, and later URIs
			// get no alias.
			if (st.intValue() != 0) {
				break;
			}
		}
	
		
		
		return st;
	}

}
