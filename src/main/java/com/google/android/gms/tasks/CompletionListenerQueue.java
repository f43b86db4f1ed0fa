/*
 * Thread-safe first-in-first-out store of completion listeners, which TaskImpl fills as listeners
 * are added and drains whenever the task is or becomes complete.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

final class CompletionListenerQueue<TResult> {
    private final Object lock = new Object();
    private final Queue<CompletionListener<TResult>> queue = new ArrayDeque<CompletionListener<TResult>>();

    public void add(@NonNull CompletionListener<TResult> listener) {
        synchronized (this.lock) {
            this.queue.add(listener);
        }
    }

    // each queued listener is taken off the queue before it is called, so it is called once
    public void flush(@NonNull Task<TResult> task) {
        while (true) {
            CompletionListener<TResult> listener;
            synchronized (this.lock) {
                // The lock covers only the poll, so each listener runs without it, and any
                // listener added meanwhile is drained by this same loop.
                listener = this.queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
