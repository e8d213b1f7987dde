/*
 * Answers a broadcast asking for details of one named iris device, replying through setResult with
 * a result code and a JSON description. It opens the device through the shared DeviceController,
 * reads its descriptor and mode, builds a ScannerInfo from the descriptor when the mode is
 * accepted, then checks the device id with IrisDeviceUtil. Any failing step replaces the device
 * code and marks the handle for closing before the code is mapped to the reply.
 */
package com.evbefen.rdservice.irishield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evbefen.device.DeviceController;
import com.evbefen.device.IddkDefaultValue;
import com.evbefen.device.IddkDeviceDescriptor;
import com.evbefen.device.IddkErrorCode;
import com.evbefen.device.IddkValueHolder;
import com.evbefen.rdservice.capture.ScannerInfo;

public class ClientGetDeviceInfoReceiverIriShield extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder sb = new StringBuilder();
		sb.append("onReceive>> intent.getAction = ").append(intent.getAction());
		// Only this action is handled; any other action leaves the broadcast result untouched.
		if ("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD".equals(intent.getAction()) == true) {

			String devName = intent.getStringExtra("CLIENT_DEV_NAME");
			if (devName != null && !devName.isEmpty()) {
				int errCode = 15;
				DeviceController devCtrl = DeviceController.getInstance(context);
				IddkValueHolder iddkDevHandle = new IddkValueHolder();
				// openDevice fills iddkDevHandle with the handle that getDeviceInfo, getMode and
				// closeDevice use afterwards; if it returns neither 0 nor 5, devInfo stays null
				// and that open code is what gets reported.
				IddkErrorCode ret = devCtrl.openDevice(devName, iddkDevHandle);
				ScannerInfo devInfo = null;
				boolean closeHandle = false;
				// 0: opened, 5: busy
				if (ret.intValue() == 0 ||
					ret.intValue() == 5) {
					// a device opened here is always closed again; a busy one only on failure
					if (ret.intValue() != 5)
						closeHandle = true;
					IddkDeviceDescriptor oDeviceDesc = new IddkDeviceDescriptor();
				    ret = devCtrl.getDeviceInfo(iddkDevHandle, oDeviceDesc);
				    if (ret.getValue() == 0) {
				    		IddkDefaultValue oFuncMode = new IddkDefaultValue();
				    		devCtrl.getMode(iddkDevHandle, oFuncMode);
				    		boolean unsupported = false;
				    		if (oFuncMode.getValue() == 1) { // device in mode 1 is not accepted
				    			unsupported = true;
				    		}
				    		if (unsupported) {
				    			ret.setValue(23);
				    			closeHandle = true;
				    		}
				    		else {
				    			devInfo = new ScannerInfo();
				    			devInfo.serialNumber = oDeviceDesc.description;
				    			devInfo.deviceName = oDeviceDesc.description;
					    		// Width and height are joined with a dot, so width 2 and height 1
					    		// give firmware "2.1".
					    		devInfo.firmware = Integer.toString(oDeviceDesc.width) + '.' + Integer.toString(oDeviceDesc.height);
					    		devInfo.model = IrisDeviceUtil.getModelName(oDeviceDesc.description);
					    		devInfo.type = 0;
					    		// devInfo is already filled at this point, so a failing id check
					    		// still sends the JSON together with the error code.
					    		int checkRet = IrisDeviceUtil.checkDeviceId(oDeviceDesc.description, oDeviceDesc.width, oDeviceDesc.height);
					    		if (checkRet != 0) {
					    			// Both branches store the check's code unchanged, so any
					    			// nonzero checkRet is reported as is, with 23 later turned
					    			// into 22.
					    			if (checkRet == 23) {
					    				ret.setValue(23);
					    				closeHandle = true;
					    			}
					    			else {
					    				ret.setValue(checkRet);
					    				closeHandle = true;
					    			}
					    		}
				    		}
				    } else {
				    		closeHandle = true;
				    }
				    if (closeHandle) {
				    		devCtrl.closeDevice(iddkDevHandle);
				    		// The handle is reset to -1 once closed.
				    		iddkDevHandle.value = -1;
				    }
				}
				String devInfoJson = devInfo == null ? null : devInfo.toJson();

				// device codes are reported unchanged, except 23 which is reported as 22
				if (ret.getValue() == 0) {
					errCode = 0;
				}
				else {
					switch (ret.intValue()) {
					case 23:
						errCode = 22;
						break;

					default:
						errCode = ret.intValue();
						break;
					}
				}

				// The data string is the JSON or null, and no extras bundle is sent.
				setResult(errCode, devInfoJson, null);
			}
			else {
				// A missing or empty device name gets code 15 without opening anything.
				setResult(15, null, null);
			}
		}
	}

}
