/*
 * Callback pair for reporting when some process starts and ends.
 */
package com.talvetor.progress;

public interface ProcessListener {
    void onProcessEnd();

    void onProcessStart();
}
