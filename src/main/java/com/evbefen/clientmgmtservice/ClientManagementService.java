/*
 * Runs as a foreground Android service that finds scanner devices through in-package broadcasts,
 * registers or unregisters them with a management server through RDClientMgmt, and answers a
 * calling package with result broadcasts. onStartCommand only records requests: it stores the
 * pending DeviceConfig and raises a TaskFlag. A single WorkerThread polls the flags once a second
 * and runs scan, server-info refresh, auto-init, force-init, force-deinit and init in that fixed
 * order. Device round trips pair a ResultCollector with waitForResults polling under fixed
 * timeouts, and the scanned device list is read only through copies taken under scanLock. A server
 * answer marked BLOCK_SERVICE surfaces as ManagementException and ends the worker loop.
 */
package com.evbefen.clientmgmtservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evbefen.cert.CertInfo;
import com.evbefen.cert.CertInstaller;
import com.evbefen.i.support.IriUtils;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.RootDetector;
import com.evbefen.rdclientmgmt.DeviceInfo;
import com.evbefen.rdclientmgmt.DeviceInfoSerializer;
import com.evbefen.rdclientmgmt.InitDevRet;
import com.evbefen.rdclientmgmt.MgmtServiceErr;
import com.evbefen.rdclientmgmt.RDClientMgmt;
import com.evbefen.rdclientmgmt.ServerErrorCode;
import com.evbefen.rdclientmgmt.ServerInfo;
import com.evbefen.rdservice.capture.DeviceConfig;
import com.evbefen.rdservice.capture.ScannerInfo;
import com.evbefen.rdservice.capture.ErrorCode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds all request state on the service instance; the device-facing helpers are synchronized on
 * it, so a device query from a DeviceInfoThread waits for any worker round trip in progress, which
 * can last up to 30 seconds for an RD-info request.
 */
public class ClientManagementService extends Service {
	/**
	 * Interval in seconds between periodic server info refreshes and auto initializations
	 **/
	private long updatePeriodSeconds = 1296000L;
	
    /**
     * Built in onCreate only after both root checks pass; every config update, registration and
     * server call goes through this one instance.
     */
    private RDClientMgmt rdClient;
    /**
     * Static lock guarding scannedDevices: scanDevices clears and refills the list while holding
     * it, and readers copy the list while holding it, so no reader sees a half-built list.
     */
    private static final Object scanLock = new Object();
    /**
     * Filled only by worker scans, which pass storeResults as true; scans requested through
     * ACTION_REFRESH_DEVICE report to the caller and leave this list untouched.
     */
    List<DeviceConfig> scannedDevices = new ArrayList<>();
    
    /**
     * Records why USB permission was last requested; the permission receiver acts only when it
     * equals UsbState.REFRESH, and nothing resets it afterwards.
     */
    private int pendingUsbState = UsbState.DEFAULT;
    /**
     * Ends the worker loop when true; set by onDestroy or when a task throws ManagementException.
     * The ended thread is TERMINATED, so ACTION_START_DO_JOB_THREAD cannot start it again.
     */
    private boolean stopped = false;
    
    /**
     * Each flag is a one-slot request. Raising it twice before the worker reaches it yields one
     * run, and the payload, when given, names the package that receives the result broadcast.
     */
    private TaskFlag usbFlag = new TaskFlag();
    private TaskFlag forceInitFlag = new TaskFlag();
    private TaskFlag serverInfoFlag = new TaskFlag();
    private TaskFlag autoInitFlag = new TaskFlag();
    private TaskFlag initFlag = new TaskFlag();
    private TaskFlag forceDeinitFlag = new TaskFlag();
    
    /**
     * Set by onStartCommand just before the matching flag is raised and set back to null by the
     * worker after the run, so a second request arriving first replaces the device of the earlier
     * one.
     */
    private DeviceConfig pendingInitDevice = null;
    private DeviceConfig pendingForceDevice = null;
    private DeviceConfig pendingForceDeinitDevice = null;
    
    /**
     * One Thread object for the service's whole life; it starts in onCreate when permissions are
     * already granted, otherwise through ACTION_START_DO_JOB_THREAD, and a Thread can be started
     * only once.
     */
    private WorkerThread workerThread = new WorkerThread();

    @Override
    public IBinder onBind(Intent intent) {
        // The service is driven only through start intents; a bind attempt reaches this throw.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // Both checks run before super.onCreate; returning here leaves rdClient null, registers no
        // receiver and never starts the worker.
        if (RootDetector.rooted) {
            Toast.makeText(getApplicationContext(), "Examplecorp RD ClientManager Service" +
                            " cannot run on this system because it is conflict with another app"
                    , Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }
        
        // A second, separate refusal based on the suChecked flag, with its own message; it also
        // stops the service before any setup.
        if (RootDetector.suChecked){
        	Toast.makeText(getApplicationContext(), "This system is not safe to " +
                            "run the Examplecorp RD ClientManager Service.",
                    Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }
        
        super.onCreate();

        // On Android O and later the channel must exist before startForeground posts a
        // notification on its id; below O the helper returns at once.
        createNotificationChannel(this);
        final String msg = getResources().getString(ClientMgmtResourceIds.StringIds.app_name);
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "evbefen_rd_service_channel_1")
                        .setSmallIcon(ClientMgmtResourceIds.DrawableIds.ic_button_capture_mode)
                        .setContentTitle(msg)
                        .setContentText(msg);
        notificationBuilder.setPriority(NotificationManager.IMPORTANCE_LOW);
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        Notification n = notificationBuilder.build();
        // Foreground id 2 differs from ids 0 and 1 used by uiHandler, so the update and init
        // notifications never replace this one.
        startForeground(2, n);

        // The environment is read first because the update period is stored per environment.
        final String environment = PrefsStore.getEnvironment(getApplicationContext());
        updatePeriodSeconds = PrefsStore.getUpdatePeriodSeconds(getApplicationContext(), environment);
        new StringBuilder().append("onCreate>> UPDATE_PERIOD_SECONDS = ")
                .append(updatePeriodSeconds);

        // Chooses the CA bundle handed to RDClientMgmt. In every branch curl ends up as this
        // internal path; when the internal copy is missing and the external file is absent, both
        // directories are created and the bundled asset is copied in.
        final String intcurl =
                getFilesDir().getAbsolutePath() + "/ClientMgmt/curl_cacert.pem";
        final String extcurl = Environment.getExternalStorageDirectory() + "/evbefen" +
                        "/ClientMgmt/cacert-mgmtserver.pem";

        String curl;

        if (IriUtils.fileExists(extcurl)) {
            curl = intcurl;
        } else {
            curl = getFilesDir().getAbsolutePath() + "/ClientMgmt/curl_cacert.pem";
            if (!IriUtils.fileExists(curl)) {
                curl = intcurl;
                // external dir
                {
                    final String extcurldir = Environment.getExternalStorageDirectory() + "/evbefen" +
                            "/ClientMgmt";
                    if (!IriUtils.fileExists(extcurldir)) {
                        // A failed mkdirs only builds a message; the code continues and the copy
                        // is still attempted.
                        if (!new File(extcurldir).mkdirs()) {
                            new StringBuilder().append("onCreate>> mkDir ")
                                    .append(extcurldir)
                                    .append(" fail");
                        }
                    }
                }

                // create dir
                {
                    final String intcurldir = getFilesDir().getAbsolutePath() + "/ClientMgmt";
                    if (!IriUtils.fileExists(intcurldir)) {
                        if (!new File(intcurldir).mkdirs()) {
                            new StringBuilder().append("onCreate>> mkDir ")
                                    .append(intcurldir)
                                    .append(" fail");
                        }
                    }
                }

                // Copied only when the internal file is missing, so an existing copy is never
                // overwritten here.
                IriUtils.copyAssetToFile(getAssets(), "ca/curl_cacert.pem", intcurl);
            }
        }

        // Holds the versionCode as a string and stays empty when the package lookup fails; the
        // same lookup is repeated in each init and deinit method.
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        rdClient = new RDClientMgmt(getFilesDir().getAbsolutePath(),
                curl, extcurl, getPackageName(), versionName, environment);

        //attach usb receiver
        IntentFilter usbfilter = new IntentFilter("com.evbefen.rdservice.USB_PERMISSION");
        // Registered before the worker can start, so a permission answer to requestUsbPermission
        // always finds a receiver; onDestroy unregisters it.
        registerReceiver(usbPermissionReceiver, usbfilter);

        // Without the permissions the worker stays unstarted and a permission activity opens; the
        // worker then starts only through ACTION_START_DO_JOB_THREAD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions()) {
            final Intent dialog = new Intent(getApplicationContext(), RequestPermissionActivity.class);
            dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(dialog);
        } else {
            workerThread.start();
        }
    }

