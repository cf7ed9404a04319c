/*
 * Adapts an InformationBean to InformationItem by casting the wrapped bean in every getter. The
 * constructor reads two flags from the bean's f_param JSON text: isAp controls autoplay and isVol
 * controls whether liking is allowed. Both default to true when the text is empty, the key is
 * absent or the JSON is invalid. setLiked writes the like flag and count straight into the bean,
 * so anything else holding the same bean sees the change.
 */
package com.tencent.gamehelper.ui.information.model;

import android.text.TextUtils;

import com.tencent.gamehelper.model.InformationBean;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationBeanItem extends InformationItem {

    private boolean autoPlay = true;
    private boolean volunteer = true;

    public InformationBeanItem(InformationBean informationBean) {
        super(informationBean);

        // informationBean must not be null, because f_param is read from it directly.
        if (!TextUtils.isEmpty(informationBean.f_param)) {
            try {
                JSONObject paramObj = new JSONObject(informationBean.f_param);
                // The has() check keeps the default of true when the key is missing; when present,
                // only 1 keeps it true. For example, isAp 0 gives false.
                if (paramObj.has("isAp")) {
                    autoPlay = paramObj.optInt("isAp") == 1;
                }

                if (paramObj.has("isVol")) {
                    volunteer = paramObj.optInt("isVol") == 1;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getVideoType() {
        // 0: vid, 1: url, 2: bilibili
        int videoType = ((InformationBean) bean).f_isUrl ? 1 : 0;
        // The bilibili flag takes precedence: f_isUrl true together with f_isBilibliVideo 1 gives
        // 2.
        if (((InformationBean) bean).f_isBilibliVideo == 1) {
            videoType = 2;
        }
        return videoType;
    }

    @Override
    public int getCoverType() {
        return 0;
    }

    @Override
    public String getIcon() {
        return ((InformationBean) bean).f_icon;
    }

    @Override
    public String getTitle() {
        return ((InformationBean) bean).f_title;
    }

    @Override
    public String getBottomTitle() {
        // Falls back to the main title when the bottom title is null or empty.
        return TextUtils.isEmpty(((InformationBean) bean).f_bottomtitle)
                ? ((InformationBean) bean).f_title
                : ((InformationBean) bean).f_bottomtitle;
    }

    @Override
    public String getVid() {
        return ((InformationBean) bean).f_sVid;
    }

    @Override
    public int getDownloadCount() {
        return 0;
    }

    @Override
    public String getPlayUrl() {
        return ((InformationBean) bean).f_playUrl;
    }

    @Override
    public String getReleaseTime() {
        return ((InformationBean) bean).f_releaseTime;
    }

    @Override
    public int getLikeCount() {
        return ((InformationBean) bean).f_likedCount;
    }

    @Override
    public int getCommentCount() {
        return ((InformationBean) bean).f_commentNum;
    }

    @Override
    public int getShareCount() {
        return 0;
    }

    @Override
    public boolean canAutoPlay() {
        return autoPlay;
    }

    @Override
    public boolean isLiked() {
        return ((InformationBean) bean).f_isLiked == 1;

    }

    @Override
    public boolean canLike() {
        return volunteer;
    }

    /**
     * Example: a count of 5 with like true becomes 6 and the flag becomes 1; a count of 0 with
     * like false drops to -1 and is clamped to 0. The current flag is not checked, so calling
     * setLiked(true) twice adds 2.
     */
    @Override
    public void setLiked(boolean like) {
        ((InformationBean) bean).f_isLiked = like ? 1 : 0;
        ((InformationBean) bean).f_likedCount += like ? 1 : -1;
        if (((InformationBean) bean).f_likedCount < 0) {
            ((InformationBean) bean).f_likedCount = 0;
        }
    }
}
