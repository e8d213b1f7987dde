package com.evbefen.clientmgmtservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientManagementServiceTest {
    static final String[] RESULTS = {"ACTION_UPDATE_DEVICE_LIST", "ACTION_DEVICE_INFO_RESULT",
            "ACTION_INIT_DEVICE_RESULT", "ACTION_FORCE_INIT_DEVICE_RESULT", "ACTION_FORCE_DEINIT_DEVICE_RESULT",
            "ACTION_SERVER_INFO_RESULT", "ACTION_CREDENTIALS_RESULT"};

    Application app;
    final List<Intent> results = new ArrayList<>();
    ServiceController<ClientManagementService> service;
    int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : RESULTS) filter.addAction(action);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (results) {
                    results.add(intent);
                }
            }
        }, filter);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (service != null) service.destroy();
        // the worker loop ends within a pass once the service is destroyed
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(ClientManagementService.class.getName() + "$")) {
                while (t.isAlive()) {
                    idle();
                    t.join(50);
                }
            }
        }
    }

    static void grantPermissions(Application app) {
        shadowOf(app).grantPermissions(RequestPermissionActivity.requiredPermissions);
    }

    /** Sends one command to the service, creating it on the first call. */
    void start(Intent intent) {
        intent.setClass(app, ClientManagementService.class);
        intent.putExtra("packageName", app.getPackageName());
        if (service == null) {
            service = Robolectric.buildService(ClientManagementService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /** Runs the main looper (broadcasts) and lets the clock the service waits on move on. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the service has broadcast the given result. */
    Intent await(String action) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (results) {
                for (Intent intent : results) {
                    if (action.equals(intent.getAction())) {
                        results.remove(intent);
                        return intent;
                    }
                }
            }
        }
        fail("no " + action);
        return null;
    }

    @Test
    public void credentialsAreSetAndBadOnesRefused() {
        grantPermissions(app);
        start(new Intent("ACTION_CREDENTIALS").putExtra("credentialBase64",
                Base64.encodeToString("operator:s3cret".getBytes(), Base64.NO_WRAP)));
        Intent ok = await("ACTION_CREDENTIALS_RESULT");
        assertEquals(0, ok.getIntExtra("errorCode", -1));

        start(new Intent("ACTION_CREDENTIALS").putExtra("credentialBase64", "operator without password"));
        Intent refused = await("ACTION_CREDENTIALS_RESULT");
        assertTrue(refused.getIntExtra("errorCode", 0) > 0);
        assertEquals("Set credentials failed", refused.getStringExtra("errorMsg"));
    }

    @Test
    public void withoutNetworkInitAnswersNoInternet() {
        grantPermissions(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent("ACTION_FORCE_INIT_DEVICE"));
        Intent result = await("ACTION_FORCE_INIT_DEVICE_RESULT");
        assertEquals(1, result.getIntExtra("errorCode", -1));
        assertEquals(app.getString(ClientMgmtResourceIds.StringIds.no_internet_err), result.getStringExtra("errorMsg"));
    }

    @Test
    public void usbPlugBroadcastStartsService() {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClientManagementService.class.getName(), started.getComponent().getClassName());
        assertEquals(UsbManager.ACTION_USB_DEVICE_ATTACHED, started.getAction());
    }

    @Test
    public void announcedAttachStartsService() {
        app.sendBroadcast(new Intent("com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE").setPackage(app.getPackageName()));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ClientManagementService.class), started.getComponent());
    }

    @Test
    public void grantedPermissionsStartTheWorker() {
        start(new Intent());
        // no permissions yet: the service asks for them instead of starting its worker
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0x70, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantPermissions(app);
        int[] granted = new int[RequestPermissionActivity.requiredPermissions.length];
        activity.onRequestPermissionsResult(0x70, RequestPermissionActivity.requiredPermissions, granted);
        assertTrue(activity.isFinishing());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_DO_JOB_THREAD", job.getAction());

        shadowOf(app).clearBroadcastIntents();
        service.withIntent(job).startCommand(0, ++startId);
        // the worker's first pass scans for devices
        long end = System.currentTimeMillis() + 10000;
        while (!scanSent() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(scanSent());
    }

    boolean scanSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT".equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void updateRequestShowsMessage() {
        Intent intent = new Intent(app, RequestUpdateActivity.class).setAction("ACT_REQ_UPDATE_FORCE");
        RequestUpdateActivity activity = Robolectric.buildActivity(RequestUpdateActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(ClientMgmtResourceIds.StringIds.request_update_msg),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
