/*
 * Settable task that setResult, setException or trySetException completes at most once, under a
 * lock. Each completion then flushes the listener queue outside that lock. A listener added later
 * is queued and flushed at once if the task is already complete, so every listener is delivered
 * whenever it was added.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Set once by the first completing call and never cleared; the state fields are only read and
     * written under lock.
     */
    private boolean complete;
    private Exception exception;
    private final Object lock;
    private final CompletionListenerQueue<TResult> listenerQueue;
    private TResult result;

    TaskImpl() {
        this.lock = new Object();
        this.listenerQueue = new CompletionListenerQueue<TResult>();
    }

    private void checkNotComplete() {
        com.google.android.gms.common.internal.Preconditions.checkState(!this.complete, "Task is already complete");
    }

    private void flushIfComplete() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.listenerQueue.flush(this);
    }

    @Override
    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener) {
        // Queueing before the completion check means a listener added while another thread
        // completes the task still runs, from whichever flush polls it first.
        this.listenerQueue.add(new OnCompleteCompletionListener<TResult>(executor, listener));
        flushIfComplete();
        return this;
    }

    public void setException(@NonNull Exception exception) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            // Throws IllegalStateException, leaving the state as it was, if any earlier call
            // completed the task.
            checkNotComplete();
            this.complete = true;
            this.exception = exception;
        }
        this.listenerQueue.flush(this);
    }

    public void setResult(TResult result) {
        synchronized (this.lock) {
            checkNotComplete();
            this.complete = true;
            this.result = result;
        }
        this.listenerQueue.flush(this);
    }

    @Override
    public boolean isSuccessful() {
        boolean successful;
        synchronized (this.lock) {
            // False while the task is pending; a completion by setResult(null) still counts as
            // success.
            successful = this.complete && this.exception == null;
        }
        return successful;
    }

    @Override
    @Nullable
    public Exception getException() {
        Exception exception;
        synchronized (this.lock) {
            exception = this.exception;
        }
        return exception;
    }

    public boolean trySetException(@NonNull Exception exception) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            // Unlike setException, a second completion attempt here reports false instead of
            // throwing.
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.listenerQueue.flush(this);
        return true;
    }
}
