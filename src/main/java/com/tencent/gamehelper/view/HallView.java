/*
 * Shows a dropdown grid of voice rooms (HallChatFragment.GroupVolume items) over a dimming mask,
 * sliding the list container down when shown and up when hidden. Callers set a Handler with
 * setHandler and a Contact with setContact. showItems fills the grid, records the selected role id
 * and starts the entry animations, while updateItems refreshes the data and, during that entry
 * animation, parks the list in pendingItems until the animation ends. Taps on a grid item, the
 * mask or the collapse button become Handler messages, and item taps are also reported through
 * GameStat. All child views are looked up in onFinishInflate, so the layout must be inflated
 * before any other method runs.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.biz.chat.ChatColors;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ChatResourceIds2;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.HallChatFragment;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HallView extends FrameLayout {
    /**
     * Backing list for HallAdapter; showItems, updateItems and the animation-end callback replace
     * its contents in place, so the adapter keeps reading the same list object.
     */
    private List items = new ArrayList();
    private HallAdapter adapter = new HallAdapter();
    private Handler eventHandler;
    private LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
    private View listContainer;
    private GridView gridView;
    private View maskView;
    /**
     * The content_layout view; its measured height sets how far hideWithAnimation slides the list
     * up, and showItems measures it directly when the grid is hidden.
     */
    private View headerView;
    /**
     * 房间加载
     */
    private ProgressBar progressBar;

    /**
     * 是否在执行列表显示隐藏动画
     */
    private volatile boolean isListAnimating = false;
    /**
     * 是否正在隐藏群内语音列表
     */
    private volatile boolean isHiding = false;


    /**
     * Latest list handed to updateItems while the show animation runs; it is applied and reset to
     * null in that animation's onAnimationEnd, so only the last such list survives.
     */
    private List pendingItems = null;
    /**
     * Role id of the currently selected room; getView highlights the matching item and onItemClick
     * compares against it to decide which message to send.
     */
    private long selectedRoleId;
    private Contact roleContact;

    /**
     * Sends a GameStat event with the current sub-game id and, when a contact was set through
     * setContact, two of its fields; with no contact only tabGameId is sent.
     */
    private void reportItemClick() {
        long currentSubGameId = AccountMgr.getInstance().getCurrentSubGameId();

        Properties srcProps = new Properties();
        srcProps.put("tabGameId", currentSubGameId);
        if (roleContact != null) {
            srcProps.put("name", "" + roleContact.f_roleName);
            srcProps.put("chatroomId", "" + roleContact.f_roleId);
        }
        GameStat.reportEventWithProperties(Integer.toString(402),
                Integer.toString(91018), srcProps);
    }

    public void setContact(Contact contact) {
        this.roleContact = contact;
    }

    public HallView(Context context) {
        super(context);
    }

    public HallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the list container up by the header's measured height over 300 ms while fading the
     * mask out. Calls are ignored while the show animation or an earlier hide is running, and in
     * that case the listener is never called.
     */
    public void hideWithAnimation(final Animation.AnimationListener listener) {
        if (!isListAnimating && !isHiding) {
            isHiding = true;
            int measureHeight = this.headerView.getMeasuredHeight();
            Animation translateAnimation = new TranslateAnimation(0, 0,
                    0, -measureHeight);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setDuration(300);

            // 添加动画监听器
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag before calling the listener lets a later hide start again.
                    isHiding = false;
                    if (null != listener) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            // fillAfter keeps the container in its slid-up position after the animation, since its
            // visibility is not changed here.
            translateAnimation.setFillAfter(true);
            // Cancels any running animation on the container, such as an unfinished show, before
            // the hide starts.
            listContainer.clearAnimation();
            listContainer.startAnimation(translateAnimation);

            Animation alphaAni = new AlphaAnimation(1f, 0f);
            alphaAni.setRepeatCount(0);
            alphaAni.setDuration(300);
            alphaAni.setFillAfter(true);
            // 执行透明度动画
            maskView.clearAnimation();
            maskView.startAnimation(alphaAni);
        }
    }

    public void setHandler(Handler handler) {
        eventHandler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every later method uses these views, so they stay null until inflation finishes.
        listContainer = findViewById(ChatResourceIds.hall_list_container);
        this.headerView = findViewById(ChatResourceIds.content_layout);
        gridView = (GridView) findViewById(ChatResourceIds.grid_view);
        gridView.setAdapter(adapter);
        this.progressBar = (ProgressBar) findViewById(ChatResourceIds.progress_bar);
        maskView = findViewById(ChatResourceIds.background_view);
        // The mask and the collapse button share clickListener, so both send the same message,
        // 1234501.
        maskView.setOnClickListener(this.clickListener);
        findViewById(ChatResourceIds.collapse_button).setOnClickListener(this.clickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only views that getView tagged with a GroupVolume are handled; any other tap is
                // ignored and not reported.
                if (view.getTag(ChatResourceIds.item_tag) != null && view.getTag(ChatResourceIds.item_tag) instanceof HallChatFragment.GroupVolume) {
                    HallChatFragment.GroupVolume tag = (HallChatFragment.GroupVolume) view.getTag(ChatResourceIds.item_tag);
                    // Tapping a room other than the selected one sends message 1234502 carrying
                    // the GroupVolume as obj; tapping the selected room sends 1234501, the same
                    // message the mask and collapse button send.
                    if (tag.contact.f_roleId != selectedRoleId) {
                        if (eventHandler != null) {
                            Message.obtain(eventHandler, 1234502, tag).sendToTarget();
                        }
                    } else if (tag.contact.f_roleId == selectedRoleId) {
                        if (eventHandler != null) {
                            Message.obtain(eventHandler, 1234501).sendToTarget();
                        }
                    }
                    // The tap is reported whether or not a Handler is set.
                    reportItemClick();
                }
            }
        });
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(1234501);
            }
        }
    };

    /**
     * Replaces the items, sets the selected role and starts a 300 ms slide-down with a mask
     * fade-in. A null or empty list hides the grid and shows the progress bar instead.
     */
    public void showItems(List list, long selectedRoleId) {
        this.selectedRoleId = selectedRoleId;
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            this.gridView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            this.gridView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }

        int height = 0;
        // Set before the animation starts so that updateItems calls made during it are deferred
        // into pendingItems.
        this.isListAnimating = true;
        //gridView不可见时
        if (gridView.getVisibility() != View.VISIBLE) {
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            this.headerView.measure(widthMeasureSpec, heightMeasureSpec);
            height = this.headerView.getMeasuredHeight();
        } else {
            // Rows are counted at four items each: for 10 items, 10 / 4 = 2 plus one for the
            // remainder of 2 gives 3 rows, and the distance is 3 times a freshly inflated item's
            // measured height plus the grid's top and bottom padding.
            int row = items.size() / 4;
            row += items.size() % 4 == 0 ? 0 : 1;
            View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(ResourceIdsLarge.hall_item_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = view.getMeasuredHeight() * row + gridView.getPaddingBottom() + gridView.getPaddingTop();
        }

        // Starting at -height places the container just above its final position, so it slides
        // down into view.
        Animation translateAnimation = new TranslateAnimation(0, 0,
                -height, 0);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag ends the deferral window. A deferred list is then shown with
                // the grid visible, even if showItems had shown the progress bar.
                isListAnimating = false;
                if (pendingItems != null) {
                    gridView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    items.clear();
                    items.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                    pendingItems = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listContainer.clearAnimation();
        listContainer.startAnimation(translateAnimation);
        // 执行透明度动画
        AlphaAnimation alphaAni = new AlphaAnimation(0f, 1f);
        alphaAni.setRepeatCount(0);
        alphaAni.setDuration(300);
        maskView.clearAnimation();
        maskView.startAnimation(alphaAni);

    }

    /**
     * 刷新语音房列表
     * @param groupVolumeList
     */
    public void updateItems(List groupVolumeList) {
        // During the show animation the list is only stored; a later call in the same window
        // overwrites it.
        if (isListAnimating) {
            pendingItems = groupVolumeList;
            return;
        }
        this.items.clear();
        if (groupVolumeList != null) {
            this.items.addAll(groupVolumeList);
        }
        // Unlike showItems, the grid is shown and the progress bar hidden even for a null or empty
        // list, and selectedRoleId is kept.
        this.gridView.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads items directly, so every change to that list must be followed by notifyDataSetChanged,
     * as the callers do.
     */
    private class HallAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All ids are 0, so onItemClick finds the tapped room through the view tag rather than
            // the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound in full below, so every visibility, skin and color is set
            // on each call.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdsLarge.hall_item_layout, null);
            }

            HallChatFragment.GroupVolume item = (HallChatFragment.GroupVolume) items.get(position);
            ImageView icon = (ImageView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.background_view);
            TextView memberCountTv = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.member_count);
            View contentLayout = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.content_layout);
            View fullVolumeIcon = ViewCacheUtils.findViewCached(convertView, ChatResourceIds.full_volume_icon);
            ImageView nobleIcon = (ImageView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.noble_icon);
            TextView groupName = (TextView) ViewCacheUtils.findViewCached(convertView, ChatResourceIds.group_name);
            // Reset first because only the top volume bucket shows it again on a recycled row.
            nobleIcon.setVisibility(View.INVISIBLE);
            // Volume picks one of four skins by quarter: 0.6 falls in the third bucket (high),
            // while 0.8 falls in the last (max), which also shows the noble icon.
            if (item.volume <= 0.25) {
                SkinThemeManager.getInstance().registerSkinView(icon, new int[] {ChatResourceIds2.volume_level_low}, SkinSupportType.Background);
            } else if (item.volume <= 0.5) {
                SkinThemeManager.getInstance().registerSkinView(icon, new int[] {ChatResourceIds2.volume_level_medium}, SkinSupportType.Background);
            } else if (item.volume <= 0.75) {
                SkinThemeManager.getInstance().registerSkinView(icon, new int[] {ChatResourceIds2.volume_level_high}, SkinSupportType.Background);
            } else {
                SkinThemeManager.getInstance().registerSkinView(icon, new int[] {ChatResourceIds2.volume_level_max}, SkinSupportType.Background);
                nobleIcon.setVisibility(View.VISIBLE);
            }
            // Only a volume of 1 or more also shows full_volume_icon, so 0.8 gets the max skin
            // without it.
            if (item.volume >= 1){
                fullVolumeIcon.setVisibility(View.VISIBLE);
            } else {
                fullVolumeIcon.setVisibility(View.INVISIBLE);
            }
            memberCountTv.setText("" + item.contact.f_friendGroupCount);
            groupName.setText("" + item.contact.f_roleName);
            // The selected room shows content_layout and the selected text color; other rooms hide
            // it and use the normal color.
            if (item.contact.f_roleId == HallView.this.selectedRoleId) {
                contentLayout.setVisibility(View.VISIBLE);
                groupName.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColors.hall_item_selected_text));
            } else {
                contentLayout.setVisibility(View.INVISIBLE);
                groupName.setTextColor(AppContextHolder.getContext().getResources().getColor(ChatColors.hall_item_normal_text));
            }

            // This tag is what onItemClick reads to find the tapped GroupVolume.
            convertView.setTag(ChatResourceIds.item_tag, item);
            return convertView;
        }

    }

}
