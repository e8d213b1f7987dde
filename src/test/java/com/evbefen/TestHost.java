/*
 * Static helpers shared by the Robolectric tests. freshProcess resets static state before each
 * test, register and PID_OPTIONS supply input for the service, sendOrdered and the idle helpers
 * drive the main looper, and stop tears the management service down. idleUntil and stop both run a
 * step the caller supplies, so a test can pump the looper and start pending services while it
 * polls.
 */
package com.evbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evbefen.clientmgmtservice.ClientManagementService;
import com.evbefen.i.support.RootDetector;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the tests need of the host: a fresh app process, and devices the management stand-in knows. */
public final class TestHost {
    /** A capture's PID options: one iris, staging. */
    public static final String PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"0\" fType=\"0\" iCount=\"1\" iType=\"0\" "
            + "pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" env=\"S\" posh=\"UNKNOWN\"/></PidOptions>";

    /** The final receiver of an ordered broadcast: keeps what the receivers answered. */
    public static final class Result extends BroadcastReceiver {
        public int code;
        public String data;
        public String extra;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads what the last receiver in the chain left behind. getResultExtras(false)
            // creates no bundle, so extra stays null unless some receiver set extras.
            code = getResultCode();
            data = getResultData();
            if (getResultExtras(false) != null) extra = String.valueOf(getResultExtras(false).get("DEV_INFO"));
        }
    }

    /** Sends intent ordered, starting from initialCode, and runs the main looper until its result is in. */
    public static Result sendOrdered(Application app, Intent intent, int initialCode) {
        Result result = new Result();
        // As the final receiver, result runs after all the others even if one of them aborts;
        // initialCode is the result code the first receiver sees.
        app.sendOrderedBroadcast(intent, null, result, null, initialCode, null, null);
        // Running the looper delivers the broadcast before returning; without it the result fields
        // would still hold their defaults.
        idleMainLooper();
        return result;
    }

    public static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs idle, letting background threads go on between runs, until done holds or millis have passed. */
    public static void idleUntil(BooleanSupplier done, long millis, Runnable idle) throws InterruptedException {
        // Polls every 20 ms, so 10000 millis allows about 500 passes.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle.run();
            Thread.sleep(20);
        }
        // One more run after the loop, so work posted by the pass that made done true, or by the
        // last timed-out pass, still happens. A timeout does not fail here; callers assert
        // afterwards.
        idle.run();
    }

    /**
     * Each test is a new app process: the integrity findings are process-wide statics, and the
     * scanner singletons keep the first test's Application (and its UsbManager and files dir).
     */
    public static void freshProcess() {
        // Clears the root findings so an earlier test's result does not carry over.
        RootDetector.rooted = false;
        RootDetector.suChecked = false;
        // Nulls each listed static field, so the next use builds new objects against this test's
        // Application.
        clear(com.evbefen.device.DeviceController.class, "instance", "usbConnection", "transport");
        clear(com.evbefen.capture2.UsbController.class, "instance", "usbDriver");
        clear(com.evbefen.usb.driver.NotificationHelper.class, "instance");
        clear(com.evbefen.transport.NotificationHelper.class, "instance");
        clear(com.evbefen.pid.IrisPID.class, "mInstance");
        clear(com.evbefen.clientmgmt.ClientManagementClient.class, "instance");
        // host setting: MediaPlayer.create gives players for the capture sounds
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** What the management stand-in keeps for a registered device. */
    public static void register(Application app, String serial, String env, String dc, String model) throws IOException {
        // Lays out the file the service reads: files/ClientMgmt/reg/serial_env, with a dc line and
        // an mi line.
        File reg = new File(app.getFilesDir(), "ClientMgmt/reg");
        reg.mkdirs();
        // Closing the writer puts the content on disk before the service reads it.
        try (FileWriter w = new FileWriter(new File(reg, serial + "_" + env))) {
            w.write("dc=" + dc + "\nmi=" + model + "\n");
        }
    }

    /** Destroys the management service and waits, running idle, until its threads have ended. */
    public static void stop(ServiceController<ClientManagementService> service, Runnable idle) throws InterruptedException {
        // A null controller means the test never started the service; only the thread wait below
        // runs.
        if (service != null) service.destroy();
        // the worker loop ends within a pass once the service is destroyed
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class is nested in the service, by its binary-name prefix,
            // such as ClientManagementService$WorkerThread.
            if (t.getClass().getName().startsWith(ClientManagementService.class.getName() + "$")) {
                while (t.isAlive()) {
                    idle.run();
                    // Joins in 50 ms slices with an idle run between them, so a thread that waits
                    // on main-looper work can still end.
                    t.join(50);
                }
            }
        }
    }

    private static void clear(Class<?> cls, String... fields) {
        try {
            for (String name : fields) {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                // The target is null because the fields are static. A renamed field throws, which
                // surfaces as IllegalStateException and fails the test at once.
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private TestHost() {
    }
}
