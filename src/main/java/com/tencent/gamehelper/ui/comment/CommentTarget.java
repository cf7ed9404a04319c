/*
 * Mutable holder for one comment target's ids, counts, flags and read domain. CommentPresenter
 * keeps it by reference and updates liked, likeCount and commentCount in place.
 */
package com.tencent.gamehelper.ui.comment;

import android.text.TextUtils;

public class CommentTarget {
    public int commentStyle = 1;
    public String targetId;
    public long infoId;
    public int mode;
    public String commentCount;
    public String likeCount;
    public int commentEnabled = 1;
    public int sourceValue;
    public boolean liked;
    public String infoKey;
    public int hot;
    public String readDomain;
    public String extraInfo;
    public String limitTips;
    public long weaponId;
    public boolean visible = true;

    /**
     * Copies only the four display settings: style, enabled flag, infoKey and hot. Ids, counts and
     * like state are left alone, and a null source is ignored.
     */
    public void copyFrom(CommentTarget oldInfo) {
        if (oldInfo == null)
            return;
        commentStyle = oldInfo.commentStyle;
        commentEnabled = oldInfo.commentEnabled;
        infoKey = oldInfo.infoKey;
        hot = oldInfo.hot;
    }

    /**
     * Compares the same four fields, so two targets with different ids or counts still match when
     * those four agree.
     */
    public boolean isSameAs(CommentTarget src) {
        return src != null && TextUtils.equals(this.infoKey, src.infoKey)
                && this.commentEnabled == src.commentEnabled
                && this.commentStyle == src.commentStyle
                && this.hot == src.hot;
    }
}
