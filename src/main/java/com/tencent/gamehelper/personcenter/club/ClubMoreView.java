/*
 * Footer view shown under a club page section, opening the full content for that section. setData
 * stores the footer info and its moretype, and the click listener switches on that type: 3 and 6
 * post a home-page tab change for the friend user id, 5 opens the circle named by moreid. The
 * holder must call setFriendUserId before a click so the posted event targets the right user.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.personcenter.club.data.ClubMainMoreInfo;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;

//俱乐部各个模块的更多
public class ClubMoreView extends FrameLayout {
    private View actionView;
    private TextView moreTextView;

    /**
     * Defaults to 3, so a view that never received data acts as a moments footer.
     */
    private int moreType = 3;
    /**
     * Stays 0 until setFriendUserId is called.
     */
    private long friendUserId;

    private ClubMainMoreInfo moreInfo;
    public ClubMoreView(@NonNull Context context) {
        this(context, null);
    }

    public ClubMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        View baseView = LayoutInflater.from(getContext()).inflate(ResourceIdsH.clubMoreLayout, this);
        actionView = baseView.findViewById(IdRes.clubMoreAction);
        moreTextView = (TextView) baseView.findViewById(IdRes.clubMoreText);

        actionView.setOnClickListener(clickListener);
    }

    public void setFriendUserId(long friendUserId){
        this.friendUserId = friendUserId;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (moreType){
                case 3: {//动态类型
                    // The event carries the friend user id first and the tab type second;
                    // listeners read them in that order.
                    Object args[] = new Object[2];
                    PageTab.TabType type = PageTab.TabType.get("moment");
                    args[0] = friendUserId;
                    args[1] = type;
                    EventCenter.getInstance().postEventArgs(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED,
                            args);
                    GameStat.reportEvent("700", "25004");//更多动态点击事件
                }
                break;
                case 5:{//圈子动态
                    // moreid is the circle id string from the adapter's footer builder, parsed to
                    // an int before opening the circle for the current game.
                    if(moreInfo != null){
                        CircleRouter.openCircleWithGame(getContext(),
                                StringUtil.parseIntOrZero(moreInfo.moreid), 0L,
                                GameRegistry.getCurrentGameId());
                        GameStat.reportEvent("700", "25008");//圈子动态
                    }
                }
                break;
                case 6:{//作品类型
                    Object args[] = new Object[2];
                    PageTab.TabType type = PageTab.TabType.get("works");
                    args[0] = friendUserId;
                    args[1] = type;
                    EventCenter.getInstance().postEventArgs(EventId.ON_HOMEPAGE_TAB_TAB_CHANGED,
                            args);
                    GameStat.reportEvent("700", "25011");//更多作品点击事件
                }
                break;
            }
        }
    };

    /**
     * A null info clears moreInfo but leaves the previous type and text, so a circle click then
     * does nothing. An empty moreStr falls back to the moments text.
     */
    public void setData(ClubMainMoreInfo info){
        moreInfo = info;
        if(moreInfo == null){
            return;
        }
        moreType = moreInfo.moretype;
        if(TextUtils.isEmpty(moreInfo.moreStr)){
            moreTextView.setText("更多TA的动态");
        }else{
            moreTextView.setText(info.moreStr);
        }
    }
}
