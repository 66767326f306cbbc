package com.app.workpulse.quiz.service;

/**
 * Callback for the end of a data sync.
 */
public interface DataSyncInterface {
    public void dataSyncDone();
}
