/*
 * Drives the launcher activity through Robolectric across five paths: the first-run customer
 * dialog, the system integrity gate, tracking of USB attach and detach, the capture round trip
 * through the RD activity, and the settings menu. TestHost.freshProcess runs before and after
 * every test. Work the activity posts to the main looper runs only when idle() is called, which is
 * why every launch, broadcast and result is followed by it. The capture helper acts as the system:
 * it runs the RD activity the button requested and hands its result back.
 */
package com.evbefen.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evbefen.TestHost;
import com.evbefen.clientmgmtservice.ClientManagementService;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.RootDetector;
import com.evbefen.rdservice.irishield.IriShieldRDActivity;
import com.evbefen.stubs.device.IriShieldScanner;
import com.evbefen.stubs.device.ShadowScannerConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Scanner id and USB device path, shared with SettingActivityTest. DEVICE is also the key that
     * looks the attached device up in UsbManager's device list.
     */
    static final String ID = "DF0011A1B2C3D4E5";
    static final String DEVICE = "/dev/bus/usb/001/002";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.freshProcess();
    }

    @After
    public void tearDown() {
        TestHost.freshProcess();
    }

    /**
     * Runs every task now due on the main looper, such as receiver callbacks and work the activity
     * posted from its lifecycle methods.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts MainActivity as the home screen would, with ACTION_MAIN and the launcher category. It
     * then idles so that work posted during create and resume has shown its dialogs and set its
     * views before the test looks.
     */
    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Stores both customer names, the values the first-run dialog would otherwise have to collect.
     */
    private void customersKnown() {
        PrefsStore.setMasterCustomer(app, "Master Co");
        PrefsStore.setEndCustomer(app, "End Co");
    }

    @Test
    public void firstRunAsksForTheCustomersAndTellsTheService() {
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText master = dialog.findViewById(R.id.master_customer);
        EditText end = dialog.findViewById(R.id.end_customer);

        // OK with both fields empty: the dialog stays open and the master field's hint turns into
        // the empty-distributor message.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_empty_distributor), master.getHint().toString());

        // The name is padded with spaces, and the value saved later is "Master Co", so the dialog
        // trims its input before storing it.
        master.setText(" Master Co ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.error_empty_name), end.getHint().toString());
        // Nothing is saved until both fields pass, so after a half-filled submit the master name
        // is still empty.
        assertEquals("", PrefsStore.getMasterCustomer(app));

        end.setText("End Co");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Master Co", PrefsStore.getMasterCustomer(app));
        assertEquals("End Co", PrefsStore.getEndCustomer(app));
        // Once both names are saved, the activity starts ClientManagementService with the
        // wait-for-autoinit action.
        Intent told = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_WAIT_FOR_AUTOINIT", told.getAction());
        assertEquals(ClientManagementService.class.getName(), told.getComponent().getClassName());
    }

    @Test
    public void integrityGateShowsItsErrorAndRunsNoDeviceCheck() {
        customersKnown();
        // Installing a package under this name triggers the conflicting-app message asserted
        // below.
        PackageInfo busybox = new PackageInfo();
        busybox.packageName = "stericson.busybox";
        busybox.applicationInfo = new ApplicationInfo();
        busybox.applicationInfo.packageName = busybox.packageName;
        shadowOf(app.getPackageManager()).installPackage(busybox);
        // A scanner is attached, so a device check would have enabled capture; the disabled button
        // shows that no check ran.
        new IriShieldScanner(ID).attach(DEVICE, true);

        MainActivity activity = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The RD Service cannot run on this system because it is conflict with another app",
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.findViewById(R.id.bt_capture).isEnabled());
        // No CHECK_DEVICE_CONNECTION broadcast may have been sent at any point while the gate's
        // error is up.
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            assertFalse("device check sent", "com.evbefen.rdservice.CHECK_DEVICE_CONNECTION".equals(sent.getAction()));
        // Dismissing the error with the positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // su found (a test-keys build): the unsafe-system message
        shadowOf(app.getPackageManager()).deletePackage(busybox.packageName);
        // RootDetector.rooted is cleared before the second launch, so that launch's verdict comes
        // from the test-keys build tag set next.
        RootDetector.rooted = false;
        ShadowBuild.setTags("test-keys");
        launch();
        assertEquals("This system is not safe to run the EvbeFen RD Service.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void deviceCheckFollowsTheScannerOnAttachAndDetach() {
        // Launched with no scanner attached: capture starts disabled and the no-device status is
        // visible.
        customersKnown();
        MainActivity activity = launch();
        View capture = activity.findViewById(R.id.bt_capture);
        View noDevice = activity.findViewById(R.id.device_status);
        assertFalse(capture.isEnabled());
        assertEquals(View.VISIBLE, noDevice.getVisibility());

        new IriShieldScanner(ID).attach(DEVICE, true);
        // Attaching alone is not what the test checks: the system's attach broadcast follows, and
        // the activity reacts once idle() delivers it.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        assertTrue(capture.isEnabled());
        assertEquals(View.INVISIBLE, noDevice.getVisibility());

        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Detach is given the UsbDevice found by its path. The detached broadcast then makes the
        // activity check again, which turns capture off and shows the status.
        ShadowScannerConnection.detach(usb.getDeviceList().get(DEVICE));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        idle();
        assertFalse(capture.isEnabled());
        assertEquals(View.VISIBLE, noDevice.getVisibility());
    }

    /** Runs the RD activity the capture button named, as Android would, and hands its result back. */
    private static void capture(MainActivity activity, String env) throws InterruptedException {
        activity.findViewById(R.id.bt_capture).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.iris.CAPTURE", sent.intent.getAction());
        assertEquals(IriShieldRDActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The PID options must carry the environment the caller expects; for example,
        // capture(activity, "P") requires env="P" in the string.
        assertTrue(sent.intent.getStringExtra("PID_OPTIONS").contains("env=\"" + env + "\""));
        // Only create() runs first, because the RD activity can finish inside onCreate. Start,
        // postCreate, resume and visible run only when it has not.
        ActivityController<IriShieldRDActivity> rd = Robolectric.buildActivity(IriShieldRDActivity.class, sent.intent).create();
        if (!rd.get().isFinishing()) rd.start().postCreate(null).resume().visible();
        // Polls up to 15000 ms for the RD activity to finish, idling the main looper between
        // checks.
        TestHost.idleUntil(rd.get()::isFinishing, 15000, MainActivityTest::idle);
        assertTrue("capture finished", rd.get().isFinishing());
        // Hands the RD activity's result code and intent to MainActivity as its activity result,
        // which produces the toast the test reads.
        shadowOf(activity).receiveResult(sent.intent, shadowOf(rd.get()).getResultCode(), shadowOf(rd.get()).getResultIntent());
    }

    @Test
    public void testCaptureToastsTheResult() throws Exception {
        customersKnown();
        new IriShieldScanner(ID).attach(DEVICE, true);
        MainActivity activity = launch();

        // not registered with the management server: no DC to sign with
        capture(activity, "P");
        // Only the "Capture error: 740 - " prefix is fixed; the rest of the toast is the error
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Capture error: 740 - "));

        // registered in P, the environment the settings saved after the init (what the management
        // stand-in keeps for a registration); P's authority certificate chains to the stand-in CA
        TestHost.register(app, ID, "P", "dc-5e21b7", "MK2120UL");
        // Saving P makes the next request carry env="P", the environment registered on the line
        // above.
        PrefsStore.setEnvironment(app, "P");
        capture(activity, "P");
        assertEquals("Capture success!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensSettings() {
        customersKnown();
        MainActivity activity = launch();
        // Robolectric only records the started intent; SettingActivity itself is not launched.
        shadowOf(activity).clickMenuItem(R.id.settings_menu);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
