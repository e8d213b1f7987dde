package com.evbefen.rdservice.irisentinel;

import com.evbefen.capture2.CaptureTimeoutMode;

final class CaptureSettings {
    boolean streamEnabled = false;
    CaptureTimeoutMode captureMode = new CaptureTimeoutMode(1);
    boolean bestImages = false;
    String fileNamePrefix = "";
    int countInterval = 3;

    /**
     * Builds a fresh mode object; holders of the previous mode keep the old one.
     */
    final void setCaptureMode(int mode) {
        this.captureMode = new CaptureTimeoutMode(mode);
    }
}
