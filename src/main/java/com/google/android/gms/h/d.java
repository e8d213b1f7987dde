package com.google.android.gms.h;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Pairs a listener with the executor it must run on. The listener is read under lock a.
 */
final class d<TResult> implements f<TResult> {
    private final Executor c;
    final Object a = new Object();
    @GuardedBy("mLock")
    a<TResult> b;

    public d(Executor executor, a<TResult> listener) {
        this.c = executor;
        this.b = listener;
    }

    @Override
    public final void a(b<TResult> task) {
        // Only the null check holds the lock. The callback is handed to the executor after the
        // lock is released.
        synchronized (this.a) {
            if (this.b == null) {
                return;
            }
        }
        this.c.execute(new e(this, task));
    }
}
