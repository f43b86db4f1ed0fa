package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

final class f<TResult> {
    private final Object a = new Object();
    private final Queue<e<TResult>> b = new ArrayDeque<e<TResult>>();

    public void a(@NonNull e<TResult> listener) {
        synchronized (this.a) {
            this.b.add(listener);
        }
    }

    // each queued listener is taken off the queue before it is called, so it is called once
    public void a(@NonNull b_2<TResult> task) {
        while (true) {
            e<TResult> listener;
            synchronized (this.a) {
                listener = this.b.poll();
            }
            if (listener == null) {
                return;
            }
            listener.a(task);
        }
    }
}
