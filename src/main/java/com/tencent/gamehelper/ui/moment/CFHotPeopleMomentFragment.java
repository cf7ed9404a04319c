/*
 * Puts a famous-users header above the focus moment feed. initViews builds a vertical container
 * holding a HotPeopleHeaderView, installs it as the adapter header, and then requests the user
 * list from FamousUserScene; every refresh sends that request again. The callback parses the reply
 * into AppContact entries and a button text, then passes both to showHotPeople. showHotPeople
 * hides the header when either one is missing and shows and binds it otherwise. headerContainer
 * and headerView3 are created once and reused for every response, so initHeaderView must run
 * before the first reply arrives.
 */
package com.tencent.gamehelper.ui.moment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.FamousUserScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.ui.moment2.view.HotPeopleHeaderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CFHotPeopleMomentFragment extends FocusMomentFragment {

    private LinearLayout headerContainer;
    HotPeopleHeaderView headerView3;

    /**
     * Sends the request with priority, and every outcome is handled inside the callback.
     */
    private void requestHotPeople() {
        BaseNetScene scene = new FamousUserScene();
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            public void onResult(int errType, int errCode, String errMsg, JSONObject data, Object extraData) {
                TLog.d("CFRecommendMomentFragment", "CFHotPeopleMomentFragment.onNetEnd: "+errType+" "+data);
                // Network or server errors return early and leave the header in whatever state it
                // already had; only parse problems hide it.
                if (errType != 0 || errCode != 0) {
                    return;
                }
                try {
                    // With org.json, a missing "data" key or a null reply throws rather than
                    // returning null, so those cases reach the catch, which hides the header the
                    // same way.
                    JSONObject dataObj = data.getJSONObject("data");
                    if (dataObj == null) {
                        showHotPeople(null, null);
                        return;
                    }
                    ArrayList<AppContact> list = new ArrayList<>(0);
                    JSONArray modules = dataObj.optJSONArray("list");
                    // Entries that are not objects, or that AppContact.initFromJson rejects, are
                    // skipped, so the list can be shorter than the array.
                    if (modules != null && modules.length() > 0) {
                        for (int i = 0; i < modules.length(); i++) {
                            JSONObject module = modules.optJSONObject(i);
                            if (module != null) {
                                AppContact contact = AppContact.initFromJson(module);
                                if (contact != null) {
                                    list.add(contact);
                                }
                            }
                        }
                    }
                    // optString gives an empty string when "btn" is absent, and an empty button
                    // text alone hides the header, even when contacts were parsed.
                    String btnText = dataObj.optString("btn");
                    showHotPeople(list, btnText);
                } catch (Exception e) {
                    showHotPeople(null, null);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void initHeaderView() {
        headerContainer = new LinearLayout(getActivity());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.setClipChildren(false);
        headerContainer.setClipChildren(false);
        headerContainer.setBackgroundColor(getResources().getColor(ColorIds.hotPeopleHeaderBg));
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // The negative bottom margin of 8 dp lets the container overlap whatever follows it by
        // that amount.
        clp.bottomMargin = -DisplayUtils.dpToPx(getActivity(), 8.0F);
        headerContainer.setLayoutParams(clp);
        headerView3 = new HotPeopleHeaderView(getContext());
        RecyclerView.LayoutParams rlp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerView3.setLayoutParams(rlp);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // addView with llp replaces the RecyclerView params set on headerView3 just above.
        headerContainer.addView(headerView3, llp);
        adapter.setHeaderView(headerContainer);
    }

    private void showHotPeople(ArrayList<AppContact> contactList, String btnText) {
        // Any one of these hides the header. Example: two contacts with an empty "btn" still hide
        // it.
        if (TextUtils.isEmpty(btnText) || contactList == null || contactList.isEmpty()) {
            if (headerView3 != null) {
                headerView3.setVisibility(View.GONE);
            }
            adapter.setHeaderView(null);
            return;
        }

        // Installs the container again only when the adapter's current header is some other view,
        // so repeated responses do not reinstall it.
        if (headerContainer != adapter.getHeaderView()) {
            adapter.setHeaderView(headerContainer);
        }
        // An earlier empty response may have set the view to GONE, so it is made visible before
        // binding.
        headerView3.setVisibility(View.VISIBLE);
        headerView3.bindData(contactList, btnText);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The header must exist before the request goes out, because a successful reply
        // dereferences headerView3.
        initHeaderView();
        requestHotPeople();
    }

    @Override
    protected int getLayoutId() {
        return MomentIdRes.layoutId;
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the feed through super and the header through a new request.
        super.onRefresh();
        requestHotPeople();
    }
}
