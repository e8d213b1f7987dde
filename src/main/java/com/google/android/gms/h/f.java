package com.google.android.gms.h;

/**
 * Hook that g calls once for each queued listener when the task completes.
 */
interface f<TResult> {
    void a(b<TResult> task);
}
