/*
 * Runs the scanner's RD activity through CAPTURE, INFO and the USB attach intent against an
 * IriShieldScanner stub, and checks the XML it returns. launch() follows Android's rule of not
 * starting an activity that finished in onCreate, runUntilFinished idles the main looper until
 * finishing, and pidData insists on RESULT_OK before reading PID_DATA. Signed captures need
 * TestHost.register to link ID to a DC first, and that DC then appears in the PID. The tests also
 * cover cancelling with the back key and checking that capture leaves no scanner connection open.
 */
package com.evbefen.rdservice.irishield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.evbefen.TestHost;
import com.evbefen.stubs.device.IriShieldScanner;
import com.evbefen.stubs.device.ShadowScannerConnection;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IriShieldRDActivityTest {
    /**
     * ID is package-visible so IriShieldReceiversTest attaches a stub with the same serial.
     */
    static final String ID = "DF0011A1B2C3D4E5";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent intent(String action) {
        return new Intent(action).setClass(app, IriShieldRDActivity.class);
    }

    /** As Android does: an activity that finishes in onCreate is not started or resumed. */
    static ActivityController<IriShieldRDActivity> launch(Intent intent) {
        ActivityController<IriShieldRDActivity> controller = Robolectric.buildActivity(IriShieldRDActivity.class, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller;
    }

    private static Activity runUntilFinished(ActivityController<IriShieldRDActivity> controller) throws Exception {
        Activity activity = controller.get();
        TestHost.idleUntil(activity::isFinishing, 10000, TestHost::idleMainLooper);
        assertTrue("activity finished", activity.isFinishing());
        return activity;
    }

    private static String pidData(Activity activity) {
        // Error results are also RESULT_OK, so each test reads the errCode from the XML.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("PID_DATA");
    }

    @Test
    public void captureWithScannerGivesSignedPidData() throws Exception {
        TestHost.register(app, ID, "S", "dc-4f1c2a", "MK2120UL");
        new IriShieldScanner(ID).attach("/dev/bus/usb/001/002", true);

        Activity activity = runUntilFinished(launch(intent("in.gov.uidai.rdservice.iris.CAPTURE").putExtra("PID_OPTIONS", TestHost.PID_OPTIONS)));

        String pid = pidData(activity);
        assertTrue(pid, pid.contains("errCode=\"0\""));
        assertTrue(pid, pid.contains("dc=\"dc-4f1c2a\""));
        // the quality score read from the scanner replaces the block's 0
        assertTrue(pid, pid.matches("(?s).*qScore=\"(3[1-9]|[4-9][0-9]|1[0-2][0-9])\".*"));
    }

    @Test
    public void captureErrors() throws Exception {
        // bad options: the error PidData PidXml builds (pidVer 1.0 -> 150)
        Activity bad = launch(intent("in.gov.uidai.rdservice.iris.CAPTURE")
                .putExtra("PID_OPTIONS", TestHost.PID_OPTIONS.replace("pidVer=\"2.0\"", "pidVer=\"1.0\""))).get();
        assertTrue(pidData(bad).contains("errCode=\"150\""));

        // no scanner: 720
        Activity none = runUntilFinished(launch(intent("in.gov.uidai.rdservice.iris.CAPTURE").putExtra("PID_OPTIONS", TestHost.PID_OPTIONS)));
        assertTrue(pidData(none).contains("errCode=\"720\""));

        // a scanner that is attached but not registered: signing has no DC, 740
        new IriShieldScanner(ID).attach("/dev/bus/usb/001/002", true);
        Activity unregistered = runUntilFinished(launch(intent("in.gov.uidai.rdservice.iris.CAPTURE").putExtra("PID_OPTIONS", TestHost.PID_OPTIONS)));
        assertTrue(pidData(unregistered).contains("errCode=\"740\""));
    }

    @Test
    public void backDuringCaptureGives730() throws Exception {
        TestHost.register(app, ID, "S", "dc-4f1c2a", "MK2120UL");
        IriShieldScanner scanner = new IriShieldScanner(ID).attach("/dev/bus/usb/001/002", true);
        // The stub needs 100000 frames to finish, so the capture is still running when back is
        // pressed.
        scanner.framesToComplete = 100000;
        ActivityController<IriShieldRDActivity> controller = launch(intent("in.gov.uidai.rdservice.iris.CAPTURE").putExtra("PID_OPTIONS", TestHost.PID_OPTIONS));

        // The back key goes through onKeyDown rather than onBackPressed.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Cancelling still finishes with a RESULT_OK result that carries 730.
        Activity activity = runUntilFinished(controller);
        assertTrue(pidData(activity).contains("errCode=\"730\""));
        // Android then tears the activity down, which ends the capture on the scanner
        controller.pause().stop().destroy();
    }

    @Test
    public void infoIsReadyWithScannerAndNotReadyWithout() throws Exception {
        // INFO finishes without any idling, so its result is read straight from the shadow.
        Activity none = launch(intent("in.gov.uidai.rdservice.iris.INFO")).get();
        assertTrue(shadowOf(none).getResultIntent().getStringExtra("RD_SERVICE_INFO").contains("status=\"NOTREADY\""));

        // A "P" registration with a DC that the returned DEVICE_INFO must carry, together with ID
        // as a value.
        TestHost.register(app, ID, "P", "dc-77aa", "MK2120UL");
        new IriShieldScanner(ID).attach("/dev/bus/usb/001/002", true);
        Activity ready = launch(intent("in.gov.uidai.rdservice.iris.INFO")).get();
        Intent result = shadowOf(ready).getResultIntent();
        assertTrue(result.getStringExtra("RD_SERVICE_INFO").contains("status=\"READY\""));
        // RD_SERVICE_INFO names the activity class that serves the request.
        assertTrue(result.getStringExtra("RD_SERVICE_INFO").contains(IriShieldRDActivity.class.getName()));
        String info = result.getStringExtra("DEVICE_INFO");
        assertTrue(info, info.contains("dc=\"dc-77aa\"") && info.contains("value=\"" + ID + "\""));
    }

    @Test
    public void usbAttachAnnouncesTheDevice() {
        // No scanner is attached, so the attach intent alone is what produces the announce
        // broadcast.
        launch(intent("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE".equals(i.getAction())));
    }

    @Test
    public void captureClosesTheScannerConnectionsItOpened() throws Exception {
        TestHost.register(app, ID, "S", "dc-4f1c2a", "MK2120UL");
        new IriShieldScanner(ID).attach("/dev/bus/usb/001/002", true);
        ActivityController<IriShieldRDActivity> controller = launch(intent("in.gov.uidai.rdservice.iris.CAPTURE").putExtra("PID_OPTIONS", TestHost.PID_OPTIONS));

        assertTrue(pidData(runUntilFinished(controller)).contains("errCode=\"0\""));
        // The count is taken after destroy, so connections still open before teardown are allowed.
        controller.pause().stop().destroy();
        // openConnections counts, per device path, the connections the shadow still holds open.
        assertEquals(0, ShadowScannerConnection.openConnections("/dev/bus/usb/001/002"));
    }
}
