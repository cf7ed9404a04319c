// Stand-in for the TVK player's TVKError: an error of a module, with its code, sub code and extra details.
package com.tencent.qqlive.tvkplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVKError {
    public enum ExtraInfoKey {
        DETAIL_INFO,
        ERROR_INSTRUCTION,
        IP_LIMITATION_INFO
    }

    private final int mainErrorCode;
    private final int errorCode;
    private final int subErrorCode;
    private String errorMessage;
    private final Map<Object, Object> extraInfo = new HashMap<>();

    public TVKError(int mainErrorCode, int errorCode) {
        this(mainErrorCode, errorCode, 0);
    }

    public TVKError(int mainErrorCode, int errorCode, int subErrorCode) {
        this.mainErrorCode = mainErrorCode;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    public TVKError(int mainErrorCode, int errorCode, String errorMessage) {
        this(mainErrorCode, errorCode, 0);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getMainErrorCode() {
        return mainErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getFullErrorCode() {
        return mainErrorCode + "." + errorCode;
    }

    public void addExtraInfo(ExtraInfoKey key, Object value) {
        extraInfo.put(key, value);
    }

    /** An extra detail by its ExtraInfoKey or by the name it was reported under. */
    public Object getExtraInfo(Object key) {
        return extraInfo.get(key);
    }

    @Override
    public String toString() {
        return "TVKError{" + getFullErrorCode() + ", sub=" + subErrorCode + ", extra=" + extraInfo + "}";
    }
}
