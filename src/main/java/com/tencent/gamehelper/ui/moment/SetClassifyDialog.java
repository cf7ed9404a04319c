/*
 * Lets the user pick classification labels for one moment and sends the choice to the server. The
 * constructor copies the moment id, the labels it already has and a mode, and onCreate builds the
 * view and at once requests all label groups for that moment. When the response arrives, items
 * whose ids the moment already has are pre-selected, and the groups are shown through
 * ClassifyGroupAdapter, which shares mList with the dialog. Confirm gathers every selected item id
 * from the adapter, closes the dialog and sends the request that matches the mode, posting an
 * event with the moment id on success.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentLabelScene;
import com.tencent.gamehelper.netscene.RecommendMomentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetLabelTypeToMomentScene;
import com.tencent.gamehelper.ui.moment.ClassifyDialogs.ClassifyGroup;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态标签选择
 */
public class SetClassifyDialog extends Dialog {
    /**
     * Mode value: confirming saves the chosen ids as the moment's labels through
     * SetLabelTypeToMomentScene.
     */
    public static final int SET_TAG_TYPE = 1;
    /**
     * Mode value: confirming sends a RecommendMomentScene with true for the moment; the chosen ids
     * are not part of that request.
     */
    public static final int SET_MOMENT_TYPE = 2;
    private ListView mListView;
    /**
     * Holds the fetched groups; the adapter is built on this same list, so appending to it and
     * calling notifyDataSetChanged is how the list view is refreshed.
     */
    private List<ClassifyGroup> mList = new ArrayList<>();
    private ClassifyGroupAdapter adapter;
    private TextView tvTitle;
    private TextView emptyText;
    /**
     * Label ids the moment already has; copied in the constructor, so later changes to the
     * caller's list do not change which items start selected.
     */
    private List<Integer> labelList = new ArrayList<>();
    private long momentId;
    private Context context;
    /**
     * One of SET_TAG_TYPE or SET_MOMENT_TYPE; any other value, including the default 0, makes
     * confirm close the dialog without sending anything.
     */
    private int type = 0;
    OnClassifyListener onClickListener;

