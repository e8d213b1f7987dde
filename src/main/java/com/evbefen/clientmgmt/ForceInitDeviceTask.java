/*
 * Runs a forced device init as a ProgressTask, checking for cancellation, a live context and an
 * installed service before it blocks on ClientManagementClient.forceInitDevice.
 */
package com.evbefen.clientmgmt;

import android.app.FragmentManager;
import android.content.Context;

import com.evbefen.clientmgmt.exception.TaskException;
import com.evbefen.clientmgmt.task.ProgressTask;
import com.evbefen.clientmgmt.task.ResultListener;

public final class ForceInitDeviceTask
        extends ProgressTask {

    public ForceInitDeviceTask(Context context, String message, FragmentManager manager, ResultListener resultListener) {
        super(context, message,manager, resultListener, 7);
    }

    @Override
    public final Object runTask(Object... params) throws TaskException
    {
        // Cancellation is checked before and after the installation query; either way the task
        // returns null without contacting the service.
        if (isCancelled()) {
            return null;
        }
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        if (!ClientManagementClient.isInstalled(context)) {
            throw new TaskException("Management Client Service is not installed.");
        }
        if (isCancelled()) {
            return null;
        }
        // Expects four Strings, in the order device name, environment, master customer and end
        // customer, matching forceInitDevice's parameters.
        String deviceName = (String) params[0];
        String strEnv = (String) params[1];
        String strMaster = (String) params[2];
        String strEnd = (String) params[3];

        notifyFragment();
        ClientManagementClient managementService = ClientManagementClient.getInstance(context);
        // Blocks for up to 240000 ms; the result is the String from the reply's "init result"
        // extra.
        return managementService.forceInitDevice(deviceName, strEnv, strMaster, strEnd, context);
    }
}
