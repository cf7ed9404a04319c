/*
 * Shows a promotion card for one author: a horizontal list of that author's articles, the author's
 * avatar and a follow button. bindWrapper builds the shared list layout, adds item clicks and
 * registers for ON_INFO_FOLLOW_USER_CHANGE. bindItemData then turns the promotion JSON into beans,
 * sizes the list and fills the avatar and the button. The follow state lives in
 * itemModel.bean.infoPromotion.canadd: the follow click reads it, and the event handler rewrites
 * it, so the button and the model stay in step. Event registration follows window attach and
 * detach.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.info.AttrIds;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.router.ContactRouter;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.adapter.PromotionInfoAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.SkinSupportType;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主播,关注推荐view
 */
public class InfoPromoAuthorFollowItemView extends InfoPromoBaseItemView {

    /**
     * Item last passed to bindItemData, stored even when it is null; the click listeners and the
     * follow-change handler read the author and follow state from it.
     */
    private InformationItem itemModel;
    private EventHandleHelper eventHelper;

    /**
     * Treats a canadd above zero as already followed and passes that flag, the author id and the
     * article id to ContactRouter; without an item, bean or promotion the click does nothing.
     */
    private View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (itemModel == null || itemModel.bean == null || itemModel.bean.infoPromotion == null) {
                return;
            }
            long mainid = itemModel.bean.infoPromotion.authoruserid;
            boolean followed = itemModel.bean.infoPromotion.canadd > 0;
            long feedID = 0;
            if (itemModel != null && itemModel.bean != null) {
                feedID = itemModel.bean.f_infoId;
            }
            ContactRouter.subscribeFromInformation(context, followed, mainid, feedID);
        }
    };

    private View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (itemModel == null || itemModel.bean == null || itemModel.bean.infoPromotion == null) {
                return;
            }
            long mainid = itemModel.bean.infoPromotion.authoruserid;
            // An author id of 0 is passed to the home page as -1.
            HomePageRouter.startHomePage(context, mainid == 0 ? -1 : mainid);
        }
    };

    public InfoPromoAuthorFollowItemView(Context a) {
        super(a);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PromotionInfoAdapter();
    }

    @Override
    public void bindWrapper(InfoPageState info) {
        super.bindWrapper(info);
        // Repeats the 8dp spacing already set by the base bindWrapper.
        listView.setDividerWidth(DensityUtils.dpToPx(context, 8));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Attaches the clicked entry's bean and position to the cell view before handing
                // that view to onItemClicked.
                InfoItemView.setItemTag(view, (InformationBean) listView.getAdapter().getItem(position), position);
                onItemClicked(view);
            }
        });
        // The helper is created only here, so the attach and detach hooks do nothing until
        // bindWrapper has run; events are routed to onFollowUserChange.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_INFO_FOLLOW_USER_CHANGE)
                .addEventIdHandler((eventId, event) -> onFollowUserChange(eventId, event));
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.promoAuthorFollowLayout;
    }

    @Override
    public void bindItemData(InformationItem data) {
        // Assigned before the null check, so binding null also clears the model that the listeners
        // and the event handler read.
        itemModel = data;
        if (data == null || data.bean == null) {
            return;
        }
        super.bindItemData(data);
        InfoPromotion p = data.bean.infoPromotion;
        if (p != null) {
            JSONArray jsonArray = p.list;
            // Array entries that are not JSON objects are skipped, so the list can be shorter than
            // the array.
            List<InformationBean> beans = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        beans.add(new InformationBean(obj));
                    }
                }
            }
            // Read state is refreshed on the new beans before they reach the adapter.
            InfoCacheStorage.getInstance().updateReadStatus(beans);

            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            double rate = p.ratio;
            // The image height is 145dp divided by the ratio, and the list height adds 30dp and
            // the vertical padding, with +0.5 to round. For example, at density 2 with ratio 1.45:
            // 290px / 1.45 = 200px, plus 60px and 0 padding gives 260px.
            double itemHeight = DensityUtils.dpToPx(context, 145) / rate;
            int padding = listView.getPaddingTop() + listView.getPaddingBottom();
            lp.height = (int) (itemHeight + DensityUtils.dpToPx(context, 30) + padding + 0.5);//占位高度
            listView.setLayoutParams(lp);

            // The cast relies on createAdapter returning a PromotionInfoAdapter. The rate is set
            // before the list so that rows built from the new list use it.
            PromotionInfoAdapter promotionInfoAdapter = (PromotionInfoAdapter) listView.getAdapter();
            promotionInfoAdapter.setWHRate(p.ratio);
            promotionInfoAdapter.setList(beans);

            ComAvatarViewGroup avatarGroup = findViewById(BizInfoResourceIds.avatarGroup);
            int size = DensityUtils.dpToPx(context, 30);
            avatarGroup.setImageSize(size, size);
            JSONObject userJson = null;
            // Any parse failure, including a null string, leaves userJson null, and the avatar
            // then keeps whatever it showed before.
            try {
                userJson = new JSONObject(p.userinfostr);
            } catch (Exception e) {
            }
            if (userJson != null) {
                UserProfile profile = UserProfile.fromJson(userJson);
                avatarGroup.updateView(context, profile);
            }
            // The avatar and the title both open the author's home page.
            avatarGroup.setAvatarClickListener(profileClickListener);
            titleView.setOnClickListener(profileClickListener);

            TextView followButton = findViewById(BizInfoResourceIds.followButton);
            // The skinned background is registered only for the CF game.
            boolean isCFIP = GameManager.isCFIP();
            if (isCFIP) {
                SkinThemeManager.getInstance().registerSkinView(followButton, new int[]{AttrIds.attrBackground}, SkinSupportType.Background);
            }
            // The button shows only when showfollowbtn is above zero; canadd above zero gives the
            // followed text and the selected state.
            if (p.showfollowbtn > 0) {
                followButton.setVisibility(VISIBLE);
                followButton.setText(context.getString(p.canadd > 0 ? StringIds.followed : StringIds.noFollow));
                followButton.setSelected(p.canadd > 0);
            } else {
                followButton.setVisibility(GONE);
            }
            // The listener is set even while the button is hidden.
            followButton.setOnClickListener(followClickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // eventHelper is null until bindWrapper runs.
        if (eventHelper != null) {
            eventHelper.reRegisterEvents();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }

    /**
     * Acts only when the event's userId equals this card's positive author id. A follow of 0 shows
     * the not-followed text; any other value shows the followed text, but the button is selected
     * only for exactly 1. For example, follow 2 shows the followed text while unselected. The
     * value is stored into canadd so the next follow click sees it. Returns null to satisfy the
     * Kotlin Unit lambda.
     */
    private Unit onFollowUserChange(EventId eventId, Object event) {
        switch (eventId) {
            case ON_INFO_FOLLOW_USER_CHANGE:
                if (event instanceof JSONObject) {
                    JSONObject json = (JSONObject) event;
                    if (itemModel != null && itemModel.bean != null && itemModel.bean.infoPromotion != null
                            && itemModel.bean.infoPromotion.authoruserid > 0) {
                        long mainid = itemModel.bean.infoPromotion.authoruserid;
                        long userId = StringUtil.getJsonLongOrZero(json, "userId");
                        int follow = json.optInt("follow");
                        if (mainid == userId) {
                            TextView followButton = findViewById(BizInfoResourceIds.followButton);
                            if (followButton != null) {
                                followButton.setText(context.getString(follow == 0 ? StringIds.noFollow : StringIds.followed));
                                followButton.setSelected(follow == 1);
                            }
                            itemModel.bean.infoPromotion.canadd = follow;
                        }
                    }
                }
                break;
        }
        return null;
    }
}