    public SetClassifyDialog(@NonNull Context context, long momentId,List<Integer> list,int type){
        super(context);
        this.context = context;
        this.momentId = momentId;
        // addAll throws on a null list, so callers must pass a list, even an empty one.
        labelList.addAll(list);
        this.type = type;
    }
    public SetClassifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected SetClassifyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    /**
     * Fetches the label groups for the current user, game and moment, appends the non-empty ones
     * to mList, pre-selects the assigned labels and then switches between list and empty text
     * through runOnUiThread.
     */
    private void getAllTypeLabelData() {
        BaseNetScene request = new MomentLabelScene(AccountManager.getUserIdAsLong(),AccountMgr.getInstance().getCurrentGameId(),momentId);
        request.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject response, Object userData) {
                if(errorType == 0 && errorCode == 0){
                    JSONArray jsonArray = response.optJSONArray("data");
                    if(jsonArray != null) {
                        for(int i=0;i<jsonArray.length();i++) {
                            ClassifyGroup classifyGroup = ClassifyGroup.parseFromJson(jsonArray.optJSONObject(i));
                            // A group that fails to parse (null) or has no items is skipped, so a
                            // response with only empty groups ends in the empty-text branch below.
                            if(classifyGroup != null && !classifyGroup.items.isEmpty()) {
                                mList.add(classifyGroup);
                            }

                        }
                    }

                    // Runs before the adapter is notified, so labels the moment already has show
                    // as selected on first display.
                    setListLabelSelect(mList,labelList);

                    // The cast below requires the dialog's context to be an Activity.
                    if(context != null){
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mList == null || mList.isEmpty()) {
                                    mListView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("没有任何分类标签");
                                }else {
                                    adapter.notifyDataSetChanged();
                                    mListView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                }else {
                    // On failure the toast shows the server's message and the empty text view,
                    // still blank from init, replaces the list.
                    TGTToast.showToast(errorMsg);
                    mListView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }

            }
        });
        SceneCenter.getInstance().sendWithPriority(request);
    }
    /**
     * Inflates the layout, wires cancel and confirm, attaches the adapter and starts the label
     * request; the width is then set to 90% of the screen, e.g. 972 pixels on a 1080-pixel-wide
     * display.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(MomentIdRes.setClassifyDialog, null);
        emptyText = layout.findViewById(MomentResIds.emptyTextId);
        emptyText.setText("");
        tvTitle = layout.findViewById(MomentResIds.titleId);
        TextView cancel = layout.findViewById(MomentResIds.cancelId);
        TextView confirm = layout.findViewById(MomentResIds.confirmId);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is read back from the adapter's groups, and the local labelList
                // shadows the field, so the ids passed in at construction stay unchanged.
                List<ClassifyGroup> list = adapter.getGroups();
                List<Integer> labelList = new ArrayList<>();
                if(list != null && !list.isEmpty()) {
                    for(int i=0;i<list.size();i++) {
                        ClassifyGroup classifyGroup = list.get(i);
                        if(classifyGroup.items !=null) {
                            for(int j=0;j<classifyGroup.items.size();j++) {
                                if(classifyGroup.items.get(j).selected) {
                                    labelList.add(classifyGroup.items.get(j).id);
                                }
                            }
                        }
                    }
                }

                // With nothing selected the dialog stays open and no request is sent.
                if(labelList.isEmpty()) {
                    TGTToast.showToast("请设置分类标签");
                    return;
                }
                // The dialog closes before the request is sent, so the success or error toast
                // appears after it is gone.
                dismiss();
                setMomentClassifyRequest(type,momentId, labelList);
            }
        });

        setContentView(layout);
        mListView = layout.findViewById(MomentResIds.listViewId);
        adapter = new ClassifyGroupAdapter(context, mList);
        mListView.setAdapter(adapter);

        // Started only after the adapter is attached, because the response callback notifies that
        // adapter.
        getAllTypeLabelData();

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            lp.width = (int) (metrics.widthPixels * 0.9);
            window.setAttributes(lp);
        }


    }
    /**
     * Marks each item whose id appears in labelList; other items keep the selected value parsing
     * gave them. For example, with labelList [5] and a group holding ids 4 and 5, only item 5 is
     * set to selected.
     */
    private void setListLabelSelect(List<ClassifyGroup> labelGroup,List<Integer> labelList) {
        if(labelGroup == null || labelGroup.isEmpty() || labelList == null) return;
        for(int i=0;i<labelGroup.size();i++) {
            ClassifyGroup classifyGroup = labelGroup.get(i);
            if(classifyGroup.items !=null) {
                for(int j=0;j<classifyGroup.items.size();j++) {
                    if(!labelList.isEmpty() && labelList.contains(classifyGroup.items.get(j).id)) {
                        classifyGroup.items.get(j).selected = true;
                    }

                }
            }
        }
    }

    /**
     * Sends the save request for the given mode. The ids are joined with '|', e.g. [3, 7] becomes
     * "3|7", and that string is passed on only in the SET_TAG_TYPE branch.
     */
    private void setMomentClassifyRequest(int type,final long momentId ,List<Integer> list) {
        if(list != null) {
            String labelTypes = TextUtils.join("|", list);
            if(type == SET_MOMENT_TYPE) {
                BaseNetScene request = new RecommendMomentScene(AccountManager.getUserIdAsLong(),AccountMgr.getInstance().getCurrentGameId(),momentId,true);
                request.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject response, Object userData) {
                        if(errorType == 0 && errorCode == 0){
                            TGTToast.showToast("设置成功");
                            // Listeners of ON_SET_MOMENT_CLASSIFY receive the moment id as event
                            // data.
                            EventCenter.getInstance().postEventWithData(EventId.ON_SET_MOMENT_CLASSIFY,momentId);
                        }else {
                            TGTToast.showToast(errorMsg);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(request);
            }else if(type == SET_TAG_TYPE){
                BaseNetScene request = new SetLabelTypeToMomentScene(AccountManager.getUserIdAsLong(),AccountMgr.getInstance().getCurrentGameId(),momentId,labelTypes);
                request.setCallback(new SceneResultListener() {
                    @Override
                    public void onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject response, Object userData) {
                        if(errorType == 0 && errorCode == 0){
                            TGTToast.showToast("设置成功");
                            // Listeners of ON_SET_CLASSIFY receive the moment id as event data.
                            EventCenter.getInstance().postEventWithData(EventId.ON_SET_CLASSIFY,momentId);
                        }else {
                            TGTToast.showToast(errorMsg);
                        }
                    }
                });
                SceneCenter.getInstance().sendWithPriority(request);
            }

        }
    }

    /**
     * The no-title feature is requested before init calls setContentView, because Android rejects
     * window feature requests once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        init();
    }


    public void setOnClickListener(OnClassifyListener listener) {
    }

    /**
     * Has effect only after onCreate, since tvTitle stays null until init finds it; an earlier
     * call is ignored.
     */
    public void setTitle(final String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public interface OnClassifyListener {

    }
}
