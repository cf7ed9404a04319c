/*
 * Fallback role card used when the view pool has no game-specific view. It binds side stats for
 * type 0, style B with side info for type 1, and text info for type 2.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;

import com.tencent.gamehelper.ResourceIdsH;

public class DefaultRoleCardView extends BaseRoleCardView {

    public DefaultRoleCardView(Context context, int cardCardViewType, int gameId) {
        super(context, cardCardViewType, gameId);
    }

    @Override
    protected int getLayoutId() {
        if (cardType == 0) {
            return ResourceIdsH.role_card_side_stats;
        }else if(cardType == 2){
            return ResourceIdsH.role_card_text_info;
        }else if(cardType == 5){
            return ResourceIdsH.role_card_style_a;
        }
        return ResourceIdsH.role_card_style_b;
    }

    @Override
    protected void renderCard() {
        // A new binder without gameId is made on every render. Types outside 0 to 2 still get a
        // layout from getLayoutId but no binding here.
        RoleCardBinder renderer = new RoleCardBinder(context);
        switch (cardType) {
            case 0:
                renderer.bindSideStats(cardView, cardData);
                break;
            case 1:
                renderer.bindCardStyleB(cardView, cardData, displayType);
                renderer.bindSideInfo(cardView, cardData);
                break;
            case 2:
                bindTextFields();
                break;
        }
    }

}
