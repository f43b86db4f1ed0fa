package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface a_2<TResult> {
    void a(@NonNull b_2<TResult> task);
}
