/*
 * Collects the information ids a session exposes or clicks and sends them in batches of ten.
 * Play-progress, play-action and stay-time reports are sent immediately, one id each. Exposure and
 * click ids live in separate maps but share reportedIds, so an id counts once per session across
 * both kinds until flushAll clears it. Every request holds an infoAction JSON built by
 * ActionReportBuilder with user_action and sub_source, and is dispatched with priority.
 */
package com.tencent.gamehelper.statistics;

import android.util.Log;

import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.statistics.app.PenguinReportScene;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExposureReporter {

    private final int batchSize = 10;

    private int exposeCount = 0;
    private int clickCount = 0;

    private Map exposeIds = null; // 本次曝光数据
    private Map clickIds = null; // 本次点击数据
    private Map reportedIds; // 当前会话已经记录过的id，不论曝光和点击

    /**
     * Added to every request as sub_source; stays 0 until setSubSource is called.
     */
    private long subSource = 0;

    public ExposureReporter() {
        exposeIds = new ConcurrentHashMap();
        clickIds = new ConcurrentHashMap();
        reportedIds = new ConcurrentHashMap();
    }

    /**
     * Joins ids with a trailing comma, for example "101,205,", in the map's key order rather than
     * insertion order. With no ids nothing is sent.
     */
    private void reportExposures() {
        Map params = new HashMap<String, Object>();
        Set exposeIdSet = exposeIds.keySet();
        String exposeIdstr = "";
        if (exposeIdSet != null && exposeIdSet.size() > 0) {
            for (Object exposeId : exposeIdSet) {
                exposeIdstr += (Long) exposeId + ",";
            }
            params.put("iInfoIds", exposeIdstr);
            ActionReportBuilder actionBuilder = ActionReportBuilder.create().putUserAction(1)
                    .putSubSource(subSource);
            params.put("infoAction", actionBuilder.getParams().toString());
            PenguinReportScene scene = new PenguinReportScene(params);
            EventDispatcher.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Same as reportExposures but with user_action 4 instead of 1.
     */
    private void reportClicks() {
        Map params = new HashMap<String, Object>();
        Set clickIdSet = clickIds.keySet();
        String clickIdstr = "";
        if (clickIdSet != null && clickIdSet.size() > 0) {
            for (Object clickId : clickIdSet) {
                clickIdstr += (Long) clickId + ",";
            }
            params.put("iInfoIds", clickIdstr);
            ActionReportBuilder actionBuilder = ActionReportBuilder.create().putUserAction(4)
                    .putSubSource(subSource);
            params.put("infoAction", actionBuilder.getParams().toString());
            PenguinReportScene scene = new PenguinReportScene(params);
            EventDispatcher.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * An id already exposed or clicked this session is not added and does not raise exposeCount.
     * The tenth distinct id triggers the send and resets the batch. reportedIds still holds the
     * sent ids, so they stay suppressed until flushAll.
     */
    public void addExposure(long infoId) {
        if (infoId <= 0) return;
        if (!exposeIds.containsKey(infoId) && !reportedIds.containsKey(infoId)) {
            Log.i("devtester", "addExposeInfoId:  " + infoId);
            exposeIds.put(infoId, infoId);
            reportedIds.put(infoId, infoId);
            exposeCount++;
        }
        if (exposeCount >= batchSize) {
            reportExposures();
            exposeIds.clear();
            exposeCount = 0;
            reportedIds.putAll(exposeIds);
        }
    }

    /**
     * Because reportedIds is shared, an id exposed earlier in the session is never recorded as a
     * click until flushAll runs.
     */
    public void addClick(long infoId) {
        if (infoId <= 0) return;
        if (!clickIds.containsKey(infoId) && !reportedIds.containsKey(infoId)) {
            clickIds.put(infoId, infoId);
            reportedIds.put(infoId, infoId);
            clickCount++;
        }
        if (clickCount >= batchSize) {
            reportClicks();
            clickIds.clear();
            clickCount = 0;
            reportedIds.putAll(clickIds);
        }
    }

    /**
     * Sends whatever partial batches remain, then clears everything, including reportedIds, so any
     * id can be reported again afterwards.
     */
    public void flushAll() {
        reportExposures();
        reportClicks();
        exposeIds.clear();
        exposeCount = 0;
        clickIds.clear();
        clickCount = 0;
        reportedIds.clear();
    }

    /**
     * Sent at once with user_action 3; complete maps to 2 for true and 1 for false.
     */
    public void reportPlayProgress(long infoId, int subCh, long timeLong, int contentHeight, int maxReadHeight, boolean hasScrolled, boolean complete) {
        if (infoId <= 0) return;
        Map params = new HashMap<String, Object>();
        params.put("iInfoIds", infoId);
        ActionReportBuilder actionBuilder = ActionReportBuilder.create().putUserAction(3)
                .putSubSource(subSource)
                .putTimeLong(timeLong)
                .putContentHeight(contentHeight)
                .putMaxReadHeight(maxReadHeight)
                .putHasScrolled(hasScrolled)
                .putComplete(complete ? 2 : 1)
                .putSubCh(subCh);
        params.put("infoAction", actionBuilder.getParams().toString());
        PenguinReportScene scene = new PenguinReportScene(params);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Sent at once with user_action 6 and the caller's play_action value.
     */
    public void reportPlayAction(long infoId, int playAction, int subCh) {
        if (infoId <= 0) return;
        Map params = new HashMap<String, Object>();
        params.put("iInfoIds", infoId);
        ActionReportBuilder actionBuilder = ActionReportBuilder.create().putUserAction(6)
                .putPlayAction(playAction)
                .putSubSource(subSource)
                .putSubCh(subCh);
        params.put("infoAction", actionBuilder.getParams().toString());
        PenguinReportScene scene = new PenguinReportScene(params);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    /**
     * Sent at once with user_action 7, using the same complete mapping as reportPlayProgress.
     */
    public void reportStayTime(long infoId, int subCh, long timeLong, boolean complete) {
        if (infoId <= 0) return;
        Map params = new HashMap<String, Object>();
        params.put("iInfoIds", infoId);
        ActionReportBuilder actionBuilder = ActionReportBuilder.create().putUserAction(7)
                .putSubSource(subSource)
                .putTimeLong(timeLong)
                .putComplete(complete ? 2 : 1)
                .putSubCh(subCh);
        params.put("infoAction", actionBuilder.getParams().toString());
        PenguinReportScene scene = new PenguinReportScene(params);
        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    public void setSubSource(long subSource) {
        this.subSource = subSource;
    }
}
