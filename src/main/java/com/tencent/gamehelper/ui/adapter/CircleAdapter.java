/*
 * Backs the circle list screen. It turns a mixed list of ContactCategory rows and CircleDescItem
 * rows into views. getItemViewType maps each item to a view type from 0 to 6, and getView picks a
 * layout for that type: section headers, "my" circle rows, recommended circle rows, separators or
 * blank placeholders. Circle rows store their position under IdRes.positionTag on every bind, so
 * the two shared click listeners can look the item up again through getItem. Button targets are
 * URLs read from ConfigStore under a key ending in the current game id; a button whose URL is
 * empty is hidden or does nothing.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResTexts;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleDescItem;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.WebViewJumper;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;
import com.tencent.gamehelper.webview.PageOpenParams;

import java.util.List;

/**
 * 圈子页适配器
 */
public class CircleAdapter extends BaseListAdapter {

    /**
     * Shared by every circle row. It reads back the position that createCircleItemView stores on
     * each bind, so a recycled row opens the circle it currently shows. Items that are not
     * ContactCategory, and categories with no circle, are ignored.
     */
    private View.OnClickListener circleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(IdRes.positionTag);
            Object object = getItem(position);
            if (object instanceof ContactCategory) {  //圈子
                ContactCategory contactCategory = (ContactCategory) object;
                if (contactCategory.circle != null) {
                    CircleActivity.startCircle(context, contactCategory.circle.f_circleId);
                }
            }
        }
    };
    /**
     * One listener serves the guide, create, more and chat buttons, dispatching on the view id.
     * The three URL keys join a prefix and the game id, so game 20001 reads
     * "CIRCLE_GUIDE_URL20001".
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.guideButton) {  //如何使用圈子
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                String url = ConfigStore.getInstance().getString("CIRCLE_GUIDE_URL" + gameId);
                openUrl(url);
            } else if (id == IdRes.createButton) {  //创建圈子
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                String url = ConfigStore.getInstance().getString("CIRCLE_CREATE_URL" + gameId);
                openUrl(url);
            } else if (id == IdRes.moreButton) {  //更多圈子
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                String url = ConfigStore.getInstance().getString("CIRCLE_MORE_URL" + gameId);
                openUrl(url);
            } else if (id == IdRes.chatButton) {  //去聊天
                // The chat button carries its own position tag, set in createCircleItemView. The
                // instanceof check skips the lookup if no Integer tag was ever set.
                Object tag = v.getTag(IdRes.positionTag);
                if (tag instanceof Integer) {
                    Object object = getItem((Integer) tag);
                    if (object instanceof ContactCategory) {  //圈子
                        ContactCategory contactCategory = (ContactCategory) object;
                        // openGroupChatForRole needs an Activity, so if the adapter was built with
                        // a non-Activity context, tapping chat does nothing.
                        if (contactCategory.circle != null && context instanceof Activity) {
                            ChatActivity.openGroupChatForRole((Activity) context, AccountMgr.getInstance().getCurrentRoleId(),
                                    contactCategory.circle.f_groupId, contactCategory.circle.f_groupType);
                        }
                    }
                }
            }
        }
    };

    /**
     * The context field used throughout this class is inherited from BaseListAdapter, which
     * receives the context and the list here.
     */
    public CircleAdapter(Context context, List<Object> list) {
        super(context, list);
    }

    /**
     * Called only for view types 1 and 2, which getItemViewType returns only for ContactCategory
     * items, so the cast holds. Layout and avatar styling run once when a row is first inflated.
     * Profile, buttons, divider and tag are bound again on every call, because ListView reuses
     * rows across positions.
     */
    private View createCircleItemView(View contentView, final int position, final int type) {
        ContactCategory category = (ContactCategory) getItem(position);
        Circle circle = category.circle;
        CommonLeftView avatarView;
        if (contentView == null) {
            if (type == 1) {
                contentView = LayoutInflater.from(context).inflate(ResLayouts.myCircleItem, null);
            } else if (type == 2) {
                contentView = LayoutInflater.from(context).inflate(ResLayouts.hotCircleItem, null);
            } else {
                contentView = new View(context);
            }
            avatarView = (CommonLeftView) ViewCacheUtils.findViewCached(contentView, IdRes.circleHeader);
            int size = DensityUtils.dpToPx(context, 40.0F);
            avatarView.setAvatarSize(size, size);
            avatarView.setAvatarFlag(false);
            avatarView.setNickNameTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResDimens.circleNameTextSize));
            avatarView.setRoleDescTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(ResDimens.circleDescTextSize));
            avatarView.setNickNameColor(0x7fffffff);
            avatarView.setRoleDescMaxWidth(DensityUtils.dpToPx(context, 180.0F));
            contentView.setOnClickListener(circleClickListener);
        } else {
            avatarView = (CommonLeftView) ViewCacheUtils.findViewCached(contentView, IdRes.circleHeader);
        }
        // A new UserProfile is built from the circle on each bind, so a reused row never keeps the
        // previous circle's avatar or name.
        UserProfile profile = ProfileFactory.fromCircle(circle);
        avatarView.updateView(context, profile);

        if (type == 1) {
            TextView button = (TextView) ViewCacheUtils.findViewCached(contentView, IdRes.chatButton);
            button.setText(context.getString(ResTexts.chatButtonText));
            button.setOnClickListener(actionClickListener);
            // Overwritten on every bind, so actionClickListener resolves the chat target from this
            // row's current position.
            button.setTag(IdRes.positionTag, position);
            View lastItemLine = (View) ViewCacheUtils.findViewCached(contentView, IdRes.divider);
            // hide the divider when the next item is a section separator
            boolean isLastItemOfCircleSection = position < getCount() - 1 && getItemViewType(position + 1) == 6;
            // The bounds check keeps getItemViewType(position + 1) within the list. With 5 items,
            // position 4 fails 4 < 4, so the last row keeps its divider.
            lastItemLine.setVisibility(isLastItemOfCircleSection ? View.INVISIBLE : View.VISIBLE);
        } else if (type == 2) {
            AvatarGroupView avatarGroupView = (AvatarGroupView) ViewCacheUtils.findViewCached(contentView, IdRes.avatarGroup);
            avatarGroupView.setAvatars(circle.getAvatars());
        }

        contentView.setTag(IdRes.positionTag, position);
        return contentView;
    }

    /**
     * Used for both the "my circles" and "no circles" headers, hence the null checks for buttons a
     * layout may lack. The create button is shown and wired only when a create URL is configured.
     * When hidden, its listener is removed.
     */
    private void updateCreateButtons(View view) {
        if (view != null) {
            View createBtn = (TextView) ViewCacheUtils.findViewCached(view, IdRes.createButton);
            if (createBtn != null) {
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                String url = ConfigStore.getInstance().getString("CIRCLE_CREATE_URL" + gameId);
                if (TextUtils.isEmpty(url)) {
                    createBtn.setVisibility(View.GONE);
                    createBtn.setOnClickListener(null);
                } else {
                    createBtn.setVisibility(View.VISIBLE);
                    createBtn.setOnClickListener(actionClickListener);
                }
            }
            View guideBtn = (ImageView) ViewCacheUtils.findViewCached(view, IdRes.guideButton);
            if (guideBtn != null) {
                guideBtn.setOnClickListener(actionClickListener);
            }
        }
    }

    /**
     * Null or empty URLs return at once, so a button with no configured target opens nothing.
     * Otherwise a web page opens with a title bar under the current game id.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int gameId = AccountMgr.getInstance().getCurrentGameId();

        PageOpenParams pageOpenParams = new PageOpenParams();
        pageOpenParams.url = url;
        pageOpenParams.showTitleBar = true;
        pageOpenParams.gameId = gameId;
        pageOpenParams.context = context;

        WebViewJumper.jumpToWebView(pageOpenParams);
    }

    /**
     * Appends the configurable circle name, default "圈子", to the given prefix, so "推荐" becomes
     * "推荐圈子".
     */
    private void setSectionTitle(String title, View view) {
        TextView titleTv = (TextView) view.findViewById(IdRes.sectionTitle);
        if (titleTv != null) {
            String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
            titleTv.setText(title + circleName);
        }
    }

    /**
     * CircleDescItem rows supply their own type, which getView treats as a header (3, 4, 5) or
     * separator (6). ContactCategory type 11 maps to 1 and type 12 to 2. Everything else maps to
     * 0. Every value must stay below getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof CircleDescItem) {
            return ((CircleDescItem) object).type;
        } else if (object instanceof ContactCategory) {
            int type = ((ContactCategory) object).type;
            if (type == 11) {  //我的圈子
                return 1;
            } else if (type == 12) {  //推荐圈子
                return 2;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // Header rows ignore the recycled view and inflate a new layout on each call, so their
            // buttons and titles always reflect the current config.
            case 3:
                contentView = LayoutInflater.from(context).inflate(ResLayouts.myCircleHeader, null);
                updateCreateButtons(contentView);
                setSectionTitle("我的", contentView);
                break;

            case 5:
                contentView = LayoutInflater.from(context).inflate(ResLayouts.noCircleHeader, null);
                updateCreateButtons(contentView);
                setSectionTitle("尚未加入任何", contentView);
                break;

            case 4:
                contentView = LayoutInflater.from(context).inflate(ResLayouts.hotCircleHeader, null);
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                String url = ConfigStore.getInstance().getString("CIRCLE_MORE_URL" + gameId);
                View moreBtn = ViewCacheUtils.findViewCached(contentView, IdRes.moreButton);
                // The "more" button is shown and wired only when a more-circles URL exists for the
                // current game.
                if (TextUtils.isEmpty(url)) {
                    moreBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.VISIBLE);
                    moreBtn.setOnClickListener(actionClickListener);
                }
                setSectionTitle("推荐", contentView);
                break;

            case 6:  //分隔条
                // ListView passes back only a view of the same type, so a recycled separator
                // already has its background and 10dp minimum height.
                if (contentView == null) {
                    contentView = new View(context);
                    contentView.setBackgroundResource(ResStrings.separatorBackground);
                    int height = DensityUtils.dpToPx(context, 10.0F);
                    contentView.setMinimumHeight(height);
                }
                break;
            case 1:
            case 2:
                contentView = createCircleItemView(contentView, position, itemViewType);
                break;
            // Type 0 and any unhandled type get an empty View, reused when one is passed in.
            default:
                if (contentView == null) {
                    contentView = new View(context);
                }
                break;

        }
        return contentView;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }
}
