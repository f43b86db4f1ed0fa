/*
 * Wraps a caller's OnCompleteListener together with the executor it should run on. TaskImpl queues
 * one wrapper per added listener; when the queue is flushed, onComplete posts a Runnable to that
 * executor, and the Runnable calls the caller's listener with the task.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

class OnCompleteCompletionListener<TResult> implements CompletionListener<TResult> {
    private final Executor executor;
    private final Object lock;
    private OnCompleteListener<TResult> listener;

    public OnCompleteCompletionListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(@NonNull final Task<TResult> task) {
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        // the listener is called on the given executor
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (OnCompleteCompletionListener.this.lock) {
                    if (OnCompleteCompletionListener.this.listener != null) {
                        // The call is made while this wrapper's lock is held, so runs of it on
                        // different executor threads never overlap.
                        OnCompleteCompletionListener.this.listener.onComplete(task);
                    }
                }
            }
        });
    }
}
