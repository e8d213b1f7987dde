package com.evbefen.rdservice.irisentinel;

import com.evbefen.capture2.CaptureTimeoutMode;

final class CaptureSettings {
    boolean enabled = false;
    CaptureTimeoutMode handle = new CaptureTimeoutMode(1);
    boolean running = false;
    String statusText = "";
    int retryCount = 3;

    /**
     * Builds a fresh mode object; holders of the previous handle keep the old one.
     */
    final void setHandle(int headHandle) {
        this.handle = new CaptureTimeoutMode(headHandle);
    }
}
