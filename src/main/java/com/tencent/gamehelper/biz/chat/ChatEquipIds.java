/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ChatEquipIds {
    public static final int guideScene = R.id.guide_scene;
    public static final int shareScene = R.id.share_scene;
}
