package com.talvetor.progress;

public interface ProcessListener {
    void onFinish();

    void onStart();
}
