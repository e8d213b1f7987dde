package com.google.android.gms.h;

/**
 * Callback that receives the finished task. It is registered through b.a together with an
 * executor.
 */
public interface a<TResult> {
    void a(b<TResult> task);
}
