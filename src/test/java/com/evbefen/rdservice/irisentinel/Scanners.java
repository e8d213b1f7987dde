package com.evbefen.rdservice.irisentinel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evbefen.stubs.device.IriSentinelScanner;

import java.util.function.BooleanSupplier;

/** Test setup shared by the IriSentinel tests. */
final class Scanners {
    static final String SERIAL = "S6801A24B00017";
    static final String DEVICE_NAME = "/dev/bus/usb/001/005";
    static final String KEY = "USB:" + DEVICE_NAME;

    static IriSentinelScanner attach() {
        return new IriSentinelScanner(SERIAL, (1 << 16) | 5).attach(DEVICE_NAME);
    }

    /** Runs the main looper until done() holds, letting background threads post to it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Scanners() {
    }
}
