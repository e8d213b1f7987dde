/*
 * Asks the service to refresh its devices and returns the list that comes back with the
 * ACTION_UPDATE_DEVICE_LIST broadcast, or an empty list when the reply carries none.
 */
package com.evbefen.clientmgmt;

import android.app.FragmentManager;
import android.content.Context;

import com.evbefen.clientmgmt.exception.TaskException;
import com.evbefen.clientmgmt.task.ProgressTask;
import com.evbefen.clientmgmt.task.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed for the raw ArrayList and List used as the result.
 */
@SuppressWarnings("unchecked")
public final class DeviceListTask
        extends ProgressTask {
    public DeviceListTask(Context context, String message, FragmentManager manager, ResultListener resultListener) {
        super(context,message, manager, resultListener,2);
    }

    @Override
    public final Object runTask(Object... params)
            throws TaskException
    {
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
        notifyFragment();
        ClientManagementClient managementService =ClientManagementClient.getInstance(context);
        // Sets the shared six-minute limit explicitly, and sets it again after the call, so
        // sendAction waits up to 360000 ms whatever value the field held before.
        managementService.timeoutMillis = 360000;
        // The reply must arrive as ACTION_UPDATE_DEVICE_LIST, which must have been registered
        // through registerActions; any other registered action ends the wait with a "Received
        // wrong action" TaskException.
        Object object = managementService.sendAction("ACTION_REFRESH_DEVICE","ACTION_UPDATE_DEVICE_LIST",context);
        managementService.timeoutMillis = 360000;
        // A null payload becomes an empty list, so callers get a list whenever the request
        // succeeds.
        if (object == null) {
            return new ArrayList();
        }

        return (List) object;
    }
}
