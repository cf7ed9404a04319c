/*
 * Shows the user's joined circles in a grid dialog and lets them pick up to maxCount to sync to.
 * Results go to the target fragment through onActivityResult with RESULT_OK. Confirm sends
 * "circles", the jump link sends "jump" true, and the no-remind link stores a per-user flag and
 * sends an empty intent. onCreateView inflates the binding, onViewCreated runs initViews and
 * onStart sizes the window. The circles are built by an AsyncRunner producer, and its callback
 * fills the adapter and preselects the ids it was given.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.CircleChooseDialogFragmentBinding;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.utils.AsyncRunner;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleChooseDialogFragment extends DialogFragment {

    public static final String TAG = "CircleChooseDialogFragment";

    protected GridView gridView;

    protected TextView countView;

    protected TextView jumpView;

    protected TextView noRemindView;

    protected TextView confirmView;

    /**
     * One adapter instance lives as long as the dialog and is attached to the grid in initViews.
     */
    private CircleListAdapter listAdapter = new CircleListAdapter();

    /**
     * Ids to preselect once the list has loaded, taken from the "choosed_circle_id" argument; may
     * be null.
     */
    private long[] chosenCircleIds;

    private long[] joinedCircleIds;

    /**
     * The default circle from "circle_id". Its row cannot be toggled by a tap.
     */
    private long currentCircleId = 0;
    /**
     * 0 until initViews sets it from the user's f_cleSyncNum, or to 1 when there is no personal
     * data.
     */
    private int  maxCount = 0;

    /**
     * Holds the very CircleItemData objects the adapter shows, so the contains and remove calls in
     * the click handler find them.
     */
    private ArrayList selectedList = new ArrayList();
    private CircleChooseDialogFragmentBinding binding;

    public class CircleListAdapter extends ListAdapterEx<DialogCircleHolder, CircleItemData>
    {
        @Override
        public void refreshItemViewWithData(DialogCircleHolder dialogCircleHolder, final CircleItemData data, int pos)
        {
            dialogCircleHolder.nameView.setText(data.name);

            boolean chosen = false;

            // The chosen state of a row is decided by matching ids against selectedList, not by
            // object equality.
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

            dialogCircleHolder.selectedView.setSelected(chosen);

            if(data.isFriendMoment){
                dialogCircleHolder.avatarView.setImageResource(ResDrawables.friendMomentIcon);
            }else{
                ImageLoader.loadImage(data.url, dialogCircleHolder.avatarView);
            }

            // The listener is set or cleared on every bind because rows are reused. Clearing it
            // keeps a recycled default row from holding another item's handler.
            if(defaultChosen){
                dialogCircleHolder.clickView.setOnClickListener(null);
            }else {
                dialogCircleHolder.clickView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        boolean exist = selectedList.contains(data);

                        // With a limit of 1, tapping an unselected item replaces the whole
                        // selection. Tapping the selected item does nothing, so it cannot be
                        // deselected.
                        if(maxCount == 1) {
                            if (exist == false) {
                                selectedList.clear();
                                selectedList.add(data);
                            }
                        }else{
                            if(exist == false) {
                                // Otherwise taps toggle under the cap. With maxCount 3 and three
                                // picked, a fourth tap shows the limit toast and returns without
                                // redrawing. A maxCount of 0 refuses every new pick, since a size
                                // of 0 is already >= 0.
                                if(selectedList.size() >= maxCount) {
                                    TGTToast.showToast(String.format("最多可以选择%d个%s", maxCount, GameSettingCacheManager.getString("circle_name", "圈子")));
                                    return;
                                }else{
                                    selectedList.add(data);
                                }
                            }else{
                                selectedList.remove(data);
                            }
                        }

                        // Redrawing makes every row re-check its chosen state; then the counter
                        // and the confirm button are refreshed.
                        notifyDataSetChanged();
                        updateSelectionCount();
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

    /**
     * Holds one grid cell. selectedView is the background whose selected state marks a chosen
     * circle.
     */
    public static class DialogCircleHolder extends BaseViewHolder
    {
        public View               selectedView;
        public TextView           nameView;
        public ImageView avatarView;
        public View               clickView;

        @Override
        public int getLayoutId()
        {
            return ResourceIdsH.resourceIdG3;
        }

        @Override
        protected void onViewCreated2()
        {
            selectedView  = findViewById2(IdRes.circleItemBackground);
            nameView      = (TextView)findViewById2(IdRes.circleItemName);
            avatarView    = (ImageView)findViewById2(IdRes.circleItemIcon);
            clickView     = findViewById2(IdRes.circleItemClickArea);
        }
    }

    /**
     * The producer turns the id array into items through buildCircleItems, and the callback's run
     * receives that list and applies it.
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
                // Items are shown first. Then each item whose id appears in chosenCircleIds is
                // added to the selection, so an id that buildCircleItems dropped can never be
                // preselected; the counter and confirm then follow the filled selection.
                listAdapter.setList(data);

                for(int i=0; i<data.size(); i++) {
                    CircleItemData item = (CircleItemData)data.get(i);

                    if(chosenCircleIds != null) {
                        for (int j = 0; j < chosenCircleIds.length; j++) {
                            if(chosenCircleIds[j] == item.id){
                                selectedList.add(item);
                            }
                        }
                    }
                }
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
     * A null array yields an empty list. Ids with no cached Circle in CircleManager are logged and
     * skipped, so the result can be shorter than the input while keeping its order.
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
                TLog.w(TAG, "缺少缓存数据：circle = " + id);
            }
        }

        return list;
    }

    /**
     * Returns the live list, so later taps change what a caller already holds.
     */
    public ArrayList getSelectedCircles()
    {
        return selectedList;
    }

    /**
     * Runs from onViewCreated. onCreateView normally sets binding already; the bind call only
     * covers a null binding.
     */
    protected void initViews(ViewGroup rootView)
    {
        if (binding == null) {
            binding = CircleChooseDialogFragmentBinding.bind(rootView);
        }
        // The binding's generic field names map onto roles here: actionTextView is the counter,
        // titleTextView the jump link, sectionTextView confirm and subtitleTextView the no-remind
        // link.
        countView = binding.actionTextView;
        gridView = binding.gridView;
        jumpView = binding.titleTextView;
        confirmView = binding.sectionTextView;
        noRemindView = binding.subtitleTextView;
        gridView.setAdapter(listAdapter);

        // Arguments must be set before the dialog is shown, because getArguments is dereferenced
        // with no null check.
        Bundle args = getArguments();
        currentCircleId = args.getLong("circle_id",0);
        chosenCircleIds = args.getLongArray("choosed_circle_id");
        joinedCircleIds = args.getLongArray("joined_circle");
        // Only joined circles are listed. Loading goes through AsyncRunner while the rest of this
        // setup continues.
        loadCircles(joinedCircleIds);

        jumpView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tells the target fragment to jump instead of syncing. A target fragment must
                // have been set, or getTargetFragment returns null and this call fails.
                Intent intent = new Intent();
                intent.putExtra("jump",true);
                int requestCode = getTargetRequestCode();

                getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, intent);

                 dismiss();

                CircleChooseDialogFragment.this.dismiss();
            }
        });

        noRemindView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The flag is keyed by user id and written synchronously before the target is
                // told, so it is stored even though the dialog closes at once.
                ConfigStore.getInstance().putBooleanSync("submit_circle_no_remind_" + AccountManager.getUserIdAsLong(), true);

                int requestCode = getTargetRequestCode();
                // The empty intent carries neither "jump" nor "circles", which sets this case
                // apart from the other two.
                Intent intent = new Intent();
                getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, intent);

                CircleChooseDialogFragment.this.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // This path is reachable only with at least one selection, because
                // updateSelectionCount disables confirm otherwise.
                intent.putExtra("circles", getSelectedCircles());

                int requestCode = getTargetRequestCode();

                getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, intent);

                CircleChooseDialogFragment.this.dismiss();
            }
        });

        MomentPersonalData data = MomentPersonalStorage.getInstance().getItemByUserId(AccountManager.getUserIdAsLong());

        // maxCount has to be set before updateSelectionCount, which prints it.
        maxCount = data != null ? data.f_cleSyncNum : 1;

        updateSelectionCount();
    }

    public void updateSelectionCount()
    {
        // Builds "(n/max)" and colors only the digits of n. For 3 of 5 the text is "(3/5)" and the
        // span covers index 1 to 2. For 12 the text is "(12/5)" and the span covers 1 to 3.
        String selCount = String.format("(%s/%s)", selectedList.size(), maxCount);

        int skinResId  = ResStrings.circleCountHighlight;

        int color = getContext().getResources().getColor(skinResId);

        SpannableString pSpanString = new SpannableString(selCount);
        pSpanString.setSpan(new ForegroundColorSpan(color), 1,
                String.valueOf(selectedList.size()).length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        countView.setText(pSpanString);

        if(selectedList.size() > 0) {
            confirmView.setEnabled(true);
        }
        else{
            confirmView.setEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background and the missing title are applied before the content view is
        // created, since requestWindowFeature must come before content is added.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        binding = CircleChooseDialogFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets initViews bind the next view afresh.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog gets a fixed 300 by 413 dp size and is centered. The gravity is written into
        // the window's own attributes object.
        int width = DisplayUtils.dpToPx(getContext(), 300f);
        int height = DisplayUtils.dpToPx(getContext(), 413f);
        params.gravity = Gravity.CENTER;
        window.setLayout(width, height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews((ViewGroup) view);
    }
}
