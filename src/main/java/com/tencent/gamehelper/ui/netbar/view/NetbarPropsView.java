/*
 * Shows a netbar's detail panel: title, name, tag images, photo thumbnail and count, an option
 * grid and a property table. Clicks are routed by view id to open the circle, dial the phone,
 * preview photos or start a walking route. Data comes either from loadNetbar, whose request
 * callback parses the response on the main thread, or from a caller passing a parsed NetbarDetail
 * to bindDetail. bindDetail refills the adapters' backing lists in place and decides from cleId
 * and actionsHidden whether the action frame shows.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.netbar.NetbarDrawableIds;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarStringIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;
import com.tencent.gamehelper.netbar.databinding.LayoutNetbarPropsBinding;
import com.tencent.gamehelper.netscene.BarDetailScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.router.ImagePreviewRouter;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.adapter.BaseListAdapter;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.model.NetbarDetail;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.netbar.model.PropsOption;
import com.tencent.gamehelper.ui.netbar.model.PropsRow;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetbarPropsView extends LinearLayout {
    private Context context;
    private LayoutNetbarPropsBinding binding;
    private ComputerPropsAdapter computerAdapter;
    /**
     * Handed to computerAdapter once in initViews; bindDetail clears and refills this same
     * instance, so the adapter keeps the reference it received.
     */
    private List computerList = new ArrayList<>();
    private PropsIconAdapter optionAdapter;
    private List optionList = new ArrayList<>();
    private NetbarDetail netbarDetail;
    /**
     * Set by setLocation as the walk start point; the walk action does nothing while it is null.
     */
    private LatLng location = null;
    /**
     * Built only by the network callback, so a view filled through bindDetail alone has no walk
     * target.
     */
    private NetbarItem netbarItem = null;
    /**
     * Set only by loadNetbar; the circle action passes it as the bar id and otherwise sends 0.
     */
    private long netbarId;
    private long cleId;
    /**
     * Takes precedence over cleId: while true, setCleId and bindDetail keep the action frame
     * hidden whatever cleId is.
     */
    private boolean actionsHidden;
    private NetbarPropsView.OnActionListener actionListener;

    public NetbarPropsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NetbarPropsView(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = LayoutNetbarPropsBinding.inflate(inflater, this);
        computerAdapter = new ComputerPropsAdapter(context, computerList);
        binding.propsExpandList.setAdapter(computerAdapter);
        optionAdapter = new PropsIconAdapter(context, optionList);
        binding.propsGrid.setAdapter(optionAdapter);

        // All four views share one listener that dispatches on view id; a view whose id matches
        // none of its branches does nothing.
        binding.propsIcon.setOnClickListener(clickListener);
        binding.propsTitle.setOnClickListener(clickListener);
        binding.propsSkinText.setOnClickListener(clickListener);
        binding.propsBadgeIcon.setOnClickListener(clickListener);
    }

    /**
     * barId is stored before sending so that the circle action can use it; the request is queued
     * with priority through SceneCenter and answered in netCallback.
     */
    public void loadNetbar(long barId) {
        netbarId = barId;
        BaseNetScene scene = new BarDetailScene(barId);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public void setActionsHidden(boolean hidden) {
        actionsHidden = hidden;
        // Only the flag is checked here, whereas setCleId and bindDetail also require a non-zero
        // cleId before showing the frame.
        binding.propsFrame.setVisibility(actionsHidden ? View.GONE : View.VISIBLE);
    }

    public void onDetached() {
    }

    public void setCleId(long cleId) {
        this.cleId = cleId;
        if(cleId != 0 && !actionsHidden) {
            binding.propsFrame.setVisibility(View.VISIBLE);
        } else {
            binding.propsFrame.setVisibility(View.GONE);
        }
    }

    public void setActionListener(NetbarPropsView.OnActionListener listener) {
        actionListener = listener;
    }

    public interface OnActionListener {
        void onAction();
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
            // Any non-zero error type or code shows errMsg as a toast and leaves the current
            // content. Concatenating an empty string turns a null message into the text "null".
            if (errType != 0 || errCode != 0) {
                TGTToast.showToast(errMsg + "");
                return;
            }
            if (data != null) {
                final JSONObject finalData = data;
                // Parsing and binding are posted to the main thread because bindDetail touches
                // views and adapters.
                MainThreadHandler.getSharedInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        NetbarDetail item = NetbarDetail.fromJson(finalData.optJSONObject("data"));
                        // The walk target is rebuilt from the parsed coordinates, the name and a
                        // copy of the tag list, so later changes to the detail's tag list do not
                        // reach it.
                        netbarItem = new NetbarItem(item.latitude, item.longitude);
                        netbarItem.name = item.name;
                        netbarItem.tags = new ArrayList<>(item.tags);
                        bindDetail(item);
                    }
                });
            }
        }
    };

    public void bindDetail(NetbarDetail data) {
        if (data == null) {
            return;
        }
        netbarDetail = data;
        binding.propsTitle.setText(data.address);
        binding.propsDescText.setText(data.name);

        // Both lists are cleared and refilled in place before each adapter is notified, so
        // repeated binds replace rows rather than append them.
        optionList.clear();
        optionList.addAll(data.options);
        optionAdapter.notifyDataSetChanged();

        computerList.clear();
        computerList.addAll(data.sections);
        computerAdapter.notifyDataSetChanged();

        binding.propsImageList.setImages(data.tags);
        // The thumbnail is loaded only when there are photos; with none, the icon keeps whatever
        // it showed before, while the count text below is still updated, for example to show 0.
        if (data.photos.size() > 0) {
            ImageConfig config = new ImageConfig()
                    .placeholder(NetbarDrawableIds.iconStart)
                    .error(NetbarDrawableIds.iconStart);
            ImageLoader.display(data.thumb, binding.propsIcon, config);
        }
        binding.propsCountText.setText(context.getString(NetbarStringIds.photoCountFormat, data.photos.size()));

        // The cleId from the data overrides any value set earlier through setCleId.
        cleId = data.cleId;
        if(cleId == 0 || actionsHidden) {
            binding.propsFrame.setVisibility(View.GONE);
        } else {
            binding.propsFrame.setVisibility(View.VISIBLE);
        }
        // Scrolls back to the top so that a newly bound netbar starts from its header.
        binding.propsScroll.smoothScrollTo(0, 0);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == NetbarViewIds.circleButton) {
                // Falls back to cleId 0 before any detail is bound; netbarId is 0 unless
                // loadNetbar ran.
                CircleRouter.openCircleWithBar(context, netbarDetail != null ? netbarDetail.cleId : 0, netbarId);
                // Only the circle action notifies actionListener.
                if(actionListener != null) {
                    actionListener.onAction();
                }
                // Each branch reports its stats event even when its action was skipped because
                // data was missing.
                StatsReporter.reportRawEvent("630", "23704");
            } else if (id == NetbarViewIds.phoneButton) {
                if (netbarDetail != null) {
                    CommonUtils.dialPhone(getContext(), netbarDetail.phone);
                }
                StatsReporter.reportRawEvent("630", "23706");
            } else if (id == NetbarViewIds.photoButton) { // 查看大图
                if(netbarDetail != null && netbarDetail.photos.size() > 0) {
                    // The preview opens at index 0, the first photo.
                    ImagePreviewRouter.openImagePreview(context, 0, false, netbarDetail.photos);
                }
                StatsReporter.reportRawEvent("630", "23703");
            } else if (id == NetbarViewIds.walkButton) {
                if(location != null && netbarItem != null) {
                    WalkPlanActivity.start(context, location.getLatitude(), location.getLongitude(), netbarItem);
                }
                StatsReporter.reportRawEvent("630", "23705");
            }
        }
    };

    private class ComputerPropsAdapter extends BaseListAdapter {
        public ComputerPropsAdapter(Context context, List<PropsRow> childList) {
            super(context, (List) childList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The column count is fixed when a cell view is first created, taken from the number
            // of title keys in the detail bound at that time. A recycled view keeps that count,
            // and bindRow skips any row whose value count differs.
            if(convertView == null) {
                ComputerPropsItemView view = new ComputerPropsItemView(NetbarPropsView.this.context);
                int count = netbarDetail != null ? netbarDetail.details.size() : 0;
                view.setColumnCount(count);
                convertView = view;
            }
            ComputerPropsItemView view = (ComputerPropsItemView) convertView;
            PropsRow row = (PropsRow) getItem(position);
            view.bindRow(row);
            return convertView;
        }
    }

    private class PropsIconAdapter extends BaseListAdapter {
        public PropsIconAdapter(Context context, List<PropsOption> childList) {
            super(context, (List) childList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(NetbarPropsView.this.context).inflate(NetbarLayoutIds.optionItem, null);
            }
            TextView textView = (TextView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.optionText);
            ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(convertView, NetbarViewIds.optionIcon);
            PropsOption data = (PropsOption) getItem(position);
            textView.setText(data.item);
            ImageLoader.display(data.icon, imageView, VangoghConfigs.secondaryConfig);
            return convertView;
        }
    }
}
