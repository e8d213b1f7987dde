package com.evbefen.capture;

import com.evbefen.device.IddkValueHolder;

public interface DataCallback {
    /**
     * Called at most once, on the CaptureThread, with that thread's payload and device handle.
     */
    void onData(Object payload, IddkValueHolder handle);
}
