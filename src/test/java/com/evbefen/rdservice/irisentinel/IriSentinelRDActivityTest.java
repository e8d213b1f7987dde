/*
 * Runs the iris RD activity through its CAPTURE and INFO actions and the USB attach intent against
 * stub scanners, and checks what it hands back. run() creates the activity the way Android does,
 * idles until it finishes and returns its result intent; capture() adds TestHost.PID_OPTIONS and
 * pulls out PID_DATA. Capture tests first register the stub's serial and a DC through
 * TestHost.register, then read the errCode in the PID XML: 0 on success, 720 with no scanner, 730
 * when the stub aborts and 740 under another registration. The later tests cover stub quirks, two
 * scanners at once, and whether USB connections are closed after a scan and a device check.
 */
package com.evbefen.rdservice.irisentinel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evbefen.TestHost;
import com.evbefen.capture2.UsbController;
import com.evbefen.stubs.device.IriSentinelScanner;
import com.evbefen.usb.driver.UsbScanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class IriSentinelRDActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Started as Android starts it; an activity that finishes in onCreate is not resumed. */
    private Intent run(String action, String options) throws Exception {
        // The class is set explicitly, and the activity still reads the action to decide what to
        // do.
        Intent intent = new Intent(action).setClass(app, IriSentinelRDActivity.class);
        // INFO calls pass null, so only CAPTURE carries PID_OPTIONS.
        if (options != null) intent.putExtra("PID_OPTIONS", options);
        ActivityController<IriSentinelRDActivity> controller = Robolectric.buildActivity(IriSentinelRDActivity.class, intent).create();
        Activity activity = controller.get();
        // The rest of the lifecycle runs only when onCreate did not already finish the activity.
        if (!activity.isFinishing()) controller.start().postCreate(null).resume().visible();
        // Capture may finish only after posted work runs, so the main looper is idled until
        // finishing, up to the 10000 limit.
        TestHost.idleUntil(activity::isFinishing, 10000, TestHost::idleMainLooper);
        assertTrue(activity.isFinishing());
        // Every outcome, errors included, comes back as RESULT_OK. The error is carried inside the
        // returned XML.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private String capture() throws Exception {
        return run("in.gov.uidai.rdservice.iris.CAPTURE", TestHost.PID_OPTIONS).getStringExtra("PID_DATA");
    }

    @Test
    public void captureBuildsThePidFromTheScannersResultImage() throws Exception {
        Scanners.attach();
        TestHost.register(app, Scanners.SERIAL, "S", "dc-6801-0017", "IriSentinel-UF15_1810");
        String pid = capture();
        assertTrue(pid, pid.contains("errCode=\"0\""));
        assertTrue(pid, pid.contains("<Data"));
        // The quality score in the PID is the value the stub reports through score().
        assertTrue(pid, pid.contains("qScore=\"" + IriSentinelScanner.score() + "\""));
    }

    @Test
    public void captureWithoutScannerAnswers720() throws Exception {
        assertTrue(capture().contains("errCode=\"720\""));
    }

    @Test
    public void captureTheScannerAbortsAnswers730() throws Exception {
        IriSentinelScanner scanner = Scanners.attach();
        scanner.abortCapture = true;
        TestHost.register(app, Scanners.SERIAL, "S", "dc-6801-0017", "IriSentinel-UF15_1810");
        assertTrue(capture().contains("errCode=\"730\""));
    }

    @Test
    public void captureOfAnUnregisteredScannerCannotBeSignedAnd740() throws Exception {
        Scanners.attach();
        // The registration uses "PP" and a DC other than the one the passing tests register, and
        // capture then answers 740.
        TestHost.register(app, Scanners.SERIAL, "PP", "dc-for-another-environment", "IriSentinel-UF15_1810");
        assertTrue(capture().contains("errCode=\"740\""));
    }

    @Test
    public void infoIsReadyWithAScannerAndNotReadyWithout() throws Exception {
        Intent none = run("in.gov.uidai.rdservice.iris.INFO", null);
        // With no scanner, the status is NOTREADY, but a DeviceInfo element is still returned.
        assertTrue(none.getStringExtra("RD_SERVICE_INFO").contains("NOTREADY"));
        assertTrue(none.getStringExtra("DEVICE_INFO").contains("<DeviceInfo"));

        Scanners.attach();
        Intent ready = run("in.gov.uidai.rdservice.iris.INFO", null);
        // The quotes matter: "\"READY\"" cannot match inside NOTREADY, whose R is preceded by T
        // and not by a quote.
        assertTrue(ready.getStringExtra("RD_SERVICE_INFO").contains("\"READY\""));
        assertTrue(ready.getStringExtra("DEVICE_INFO").contains("<DeviceInfo"));
    }

    @Test
    public void usbAttachAnnouncesTheDevice() {
        Intent attached = new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED").setClass(app, IriSentinelRDActivity.class);
        // The attach intent finishes the activity in onCreate, and its broadcast is recorded by
        // the shadow application.
        assertTrue(Robolectric.buildActivity(IriSentinelRDActivity.class, attached).create().get().isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE".equals(i.getAction())));
    }

    @Test
    public void captureStartsThoughTheIdleScannerRefusesToStop() throws Exception {
        // The stub is set to refuse to stop while idle, and capture still ends with 0.
        Scanners.attach().refuseIdleStop = true;
        TestHost.register(app, Scanners.SERIAL, "S", "dc-6801-0017", "IriSentinel-UF15_1810");
        assertTrue(capture().contains("errCode=\"0\""));
    }

    @Test
    public void captureGoesOnWhenTheFirstStreamingPollHasNoFrame() throws Exception {
        // The stub is set so its first streaming poll returns no frame, and capture still ends
        // with 0.
        Scanners.attach().firstFrameLate = true;
        TestHost.register(app, Scanners.SERIAL, "S", "dc-6801-0017", "IriSentinel-UF15_1810");
        assertTrue(capture().contains("errCode=\"0\""));
    }

    /** INFO keeps its session open; the device info asked next for either scanner is still that scanner's. */
    @Test
    public void deviceInfoOfTwoScannersComesFromEach() throws Exception {
        Scanners.attach();
        // A second stub with another serial at another path; its key is "USB:" plus that path.
        new IriSentinelScanner("S6801A24B00018", (1 << 16) | 5).attach("/dev/bus/usb/001/006");
        run("in.gov.uidai.rdservice.iris.INFO", null);
        // The order first, second, first checks that switching back to the first scanner still
        // returns the first scanner's serial.
        String[][] asks = {{Scanners.KEY, Scanners.SERIAL}, {"USB:/dev/bus/usb/001/006", "S6801A24B00018"}, {Scanners.KEY, Scanners.SERIAL}};
        for (String[] ask : asks) {
            Intent get = new Intent("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL").setPackage(app.getPackageName());
            TestHost.Result result = TestHost.sendOrdered(app, get.putExtra("CLIENT_DEV_NAME", ask[0]), -99);
            // ask[0] is the assertion message, so a failure shows which key was asked.
            assertEquals(ask[0], 0, result.code);
            assertTrue(result.data, result.data.contains("\"" + ask[1] + "\""));
        }
    }

    /** A scan closes each scanner it opened, and a device check closes what INFO left open. */
    @Test
    public void closedSessionsLeaveNoUsbConnectionOpen() throws Exception {
        Scanners.attach();
        TestHost.sendOrdered(app, new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT").setPackage(app.getPackageName()), -99);
        // After the scan has finished, the shared driver reports no open connection.
        assertFalse(driver().isConnected());
        run("in.gov.uidai.rdservice.iris.INFO", null);
        TestHost.sendOrdered(app, new Intent("com.evbefen.rdservice.CHECK_DEVICE_CONNECTION").setPackage(app.getPackageName()), -99);
        assertFalse(driver().isConnected());
    }

    private static UsbScanner driver() throws ReflectiveOperationException {
        // usbDriver is a private static field of UsbController, so it is read by reflection with a
        // null target. Renaming the field makes this throw NoSuchFieldException.
        Field field = UsbController.class.getDeclaredField("usbDriver");
        field.setAccessible(true);
        return (UsbScanner) field.get(null);
    }
}
