package com.evbefen.rdservice.irisentinel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evbefen.stubs.device.IriSentinelScanner;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test setup shared by the IriSentinel tests. */
final class Scanners {
    static final String SERIAL = "S6801A24B00017";
    static final String DEVICE_NAME = "/dev/bus/usb/001/005";
    static final String KEY = "USB:" + DEVICE_NAME;

    /**
     * Each test is a fresh app process: the process-wide singletons keep the first test's Context
     * (and with it its UsbManager and files dir), so they are dropped before each test.
     */
    static void newProcess() throws Exception {
        clear(com.evbefen.capture2.UsbController.class, "instance");
        clear(com.evbefen.capture2.UsbController.class, "usbDriver");
        clear(com.evbefen.usb.driver.NotificationHelper.class, "instance");
        clear(com.evbefen.pid.IrisPID.class, "mInstance");
        // host setting: MediaPlayer.create gives players for the raw sounds
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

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

    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    private Scanners() {
    }
}
