/*
 * Callback that a caller implements to learn that a data sync has finished.
 */
package com.app.britebex.quiz.service;

public interface DataSyncInterface {
    public void dataSyncDone();
}
