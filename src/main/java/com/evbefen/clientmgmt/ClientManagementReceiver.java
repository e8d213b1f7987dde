/*
 * Holds the single reply broadcast for the client's current request, storing its action, payload
 * and error fields for the polling loop in ClientManagementClient to read. onReceive chooses the
 * payload key by reply action, and reset returns every field to its default between requests.
 */
package com.evbefen.clientmgmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ClientManagementReceiver
        extends BroadcastReceiver
{
    /**
     * ClientManagementClient sets this to WAITING before sending, and its polling loop ends when
     * onReceive sets it to RECEIVED.
     */
    int state = ReceiverState.IDLE;

    String action = null;

    Object data = null;

    int errorCode = 0;

    String errorMessage = null;

    public final void reset()
    {
        state = ReceiverState.IDLE;
        action = null;
        data = null;
        errorCode = 0;
        errorMessage = null;
    }

    /**
     * Runs for any action the receiver was registered for, and overwrites the fields of an earlier
     * reply that no one has read yet.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        data = null;
        errorCode = intent.getIntExtra("errorCode", 0);
        // On error, data stays null and only the message is kept.
        if (errorCode > 0)
        {
            errorMessage = intent.getStringExtra("errorMsg");
        } else
        {
            String action = intent.getAction();
            if (action != null)
            {
                if (intent.getAction().equals("ACTION_FORCE_INIT_DEVICE_RESULT"))
                {
                    data = intent.getStringExtra("init result");
                } else
                {
                    if (intent.getAction().equals("ACTION_FORCE_DEINIT_DEVICE_RESULT"))
                    {
                        data = intent.getStringExtra("deinit_result");
                    } else
                    {
                        // The device-list reply is the only one whose payload is a list, an
                        // ArrayList of strings, rather than a single String. An action not listed
                        // here leaves data null, but still marks the reply received.
                        if (intent.getAction().equals("ACTION_UPDATE_DEVICE_LIST"))
                        {
                            data = intent.getStringArrayListExtra("device_list");
                        } else
                        {
                            if (intent.getAction().equals("ACTION_DEVICE_INFO_RESULT"))
                            {
                                data = intent.getStringExtra("deviceInfo");
                            }
                        }
                    }
                }
            }
        }
        // The action is recorded even for error replies, so the client can still check that the
        // reply matches its request.
        action = intent.getAction();
        // Set last, after every other field, so the poller only stops once action, data and error
        // fields hold this reply.
        state = ReceiverState.RECEIVED;
    }

    public static final class ReceiverState
    {

        public static final int IDLE = 1;

        public static final int WAITING = 2;

        public static final int RECEIVED = 3;

        private static final int[] values = new int[]{IDLE, WAITING, RECEIVED};

        protected ReceiverState()
        {
        }
    }
}
