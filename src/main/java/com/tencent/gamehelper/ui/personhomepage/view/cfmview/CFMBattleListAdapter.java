/*
 * Builds each row of the CFM personal home page list, choosing the row kind from the fragment's
 * index for the position. createCustomView first decides whether the recycled view can be reused
 * and creates a view for the kind if needed. It then binds the view: title and battle rows get the
 * fragment and bind themselves, role cards get the fragment, presenter, extra data and names, and
 * reload rows get a click handler. Every returned view is tagged with gameId, so a later recycle
 * can tell whether it was built for another game.
 */
package com.tencent.gamehelper.ui.personhomepage.view.cfmview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ui.personhomepage.entity.LoadParams;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleTitleView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageItemFactory;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.ArrayList;
import java.util.List;

/**
 * cfm对战数据中和用户有关的东西
 */

public class CFMBattleListAdapter extends HomePageItemFactory {

	public CFMBattleListAdapter(Context context, Activity activity, int gameId) {
		super(context, activity, gameId);
	}

	@Override
	public View createCustomView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Row kinds are 16 for the battle list title, 14 for a battle record, 13 for a role card,
		// 11 for a reload row and 10 for a static row. Any other kind with no convertView returns
		// null.
		int viewId = fragment.getDefaultIndex(position);
		boolean needCreate = false;
		if (view != null) {
			Object tag = view.getTag(IdRes.idViewTag);
			// A view last tagged with a different gameId is rebuilt. An untagged view, or one
			// tagged with the same gameId, is reused.
			if(tag != null && tag instanceof Integer && (Integer)tag != gameId ) {  //重新创建view
				needCreate = true;
			}
		}
		// This value is passed to BaseRoleCardView as its card type. A recycled card of a
		// different type is replaced below.
		int cardType = fragment.getPageCount();
		if (view == null || needCreate) {
			switch (viewId) {
			case 16:
				view = BaseBattleTitleView.create(context, gameId, parent);
				break;
			case 14:
				view = BaseBattleView.create(activity, context, gameId, parent);
				break;
			case 13:
				view = BaseRoleCardView.create(gameId, cardType, context);

				break;
			case 11:
				view = LayoutInflater.from(context).inflate(ResourceIdsH.reloadItemLayout, parent, false);
				break;
			case 10:
				view = LayoutInflater.from(context).inflate(ResourceIdsH.staticItemLayout, parent, false);
				break;
			}
		}
		if (view != null) {
			switch (viewId) {
				case 16:
                    BaseBattleTitleView customView;
                    if (view instanceof BaseBattleTitleView) {
                        customView = (BaseBattleTitleView) view;
                    } else {
                        customView = BaseBattleTitleView.create(context, gameId, parent);
                    }
                    if (customView != null) {
                        customView.setFragment(fragment);
                        customView.onViewBound(customView);
                        view = customView;
					}
					break;
				case 14:
					BaseBattleView baseBattleView;
					if(view instanceof BaseBattleView) {
						baseBattleView = (BaseBattleView) view;
					} else {
						baseBattleView = BaseBattleView.create(activity,context, gameId,parent);
					}
					if(baseBattleView != null) {
						baseBattleView.setFragment(fragment);
						baseBattleView.onItemClick(position, baseBattleView);
						view = baseBattleView;
					}
					break;
				case 13:
					List<String> params = new ArrayList<>();
					// Extra data at a role card position must be a PageRequest. When its names
					// list is present, it supplies the card data.
					PageRequest request = (PageRequest)fragment.getExtraData(position);
					if (request.names != null) {
						params = request.names;
					}
					BaseRoleCardView customCardView;
					if (view instanceof BaseRoleCardView) {
						customCardView = (BaseRoleCardView) view;
						if (customCardView.getCardType() != cardType) {
							customCardView = BaseRoleCardView.create(gameId, cardType, context);
						}
					} else {
						customCardView = BaseRoleCardView.create(gameId, cardType, context);
					}

					customCardView.setSelfCard(fragment.getPageData().isSelf());
					customCardView.setHomePageFragment(fragment);
					customCardView.setPresenter(presenter);
					customCardView.setCompact(commonGuest);
					customCardView.setCallback(presenter);
					LoadParams loadParams = fragment.getQueryParams();
					// Pending role info is used only once. A valid flag is cleared and a
					// placeholder object is passed; otherwise a non-empty title is passed once and
					// then cleared; otherwise the request's own extra is used. For example, title
					// "A" shows on this bind, and the next bind falls back to request.extra.
					if(loadParams.valid){
						loadParams.valid = false;
						customCardView.setExtraData(new Object());
					}else if(!TextUtils.isEmpty(loadParams.title)) {
						customCardView.setExtraData(new StringBuilder(loadParams.title));
						loadParams.title = "";
					} else {
						customCardView.setExtraData(request.extra);
					}

					List<String> tempList = new ArrayList<>();
					for(int i = 0; i < params.size(); i++) {
						tempList.add(params.get(i));
					}
					// With no names, setCardDataWithList is skipped and the card keeps its
					// previous data.
					if(params.size() > 0) {
						customCardView.setCardDataWithList(params.get(0), gameId, params.size(), position, tempList);
					}
					// subType 4 表示没有角色
					if(request.subType == 4) {
						customCardView.setTag("no_role");
					} else {
						customCardView.setTag(null);
					}
					customCardView.bindClickListener();
					view = customCardView;
					break;
				case 11:
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fragment.refreshContent();
						}
					});
					break;
			}
			// Set last, so the gameId check above sees it on the next recycle.
			view.setTag(IdRes.idViewTag,gameId);
		}

		return view;
	}



}
