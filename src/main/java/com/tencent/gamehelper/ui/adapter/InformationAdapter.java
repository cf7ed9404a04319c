/*
 * Shows one or two InfoPageState models as one list, with the primary model's rows first and the
 * secondary model's rows after them. getView builds an InformationItem from the bean at each
 * position. It reuses a convert view only when that view holds the same view type, binds the view
 * to the model that owns the position, to this adapter and to the item data, then queues the bean
 * id with InformationReporter. Both models get the same cancel-collect callback: it sends a
 * DeleteCollectionScene and, on success, removes the bean from the list that holds it on the main
 * thread. Exposure reporting runs on a background thread and does nothing until setStatReporter
 * has been called.
 */
package com.tencent.gamehelper.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.DeleteCollectionScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.ExposureReporter;
import com.tencent.gamehelper.ui.information.InfoListCallback;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationCallback;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public; getView copies it onto every InfoItemView as tabName.
     */
    public String sourceTag;
    /**
     * Stays null until setStatReporter is called, and reportItemExposure returns early while it is
     * null.
     */
    private ExposureReporter statReporter;
    private InfoPageState primaryModel;
    private InfoPageState secondaryModel;
    /**
     * Holds the model's own bannerList reference, so removing from it changes the model's list as
     * well.
     */
    private List primaryItems;
    private List secondaryItems;
    /**
     * Installed as infoCallback on both models by the constructors; a successful delete always
     * removes the bean from primaryItems, or from secondaryItems when primaryItems does not hold it.
     */
    private InformationCallback cancelCollectListener = new InformationCallback() {
        @Override
        public void onCancelCollect(final InformationBean info) {
            if (info == null) {
                return;
            }
            final BaseNetScene deleteCollectionScene = new DeleteCollectionScene(info.f_infoId);
            deleteCollectionScene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errorCode, final int subErrorCode, final String errorMsg, JSONObject responseData, Object responseJson) {
                    // The list change and notifyDataSetChanged have to run on the main thread, so
                    // the result is handled through the main-thread handler.
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (errorCode == 0 && subErrorCode == 0) {
                                if ((primaryItems == null || !primaryItems.remove(info)) && secondaryItems != null) {
                                    secondaryItems.remove(info);
                                }
                                InformationAdapter.this.notifyDataSetChanged();
                                TGTToast.showToast(context, "取消收藏成功", 0);
                            } else {
                                // Appending "" means a null errorMsg is shown as the text "null"
                                // rather than passing null to the toast.
                                TGTToast.showToast(context, errorMsg + "", 0);
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(deleteCollectionScene);
        }
    };

    @SuppressLint("UseSparseArrays")
    public InformationAdapter(Activity context, InfoPageState model) {
        this.context = context;
        this.primaryModel = model;
        this.primaryModel.infoCallback = cancelCollectListener;
        primaryItems = model.bannerList;
    }

    /**
     * Either model may be null; a null model leaves its model and item fields null.
     */
    public InformationAdapter(Activity context, InfoPageState primaryModel, InfoPageState secondaryModel) {
        this.context = context;
        if (primaryModel != null) {
            this.primaryModel = primaryModel;
            this.primaryModel.infoCallback = cancelCollectListener;
            this.primaryItems = primaryModel.bannerList;
        }

        if (secondaryModel != null) {
            this.secondaryModel = secondaryModel;
            this.secondaryModel.infoCallback = cancelCollectListener;
            this.secondaryItems = secondaryModel.bannerList;
        }
    }

    // Video and live channels show two items per row.
    private int countRows(InfoPageState model) {
        // Example: with 5 beans in a video channel, 5 / 2 = 2 and the odd remainder adds 1, giving
        // 3 rows; any other channel type gives 5 rows.
        int totalRows = 0;
        if (model == null) {
            return totalRows;
        }
        String channelType = model.channel.type;

        if (Channel.isVideo(channelType) || Channel.isLive2(channelType)) {
            int planRows = model.bannerList.size() % 2 == 0 ? 0 : 1;
            totalRows = model.bannerList.size() / 2 + planRows;
        } else {
            totalRows = model.bannerList.size();
        }

        return totalRows;
    }

    @Override
    public InformationBean getItem(int position) {
        // Positions below the primary row count read primaryItems; higher positions are offset
        // into secondaryItems. Example: with 4 primary rows, position 6 reads secondary index 2.
        if (position >= 0) {
            if (primaryItems != null && position < countRows(primaryModel)) {
                return (InformationBean) primaryItems.get(position);
            } else if (secondaryItems != null && countRows(primaryModel) <= position) {
                int realPos = position - countRows(primaryModel);
                if (realPos < secondaryItems.size()) {
                    return (InformationBean) secondaryItems.get(realPos);
                }
            }
        }

        // Negative or out-of-range positions fall back to a fresh empty bean instead of null.
        return new InformationBean();
    }

    /**
     * Live-type items record a click for themselves and for each non-null bean in item.list; every
     * other type records one exposure.
     */
    public void reportItemExposure(final int position) {
        final InformationBean item = getItem(position);
        ThreadPool.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (item == null || statReporter == null) {
                    return;
                }

                if (InformationItem.isLiveType(item.getType())) {
                    statReporter.addClick(item.f_infoId);
                    if (item.list != null) {
                        for (InformationBean bannerItem : item.list) {
                            if (bannerItem != null) {
                                statReporter.addClick(bannerItem.f_infoId);
                            }
                        }
                    }
                } else {
                    statReporter.addExposure(item.f_infoId);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // Without a secondary model, only the primary rows are counted.
        if (secondaryModel == null) {
            return countRows(primaryModel);
        } else {
            return countRows(secondaryModel) + countRows(primaryModel);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Splits positions the same way getItem does; a negative position, or a position whose
        // list is missing, gets type 5.
        if (position >= 0) {
            if (primaryItems != null && position < countRows(primaryModel)) {
                return ((InformationBean) primaryItems.get(position)).getType();
            } else if (secondaryItems != null && position >= countRows(primaryModel)) {
                return ((InformationBean) secondaryItems.get(position - countRows(primaryModel))).getType();
            }
        }

        return 5;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value returned by getItemViewType to be below this count.
        return 27;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationBean item = getItem(position);
        InformationItem viewData = new InformationItem();
        viewData.viewType = item.getType();
        viewData.bean = item;
        // The index is relative to the item's own section. Example: with 3 primary rows, position
        // 4 gets index 1.
        viewData.index = position < countRows(primaryModel) ? position : position - countRows(primaryModel);
        viewData.hidden = item.showUIDivider;

        // Logs only in debuggable builds.
        if (BibleUtils.isDebuggable(AppContextHolder.getContext())) {
            Log.d("InformationAdapterTag", "getView type:"+viewData.viewType+", title:"+item.f_title+", comment:"+item.f_commentNum+", likeNum:"+item.f_likedCount);
        }

        InfoListCallback convertListener;
        // A new view is created when there is nothing to reuse, or when the reused InfoItemView
        // holds data of a different type. The new view is bound to the secondary model only when
        // one exists and the position is past the primary rows.
        if (convertView == null || ((convertView instanceof InfoItemView) && ((InfoItemView)convertView).getItemData() != null
                && ((InfoItemView)convertView).getItemData().viewType != item.getType())) {
            convertListener = InformationItem.createItemView(context, viewData);
            convertView = (View) convertListener;
            if (position < countRows(primaryModel) || secondaryModel == null) {
                convertListener.bindWrapper(primaryModel);
            } else {
                convertListener.bindWrapper(secondaryModel);
            }
        } else {
            convertListener = (InfoListCallback) convertView;
            // A reused view is rebound to a model only for type 8; other types keep the model
            // bound when the view was created.
            if (item.getType() == 8) {
                if (position < countRows(primaryModel) || secondaryModel == null) {
                    convertListener.bindWrapper(primaryModel);
                } else {
                    convertListener.bindWrapper(secondaryModel);
                }
            }
        }

        // Every path rebinds the adapter and the item data, so a recycled view always shows the
        // current bean.
        convertListener.bindAdapter(this);
        convertListener.bindItemData(viewData);
        InfoItemView.setItemTag(convertView, item, position);
        if (convertView instanceof InfoItemView) {
            ((InfoItemView) convertView).tabName = sourceTag;
        }
        // InformationReporter ignores ids of zero or less and ids already pending.
        InformationReporter.getInstance().addPendingId(viewData.bean.f_infoId);
        return convertView;
    }

    public void setStatReporter(ExposureReporter statReporter) {
        this.statReporter = statReporter;
    }
}
