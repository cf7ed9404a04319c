/*
 * One tab of the main screen's bottom bar: the function's button id, the tag of the page it opens
 * and the function type.
 */
package com.tencent.gamehelper.entity;

public class ButtonInfo {
    public int buttonId;
    public String tag;
    public int type;
    /** The key the bar's red points and message tip are matched on: the page tag. */
    public String buttonKey;
    /** The id of the tab's red point: its button id. */
    public int redPointId;

    public ButtonInfo(int buttonId, String tag, int type) {
        this.buttonId = buttonId;
        this.tag = tag;
        this.type = type;
        this.buttonKey = tag;
        this.redPointId = buttonId;
    }
}
