/*
 * Abstract view model for a feed item. It wraps any bean and exposes display and video fields
 * through abstract getters that each subclass implements for its bean type. Autoplay and liking
 * are allowed by default, and subclasses may turn them off. timestamp and position are plain state
 * set by callers.
 */
package com.tencent.gamehelper.ui.information.model;

public abstract class InformationItem {

    /**
     * Subclasses cast this to their own concrete bean type in each getter.
     */
    protected Object bean;

    public long timestamp;

    public InformationItem(Object object) {
        this.bean = object;
    }

    public Object getBean() {
        return bean;
    }

    public abstract int getVideoType();

    public abstract int getCoverType();

    public abstract String getIcon();

    public abstract String getTitle();

    public abstract String getBottomTitle();

    public abstract String getVid();

    public abstract int getLikeCount();

    public abstract int getCommentCount();

    public abstract int getShareCount();

    public abstract int getDownloadCount();

    public abstract String getPlayUrl();

    public abstract String getReleaseTime();

    public boolean canAutoPlay() {
        return true;
    }

    public abstract boolean isLiked();

    public boolean canLike() {
        return true;
    }

    public abstract void setLiked(boolean like);

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
