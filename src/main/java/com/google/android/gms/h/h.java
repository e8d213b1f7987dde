package com.google.android.gms.h;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * Task that completes once with a result or an exception. The queued listeners are drained after
 * every completion and after every late registration.
 */
public final class h<TResult> extends b<TResult> {
    private volatile boolean d;
    @GuardedBy("mLock")
    private boolean c;
    private final Object a = new Object();
    @GuardedBy("mLock")
    private Exception f;
    @GuardedBy("mLock")
    private TResult e;
    private final g<TResult> b = new g<>();

    h() {
    }

    @GuardedBy("mLock")
    private final void c() {
        Preconditions.checkState(!this.c, "Task is already complete");
    }

    @Override
    public final b<TResult> a(Executor executor, a<TResult> listener) {
        g<TResult> queue = this.b;
        d<TResult> completeListener = new d<>(executor, listener);
        // The listener is queued before completion is checked. If a completion races this call,
        // either the completer or this thread reaches g.a afterwards, so the listener still fires.
        synchronized (queue.a) {
            if (queue.b == null) {
                queue.b = new ArrayDeque<>();
            }
            queue.b.add(completeListener);
        }
        synchronized (this.a) {
            if (!this.c) {
                return this;
            }
        }
        // The task is already complete, so no later completion will drain the queue; drain it now.
        this.b.a(this);
        return this;
    }

    /**
     * The a(...) setters call c() first. The b(...) setters instead return false and keep the
     * first outcome.
     */
    public final void a(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.f = exception;
        }
        // Listeners are drained only after the lock is released.
        this.b.a(this);
    }

    public final void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = result;
        }
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.a) {
            // Success requires completion, d unset and no exception. A null result still counts as
            // success.
            return this.c && !this.d && this.f == null;
        }
    }

    @Override
    public final Exception b() {
        Exception exception;
        synchronized (this.a) {
            exception = this.f;
        }
        return exception;
    }

    /**
     * Returns false and leaves the earlier outcome unchanged if the task is already complete.
     */
    public final boolean b(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.f = exception;
        }
        this.b.a(this);
        return true;
    }

    public final boolean b(TResult result) {
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = result;
        }
        this.b.a(this);
        return true;
    }
}
