/*
 * Base DialogFragment that ties its own PauseHandler to the fragment lifecycle: the handler pauses
 * in onPause and flushes in onResume, so a subclass's processMessage runs only while the fragment
 * is resumed. Pending messages survive recreation through a RetainedFragment under a fixed tag.
 * onSaveInstanceState stores the queue there, and onCreate of the recreated fragment copies those
 * messages into its new handler, to be delivered at the next onResume.
 */
package com.evbefen.messaging;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class PauseHandlerDialogFragment extends DialogFragment {
    /**
     * Each instance has its own handler, which starts paused and holds the fragment weakly.
     */
    private PauseHandler handler = new DialogHandler(this);

    // Always return true if the message was meant to be removed from the queue.
    protected abstract boolean processMessage(Message message);

    static final class DialogHandler extends PauseHandler {
        WeakReference<PauseHandlerDialogFragment> fragmentRef;

        public DialogHandler(PauseHandlerDialogFragment pauseHandlerFragment) {
            fragmentRef = new WeakReference<PauseHandlerDialogFragment>(pauseHandlerFragment);
        }

        @Override
        protected final boolean processMessage(Message message) {
            PauseHandlerDialogFragment fragment = fragmentRef.get();
            if (fragment != null) {
                return fragment.processMessage(message);
            } else {
                // If the fragment has been collected, the message stays queued.
                return false;
            }
        }
    }

    // Use this to send ourselves new messages.
    protected final void enqueueMessage(Message message) {
        handler.enqueueMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The holder is added only on first creation and only if none exists, so every
            // fragment of this kind in the manager shares one instance and one key.
            if (getFragmentManager().findFragmentByTag("retained_fragment") == null) {
                // commit runs asynchronously, so the holder may not be found by tag until the
                // transaction has executed.
                getFragmentManager().beginTransaction().add(new RetainedFragment(), "retained_fragment").commit();
            }
        } else {
            // Restore the message queue saved by onSaveInstanceState.
            RetainedFragment retainedFragment = (RetainedFragment) getFragmentManager().findFragmentByTag("retained_fragment");
            // Without the holder, no saved messages are restored and the new handler starts empty.
            if (retainedFragment == null) return;
            List savedQueue = (List) retainedFragment.data.get("PauseHandlerDialogFragment_saved_message_queue");
            if (savedQueue != null) {
                PauseHandler handler = this.handler;
                for (Object obj : savedQueue) {
                    Message oldMsg = (Message) obj;
                    // The saved messages target the old fragment's handler, so copies owned by the
                    // new handler are queued instead.
                    Message newMsg = Message.obtain(handler);
                    newMsg.copyFrom(oldMsg);
                    handler.messageQueue.add(newMsg);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From now on, new messages wait in the queue until onResume flushes them.
        handler.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.flushMessages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RetainedFragment retainedFragment = (RetainedFragment) getFragmentManager().findFragmentByTag("retained_fragment");
        if (retainedFragment != null) {
            // The live queue itself is stored, not a copy, so messages queued after this point
            // also appear in it.
            retainedFragment.data.put("PauseHandlerDialogFragment_saved_message_queue", handler.messageQueue);
        }
    }
}
