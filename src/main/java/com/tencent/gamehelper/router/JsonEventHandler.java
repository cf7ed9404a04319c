/*
 * Base class for JSON event handlers: subclasses must implement onJsonEvent and may override
 * handleJsonEvent, whose default of false reports the event as not handled.
 */
package com.tencent.gamehelper.router;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * JSON 事件处理抽象类。
 */
public abstract class JsonEventHandler {

    /** 尝试处理事件，默认返回 false。 */
    public boolean handleJsonEvent(int event, @Nullable String uri, @Nullable JSONObject json) {
        return false;
    }

    /** 处理事件 */
    public abstract void onJsonEvent(int event, @Nullable String uri, @Nullable JSONObject json);

}
