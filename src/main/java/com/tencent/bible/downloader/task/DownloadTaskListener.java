/*
 * Hears the life of a download: created, pending, started, progress, paused, completed, failed,
 * cancelled, and extra events. Every method does nothing unless implemented; callbacks arrive on the
 * main thread. Some callers use the short names (onTaskStart, onTaskComplete...), so each event is
 * delivered under both names.
 */
package com.tencent.bible.downloader.task;

public interface DownloadTaskListener {

    default void onTaskCreated(DownloadTask task) {
    }

    default void onTaskPending(DownloadTask task) {
    }

    default void onTaskStarted(DownloadTask task) {
    }

    default void onTaskStart(DownloadTask task) {
    }

    default void onTaskProgress(DownloadTask task) {
    }

    default void onTaskPaused(DownloadTask task) {
    }

    default void onTaskPause(DownloadTask task) {
    }

    default void onTaskCompleted(DownloadTask task) {
    }

    default void onTaskComplete(DownloadTask task) {
    }

    default void onTaskFailed(DownloadTask task) {
    }

    default void onTaskFail(DownloadTask task) {
    }

    default void onTaskCancel(DownloadTask task) {
    }

    default void onTaskExtEvent(DownloadTask task) {
    }
}
