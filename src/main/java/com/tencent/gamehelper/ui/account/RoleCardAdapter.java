/*
 * Shows role cards in a list, one for each displayed role id, building each card through
 * BaseRoleCardView.create for the current style and mode. updateData keeps the full id list and
 * chooses what to display: every id in edit mode, only the first otherwise. getView caches the
 * card view class per style, so a recycled view of another class is replaced. Each card is given
 * the ids after the first, plus an optional placeholder card.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.entity.PlaceholderRoleCard;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.List;

public class RoleCardAdapter extends BaseAdapter {
    /**
     * Maps each card style to the view class first created for it. An entry is added once per
     * style and never replaced afterwards.
     */
    private SparseArray viewClassCache = new SparseArray(); // 根据样式种类来区分缓存
    private List accountList = new ArrayList();
    private List displayItems = new ArrayList();
    private Context context;
    private boolean showAddButton = false;
    private int cardType = 0;
    private int cardMode = 1;

    public RoleCardAdapter(Context context, int cardStyle, boolean showAddButton) {
        this.context = context;
        this.cardType = cardStyle;
        this.showAddButton = showAddButton;
    }

    /**
     * Shortcut for edit mode with mode 1, which displays every id.
     */
    public void setData(List<String> roleIds, int cardStyle) {
        updateData(roleIds, true, 1, cardStyle);
    }

    /**
     * A null list clears both lists. In non-edit mode the list must hold at least one id, because
     * its first element is read without a check.
     */
    public void updateData(List<String> roleIds, boolean isEditMode, int type, int cardStyle) {
        this.cardType = cardStyle;
        accountList.clear(); // 原始数据
        displayItems.clear(); // 显示数据
        if (roleIds != null) {
            accountList.addAll(roleIds);
            if (isEditMode) {
                displayItems.addAll(roleIds);
            } else {
                displayItems.add(roleIds.get(0)); // 显示第一个
            }
        }

        cardMode = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String roleId = (String)getItem(position);
        Class cardViewClass = (Class)viewClassCache.get(cardType);
        // A new view is created when nothing can be recycled, when no class is cached for this
        // style yet, or when the recycled view belongs to another class, as after a style change.
        if (convertView == null || cardViewClass == null || !cardViewClass.isInstance(convertView)) {
            // 需要重新创建卡片控件
            convertView = BaseRoleCardView.create(cardType, cardMode, context);

            // 更新cache
            if (viewClassCache.indexOfKey(cardType) < 0 && convertView != null) {
                viewClassCache.put(cardType, convertView.getClass());
            }
        }

        // Picks up the class just cached on the first use of a style, so the first row also gets
        // data.
        if (cardViewClass == null) {
            cardViewClass = (Class)viewClassCache.get(cardType);
        }

        // 缓存里没有对应类型或convertView没有创建成功时不设置数据
        if (cardViewClass != null && convertView != null) {
            BaseRoleCardView cardView = (BaseRoleCardView)cardViewClass.cast(convertView);
            // 把当前之外的其余数据也传过去
            List otherCards = new ArrayList();
            // With ids [a, b, c], every card at every position receives [b, c], plus a placeholder
            // when showAddButton is set, and a count of 3.
            for (int i = 1; i < accountList.size(); i++) {
                // 从第二个开始放，因为第一个是当前的。
                otherCards.add(accountList.get(i));
            }
            // 如果显示加号，加一张空卡片
            if (showAddButton) {
                // 占位的
                otherCards.add(new PlaceholderRoleCard());
            }

            cardView.setCardDataWithList(roleId, cardType, accountList.size(), position, otherCards);

            // Mode 4 marks the view with the no_role tag.
            if (cardMode == 4) {
                convertView.setTag("no_role");
            }
        }

        // Blocks focus on child views so that the list row itself keeps receiving item clicks.
        if (convertView instanceof ViewGroup) {
            ((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        return convertView;
    }
}
