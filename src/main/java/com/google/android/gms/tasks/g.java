package com.google.android.gms.tasks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

final class g<TResult> extends b_2<TResult> {
    private boolean c;
    private Exception e;
    private final Object a;
    private final f<TResult> b;
    private TResult d;

    g() {
        this.a = new Object();
        this.b = new f<TResult>();
    }

    private void c() {
        com.google.android.gms.common.internal.c_2.a(!this.c, "Task is already complete");
    }

    private void d() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        this.b.a(this);
    }

    @Override
    @NonNull
    public b_2<TResult> a(@NonNull Executor executor, @NonNull a_2<TResult> listener) {
        this.b.a(new d<TResult>(executor, listener));
        d();
        return this;
    }

    public void a(@NonNull Exception exception) {
        com.google.android.gms.common.internal.c_2.a(exception, "Exception must not be null");
        synchronized (this.a) {
            c();
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
    }

    public void a(TResult result) {
        synchronized (this.a) {
            c();
            this.c = true;
            this.d = result;
        }
        this.b.a(this);
    }

    @Override
    public boolean a() {
        boolean successful;
        synchronized (this.a) {
            successful = this.c && this.e == null;
        }
        return successful;
    }

    @Override
    @Nullable
    public Exception b() {
        Exception exception;
        synchronized (this.a) {
            exception = this.e;
        }
        return exception;
    }

    public boolean b(@NonNull Exception exception) {
        com.google.android.gms.common.internal.c_2.a(exception, "Exception must not be null");
        synchronized (this.a) {
            if (this.c) {
                return false;
            }
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
        return true;
    }
}
