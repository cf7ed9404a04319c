/*
 * Shows a hero entry row whose title, label, icon and click target all come from one JSON string
 * in the bean's f_param field. bindWrapper binds the layout's views once. bindItemData fills those
 * views from the parsed JSON and sends clicks on the detail button to the inherited click
 * listener. onItemClicked parses the same JSON again to build a Bundle, and handleEntryClick turns
 * it into either a JSON jump or a URL open for the current game. bindWrapper must run before
 * bindItemData, because the view fields stay null until it does.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.biz.info.databinding.HeroDetailEntryBinding;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.router.UrlRouter2;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表页面 - 新（英雄二级入口条目View）
 */
public class InfoHeroEntryItemView extends InfoItemView {

    private HeroDetailEntryBinding binding;
    TextView titleView3;
    TextView heroTextView;
    ImageView iconView;
    TextView detailButton;

    public InfoHeroEntryItemView(Context context) {
        super(context);
    }

    @Override
    public void bindWrapper(InfoPageState pageState) {
        super.bindWrapper(pageState);

        // The binding is made over the superclass's contentView, and the four fields below are
        // aliases of its views so later methods skip the binding.
        binding = HeroDetailEntryBinding.bind(contentView);
        this.titleView3 = binding.valueText;
        this.heroTextView = binding.nameText;
        this.iconView = binding.avatar;
        this.detailButton = binding.levelText;
        this.backgroundView = findViewById(BizInfoResourceIds.resUpperR1);
    }

    @Override
    public void bindItemData(InformationItem item) {
        super.bindItemData(item);
        InformationBean informationBean = item.bean;
        try {
            // optString returns an empty string for missing keys. A malformed f_param throws
            // before any setText, so the catch clears the views instead.
            JSONObject detailEntryJson = new JSONObject(informationBean.f_param);
            titleView3.setText(detailEntryJson.optString("heroTitle"));
            heroTextView.setText(detailEntryJson.optString("heroView"));
            // The detail button shares the inherited itemClickListener, which is how a tap reaches
            // onItemClicked with that button's id.
            detailButton.setOnClickListener(itemClickListener);
            ImageLoader.loadInto(detailEntryJson.optString("heroIcon"), iconView);
        } catch (JSONException e) {
            e.printStackTrace();
            titleView3.setText("");
            heroTextView.setText("");
            iconView.setImageDrawable(null);
        }
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    protected void onItemClicked(View v) {
        if (v.getId() == BizInfoResourceIds.resUpperW8) {
            InformationBean informationBean = itemData.bean;
            try {
                // The JSON is parsed at click time from itemData, so the click always reflects the
                // item bound most recently; optInt yields 0 when heroId is absent.
                JSONObject detailEntryJson = new JSONObject(informationBean.f_param);
                Bundle bundle = new Bundle();
                bundle.putString("url", detailEntryJson.optString("heroUrl"));
                bundle.putInt("heroId", detailEntryJson.optInt("heroId"));
                // The "button" key is added only for a non-empty param, so handleEntryClick reads
                // null otherwise.
                if (detailEntryJson.has("param")) {
                    String param = detailEntryJson.optString("param");
                    if (!TextUtils.isEmpty(param)) {
                        bundle.putString("button", param);
                    }
                }
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                InfoHeroEntryItemView.handleEntryClick(context, gameItem, bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdLowerB0;
    }

    /**
     * 只有按钮参数、没有链接时走跳转路由，否则打开链接
     */
    public static void handleEntryClick(Context context, GameItem gameItem, Bundle bundle) {
        // Any null argument, including no current game, makes the click do nothing.
        if (context == null || bundle == null || gameItem == null) {
            return;
        }
        String extraData = bundle.getString("button");
        String hyperLink = bundle.getString("url");
        // Example: button set and url empty gives jumpWithJson; any non-empty url gives openUrl
        // whether or not button is set; both empty does nothing.
        if (!TextUtils.isEmpty(extraData) && TextUtils.isEmpty(hyperLink)) {
            JumpRouter.jumpWithJson(context, extraData, gameItem);
        } else if(!TextUtils.isEmpty(hyperLink)) {
            UrlRouter2.openUrl(context, bundle.getString("url"), "", gameItem.f_gameId, true, true, false, false);
        }
    }

}
