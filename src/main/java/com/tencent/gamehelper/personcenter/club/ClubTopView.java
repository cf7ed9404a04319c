/*
 * Shows up to two pinned club posts as clickable rows and opens the matching detail screen when
 * one is tapped. The constructors inflate the layout into this view and register both rows with
 * onClick. setData stores the top info and picks the one-row or two-row mode, and each mode fills
 * the texts and stores the post object as the row's tag. onClick reads that tag back, so a row
 * only navigates after a mode method has tagged it with a post.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.StringRes;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.club.data.ClubTopContentinfo;
import com.tencent.gamehelper.personcenter.club.data.ClubTopinfo;
import com.tencent.gamehelper.personcenter.club.data.ClubFeedWrapper;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院置顶帖子
 */
public class ClubTopView extends FrameLayout implements View.OnClickListener{
    RelativeLayout firstRow;
    View firstDivider;
    RelativeLayout secondRow;
    TextView firstLabel;
    TextView firstContent;
    TextView firstTime;
    TextView secondLabel;
    TextView secondContent;
    TextView secondTime;
    View secondDivider;
    View containerLayout;
    /**
     * Set only by setData from a non-null wrapper; a later call with null data leaves this and the
     * shown rows unchanged.
     */
    private ClubTopinfo topInfo;

    public ClubTopView(@NonNull Context context) {
        this(context, null);
    }

