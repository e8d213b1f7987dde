/*
 * Callers fill the public fields and set running before start. run then makes at most one listener
 * call, and only if a listener is set and running is still true when run begins; it clears running
 * afterwards in every case. A negative setState that comes before run checks the flag skips the
 * call.
 */
package com.evbefen.capture.transport;

import com.evbefen.capture2.SessionId;

/**
 * Runs the listener once with the owner while running is set; setState(-1) asks it to stop.
 */
public final class CaptureThread extends Thread
{
    /**
     * volatile, so a clear made by setState on another thread is seen by run.
     */
    public volatile boolean running = false;
    public CaptureListener listener = null;
    public Object owner = null;
    public SessionId device = null;

    @Override
    public final void run()
    {
        if (listener != null && running)
            listener.onEvent(owner);
        // Cleared whether or not the listener ran.
        running = false;
    }

    /** A negative state stops the thread: the flag is cleared and the loop ends on its next pass. */
    public final void setState(int state)
    {
        if (state < 0)
            running = false;
    }
}
