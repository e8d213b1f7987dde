/*
 * Sends commands to a client management service in the same app through explicit service intents,
 * and waits synchronously for the answer, which comes back as a broadcast. getInstance resolves
 * the service component once and builds the single shared ClientManagementReceiver. Callers must
 * register the reply actions with registerActions so those broadcasts reach that receiver. Each
 * request marks the receiver WAITING, starts the service, then polls the receiver every 100 ms
 * until it turns RECEIVED or the timeout passes. It then returns the receiver's data or throws
 * TaskException. The intent, the receiver and the timeout are shared fields, so only one request
 * can be in flight at a time.
 */
package com.evbefen.clientmgmt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;

import com.evbefen.clientmgmt.exception.TaskException;

import java.util.List;

public final class ClientManagementClient
{

    /**
     * Lazily created shared instance; it is set only by getInstance, and later calls reuse it.
     */
    private static ClientManagementClient instance;

    /**
     * Used only as the query for PackageManager.queryIntentServices in findService; requests are
     * sent with an explicit component instead.
     */
    public static final Intent serviceIntent = new Intent("android.intent.action.CLIENT_MANAGEMENT");

    // resolved during construction
    public static ComponentName serviceComponent = null;

    /**
     * Poll limit in milliseconds: 360000 is six minutes. The three public request methods lower it
     * to 240000, four minutes, and restore 360000 in a finally block, so sendAction calls made
     * afterwards still see the six-minute default.
     */
    int timeoutMillis = 360000;

    // request fields
    private Intent requestIntent = null;

    private int requestState = RequestState.IDLE;

    public ClientManagementReceiver receiver;


    private ClientManagementClient(){
    }

    /**
     * serviceComponent is static, so each construction overwrites it; getInstance constructs at
     * most once while instance stays set.
     */
    private ClientManagementClient(Context context){
        serviceComponent = findService(context);
        receiver = new ClientManagementReceiver();
    }

    /**
     * Pairs the four values with the extra keys by position, so the order of both arrays must
     * match. On success the result is the String the receiver read from the "init result" extra.
     */
    public final Object forceInitDevice(
            String deviceName,
            String environment,
            String masterCustomer,
            String endCustomer,
            Context context)
            throws TaskException {
        try{
            timeoutMillis = 240000;
            return sendRequest(
                    "ACTION_FORCE_INIT_DEVICE",
                    "ACTION_FORCE_INIT_DEVICE_RESULT",
                    new String[]{"deviceName","ENVIRONMENT","MASTER_CUSTOMER","END_CUSTOMER"},
                    new String[]{ deviceName, environment, masterCustomer, endCustomer },
                    context
            );
        }finally {
            timeoutMillis = 360000;
        }
    }

    /**
     * Same shape as forceInitDevice, but the success payload is the String read from the
     * "deinit_result" extra.
     */
    public final Object forceDeinitDevice(
            String deviceName,
            String environment,
            String masterCustomer,
            String endCustomer,
            Context context)
            throws TaskException {
        try{
            timeoutMillis = 240000;
            return sendRequest(
                    "ACTION_FORCE_DEINIT_DEVICE",
                    "ACTION_FORCE_DEINIT_DEVICE_RESULT",
                    new String[]{"deviceName","ENVIRONMENT","MASTER_CUSTOMER","END_CUSTOMER"},
                    new String[]{ deviceName, environment, masterCustomer, endCustomer },
                    context
            );
        }finally {
            timeoutMillis = 360000;
        }
    }

    /**
     * Sends one "deviceName" extra; on success the result is the String read from the reply's
     * "deviceInfo" extra.
     */
    public final Object getDeviceInfo(String deviceName, Context context) throws TaskException {
        try{
            timeoutMillis = 240000;
            return sendRequest("ACTION_DEVICE_INFO",
                    "ACTION_DEVICE_INFO_RESULT",
                    new String[]{"deviceName"},
                    new String[] {deviceName},
                    context
                    );
        }finally {
            timeoutMillis = 360000;
        }
    }

    /**
     * The installation check runs only on the first call; once the instance exists, later calls
     * return it without querying the package manager again.
     */
    public static ClientManagementClient getInstance(Context context) throws TaskException {
        if(instance == null){
            if (!isInstalled(context)){
                throw new TaskException("Client Management Service is not installed.");
            }
            instance = new ClientManagementClient(context);
        }

        return instance;
    }