    public ClubTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClubTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Passing this as the root attaches the inflated content as children of this view, so
        // every lookup below searches this view's own tree.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.CLUB_TOP_VIEW,this);
        firstLabel = view.findViewById(IdRes.TXT_TOP_1_LABEL);
        firstContent = view.findViewById(IdRes.TXT_TOP_1_CONTENT);
        firstTime = view.findViewById(IdRes.TXT_TOP_1_TIME);
        firstRow = view.findViewById(IdRes.FIRST_TOP_ROW);
        secondLabel = view.findViewById(IdRes.TXT_TOP_2_LABEL);
        secondContent = view.findViewById(IdRes.TXT_TOP_2_CONTENT);
        secondTime = view.findViewById(IdRes.TXT_TOP_2_TIME);
        secondRow = view.findViewById(IdRes.SECOND_TOP_ROW);
        containerLayout = view.findViewById(IdRes.LAYOUT_CONTAINER);
        firstDivider = view.findViewById(IdRes.FIRST_DIVIDER);
        secondDivider = view.findViewById(IdRes.SECPND_DIVIDER);
        firstRow.setOnClickListener(this);
        secondRow.setOnClickListener(this);

    }

    private void showTwoTops() {
        firstDivider.setVisibility(VISIBLE);
        secondDivider.setVisibility(VISIBLE);
        firstRow.setVisibility(VISIBLE);
        secondRow.setVisibility(VISIBLE);
        // The cast requires the container's parent in the layout to be a LinearLayout, or it
        // throws ClassCastException. Two rows get 72dp of height, against 50dp in one-row mode.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        params.height = DensityUtils.dpToPx(getContext(), 72.0F);
        containerLayout.setLayoutParams(params);
        // Visibility and height are applied before this check, so with an empty list both rows
        // still show whatever texts and tags they held before.
        if (topInfo == null || topInfo.tops == null || topInfo.tops.size() <=0){
            return;
        }
        ClubTopContentinfo contentinfo = topInfo.tops.get(0);
        if (contentinfo != null){
            // An empty title leaves the label and content texts as they were, but the time is
            // still set below.
            if (!TextUtils.isEmpty(contentinfo.toptitle)){
                // Both splits use limit 2, so only the first colon of each kind divides label from
                // content. For example, "Notice:A:B" has no full-width colon, so titles has one
                // part and titles2 is ["Notice", "A:B"]; the first branch shows "Notice：" and
                // "A:B". "Notice：A:B" takes the last branch with the same result. A title with no
                // colon of either kind hides the label and shows the whole title as content.
                String[] titles = contentinfo.toptitle.split("：",2);
                String[] titles2 = contentinfo.toptitle.split(":",2);
                if (titles.length <2 && titles2.length > 1){
                    if (titles2.length>0){
                        firstLabel.setVisibility(VISIBLE);
                        firstLabel.setText(titles2[0]+"：");
                    }
                    if (titles2.length > 1){
                        firstContent.setText(titles2[1]);
                    }
                } else if(titles.length == 1){
                    firstLabel.setVisibility(GONE);
                    firstContent.setText(titles[0]);
                } else {
                    if (titles.length > 0) {
                        firstLabel.setVisibility(VISIBLE);
                        firstLabel.setText(titles[0] + "：");
                    }
                    if (titles.length>1){
                        firstContent.setText(titles[1]);
                    }
                }
            }
            firstTime.setText(contentinfo.toptime);
        }
        // The tag is null when the first entry is null; onClick's instanceof check then ignores
        // taps on this row.
        firstRow.setTag(contentinfo);
        // The second row follows the same colon rules as the first, and it is only filled and
        // tagged when a second entry exists.
        if (topInfo.tops.size() > 1){
            contentinfo = topInfo.tops.get(1);
            if (contentinfo != null){
                if (!TextUtils.isEmpty(contentinfo.toptitle)){
                    String[] titles = contentinfo.toptitle.split("：",2);
                    String[] titles2 = contentinfo.toptitle.split(":",2);
                    if (titles.length <2 && titles2.length > 1){
                        if (titles2.length>0){
                            secondLabel.setVisibility(VISIBLE);
                            secondLabel.setText(titles2[0]+"：");
                        }
                        if (titles2.length > 1){
                            secondContent.setText(titles2[1]);
                        }
                    } else if(titles.length == 1){
                        secondLabel.setVisibility(GONE);
                        secondContent.setText(titles[0]);
                    } else {
                        if (titles.length > 0) {
                            secondLabel.setVisibility(VISIBLE);
                            secondLabel.setText(titles[0] + "：");
                        }
                        if (titles.length>1){
                            secondContent.setText(titles[1]);
                        }
                    }
                }
                secondTime.setText(contentinfo.toptime);
            }
            secondRow.setTag(contentinfo);
        }
    }

    /**
     * In one-row mode the whole title goes into the content text without any colon split, and the
     * label is not touched.
     */
    private void showOneTop(){
        firstDivider.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
        firstRow.setVisibility(VISIBLE);
        secondRow.setVisibility(GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        params.height = DensityUtils.dpToPx(getContext(), 50.0F);
        containerLayout.setLayoutParams(params);
        if (topInfo == null || topInfo.tops == null || topInfo.tops.size() <=0){
            return;
        }
        ClubTopContentinfo contentinfo = topInfo.tops.get(0);
        if (contentinfo != null){
            firstContent.setText(contentinfo.toptitle);
            firstTime.setText(contentinfo.toptime);
        }
        firstRow.setTag(contentinfo);
    }

    public void setData(ClubFeedWrapper wrapper){
        // The mode is chosen by getTopSize, not by tops.size(), while each mode reads its entries
        // from the tops list itself.
        if (wrapper != null && wrapper.topInfo != null){
            topInfo = wrapper.topInfo;
            if (wrapper.topInfo.getTopSize() < 2){
                showOneTop();
            } else {
                showTwoTops();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object data = v.getTag();
        if (data instanceof ClubTopContentinfo){
            ClubTopContentinfo contentInfo = (ClubTopContentinfo) data;
            // A toptype of 0 opens the information detail screen, with the post id wrapped as
            // iInfoId in a JSON string. Any other value opens the moment detail, with the id
            // parsed to a long. With no current game, the game id is -1 in this branch and 0 in
            // the other.
            if (contentInfo.toptype == 0){
                try{
                    final JSONObject param = new JSONObject();
                    param.put("iInfoId",contentInfo.topid);
                    final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    HashMap<String,Object> map = new HashMap<String,Object>(){{
                        put("KEY_HOMEPAGEFUNCTION_PARAM", param.toString());
                        put("game_ID", gameItem == null ? -1 : gameItem.f_gameId);
                        put("KEY_HOMEPAGEFUNCTION_NAME", getContext().getString(StringRes.INFO_DETAIL_TITLE));
                    }};
                    InformationDetailActivity.launchWithParams(getContext(), map, null);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            } else {
                int currentGameId = 0;
                final GameItem tempGame = AccountMgr.getInstance().getCurrentGameInfo();
                if(tempGame != null){
                    currentGameId = tempGame.f_gameId;
                }
                FeedItem feedItem = new FeedItem();
                feedItem.f_feedId = StringUtil.parseLongSafe(contentInfo.topid);
                feedItem.f_gameId = currentGameId;
                SingleMomentActivity.startDetailSimple(getContext(), 0, feedItem);
            }
            // The event is reported on every tap on a tagged row, even when the JSON build fails
            // and no screen opens.
            GameStat.reportEvent("700","25001");
        }
    }
}
