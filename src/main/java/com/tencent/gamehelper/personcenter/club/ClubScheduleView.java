/*
 * Horizontal strip of club schedule cards with a button that opens the full schedule list. The
 * constructor inflates the layout and wires that button, which launches the list for clubId, so
 * bindContext must run first or the id is still 0. setItems copies the given list and renderItems
 * rebuilds one card per ChartItem, sizing cards by how many there are.
 */
package com.tencent.gamehelper.personcenter.club;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.schedule.InforScheduleCourseListActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部赛程横向列表，按钮可查看全部俱乐部的赛程
 */
public class ClubScheduleView extends FrameLayout {
    //-------------data------------------
    private List items = new ArrayList();
    private long friendUserId;
    private long clubId;
    private String addIconName = "headicon_add";
    private ImageConfig imageLoader = new ImageConfig().placeholder(ResDrawables.imagePlaceholder);
    private View.OnClickListener itemClickListener;
    private Context context;

    protected CustomHorizontalScrollview scrollView;
    protected LinearLayout itemContainer;
    private TextView scheduleButton;

    public ClubScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ClubScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClubScheduleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View baseLayout = LayoutInflater.from(context).inflate(ResourceIdsH.clubScheduleLayout, null);
        scrollView = (CustomHorizontalScrollview) baseLayout.findViewById(IdRes.clubScheduleScroll);
        itemContainer = (LinearLayout) baseLayout.findViewById(IdRes.clubScheduleContainer);
        scheduleButton = (TextView) baseLayout.findViewById(IdRes.clubScheduleAll);
        scheduleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InforScheduleCourseListActivity.launch(getContext(),
                        clubId);
                GameStat.reportEvent("700", "25002");//赛程点击
            }
        });

        addView(baseLayout);
    }

    /**
     * Rebuilds from scratch on every call: old cards are removed and null entries skipped. Widths
     * come from DeviceInfoUtils.getStatusBarHeight: more than 2 items use half of it times 1.15, 2
     * items half minus 6dp, 1 item all of it minus 10dp. For example a value of 100 px with 3
     * items gives 50 * 1.15 = 57 px per card.
     */
    private void renderItems(){
        itemContainer.removeAllViews();
        ArrayList<ChartItem> titems = new ArrayList<ChartItem>();
        if (items != null && items.size() > 0) {
            titems.addAll(items);
        }
        for(ChartItem item : titems){
            if(item == null){
                continue;
            }
            ClubCheduleItemView itemView = new ClubCheduleItemView(getContext(), item);
            // The item is stored as the tag so a shared click listener can tell which card was
            // tapped; a listener is attached only when one is present.
            itemView.setTag(item);
            if (itemClickListener != null) {
                itemView.setOnClickListener(itemClickListener);
            }

            int itemWidth = 0;
            if (titems.size() > 2) {//大于2个, 可横向滚动
                itemWidth = (int) (DeviceInfoUtils.getStatusBarHeight(getContext()) / 2 * 1.15f);
            } else {//两个或者一个, 根据固定尺寸适配屏幕
                if (titems.size() == 2) {
                    itemWidth = DeviceInfoUtils.getStatusBarHeight(getContext()) / 2 - DensityUtils.dipToPx(getContext(), 6.0f);
                } else {//1个占满
                    itemWidth = DeviceInfoUtils.getStatusBarHeight(getContext()) - DensityUtils.dipToPx(getContext(), 10.0f);
                }
            }
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemContainer.addView(itemView, lparams);
        }
    }

    /**
     * A null wrapper keeps the earlier ids and only updates the stored context.
     */
    public void bindContext(ContextWrapper contextWrapper, Context context){
        if(contextWrapper != null){
            friendUserId = contextWrapper.friendUserId;
            clubId = contextWrapper.clubid;
        }
        this.context = context;
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen; null leaves the
     * strip empty.
     */
    public void setItems(List items){
        this.items.clear();
        if(items != null){
            this.items.addAll(items);
        }
        renderItems();
    }
}