    @Override
    public void onDestroy() {
        // The catch covers an onCreate that returned at a root check before the receiver was
        // registered.
        try {
            unregisterReceiver(usbPermissionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // The worker tests this flag once per loop, so it exits after the task in progress and at
        // most one further sleep of a second.
        stopped = true;
        super.onDestroy();
        stopSelf();
        Toast.makeText(getApplicationContext(), "Service Stop", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        final String action = intent.getAction();

        if (action != null) {
            // The caller to answer; results reach it only when isTrustedPackage accepts the name,
            // and a null name means no broadcast at all.
            final String packageName = intent.getStringExtra("packageName");

            switch (action) {
                // Fails at once with code 1 when offline; otherwise the environment and customers
                // are saved right away on this thread and the device work is left to the worker,
                // so the saved values stay even if the later init fails.
                case "ACTION_INIT_DEVICE"://First Time Initialized
                {
                    if (!isNetworkConnected()) {
                        sendResultBroadcast("ACTION_INIT_DEVICE_RESULT", packageName, 1,
                                getResources().getString(ClientMgmtResourceIds.StringIds.no_internet_err));
                        break;
                    }
                    // the device to initialize is kept in the pending init device field
                    pendingInitDevice = DeviceConfig.fromJson(intent.getStringExtra("deviceName"));
                    final String env = intent.getStringExtra("ENVIRONMENT");
                    final String mastercus = intent.getStringExtra("MASTER_CUSTOMER");
                    final String endcus = intent.getStringExtra("END_CUSTOMER");
                    saveConfig(env, mastercus, endcus);
                    initFlag.activate(packageName);
                    break;
                }

                // Same shape as the first-time init but on its own flag; within one worker pass
                // force-init runs before force-deinit and both before first-time init.
                case "ACTION_FORCE_INIT_DEVICE"://ForceInit
                {
                    if (!isNetworkConnected()) {
                        sendResultBroadcast("ACTION_FORCE_INIT_DEVICE_RESULT", packageName, 1,
                                getResources().getString(ClientMgmtResourceIds.StringIds.no_internet_err));
                        break;
                    }
                    // the device to force init is kept in the pending force device field
                    pendingForceDevice = DeviceConfig.fromJson(intent.getStringExtra("deviceName"));
                    final String env = intent.getStringExtra("ENVIRONMENT");
                    final String masterCus = intent.getStringExtra("MASTER_CUSTOMER");
                    final String endCus = intent.getStringExtra("END_CUSTOMER");

                    new StringBuilder().append("onStartCommand>> env = ").append(env)
                            .append(", master customer = ")
                            .append(masterCus)
                            .append(", end customer = ")
                            .append(endCus);

                    saveConfig(env, masterCus, endCus);
                    forceInitFlag.activate(packageName);
                    break;
                }
                // Fails at once with code 1 when offline; the saved config is then used by
                // forceDeinitDevice, which rereads it from the preferences.
                case "ACTION_FORCE_DEINIT_DEVICE"://Force Unregister
                {
                    if (!isNetworkConnected()) {
                        sendResultBroadcast("ACTION_FORCE_DEINIT_DEVICE_RESULT", packageName, 1,
                                getResources().getString(ClientMgmtResourceIds.StringIds.no_internet_err));
                        break;
                    }
                    // the device to force deinit is kept in the pending force deinit device field
                    pendingForceDeinitDevice = DeviceConfig.fromJson(intent.getStringExtra("deviceName"));
                    final String env = intent.getStringExtra("ENVIRONMENT");
                    final String masterCustomer = intent.getStringExtra("MASTER_CUSTOMER");
                    final String endCustomer = intent.getStringExtra("END_CUSTOMER");
                    new StringBuilder().append("onStartCommand>> env = ").append(env)
                            .append(", master customer = ")
                            .append(masterCustomer)
                            .append(", end customer = ")
                            .append(endCustomer);
                    saveConfig(env, masterCustomer, endCustomer);
                    forceDeinitFlag.activate(packageName);
                    break;
                }
                // Runs on its own thread instead of the worker, so it answers even while worker
                // flags are pending, but it still waits on the service monitor held by
                // synchronized helpers.
                case "ACTION_DEVICE_INFO"://Get Device Info.
                {
                    final DeviceConfig mFromUIInfoDev = DeviceConfig.fromJson(intent.getStringExtra("deviceName"));
                    new StringBuilder().append("onStartCommand>> mFromUIInfoDev.ActionName")
                            .append(mFromUIInfoDev.infoAction);
                    (new DeviceInfoThread(mFromUIInfoDev, packageName)).start();
                    break;
                }
                // Scan for the caller only: results go back in ACTION_UPDATE_DEVICE_LIST and the
                // stored device list is left as it is.
                case "ACTION_REFRESH_DEVICE"://RefreshScanDevice
                {
                    (new ScanThread(packageName)).start();
                    break;
                }
                // Handled on the calling thread. A positive return counts as failure and carries a
                // message, and a missing extra answers code 0 "OK" without touching rdClient.
                case "ACTION_CREDENTIALS"://Set credentials
                {
                    final String credentialBase64 = intent.getStringExtra(
                            "credentialBase64");
                    if (credentialBase64 != null) {
                        int ret = rdClient.setCredentials(credentialBase64);
                        sendResultBroadcast("ACTION_CREDENTIALS_RESULT",
                                packageName,
                                ret,
                                ret > 0 ? "Set credentials failed" : null);
                    } else {
                        sendResultBroadcast("ACTION_CREDENTIALS_RESULT",
                                packageName,
                                0,
                                "OK");
                    }
                    break;
                }
                // Replies to the caller with server info and, because storeResults is false, never
                // changes the update period.
                case "ACTION_SERVER_INFO"://check Server Info
                {
                    (new ServerInfoThread(packageName)).start();
                    break;
                }
                // Both attach and detach only raise usbFlag; the worker then rescans and that
                // rescan raises the auto-init and server-info flags.
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    usbFlag.activate();
                    break;

                // Raised without a payload: auto-init sends no result broadcast and reports only
                // through notifications.
                case "ACTION_WAIT_FOR_AUTOINIT":
                    autoInitFlag.activate();
                    break;
                case "ACTION_START_DO_JOB_THREAD":
                    // a worker that a blocked service stopped is not started again
                    if (workerThread.getState() == Thread.State.NEW) {
                        workerThread.start();
                    }
                    break;
            }

        }
        // The system does not recreate the service with a null intent after killing it; it runs
        // again only on the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Combines the ScannerInfo from the device's info action with a DeviceInfo taken either from
     * the RD-info action or from rdClient, and sends both to the caller as one JSON extra.
     */
    private class DeviceInfoThread extends Thread {
        private DeviceConfig device;
        private String packageName;

        DeviceInfoThread(DeviceConfig device, String packageName) {
            this.device = device;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            // A null device or an empty name list ends the thread without any broadcast, so the
            // caller gets no answer.
            if (device != null && device.deviceNames.size() > 0) {
                // only the first device name is used
                final String name = device.deviceNames.get(0);
                final String actionName = device.infoAction;
                final String rdInfoGetActionName = device.rdInfoGetActionName;
                final ScannerInfo deviceInfo2 = new ScannerInfo();

                ErrorCode errorCode = getDeviceInfo(name, actionName, deviceInfo2);
                if (errorCode.code == 0) {
                    final DeviceInfo deviceInfo = new DeviceInfo();
                    // With an RD-info action its code replaces the reply code; otherwise the
                    // rdClient lookup's return value is not consulted and the reply code stays 0.
                    if (rdInfoGetActionName != null && !rdInfoGetActionName.isEmpty()) {
                        errorCode = getDeviceRdInfo(name, rdInfoGetActionName, false, deviceInfo);
                    } else {
                        rdClient.getDeviceInfo(deviceInfo2.serialNumber,
                                PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type),
                                deviceInfo);
                    }

                    // Scanner fields are written last, so name, serial, model and firmware in the
                    // reply always come from the info action.
                    deviceInfo.setDevice(deviceInfo2.deviceName);
                    deviceInfo.setSerialNumber(deviceInfo2.serialNumber);
                    deviceInfo.setDeviceModel(deviceInfo2.model);
                    deviceInfo.setFirmwareVersion(deviceInfo2.firmware);

                    // build a Gson instance with DeviceInfoSerializer registered for DeviceInfo
                    final DeviceInfoSerializer serializer = new DeviceInfoSerializer();
                    // DeviceInfo itself is written by DeviceInfoSerializer; the Expose filter
                    // applies only to fields Gson serializes by reflection.
                    final String deviceInfoJson = new GsonBuilder().registerTypeAdapter(DeviceInfo.class, serializer)
                            .excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create().toJson(deviceInfo);

                    sendResultBroadcastWithExtra("ACTION_DEVICE_INFO_RESULT",
                            packageName,
                            errorCode.code,
                            errorCode.toString(),
                            "deviceInfo",
                            deviceInfoJson);
                } else {
                    // Code 18 is the one failure answered with a localized incompatibility text;
                    // every other code is sent with the ErrorCode's own text.
                    if (errorCode.code == 18) {
                        sendResultBroadcast("ACTION_DEVICE_INFO_RESULT",
                                packageName,
                                errorCode.code,
                                getResources().getString(ClientMgmtResourceIds.StringIds.opendevice_version_incompatible));
                    } else
                        sendResultBroadcast("ACTION_DEVICE_INFO_RESULT",
                                packageName,
                                errorCode.code,
                                errorCode.toString());
                }
            }
        }
    }

    /**
     * Runs a caller-requested scan off the main thread; scanDevices serializes it with worker
     * scans through scanLock.
     */
    private class ScanThread extends Thread {
        private String packageName;

        ScanThread(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            scanDevices(true, false, packageName);
        }
    }

    /**
     * Fetches server info off the main thread for the caller; refreshServerInfo holds the service
     * monitor for the whole pass.
     */
    private class ServerInfoThread extends Thread {
        private String packageName;

        ServerInfoThread(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            refreshServerInfo(true, false, packageName);
        }
    }

    /**
     * A missing ConnectivityManager and a missing active network both count as offline.
     */
    private boolean isNetworkConnected() {
        NetworkInfo networkInfo = null;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns code 15 when no action is given, 2 when no reply arrives within 30 seconds,
     * otherwise the first reply's code; deviceInfo is filled from the reply data only when that
     * code is 0. isGenerateCsr asks the device side to include a CSR in its answer.
     */
    private synchronized ErrorCode getDeviceRdInfo(String friendlyDeviceName, String getRdInfoActionName, boolean isGenerateCsr, DeviceInfo deviceInfo) {
        // The caller thread is blocked until a result arrives or the timeout passes.
        if (getRdInfoActionName == null || getRdInfoActionName.isEmpty()) {
            return new ErrorCode(15);
        }

        final Intent intent = new Intent(getRdInfoActionName);
        intent.putExtra("CLIENT_DEV_NAME", friendlyDeviceName);
        intent.putExtra("CLIENT_REQ_GENERATE_CSR", isGenerateCsr);
        intent.setPackage(getPackageName());

        final ResultCollector collector = new ResultCollector();
        // The collector is started and registered before startService, so a reply sent right after
        // the service starts is not lost.
        collector.start("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_RETURN_ACT", true, 0, false);
        // register a local receiver for the result
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evbefen.rdservice.CLIENT_GET_DEV_RD_INFO_RETURN_ACT");
        LocalBroadcastManager.getInstance(this).registerReceiver(collector, intentFilter);
        // start the RD info service directly
        startService(intent);
        // constant delay time: 30s
        waitForResults(collector, 30000L);
        collector.finishBroadcast();
        // stop service if it is not stopSelf()
        stopService(intent);
        // unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(collector);

        // Starts at 2 so a timeout with no replies reports 2; only the first reply is looked at.
        ErrorCode errorCode = new ErrorCode(2);
        List<ResultCollector.Result> lstReceivedData = collector.getResults();
        new StringBuilder().append("getDeviceRdInfo>> lstReceivedData.size = ").append(lstReceivedData.size());
        if (lstReceivedData.size() > 0) {
            errorCode.code = lstReceivedData.get(0).code;
            if (errorCode.code == 0) {
                deviceInfo.fromJson(lstReceivedData.get(0).data);
            }
        }

        new StringBuilder().append("getDeviceRdInfo>> ").append(deviceInfo.getDc());

        return errorCode;
    }

    /**
     * Broadcasts a scan request to the device receivers of this package and collects their answers.
     */
    private void scanDevices(boolean requirePackageName, boolean storeResults, String packageName) {
        // receiverCount is the number of receivers in this package that resolve the scan action,
        // or zero when the query returns null; it is handed to the collector.
        int receiverCount;
        synchronized (scanLock) {
            // The whole scan, including the wait of up to 1.5 seconds, runs under scanLock, so
            // refreshServerInfo and autoInitDevices block on their copy until it ends.
            if (storeResults) {
                this.scannedDevices.clear();
            }
            final Intent intent = new Intent("com.evbefen.rdservice.CLIENT_SCAN_DEV_ACT");
            intent.setPackage(getPackageName());
            // count the receivers that will answer the scan
            final PackageManager packageManager = getPackageManager();
            List<ResolveInfo> lstResolveInfo = packageManager.queryBroadcastReceivers(intent, 0);
            if (lstResolveInfo != null) {
                receiverCount = lstResolveInfo.size();
            } else {
                receiverCount = 0;
            }
            final ResultCollector collector = new ResultCollector();
            collector.start("com.evbefen.rdservice.CLIENT_SCAN_DEV_RETURNED_ACT", false, receiverCount, false);
            // register a local receiver for the answers
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.evbefen.rdservice.CLIENT_SCAN_DEV_RETURNED_ACT");
            LocalBroadcastManager.getInstance(this).registerReceiver(collector, intentFilter);
            // The request goes out as an ordinary broadcast limited to this package, while the
            // answers come back through LocalBroadcastManager to the collector registered just
            // above.
            sendBroadcast(intent);
            waitForResults(collector, 1500);
            collector.finishBroadcast();
            // unregister broadcast receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(collector);

            List<ResultCollector.Result> lstReceivedData = collector.getResults();
            ArrayList<String> devList = new ArrayList<>();
            ResultCollector.Result receivedData;
            DeviceConfig rdDev;
            for (int i = 0; i < lstReceivedData.size(); i++) {
                receivedData = lstReceivedData.get(i);
                // Only answers with code 0 become devices, and each gets currentEnv from the
                // environment stored for its type before it is stored or serialized.
                if (receivedData.code == 0) {
                    rdDev = DeviceConfig.fromJson(receivedData.data);
                    rdDev.currentEnv = PrefsStore.getEnvironmentFor(getApplicationContext(), rdDev.type);
                    if (storeResults) {
                        this.scannedDevices.add(rdDev);
                    }
                    devList.add(rdDev.toJson());
                }
            }

            // send updated device list to UI
            if (requirePackageName) {
                Intent updateuiintent = new Intent();
                updateuiintent.setAction("ACTION_UPDATE_DEVICE_LIST");
                updateuiintent.putExtra("ENVIRONMENT", PrefsStore.getEnvironment(getApplicationContext()));
                updateuiintent.putExtra("MASTER_CUSTOMER", PrefsStore.getMasterCustomer(getApplicationContext()));
                updateuiintent.putExtra("END_CUSTOMER", PrefsStore.getEndCustomer(getApplicationContext()));
                updateuiintent.putStringArrayListExtra("device_list", devList);
                if (isTrustedPackage(packageName)) {
                    updateuiintent.setPackage(packageName);
                    sendBroadcast(updateuiintent);
                }
            }

            new StringBuilder().append("scanDevices>> number of devices: ").append(lstReceivedData.size());
        }
    }

    /**
     * Polls every 100 ms until the collector leaves WAITING or the elapsed time reaches the
     * timeout; elapsedRealtime is monotonic, so clock changes do not shorten or extend the wait.
     * For 1500 ms that is about 15 checks, and the wait can exceed the timeout by up to one sleep.
     * An interrupt is printed and polling goes on.
     */
    private static void waitForResults(ResultCollector collector, long timeout) {
        final long startTime = SystemClock.elapsedRealtime();
        long diffTime = 0;
        while (collector.state == ResultCollector.State.WAITING && diffTime < timeout) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            diffTime = SystemClock.elapsedRealtime() - startTime;
        }
    }

    /**
     * Sends an ordered broadcast with the collector as final receiver, so no local registration is
     * needed; waits up to 2 seconds. Returns 15 for a missing action, 2 when nothing arrives,
     * otherwise the first answer's code, and on 0 copies five parsed fields into the caller's
     * ScannerInfo, which works as an out parameter.
     */
    private synchronized ErrorCode getDeviceInfo(String name, String getDeviceActionName, ScannerInfo deviceInfo2) {
        if (getDeviceActionName == null || getDeviceActionName.isEmpty()) {
            return new ErrorCode(15);
        }

        final Intent intent = new Intent(getDeviceActionName);
        intent.putExtra("CLIENT_DEV_NAME", name);
        intent.setPackage(getPackageName());

        final ResultCollector collector = new ResultCollector();
        collector.start(getDeviceActionName, true, 0, true);
        sendOrderedBroadcast(intent, null, collector, null, 0, null, null);
        // constant delay time: 2s
        waitForResults(collector, 2000L);
        collector.finishBroadcast();

        ErrorCode errorCode = new ErrorCode(2);
        List<ResultCollector.Result> lstReceivedData = collector.getResults();
        new StringBuilder().append("getDeviceInfo>> lstReceivedData.size = ").append(lstReceivedData.size());
        if (lstReceivedData.size() > 0) {
            errorCode.code = lstReceivedData.get(0).code;
            if (errorCode.code == 0) {
                final String result = lstReceivedData.get(0).data;
                Gson gson = new Gson();
                ScannerInfo parsed = gson.fromJson(result, deviceInfo2.getClass());
                deviceInfo2.deviceName = parsed.deviceName;
                deviceInfo2.type = parsed.type;
                deviceInfo2.model = parsed.model;
                deviceInfo2.firmware = parsed.firmware;
                deviceInfo2.serialNumber = parsed.serialNumber;
            }
        }

        new StringBuilder().append("getDeviceInfo>> ").append(deviceInfo2.serialNumber);

        return errorCode;
    }

	/**
	 * Sends exactly one result broadcast per call except on a blocked service, where it also
	 * throws after broadcasting. The order is: name check (15), device info, serial check (21), a
	 * config refresh from preferences, then either the RD-info path (info with CSR, server init,
	 * write info back) or the certificate path (install a certificate, server init with its CSR).
	 */
	private synchronized void forceInitDevice(String friendlyDeviceName, String getDeviceActionName,
            String getRdInfoActionName, String setRdInfoActionName, String forceInitResultAction,
            String packageName)
            throws ManagementException {
        if (friendlyDeviceName == null || friendlyDeviceName.isEmpty()) {
            sendResultBroadcast(forceInitResultAction,
                    packageName,
                    15,
                    "Device not found");
            return;
        }

        // Two status channels: result tracks the device round trips and errorCode tracks the
        // certificate or server step; result is checked first, so a failed RD-info write-back is
        // reported even after the server succeeded.
        int errorCode;
        final ScannerInfo deviceInfo2 = new ScannerInfo();
        ErrorCode result = getDeviceInfo(friendlyDeviceName, getDeviceActionName, deviceInfo2);
        if (result.code == 0) {
            final String serialNumber = deviceInfo2.serialNumber;
            if (null != serialNumber && !serialNumber.isEmpty()) {
                final String product = deviceInfo2.model;
                final String firmwareVersion = deviceInfo2.firmware;
                final String environment;
                final String masterCustomer;
                final String endCustomer;
                final String proxyInfo;
                final String userName;
                final String password;
                String versionName = "";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = String.valueOf(pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                final InitDevRet initDevRet = new InitDevRet();

                // init device section
                environment = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type);
                masterCustomer = PrefsStore.getMasterCustomer(getApplicationContext());
                endCustomer = PrefsStore.getEndCustomer(getApplicationContext());
                proxyInfo = PrefsStore.getProxyAddress(getApplicationContext());
                userName = PrefsStore.getUserName(getApplicationContext());
                password = PrefsStore.getPassword(getApplicationContext());
                // Pushes the per-type environment and the stored customer and proxy settings into
                // rdClient, so the server call uses current preferences rather than whatever an
                // earlier call left.
                rdClient.updateConfig(environment, masterCustomer,
                        endCustomer, proxyInfo, userName, password);
                if (getRdInfoActionName != null && !getRdInfoActionName.isEmpty()) {
                    final DeviceInfo deviceInfo = new DeviceInfo();
                    // Passes true so the device answers with a CSR, which the server init then
                    // receives.
                    result = getDeviceRdInfo(friendlyDeviceName, getRdInfoActionName, true, deviceInfo);
                    if (result.code == 0) {
                        errorCode = rdClient.initDevice(serialNumber, product, firmwareVersion,
                                getPackageName(), versionName, deviceInfo.getCsr(),
                                environment, true, deviceInfo, -1, initDevRet);

                        // The RD info goes back to the device only after the server call returns
                        // 0; a write-back failure then shows in result.code.
                        if (errorCode == 0) {
                            result = sendDeviceRdInfo(friendlyDeviceName, setRdInfoActionName, deviceInfo);
                        }
                    } else {
                        errorCode = result.code;
                    }
                } else {
                    final CertInfo certInfo = new CertInfo();
                    errorCode = CertInstaller.install(this, CertInstaller.StoreType.DEBUG, serialNumber, environment, certInfo);
                    if (errorCode == CertInstaller.Result.OK) {
                        errorCode = rdClient.initDevice(serialNumber, product, firmwareVersion, getPackageName(), versionName, certInfo.getCsr(), environment, true, null, -1, initDevRet);
                    } else {
                        errorCode--;
                    }
                }

                // On the certificate path result still holds the 0 from getDeviceInfo, so only
                // errorCode decides there.
                if (result.code != 0) {
                    sendResultBroadcast(forceInitResultAction,
                            packageName,
                            result.code,
                            result.toString());
                    new StringBuilder().append("forceInitDevice>> call init fail with ret = ").append(result.code);
                    return;
                }

                // Only positive codes count as failure; zero and negative values go on to the
                // success steps. The message is hexadecimal, so 31 is sent as "0x1f, " followed by
                // the server's message.
                if (errorCode > 0) {
                    sendResultBroadcast(forceInitResultAction,
                            packageName,
                            errorCode,
                            "0x" + java.lang.Integer.toString(errorCode, 16) + ", " + initDevRet.getErrorMessage());

                    // a blocked service makes the worker thread stop
                    if (initDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                        throw new ManagementException();
                    }

                    return;
                }

                // Stored in seconds under serial and environment; autoInitDevices compares it with
                // updatePeriodSeconds, so a forced init postpones the next automatic re-init by a
                // full period.
                PrefsStore.setLastUpdatedTime(this, serialNumber, environment, System.currentTimeMillis()/1000);

                new StringBuilder().append("forceInitDevice isUpgrade = ").append(initDevRet.isUpgrade());
                // When an upgrade is flagged, type FORCE_UPDATE - 1, which is 0, opens the update
                // dialog and the caller gets code 1111 instead of the success extra.
                if (initDevRet.isUpgrade() != 0) {
                    postUiMessage(MessageType.FORCE_UPDATE - 1, "");
                    sendResultBroadcast(forceInitResultAction,
                            packageName,
                            1111,
                            "");
                } else {
                    sendResultBroadcastWithExtra(
                            forceInitResultAction,
                            packageName,
                            errorCode,
                            String.valueOf(errorCode),
                            "init result",
                            "success");
                }
            } else {
                // A device that answers but gives no serial is reported with code 21.
                result.code = 21;
                sendResultBroadcast(forceInitResultAction,
                        packageName,
                        result.code,
                        result.toString());
            }
        } else {
            if (result.code == 18) {
                sendResultBroadcast(forceInitResultAction,
                        packageName,
                        result.code,
                        getResources().getString(ClientMgmtResourceIds.StringIds.opendevice_version_incompatible));
            } else {
                sendResultBroadcast(forceInitResultAction,
                        packageName,
                        result.code,
                        result.toString());
            }
        }
    }

    /**
     * The handler runs on the main looper, so a worker thread can trigger activities and
     * notifications through it; the type is one of the MessageType values minus one.
     */
    private void postUiMessage(int type, String message) {
        Bundle msgData = new Bundle();
        msgData.putInt("HDL_MSG_TYPE_LBL", type);
        msgData.putString("HDL_MSG_LBL", message);
        Message msg = uiHandler.obtainMessage();
        msg.setData(msgData);
        uiHandler.sendMessage(msg);
    }

    /**
     * Maps message types 0, 1 and 2 (FORCE_UPDATE, AUTO_UPDATE and INIT_DONE minus one) to a
     * forced update dialog, an update notification and an init-result notification; any exception
     * is caught, so a UI failure never escapes handleMessage.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message message) {
            try {
                int msgtype = message.getData().getInt("HDL_MSG_TYPE_LBL");
                String msgsend = message.getData().getString("HDL_MSG_LBL");
                if (msgtype == MessageType.FORCE_UPDATE - 1) {
                    Intent iDialog = new Intent(ClientManagementService.this,RequestUpdateActivity.class);
                    iDialog.setAction("ACT_REQ_UPDATE_FORCE");
                    iDialog.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    ClientManagementService.this.startActivity(iDialog);
                } else if (msgtype == MessageType.AUTO_UPDATE - 1) {

                    ApplicationInfo applicationInfo = getApplicationInfo();
                    final String appName;
                    // A labelRes of 0 means the label is a literal, so nonLocalizedLabel is used;
                    // otherwise the app_name resource is read.
                    if(applicationInfo.labelRes == 0){
                        appName = applicationInfo.nonLocalizedLabel.toString();
                    }else{
                        appName = getResources().getString(ClientMgmtResourceIds.StringIds.app_name);
                    }
                    Intent iDialog = new Intent(ClientManagementService.this,RequestUpdateActivity.class);
                    iDialog.setAction("ACT_REQ_UPDATE_AUTO");
                    iDialog.putExtra("HDL_MSG_TYPE_LBL",msgtype);
                    iDialog.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    // Tapping the notification opens RequestUpdateActivity with the auto-update
                    // action, and auto-cancel removes the notification after the tap.
                    PendingIntent pendingIntent = PendingIntent.getActivity(ClientManagementService.this, 0,
                            iDialog, 0);
                    createNotificationChannel(ClientManagementService.this);
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(ClientManagementService.this, "evbefen_rd_service_channel_1")
                                    .setSmallIcon( ClientMgmtResourceIds.DrawableIds.ic_button_capture_mode)
                                    .setContentTitle(appName)
                                    .setContentText(ClientManagementService.this.getResources().getString(ClientMgmtResourceIds.StringIds.request_update_msg))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(ClientManagementService.this.getResources().getString(ClientMgmtResourceIds.StringIds.request_update_msg)));
                    notificationBuilder.setPriority(NotificationManager.IMPORTANCE_LOW);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    NotificationManager notificationManager = (NotificationManager) ClientManagementService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Id 0 is kept for update notifications and id 1 for init results, so a new
                    // post of either kind replaces the previous one of the same kind.
                    notificationManager.notify(0,notificationBuilder.build());
                } else if (msgtype == MessageType.INIT_DONE - 1) {
                    ApplicationInfo applicationInfo = getApplicationInfo();
                    final String appName;
                    if(applicationInfo.labelRes == 0){
                        appName = applicationInfo.nonLocalizedLabel.toString();
                    }else{
                        appName = getResources().getString(ClientMgmtResourceIds.StringIds.app_name);
                    }
                    createNotificationChannel(ClientManagementService.this);
                    NotificationCompat.Builder notificationBuilder =
                            new NotificationCompat.Builder(ClientManagementService.this, "evbefen_rd_service_channel_1")
                                    .setSmallIcon(ClientMgmtResourceIds.DrawableIds.ic_button_capture_mode)
                                    .setContentTitle(appName)
                                    .setContentText(msgsend)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msgsend));
                    notificationBuilder.setPriority(NotificationManager.IMPORTANCE_MIN);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
                    NotificationManager notificationManager = (NotificationManager) ClientManagementService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(1,notificationBuilder.build());
                }
            } catch (Exception ex) {
                new StringBuilder().append("handleMessage: Can't show Dialog. Ex: ")
                        .append(ex.getMessage());
            }
        }
    };


    /**
     * Writes the serialized DeviceInfo to the device through an ordered broadcast and waits up to
     * 5 seconds. Returns 15 for missing info or action, 2 when nothing arrives, otherwise the
     * first answer's code; the answer's data is ignored.
     */
    private synchronized ErrorCode sendDeviceRdInfo(String friendlyDeviceName, String setRdInfoActionName, DeviceInfo deviceInfo) {
        if (deviceInfo == null || setRdInfoActionName == null || setRdInfoActionName.isEmpty()) {
            return new ErrorCode(15);
        }

        final Intent intent = new Intent(setRdInfoActionName);
        intent.putExtra("CLIENT_DEV_NAME", friendlyDeviceName);
        intent.putExtra("CLIENT_DEV_RD_INFO", deviceInfo.toJson());
        intent.setPackage(getPackageName());

        final ResultCollector collector = new ResultCollector();
        collector.start(setRdInfoActionName, true, 0, true);
        sendOrderedBroadcast(intent, null, collector, null, 0, null, null);
        // constant delay time: 5s
        waitForResults(collector, 5000L);
        collector.finishBroadcast();

        ErrorCode errorCode = new ErrorCode(2);
        List<ResultCollector.Result> lstReceivedData = collector.getResults();
        new StringBuilder().append("setDeviceRdInfo>> lstReceivedData.size = ").append(lstReceivedData.size());
        if (lstReceivedData.size() > 0) {
            errorCode.code = lstReceivedData.get(0).code;
        }

        new StringBuilder().append("setDeviceRdInfo>>Result ").append(errorCode);

        return errorCode;
    }

    /**
     * For each stored device, names are tried in order until one answers the info action; that
     * name gets one server call and the inner loop breaks, so each DeviceConfig yields at most one
     * request, and the same ServerInfo object is reused across devices.
     */
    private void refreshServerInfo(boolean requirePackageName, boolean storeResults, String packageName) {
        // Lock order is the service monitor, then scanLock; scanDevices takes only scanLock and
        // calls no synchronized method, so the two never wait on each other in a cycle.
        synchronized (this) {
            ErrorCode errorCode;
            final ServerInfo serverInfo = new ServerInfo();
            final List<DeviceConfig> devList;
            synchronized (scanLock) {
                devList = new ArrayList<>(this.scannedDevices);
            }

            new StringBuilder().append("Number of mScannedDevices: ").append(devList.size());

            // get server info section
            boolean errorUsb = false;
            for (int i = 0; i < devList.size(); i++) {
                final DeviceConfig rdDev = devList.get(i);
                final List<String> names = rdDev.deviceNames;
                for (int j = 0; j < names.size(); j++) {
                    final String name = names.get(j);
                    final ScannerInfo deviceInfo2 = new ScannerInfo();
                    errorCode = getDeviceInfo(name, rdDev.infoAction, deviceInfo2);
                    if (errorCode.code != 0) {
                        // Code 6 is not reported to the caller; it only makes the pass end with a
                        // USB permission request.
                        if (errorCode.code == 6) {
                            errorUsb = true;
                        } else {
                            new StringBuilder().append("getServerInfo>> getDeviceInfo fail with ret = ")
                                    .append(errorCode.code)
                                    .append(" ")
                                    .append(errorCode.toString());
                            if (requirePackageName) {
                                sendResultBroadcast("ACTION_SERVER_INFO_RESULT", packageName,
                                        errorCode.code,
                                        "Get server info failed, get device info error: " + errorCode.code);
                            }
                        }
                        new StringBuilder().append("autoInitDevice>> init device: ").append(name).append(" end");
                    } else {
                        String serialNumber = deviceInfo2.serialNumber;
                        PrefsStore.getLastUpdatedTime(this, serialNumber,
                                PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type));

                        final String rdInfoGetActionName = rdDev.rdInfoGetActionName;
                        DeviceInfo deviceInfo = new DeviceInfo();
                        if (rdInfoGetActionName != null && !rdInfoGetActionName.isEmpty()) {
                            // The RD info is fetched without a CSR and its code is not checked;
                            // with no RD-info action, null is passed to getServerInfo in place of
                            // a DeviceInfo.
                            getDeviceRdInfo(name, rdInfoGetActionName, false, deviceInfo);
                        } else {
                            deviceInfo = null;
                        }

                        final int ret = rdClient.getServerInfo(
                                deviceInfo2.serialNumber,
                                deviceInfo2.model,
                                PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type),
                                deviceInfo,
                                serverInfo
                        );

                        if (ret > 0) {
                            if (requirePackageName) {
                                sendResultBroadcast("ACTION_SERVER_INFO_RESULT",
                                        packageName,
                                        ret,
                                        "Get server info failed: " + String.valueOf(ret));
                            }
                        } else {
                            Gson gson = new Gson();
                            final Configuration configuration = gson.fromJson(serverInfo.getBody(), Configuration.class);
                            // Only worker refreshes pass storeResults, and only a positive
                            // updatePeriod counts: 1440 minutes becomes 86400 seconds, saved for
                            // the current environment.
                            if (configuration != null && storeResults
                                    && configuration.configuration.updatePeriod > 0) {
                                updatePeriodSeconds = configuration.configuration.updatePeriod * 60;
                                PrefsStore.setUpdatePeriodSeconds(getApplicationContext(), PrefsStore.getEnvironment(getApplicationContext()), updatePeriodSeconds);
                            }

                            if (requirePackageName) {
                                sendResultBroadcastWithExtra("ACTION_SERVER_INFO_RESULT",
                                        packageName, ret, String.valueOf(ret), "serverInfo", serverInfo.getBody());
                            }
                        }

                        // Written even when the server call failed, so a failed refresh also waits
                        // a full period before the worker tries again; the key uses the global
                        // environment, the same key the worker reads.
                        long now = System.currentTimeMillis() / 1000;
                        PrefsStore.setServerInfoUpdateTime(this,
                                PrefsStore.getEnvironment(getApplicationContext()), now);

                        break;
                    }
                }
            }

            // Asked once after all devices are tried; when the permission is granted the receiver
            // raises usbFlag and the worker rescans.
            if (errorUsb) {
                requestUsbPermission(UsbState.REFRESH);
            }
        }
    }

    /**
     * Does nothing until both customers are set. For each device name it reads the device, decides
     * whether a re-init is due, and reports through notifications only, never through result
     * broadcasts.
     */
    private void autoInitDevices() throws ManagementException {
        final String master_customer = PrefsStore.getMasterCustomer(getApplicationContext());
        final String end_customer = PrefsStore.getEndCustomer(getApplicationContext());
        if (TextUtils.isEmpty(master_customer) || TextUtils.isEmpty(end_customer)) {
            return;
        }

        List<DeviceConfig> devList;
        synchronized (scanLock) {
            devList = new ArrayList<>(scannedDevices);
        }

        boolean errorUsb;
        // Taken once, so every device in this pass is compared with the same time.
        final long now = System.currentTimeMillis() / 1000;
        new StringBuilder().append("Number of mScannedDevices: ").append(devList.size());

        // initialize devices section
        errorUsb = false;
        for (int i = 0; i < devList.size(); i++) {
            final DeviceConfig rdDev = devList.get(i);
            final List<String> names = rdDev.deviceNames;
            for (int j = 0; j < names.size(); j++) {
                final String name = names.get(j);
                new StringBuilder().append("autoInitDevice>> init device: ").append(name).append(" start");
                final ScannerInfo deviceInfo2 = new ScannerInfo();
                ErrorCode status = getDeviceInfo(name, rdDev.infoAction, deviceInfo2);
                if (status.code == 0) {

                    final InitDevRet ret;

                    final String environment = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type);
                    long lastUpdate =
                            PrefsStore.getLastUpdatedTime(
                                    ClientManagementService.this, deviceInfo2.serialNumber,
                                    environment);
                    boolean registered;
                    final String rdInfoGetActionName = rdDev.rdInfoGetActionName;
                    if (rdInfoGetActionName != null && !rdInfoGetActionName.isEmpty()) {
                        final DeviceInfo deviceInfo = new DeviceInfo();
                        status = getDeviceRdInfo(name, rdInfoGetActionName, false, deviceInfo);
                        if (status.code == 0) {
                            // On the RD-info path a device counts as registered when its Dc value
                            // is non-empty.
                            registered = deviceInfo.getDc() != null && !deviceInfo.getDc().isEmpty();
                            // A re-init runs when the period has passed or the device is
                            // unregistered. With a period of 1296000 and the last update 1000000
                            // seconds ago, a registered device is skipped; the timestamp is
                            // rewritten whenever an init was attempted, whatever its outcome.
                            if (now - lastUpdate > updatePeriodSeconds || !registered) {
                                ret = initDeviceWithInfo(deviceInfo2,
                                        deviceInfo, name, rdInfoGetActionName, rdDev.rdInfoSetActionName);
                                PrefsStore.setLastUpdatedTime(ClientManagementService.this, deviceInfo2.serialNumber, environment, now);
                            } else {
                                ret = null;
                            }
                        } else {
                            ret = null;
                            new StringBuilder().append("autoInitDevice>> getDeviceRdInfo fail with ret = ")
                                    .append(status.code);
                            registered = false;
                        }
                    } else {
                        // Without an RD-info action, registration is asked of rdClient for the
                        // serial and the per-type environment.
                        registered = rdClient.isRegistered(deviceInfo2.serialNumber,
                                environment);
                        if (now - lastUpdate > updatePeriodSeconds || !registered) {
                            ret = initDevice(deviceInfo2);
                            PrefsStore.setLastUpdatedTime(ClientManagementService.this, deviceInfo2.serialNumber, environment, now);
                        } else {
                            ret = null;
                        }
                    }

                    // A null ret means no attempt was made. A successful init that flags an
                    // upgrade posts the update notification; otherwise only devices unregistered
                    // at the start of the pass get an init-result notification, so re-inits of
                    // registered devices stay silent.
                    if (ret != null) {
                        if (ret.getRetCode() == 0 && ret.isUpgrade() != 0) {
                            postUiMessage(MessageType.AUTO_UPDATE - 1, "");
                        } else if (!registered) {
                            if (ret.getRetCode() != 0) {
                                // The return code is shown in hexadecimal, as the force paths do.
                                String message = "0x" + java.lang.Integer.toString(ret.getRetCode(), 16) + ", " + ret.getErrorMessage();
                                message = "Fail to initialize the Iris device, error: " + message + " .Please try to force initialized!";
                                postUiMessage(MessageType.INIT_DONE - 1, message);
                            } else {
                                postUiMessage(MessageType.INIT_DONE - 1, "The Iris device was initialized successfully!");
                            }
                        }
                    }
                } else if (status.code == 6) {
                    errorUsb = true;
                } else {
                    new StringBuilder().append("autoInitDevice>> getDeviceInfo fail with ret = ").append(status.code);
                }
                new StringBuilder().append("autoInitDevice>> init device: ").append(name).append(" end");
            }
        }

        if (errorUsb) {
            requestUsbPermission(UsbState.REFRESH);
        }
    }

