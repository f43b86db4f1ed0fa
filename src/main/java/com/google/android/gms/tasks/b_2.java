package com.google.android.gms.tasks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

public abstract class b_2<TResult> {
    @NonNull
    public abstract b_2<TResult> a(@NonNull Executor executor, @NonNull a_2<TResult> listener);

    public abstract boolean a();

    @Nullable
    public abstract Exception b();
}
