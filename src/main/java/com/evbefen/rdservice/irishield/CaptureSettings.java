/*
 * Capture configuration that the activity fills from preferences and the capture task reads to
 * start a capture and choose streaming. Capture and quality setters replace their mode objects;
 * the engine object is updated in place.
 */
package com.evbefen.rdservice.irishield;

import com.evbefen.device.IddkCaptureOperationMode;
import com.evbefen.device.IddkCaptureMode;
import com.evbefen.device.IddkQualityMode;

final class CaptureSettings {
	final IddkCaptureOperationMode engine = new IddkCaptureOperationMode();
	IddkCaptureMode captureMode = new IddkCaptureMode(1);
	int countInterval = 3;
	IddkQualityMode qualityMode = new IddkQualityMode(1);
	String fileNamePrefix = "";
	boolean bestImages = false;
	boolean streamEnabled = false;
	
	final void setEngineMode(int mode){
		engine.setValue(mode);
	}
	
	final void setCaptureMode(int mode){
		captureMode = new IddkCaptureMode(mode);
	}
	
	final void setQualityMode(int mode){
		qualityMode = new IddkQualityMode(mode);
	}
}
