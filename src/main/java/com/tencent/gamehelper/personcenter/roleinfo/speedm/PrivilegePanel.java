/*
 * Fills the privilege rows of a role page and lets the user flip the visibility status of some of
 * them. bindViews must run first: it finds the five rows (car, pet, collection, topLevel, attract)
 * and caches their child views in fields, which bindData then fills from the ProItem list by
 * matching each item's name. The rows with a status toggle keep their ProItem as a view tag; a tap
 * sends SetPrivilegeStatusScene and, on success, flips that item's hide value on the UI thread
 * and redraws the icon while the item is still tagged. The collection row's arrow opens one popup
 * that is built on first use and reused after that.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 专享特权管理
 * */
public class PrivilegePanel {

    /**
     * Value and sub-value texts for each row; most rows show "level/" in the value and the total
     * in the sub-value, while topLevel and attract show only the level.
     */
    private TextView carValue, carSubValue, petValue,petSubValue, collectionValue, collectionSubValue, topLevelValue,topLevelSubValue, attractValue, attractSubValue;

    /**
     * Row icons loaded from URLs, plus the per-row action views: the collection arrow and the
     * topLevel and attract status toggles.
     */
    private ImageView carIcon, collectionIcon, petIcon, collectionArrow, topLevelIcon, topLevelToggle, attractIcon, attractToggle;

    private TextView carDesc, petDesc, collectionDesc, topLevelDesc, attractDesc;

    /**
     * One default-constructed config shared by every ImageLoader.display call in this panel.
     */
    private ImageConfig imageOptions;

    // 收藏夹弹窗
    private PopupWindow popupWindow;

    /**
     * Only prepares the image options; no views are cached until bindViews is called.
     */
    public PrivilegePanel() {
        // 初始化图片加载参数
        initImageLoader();
    }

    /**
     * Builds the popup on the first tap and reuses it for every later one. measure(0, 0) passes
     * UNSPECIFIED for both dimensions, so the window takes the inflated layout's natural width and
     * height.
     */
    private void ensurePopupWindow(Context context) {
        if (popupWindow == null) {
            int width;
            View popupView = LayoutInflater.from(context).inflate(GameLayoutIds.collectionPopup, null);
            popupView.measure(0, 0);
            width = popupView.getMeasuredWidth();
            popupWindow = new PopupWindow(popupView, width, popupView.getMeasuredHeight());
            // Focusable lets the popup receive key events such as back; outside-touchable lets
            // touches outside the window reach it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
    }

    private void initImageLoader() {
        imageOptions = new ImageConfig();
    }

    // 点击开关
    private void toggleStatus(final ProItem proItem, final ImageView imageView) {
        // A null tag means nothing is bound to the toggle, so no request is sent. The requested
        // type is the opposite status: hide 1 sends 0 and hide 0 sends 1.
        if (proItem != null) {
            int type = 1 - proItem.hide;
            BaseNetScene scene = new SetPrivilegeStatusScene(proItem.name, type, proItem.roleId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errCode, int errInfoCode, final String errMsg, final JSONObject data, Object extra) {
                    // Only a zero errCode changes local state, and the view update is posted to
                    // the UI thread through ThreadPool.runOnUiThread.
                    if (errCode == 0) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Flips the status of the item the request was sent for,
                                // locally instead of reading it from the response; while that
                                // item is still tagged, bindStatusIcon redraws the icon and makes
                                // the toggle clickable again, undoing the setClickable(false)
                                // done on tap.
                                proItem.hide = 1 - proItem.hide;
                                if (imageView.getTag(GameViewIds.privilegeTag) == proItem) {
                                    bindStatusIcon(proItem, imageView);
                                }
                            }
                        });
                    } else {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setClickable(true);
                                if (errMsg != null) {
                                    TGTToast.showToast(errMsg);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    private void loadImage(String url, final ImageView imageView) {
        ImageLoader.display(url, imageView, imageOptions);
    }

    /**
     * Maps hide to the icon: 1 shows the hidden image, 0 the shown image, and any other value,
     * such as the -1 default set by RoleCardItemData, removes the view from layout. It always
     * re-enables clicks and stores the item as the tag that the click handlers and toggleStatus
     * read back.
     */
    private void bindStatusIcon(ProItem proItem, ImageView iconView) {
        if (proItem.hide == 1) { // 隐藏状态
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(GameResIds.privilegeHidden);
        } else if (proItem.hide == 0) { // 显示状态
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(GameResIds.privilegeShown);
        } else { // 不显示图标
            iconView.setVisibility(View.GONE);
        }

        iconView.setClickable(true);
        iconView.setTag(GameViewIds.privilegeTag, proItem);
    }

    /**
     * All rows share the same child IDs, so each lookup is scoped to its row view first. With a
     * null root nothing is cached and every field stays null.
     */
    public void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }

        View carView = rootView.findViewById(GameViewIds.privilegeCar);
        carValue = (TextView) carView.findViewById(GameViewIds.privilegeValue);
        carSubValue = (TextView) carView.findViewById(GameViewIds.privilegeSubValue);
        carIcon = (ImageView) carView.findViewById(GameViewIds.privilegeIcon);
        carDesc = (TextView) carView.findViewById(GameViewIds.privilegeDesc);

        View petView = rootView.findViewById(GameViewIds.privilegePet);
        petValue = (TextView) petView.findViewById(GameViewIds.privilegeValue);
        petSubValue = (TextView) petView.findViewById(GameViewIds.privilegeSubValue);
        petIcon = (ImageView) petView.findViewById(GameViewIds.privilegeIcon);
        petDesc = (TextView) petView.findViewById(GameViewIds.privilegeDesc);

        View collectionView = rootView.findViewById(GameViewIds.privilegeCollection);
        collectionValue = (TextView) collectionView.findViewById(GameViewIds.privilegeValue);
        collectionSubValue = (TextView) collectionView.findViewById(GameViewIds.privilegeSubValue);
        collectionIcon = (ImageView) collectionView.findViewById(GameViewIds.privilegeIcon);
        collectionDesc = (TextView) collectionView.findViewById(GameViewIds.privilegeDesc);
        collectionArrow = (ImageView) collectionView.findViewById(GameViewIds.privilegeAction);

        View topLevelView = rootView.findViewById(GameViewIds.privilegeTopLevel);
        topLevelValue = (TextView) topLevelView.findViewById(GameViewIds.privilegeValue);
        topLevelSubValue = (TextView) topLevelView.findViewById(GameViewIds.privilegeSubValue);
        topLevelIcon = (ImageView) topLevelView.findViewById(GameViewIds.privilegeIcon);
        topLevelDesc = (TextView) topLevelView.findViewById(GameViewIds.privilegeDesc);
        topLevelToggle = (ImageView) topLevelView.findViewById(GameViewIds.privilegeAction);

        View attractView = rootView.findViewById(GameViewIds.privilegeAttract);
        attractValue = (TextView) attractView.findViewById(GameViewIds.privilegeValue);
        attractSubValue = (TextView) attractView.findViewById(GameViewIds.privilegeSubValue);
        attractIcon = (ImageView) attractView.findViewById(GameViewIds.privilegeIcon);
        attractDesc = (TextView) attractView.findViewById(GameViewIds.privilegeDesc);
        attractToggle = (ImageView) attractView.findViewById(GameViewIds.privilegeAction);
    }

