/*
 * A frameless progress dialog that the user cannot cancel. It shows a title taken from its
 * arguments and a status line. ProgressTask shows it, sets listener, and calls onTaskStarted and
 * requestDismiss. Those calls only queue messages through the base class's pause-aware handler, so
 * status changes and dismissal happen in processMessage only while the fragment is resumed, never
 * while it is paused. On resume, a fragment with no listener dismisses itself.
 */
package com.evbefen.clientmgmt.task;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evbefen.messaging.PauseHandlerDialogFragment;
import com.evbefen.rdservice.R;

public final class ProgressDialogFragment extends PauseHandlerDialogFragment {
    // Set by ProgressTask.
    Listener listener;
    /**
     * Set once the dismiss message has been processed. ProgressTask reads it to decide whether a
     * dialog found by tag can be reused.
     */
    boolean dismissed;
    private TextView statusView;
    private TextView titleView;

    // Use this to send ourselves new messages.
    public final void requestDismiss() {
        Message message = new Message();
        // The request goes through the queue instead of dismissing at once, so a request made
        // while paused waits for resume.
        message.what = 14;
        enqueueMessage(message);
    }

    @Override
    // Always return true if the message was meant to be removed from the queue.
    public final boolean processMessage(Message message) {
        switch (message.what) {
            // Task started.
            case 15:
                return true;
            // Dismiss request.
            case 14: {
                // The state-loss variant does not throw if the host has already saved its state.
                dismissAllowingStateLoss();
                dismissed = true;
                return true;
            }
            // Status text update.
            case 4: {
                Bundle b = message.getData();
                if (b != null) {
                    // The text comes from the "status" key of the message data; a missing key
                    // gives null text.
                    String txt = b.getString("status");
                    statusView.setText(txt);
                }
                return true;
            }
        }
        // Unknown codes return false, so those messages stay in the handler's queue.
        return false;
    }

    // Callback for ProgressTask.
    public final void onTaskStarted() {
        Message message = new Message();
        // The started message is queued and then simply consumed by processMessage.
        message.what = 15;
        this.enqueueMessage(message);
    }

    public interface Listener {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with theme 0 keeps the default theme and draws no dialog frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close the dialog; in this code it closes only
        // through the dismiss message.
        setCancelable(false);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_progress_layout, container, false);
        statusView = (TextView) view.findViewById(R.id.txt_progress_status);
        titleView = (TextView) view.findViewById(R.id.txt_progress_title);
        Bundle bundle = getArguments();
        // Without arguments, the title keeps the text from the layout.
        if (bundle != null) {
            titleView.setText(bundle.getString("title"));
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The base class flushes held messages here, so the dismiss request below is sent at once
        // instead of being held.
        super.onResume();
        // listener is a plain field that is never saved, so a dialog recreated without its task
        // finds it null here and closes itself.
        if (listener == null) {
            // No task attached. Dismiss.
            requestDismiss();
        }
    }
}
