/*
 * Builds the infoAction JSON object for report requests through chained put calls, each writing
 * one fixed key. Any JSONException is printed and swallowed and the builder is still returned, so
 * a chain always completes with the failed key absent. create is the only way to get an instance,
 * and it starts from an empty object.
 */
package com.tencent.gamehelper.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionReportBuilder {

    private JSONObject params;

    private ActionReportBuilder() {
        params = new JSONObject();
    }

    public static ActionReportBuilder create() {
        return new ActionReportBuilder();
    }

    /**
     * Returns the builder's own JSONObject, not a copy, so later put calls still change what the
     * caller holds.
     */
    public JSONObject getParams() {
        return params;
    }

    /**
     * Takes the raw int; ExposureReporter passes 2 for complete and 1 otherwise.
     */
    public ActionReportBuilder putComplete(int complete) {
        try {
            this.params.put("complete", complete);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putContentHeight(int contentHeight) {
        try {
            this.params.put("contentheight", contentHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Stored as 1 or 0 rather than as a JSON boolean.
     */
    public ActionReportBuilder putHasScrolled(boolean hasScrolled) {
        try {
            this.params.put("hasscrolled", hasScrolled ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putMaxReadHeight(int maxReadHeight) {
        try {
            this.params.put("maxreadheight", maxReadHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putPlayAction(int playAction) {
        try {
            this.params.put("play_action", playAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putTimeLong(long timeLong) {
        try {
            this.params.put("time_long", timeLong);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putSubCh(int subCh) {
        try {
            this.params.put("sub_ch", subCh);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putSubSource(long subSource) {
        try {
            this.params.put("sub_source", subSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public ActionReportBuilder putUserAction(int userAction) {
        try {
            this.params.put("user_action", userAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
