/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper.biz.chat;

public abstract class ResourceIds {
    public static final int closeButton = R.id.close_button;
    public static final int coverImage = R.id.cover_image;
    public static final int dialogCancelButton = R.id.dialog_cancel_button;
    public static final int dialogConfirmButton = R.id.dialog_confirm_button;
    public static final int dialogContentText = R.id.dialog_content_text;
    public static final int loadingImage = R.id.loading_image;
    public static final int normalPublishTab = R.id.normal_publish_tab;
    public static final int resolution1200Icon = R.id.resolution1200_icon;
    public static final int resolution1200Option = R.id.resolution1200_option;
    public static final int resolution1600Icon = R.id.resolution1600_icon;
    public static final int resolution1600Option = R.id.resolution1600_option;
    public static final int resolution900Icon = R.id.resolution900_icon;
    public static final int resolution900Option = R.id.resolution900_option;
    public static final int resolutionPanel = R.id.resolution_panel;
    public static final int resolutionPublishTab = R.id.resolution_publish_tab;
    public static final int startPublishButton = R.id.start_publish_button;
    public static final int titleActionButton = R.id.title_action_button;
    public static final int titleLeftButton = R.id.title_left_button;
    public static final int titleRightButton = R.id.title_right_button;
}
