/*
 * Builds one role-card view per string in a list, with all cards of one fixed card type. Views
 * come from BaseRoleCardView.createByType, and the class of the first view made is cached so a
 * recycled view is reused only when it is of that class. Each card then receives its data string,
 * type, list size and position.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleCardAdapter extends BaseAdapter {

    private int cardType;

    private Context context;
    private List items;

    private boolean selectable;

    /**
     * Maps the card type to the class of the first view created for it.
     */
    private Map classCache = new HashMap();

    public RoleCardAdapter(Context context, int cardType, List<String> items) {
        super();
        this.context = context;
        this.cardType = cardType;
        this.items = items;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        Logger2.error("" + items.size());
        return this.items.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        String cardData = (String) getItem(i);
        Class cardViewClass = (Class)classCache.get(cardType);
        // A recycled view is reused only when it is an instance of the cached class; otherwise a
        // new card is created.
        if (view == null || cardViewClass == null || !cardViewClass.isInstance(view)) {
            view = BaseRoleCardView.createByType(cardType, context);
            if (!classCache.containsKey(cardType)) {
                classCache.put(cardType, view.getClass());
            }
        }
        // On the first bind the class is read back from the cache just filled above.
        if (cardViewClass == null) {
            cardViewClass = (Class)classCache.get(cardType);
        }
        if (cardViewClass != null) {
            BaseRoleCardView caseRoleCardView = (BaseRoleCardView)cardViewClass.cast(view);
            caseRoleCardView.setCardData(cardData, cardType, items.size(), i);
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        return view;
    }

}
