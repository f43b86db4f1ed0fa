/*
 * Internal hook through which a finished task hands itself to one queued listener.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

interface CompletionListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