    /**
     * Adds one IntentFilter per action, all pointing to the same receiver, so replies must be
     * registered before any request is sent, or the poll simply times out. On Android 13 and later
     * the receiver is registered as not exported, so it only gets broadcasts that may reach
     * unexported receivers.
     */
    public final void registerActions(Context context, List<String> actions){
        for(int i=0; i<actions.size(); i++){
            IntentFilter filter = new IntentFilter(actions.get(i));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Keys and values are matched by index, so bundleTagValues must be at least as long as
     * bundleTagKeys. The loop blocks the calling thread, and a receiver registered without a
     * Handler gets onReceive on the main thread, so this must not run on the main thread.
     */
    private Object sendRequest(String action, String replyAction, String[] bundleTagKeys, String[] bundleTagValues, Context context)
            throws TaskException {
        requestIntent = new Intent();

        requestIntent.setComponent(serviceComponent);

        for(int i = 0; i < bundleTagKeys.length; i++){
            requestIntent.putExtra(bundleTagKeys[i],bundleTagValues[i]);
        }

        requestIntent.setAction(action);
        // Tells the service which package sent the request.
        requestIntent.putExtra("packageName", context.getPackageName());

        // waiting before the request goes out, so that a quick reply is not overwritten
        requestState = RequestState.WAITING;
        receiver.state = ClientManagementReceiver.ReceiverState.WAITING;
        context.startService(requestIntent);
        long start = SystemClock.elapsedRealtime();
        long timePassed = 0;

        try {
            // poll until the receiver gets a reply or the timeout passes
            while (receiver.state == ClientManagementReceiver.ReceiverState.WAITING && timePassed < timeoutMillis) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                // elapsedRealtime is monotonic, so changing the wall clock cannot stretch or cut
                // the wait; with 240000 ms this allows about 2400 polls.
                timePassed = SystemClock.elapsedRealtime() - start;
            }

            // A broadcast for another registered action, for example a device-list update arriving
            // during an init request, ends the wait and surfaces here as "Received wrong action".
            if ((receiver.state == ClientManagementReceiver.ReceiverState.RECEIVED)
                    && (!replyAction.equals(receiver.action)))
            {
                throw new TaskException("Received wrong action");
            }

            if (receiver.state == ClientManagementReceiver.ReceiverState.RECEIVED)
            {
                // Only a positive errorCode counts as failure; zero or a negative code returns the
                // data, which may be null.
                if (receiver.errorCode > 0) {
                    throw new TaskException(receiver.errorMessage);
                }
                return receiver.data;
            }

            requestState = RequestState.TIMEOUT;
            throw new TaskException("Request to Client Management Service timeout.");

        } finally {
            // The return value is evaluated before this block runs, so resetting the receiver
            // clears its data only after the result has been captured and leaves it IDLE for the
            // next request.
            requestState = RequestState.RECEIVED;
            receiver.reset();
        }
    }

    /**
     * Same wait-and-check sequence as sendRequest, with no extras beyond packageName;
     * DeviceListTask uses it to request a device list refresh.
     */
    final Object sendAction(String action, String replyAction, Context context)
            throws TaskException {
        requestIntent = new Intent();

        requestIntent.setComponent(serviceComponent);

        requestIntent.setAction(action);
        requestIntent.putExtra("packageName", context.getPackageName());

        // waiting before the request goes out, so that a quick reply is not overwritten
        requestState = RequestState.WAITING;
        receiver.state = ClientManagementReceiver.ReceiverState.WAITING;
        context.startService(requestIntent);
        long start = SystemClock.elapsedRealtime();

        long timePassed = 0;

        try {
            // poll until the receiver gets a reply or the timeout passes
            while (receiver.state == ClientManagementReceiver.ReceiverState.WAITING && timePassed < timeoutMillis) {
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e){
                    e.printStackTrace();
                }
                timePassed = SystemClock.elapsedRealtime() - start;
            }

            if ((receiver.state == ClientManagementReceiver.ReceiverState.RECEIVED)
                    && (!replyAction.equals(receiver.action)))
            {
                throw new TaskException("Received wrong action");
            }

            if (receiver.state == ClientManagementReceiver.ReceiverState.RECEIVED)
            {
                if (receiver.errorCode > 0) {
                    throw new TaskException(receiver.errorMessage);
                }
                return receiver.data;
            }

            requestState = RequestState.TIMEOUT;
            throw new TaskException("Request to Management Client Service timeout.");

        } finally {
            requestState = RequestState.RECEIVED;
            receiver.reset();
        }
    }


    /**
     * Queries the package manager again on every call rather than using the cached
     * serviceComponent.
     */
    public static boolean isInstalled(Context context){
        ComponentName name = findService(context);
        if (name == null)
            return false;
        else
            return true;
    }

    /**
     * A service counts as found only when its class name matches and it lives in the calling app's
     * own package; an empty query result or no match gives null.
     */
    private static ComponentName findService(Context context){
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentServices(serviceIntent, 0);
        for (int i = 0; i < list.size(); i++)
        {
            String packageName = list.get(i).serviceInfo.packageName;
            String className = list.get(i).serviceInfo.name;
            if (className.equals("com.evbefen.clientmgmtservice.ClientManagementService") && packageName.equals(context.getPackageName()))
            {
                return new ComponentName(packageName, className);
            }
        }

        return null;
    }

    /**
     * Plain int constants for the client's request state, with values listing all four.
     */
    static final class RequestState
    {
        public static final int IDLE = 1;

        public static final int WAITING = 2;

        public static final int RECEIVED = 3;

        public static final int TIMEOUT = 4;

        private static final int[] values = new int[]{IDLE, WAITING, RECEIVED, TIMEOUT};

        protected RequestState()
        {
        }
    }

}
