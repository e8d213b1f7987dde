package com.google.android.gms.h;

/**
 * Producer side of a task. It owns one h and forwards every completion call to it.
 */
public final class c<TResult> {
    public final h<TResult> a = new h<>();

    public final void a(Exception exception) {
        this.a.a(exception);
    }

    public final void a(TResult result) {
        this.a.a(result);
    }

    public final boolean b(Exception exception) {
        return this.a.b(exception);
    }
}
