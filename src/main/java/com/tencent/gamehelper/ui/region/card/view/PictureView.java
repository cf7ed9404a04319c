/*
 * Shows a player's card pictures as a two-column grid and pads the picture list with placeholder
 * entries. Another player's card gets inert empty cells and the current user's own card gets add
 * cells. initView must run before bindView: it measures the layout once to get the name offset and
 * derives the cell size from the screen width and dimension resources. bindView pads the list,
 * computes the card height (which can shrink the cell size to fit the screen), reports that height
 * once through RegionMsgCenter, sizes the grid and passes the list to the adapter. The adapter
 * uses one layout for add/empty cells, which offer camera or album picking, and another for
 * picture cells, which load the image and open a pager when clicked.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.base.dialog.BottomDialog;
import com.tencent.base.dialog.BottomDialogHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.RegionMsgCenter;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardInfo;
import com.tencent.gamehelper.ui.region.model.PictureItem;
import com.tencent.gamehelper.ui.region.model.RegionCardDetail;
import com.tencent.gamehelper.ui.region.model.RegionPlayerInfo;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.utils.ImageOptions;
import com.tencent.gamehelper.utils.JsonUtil;
import com.tencent.gamehelper.utils.ViewHolderUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PictureView extends BasePictureView {

    private GridView gridView;
    private PictureAdapter adapter;
    /**
     * Kept so the adapter can read its card detail through getCardInfo when building picture
     * cells; stays null until bindView gets non-null data.
     */
    private BattleCardInfo cardInfo; // 显示的信息
    /**
     * Cell side length in pixels, read by the adapter for every cell; computeHeight may lower it
     * and never raises it back.
     */
    private float itemSize; // View大小
    private float spacing; // 间隔
    /**
     * Measured height of the whole layout minus the name view's height; computeHeight adds it to
     * the card height.
     */
    private float itemNameOffset; // name offset
    private final int columnCount = 2;//一行放置2个
    /**
     * Makes the height message go out at most once per view instance, even if bindView runs again
     * with other pictures.
     */
    private boolean notified;// 是否已经通知过了
    private float headerHeight; // 卡片顶部的高度

    private RegionMsgCenter listener; // 用来通知卡片的高度

    /**
     * Keys 1 and 2 are the type values handled in onItemClick; LinkedHashMap keeps these two
     * entries in insertion order.
     */
    static final LinkedHashMap<Integer, String> photoOptions = new LinkedHashMap<>();

    static {
        photoOptions.put(1, "拍照");
        photoOptions.put(2, "从手机相册选取");
    }

    public PictureView (@NonNull Activity context, RegionMsgCenter listener, int headerHeight) {
        super(context);
        this.listener = listener;
        this.headerHeight = headerHeight;
        this.notified = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int getLayoutId() {
        return R.layout.nby_card_pic_layout;
    }

    @Override
    public void initView(View view) {
        gridView = (GridView) view.findViewById(R.id.nby_pic_grid_view);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);

        // 设置名字的偏移量
        view.measure(0, 0);
        int viewHeight = view.getMeasuredHeight();

        View nameView = findViewById(R.id.nby_pic_item_name);
        nameView.measure(0, 0);
        itemNameOffset = viewHeight - nameView.getMeasuredHeight();

        float padding = AppContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.region_battle_picture_padding);
        float minWidth = AppContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.region_battle_picture_min_width);
        spacing = AppContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.region_battle_picture_space);
        // The int cast comes before the division, so the quotient is an int; e.g. screen 1080,
        // padding 30, minWidth 300, spacing 20 gives (1080 - 60 - 300 - 20) = 700, then 700 / 2 =
        // 350.
        itemSize = (int)(ImageOptions.getScreenWidth(activity) - 2 * padding - minWidth - spacing) / columnCount;
    }

    @Override
    public void bindView(View convertView, BattleCardInfo data) {
        // A null card leaves the previous cardInfo and grid contents in place.
        if (data == null) {
            return;
        }
        this.cardInfo = data;

        // 图片列表维护
        RegionCardDetail cardDetail = data.getCardDetail();
        if (cardDetail == null || cardDetail.playerInfo == null) {
            return;
        }

        // Cards with a custom background keep theirs; only the others get the default drawable.
        if (!cardDetail.customBackground) {
            convertView.findViewById(R.id.pic_content).setBackgroundResource(R.drawable.region_card_bg);
        }

        RegionPlayerInfo playerInfo = cardDetail.playerInfo;
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // Treated as another player's card when no account is signed in or the ids differ.
        if (accountInfo == null || playerInfo.userId != JsonUtil.parseLong(accountInfo.userId)) {
            // 不是自己，如果放置的图片不满4个则填充空位
            if (playerInfo.pictures.size() < 4) {
                int size = playerInfo.pictures.size();
                for (int i = 0; i < 4 - size; i ++) {
                    PictureItem picItem = new PictureItem();
                    picItem.emptySlot = true;
                    playerInfo.pictures.add(picItem);
                }
            }
        } else {
            // 自己的话，没满4个也要填
            if (playerInfo.pictures.size() < 4) {
                // An empty list gets four add cells. A non-empty list is padded only when its last
                // entry is not already an add cell.
                if (playerInfo.pictures.size() > 0) {
                    // 已经有空位了就不填了
                    if (!playerInfo.pictures.get(playerInfo.pictures.size() - 1).addSlot) {
                        int size = playerInfo.pictures.size();
                        for (int i = 0; i < 4 - size; i ++) {
                            PictureItem picItem = new PictureItem();
                            picItem.addSlot = true;
                            playerInfo.pictures.add(picItem);
                        }
                    }

                } else {
                    for (int i = 0; i < 4; i ++) {
                        PictureItem picItem = new PictureItem();
                        picItem.addSlot = true;
                        playerInfo.pictures.add(picItem);
                    }
                }

            }
        }

        // Must run before the grid and cells are sized, because it may shrink itemSize to keep the
        // card on screen.
        float height = computeHeight(playerInfo.pictures);
        if (listener != null && !notified) {
            // 通知高度改变
            notified = true;
            listener.sendMsg(MsgId.REGION_CARD_HEIGHT, Float.valueOf(height));
        }
        // 图片列表显示
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // Square grid of two cells plus one gap per side; e.g. itemSize 350 and spacing 20 give
        // 720 pixels.
        layoutParams.height = (int)(2 * itemSize + 1 * spacing);
        layoutParams.width = (int)(2 * itemSize + 1 * spacing);
        gridView.setLayoutParams(layoutParams);

        // After the padding above the list holds at least one entry, so updateItems does not skip
        // it.
        adapter.updateItems(playerInfo.pictures);

    }

    /**
     * Returns null until bindView has stored a card.
     */
    private RegionCardDetail getCardInfo(){
        if(cardInfo == null)
            return null;

        return cardInfo.getCardDetail();
    }

    private float computeHeight(List<PictureItem> list) {
        // Fixed part of the card height: two rows of the history view height, plus the header and
        // the name offset.
        float baseHeight = getContext().getResources().getDimensionPixelSize(R.dimen.region_battle_his_hor_view_height) * 2.0F + headerHeight + itemNameOffset;
        float height = 2 * itemSize + 1 * spacing + baseHeight;

        // Screen height less 100dp; e.g. 1920 pixels at density 3 gives 1920 - 300 = 1620.
        float maxHeight = ImageOptions.getScreenHeight(getContext()) - ImageOptions.dp2px(getContext(), 100);
        // Written as a negated <= so a NaN height also takes this branch; e.g. base 500, spacing
        // 20 and a max of 800 make itemSize (800 - 500 - 20) / 2 = 140.
        if (!(height <= maxHeight)) {
            // 可能高度会超过显示框，此时需要调整卡片大小
            itemSize = (maxHeight - baseHeight - 1 * spacing) / 2;
            height = maxHeight;
        }
        return height;
    }

    private class PictureAdapter extends BaseAdapter{

        /**
         * Holds the same PictureItem objects as the caller's list, copied by updateItems.
         */
        private List<PictureItem> items = new ArrayList<>();

        /**
         * Type 0 is a picture cell and type 1 an add or empty cell, matching the values
         * getItemViewType returns.
         */
        private int viewTypeCount = 2;

        public void updateItems(List<PictureItem> datas) {
            // A null or empty list is ignored and the old items stay shown.
            if (datas == null || datas.size() <= 0) {
                return;
            }
            items.clear();
            items.addAll(datas);

            notifyDataSetChanged();
        }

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
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            PictureItem entity = (PictureItem) getItem(position);

            if (entity.addSlot || entity.emptySlot) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PictureItem item = (PictureItem) getItem(position);
            final int itemViewType = getItemViewType(position);
            // The grid recycles views by view type, so a reused convertView already has the layout
            // for this type.
            if (convertView == null) {
                if (itemViewType == 1) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.nby_pic_add, parent, false);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.nby_pic_item, parent, false);
                }
            }

            if (itemViewType == 1) {
                ImageView picImg = (ImageView) ViewHolderUtil.get(convertView, R.id.nby_pic_add);
                ViewGroup.LayoutParams layoutParams = picImg.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int)itemSize;
                    layoutParams.height = (int)itemSize;

                    picImg.setLayoutParams(layoutParams);
                }
                // Add cells open a bottom dialog that offers the two photoOptions entries.
                if (item.addSlot) {
                    picImg.setBackgroundResource(R.drawable.battle_pic_add);
                    picImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialogHelper.show(activity, photoOptions, new BottomDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int type) {
                                    // Type 1 tells the host activity to use pick type 1 before
                                    // asking for camera permission; hosts that are not a
                                    // BaseActivity get nothing.
                                    switch (type) {
                                        case 1:
                                            if (activity instanceof BaseActivity) {
                                                BaseActivity baseActivity = (BaseActivity) activity;
                                                if (activity instanceof RegionMapActivity) {
                                                    ((RegionMapActivity)activity).setPickType(1);
                                                } else if (activity instanceof BattleCardActivity) {
                                                    ((BattleCardActivity)activity).setPickType(1);
                                                }
                                                baseActivity.requestCameraPermission();
                                            }
                                            break;
                                        case 2: {
                                            // Type 2 opens the image selector with request code 1,
                                            // so the result goes to the host activity's
                                            // onActivityResult.
                                            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                                            intent.putExtra("EXTRA_SELECT_MODE", 0);
                                            intent.putExtra("EXTRA_SHOW_CAMERA", false);
                                            intent.putExtra("EXTRA_SHOW_PREVIEW", false);
                                            intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
                                            activity.startActivityForResult(intent, 1);
                                        }
                                        break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } else if (item.emptySlot) {
                    picImg.setBackgroundResource(R.drawable.battle_pic_empty);
                    // Cleared so a recycled add cell's listener is not fired by touches on an
                    // empty cell.
                    picImg.setClickable(false);
                }
            } else {
                // 图片控件
                ImageView picImg = (ImageView) ViewHolderUtil.get(convertView, R.id.nby_pic);
                // 图片未解锁
                TextView unLockText = (TextView) ViewHolderUtil.get(convertView, R.id.unlocked_text);
                // 图片已解锁
                TextView lockText = (TextView) ViewHolderUtil.get(convertView, R.id.locked_text);

                ViewGroup.LayoutParams layoutParams = picImg.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = (int)itemSize;
                    layoutParams.height = (int)itemSize;
                    picImg.setLayoutParams(layoutParams);
                }

                RegionCardDetail cardDetail = getCardInfo();
                // Ownership here compares currentUserId from the card detail, not the AccountMgr
                // account used in bindView.
                final boolean isOwn = cardDetail != null && cardDetail.playerInfo != null && cardDetail.currentUserId == cardDetail.playerInfo.userId;
                // The tag only has to be a PictureItem; the handler itself works from the captured
                // item.
                picImg.setTag(item);
                picImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //  进入大图动画
                        Object tag = v.getTag();
                        if (tag == null || !(tag instanceof PictureItem)) {
                            return;
                        }
                        // picIndex is an index into items and ends at the last entry whose url
                        // matches; e.g. items A, B, A with the last A clicked gives 2.
                        int picIndex = 0;
                        ArrayList<ImgUri> imgUris = new ArrayList<ImgUri>();
                        for (int i = 0; i < items.size(); i ++) {
                            PictureItem pictureItem = items.get(i);
                            if (TextUtils.equals(pictureItem.url, item.url)) {
                                // 如果是当前点的，就将其位置记录下来
                                picIndex = i;
                            }
                            // Only entries with a url go to the pager, each labelled with its
                            // index in items.
                            if (!TextUtils.isEmpty(pictureItem.url)) {
                                ImgUri imgUri = new ImgUri(String.valueOf(i), pictureItem.url);
                                imgUri.markPicIndex = pictureItem.markPicIndex;
                                imgUris.add(imgUri);
                            }
                        }

                        // Owners and viewers go to different pager launchers, which also differ in
                        // the last boolean flag.
                        if (isOwn) {
                            HeadPagerActivity.launchOwner(activity, picIndex, true, false, imgUris);
                        } else {
                            HeadPagerActivity.launch(activity, picIndex, true, true, imgUris);
                        }
                    }
                });
                // lockState 0 shows unlocked_text and hides locked_text; any other value does the
                // opposite.
                if (item.lockState == 0) {
                    lockText.setVisibility(View.GONE);
                    unLockText.setVisibility(View.VISIBLE);
                } else {
                    lockText.setVisibility(View.VISIBLE);
                    unLockText.setVisibility(View.GONE);
                }
                // On the user's own card both labels are hidden, whatever the lockState.
                if (isOwn){
                    lockText.setVisibility(View.GONE);
                    unLockText.setVisibility(View.GONE);
                }
                // 加载图片
                ImageLoader.getInstance().displayImage(item.url, picImg);
            }
            return convertView;
        }
    }
}
