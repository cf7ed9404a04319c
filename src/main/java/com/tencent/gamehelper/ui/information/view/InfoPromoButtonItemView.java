/*
 * Shows shortcut entries as a horizontal row of images, with a "more" link when the promotion
 * holds more entries than it shows. bindItemData cuts the entry list to showcount and sets the
 * "more" link. It then works out the row width, left after margins and the "more" link, and splits
 * it evenly over the shown entries with computeImageSize. The resulting image height also sets the
 * list height. Item clicks jump through the entry's JSON, and the "more" link opens the full
 * channel list for the promotion stored in its tag.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.adapter.PromotionButtonAdapter;
import com.tencent.gamehelper.ui.information.channel.ChannelAllActivity;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 快捷入口
 */
public class InfoPromoButtonItemView extends InfoPromoBaseItemView {

    /**
     * Starts at 8, but bindWrapper sets it to 0; the same value drives both the list divider and
     * the gap passed to computeImageSize.
     */
    private int itemSpacingDp = 8; //水平间距，若内容过少，就让item左右拉伸至listview的宽度

    public InfoPromoButtonItemView(Context a) {
        super(a);
    }

    /**
     * 默认间距8dp
     */
    public static int[] computeImageSizeDefault(int count, double whRate, int restWidth) {
        return computeImageSize(count, whRate, restWidth, 8);
    }

    /**
     * Returns {width, height} in pixels. With no items or a ratio of at most 0.0001, it returns a
     * fixed 82dp by 40dp. Otherwise the count is capped at 5, the gaps (count-1) times the divider
     * in dp are taken from restWidth, the rest is split evenly, and height is width divided by the
     * ratio. For example, restWidth 1000, gap 0 and 4 items gives 250 wide; a ratio of 1.25 gives
     * 200 high; 7 items are treated as 5, giving 200 wide.
     */
    public static int[] computeImageSize(int count, double whRate, int restWidth, int dividerWidth) {
        int[] results = new int[2];
        Context context = AppContextHolder.getContext();
        if (count == 0 || (whRate - 0.0001 <= 0)) {
            int h = DensityUtils.dpToPx(context, 40);
            results[0] = DensityUtils.dpToPx(context, 82);
            results[1] = h;
            return results;
        }
        int intervalOffset = DensityUtils.dipToPx(context, dividerWidth); //偏移
        if (count > 5) {
            count = 5;
        }
        results[0] = (restWidth - (count - 1) * intervalOffset) / count;
        results[1] = (int) (results[0] * 1.0 / whRate); //宽高比固定
        return results;
    }

    /**
     * 设置“更多”查看，展示数量少于实际数量时显示
     */
    private boolean updateMoreButton(InfoPromotion p) {
        // The link applies only to type 0 promotions that have a list.
        if (p == null || p.type != 0 || p.list == null) {
            moreView.setVisibility(GONE);
            return false;
        }
        // A showcount of 0 means no limit. For example, showcount 4 with 6 entries shows the link
        // and stores the promotion in its tag for the click handler.
        if (p.showcount > 0 && p.showcount < p.list.length()) {
            moreView.setVisibility(VISIBLE);
            moreView.setTag(p);
            return true;
        }
        moreView.setVisibility(GONE);
        return false;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PromotionButtonAdapter();
    }

    @Override
    public void bindWrapper(InfoPageState info) {
        super.bindWrapper(info);
        // Entries sit with no gap between them.
        itemSpacingDp = 0;
        listView.setDividerWidth(DensityUtils.dpToPx(context, itemSpacingDp));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the entry through its JSON, then reports a statistic chosen by the entry's
                // uri or name, where the first matching branch wins. The promotion click and an
                // exposure under the entry name are reported every time.
                HomePageFunction item = (HomePageFunction) parent.getAdapter().getItem(position);
                JumpRouter.jumpWithJsonObject(context, item.getJson());
                //上报抽奖活动点击
                if ("cfpage://cfpc_lottery".equals(item.uri)) {
                    GameStat.reportEvent("540", "22620");
                }
                //上报抽奖活动点击
                else if ("cfpage://cfpc_lottery".equals(item.uri)) {
                    GameStat.reportEvent("540", "22611");
                }
                //上报火线币点击
                else if ("cfpage://cfpc_huoxianbi".equals(item.uri)) {
                    GameStat.reportEvent("540", "22612");
                }
                else if ("cfpage://cfpc_hero_time".equals(item.uri)) {
                    GameStat.reportEvent("540", "22621");
                }
                //上报信用星级点击
                else if ("信用星级".equals(item.name)) {
                    GameStat.reportEvent("540", "22614");
                }
                //上报武器百科点击
                else if ("武器百科".equals(item.name)) {
                    GameStat.reportEvent("540", "22622");
                }
                reportItemPromotion();
                reportExposure(item.name);
            }
        });


        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the tag holds the InfoPromotion stored by updateMoreButton.
                Object tag = v.getTag();
                if (tag != null && tag instanceof InfoPromotion) {
                    ChannelAllActivity.start(context, (InfoPromotion) tag);
                    reportItemPromotion();
                }
            }
        });
    }

    @Override
    public void bindItemData(InformationItem data) {
        if (data == null || data.bean == null) {
            return;
        }
        super.bindItemData(data);
        InfoPromotion p = data.bean.infoPromotion;
        if (p != null) {
            ((PromotionButtonAdapter) adapter).setPromotion(p);
            JSONArray jsonArray = p.list;
            List<HomePageFunction> list = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Keeps only indices below showcount: showcount 3 keeps 0, 1 and 2.
                    if (p.showcount > 0 && i > p.showcount - 1) { //如果展示数量少于实际数量
                        break;
                    }
                    HomePageFunction function = new HomePageFunction(jsonArray.optJSONObject(i));
                    list.add(function);
                }
            }

            //“更多”按钮可见行
            boolean moreVisible = updateMoreButton(p);
            // Four 16dp margins are taken off when the "more" link is shown, two otherwise.
            int nCol = moreVisible ? 4 : 2;

            // For example, with screenWidth 1080 at density 3 (16dp = 48px) and the link shown:
            // 1080 - 192 = 888; with a link 150px wide, 888 - 150 + 48 = 786.
            int screenWidth = DeviceInfoUtils.getStatusBarHeight(getContext());
            int width = screenWidth - nCol * DensityUtils.dpToPx(getContext(), 16);
            if (moreVisible) {
                // Measuring with AT_MOST gives the link's width before it has been laid out.
                moreView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST));
                width = width - moreView.getMeasuredWidth() + DensityUtils.dpToPx(getContext(), 16);
            }

            // list.size() is the count after the showcount cut, so the width is split over the
            // entries actually shown.
            int[] imageWHArr = computeImageSize(list.size(), p.ratio, width, itemSpacingDp);
            ((PromotionButtonAdapter) adapter).setImageSize(imageWHArr);
            ((PromotionButtonAdapter) adapter).setList(list);
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            // The list is exactly one image high plus its vertical padding.
            lp.height = imageWHArr[1] + listView.getPaddingTop() + listView.getPaddingBottom(); //列表高度为数据中图片的高度
            listView.setLayoutParams(lp);
        }
    }
}
