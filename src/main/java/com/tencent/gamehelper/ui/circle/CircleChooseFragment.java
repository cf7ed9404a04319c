/*
 * A lazily built list fragment, hosted by CircleChooseActivity, for picking up to maxCount joined
 * circles to sync to. It reads "circle_id", "choosed_circle_id" and "joined_circle" from the host
 * activity's intent. Items load through AsyncRunner and preselect the chosen ids, and each row's
 * background follows the current skin. A select-all toggle stands for an empty selection. Any
 * single pick clears that toggle, and in single-choice mode CircleAnswerManager may stop a pick.
 * The host reads the result through getSelectedCircles.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.CircleChooseFragmentBinding;
import com.tencent.gamehelper.manager.CircleAnswerManager;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleChooseFragment extends LazyLoadFragment {

    private CircleChooseFragmentBinding binding;
    protected View selectAllView;
    protected ImageView selectAllCheck;
    protected TextView countView;
    protected ListView listView;

    /**
     * Ids to preselect, read from the host activity's intent rather than from fragment arguments.
     */
    private long[] chosenCircleIds;
    private CircleListAdapter listAdapter = new CircleListAdapter();
    /**
     * The default circle. While it is nonzero, its row ignores taps and select-all cannot be
     * turned on.
     */
    private long currentCircleId = 0;
    private int maxCount = 0;
    private ArrayList selectedList = new ArrayList();
    private boolean circlesLoaded = false;

    @Override
    protected int getLayoutId() {
        return ResourceIdsH.circleChooseFragmentLayout;
    }

    public class CircleListAdapter extends ListAdapterEx<FragmentCircleHolder, CircleItemData> {
        /**
         * Id of the last unselected item tapped in single-choice mode. It is recorded before the
         * answer check, so it is kept even when that check stops the selection.
         */
        private long clickCircleId = 0;

        public long getClickCircleId() {
            return clickCircleId;
        }

        @Override
        public void refreshItemViewWithData(FragmentCircleHolder dialogCircleHolder, final CircleItemData data, int pos)
        {
            dialogCircleHolder.nameView.setText(data.name);

            boolean chosen = false;

            for(int i=0;i <selectedList.size() ; i++){
                CircleItemData temp = (CircleItemData)selectedList.get(i);
                if(temp.id == data.id){
                    chosen = true;
                }
            }

            boolean defaultChosen = false;

            if(currentCircleId == data.id){
                defaultChosen = true;
            }

            // The background resource is picked on each bind from the chosen state and registered
            // with SkinThemeManager on the row, so the row's look follows the active skin.
            final int skinResId = chosen ? ResourceIds.circleItemSelectedBg : ResourceIds.circleItemNormalBg;

            SkinThemeManager.getInstance().registerSkinView(dialogCircleHolder.backgroundView, new int[]{skinResId}, SkinSupportType.Background);

            if(data.isFriendMoment){
                dialogCircleHolder.avatarView.setImageResource(ResDrawables.friendMomentIcon);
            }else{
                ImageLoader.loadImage(data.url, dialogCircleHolder.avatarView);
            }

            if(defaultChosen){
                dialogCircleHolder.clickView.setOnClickListener(null);
            }else {
                dialogCircleHolder.clickView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        boolean exist = selectedList.contains(data);

                        // Single choice: an unselected tap first asks
                        // CircleAnswerManager.needAnserAndgo, and when that returns true nothing
                        // is selected and the handler returns. Otherwise the tap replaces the
                        // selection. Tapping the selected item does nothing.
                        if(maxCount == 1) {
                            if (exist == false) {
                                clickCircleId = data.id;
                                if((CircleAnswerManager.getInstance(getActivity()).needAnserAndgo(getActivity(), data.id))) {
                                    return;
                                }
                                selectedList.clear();
                                selectedList.add(data);
                                selectAllCheck.setSelected(false);
                            }
                        }else{
                            if(exist == false) {
                                // Multiple choice caps additions at maxCount. With 3 of 3 picked,
                                // a new tap only shows the toast. With maxCount 0, every new pick
                                // is refused.
                                if(selectedList.size() >= maxCount) {
                                    TGTToast.showToast(String.format("最多可以选择%d个%s", maxCount, GameSettingCacheManager.getString("circle_name", "圈子")));
                                    return;
                                }else{
                                    selectedList.add(data);
                                    // Any individual pick unchecks select-all, since select-all
                                    // stands for an empty list.
                                    selectAllCheck.setSelected(false);
                                }
                            }else{
                                selectedList.remove(data);
                            }
                        }

                        // The count is refreshed before the rows redraw. Removing an item leaves
                        // select-all as it was.
                        updateSelectionCount();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }
    }

    public static class FragmentCircleHolder extends BaseViewHolder {
        public View backgroundView;
        public TextView nameView;
        public ImageView avatarView;
        public View innerView;
        public View clickView;

        @Override
        public int getLayoutId() {
            return ResourceIdsH.resourceIdH3;
        }

        @Override
        protected void onViewCreated2() {
            backgroundView = findViewById2(IdRes.circleItemBackground);
            nameView      = (TextView)findViewById2(IdRes.circleItemName);
            avatarView    = (ImageView)findViewById2(IdRes.circleItemIcon);
            innerView     = findViewById2(IdRes.circleItemInner);
            clickView     = findViewById2(IdRes.circleItemClickArea);
        }
    }

    /**
     * Same two-step load as in the dialog: the producer builds the items from the ids, then the
     * callback shows them, preselects the chosen ids and prints the count of the choice.
     */
    private void loadCircles(long[] circles)
    {
        AsyncRunner.ValueProducer producer = new AsyncRunner.ValueProducer(circles){

            @Override
            public Object produce(Object value)
            {
                return loadItems((long[]) value);
            }

            public List loadItems(long[] circleIds){
                return buildCircleItems(circleIds);
            }
        };

        AsyncRunner.ResultCallback stateAsync = new AsyncRunner.ResultCallback()
        {
            public void onResult(List data)
            {
                listAdapter.setList(data);

                List previous = new ArrayList(selectedList);
                selectedList.clear();

                for(int i=0; i<data.size(); i++) {
                    CircleItemData item = (CircleItemData)data.get(i);

                    if(circlesLoaded) {
                        for (int j = 0; j < previous.size(); j++) {
                            if(((CircleItemData)previous.get(j)).id == item.id){
                                selectedList.add(item);
                            }
                        }
                    } else if(chosenCircleIds != null) {
                        for (int j = 0; j < chosenCircleIds.length; j++) {
                            if(chosenCircleIds[j] == item.id){
                                selectedList.add(item);
                            }
                        }
                    }
                }
                circlesLoaded = true;
                updateSelectionCount();
            }

            @Override
            public void run(Object value)
            {
                onResult((List) value);
            }
        };
        AsyncRunner.runProducer(producer, stateAsync);
    }

    /**
     * A null array yields an empty list, and ids missing from CircleManager's cache are logged and
     * skipped.
     */
    private List buildCircleItems(long[] circles)
    {
        List list = new ArrayList();

        for(int i=0; circles != null && i < circles.length; i++)
        {
            long id = circles[i];

            CircleItemData myData     = new CircleItemData();
            myData.id = id;

            Circle circle = CircleManager.getInstance().getCirclesByCircleId(id);
            if(circle != null) {
                myData.name = circle.f_name;
                myData.url = circle.f_icon;
                list.add(myData);
            } else {
                TLog.w(mSimpleName, "缺少缓存数据：circle = " + id);
            }
        }

        return list;
    }

    /**
     * The entry point once LazyLoadFragment builds the view. Its setup depends on the host
     * activity's intent, not on this fragment's arguments.
     */
    @Override
    protected void setupLazyView(ViewGroup rootView) {
        super.setupLazyView(rootView);
        binding = CircleChooseFragmentBinding.bind(rootView);

        selectAllView = binding.innerLayout;
        selectAllCheck = binding.imageView;
        countView = binding.actionTextView;
        listView = binding.listView;
        listView.setAdapter(listAdapter);

        String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        binding.nameTextView.setText(String.format("同步到%s，可以让该%s成员更容易看到", circleName, circleName
        ));

        Intent intent = getActivity().getIntent();
        currentCircleId = intent.getLongExtra("circle_id",0);
        chosenCircleIds = intent.getLongArrayExtra("choosed_circle_id");

        // A default circle rules out select-all, so its check starts off cleared.
        if(0 != currentCircleId) {
            selectAllCheck.setSelected(false);
        }

        long[] joinedCircleIds = intent.getLongArrayExtra("joined_circle");
        loadCircles(joinedCircleIds);

        MomentPersonalData data = MomentPersonalStorage.getInstance().getItemByUserId(AccountManager.getUserIdAsLong());

        // maxCount is 1 when the user has no personal data. It must be set before
        // updateSelectionCount prints it.
        maxCount = data != null ? data.f_cleSyncNum : 1;

        updateSelectionCount();

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a default circle, select-all is refused with a toast and forced to stay
                // unchecked.
                if(currentCircleId != 0){
                    String tip = String.format("默认选中的%s不能取消哦", GameSettingCacheManager.getString("circle_name", "圈子"));
                    selectAllCheck.setSelected(false);
                    TGTToast.showToast(tip);
                }else {
                    // Turning select-all on clears every pick and redraws the rows. Turning it off
                    // leaves the list unchanged.
                    selectAllCheck.setSelected(!selectAllCheck.isSelected());
                    if (selectAllCheck.isSelected()) {
                        selectedList.clear();
                        updateSelectionCount();
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // With no default circle and nothing to preselect, callOnClick runs the listener at once,
        // so the screen opens with select-all checked and an empty selection.
        if((0 == currentCircleId && (chosenCircleIds == null || chosenCircleIds.length == 0))) {
            selectAllView.callOnClick();
        }
    }

    /**
     * Returns the live list that CircleChooseActivity's confirm button puts into the result.
     */
    public ArrayList getSelectedCircles() {
        return selectedList;
    }

    public void updateSelectionCount()
    {
        // Same "(n/max)" text as in the dialog, for example "(2/5)" with only "2" colored. Unlike
        // the dialog, this version enables and disables no button.
        String selCount = String.format("(%s/%s)", selectedList.size(), maxCount);
        int skinResId  = ResStrings.circleCountHighlight;
        int color = getContext().getResources().getColor(skinResId);

        SpannableString pSpanString = new SpannableString(selCount);
        pSpanString.setSpan(new ForegroundColorSpan(color), 1,
                String.valueOf(selectedList.size()).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        countView.setText(pSpanString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the next setupLazyView bind a fresh view.
        binding = null;
    }
}
