/*
 * Runs a chain of handlers that prepare an APK, with phases for a base file, a diff download, a
 * merge, a full download and an install. Each handler receives one shared HandleContext, does its
 * step and calls delegate to pass the context to the next handler. When the last handler
 * delegates, the collected stats are uploaded. updateStatus is how handlers publish progress: it
 * stamps the phase into the context's StatsRecorder and then forwards the event to the
 * HandleListener.
 */
package com.tencent.upgrade.core;

import android.os.SystemClock;

import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.report.ReportUploader;
import com.tencent.upgrade.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsApkInfoHandler {

    /**
     * updateStatus never calls onGetFullApkPathFailed or onApkReady, because INSTALL_APK falls to its
     * default branch, so any other callers of these two must be subclasses.
     */
    public interface HandleListener {
        void onPrepareBaseStart();

        void onPrepareBaseEnd(boolean isSuccess, int errCode, String errString);

        void onDiffFileStart();

        void onDiffProgress(float percent);

        void onDiffFileEnd(boolean isSuccess, int errCode, String errString);

        void onMergeStart();

        void onMergeEnd(boolean isSuccess, int errCode, String errString);

        void onFullFileStart();

        void onMergeProgress(float percent);

        void onGetFullApkPathFailed();

        void onFullFileEnd(boolean isSuccess, int errCode, String errString);

        void onApkReady(ApkBasicInfo apkInfo, String filePath);
    }

    /**
     * Start events can pass null. End events use the (success, errCode) constructor and progress
     * events the percent one. errString stays null unless a caller assigns it.
     */
    public static class StatusInfo {
        public boolean success;
        public int errCode;
        public String errString;
        public float percent;

        public StatusInfo(boolean success, int errCode) {
            this.success = success;
            this.errCode = errCode;
        }

        public StatusInfo(float percent) {
            this.percent = percent;
        }

        @Override
        public String toString() {
            return "StatusInfo{" +
                    "isSuccess=" + success +
                    ", errCode=" + errCode +
                    ", errString='" + errString +
                    ", percent=" + percent +
                    '}';
        }
    }


    public static class HandleContext {
        public static class StatsRecorder {

            /**
             * Raw maps keyed by HandleStatus: timestamps hold Long uptime values and errorCodes
             * hold Integer codes, which is why the getters cast.
             */
            private Map timestamps = new HashMap();
            private Map errorCodes = new HashMap();

            /**
             * Returns -1 when either stamp is missing. For example, a START at 1000 ms and an END
             * at 1350 ms give 350.
             */
            private long costBetween(HandleStatus start, HandleStatus end) {
                Long startTime = (Long) timestamps.get(start);
                if (startTime != null) {
                    Long endTime = (Long) timestamps.get(end);
                    if (endTime != null) {
                        return endTime -startTime;
                    }
                }
                return -1;
            }

            /**
             * 0 means either no failure was recorded or the failure carried errCode 0; the two
             * cases cannot be told apart here.
             */
            private int resultOf(HandleStatus status) {
                Integer value = (Integer) errorCodes.get(status);
                return value != null ? value : 0;
            }

            /**
             * Only phases whose START was stamped appear in the upload. A phase that started but
             * never ended reports cost -1 and result 0. The upload runs even when the map is
             * empty.
             */
            public void report() {
                Map stats = new HashMap();
                if (timestamps.get(HandleStatus.PREPARE_BASE_FILE_START) != null) {
                    long cost = costBetween(HandleStatus.PREPARE_BASE_FILE_START, HandleStatus.PREPARE_BASE_FILE_END);
                    int result = resultOf(HandleStatus.PREPARE_BASE_FILE_END);
                    stats.put("p_base_f_cost", String.valueOf(cost));
                    stats.put("p_base_f_result", String.valueOf(result));
                }
                if (timestamps.get(HandleStatus.DOWNLOAD_DIFF_FILE_START) != null) {
                    long cost = costBetween(HandleStatus.DOWNLOAD_DIFF_FILE_START, HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    int result = resultOf(HandleStatus.DOWNLOAD_DIFF_FILE_END);
                    stats.put("d_diff_f_cost", String.valueOf(cost));
                    stats.put("d_diff_f_result", String.valueOf(result));
                }

                if (timestamps.get(HandleStatus.MERGE_START) != null) {
                    long cost = costBetween(HandleStatus.MERGE_START, HandleStatus.MERGE_END);
                    int result = resultOf(HandleStatus.MERGE_END);
                    stats.put("do_merge_cost", String.valueOf(cost));
                    stats.put("do_merge_result", String.valueOf(result));
                }

                if (timestamps.get(HandleStatus.DOWNLOAD_FULL_FILE_START) != null) {
                    long cost = costBetween(HandleStatus.DOWNLOAD_FULL_FILE_START, HandleStatus.DOWNLOAD_FULL_FILE_END);
                    int result = resultOf(HandleStatus.DOWNLOAD_FULL_FILE_END);
                    stats.put("d_full_f_cost", String.valueOf(cost));
                    stats.put("d_full_f_result", String.valueOf(result));
                }

                // Install is counted just by its stamp being present; it has no END pair and
                // records no error code.
                if (timestamps.get(HandleStatus.INSTALL_APK) != null) {
                    stats.put("c_install", String.valueOf(1));
                }
                ReportUploader.upload(stats);
            }

            /**
             * uptimeMillis is monotonic and skips deep sleep, so costs are not thrown off by
             * wall-clock changes. A repeated status overwrites its earlier stamp, so only the
             * latest time per status is kept.
             */
            public void record(HandleStatus status, StatusInfo info) {
                long costTs = SystemClock.uptimeMillis();
                timestamps.put(status, costTs);

                // A null info, a success, or a failure with code 0 stores only the timestamp.
                if (info != null && !info.success && info.errCode != 0) {  // 失败，记录下错误码
                    errorCodes.put(status, info.errCode);
                }
            }
        }
        /**
         * Per-run state shared by every handler in the chain. pkgFile can be swapped mid-chain
         * through setPkgFile, and tag stays null until setTag is called.
         */
        private ApkBasicInfo apkInfo;
        /**
         * One recorder per context, so each handled APK reports its own timings.
         */
        private StatsRecorder stats = new StatsRecorder();


        private boolean force;
        private IBasePkgFile pkgFile;
        private HandleListener listener;
        private String tag;

        public HandleContext(ApkBasicInfo apkInfo, boolean force,
                             HandleListener listener, IBasePkgFile pkgFile) {
            this.apkInfo = apkInfo;
            this.force = force;
            this.listener = listener;
            this.pkgFile = pkgFile;
        }


        public ApkBasicInfo getApkInfo() {
            return apkInfo;
        }

        public IBasePkgFile getPkgFile() {
            return pkgFile;
        }

        public String getTag() {
            return tag;
        }

        public HandleListener getListener() {
            return listener;
        }

        public boolean isForce() {
            return force;
        }

        public void reportStats() {
            stats.report();
        }

        public void recordStatus(HandleStatus status, AbsApkInfoHandler.StatusInfo info) {
            stats.record(status, info);
        }

        public void setPkgFile(IBasePkgFile pkgFile) {
            this.pkgFile = pkgFile;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
    /**
     * The report looks up the enum constants themselves. The numeric value is only exposed through
     * getValue.
     */
    public enum HandleStatus {
        PREPARE_BASE_FILE_START(1),
        PREPARE_BASE_FILE_END(2),
        DOWNLOAD_DIFF_FILE_START(3),
        DOWNLOAD_DIFF_FILE_IN_PROGRESS(4),
        DOWNLOAD_DIFF_FILE_END(5),
        MERGE_START(6),
        MERGE_END(7),
        DOWNLOAD_FULL_FILE_START(8),
        DOWNLOAD_FULL_FILE_IN_PROGRESS(9),
        DOWNLOAD_FULL_FILE_END(10),
        INSTALL_APK(11);



        private int value;

        HandleStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * null marks the end of the chain; delegate then reports the stats instead of forwarding.
     */
    private AbsApkInfoHandler next;

    public void setNext(AbsApkInfoHandler next) {
        this.next = next;
    }

    /**
     * The base version does nothing and never delegates. A subclass that does not override handle,
     * or that returns without calling delegate, ends the chain with no stats uploaded.
     */
    public void handle(HandleContext context) {
    }

    /**
     * Only the last handler in the chain reaches reportStats, so the stats are uploaded once per
     * run, after every phase has had the chance to record.
     */
    protected void delegate(HandleContext context) {
        if (next != null) {
            next.handle(context);
        } else {
            context.reportStats();
        }
    }

    protected void updateStatus(HandleContext context, HandleStatus state, StatusInfo info) {
        // Progress states are kept out of the log so that each progress tick does not add a line.
        if (state != HandleStatus.DOWNLOAD_DIFF_FILE_IN_PROGRESS
                && state != HandleStatus.DOWNLOAD_FULL_FILE_IN_PROGRESS) {
            LogUtil2.log("AbsApkInfoHandler", "updateStatus " + state + ",info = " + info);
        }
        HandleListener listener = context.getListener();
        // The status is recorded before the listener check, so timings are kept even when there is
        // no listener.
        context.recordStatus(state, info);
        if (listener == null) {
            return;
        }
        // END and progress branches read fields of info, so those states need a non-null info;
        // START states never touch it.
        switch (state) {
            case PREPARE_BASE_FILE_START:
                listener.onPrepareBaseStart();
                break;
            case PREPARE_BASE_FILE_END:
                listener.onPrepareBaseEnd(info.success, info.errCode, info.errString);
                break;
            case DOWNLOAD_DIFF_FILE_START:
                listener.onDiffFileStart();
                break;
            case DOWNLOAD_DIFF_FILE_IN_PROGRESS:
                listener.onDiffProgress(info.percent);
                break;
            case DOWNLOAD_DIFF_FILE_END:
                listener.onDiffFileEnd(info.success, info.errCode, info.errString);
                break;
            case MERGE_START:
                listener.onMergeStart();
                break;
            case MERGE_END:
                listener.onMergeEnd(info.success, info.errCode, info.errString);
                break;
            case DOWNLOAD_FULL_FILE_START:
                listener.onFullFileStart();
                break;
            case DOWNLOAD_FULL_FILE_IN_PROGRESS:
                listener.onMergeProgress(info.percent);
                break;
            case DOWNLOAD_FULL_FILE_END:
                listener.onFullFileEnd(info.success, info.errCode, info.errString);
                break;
            default:
                break;
        }
    }
}
