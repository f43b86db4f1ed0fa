package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

interface e<TResult> {
    void a(@NonNull b_2<TResult> task);
}
