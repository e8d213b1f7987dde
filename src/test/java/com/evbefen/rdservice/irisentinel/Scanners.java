/*
 * Fixes one scanner identity, made of a serial, a USB device path and the "USB:"-prefixed key the
 * receivers report for it. attach() plugs a stub with that serial in at that path.
 */
package com.evbefen.rdservice.irisentinel;

import com.evbefen.stubs.device.IriSentinelScanner;

/** Test setup shared by the IriSentinel tests. */
final class Scanners {
    static final String SERIAL = "S6801A24B00017";
    static final String DEVICE_NAME = "/dev/bus/usb/001/005";
    static final String KEY = "USB:" + DEVICE_NAME;

    static IriSentinelScanner attach() {
        return new IriSentinelScanner(SERIAL, (1 << 16) | 5).attach(DEVICE_NAME);
    }

    private Scanners() {
    }
}
