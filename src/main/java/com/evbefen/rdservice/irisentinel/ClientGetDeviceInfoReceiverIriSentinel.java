/*
 * Answers client requests about one IriSentinel scanner, named by the CLIENT_DEV_NAME extra: it
 * reads the scanner's identity, reads its registration fields and certificates, and writes those
 * fields back. Each operation opens a session through the shared UsbController and runs a chain of
 * device calls. Each call in the chain runs only while the status is still 0. The session is
 * closed only if this call opened it, and the last status is mapped through ErrorCodeMapper.
 * getDeviceInfo and setDeviceRdInfo reply through the broadcast result, while getDeviceRdInfo
 * replies with a separate local broadcast. Each call uses a fresh SessionId, which is set to -1
 * after closing.
 */
package com.evbefen.rdservice.irisentinel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.evbefen.capture2.AccessMode;
import com.evbefen.capture2.StnDeviceInfo;
import com.evbefen.capture2.DeviceInfoField;
import com.evbefen.capture2.RawBuffer;
import com.evbefen.capture2.SessionId;
import com.evbefen.capture2.StnStatus;
import com.evbefen.capture2.UsbController;
import com.evbefen.rdclientmgmt.DeviceInfo;
import com.evbefen.rdservice.capture.ScannerInfo;

public class ClientGetDeviceInfoReceiverIriSentinel extends BroadcastReceiver {
	
	/**
	 * Routes by action string only; any other action returns without setting a result.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// the log message is built but never emitted
		new StringBuilder("onReceive>> intent.getAction = ").append(intent.getAction());
		
		if ("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL".equals(intent.getAction())) {
			getDeviceInfo(context, intent);
		}
		else if("com.evbefen.rdservice.CLIENT_SET_DEV_RD_INFO_ACT_IRISENTINEL".equals(intent.getAction())) {
			setDeviceRdInfo(context, intent);
		}
		
	}

	/**
	 * Serialized on this receiver instance. It replies with code 0 and the ScannerInfo JSON, or
	 * with code 15 and no data when the device name is missing, or otherwise with the mapped
	 * device status and no data.
	 */
	private synchronized void getDeviceInfo(Context context, Intent intent) {
		
		String dev = intent.getStringExtra("CLIENT_DEV_NAME");
	     
	    if (dev == null || dev.isEmpty()) {
	    	setResult(15, null, null);
			return;
	    }
	    
	    ScannerInfo evbeFenDeviceInfo = new ScannerInfo();
	    
	    UsbController iriSentinelUsbController = UsbController.getInstance(context);
		SessionId iriSentinelDeviceId = new SessionId();
	    
		StnStatus st = iriSentinelUsbController.openDevice(dev, iriSentinelDeviceId);
    	
		// Any other open status skips the read and goes straight into the mapped result below.
		if (st.intValue() == 0 || st.intValue() == 27) {
			// status 27: the session was already open, so it is not closed here
			boolean closeWhenDone = st.intValue() != 27;
			
			StnDeviceInfo iriSentinelDeviceInfo = new StnDeviceInfo();
			st = iriSentinelUsbController.readDeviceInfo(iriSentinelDeviceId, iriSentinelDeviceInfo);
				 	
			if (st.getValue() == 0) {
				evbeFenDeviceInfo.serialNumber = iriSentinelDeviceInfo.serialNumber;
				// The high 16 bits become the major part and the low 16 bits the minor part, so
				// firmwareVersion 0x00030002 yields "3.2".
				evbeFenDeviceInfo.firmware = (iriSentinelDeviceInfo.firmwareVersion>>16)+"."+(iriSentinelDeviceInfo.firmwareVersion&0xFFFF);
				evbeFenDeviceInfo.deviceName = iriSentinelDeviceInfo.name;
				evbeFenDeviceInfo.model = DeviceModelNames.getModelName(iriSentinelDeviceInfo.serialNumber);
				evbeFenDeviceInfo.type = 1;
				
				// An empty or null serial still fills the other fields but turns the status into
				// 21, so no JSON is returned.
				if (iriSentinelDeviceInfo.serialNumber == null || iriSentinelDeviceInfo.serialNumber.isEmpty()) {
		    		st.setValue(21);
		    	}
			}
			
			// The status of the close is not kept, so the reply reflects the read.
			if (closeWhenDone) {
				iriSentinelUsbController.closeDevice(iriSentinelDeviceId);
				iriSentinelDeviceId.value = -1;
			}
	    }
		
	     if (st.getValue() == 0) {
				setResult(0, evbeFenDeviceInfo.toJson(), null);
		 } else {
				setResult(ErrorCodeMapper.mapErrorCode(st), null, null);
		 }   
	}
	
