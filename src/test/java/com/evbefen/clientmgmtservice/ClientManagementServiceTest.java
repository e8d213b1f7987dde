/*
 * Drives ClientManagementService through start intents and watches its result broadcasts, which a
 * receiver registered in setUp collects into results. start creates the service on the first call
 * and sends every later command to that same instance. idle pumps the main looper, moves the clock
 * forward and launches the other services the app asked to start. await polls until a given result
 * action arrives. Each test attaches its own scanner stubs and inspects the registration files
 * under the app's files directory to see what the server side kept.
 */
package com.evbefen.clientmgmtservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.evbefen.TestHost;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.stubs.device.IriSentinelScanner;
import com.evbefen.stubs.device.IriShieldScanner;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientManagementServiceTest {
    /**
     * Every result action the service broadcasts. The setUp receiver listens for all of them, so
     * await can wait on any one.
     */
    static final String[] RESULTS = {"ACTION_UPDATE_DEVICE_LIST", "ACTION_DEVICE_INFO_RESULT",
            "ACTION_INIT_DEVICE_RESULT", "ACTION_FORCE_INIT_DEVICE_RESULT", "ACTION_FORCE_DEINIT_DEVICE_RESULT",
            "ACTION_SERVER_INFO_RESULT", "ACTION_CREDENTIALS_RESULT"};

    Application app;
    /**
     * Appended by the receiver on the main thread and scanned by await; both hold the list's own
     * lock.
     */
    final List<Intent> results = new ArrayList<>();
    ServiceController<ClientManagementService> service;
    /**
     * Incremented for every command, so each startCommand gets a new id as Android would give.
     */
    int startId;

    /**
     * Serials of the two stubs; they also name the registration files, as in serial_S.
     */
    static final String SHIELD_SERIAL = "DF0011A1B2C3D4E5";
    static final String SENTINEL_SERIAL = "S6801A24B00017";

    @Before
    public void setUp() throws Exception {
        // Must run before anything touches the service, so statics left by an earlier test cannot
        // point at an old Application.
        TestHost.freshProcess();
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : RESULTS) filter.addAction(action);
        // Registered before any command is sent, so no result broadcast is missed.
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
        // Stops the service and waits for its threads, so none run on into the next test.
        TestHost.stop(service, this::idle);
    }

    static void grantPermissions(Application app) {
        // Grants everything RequestPermissionActivity asks for. Without this the service asks for
        // permissions instead of working, as grantedPermissionsStartTheWorker shows.
        shadowOf(app).grantPermissions(RequestPermissionActivity.requiredPermissions);
    }

    /** Sends one command to the service, creating it on the first call. */
    void start(Intent intent) {
        // An explicit component plus the caller's package name, the two things every command
        // carries.
        intent.setClass(app, ClientManagementService.class);
        intent.putExtra("packageName", app.getPackageName());
        // The first intent creates the service, running onCreate once; every call then delivers
        // its intent through startCommand.
        if (service == null) {
            service = Robolectric.buildService(ClientManagementService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    /**
     * Runs the main looper (broadcasts) and lets the clock the service waits on move on; starts, as
     * Android would, the other services the management service asks for (Robolectric only records them).
     */
    void idle() {
        Intent next;
        // Drains queued service starts until it reaches one for the management service itself.
        // That one stays queued and ends the drain, because commands to it go through start.
        while ((next = shadowOf(app).peekNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(next, 0);
            // An intent that resolves to no service also ends the drain, which keeps a stray start
            // from looping here.
            if (info == null || info.serviceInfo.name.equals(ClientManagementService.class.getName())) break;
            shadowOf(app).getNextStartedService();
            try {
                // Each other service gets a new instance and one startCommand with id 1, as a
                // start from Android would.
                Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), next)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // idleFor moves Robolectric's clock forward 100 ms and runs everything that falls due, so
        // timed waits inside the service progress. The real sleep then gives background threads a
        // moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the service has broadcast the given result. */
    Intent await(String action) {
        // Gives up after 30 seconds of real time, however far the clock has been moved.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            synchronized (results) {
                for (Intent intent : results) {
                    if (action.equals(intent.getAction())) {
                        // A match is removed, so a second await for the same action needs a new
                        // broadcast; the earliest arrival wins.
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
        // Valid Base64 of a name:password pair gives errorCode 0.
        start(new Intent("ACTION_CREDENTIALS").putExtra("credentialBase64",
                Base64.encodeToString("operator:s3cret".getBytes(), Base64.NO_WRAP)));
        Intent ok = await("ACTION_CREDENTIALS_RESULT");
        assertEquals(0, ok.getIntExtra("errorCode", -1));

        // A plain string that is not Base64 of such a pair gets a positive code and the fixed
        // failure message.
        start(new Intent("ACTION_CREDENTIALS").putExtra("credentialBase64", "operator without password"));
        Intent refused = await("ACTION_CREDENTIALS_RESULT");
        assertTrue(refused.getIntExtra("errorCode", 0) > 0);
        assertEquals("Set credentials failed", refused.getStringExtra("errorMsg"));
    }

    @Test
    public void withoutNetworkInitAnswersNoInternet() {
        grantPermissions(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so init must fail before anything is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent("ACTION_FORCE_INIT_DEVICE"));
        Intent result = await("ACTION_FORCE_INIT_DEVICE_RESULT");
        // Expects code 1 with the string resource for a missing connection.
        assertEquals(1, result.getIntExtra("errorCode", -1));
        assertEquals(app.getString(ClientMgmtResourceIds.StringIds.no_internet_err), result.getStringExtra("errorMsg"));
    }

    @Test
    public void usbPlugBroadcastStartsService() {
        // The USB attach broadcast should hand the same action on to the service as a start.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClientManagementService.class.getName(), started.getComponent().getClassName());
        assertEquals(UsbManager.ACTION_USB_DEVICE_ATTACHED, started.getAction());
    }

    @Test
    public void announcedAttachStartsService() {
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE").setPackage(app.getPackageName()));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ClientManagementService.class), started.getComponent());
    }

    @Test
    public void grantedPermissionsStartTheWorker() throws Exception {
        // No permissions are granted yet, so this first command starts the permission activity.
        start(new Intent());
        // no permissions yet: the service asks for them instead of starting its worker
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), ask.getComponent().getClassName());
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // The result call below uses 0x70, so the activity must have asked with that same request
        // code.
        assertEquals(0x70, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantPermissions(app);
        // A new int array is all zeros, which equals PERMISSION_GRANTED for every entry.
        int[] granted = new int[RequestPermissionActivity.requiredPermissions.length];
        activity.onRequestPermissionsResult(0x70, RequestPermissionActivity.requiredPermissions, granted);
        // The activity finishes once results are in and sends the job action to the service.
        assertTrue(activity.isFinishing());
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_DO_JOB_THREAD", job.getAction());

        // Cleared so that scanSent sees only broadcasts sent after the worker starts.
        shadowOf(app).clearBroadcastIntents();
        service.withIntent(job).startCommand(0, ++startId);
        // the worker's first pass scans for devices
        TestHost.idleUntil(this::scanSent, 10000, this::idle);
        assertTrue(scanSent());
    }

    /**
     * True once any broadcast recorded so far has the scan action.
     */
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
        // The activity builds its dialog in onCreate, so setup has already shown it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(ClientMgmtResourceIds.StringIds.request_update_msg),
                shadowOf(dialog).getMessage().toString());
        // OK dismisses the dialog, the dismiss listener calls finish, and the idle run lets that
        // take effect.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    IriShieldScanner attachShield() {
        return new IriShieldScanner(SHIELD_SERIAL).attach("/dev/bus/usb/001/002", true);
    }

    IriSentinelScanner attachSentinel() {
        // (1 << 16) | 5 is 65541, which is firmware 1.5 in the packed form StnDeviceInfo uses.
        return new IriSentinelScanner(SENTINEL_SERIAL, (1 << 16) | 5).attach("/dev/bus/usb/001/005");
    }

    /** The device list the service answers to ACTION_REFRESH_DEVICE. */
    List<DeviceConfig> refresh() {
        // Asks for the list and returns the parsed configs in the order the service sent them.
        start(new Intent("ACTION_REFRESH_DEVICE"));
        List<DeviceConfig> devices = new ArrayList<>();
        // Each list entry is one device's JSON, which DeviceConfig.fromJson parses.
        for (String json : await("ACTION_UPDATE_DEVICE_LIST").getStringArrayListExtra("device_list")) {
            devices.add(DeviceConfig.fromJson(json));
        }
        return devices;
    }

    /**
     * Every device command carries the device JSON, environment S and the two customer names that
     * the server checks.
     */
    Intent command(String action, DeviceConfig device, String master, String end) {
        return new Intent(action).putExtra("deviceName", device.toJson()).putExtra("ENVIRONMENT", "S")
                .putExtra("MASTER_CUSTOMER", master).putExtra("END_CUSTOMER", end);
    }

    File registration(String serial) {
        // Same layout that TestHost.register writes: files/ClientMgmt/reg/serial_S.
        return new File(app.getFilesDir(), "ClientMgmt/reg/" + serial + "_S");
    }

    /** A value of the stand-in server's registration, null when the device is not registered. */
    String registered(String serial, String key) throws Exception {
        File file = registration(serial);
        if (!file.exists()) return null;
        // The first line that starts with key= wins; for key dc, the line "dc=abc" gives "abc".
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        }
        return null;
    }

    /** Registers a device with the stand-in server as an earlier run of this service would have. */
    void preRegister(String serial, String extra) throws Exception {
        registration(serial).getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(registration(serial))) {
            // Writes the dc, dpid, mi and key lines, then any extra lines such as "ver=99\n" or
            // "blocked=1\n" used by later tests.
            w.write("dc=7d1c0f52-aa41-4c3e-9e1a-0b7e5d2c9f10\ndpid=EVBEFEN\nmi=IriShield-USB MK2120UL\nkey=MIIBCgKCAQEA\n" + extra);
        }
    }

    @Test
    public void refreshListsOneConfigPerAttachedScanner() {
        grantPermissions(app);
        attachShield();
        attachSentinel();
        List<DeviceConfig> devices = refresh();
        // One config per attached stub, told apart by the info action each one carries.
        assertEquals(2, devices.size());
        List<String> actions = new ArrayList<>();
        for (DeviceConfig device : devices) actions.add(device.infoAction);
        assertTrue(actions.contains("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISHIELD"));
        assertTrue(actions.contains("com.evbefen.rdservice.CLIENT_GET_DEV_INFO_ACT_IRISENTINEL"));
    }

    @Test
    public void deviceInfoAnswersTheRegistration() throws Exception {
        grantPermissions(app);
        // With environment S the service reads the _S registration written just above.
        PrefsStore.setEnvironment(app, "S");
        preRegister(SHIELD_SERIAL, "");
        attachShield();
        DeviceConfig shield = refresh().get(0);
        // The device goes in as the JSON that refresh returned, not one built by the test.
        start(new Intent("ACTION_DEVICE_INFO").putExtra("deviceName", shield.toJson()));
        Intent result = await("ACTION_DEVICE_INFO_RESULT");
        assertEquals(0, result.getIntExtra("errorCode", -1));
        JsonObject info = JsonParser.parseString(result.getStringExtra("deviceInfo")).getAsJsonObject();
        assertEquals(SHIELD_SERIAL, info.get("serialNumber").getAsString());
        assertEquals("IriShield-USB MK2120UL", info.get("deviceModel").getAsString());
        assertEquals("3.32", info.get("firmwareVersion").getAsString());
        // The dc in the answer must match the one stored in the registration file.
        assertEquals(registered(SHIELD_SERIAL, "dc"), info.get("dc").getAsString());
        assertEquals("EVBEFEN", info.get("dpid").getAsString());
    }

    @Test
    public void forceInitRegistersTheScannerWithItsKey() throws Exception {
        grantPermissions(app);
        attachShield();
        DeviceConfig shield = refresh().get(0);
        start(command("ACTION_FORCE_INIT_DEVICE", shield, "Acme Bank", "Branch 12"));
        Intent result = await("ACTION_FORCE_INIT_DEVICE_RESULT");
        assertEquals(0, result.getIntExtra("errorCode", -1));
        assertEquals("success", result.getStringExtra("init result"));
        String dc = registered(SHIELD_SERIAL, "dc");
        // The dc is newly made in lowercase hex UUID form, not copied from anywhere in the test.
        assertTrue(dc, dc.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // the key the server certified is the one CertInstaller keeps for this serial and environment
        assertTrue(new File(app.getFilesDir(), "ClientMgmt/keys/" + SHIELD_SERIAL + "_S.pem").exists());
        // The master customer from the command is stored with the registration.
        assertEquals("Acme Bank", registered(SHIELD_SERIAL, "master"));
    }

    @Test
    public void initWritesTheRegistrationToTheIriSentinel() throws Exception {
        grantPermissions(app);
        IriSentinelScanner scanner = attachSentinel();
        DeviceConfig sentinel = refresh().get(0);
        start(command("ACTION_INIT_DEVICE", sentinel, "Acme Bank", "Branch 12"));
        Intent result = await("ACTION_INIT_DEVICE_RESULT");
        assertEquals(0, result.getIntExtra("errorCode", -1));
        // The stub's stored entry 11000 must hold the registered dc as UTF-8.
        assertEquals(registered(SENTINEL_SERIAL, "dc"), new String(scanner.stored.get(11000), StandardCharsets.UTF_8));
    }

    @Test
    public void refusedInitAnswersTheServerError() {
        grantPermissions(app);
        attachShield();
        DeviceConfig shield = refresh().get(0);
        // Empty customer names make the server refuse; the result carries its code, and its
        // message starts with that code in hex.
        start(command("ACTION_FORCE_INIT_DEVICE", shield, "", ""));
        Intent result = await("ACTION_FORCE_INIT_DEVICE_RESULT");
        assertEquals(0x2100003, result.getIntExtra("errorCode", -1));
        assertEquals("0x2100003, Master customer and end customer are required", result.getStringExtra("errorMsg"));
        // A refused init leaves no registration file behind.
        assertFalse(registration(SHIELD_SERIAL).exists());
    }

    @Test
    public void forceDeinitRemovesTheRegistration() throws Exception {
        grantPermissions(app);
        preRegister(SHIELD_SERIAL, "");
        attachShield();
        DeviceConfig shield = refresh().get(0);
        start(command("ACTION_FORCE_DEINIT_DEVICE", shield, "Acme Bank", "Branch 12"));
        Intent result = await("ACTION_FORCE_DEINIT_DEVICE_RESULT");
        assertEquals(0, result.getIntExtra("errorCode", -1));
        // The deinit result uses the extra key deinit_result, while init uses "init result".
        assertEquals("success", result.getStringExtra("deinit_result"));
        assertFalse(registration(SHIELD_SERIAL).exists());
    }

    @Test
    public void autoInitRegistersAnUnregisteredScannerAndTellsTheUser() throws Exception {
        grantPermissions(app);
        PrefsStore.setEnvironment(app, "S");
        PrefsStore.setMasterCustomer(app, "Acme Bank");
        PrefsStore.setEndCustomer(app, "Branch 12");
        attachShield();
        // Auto init takes the environment and customers from PrefsStore, since this intent carries
        // no extras.
        start(new Intent("ACTION_WAIT_FOR_AUTOINIT"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the success notice; this test never checks id 0.
        TestHost.idleUntil(() -> shadowOf(nm).getNotification(1) != null, 30000, this::idle);
        Notification done = shadowOf(nm).getNotification(1);
        assertNotNull(done);
        assertEquals("The Iris device was initialized successfully!", done.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(registered(SHIELD_SERIAL, "dc"));
        assertNotNull(registered(SHIELD_SERIAL, "key"));

        // an IriSentinel plugged in later: the server asks it for a key, and the registration goes to the device
        IriSentinelScanner sentinel = attachSentinel();
        // A second attach reaches the already running service through the USB attach action.
        start(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        TestHost.idleUntil(() -> sentinel.stored.get(11000) != null, 30000, this::idle);
        assertEquals(registered(SENTINEL_SERIAL, "dc"), new String(sentinel.stored.get(11000), StandardCharsets.UTF_8));
    }

    @Test
    public void serverInfoAnswersAndItsPeriodIsStored() throws Exception {
        grantPermissions(app);
        PrefsStore.setEnvironment(app, "S");
        attachShield();
        start(new Intent("ACTION_SERVER_INFO"));
        // the worker asks the server at start and keeps its update period (minutes) in seconds
        TestHost.idleUntil(() -> PrefsStore.getUpdatePeriodSeconds(app, "S") == 3600, 30000, this::idle);
        assertEquals(3600, PrefsStore.getUpdatePeriodSeconds(app, "S"));

        start(new Intent("ACTION_SERVER_INFO"));
        Intent result = await("ACTION_SERVER_INFO_RESULT");
        assertEquals(0, result.getIntExtra("errorCode", -1));
        // The server answer is passed on word for word as the serverInfo extra.
        assertEquals("{\"configuration\":{\"updatePeriod\":60}}", result.getStringExtra("serverInfo"));
    }

    @Test
    public void forceInitReportingAnUpgradeOpensTheUpdateRequest() throws Exception {
        grantPermissions(app);
        // a newer version of this service registered the scanner before
        preRegister(SHIELD_SERIAL, "ver=99\n");
        attachShield();
        DeviceConfig shield = refresh().get(0);
        start(command("ACTION_FORCE_INIT_DEVICE", shield, "Acme Bank", "Branch 12"));
        // With ver=99 in the registration, the result code is 1111 and the service starts the
        // update activity.
        assertEquals(1111, await("ACTION_FORCE_INIT_DEVICE_RESULT").getIntExtra("errorCode", -1));
        // The idle run lets the activity start be recorded before it is read.
        idle();
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("ACT_REQ_UPDATE_FORCE", update.getAction());
    }

    @Test
    public void autoInitReportingAnUpgradePostsTheUpdateNotification() throws Exception {
        grantPermissions(app);
        PrefsStore.setEnvironment(app, "S");
        PrefsStore.setMasterCustomer(app, "Acme Bank");
        PrefsStore.setEndCustomer(app, "Branch 12");
        // registered long ago, by a newer version of this service
        preRegister(SHIELD_SERIAL, "ver=99\n");
        // A last-update time of 0 makes the registration look old, so the auto-init pass checks it
        // again.
        PrefsStore.setLastUpdatedTime(app, SHIELD_SERIAL, "S", 0);
        attachShield();
        start(new Intent("ACTION_WAIT_FOR_AUTOINIT"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 carries the update request; id 1 is used for the success notice.
        TestHost.idleUntil(() -> shadowOf(nm).getNotification(0) != null, 30000, this::idle);
        Notification update = shadowOf(nm).getNotification(0);
        assertNotNull(update);
        assertEquals(app.getString(ClientMgmtResourceIds.StringIds.request_update_msg),
                update.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens the activity with the auto action, the second one it
        // accepts.
        Intent open = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals(RequestUpdateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ACT_REQ_UPDATE_AUTO", open.getAction());
    }

    @Test
    public void blockedServiceStopsTheWorkerForGood() throws Exception {
        grantPermissions(app);
        // The blocked=1 line in the registration makes the server answer with the blocked code.
        preRegister(SHIELD_SERIAL, "blocked=1\n");
        attachShield();
        DeviceConfig shield = refresh().get(0);
        start(command("ACTION_FORCE_INIT_DEVICE", shield, "Acme Bank", "Branch 12"));
        assertEquals(0x2100015, await("ACTION_FORCE_INIT_DEVICE_RESULT").getIntExtra("errorCode", -1));
        // The worker ends on its own thread, so the test polls until it has gone.
        TestHost.idleUntil(() -> !workerAlive(), 10000, this::idle);
        assertFalse(workerAlive());
        // asking for the worker again leaves the blocked service stopped, and the service still answers
        start(new Intent("ACTION_START_DO_JOB_THREAD"));
        assertFalse(workerAlive());
        // The service still answers commands after its worker has stopped.
        assertEquals(1, refresh().size());
    }

    static boolean workerAlive() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by simple class name and must still be alive to count.
            if (t.getClass().getSimpleName().equals("WorkerThread") && t.isAlive()) return true;
        }
        return false;
    }
}