    /**
     * Null items and names outside the five cases are skipped; a row with no matching item keeps
     * whatever it showed before.
     */
    public void bindData(MyFavoritesData myFavoritesData) {
        if (myFavoritesData != null) {
            // 专享特权
            if (myFavoritesData.proList != null && myFavoritesData.proList.size() > 0) {
                for (ProItem proItem : (List<ProItem>) myFavoritesData.proList) {
                    if (proItem == null) {
                        continue;
                    }
                    switch (proItem.name) {
                        case "car": {
                            // Value and sub-value split a fraction over two views; level "3" with
                            // total "10" shows "3/" and "10".
                            carValue.setText(proItem.level + "/");
                            carSubValue.setText(proItem.total);
                            loadImage(proItem.pic, carIcon);
                            carDesc.setText(proItem.title);
                        }
                            break;
                        case "pet": {
                            petValue.setText(proItem.level + "/");
                            petSubValue.setText(proItem.total);
                            loadImage(proItem.pic, petIcon);
                            petDesc.setText(proItem.title);
                        }
                            break;
                        case "collection": {
                            collectionValue.setText(proItem.level + "/");
                            collectionSubValue.setText(proItem.total);
                            loadImage(proItem.pic, collectionIcon);
                            collectionDesc.setText(proItem.title);
                            collectionArrow.setVisibility(View.VISIBLE);
                            collectionArrow.setImageResource(GameResIds.collectionMore);
                            // A new listener is set on every bind; the tap builds the popup from
                            // the arrow's context if needed and drops it below the arrow, its end
                            // edge aligned with the arrow's end edge.
                            collectionArrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ensurePopupWindow(view.getContext());
                                    popupWindow.showAsDropDown(view, 0, 0, Gravity.END);
                                }
                            });
                        }
                            break;
                        case "topLevel": {
                            // Unlike the fraction rows, only the level is shown and the sub-value
                            // view is removed from layout.
                            topLevelValue.setText(proItem.level);
                            topLevelSubValue.setVisibility(View.GONE);
                            loadImage(proItem.pic, topLevelIcon);
                            topLevelDesc.setText(proItem.title);
                            bindStatusIcon(proItem, topLevelToggle);
                            topLevelToggle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Clicks are turned off before the request is sent so repeated
                                    // taps cannot send more requests for the same toggle;
                                    // bindStatusIcon or a failed request turns them back on.
                                    topLevelToggle.setClickable(false);
                                    ProItem item = (ProItem) view.getTag(GameViewIds.privilegeTag);
                                    toggleStatus(item, topLevelToggle);
                                }
                            });
                        }
                            break;
                        case "attract": {
                            attractValue.setText(proItem.level);
                            attractSubValue.setVisibility(View.GONE);
                            loadImage(proItem.pic, attractIcon);
                            attractDesc.setText(proItem.title);
                            bindStatusIcon(proItem, attractToggle);
                            attractToggle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Same flow as the topLevel toggle, acting on attractToggle
                                    // and its own tagged item.
                                    attractToggle.setClickable(false);
                                    ProItem item = (ProItem) view.getTag(GameViewIds.privilegeTag);
                                    toggleStatus(item, attractToggle);
                                }
                            });
                        }
                            break;
                    }
                }
            }
        }
    }

}