    /**
     * @return true if every permission required by RequestPermissionActivity is granted
     */
    private boolean hasPermissions() {
        // Any one missing permission gives false; an empty list gives true.
        for (String s:RequestPermissionActivity.requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, s)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The caller's package must equal the UI package or this app's own package; null gives false,
     * and every result broadcast checks this before sending.
     */
    private boolean isTrustedPackage(String packageName) {
        return packageName != null &&
                (packageName.equals("com.evbefen.clientmgmtui") ||
                        packageName.equals(getPackageName()));
    }

    /**
     * Mirrors forceInitDevice but unregisters: the RD info is read without a CSR, the plain path
     * sends no CSR and installs no certificate, and success has no upgrade branch. The same codes
     * 15, 21 and 18 come out of the same checks.
     */
    private synchronized void forceDeinitDevice(String friendlyDeviceName, String getDeviceActionName,
                                                String getRdInfoActionName, String setRdInfoActionName,
                                                String forceDeinitResultAction,
                                                String packageName)
            throws ManagementException {
        if (friendlyDeviceName == null || friendlyDeviceName.isEmpty()) {
            sendResultBroadcast(forceDeinitResultAction,
                    packageName,
                    15,
                    "Device not found");
            return;
        }

        int errorCode;
        final ScannerInfo deviceInfo2 = new ScannerInfo();
        ErrorCode result = getDeviceInfo(friendlyDeviceName, getDeviceActionName, deviceInfo2);
        if (result.code == 0) {
            final String serialNumber = deviceInfo2.serialNumber;
            if (null != serialNumber && !serialNumber.isEmpty()) {
                final String product = deviceInfo2.model;
                final String firmwareVersion = deviceInfo2.firmware;
                final String environment;
                final String masterCustomer;
                final String endCustomer;
                final String proxyInfo;
                final String userName;
                final String password;

                String versionName = "";
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = String.valueOf(pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                final InitDevRet deinitDevRet = new InitDevRet();

                // init device section
                environment = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type);
                masterCustomer = PrefsStore.getMasterCustomer(getApplicationContext());
                endCustomer = PrefsStore.getEndCustomer(getApplicationContext());
                proxyInfo = PrefsStore.getProxyAddress(getApplicationContext());
                userName = PrefsStore.getUserName(getApplicationContext());
                password = PrefsStore.getPassword(getApplicationContext());
                rdClient.updateConfig(environment, masterCustomer, endCustomer, proxyInfo, userName, password);
                if (getRdInfoActionName != null && !getRdInfoActionName.isEmpty()) {
                    final DeviceInfo deviceInfo = new DeviceInfo();
                    result = getDeviceRdInfo(friendlyDeviceName, getRdInfoActionName, false, deviceInfo);
                    if (result.code == 0) {
                        errorCode = rdClient.deinitDevice(
                                serialNumber, product, firmwareVersion,
                                getPackageName(), versionName, deviceInfo.getCsr(),
                                environment, deviceInfo, -1, deinitDevRet);
                        // The RD info goes back to the device only after the server deinit returns
                        // 0; a write-back failure then appears in result.code.
                        if (errorCode == 0) {
                            result = sendDeviceRdInfo(friendlyDeviceName, setRdInfoActionName, deviceInfo);
                        }
                    } else {
                        errorCode = result.code;
                    }
                } else {
                    // On this path result still holds the 0 from getDeviceInfo, so only the server
                    // code decides the outcome.
                    errorCode = rdClient.deinitDevice(
                            serialNumber, product, firmwareVersion,
                            getPackageName(), versionName, null,
                            environment, null, -1, deinitDevRet);
                }

                if (result.code != 0) {
                    sendResultBroadcast(forceDeinitResultAction,
                            packageName,
                            result.code,
                            result.toString());
                    new StringBuilder().append("forceDeinitDevice>> call deinit fail with ret = ").append(result.code);
                    return;
                }

                // Only positive codes count as failure; a BLOCK_SERVICE answer also ends the
                // worker through the exception once the broadcast is sent.
                if (errorCode > 0) {
                    sendResultBroadcast(forceDeinitResultAction,
                            packageName,
                            errorCode,
                            "0x" + java.lang.Integer.toString(errorCode, 16) + ", " + deinitDevRet.getErrorMessage());

                    // a blocked service makes the worker thread stop
                    if (deinitDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                        throw new ManagementException();
                    }

                    return;
                }

                // The timestamp is also written after a deinit, which delays the next automatic
                // re-init of this serial by a full period.
                PrefsStore.setLastUpdatedTime(this, serialNumber, environment,
                        System.currentTimeMillis() / 1000);

                new StringBuilder().append("forceDeinitDevice isUpgrade = ").append(deinitDevRet.isUpgrade());
                sendResultBroadcastWithExtra(
                        forceDeinitResultAction,
                        packageName,
                        errorCode,
                        String.valueOf(errorCode),
                        "deinit_result",
                        "success");
            } else {
                result.code = 21;
                sendResultBroadcast(forceDeinitResultAction,
                        packageName,
                        result.code,
                        result.toString());
            }
        } else {
            if (result.code == 18) {
                sendResultBroadcast(forceDeinitResultAction,
                        packageName,
                        result.code,
                        getResources().getString(ClientMgmtResourceIds.StringIds.opendevice_version_incompatible));
            } else {
                sendResultBroadcast(forceDeinitResultAction,
                        packageName,
                        result.code,
                        result.toString());
            }
        }
    }

    /**
     * Only the first device the map yields is asked about; HashMap order is unspecified, so with
     * several devices any one may be chosen. With no devices, pendingUsbState keeps its value and
     * no request is made.
     */
    private void requestUsbPermission(int deviceState) {
        UsbManager manager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        // The PendingIntent sends the permission action that usbPermissionReceiver is registered
        // for.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(
                this,
                0,
                new Intent("com.evbefen.rdservice.USB_PERMISSION"),
                0);
        final HashMap<String, UsbDevice> dev = (manager != null ? manager.getDeviceList() : new HashMap<String, UsbDevice>());
        // only the first attached device is asked for
        for (UsbDevice device : dev.values()) {
            pendingUsbState = deviceState;
            if (manager != null) {
                manager.requestPermission(device, permissionIntent);
            }
            break;
        }
    }

