package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

class d<TResult> implements e<TResult> {
    private final Executor a;
    private final Object b;
    private a_2<TResult> c;

    public d(@NonNull Executor executor, @NonNull a_2<TResult> listener) {
        this.b = new Object();
        this.a = executor;
        this.c = listener;
    }

    @Override
    public void a(@NonNull final b_2<TResult> task) {
        synchronized (this.b) {
            if (this.c == null) {
                return;
            }
        }
        // the listener is called on the given executor
        this.a.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (d.this.b) {
                    if (d.this.c != null) {
                        d.this.c.a(task);
                    }
                }
            }
        });
    }
}
