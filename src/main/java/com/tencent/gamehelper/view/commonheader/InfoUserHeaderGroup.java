/*
 * Avatar group extended with a background image, an info text line and a tag image. updateView
 * lets the parent draw the avatar, then shows the profile's tag icon, hides the badge when a tag
 * icon exists, and loads the profile's corner URL as the background.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.imagesave.ImageOptions;
import com.tencent.wegame.common.imageloader.ImageLoader;

public class InfoUserHeaderGroup extends ComAvatarViewGroup {

    private ImageView mBackgroundImage;
    protected TextView mInfoText;
    private ImageView mTagImg;

    public InfoUserHeaderGroup(Context context) {
        super(context);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getAvatarView() {
        return avatarView;
    }
    /**
     * An empty or null URL hides the background and loads nothing; otherwise it loads with the
     * default image options.
     */
    public void loadBackground(String url){
        mBackgroundImage.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(url)) return;
        ImageLoader.loadImage(url, mBackgroundImage, ImageOptions.getDefaultOptions());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.infoUserHeaderGroup;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mInfoText = (TextView) findViewById(BizInfoResourceIds.infoText);
        mBackgroundImage = (ImageView) findViewById(BizInfoResourceIds.backgroundImage);
        mTagImg = (ImageView) findViewById(BizInfoResourceIds.tagImage);
    }

    /**
     * Always makes the text visible, even for an empty string.
     */
    public void setInfoText(String text){
        mInfoText.setText(text);
        mInfoText.setVisibility(VISIBLE);
    }

    @Override
    public void updateView(Context context, UserProfile entity) {
        super.updateView(context, entity);
        ComNickNameGroup.showTagIcon(mContext, mTagImg, entity.tagIcon, entity.avatar, false);
        // A non-empty tag icon replaces the avatar badge, so only one of the two is visible.
        if (!TextUtils.isEmpty(entity.tagIcon)){
            badgeView.setVisibility(GONE);
        }
        // corner is used as the background image URL.
        loadBackground(entity.corner);
    }
}