    /**
     * active is volatile because onStartCommand and the usb receiver set it on the main thread
     * while the worker reads it; activate without an argument also drops any earlier payload.
     */
    private class TaskFlag {
        volatile boolean active = false;
        String payload = null;

        final void activate() {
            active = true;
            payload = null;
        }

        final void activate(String payload) {
            active = true;
            this.payload = payload;
        }

        final void clear() {
            active = false;
            payload = null;
        }
    }
    
	/**
	 * Runs every pending task in a fixed order once per second until stopped is set; all device
	 * and server work happens on this thread except device-info, server-info and refresh requests,
	 * which get their own threads.
	 */
	final private class WorkerThread extends Thread {
        @Override
        public void run() {
            // scan first time
            usbFlag.activate();

            // init initTimer
            long lastServerInfoUpdateTime = System.currentTimeMillis() / 1000;

            while (!stopped) {
                if (usbFlag.active) {
                    // Stores the results without a UI broadcast, then raises auto-init and
                    // server-info so both run against the fresh list in this same pass.
                    scanDevices(false, true, null);

                    // activate auto init and update server info
                    autoInitFlag.activate();
                    serverInfoFlag.activate();

                    // clear usb action
                    usbFlag.clear();
                }

                long now;

                if (serverInfoFlag.active) {
                    // While offline the flag stays raised and is retried every second; it is
                    // cleared only once the network is up.
                    if (isNetworkConnected()) {
                        long lastUpdate = PrefsStore.getServerInfoUpdateTime(getApplicationContext(),
                                PrefsStore.getEnvironment(getApplicationContext()));
                        // The stored time can make this skip the refresh even when the flag is
                        // raised; the flag is cleared either way.
                        if (System.currentTimeMillis() / 1000 - lastUpdate > updatePeriodSeconds) {
                            refreshServerInfo(false, true, null);
                        }
                        serverInfoFlag.clear();
                    }
                }
                if (autoInitFlag.active) {
                    if (isNetworkConnected()) {
                        try {
                            // A blocked service ends the loop after the rest of this pass; the
                            // flag is still cleared below.
                            autoInitDevices();
                        } catch (ManagementException m) {
                            stopped = true;
                        }
                        autoInitFlag.clear();
                    }
                }
                
                if (forceInitFlag.active) {
                    try {
                        String friendlyDeviceName;
                        String getDeviceActionName;
                        String getRdInfoActionName;
                        String setRdInfoActionName;
                        String payload;
                        // With no usable pending device forceInitDevice gets a null name and
                        // answers the caller with code 15, "Device not found".
                        if (pendingForceDevice != null && pendingForceDevice.deviceNames.size() > 0) {
                            friendlyDeviceName = pendingForceDevice.deviceNames.get(0);
                            getDeviceActionName = pendingForceDevice.infoAction;
                            getRdInfoActionName = pendingForceDevice.rdInfoGetActionName;
                            setRdInfoActionName = pendingForceDevice.rdInfoSetActionName;
                            payload = forceInitFlag.payload;
                        } else {
                            friendlyDeviceName = null;
                            getDeviceActionName = null;
                            getRdInfoActionName = null;
                            setRdInfoActionName = null;
                            payload = forceInitFlag.payload;
                        }
                        forceInitDevice(friendlyDeviceName, getDeviceActionName, getRdInfoActionName, setRdInfoActionName,
                                "ACTION_FORCE_INIT_DEVICE_RESULT", payload);
                    } catch (ManagementException e) {
                        stopped = true;
                    }
                    pendingForceDevice = null;
                    forceInitFlag.clear();
                }

                if (forceDeinitFlag.active) {
                    try {
                        String friendlyDeviceName;
                        String getDeviceActionName;
                        String getRdInfoActionName;
                        String setRdInfoActionName;
                        String payload;
                        if (pendingForceDeinitDevice != null && pendingForceDeinitDevice.deviceNames.size() > 0) {
                            friendlyDeviceName = pendingForceDeinitDevice.deviceNames.get(0);
                            getDeviceActionName = pendingForceDeinitDevice.infoAction;
                            getRdInfoActionName = pendingForceDeinitDevice.rdInfoGetActionName;
                            setRdInfoActionName = pendingForceDeinitDevice.rdInfoSetActionName;
                            payload = forceDeinitFlag.payload;
                        } else {
                            friendlyDeviceName = null;
                            getDeviceActionName = null;
                            getRdInfoActionName = null;
                            setRdInfoActionName = null;
                            payload = forceDeinitFlag.payload;
                        }
                        forceDeinitDevice(friendlyDeviceName, getDeviceActionName, getRdInfoActionName, setRdInfoActionName,
                                "ACTION_FORCE_DEINIT_DEVICE_RESULT", payload);
                    } catch (ManagementException e) {
                        stopped = true;
                    }
                    pendingForceDeinitDevice = null;
                    forceDeinitFlag.clear();
                }

                if (initFlag.active) {
                    // Unlike the force paths, a missing device here sends no answer; the flag and
                    // device are simply cleared.
                    if (pendingInitDevice != null && pendingInitDevice.deviceNames.size() > 0) {
                        try {
                            forceInitDevice(pendingInitDevice.deviceNames.get(0),
                                    pendingInitDevice.infoAction, pendingInitDevice.rdInfoGetActionName,
                                    pendingInitDevice.rdInfoSetActionName,
                                    "ACTION_INIT_DEVICE_RESULT", initFlag.payload);
                        } catch (ManagementException e) {
                            stopped = true;
                        }
                    }
                    pendingInitDevice = null;
                    initFlag.clear();
                }

                // auto activate flags
                now = System.currentTimeMillis() / 1000;
                // With a period of 86400 seconds both flags are raised once a day; the server
                // refresh is still gated by its own stored time.
                if (now - lastServerInfoUpdateTime > updatePeriodSeconds) {
                    serverInfoFlag.activate();
                    autoInitFlag.activate();
                    lastServerInfoUpdateTime = now;
                }

                try {
                    // Each request therefore waits up to about a second plus the time of any tasks
                    // ahead of it in this pass.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same channel id is used by every builder in this service; the channel is created again
     * before each post, and below Android O there are no channels at all.
     */
    private void createNotificationChannel(final Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        final String name = getResources().getString(ClientMgmtResourceIds.StringIds.app_name);
        //NotificationImportance.DEFAULT - Shows everywhere, makes noise, but does not visually intrude.
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel("evbefen_rd_service_channel_1",name,importance);
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Values start at 1, but uiHandler and its callers always use them minus one.
     */
    static final class MessageType {
        public static final int FORCE_UPDATE = 1;
        public static final int AUTO_UPDATE = 2;
        public static final int INIT_DONE = 3;

        protected MessageType() {
        }
    }

    /**
     * DEFAULT is the starting state; only REFRESH makes a granted permission trigger a rescan.
     */
    static final class UsbState {
        public static final int DEFAULT = 1;
        public static final int REFRESH = 2;

        protected UsbState() {
        }
    }

    /**
     * Acts only on a granted permission for a named device while pendingUsbState is REFRESH, and
     * then just raises usbFlag for the worker.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.evbefen.rdservice.USB_PERMISSION".equals(action)) {
                // this here is the receiver instance, not the service, so the block does not
                // exclude the service's synchronized methods.
                synchronized (this) {
                    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            switch (pendingUsbState) {
                                case UsbState.REFRESH:
                                    new StringBuilder().append("Permission accepted for device ").append(device);
                                    usbFlag.activate();
                                    break;
                            }
                        }
                    } else {
                        new StringBuilder().append("Permission denied for device ").append(device);
                    }
                }
            }
        }
    };

    /**
     * Sends nothing at all when isTrustedPackage rejects the caller; otherwise the intent is
     * limited to that package, and errorMsg is left out when null or empty.
     */
    private void sendResultBroadcast(String resultAction, String packageName, int errorCode, String errorMsg) {
        final Intent responseIntent = new Intent();
        responseIntent.setAction(resultAction);

        if (!isTrustedPackage(packageName)) {
            return;
        } else {
            responseIntent.setPackage(packageName);
        }

        responseIntent.putExtra("errorCode", errorCode);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            responseIntent.putExtra("errorMsg", errorMsg);
        }
        sendBroadcast(responseIntent);
    }

    /**
     * Same package check as sendResultBroadcast, but errorMsg is always put in, even when null,
     * next to one extra of the caller's choice.
     */
    private void sendResultBroadcastWithExtra(String resultAction, String packageName, int errorCode,
                                              String errorMsg, String extraName, String extraValue) {
        final Intent responseIntent = new Intent();
        responseIntent.setAction(resultAction);

        if (!isTrustedPackage(packageName)) {
            return;
        } else {
            responseIntent.setPackage(packageName);
        }

        responseIntent.putExtra("errorCode", errorCode);
        responseIntent.putExtra("errorMsg", errorMsg);
        responseIntent.putExtra(extraName, extraValue);
        sendBroadcast(responseIntent);
    }

    /**
     * Persists the three values first, then pushes them into rdClient together with the stored
     * proxy and credentials, so the client and the preferences agree from here on.
     */
    private void saveConfig(String env, String masterCustomer, String endCustomer) {
        PrefsStore.setEnvironment(getApplicationContext(), env);
        PrefsStore.setMasterCustomer(getApplicationContext(), masterCustomer);
        PrefsStore.setEndCustomer(getApplicationContext(), endCustomer);
        rdClient.updateConfig(env,
                masterCustomer,
                endCustomer,
                PrefsStore.getProxyAddress(getApplicationContext()),
                PrefsStore.getUserName(getApplicationContext()),
                PrefsStore.getPassword(getApplicationContext()));
    }

    /**
     * First calls the server without a CSR. When it answers MGMT_E_UPDATE_PUBLIC_KEY, a
     * certificate is installed and the call is retried with its CSR and the session id from the
     * first reply, reusing initDevRet. Returns null when the serial is missing; autoInitDevices
     * still writes the timestamp in that case.
     */
    private synchronized InitDevRet initDevice(ScannerInfo deviceInfo2) throws ManagementException {
        final String serialNumber = deviceInfo2.serialNumber;
        if (null == serialNumber || serialNumber.isEmpty()) {
            return null;
        }

        final String product = deviceInfo2.model;
        final String firmwareVersion = deviceInfo2.firmware;
        final String environment;
        final String masterCustomer;
        final String endCustomer;
        final String proxyInfo;
        final String userName;
        final String password;
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int retCode;
        final InitDevRet initDevRet = new InitDevRet();

        // init device section
        environment = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type);
        masterCustomer = PrefsStore.getMasterCustomer(getApplicationContext());
        endCustomer = PrefsStore.getEndCustomer(getApplicationContext());
        proxyInfo = PrefsStore.getProxyAddress(getApplicationContext());
        userName = PrefsStore.getUserName(getApplicationContext());
        password = PrefsStore.getPassword(getApplicationContext());
        rdClient.updateConfig(environment, masterCustomer, endCustomer, proxyInfo, userName, password);

        retCode = rdClient.initDevice(serialNumber, product, firmwareVersion, getPackageName(), versionName, "",
                environment, false, null, -1, initDevRet);
        // If the certificate install fails, initDevRet from the first call is returned unchanged.
        if (retCode == MgmtServiceErr.MGMT_E_UPDATE_PUBLIC_KEY) {
            final CertInfo certInfo = new CertInfo();
            int returnCertCode = CertInstaller.install(this, CertInstaller.StoreType.DEBUG, serialNumber, environment, certInfo);
            if (returnCertCode == CertInstaller.Result.OK) {
                retCode = rdClient.initDevice(serialNumber, product, firmwareVersion, getPackageName(), versionName,
                        certInfo.getCsr(), environment, true, null, initDevRet.getSessionId(), initDevRet);
                if (retCode != 0) {
                    new StringBuilder().append("initDevice>> call initDevice fail with ret = 0x").append(java.lang.Integer.toString(initDevRet.getRetCode(), 16));
                    // a blocked service makes the worker thread stop
                    if (initDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                        throw new ManagementException();
                    }
                }
            }
        } else if (retCode != 0) {
            // a blocked service makes the worker thread stop
            if (initDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                throw new ManagementException();
            }
        }

        return initDevRet;
    }

    /**
     * The RD-info variant of initDevice: returns null when either action name or the serial is
     * missing. Success writes the device's RD info back; a public-key answer fetches fresh RD info
     * with a CSR, retries with the first reply's session id, then writes the new info back.
     * Write-back failures are not reflected in the returned InitDevRet.
     */
    private synchronized InitDevRet initDeviceWithInfo(ScannerInfo deviceInfo2, DeviceInfo deviceInfo,
                                                       String deviceName, String getRdInfoActionName, String setRdInfoActionName)
            throws ManagementException {
        if (getRdInfoActionName == null || setRdInfoActionName == null) {
            return null;
        }

        final String serialNumber = deviceInfo2.serialNumber;
        if (null == serialNumber || serialNumber.isEmpty()) {
            return null;
        }

        final String product = deviceInfo2.model;
        final String firmwareVersion = deviceInfo2.firmware;
        final String environment;
        final String masterCustomer;
        final String endCustomer;
        final String proxyInfo;
        final String userName;
        final String password;
        String versionName = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int retCode;
        final InitDevRet initDevRet = new InitDevRet();

        // init device section
        environment = PrefsStore.getEnvironmentFor(getApplicationContext(), deviceInfo2.type);
        masterCustomer = PrefsStore.getMasterCustomer(getApplicationContext());
        endCustomer = PrefsStore.getEndCustomer(getApplicationContext());
        proxyInfo = PrefsStore.getProxyAddress(getApplicationContext());
        userName = PrefsStore.getUserName(getApplicationContext());
        password = PrefsStore.getPassword(getApplicationContext());
        rdClient.updateConfig(environment, masterCustomer, endCustomer, proxyInfo, userName, password);

        retCode = rdClient.initDevice(serialNumber, product, firmwareVersion, getPackageName(), versionName, "",
                environment, false, deviceInfo, -1, initDevRet);
        // The first attempt sends the RD info read by autoInitDevices without a CSR.
        if (retCode == 0) {
            final ErrorCode result = sendDeviceRdInfo(deviceName, setRdInfoActionName, deviceInfo);
            if (result.code != 0) {
                new StringBuilder().append("initDevice>> call SetDeviceRdInfo fail with ret = ")
                        .append(result.code);
            }
        } else if (retCode == MgmtServiceErr.MGMT_E_UPDATE_PUBLIC_KEY) {
            final DeviceInfo newDeviceInfo = new DeviceInfo();
            // Passing true makes the device answer with a CSR for the retry; if this read fails,
            // the first reply is returned as it is.
            final ErrorCode result = getDeviceRdInfo(deviceName, getRdInfoActionName, true, newDeviceInfo);
            if (result.code == 0) {
                retCode = rdClient.initDevice(serialNumber, product, firmwareVersion, getPackageName(), versionName,
                        newDeviceInfo.getCsr(), environment, true, newDeviceInfo, initDevRet.getSessionId(), initDevRet);
                if (retCode != 0) {
                    new StringBuilder().append("initDevice>> call initDevice fail with ret = 0x")
                            .append(java.lang.Integer.toString(initDevRet.getRetCode(), 16));
                    // a blocked service makes the worker thread stop
                    if (initDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                        throw new ManagementException();
                    }
                } else {
                    final ErrorCode setRdInfoResult = sendDeviceRdInfo(deviceName, setRdInfoActionName, newDeviceInfo);
                    if (setRdInfoResult.code != 0) {
                        new StringBuilder().append("initDevice>> call SetDeviceRdInfo fail with ret = ")
                                .append(setRdInfoResult.code);
                    }
                }
            } else {
                new StringBuilder().append("initDevice>> call getDeviceRdInfo fail with ret = ")
                        .append(result.code);
            }
        } else if (retCode != 0) {
            // a blocked service makes the worker thread stop
            if (initDevRet.getServerErrorCode() == ServerErrorCode.BLOCK_SERVICE) {
                throw new ManagementException();
            }
        }

        return initDevRet;
    }
}
