/*
 * Runs one DataCallback.onData call on its own thread, passing the payload and handle held in its
 * public fields. The caller fills callback, payload and handle and sets running to true before
 * start(). run clears running when it ends, and stopAndWait clears it and then joins the thread.
 */
package com.evbefen.capture;

import com.evbefen.device.IddkValueHolder;
import com.evbefen.transport.AppLog;

public final class CaptureThread extends Thread {
    /**
     * Volatile because other threads write it while run reads it; run skips the callback unless
     * this is already true when it begins.
     */
    public volatile boolean running = false;

    // Capture thread
    public DataCallback callback = null;
    public Object payload = null;
    public IddkValueHolder handle = null;

    /* Constructor */
    public CaptureThread() {
        running = false;
    }

    /* Destructor */
    @Override
    protected final void finalize() {
        this.stopAndWait(10000);
    }

    @Override
    public final void run() {
        // start to do capture
        if (this.callback != null && this.running) {
            this.callback.onData(this.payload, this.handle);
        }
        this.running = false;
    }

    /* Methods */
    public final void stopAndWait(int milliSecondsTimeout) {
        // Already stopped.
        if (!this.running) return;

        // Stop right now.
        this.running = false;

        try {
            // -1 waits with no limit; any other value is a join bound in milliseconds.
            if (milliSecondsTimeout == -1) {
                this.join();
            } else {
                this.join(milliSecondsTimeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            AppLog.writeLog("Capture thread exception !", 2);
        }   // Waiting action is interrupted..
    }
}
