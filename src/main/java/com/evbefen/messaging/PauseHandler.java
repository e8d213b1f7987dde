/*
 * A Handler that holds messages while paused and delivers them once it is unpaused. Every message
 * enters messageQueue through enqueueMessage. It is sent to the looper only when the handler is
 * not paused, and it leaves the queue only when processMessage accepts it. A message that arrives
 * while paused is kept by replacing its queue entry with a copy, because the looper may recycle
 * the delivered Message. flushMessages unpauses, rebuilds every queued message, clears this
 * handler's pending looper messages and resends the whole queue.
 */
package com.evbefen.messaging;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PauseHandler extends Handler {
    // To be set by whoever extends us.
    boolean paused = true;
    // To be inserted into by both ourselves and whoever extends us.
    Vector<Message> messageQueue = new Vector<Message>();

    // Always return true if the message was meant to be removed from the queue.
    // Return value ignored if not paused.
    protected abstract boolean processMessage(Message message);

    // Send all queued up messages back to ourselves so our handleMessage() can now process them.
    public final void flushMessages() {
        synchronized (this) {
            paused = false;

            // Replace each queued message with a fresh copy owned by this handler before resending,
            // and drop those still waiting in the looper, so each is delivered once.
            for (int i = 0; i < messageQueue.size(); i++) {
                Message message = messageQueue.elementAt(i);
                final Message newMessage = Message.obtain(this);
                newMessage.copyFrom(message);
                messageQueue.setElementAt(newMessage, i);
            }
            removeCallbacksAndMessages(null);

            for (Message message : messageQueue) {
                sendMessage(message);
            }
        }
    }

    // Use this to send ourselves new messages.
    public final synchronized void enqueueMessage(Message message) {
        // Add first, so the message is already queued when it gets handled.
        messageQueue.add(message);
        // While paused the message only waits in the queue, and flushMessages sends it later.
        if (!paused) {
            sendMessage(message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        synchronized (this) {
            if (!paused) {
                if (processMessage(message)) {
                    // A message that processMessage rejects stays queued and is sent again on the
                    // next flush.
                    messageQueue.remove(message);
                }
            } else {
                for (int i = 0; i < messageQueue.size(); i++) {
                    // Message does not override equals, so this finds the very object that was
                    // delivered.
                    if (messageQueue.elementAt(i).equals(message)) {
                        Message myMessage = Message.obtain(this);
                        myMessage.copyFrom(message);
                        messageQueue.setElementAt(myMessage, i);
                        break;
                    }
                }
            }
        }
    }
}
