/*
 * Drives iris capture for the RD service through the base capture activity. showDeviceInfo opens
 * the first enumerated device and finishes with device and RD service info as the activity result.
 * prepareCapture sets up the SDK and settings, and beginCapture opens the spinner's device,
 * initialises the camera, loads settings and starts a PidCaptureTask. That task polls the device
 * on a background thread until capture ends, times out or fails, publishes frames for display, and
 * leaves a status code that onPostExecute turns into a PID or an error PID. The cameraReady and
 * captureRunning flags tell stopCapture which device calls to undo.
 */
package com.evbefen.rdservice.irishield;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evbefen.device.DeviceController;
import com.evbefen.device.IddkBytePair;
import com.evbefen.device.IddkCaptureStatus;
import com.evbefen.device.IddkDefaultValue;
import com.evbefen.device.IddkDeviceDescriptor;
import com.evbefen.device.IddkDeviceParams;
import com.evbefen.device.IddkEyeSubtype;
import com.evbefen.device.IddkErrorCode;
import com.evbefen.device.IddkImageData;
import com.evbefen.device.IddkImageFormat;
import com.evbefen.device.IddkImageKind;
import com.evbefen.device.IddkImageSettings;
import com.evbefen.device.IddkIsoRevision;
import com.evbefen.device.IddkSerialConfig;
import com.evbefen.device.IddkValueHolder;
import com.evbefen.pid.IrisPID;
import com.evbefen.pid.PIDData;
import com.evbefen.pidgen.LocalPidGenerator;
import com.evbefen.rdservice.capture.BaseCaptureActivity;
import com.evbefen.rdservice.capture.PidResultListener;
import com.evbefen.biometric.BiometricProcessor;
import com.evbefen.biometric.ProcessResult;
import com.evbefen.transport.NotificationHelper;
import com.evbefen.i.support.IriUtils;
import com.evbefen.i.support.PidXml;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.RootDetector;
import com.evbefen.i.support.SafetyNetChecker;
import com.evbefen.i.support.SoundPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main capture activity of the IriShield RD service.
 */

public class IriShieldRDActivity extends BaseCaptureActivity {
	/**
	 * Static, so one controller is shared by every instance of the activity; showDeviceInfo and
	 * prepareCapture both refresh it from DeviceController.getInstance.
	 */
	private static DeviceController deviceController;
	/**
	 * Holder for the open device session: showDeviceInfo and prepareCapture each make a new one,
	 * openDevice fills it, and it is passed to the later device calls, including those of the
	 * capture task.
	 */
	private IddkValueHolder sessionHandle = null;
	/**
	 * Created by prepareCapture; applySettings writes into it, so beginCapture depends on
	 * prepareCapture having run first.
	 */
	private CaptureSettings captureSettings = null;
	private NotificationHelper notifier = null;
	/**
	 * Images kept from the last completed capture: onPostExecute replaces the contents with the
	 * task's list, and isCapturing and getFaceImage read it.
	 */
	private List<IddkImageData> captures = new ArrayList<>();
	
	/**
	 * Turns a failing device status into an error PID and delivers it. 4107, the status that
	 * showDeviceInfo answers with a USED service state, becomes error 710; any other status
	 * becomes 999.
	 */
	private void reportResult(IddkErrorCode status) {
		String pid = null;
		if (status.getValue() == 4107) {
			pid = PidXml.buildErrorPidData(710);
		} else {
			pid = PidXml.buildErrorPidData(999);
		}
		deliverPidData(pid);
	}