	/**
	 * Holds the class lock for its whole run, so concurrent calls run one at a time. It replies
	 * with a local broadcast restricted to this package, carrying the return action, a code and a
	 * DeviceInfo JSON. The JSON is sent even on failure, holding whatever fields were filled
	 * before the failing step.
	 */
	static void getDeviceRdInfo(Context context, Intent intent) {
		synchronized (ClientGetDeviceInfoReceiverIriSentinel.class) {
			
		
			String dev = intent.getStringExtra("CLIENT_DEV_NAME");
			
		    // A missing name returns code 15 with an empty string in place of JSON.
		    if (dev == null || dev.isEmpty()) {
		    	Intent scannedDevRdInfo = new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_RETURN_ACT") ;
				
				scannedDevRdInfo.setPackage(context.getPackageName());
				scannedDevRdInfo.putExtra("CLIENT_MGMT_RECEIVER_RET_CODE", 15);
				scannedDevRdInfo.putExtra("CLIENT_MGMT_RECEIVER_RES", "");
				
				LocalBroadcastManager.getInstance(context).sendBroadcast(scannedDevRdInfo);
				
				return;
		    }
			
			// When true, a new device key is generated and a CSR is fetched; when false, the CSR
			// field is set to an empty string.
			boolean requestCsr = intent.getBooleanExtra("CLIENT_REQ_GENERATE_CSR", false);
			
			DeviceInfo rdInfo = new DeviceInfo();
		    
		    UsbController iriSentinelUsbController = UsbController.getInstance(context);
			SessionId iriSentinelDeviceId = new SessionId();
		    
			// Times the span from open to the end of the reads.
			long startTime = SystemClock.elapsedRealtime();
	
			StnStatus st = iriSentinelUsbController.openDevice(dev, iriSentinelDeviceId);

			if (st.intValue() == 0 || st.intValue() == 27) {
				// status 27: the session was already open, so it is not closed here
				boolean closeWhenDone = st.intValue() != 27;
				
				StnDeviceInfo iriSentinelDeviceInfo = new StnDeviceInfo();
			     st = iriSentinelUsbController.readDeviceInfo(iriSentinelDeviceId, iriSentinelDeviceInfo);
				 	
				     if (st.getValue() == 0) {
			    		
				    	// The model identifier is derived from the serial number; a missing serial
				    	// sets status 21, which skips every later step.
				    	if (iriSentinelDeviceInfo.serialNumber != null && !iriSentinelDeviceInfo.serialNumber.isEmpty()) {
				    		rdInfo.setMi(DeviceModelNames.getModelName(iriSentinelDeviceInfo.serialNumber));
				    	}
				    	else {
				    		st.setValue(21);
				    	}
				     }
				     
					// dpid
					rdInfo.setDpid("");
					// Key generation runs only if the serial check passed and replaces st, so a
					// failure here skips every read below.
					if (requestCsr && st.getValue() == 0) {
				     st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
								AccessMode.GENERATE,
								DeviceInfoField.RD_DEVICE_PRIVATE_KEY, null, null);
					}
					
					// Proceeds when the preceding step returned 0 or 27.
					if (st.getValue() == 0 || st.intValue() == 27) {
					
						// One buffer is reused for every GET; each call overwrites its data, and
						// null data leaves the field empty.
						RawBuffer buffer = new RawBuffer();
					
					// dc  Device code
						st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
							AccessMode.GET,
							DeviceInfoField.RD_DC,
							null,
							buffer);
						// A failed DC read still stores an empty string but leaves st nonzero,
						// which skips the CSR and all certificate reads.
						rdInfo.setDc(((st.getValue() == 0) && buffer.data != null)?(new String(buffer.data)):"");
						
						// CSR
						if (st.getValue() == 0) {
							if (requestCsr) {
							RawBuffer subjectBuffer = new RawBuffer();
							// The subject distinguished name goes in as input bytes, and the CSR
							// comes back in buffer.
							subjectBuffer.data = "CN=Jane Placeholder,O=Sample Vendor Corp,OU=Management,C=IN".getBytes() ;
							
							st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
									AccessMode.GET,
									DeviceInfoField.RD_DEVICE_CSR,
									subjectBuffer,
									buffer);
							// If the CSR call fails or returns no data, the CSR field stays unset;
							// a failure also skips the later reads.
							if (st.getValue() == 0 && buffer.data != null) {
								// The CSR and certificate bytes are Base64 encoded with DEFAULT
								// flags, which wraps lines, before being stored as strings.
								byte[] csr = Base64.encode(buffer.data, Base64.DEFAULT);
								rdInfo.setCsr(new String(csr));
							}
							} else {
								rdInfo.setCsr("");
							}
						}
						// Mc
						if (st.getValue() == 0) {
							// Reads the device certificate, then the S, P and PP server
							// certificates, in that fixed order. Each read runs only if every
							// earlier step succeeded, so the first failure stores an empty string
							// for its own field and leaves the later fields unset. The status of
							// that failure becomes the reply code.
							st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
								AccessMode.GET,
								DeviceInfoField.RD_DEVICE_CERT,
								null,
								buffer);
							if (st.getValue() == 0 && buffer.data != null) {
								byte[] cert = Base64.encode(buffer.data, Base64.DEFAULT);
								rdInfo.setMc(new String(cert));
							} else {
								rdInfo.setMc("");
							}
							}
	
