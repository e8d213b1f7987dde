package com.google.android.gms.h;

import java.util.concurrent.Executor;

public abstract class b<TResult> {
    /**
     * The default rejects listeners. h overrides this and queues them.
     */
    public b<TResult> a(Executor executor, a<TResult> listener) {
        throw new UnsupportedOperationException("addOnCompleteListener is not implemented");
    }

    public abstract boolean a();

    public abstract Exception b();
}