	/**
	 * Returns false only when the count interval is not an integer. In that case the capture mode,
	 * quality mode, prefix and stream settings are left as they were, and captureCount is not
	 * incremented.
	 */
	private boolean applySettings() {
		boolean ok = true;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Only "0" and "1" change the engine, to 1 and 2; any other value leaves the engine as it
		// was. The engine is set before the interval is parsed, so a failed parse still keeps the
		// new engine value.
		String operationMode = prefs.getString("operation_mode_pref", getString(AppResources.StringRes.settings_autocapture));
		if (operationMode.equals("0")) {
			captureSettings.setEngineMode(1);
		} else if (operationMode.equals("1")) {
			captureSettings.setEngineMode(2);
		}
		
		int countInterval_pref = 3;
		// The default "3" matches the field default. A value such as "abc" throws, shows the
		// dialog and returns false before countInterval is assigned.
		String interval_pref = prefs.getString("count_interval_pref", "3");
		try{
			countInterval_pref = Integer.parseInt(interval_pref);
		} catch(NumberFormatException e){
			e.printStackTrace();
			ok = false;
			showMessageDialog(getString(AppResources.StringRes.error) + " !", getString(AppResources.StringRes.settings_correct_number));
			return ok;
		}
		captureSettings.countInterval = countInterval_pref;
		
		// An unrecognised value leaves the previous capture mode in place; the quality mode below
		// behaves the same way.
		String captureMode_pref = prefs.getString("capture_mode_pref", "0");
		if(captureMode_pref.equals("0")){
			captureSettings.setCaptureMode(1);
		} else if(captureMode_pref.equals("1")){
			captureSettings.setCaptureMode(2);
		}
		
		String qualityMode_pref = prefs.getString("quality_mode_pref", "0");
		if(qualityMode_pref.equals("0")){
			captureSettings.setQualityMode(1);
		} else if(qualityMode_pref.equals("1")){
			captureSettings.setQualityMode(2);
		} else if(qualityMode_pref.endsWith("2")){
			captureSettings.setQualityMode(3);
		}
		
		String fileName_pre_string = prefs.getString("prefix_name_pref", getString(AppResources.StringRes.settings_pre_default));
		// The counter suffix gives each settings pass a new prefix: "IRIS" with captureCount 7
		// gives "IRIS_7", and the increment below moves the next pass to 8. A joined string of 32
		// or more characters is cut to its first 31, which can drop part of the suffix.
		String fileName_pre = fileName_pre_string + "_" + captureCount;
		if(fileName_pre.length() >= 32){
			fileName_pre = fileName_pre.substring(0, 31);
		} 
		captureSettings.fileNamePrefix = fileName_pre;
		captureCount++;
		
		// Defaults to true when the preference has never been stored.
		boolean bestImages_pref = prefs.getBoolean("best_images_pref", true);
		captureSettings.bestImages = bestImages_pref;
		
		IddkDeviceParams config = new IddkDeviceParams();
		/* Getting device config. */
		IddkErrorCode res = deviceController.getDeviceConfig(sessionHandle, config);
		
		// config.level is forced to 8 and written back whether or not the read succeeded.
		config.level = 8;
		/* Setting device config. */
		deviceController.setDeviceConfig(sessionHandle, config);
		
		// Streaming stays on unless the read succeeded and reported the device as not connected,
		// so a failed read keeps streaming enabled.
		boolean streamEnabled = true;
		if(res.getValue() == 0 && config.connected == false) {
			streamEnabled = false;
		}
		
		if(!streamEnabled){
			showMessageDialog(getResources().getString(AppResources.StringRes.warning),
					getResources().getString(AppResources.StringRes.stream_disable));
		}
		
		captureSettings.streamEnabled = streamEnabled;
		
		// Without streaming the task publishes no live frames, so the views are cleared instead of
		// showing an earlier capture.
		if(!captureSettings.streamEnabled){
			/* Clear both capture views. */
			captureView.setImageBitmap(null);
			leftCaptureView.setImageBitmap(null);
		}
		return ok;
	}

	/**
	 * Runs the system integrity checks; returns true if the system is not safe.
	 */

	@Override
	public final boolean isCreateHandled() {
		/* Detecting Android is rooted ?. */
		SafetyNetChecker safetyNetChecker = new SafetyNetChecker();
		// Attestation starts only when Play Services is available. The static result flags are
		// read right after, so the decision uses whatever values they hold at that moment.
		boolean result = SafetyNetChecker.isPlayServicesAvailable(this);
		if (result == true) {
			safetyNetChecker.startAttestation(this);

		}
		boolean ctsProfile = SafetyNetChecker.ctsProfileMatch;
		boolean attestation = SafetyNetChecker.basicIntegrity;
		// The system counts as unsafe when both flags are false; if either is true, the root check
		// decides. Both unsafe paths set suChecked, which isResumeHandled turns into an error
		// dialog.
		if (!ctsProfile && !attestation) {
			RootDetector.suChecked = true;
			return true;
		}
		if (RootDetector.isRooted()) {
			RootDetector.suChecked = true;
			return true;
		}
		return false;
	}

	/**
	 * Shows an error if the system was found unsafe.
	 */

	@Override
	public final boolean isResumeHandled() {
		String message = null;
		// rooted is checked first, so its message wins when both flags are set. With neither flag
		// set, false is returned and no dialog is shown.
		if (RootDetector.rooted == true) {
			message = "The RD Service cannot run on this system because it is conflict"
					+ " with another app";
		} else if (RootDetector.suChecked == true) {
			message = "This system is not safe to run the EvbeFen RD Service.";
		} else {
			return false;
		}
		showErrorDialog(message);
		return true;
	}

	/**
	 * Returns true when no image has been captured.
	 */

	@Override
	public final boolean isCapturing() {
		boolean result = false;

		// A null list counts the same as an empty one.
		if (captures == null || captures.isEmpty()) {
			result = true;
		}

		return result;
	}

