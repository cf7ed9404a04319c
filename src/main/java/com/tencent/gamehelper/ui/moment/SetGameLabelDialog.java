/*
 * Shows a bottom-anchored dialog that lets the user choose games from a grid and saves the choice
 * in MMKV preferences under "gameIds". The constructor builds everything: init inflates the
 * layout, initData loads the user's stored publish options from MomentPersonalStorage, and
 * parseJson turns their gameList into selectable items shown by SelectableAdapter. Confirm stores
 * the selected ids joined by '|', the close icon stores an empty string, and every dismissal
 * notifies the registered OnGameLabelDismissListener.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.dialog.CommonDialog;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.storage.Storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetGameLabelDialog extends CommonDialog {
    public static final int SET_TAG_TYPE = 1;
    public static final int SET_MOMENT_TYPE = 2;
    private GridView mGridView;
    /**
     * Items parsed from the stored publish options; the adapter is built over this same list, so
     * confirm reads the selected flags from here.
     */
    private List<SelectableAdapter.Item> mDataList = new ArrayList<>();
    private SelectableAdapter adapter;
    private TextView tvTitle;
    private TextView emptyText;
    private ImageView closeImageView;
    private List<Integer> labelList = new ArrayList<>();
    private long momentId;
    private int type = 0;

    public SetGameLabelDialog(Context context) {
        super(context);
        init();

    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layout = inflater.inflate(MomentIdRes.setGameLabelDialog, null);
        emptyText = layout.findViewById(MomentResIds.emptyTextId);
        emptyText.setText("未设置游戏分类");
        tvTitle = layout.findViewById(MomentResIds.titleId);
        closeImageView = layout.findViewById(MomentResIds.closeId);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces any earlier stored choice with an empty string before closing.
                MmkvPrefs.getDefault().putStringSync("gameIds","");
                dismiss();
            }
        });
        TextView confirm = layout.findViewById(MomentResIds.confirmId);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> list = new ArrayList<>();
                // When no games were loaded, a confirm tap does nothing and the dialog stays open;
                // when games exist but none is selected, an empty string is saved.
                if(mDataList != null && !mDataList.isEmpty()) {
                    for(int i=0;i<mDataList.size();i++) {
                        if(mDataList.get(i).selected) {
                            list.add(mDataList.get(i).type);
                        }
                    }
                    // For example, selected ids 12 and 40 are stored as "12|40".
                    String result = TextUtils.join("|", list.toArray());
                    MmkvPrefs.getDefault().putStringSync("gameIds",result);
                    dismiss();
                }

            }
        });

        setContentView(layout);
        mGridView = layout.findViewById(MomentResIds.gridViewId);
        // initData needs mGridView already found, because it hides the grid when no games load,
        // and it fills mDataList before the adapter is created over it.
        initData();
        adapter = new SelectableAdapter(getContext(), mDataList);
        mGridView.setAdapter(adapter);


        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setGravity(Gravity.BOTTOM);
        setDimAcount(0.5f);
        window.setAttributes(lp);

    }

    private void initData() {
        // The numeric user id is turned into a string for the f_userId query; only the first
        // matching row is used.
        String userId = AccountManager.getUserIdAsLong() + "";
        Storage storage = MomentPersonalStorage.getInstance();
        List list = storage.getSelectItemList("f_userId = ?", new String[]{userId});
        if(list != null && !list.isEmpty()){
            MomentPersonalData data = (MomentPersonalData) list.get(0);
            mDataList.addAll(parseJson(data.f_publishOption));
        }
        if(mDataList.isEmpty()) {

            mGridView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Expects an object with a gameList array whose entries carry gameId, name and icon; a missing
     * field becomes an empty string through optString. Empty input or text that is not a JSON
     * object returns an empty list, the latter after logging the exception.
     */
    private List<SelectableAdapter.Item> parseJson(String json) {
        List<SelectableAdapter.Item> list = new ArrayList<>();
        if(TextUtils.isEmpty(json)) return list;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray gameList = jsonObject.optJSONArray("gameList");
            if(gameList != null) {
                for(int i=0;i<gameList.length();i++) {
                    JSONObject obj = gameList.optJSONObject(i);
                    String gameId = obj.optString("gameId");
                    String gameName = obj.optString("name");
                    String icon = obj.optString("icon");
                    list.add(new SelectableAdapter.Item(gameId,gameName,icon));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
    /**
     * Both the close icon and confirm call this, as does cancelling the dialog, so the listener
     * hears of every dismissal whether or not anything was saved.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onClickListener != null){
            onClickListener.onDismissed();//通知调用者这个事件
        }
    }
    OnGameLabelDismissListener onClickListener;
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnGameLabelDismissListener listener) {
        this.onClickListener = listener;
    }

    /**
     * tvTitle is found during construction, so this works any time after the dialog is created.
     */
    public void setTitle(final String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public interface OnGameLabelDismissListener {
        void onDismissed();

    }
}
