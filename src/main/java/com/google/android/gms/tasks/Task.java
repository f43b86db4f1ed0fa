/*
 * Public view of an asynchronous result: callers register completion listeners, each with its own
 * executor, then ask whether it succeeded and read any exception.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {
    @NonNull
    public abstract Task<TResult> addOnCompleteListener(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> listener);

    public abstract boolean isSuccessful();

    @Nullable
    public abstract Exception getException();
}
