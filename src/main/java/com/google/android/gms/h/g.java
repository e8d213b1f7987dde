package com.google.android.gms.h;

import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * Queue of pending listeners. Flag c marks a drain already in progress.
 */
final class g<TResult> {
    @GuardedBy("mLock")
    Queue<f<TResult>> b;
    final Object a = new Object();
    @GuardedBy("mLock")
    private boolean c;

    public final void a(b<TResult> task) {
        synchronized (this.a) {
            // A running drain also picks up newly added listeners, so a second caller returns at
            // once. A null queue means no listener was ever added.
            if (this.b == null || this.c) {
                return;
            }
            this.c = true;
        }
        while (true) {
            f<TResult> listener;
            synchronized (this.a) {
                // Each listener is removed as it is taken, so it fires at most once.
                listener = this.b.poll();
                if (listener == null) {
                    this.c = false;
                    return;
                }
            }
            // Called outside the lock, so the lock is not held while the listener schedules its
            // work.
            listener.a(task);
        }
    }
}
