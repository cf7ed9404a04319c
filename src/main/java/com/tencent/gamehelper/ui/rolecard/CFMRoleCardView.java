/*
 * Game-specific role card built on BaseRoleCardView. getLayoutId maps cardType to a layout while
 * the base constructor inflates it, and renderCard binds that layout through a RoleCardBinder kept
 * for the view's lifetime. Types 3 and 4 share the list layout: type 3 fills it with roleList and
 * a title, while type 4 shows the bind placeholder instead. The buttons for adding or binding a
 * role report a PlaceholderRoleCard to callback.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.entity.PlaceholderRoleCard;

public class CFMRoleCardView extends BaseRoleCardView {

    public CFMRoleCardView(Context context, int cardCardViewType, int gameId) {
        super(context, cardCardViewType, gameId);
    }

    @Override
    protected int getLayoutId() {
        // Runs during the base constructor. 0 selects style C, 2 text info, 3 and 4 the list
        // layout, 5 style A, and any other value style B.
        if (cardType == 0) {
            return ResourceIdsH.cfm_role_card_style_c;
        } else if(cardType == 2){
            return ResourceIdsH.role_card_text_info;
        }else if(cardType == 3){
            return ResourceIdsH.cfm_role_card_list;
        }else if(cardType == 4){
            return ResourceIdsH.cfm_role_card_list;
        }else if(cardType == 5){
            return ResourceIdsH.role_card_style_a;
        }
        return ResourceIdsH.role_card_style_b;
    }

    @Override
    protected void renderCard() {
        // The binder is created once with gameId and reused by later renders.
        if (cardRenderer == null) {
            cardRenderer = new RoleCardBinder(context, gameId);
        }
        // cardType values without a case here leave the inflated layout unbound.
        switch (cardType) {
            case 5:
                cardRenderer.bindCardStyleA(cardView, cardData, gameId);
                // Compact mode restyles both halves and shows the compact marks. It also tightens
                // margins to 44dp top and 4dp right on the info container, and 69dp top on the
                // role list.
                if(compact){
                    View containerLeft = cardView.findViewById(IdRes.container_left);
                    View containerRight = cardView.findViewById(IdRes.container_right);
                    containerLeft.setBackgroundResource(ResDrawables.bg_role_card_compact);
                    containerRight.setBackgroundResource(ResDrawables.bg_role_card_compact);
                    cardView.findViewById(IdRes.compact_mark_left).setVisibility(View.VISIBLE);
                    cardView.findViewById(IdRes.compact_mark_right).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cardView.findViewById(IdRes.info_container).getLayoutParams();
                    lp.setMargins(0, DensityUtils.dpToPx(context, 44.0F), DensityUtils.dpToPx(context, 4.0F), 0);
                    View roleList = cardView.findViewById(IdRes.rl_role_list);
                    RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)roleList.getLayoutParams();
                    lp2.setMargins(0, DensityUtils.dpToPx(context, 69.0F), 0, 0);
                    roleList.setLayoutParams(lp2);
                }
                break;

            case 1:
                cardRenderer.bindCardStyleB(cardView, cardData, displayType);
                cardRenderer.bindSideInfo(cardView, cardData);
                break;
            case 0:
                cardRenderer.bindCardStyleC(cardView, cardData);
                break;
            case 3:
                cardRenderer.bindRoleList(roleList, callback, cardView, cardData, extraData, isSelfCard);
                TextView tv = (TextView) cardView.findViewById(IdRes.tv_title);
                View view = cardView.findViewById(IdRes.btn_add_role);
                // Compact mode hides both the title and the add button. Otherwise only the
                // viewer's own card gets the add button, which reports a PlaceholderRoleCard at
                // position 0 to callback, so callback must be set.
                if(!compact) {
                    tv.setVisibility(View.VISIBLE);
                    if (isSelfCard) {
                        tv.setText("我的游戏角色");
                        view.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callback.onItemAction(new PlaceholderRoleCard(), 0);
                            }
                        });
                    } else {
                        tv.setText("Ta的游戏角色");
                        view.setVisibility(View.GONE);
                    }
                }else{
                    tv.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
                cardRenderer.bindSideInfo(cardView, cardData);
                break;
            case 4:
                // Type 4 reuses the list layout but swaps in the bind placeholder. Own cards show
                // a bind entry that reports a PlaceholderRoleCard to callback; other cards show
                // only the empty-role icon and text.
                cardView.findViewById(IdRes.placeholder_bind).setVisibility(View.VISIBLE);
                cardView.findViewById(IdRes.placeholder_list).setVisibility(View.GONE);
                View containerBind = cardView.findViewById(IdRes.container_bind);
                TextView tv2 = (TextView) cardView.findViewById(IdRes.tv_bind);
                if (isSelfCard) {
                    containerBind.setVisibility(View.VISIBLE);
                    Drawable img = this.getResources().getDrawable(
                            ResDrawables.ic_bind_role);
                    tv2.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                    tv2.setText("绑定角色");
                    tv2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callback.onItemAction(new PlaceholderRoleCard(), 0);
                        }
                    });
                } else {
                    containerBind.setVisibility(View.GONE);
                    Drawable img = this.getResources().getDrawable(
                            ResDrawables.ic_no_role);
                    tv2.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                    tv2.setText("Ta还没有创建角色哟~");
                }
                break;
            case 2:
                // The text-only type uses the field binding shared from the base class.
                bindTextFields();
                break;
        }
    }
}
