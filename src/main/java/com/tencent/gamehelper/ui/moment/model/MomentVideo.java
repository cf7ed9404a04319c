/*
 * Builds a video entry from a server JSON object and converts it into an InformationBean. The
 * constructor reads every key with opt getters, so a missing key gives 0, false or an empty string
 * instead of throwing. The release time and the comment count follow extra rules.
 */
package com.tencent.gamehelper.ui.moment.model;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DateFormatUtil;
import com.tencent.gamehelper.model.InformationBean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 主页视频档位
 * */
public class MomentVideo {
    public int infoId;
    public String imageAddr;
    public String playUrl;
    public String playTimes;
    public String timeText;
    public boolean isUrl;
    public int isNew;
    public String videoId;
    public String infoIdText;
    public String commentArticleId;
    public String title;
    public String releaseTimeText;
    public long releaseTime;
    public int commentNum;
    public boolean isVideo;

    public MomentVideo(JSONObject jsonObject) {
        // Only the integer 1 marks a video; any other value or a missing key gives false.
        isVideo = 1 == jsonObject.optInt("sIsVideo");
        infoId = jsonObject.optInt("iInfoId");
        title = jsonObject.optString("sTitle");
        imageAddr = jsonObject.optString("sImageAbbrAddrMiddle");
        playTimes = jsonObject.optString("iTotalPlay");
        timeText = jsonObject.optString("iTime");
        // sIsUrl is read as a string and compared to "1", unlike sIsVideo, which is read as an
        // int.
        isUrl = "1".equals(jsonObject.optString("sIsUrl"));
        playUrl = jsonObject.optString("playUrl");
        isNew = jsonObject.optInt("isNew");
        videoId = jsonObject.optString("sVid");
        String releaseTimeStr = jsonObject.optString("dtReleaseTime");
        long timeLong = jsonObject.optLong("releaseTime");
        releaseTime = timeLong;
        try {
            // A non-zero releaseTime from the JSON is kept as is. Only a zero value makes the code
            // parse dtReleaseTime, and the result is stored in seconds (milliseconds divided by
            // 1000). On that path releaseTimeText is set to the time of day; otherwise it stays
            // null. A parse failure is only logged and leaves releaseTime at 0.
            if (releaseTime == 0) {
                // 没有时间戳时从发布时间文本解析
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(releaseTimeStr);
                releaseTime = date.getTime() / 1000;
                releaseTimeText = DateFormatUtil.formatDate(date.getTime(), "HH:mm:ss");
            }
        } catch (ParseException e) {
            TLog.printStackTrace(e);
        }
        infoIdText = infoId + "";
        commentArticleId = jsonObject.optString("iCmtAticleId");
        // commentNum is -1 unless isNew is 1 and iCmtType is also 1; for example, isNew 1 with
        // iCmtType 2 still gives -1.
        if (isNew == 1) {
            int iCmtType = jsonObject.optInt("iCmtType");
            if (iCmtType == 1) {
                commentNum = jsonObject.optInt("comments");
            } else {
                commentNum = -1;
            }
        } else {
            commentNum = -1;
        }
    }
    public InformationBean toInformationBean() {
        InformationBean bean = new InformationBean();
        bean.f_infoId = infoId;
        // The channel id and type are fixed constants for every bean built here, not values from
        // the JSON.
        bean.f_channelId = -2L;
        bean.f_channelType = 2;
        bean.f_isVideo = isVideo ? 1 : 0;
        bean.f_sVid = videoId;
        bean.f_title = title;
        bean.f_playTimes = playTimes;
        bean.f_isUrl = isUrl;
        bean.f_playUrl = playUrl;
        bean.f_isNew = isNew;
        bean.f_commentNum = commentNum;
        bean.f_targetId = commentArticleId;
        return bean;
    }
}