					// Sc
						if (st.getValue() == 0) {
							st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
								AccessMode.GET,
								DeviceInfoField.RD_SERVER_S_CERT,
								null,
								buffer);
							
							if (st.getValue() == 0 && buffer.data != null) {
								byte[] cert = Base64.encode(buffer.data, Base64.DEFAULT);
								rdInfo.setsCert(new String(cert));
							} else {
								rdInfo.setsCert("");
							}
	
					// Pc
						}
						if (st.getValue() == 0) {
							st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
								AccessMode.GET,
								DeviceInfoField.RD_SERVER_P_CERT,
								null,
								buffer);
							
							if (st.getValue() == 0 && buffer.data != null) {
								byte[] cert = Base64.encode(buffer.data, Base64.DEFAULT);
								rdInfo.setpCert(new String(cert));
							} else {
								rdInfo.setpCert("");
							}
	
					// PPc
						}
						if (st.getValue() == 0) {
							st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
								AccessMode.GET,
								DeviceInfoField.RD_SERVER_PP_CERT,
								null,
								buffer);
							
							if (st.getValue() == 0 && buffer.data != null) {
								byte[] cert = Base64.encode(buffer.data, Base64.DEFAULT);
								rdInfo.setPpCert(new String(cert));
							} else {
								rdInfo.setPpCert("");
							}
					 	
						}
				 		
					}
					
					// Only a session opened by this call is closed, and its id is then marked -1.
					if (closeWhenDone) {
		    	    	iriSentinelUsbController.closeDevice(iriSentinelDeviceId);
		        			iriSentinelDeviceId.value = -1;
		    	        }

					
			    }
	    	
			// the log messages are built but never emitted
			new StringBuilder("getDeviceRDInfo>>Execution time ")
					.append(SystemClock.elapsedRealtime()-startTime).append("ms");
			new StringBuilder("getDeviceRDInfo>>DPID=").append(rdInfo.getDpid());
			
			Intent scannedDevRdInfo = new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_RETURN_ACT") ;
			
			scannedDevRdInfo.setPackage(context.getPackageName());
			// The code comes from the last status even when the open failed, so a failed open
			// still sends the mostly empty JSON.
			scannedDevRdInfo.putExtra("CLIENT_MGMT_RECEIVER_RET_CODE", ErrorCodeMapper.mapErrorCode(st));
			scannedDevRdInfo.putExtra("CLIENT_MGMT_RECEIVER_RES", rdInfo.toJson());
			
			LocalBroadcastManager.getInstance(context).sendBroadcast(scannedDevRdInfo);
		}	
	}

	/**
	 * Serialized on this receiver instance. It takes the DeviceInfo JSON from CLIENT_DEV_RD_INFO,
	 * writes its fields to the device and replies with a mapped code and no data.
	 */
	private synchronized void setDeviceRdInfo(Context context, Intent intent) {
		String scannerId = intent.getStringExtra("CLIENT_DEV_NAME");
		String devStr = intent.getStringExtra("CLIENT_DEV_RD_INFO");
		
		if (scannerId == null || scannerId.isEmpty() || devStr == null || devStr.isEmpty()) {
			setResult(15, null, null);
			return;
		}
		
		DeviceInfo devRdInfo = new DeviceInfo();
		devRdInfo.fromJson(devStr);
		
		// JSON without a device certificate is rejected with 15 before the device is opened.
		if (devRdInfo.getMc().isEmpty()) {
			setResult(15, null, null);
			return;
		}
		
		UsbController iriSentinelUsbController = UsbController.getInstance(context);
		SessionId iriSentinelDeviceId = new SessionId();
		StnStatus st = iriSentinelUsbController.openDevice(scannerId, iriSentinelDeviceId);
		
		if (st.intValue() == 0 || st.intValue() == 27) {
			// status 27: the session was already open, so it is not closed here
			boolean closeWhenDone = st.intValue() != 27;
			
			RawBuffer buffer = new RawBuffer();
			
			
		// dc  Device code
			if (st.getValue() == 0 || st.intValue() == 27) {
			// Text fields are written as their platform-default bytes.
			buffer.data = devRdInfo.getDc().getBytes();
			st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
					AccessMode.SET,
					DeviceInfoField.RD_DC,
					buffer,
					null);
			}
			
			// mi  
			if (st.getValue() == 0) {
				// Each write runs only while the previous one returned 0, in the order DC, MI,
				// DPID, device cert, S, P, PP. The first failure stops the chain, and its status
				// becomes the reply.
				buffer.data = devRdInfo.getMi().getBytes();
				st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_MI,
						buffer,
						null);
				}
				
			// DPID
			if (st.getValue() == 0) {
			buffer.data = devRdInfo.getDpid().getBytes();
			st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_DPID,
						buffer,
						null);
			}
			
			// Mc
			if (st.getValue() == 0) {
				// The certificates are Base64 decoded before writing, reversing the encoding
				// applied when they are read.
				buffer.data = Base64.decode(devRdInfo.getMc().getBytes(), Base64.DEFAULT);
				st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_DEVICE_CERT,
						buffer,
						null);
				}

			// Sc
			if (st.getValue() == 0) {
				buffer.data = Base64.decode(devRdInfo.getsCert().getBytes(), Base64.DEFAULT);
				st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_SERVER_S_CERT,
						buffer,
						null);
				}
			// Pc
			if (st.getValue() == 0) {
				buffer.data = Base64.decode(devRdInfo.getpCert().getBytes(), Base64.DEFAULT);
				st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_SERVER_P_CERT,
						buffer,
						null);
				}

			// PPc
			if (st.getValue() == 0) {
				buffer.data = Base64.decode(devRdInfo.getPpCert().getBytes(), Base64.DEFAULT);
				st = iriSentinelUsbController.accessAttribute(iriSentinelDeviceId,
						AccessMode.SET,
						DeviceInfoField.RD_SERVER_PP_CERT,
						buffer,
						null);
				}
				
			
			
			if (closeWhenDone) {
    	    	iriSentinelUsbController.closeDevice(iriSentinelDeviceId);
            	iriSentinelDeviceId.value = -1;
    	        }
		}
		
		// An open status other than 0 or 27 reaches here unchanged and is mapped directly.
		setResult(ErrorCodeMapper.mapErrorCode(st), null, null);
	}
	
	
	
}
