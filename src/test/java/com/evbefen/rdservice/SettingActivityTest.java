/*
 * Tests the settings screen, whose buttons run tasks that send requests to
 * ClientManagementService. The test plays the system's part: runUntil passes each service start
 * the screen makes to a single ServiceController and idles the main looper until a condition
 * holds. A task is followed through its progress dialog fragment, tagged with its title string,
 * and its outcome through the next AlertDialog shown. setUp grants the storage and network
 * permissions, and tearDown hands the service to TestHost.stop before freshProcess. The last two
 * tests cover leaving the screen during a scan and PauseHandler handling a queued message once.
 */
package com.evbefen.rdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbefen.TestHost;
import com.evbefen.clientmgmt.ClientManagementClient;
import com.evbefen.clientmgmt.ClientManagementReceiver;
import com.evbefen.clientmgmtservice.ClientManagementService;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.messaging.PauseHandler;
import com.evbefen.stubs.device.IriShieldScanner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    /**
     * runUntil builds this on the first start aimed at ClientManagementService and reuses it for
     * every later start, so all requests reach one instance. It stays null if no test step started
     * the service.
     */
    private ServiceController<ClientManagementService> service;
    /**
     * Grows by one per forwarded start, so each startCommand gets a distinct id, beginning at 1.
     */
    private int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.freshProcess();
        // the user granted what the service asks for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() throws InterruptedException {
        TestHost.stop(service, () -> shadowOf(Looper.getMainLooper()).idle());
        TestHost.freshProcess();
    }

    /**
     * Runs the main looper until done holds, handing each request the screen's tasks send to
     * ClientManagementService to the one running service, as Android would.
     */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // One 30-second limit covers all passes, so a condition that never holds fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Intent started;
            // Drains every start recorded since the last pass. Starts with no component, or for
            // another component, are dropped without running.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() == null
                        || !ClientManagementService.class.getName().equals(started.getComponent().getClassName())) continue;
                // The first matching intent also builds the service; later intents only go through
                // withIntent and startCommand.
                if (service == null) service = Robolectric.buildService(ClientManagementService.class, started).create();
                service.withIntent(started).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Gives work on other threads time to move on before done is checked again.
            Thread.sleep(20);
        }
    }

    /** Starts the screen and lets the scan that its resume starts run to its end. */
    private SettingActivity startScanned() throws InterruptedException {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        // The scan shows its progress fragment under the scan title's text, and that fragment is
        // what is waited on.
        awaitTask(activity, R.string.title_scan_device);
        return activity;
    }

    /** Waits until the task's progress dialog, shown while it runs, is gone. */
    private void awaitTask(SettingActivity activity, int title) throws InterruptedException {
        String tag = activity.getString(title);
        // Pending fragment transactions are committed first, so a dialog added just before this
        // call can be found. The assert fails at once if the task never showed one.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag(tag) != null);
        runUntil(() -> activity.getFragmentManager().findFragmentByTag(tag) == null);
    }

    /** An alert shown after the given one, once a task is done. */
    private AlertDialog nextAlert(AlertDialog before) throws InterruptedException {
        // Compares by identity, so a new dialog with the same message still counts. Passing null
        // waits for any alert.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, alert);
        return alert;
    }

    private static String message(AlertDialog alert) {
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void scanFillsTheListsAndTheButtonsRunTheirTasks() throws InterruptedException {
        PrefsStore.setMasterCustomer(app, "Master Co");
        PrefsStore.setEndCustomer(app, "End Co");
        new IriShieldScanner(MainActivityTest.ID).attach(MainActivityTest.DEVICE, true);
        SettingActivity activity = startScanned();
        Spinner devices = activity.findViewById(R.id.list_of_devices);
        Spinner envs = activity.findViewById(R.id.list_of_env);
        assertEquals(1, devices.getAdapter().getCount());
        assertTrue(devices.getSelectedItem().toString().startsWith("IriShield"));
        // Three environments are listed and P is selected by default. Index 2 is saved as S by the
        // init below.
        assertEquals(3, envs.getAdapter().getCount());
        assertEquals("P", envs.getSelectedItem());
        assertEquals("Master Co", ((EditText) activity.findViewById(R.id.master_customer)).getText().toString());

        envs.setSelection(2);
        activity.findViewById(R.id.bt_force_init).performClick();
        // An init runs on the selected environment and then saves it, as the next assert shows.
        AlertDialog init = nextAlert(null);
        assertEquals(activity.getString(R.string.msg_init_device_success), message(init));
        assertEquals("S", PrefsStore.getEnvironment(app));

        activity.findViewById(R.id.bt_device_info).performClick();
        AlertDialog info = nextAlert(init);
        // The device-info alert must include the attached scanner's id.
        assertTrue(message(info), message(info).contains(MainActivityTest.ID));

        activity.findViewById(R.id.bt_force_deinit).performClick();
        AlertDialog deinit = nextAlert(info);
        assertEquals(activity.getString(R.string.msg_deinit_device_success), message(deinit));
    }

    @Test
    public void emptyCustomerOrNoDeviceShowsItsMessage() throws InterruptedException {
        SettingActivity activity = startScanned();
        EditText master = activity.findViewById(R.id.master_customer);
        EditText end = activity.findViewById(R.id.end_customer);

        activity.findViewById(R.id.bt_force_init).performClick();
        // No runUntil here: the empty-customer check shows its alert at once, before any task
        // runs.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.msg_empty_distributor), message(alert));

        master.setText("Master Co");
        // A name that is blank after trimming counts as empty, and deinit checks the customers
        // just as init does.
        end.setText("   ");
        activity.findViewById(R.id.bt_force_deinit).performClick();
        alert = nextAlert(alert);
        assertEquals("Please enter the end customer", message(alert));

        end.setText("End Co");
        activity.findViewById(R.id.bt_force_init).performClick();
        alert = nextAlert(alert);
        // With the customers valid and no scanner attached in this test, init and device info both
        // end with the no-device message.
        assertEquals(activity.getString(R.string.msg_no_device), message(alert));
        activity.findViewById(R.id.bt_device_info).performClick();
        alert = nextAlert(alert);
        assertEquals(activity.getString(R.string.msg_no_device), message(alert));
    }

    @Test
    public void menuOpensProxySettings() throws InterruptedException {
        SettingActivity activity = startScanned();
        shadowOf(activity).clickMenuItem(R.id.setting_others);
        assertEquals(SettingOtherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringAScanReleasesTheReceiver() throws Exception {
        // setup() resumes the screen, which starts a scan. The receiver is taken now so it can be
        // looked for after the screen is gone.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        ClientManagementReceiver receiver = ClientManagementClient.getInstance(app).receiver;
        // the scan that the resume started still runs when the user leaves
        screen.pause().stop().destroy();
        // the scan's request times out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        // Waits up to 10000 ms until no live thread has a ClientManagementClient frame on its
        // stack, meaning the request's thread has returned.
        TestHost.idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().equals(ClientManagementClient.class.getName()))), 10000, () -> { });
        // The receiver taken before leaving must no longer be among the application's registered
        // receivers.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertNotSame(receiver, w.getBroadcastReceiver());
        }
    }

    @Test
    public void aTaskMessageStillWaitingWhenTheHandlerResumesIsHandledOnce() {
        // A one-element array lets the anonymous handler change a count the test can read.
        int[] handled = new int[1];
        PauseHandler handler = new PauseHandler() {
            @Override
            protected boolean processMessage(Message message) {
                handled[0]++;
                return true;
            }
        };
        // The first flush runs with nothing queued. The message is then enqueued and flushed again
        // before the looper runs, so it is exposed both to the flush and to normal looper
        // delivery.
        handler.flushMessages();
        handler.enqueueMessage(Message.obtain(handler, 21));
        // the progress dialog resumes before the looper has handled the task's result
        handler.flushMessages();
        shadowOf(Looper.getMainLooper()).idle();
        // Handled exactly once, not once by the flush and again by the looper.
        assertEquals(1, handled[0]);
    }
}
