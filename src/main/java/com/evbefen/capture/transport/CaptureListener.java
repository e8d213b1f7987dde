/*
 * A single callback that CaptureThread.run invokes at most once, passing the thread's owner field.
 */
package com.evbefen.capture.transport;

/**
 * Called on the CaptureThread with the thread's owner as the event data.
 */
public interface CaptureListener
{
    void onEvent(Object eventData);
}
