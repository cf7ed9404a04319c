/*
 * Tracks, per logged-in user, the last known follow-feed update time in a local table and decides
 * whether to show a red dot. onFollowInfoReceived parses the time text into a FollowInforBean and
 * compares it with the stored row via shouldShowFollowRed. If the new time is newer, it posts an
 * event and sets a per-user flag in MmkvPrefs. It then saves the new row so the next comparison
 * uses it.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.db.annotation.Column;
import com.tencent.bible.db.annotation.Id;
import com.tencent.bible.db.annotation.Table;
import com.tencent.bible.db.sqlite.SqlCondition;
import com.tencent.bible.db.sqlite.SqlQuery;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DateFormatUtil;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.components.db.EntityDao;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.MmkvPrefs;

import java.util.List;

public class InformationFollowHelper {

    private EntityDao dbHelper = null;

    public InformationFollowHelper(Context context){
        dbHelper = new EntityDao(context.getApplicationContext(), FollowInforBean.class);
    }


    //设置红点标志
    private void setFollowRedVisible(boolean showRed) {
        long userId = AccountManager.getUserIdAsLong();
        // The key ends with the user id, so each account keeps its own red-dot state.
        String key = "CHANNEL_FOLLOW_INFOR_RED"+userId;
        MmkvPrefs.getDefault().putBooleanSync(key, showRed);
    }

    /**
     * 是否显示红点
     */
    private boolean shouldShowFollowRed(FollowInforBean followInforBean) {
        if (followInforBean == null) {
            return false;
        }
        // With no stored row, the first received time is never reported as new; it only becomes
        // the baseline.
        FollowInforBean localFollowInforBean = getFollowInfo();
        if (localFollowInforBean == null) {
            return false;
        }
        TLog.d("InformationFollowHelper", "InformationFollowHelper showFollowRed =" + followInforBean.inforeleasetime + ",,,=" + localFollowInforBean.inforeleasetime);
        // Needs a gap greater than 5 in the values parseDateTime returns: stored 100 and received
        // 106 shows the dot, while 105 does not. The event is posted even when the caller then
        // skips setting the flag.
        if (followInforBean.inforeleasetime - localFollowInforBean.inforeleasetime > 5) {
            //红点通知更新
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_FLOW_RED_SHOW, null);
            return true;
        }
        return false;
    }

    public FollowInforBean getFollowInfo(){
        FollowInforBean followInforBean = null;
        if (dbHelper!=null) {
            long userId = AccountManager.getUserIdAsLong();
            // Rows are keyed by user id, so only the current user's row is read; query errors are
            // swallowed and yield null.
            SqlQuery sqlQuery = SqlQuery.create().where(SqlCondition.create().add(FollowInforBean.INFOR_FOLLOW_USER_ID, "=", userId));

            try {
                List<FollowInforBean> list = dbHelper.query(sqlQuery);
                if (list != null && !list.isEmpty()) {
                    followInforBean = list.get(0);
                }
            } catch (Exception e) {
            }

        }
        return followInforBean;
    }

    public void saveFollowInfo(FollowInforBean followInforBean){
        if (dbHelper!=null&&followInforBean!=null) {
            dbHelper.save(followInforBean);
        }
    }

    /**
     * 处理关注信息，更新本地关注信息
     */
    public void onFollowInfoReceived(String text,boolean unFocusAcitvity) {
        if(!TextUtils.isEmpty(text)){
            //parse bean
            FollowInforBean followInforBean = FollowInforBean.parseBean(text);
            //判断红点
            if (shouldShowFollowRed(followInforBean) && !unFocusAcitvity) {
                setFollowRedVisible(true);
            }
            //更新本地关注信息
            saveFollowInfo(followInforBean);
        }
    }


    @Table(version = 1)
    public static class FollowInforBean {
        public static final String INFOR_FOLLOW_USER_ID = "userid";
        /**
         *登录账号　id
         */
        @Id(name=INFOR_FOLLOW_USER_ID,strategy = 1)
        public long userid;
        /**
         * 关注更新时间
         */
        @Column
        public long inforeleasetime;

        /**
         * If the text cannot be parsed, inforeleasetime stays 0, so no red dot is shown and 0 is
         * saved as the baseline.
         */
        public static FollowInforBean parseBean(String timeDescription) {
            FollowInforBean followInforBean = new FollowInforBean();
            followInforBean.userid = AccountManager.getUserIdAsLong();
            try {
                followInforBean.inforeleasetime = DateFormatUtil.parseDateTime(timeDescription);
            } catch (Exception e) {

            }
            return followInforBean;
        }
    }
}
