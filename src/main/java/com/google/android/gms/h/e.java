package com.google.android.gms.h;

final class e implements Runnable {
    private final d b;
    private final b a;

    e(d listener, b task) {
        this.b = listener;
        this.a = task;
    }

    @Override
    public final void run() {
        // The listener is checked again under d's lock when the work actually runs, not only when
        // it was scheduled.
        synchronized (this.b.a) {
            if (this.b.b != null) {
                this.b.b.a(this.a);
            }
        }
    }
}