	/**
	 * Answers a device-info request: it opens the first enumerated device, reads its descriptor
	 * and finishes with DEVICE_INFO and RD_SERVICE_INFO extras. A 4107 from opening or from
	 * reading info gives state USED. A filled deviceCode with device info gives READY, and an
	 * empty deviceCode gives NOTREADY. When checkDeviceId rejects the device, the method closes it
	 * and returns without setting a result or finishing.
	 */
	@Override
	public final void showDeviceInfo() {
		captureRequested = true;

		/* Initialize device manager. */
		deviceController = DeviceController.getInstance(this);
		sessionHandle = new IddkValueHolder();

		ArrayList<String> devices = new ArrayList<>();

		/* Detecting devices. */
		IddkErrorCode res = deviceController.enumerateDevices(devices);
		/* Checking request is success. */
		if (res.intValue() == 0) {
			/* Checking devices are found. */
			if (devices.size() > 0) {
				/*
				 * Open the first device, only one device is used at the same
				 * time.
				 */
				res = deviceController.openDevice(devices.get(0), sessionHandle);
			}
		}
		// Cleared so that any failure other than 4107 before a successful info read leaves it
		// null, and the final branch reports NOTREADY.
		deviceCode = null;
		/* Check request open device. */
		if (res.intValue() == 0) {
			IddkDeviceDescriptor descriptor = new IddkDeviceDescriptor();

			/* Getting the device hardware informations. */
			IddkErrorCode result = deviceController.getDeviceInfo(sessionHandle, descriptor);

			if (result.getValue() == 0) {
				int check = 0;
				int width = descriptor.width;
				int height = descriptor.height;
				deviceCode = descriptor.description;
				
				// Codes 18 and 23 reject the device, as the version-incompatible and
				// unsupported-device messages show; any other value accepts it.
				check = IrisDeviceUtil.checkDeviceId(deviceCode, width, height);
        		if(check == 18) {
        			result.setValue(check);
					Toast.makeText(this.getApplicationContext(), getResources().getString(AppResources.StringRes.opendevice_version_incompatible),
							Toast.LENGTH_SHORT).show();
					/* Close Iris Device Driver */
					deviceController.closeDevice(sessionHandle);
					return;
        		} else if(check == 23) {
        			result.setValue(check);
					Toast.makeText(this.getApplicationContext(), getResources().getString(AppResources.StringRes.opendevice_unsupport_dev),
							Toast.LENGTH_SHORT).show();
					/* Close Iris Device Driver */
					deviceController.closeDevice(sessionHandle);
					return;
        		}

			} else if (result.intValue() == 4107) {
				// deviceCode is still null here because it is assigned only after a successful
				// info read, so the device info is requested with a null code.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("DEVICE_INFO", IrisPID.getInstance(this).getDeviceInfo(deviceCode,
						PrefsStore.getEnvironment(getApplicationContext())));
				returnIntent.putExtra("RD_SERVICE_INFO", com.evbefen.rdservice.capture.BaseCaptureActivity.buildRdServiceXml(this, "USED"));
				setResult(RESULT_OK, returnIntent);
				finish();
				return;
			}
		} else if (res.intValue() == 4107) {
			// Opening that fails with 4107 gets the same USED reply, again with a null deviceCode.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("DEVICE_INFO", IrisPID.getInstance(this).getDeviceInfo(deviceCode,
					PrefsStore.getEnvironment(getApplicationContext())));
			returnIntent.putExtra("RD_SERVICE_INFO", com.evbefen.rdservice.capture.BaseCaptureActivity.buildRdServiceXml(this, "USED"));
			setResult(RESULT_OK, returnIntent);
			finish();
			return;
		}

		if(deviceCode != null && !deviceCode.isEmpty()){
			String deviceInfo = IrisPID.getInstance(this).getDeviceInfo(deviceCode,
					PrefsStore.getEnvironment(getApplicationContext()));
			// If no device info comes back, no result is set, but the activity still finishes
			// below.
			if(deviceInfo != null){
				Intent returnIntent = new Intent();
				getClass().getName();
				String rdServiceInfo = BaseCaptureActivity.buildRdServiceXml(this, "READY");
				returnIntent.putExtra("DEVICE_INFO", deviceInfo);
				returnIntent.putExtra("RD_SERVICE_INFO", rdServiceInfo);
				setResult(RESULT_OK, returnIntent);
			}			
		} else {
			// Reached when deviceCode was not filled, for example when opening or reading info
			// failed with a status other than 4107.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("DEVICE_INFO", IrisPID.getInstance(this).getDeviceInfo(deviceCode,
					PrefsStore.getEnvironment(getApplicationContext())));
			returnIntent.putExtra("RD_SERVICE_INFO", BaseCaptureActivity.buildRdServiceXml(this, "NOTREADY"));
			setResult(RESULT_OK, returnIntent);
		}

		finish();
		return;
	}

	/**
	 * Preparing device connections and initializing the properties
	 * of device.
	 */

	@Override
	public final void prepareCapture() {
		initViews();
		
		/* Initialize start the device manager. */
		deviceController = DeviceController.getInstance(this);
		sessionHandle = new IddkValueHolder();
		// A fresh settings object is made on each prepareCapture; applySettings fills it before
		// each capture.
		captureSettings = new CaptureSettings();
		
		/* SDK initialization settings. */
		IddkSerialConfig requestPkt = new IddkSerialConfig();
		requestPkt.commStandard.setValue(1);
		requestPkt.enabled = false;
		
		// A non-zero status from applyPacket only shows a warning, and preparation goes on.
		IddkErrorCode status = DeviceController.applyPacket(requestPkt);
		if (status.getValue() != 0) {
            showMessageDialog(getResources().getString(AppResources.StringRes.warning),
                    getResources().getString(AppResources.StringRes.sdkinit_error));
		}
		
		notifier = NotificationHelper.getInstance(this);
		
		/* Register usbReceiver for handling event usb detach. */
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        // The receiver registered here is unregistered in releaseCapture.
        registerReceiver(usbDetachReceiver, filter);
	}

	/**
	 * Starts a capture process.
	 */

	@Override
	public final void beginCapture() {
		// Frames from the previous capture are cleared before the device is probed.
		captureView.setImageBitmap(null);
		leftCaptureView.setImageBitmap(null);
		
		// These flags are cleared on every start. cameraReady marks an initialised camera
		// and captureRunning marks a running capture task. stopCapture uses both to decide which
		// device calls to undo.
		cameraReady = false;
		captureRunning = false;
		
		ArrayList<String> devices = new ArrayList<String>();
		IddkErrorCode result = deviceController.enumerateDevices(devices);	

		/* Checking request is success and devices are found. */
		if(result.intValue() == 0 && devices.size() > 0){
			/* Updating device list. */
			populateDeviceSpinner(devices);
			
			/* Open the first device, only one device is used at the same time. */
			result = deviceController.openDevice(devices.get(0), sessionHandle);
			/* Check request open device. */		
			if(result.intValue() == 0) {	
				IddkDeviceDescriptor descriptor = new IddkDeviceDescriptor();
				
				/* Getting the device hardware informations. */
				IddkErrorCode infoStatus = deviceController.getDeviceInfo(sessionHandle, descriptor);							
				if(infoStatus.getValue() == 0) {
					// The first device is opened only to read its descriptor and is then closed;
					// the capture itself runs on the device selected in the spinner, which was
					// refreshed from this same list.
					deviceCode = descriptor.description;
					int width = descriptor.width;
					int height = descriptor.height;
					
					/* Remove images preview from previous action */
					FrameLayout layout = (FrameLayout) findViewById(AppResources.IdRes.best_image_layout_id);
					// Clearing the best-image layout removes previews left from the previous
					// capture.
					layout.removeAllViews();
					layout.invalidate();
					/* Close Iris Device Driver */
					deviceController.closeDevice(sessionHandle);
					
					// Hide Left eye capture view
					resetDeviceViews();
					
					// Labelled block: a failed camera start breaks out of it and skips the capture
					// task, while the device-ID check and status text after the block still run.
					openSelected: {
						/* Receive device not found. */
						if(deviceSpinner.getSelectedItem() == null){
							showStatusText(getString(AppResources.StringRes.opendevice_notfound));
						}
						else{
							/* Open device - Only one device can be used. */
							IddkErrorCode openResult = deviceController.openDevice(deviceSpinner.getSelectedItem().toString(), sessionHandle);
							/* Check request open device. */		
							if(openResult.intValue() == 0) {
								showStatusText(getString(AppResources.StringRes.opendevice_connected));
								
								// The camera is initialised only while cameraReady is false; a
								// failure shows the status and reports it as an error PID before
								// breaking out.
								if(cameraReady == false){
									IddkDefaultValue initInfo = new IddkDefaultValue();
									IddkDefaultValue camInfo = new IddkDefaultValue();
									IddkErrorCode initResult = deviceController.initCamera(sessionHandle, initInfo, camInfo);
									if(initResult.intValue() != 0){
										showStatusText(getString(AppResources.StringRes.cam_not_init));
										reportResult(initResult);
										break openSelected;
									}
									
									cameraReady = true;	
									/* Receive status from device. */
									showStatusText(getString(AppResources.StringRes.cam_ready));
								}
								
								if(captureRunning == false){
									sounds.keepMovingSound.start();
									
									// If the settings fail to load, the task is not started and
									// captureRunning stays false, so stopCapture will not call
									// endCapture.
									if(applySettings()){
										// The options are normalised before the task reads them.
										// A null or empty value makes the task finish with status
										// 100.
										pidOptions = PidXml.normalizePidOptions(pidOptions);
										// The task's fields are set before execute because
										// doInBackground reads them on its background thread.
										// dualEye keeps its default of false unless
										// leftCaptureView exists.
										PidCaptureTask captureTask = new PidCaptureTask(this, pidOptions);
										captureTask.session = this.sessionHandle;
										captureTask.sounds = sounds;
										captureTask.viewWidth = this.screenWidth;
										captureTask.timeoutMs = this.captureTimeout;
										captureTask.config = this.captureSettings;
										
										// Set size for two eye capture views
										ImageView leftView = leftCaptureView;
										ImageView rightView = captureView;
										if(leftView != null){
											IddkDefaultValue modeInfo = new IddkDefaultValue();
											deviceController.getMode(captureTask.session, modeInfo);
											
											// getMode reporting 1 selects dual-eye capture; any
											// other value selects single-eye capture.
											captureTask.dualEye = modeInfo.getValue() == 1? true : false;
											
											RelativeLayout img_left_panel = (RelativeLayout) leftView.getParent();
											RelativeLayout img_right_panel = (RelativeLayout) rightView.getParent();
											// Panel height is three quarters of the width, using
											// integer division. In single-eye mode a viewWidth of
											// 1080 makes the right panel 1080 by 810. In dual-eye
											// mode each panel is 535 wide and 535 / 4 * 3 = 399
											// high.
											if(!captureTask.dualEye){ 
												img_left_panel.setVisibility(View.INVISIBLE);
												img_right_panel.getLayoutParams().width = captureTask.viewWidth;
												img_right_panel.getLayoutParams().height = (img_right_panel.getLayoutParams().width / 4) * 3;
											} else {
												img_left_panel.setVisibility(View.VISIBLE);
												img_left_panel.getLayoutParams().width = captureTask.viewWidth / 2 - 5;
												img_left_panel.getLayoutParams().height = (img_left_panel.getLayoutParams().width / 4) * 3;
												
												img_right_panel = (RelativeLayout) rightView.getParent();
												img_right_panel.getLayoutParams().width = captureTask.viewWidth / 2 - 5;
												img_right_panel.getLayoutParams().height = (img_right_panel.getLayoutParams().width / 4) * 3;
											}
										}

										// The controller and activity arrive as params[0] and
										// params[1]. captureRunning is set after execute so that a
										// later stopCapture ends the running capture.
										captureTask.execute(deviceController, this);
										captureRunning = true;
									} else {
										showStatusText(getString(AppResources.StringRes.config_get_failed));
									}
								}
							}
							else{
								// Status 6 is shown as access denied, and 4107 is sent as error
								// PID 710, the same mapping reportResult uses. Other statuses only
								// show a failure message.
								if(openResult.getValue() == 6){
									/* Receive status from device. */
									showStatusText(getString(AppResources.StringRes.opendevice_accessdenied));
								}
								else if(openResult.getValue() == 4107){
									/* Receive status from device. */
									deliverPidData(PidXml.buildErrorPidData(710));
								}
								else{
									/* Receive device not found or not connected. Cannot open
									 * device. */
									showStatusText(getString(AppResources.StringRes.opendevice_failed));
								}
							}
						}
					}
					// Check devices and display device status on action bar
					int check = IrisDeviceUtil.checkDeviceId(deviceCode, width, height);
	        		// This check runs after the labelled block whatever happened inside it,
	        		// including after a capture task was started. Codes 18 and 23 close the device
	        		// and return.
	        		if(check == 18) {
	        			infoStatus.setValue(check);
						Toast.makeText(this.getApplicationContext(), getResources().getString(AppResources.StringRes.opendevice_version_incompatible),
								Toast.LENGTH_SHORT).show();
						/* Close Iris Device Driver */
						deviceController.closeDevice(sessionHandle);
						return;
	        		} else if(check == 23) {
	        			infoStatus.setValue(check);
						Toast.makeText(this.getApplicationContext(), getResources().getString(AppResources.StringRes.opendevice_unsupport_dev),
								Toast.LENGTH_SHORT).show();
						/* Close Iris Device Driver */
						deviceController.closeDevice(sessionHandle);
						return;
	        		}
					// This replaces any status text shown inside the block, such as the
					// camera-not-ready message.
					showStatusText(getString(AppResources.StringRes.opendevice_connected));
				}
				else{
					/* Report the failure of reading device info. */
					reportResult(infoStatus);
				}
			}
			else if(result.getValue() == 6){
            	/* Receive status from device. */
            	showStatusText(getResources().getString(AppResources.StringRes.opendevice_accessdenied));
            	// Status 6 from the first open triggers a USB permission request.
            	requestUsbPermission();
            }
            else{
	        	/* Receive status from device. */
            	showStatusText(getResources().getString(AppResources.StringRes.opendevice_failed));
            }
		}
        else {
        	// No device was found or enumeration failed: the spinner is cleared and error PID 720
        	// is delivered.
        	populateDeviceSpinner(null);
            /* No connected device is detected. */
        	showStatusText(getResources().getString(AppResources.StringRes.opendevice_notfound));
        	deliverPidData(PidXml.buildErrorPidData(720));
        }
	}

	/**
	 * Stops the capture process and returns the result.
	 */

	@Override
	public final Object cancelCapture() {
		// The IddkErrorCode from stopCapture is handed back as the result.
		return stopCapture();
	}

	/**
	 * Stops any running capture and closes the session when a controller exists, then cancels
	 * notifications and unregisters the USB receiver. unregisterReceiver throws
	 * IllegalArgumentException for a receiver that is not registered, for example when
	 * prepareCapture never ran, and the catch absorbs it.
	 */
	@Override
	public final void releaseCapture() {

		/* Checking device manager is not empty. */
		if (deviceController != null) {
			/* Stopping most capture types. */
			stopCapture();

			/* Close the device. */
			deviceController.closeDevice(sessionHandle);
		}
		
		try {
			if(notifier != null) notifier.notificationManager.cancelAll();
			unregisterReceiver(usbDetachReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first captured image data.
	 * 
	 * Returns null if no image was captured.
	 */

	@Override
	public final byte[] getFaceImage() {

		// onPostExecute refills captures, so this returns the first image of the latest completed
		// capture.
		return captures.size() > 0 ? captures.get(0).data : null;
	}

	/**
	 * Clears existing notifications, then posts a device-disconnected one; notifier must have been
	 * set by prepareCapture.
	 */
	@Override
	public final void resetDevice() {
		try {
			notifier.notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifier.showNotification(getString(AppResources.StringRes.device_disconnected));
	}
	
	/**
	 * Undoes capture state in order: endCapture if a capture task was started, then stopCapture if
	 * the camera was initialised. The first failing call is reported as an error PID and returned
	 * with its flag still set, so a later call tries again. With neither flag set, the result is
	 * status 0.
	 */
	protected final IddkErrorCode stopCapture() {
		IddkErrorCode status = new IddkErrorCode();
		status.setValue(0);

		/* Checking capture is running. */
		if (captureRunning == true) {
			status = deviceController.endCapture(sessionHandle);

			if (status.getValue() != 0) {
				reportResult(status);
				return status;
			} else {
				captureRunning = false;
			}
		}

		/* Checking capture session is opened. */
		if (cameraReady == true) {
			status = deviceController.stopCapture(sessionHandle);

			if (status.getValue() != 0) {
				reportResult(status);
				return status;
			} else {
				cameraReady = false;
			}
		}

		return status;
	}
	
	/**
	 * Background capture: doInBackground starts the device capture, polls until it finishes and
	 * builds the PID or image list, leaving its outcome in the activity's capture status.
	 * onProgressUpdate shows published frames, and onPostExecute stops the capture and delivers
	 * the PID or an error PID through the callback or the activity.
	 */
	static final class PidCaptureTask extends AsyncTask<Object, Object, Object> {
		IddkValueHolder session;
		int viewWidth;
		private final PidResultListener callback;
	    private String options;
		boolean dualEye = false;
		/**
		 * Last device status, which onPostExecute compares with the stopCapture status. It stays
		 * null when options are missing, but that path ends in onPostExecute's error branch before
		 * lastResult is read.
		 */
		private IddkErrorCode lastResult;
		/**
		 * Set only when a PID was generated in the background; onPostExecute delivers it directly
		 * when present.
		 */
		private String pidData;
		private List<IddkImageData> captures = new ArrayList<IddkImageData>();
		/**
		 * The quality value, as a string, that passed the threshold, or null when quality scoring
		 * is off.
		 */
		private String qualityScore = null;
		CaptureSettings config = null;
		/**
		 * With the default -1, an elapsed time of 0 ms already exceeds the limit, so beginCapture
		 * must set it.
		 */
		long timeoutMs = -1;
		SoundPlayer sounds = null;
		/**
		 * Latched to true on the first poll that reports status 2, and read by onProgressUpdate
		 * for display.
		 */
		boolean eyeDetected = false;
		
		PidCaptureTask(PidResultListener callback, String options) {
			this.callback = callback;
			this.options = options;
		}
		
		/**
		 * Status codes left in the activity: 100 for missing options, -1 when startCapture fails,
		 * 700 on timeout, 730 for poor or unqualified images, 740 when BiometricProcessor.process
		 * or the certificate check fails, a device status for other failures, and 0 on success.
		 * The activity is returned so that onPostExecute can read them.
		 */
		@Override
		protected final Object doInBackground(Object... params) {
			DeviceController deviceManager = (DeviceController) params[0];
			IriShieldRDActivity activity = (IriShieldRDActivity) params[1];
			ArrayList<IddkImageSettings> images = new ArrayList<IddkImageSettings>();
			IddkCaptureStatus feedbackCode = new IddkCaptureStatus();
			IddkCaptureStatus captureStatus = new IddkCaptureStatus();

			// Missing options end the task with status 100 before any device call.
			if (options == null || options.equals("")) {
				activity.setCaptureStatus(100);
				return activity;
			}

			eyeDetected = false;
			// check mode dual eye or single eye
			IddkEyeSubtype spec = null;
			if (dualEye == true) {
				spec = new IddkEyeSubtype(3);
			} else {
				spec = new IddkEyeSubtype(0);
			}
			IddkDefaultValue dev = new IddkDefaultValue();
			
			// The clock starts before startCapture, so the device's start-up time counts toward
			// the timeout.
			long start = System.currentTimeMillis();
			
			lastResult = deviceManager.startCapture(session, config.captureMode, config.countInterval, config.qualityMode, config.engine, spec);
			if (lastResult.intValue() != 0) {
				activity.setCaptureStatus(-1);
				return activity;
			}

			boolean capture = true;
			boolean eyeDetectedAnnounced = false;
			
			while (capture) {
				long deltaInMillis = System.currentTimeMillis() - start;
				// With a 10000 ms timeout, the task ends with 700 at the first check after more
				// than 10 seconds. The limit is tested only here, at the top of each pass, so a
				// slow device call can run past it.
				if (deltaInMillis > timeoutMs) {
					activity.setCaptureStatus(700);
					return activity;
				}
				
				// With streaming on, frames are read and published, and a 12293 from readFrames
				// falls back to the frame counter. Without streaming, only the counter is polled,
				// about every 60 ms.
				if(config.streamEnabled == true){
					lastResult = deviceManager.readFrames(session, images, dev, feedbackCode);
					if (lastResult.intValue() == 0) {
						if(feedbackCode.intValue() == 2 && !eyeDetected){
							eyeDetected = true;
						}
						
						if(dualEye == true) {
							Bitmap left = null;
							Bitmap right = null;
							// Subtype values 2 and 1 fill only the right or the left view from the
							// first image; any other value reads two images, the first as left and
							// the second as right.
							if(spec.getValue() == 2){
								right = activity.toGrayscaleBitmap(
										images.get(0).buffer, 
										images.get(0).width, 
										images.get(0).height);
							} else if(spec.getValue() == 1){
								left = activity.toGrayscaleBitmap(
										images.get(0).buffer, 
										images.get(0).width, 
										images.get(0).height);
							} else {
								left = activity.toGrayscaleBitmap(
										images.get(0).buffer, 
										images.get(0).width, 
										images.get(0).height);
								right = activity.toGrayscaleBitmap(
										images.get(1).buffer, 
										images.get(1).width, 
										images.get(1).height);
							}
							// Progress arguments are the activity followed by the left and right
							// bitmaps, or by one bitmap in single-eye mode, matching how
							// onProgressUpdate unpacks them.
							publishProgress(activity,left, right);
						} else {
							Bitmap bmp = activity.toGrayscaleBitmap(images.get(0).buffer, images.get(0).width, images.get(0).height);
							publishProgress(activity, bmp);
						}
					} else if (lastResult.intValue() == 12293) {
						lastResult = deviceManager.fetchFrameCounter(session, feedbackCode);
						captureStatus.setValue(feedbackCode.getValue());
					}
				} else {
					lastResult = deviceManager.fetchFrameCounter(session, feedbackCode);
					captureStatus.setValue(feedbackCode.getValue());
					PidXml.sleepQuietly(60L);
				}

				// Feedback 2 marks a seen eye, 3 ends polling and captures the image, 5 ends the
				// task with 730, and any other value keeps polling. A failing poll ends the task
				// with its status.
				if (lastResult.intValue() == 0) {
					if (feedbackCode.intValue() == 2) {
						// an eye was detected
						if(eyeDetectedAnnounced == false){
							// eyeDetectedAnnounced limits the message and sound to the first
							// status 2 of this capture.
							activity.showStatusText(activity.getString(AppResources.StringRes.capture_eyey_detected));
							sounds.keepMovingSound.start();
							
							captureStatus.setValue(2);
							eyeDetectedAnnounced = true;
						}

					} else if (feedbackCode.intValue() == 3) {
						// end capture
						
						activity.showStatusText(activity.getString(AppResources.StringRes.capture_finished));
						// play sound: finish capture
						sounds.captureSound.start();
						
						captureStatus.setValue(3);
						capture = false;

						// extract one frame in the stream
						IddkIsoRevision isoRev = new IddkIsoRevision();
						// One image is read from the device into img; its bytes feed the PID
						// generation below and may be kept in captures.
						IddkImageFormat format = new IddkImageFormat(10);
						IddkImageKind kind = new IddkImageKind(4105);
						IddkEyeSubtype subtype = new IddkEyeSubtype(0);
						IddkImageData img = new IddkImageData();

						lastResult = deviceManager.captureImage(session, isoRev,
								format, kind, subtype, img);

						// Without a deviceCode no PID is built: the task ends with the
						// captureImage status, and no image is added to captures.
						if (deviceCode == null || deviceCode.isEmpty()) {
							activity.setCaptureStatus(lastResult.intValue());
							return activity;
						} else {
							if (lastResult.intValue() == 0) {

								String cdate = BiometricProcessor.formatTimestamp(new Date());
								ProcessResult signResult = new ProcessResult();
								// env, taken from the options, is passed to getDC, process and
								// generatePidData.
								String env = IriUtils.getEnvironment(options);

								// 1 == Mode.ONE - 1 holds when PrefsStore.Mode.ONE is 2. In that
								// case the PID is generated locally from the image and timestamp,
								// skipping BiometricProcessor.process and the certificate check.
								if (1 == PrefsStore.Mode.ONE - 1) {
									pidData = LocalPidGenerator
											.getInstance(activity)
											.generatePidData(img.data, cdate)
											.getPIDData();
									captures.add(img);
								} else {
									String dcString = IrisPID.getInstance(
											activity).getDC(deviceCode, env);
									
									// A failing process call ends the task with 740, as does a
									// failed certificate check on the options.
									if (BiometricProcessor
											.process(img.data, dcString,
													cdate, deviceCode, env,
													signResult) == BiometricProcessor.Status.SUCCESS) {
	
										
										int certStatus = IrisPID.getInstance(activity).validateUIDAICert(options);
										if (certStatus != IrisPID.ErrorCode.OK
												.ordinal()) {
											activity.setCaptureStatus(740);
											return activity;
										} else {

											// quality_score defaults to "yes" when the options do
											// not contain it.
											String key_quality = IriUtils.getParamValue(
													options, "quality_score", "yes");
										
											
											
											if ("yes".equals(key_quality)) {
												ArrayList<IddkBytePair> resultStatus = new ArrayList<>();

												lastResult = deviceManager.getStatus(
														session, resultStatus, dev);
												// Besides 0, statuses 12296 and 12295 are accepted;
												// these are the same codes the dual-eye frame grab
												// below treats as one-sided results. A status
												// outside these, or an empty status list, ends the
												// task with that status.
												if ((lastResult.intValue() != 0
														&& lastResult.intValue() != 12296 && lastResult
														.intValue() != 12295)
														|| resultStatus.size() <= 0) {
													activity.setCaptureStatus(lastResult.intValue());
													return activity;
												} else {
													// The score is the high byte of the first pair, or
													// the larger of the first two pairs in dual-eye
													// mode. For example, 25 and 42 give 42, which
													// passes; a score of 30 or less ends the task with
													// 730.
													int avgQuality = resultStatus
															.get(0).high;
													if (dualEye == true
															&& resultStatus
																	.size() > 1) {
														avgQuality = Math
																.max(avgQuality,
																		resultStatus
																				.get(1).high);
													}

													if (avgQuality > 30) {
														qualityScore = String
																.valueOf(avgQuality);
													} else {
														activity.setCaptureStatus(730);
														return activity;
														// The quality of
														// image is not
														// good enough
														// to create PID
													}
												}
											} else {
												qualityScore = null;
											}

											// When Mode.TWO is 2, the full PID is generated, and a
											// null result leaves pidData null so that
											// onPostExecute builds the PID instead. When
											// Mode.THREE is 2, only the image is kept. If neither
											// holds, no image is added.
											if (1 == PrefsStore.Mode.TWO - 1) {
												PIDData pdData = IrisPID
														.getInstance(activity)
														.generatePidData(
																options,
																img.data,
																deviceCode,
																env,
																signResult.getValue(),
																cdate,
																qualityScore);

												if (pdData != null) {
													pidData = pdData.getPIDData();
												}
												captures.add(img);
											} else if (1 == PrefsStore.Mode.THREE - 1) {

												pidData = null;
												captures.add(img);
										
											}
										}
									} else {
										activity.setCaptureStatus(740);
										return activity;
									}
								}
							} else {
								activity.setCaptureStatus(lastResult.intValue());
								return activity;
							}
						}
					} else if (feedbackCode.intValue() == 5) {
						// Feedback 5 ends the task with 730.
						captureStatus.setValue(5);
						capture = false;
						activity.setCaptureStatus(730);
						return activity;
					}
				} else {
					// A failing poll ends the task with that device status.
					activity.setCaptureStatus(lastResult.getValue());
					return activity;
				}
			}

			// The loop exits without returning only after status 3, so this block runs for every
			// completed capture. It grabs the final frames to show and checks for an unqualified
			// result.
			if (captureStatus.getValue() == 3) {
				
				
				ArrayList<IddkImageSettings> imgs = new ArrayList<IddkImageSettings>();
				// Single-eye mode needs status 0. Dual-eye mode also accepts 12295, shown as the
				// second image on the right, and 12296, shown as the first image on the left.
				lastResult = deviceManager.grabFrames(session, new IddkImageKind(1), new IddkImageFormat(2), imgs, dev);
				if ((dualEye == false && lastResult.intValue() == 0) ||
						(dualEye == true && (lastResult.intValue() == 0
						|| lastResult.intValue() == 12296
						|| lastResult.intValue() == 12295))) {
					
					if(dualEye == true){
						Bitmap left = null;
						Bitmap right = null;
						if(lastResult.intValue() == 12295){
							if(imgs.size() >= 2){
								right = activity.toGrayscaleBitmap(
										imgs.get(1).buffer, 
										imgs.get(1).width, 
										imgs.get(1).height);
								publishProgress(activity, left, right);
							}
						} else if(lastResult.intValue() == 12296){
							if(imgs.size() > 0){
								left = activity.toGrayscaleBitmap(
										imgs.get(0).buffer, 
										imgs.get(0).width, 
										imgs.get(0).height);
								publishProgress(activity, left, right);
							}
						} else {
							if(imgs.size() >= 2){
								left = activity.toGrayscaleBitmap(
										imgs.get(0).buffer, 
										imgs.get(0).width, 
										imgs.get(0).height);
								right = activity.toGrayscaleBitmap(
										imgs.get(1).buffer, 
										imgs.get(1).width, 
										imgs.get(1).height);
								publishProgress(activity, left, right);
							}
						}
					} else {
						if(imgs.size() > 0){
							Bitmap bmp = activity.toGrayscaleBitmap(imgs.get(0).buffer, imgs.get(0).width, imgs.get(0).height);
							publishProgress(activity, bmp);
						}
					}
				}
				
				// 12294 ends the task with 730 after the not-qualified message and sound.
				if(lastResult.intValue() == 12294) {
					lastResult.setValue(12294);
					
					activity.showStatusText(activity.getString(AppResources.StringRes.capture_noqualified));
					sounds.noEyeQualifiedHeatherSound.start();
					
					activity.setCaptureStatus(730);
					return activity;
					
				}
			}
			// lastResult now holds the grabFrames status, which onPostExecute checks before
			// delivering any PID.
			activity.setCaptureStatus(0);
			return activity;
		}

		/**
		 * Runs on the main thread with the activity that doInBackground returned. Status 8 becomes
		 * 730 without stopping the capture; other statuses stop it first. Statuses 100, 700, 730
		 * and 740 become error PIDs with that code. Otherwise, when lastResult is 0 or equals the
		 * stop status, a ready PID is delivered, or the images and quality move into the activity,
		 * where the PID is built or a face preview is launched. Any other lastResult goes to
		 * reportResult.
		 */
		@Override
		protected final void onPostExecute(Object result) {
			IriShieldRDActivity activity = (IriShieldRDActivity) result;

			IddkErrorCode stopResult = new IddkErrorCode(0);

			int errorCode = 0;
			
			errorCode = activity.getCaptureStatus();
			
			if (errorCode != 8) {
				stopResult = activity.stopCapture();
			} else {
				errorCode = 730;
			}
			
			// if error capture, send error pid
			if (errorCode == 100 || errorCode == 700 || errorCode == 730 || errorCode == 740) {
				callback.deliverPidData(PidXml.buildErrorPidData(errorCode));
				return;
			}

			/* Receive status from device. */
			if (lastResult.getValue() == 0 || stopResult.getValue() == lastResult.getValue()) {
				if (pidData != null) {
					callback.deliverPidData(pidData);
					return;
				}

				String pidXml = null;
				if (activity.pidOptions == null) {
					pidXml = PidXml.buildErrorPidData(999);
				} else {
					// The activity's images are replaced rather than appended, so getFaceImage
					// returns this capture's first image.
					activity.captures.clear();
					activity.captures.addAll(captures);
					
					
					activity.qualityScore = this.qualityScore;
					
					// When Mode.THREE is 2 and the options ask for at least one PID, the face
					// preview takes over and no PID is delivered here.
					if(1 == PrefsStore.Mode.THREE - 1 && IriUtils.getPidCount(activity.pidOptions) > 0){
						activity.launchFacePreview();
						return;
					}
					
					pidXml = activity.generatePidData(activity.deviceCode, activity.pidOptions, activity.getFaceImage(), null, activity.qualityScore);
				}

				activity.deliverPidData(pidXml);
			} else {
				activity.reportResult(lastResult);
			}
		}
		
		/**
		 * Shows the frames published during capture.
		 */
		@Override
		protected final void onProgressUpdate(Object... params) {
			IriShieldRDActivity activity = (IriShieldRDActivity) params[0];
			// In single-eye mode the frame is passed as the second image, with a null first image.
			// In dual-eye mode either bitmap can be null when only one side was read.
			if(dualEye == true){
				activity.showCaptureImages((Bitmap) params[1], (Bitmap) params[2], this.eyeDetected);
			} else {
				activity.showCaptureImages(null, (Bitmap) params[1], this.eyeDetected);
			}
		}

	}
	
}
