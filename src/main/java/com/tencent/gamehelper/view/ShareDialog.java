/*
 * A bottom-anchored share sheet that shows a horizontal row of share targets, sends the chosen
 * content through ShareManager and reports shares and cancels to GameStat and EventCenter. A
 * caller builds the dialog with an Activity, supplies content through one of the set...Params
 * methods (each filters the type list and refreshes the adapter), then shows it. Showing it hooks
 * the host activity's result callbacks so QQ results reach the share listener. A process-wide map
 * keeps at most one such hook per activity. Tapping an item reads its position from the view tag,
 * shares, reports and dismisses.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.app.ActivityLifecycleDispatcher.ActivityLifecycleAdapter;
import com.tencent.bible.app.LifecycleCallbacks.ActivityLifecycleListener;
import com.tencent.bible.app.LifecycleActivity;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.share.ShareConfig;
import com.tencent.gamehelper.biz.share.ShareLayoutIds;
import com.tencent.gamehelper.biz.share.ShareViewIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.DialogStyles;
import com.tencent.gamehelper.modulebasecommon.ModuleConstants;
import com.tencent.gamehelper.share.GameShareParams;
import com.tencent.gamehelper.share.ImageShareParams;
import com.tencent.gamehelper.share.QqShareListener;
import com.tencent.gamehelper.share.ShareHandler;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareManager;
import com.tencent.gamehelper.share.ShareParams;
import com.tencent.gamehelper.share.ShareTarget;
import com.tencent.gamehelper.share.TextShareParams;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.mars.xlog.Log;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ShareDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    static final String TAG = "ShareDialog";
    private static ShareTarget sinaShareHelper;
    /**
     * Keyed by System.identityHashCode of the host activity; the map holds each listener only
     * weakly and lets a newly shown dialog unhook the one registered before it on the same
     * activity.
     */
    private static final Map<Integer, WeakReference<ActivityLifecycleListener>> sLifecycleCallbackRegistered
            = new HashMap<>();

    private Context mContext;
    private ShareParams shareInfo;
    /**
     * -1 means unset; report() and reportInfoShare only add an infoId when it differs from -1.
     */
    private long mInfoId = -1;
    private long mRoleId;
    private ShareListener mUiListener;
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Filtered share types; the adapter's positions index into this array, so it must be replaced
     * together with a notifyDataSetChanged call.
     */
    private int[] mShareTypes;
    private ShareAdapter mShareAdapter;

    private RecyclerView mGridView;

    /**
     * Pixel width of one share item, fixed in the constructor and applied in onCreateViewHolder.
     */
    private float itemWidth;
    private TextView mShareDialogTitle;


    private View.OnClickListener mOnShareItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in bindItem, so it indexes mShareTypes directly.
            final int index = (Integer) v.getTag();
            if (shareInfo.extras == null) {
                shareInfo.extras = new Bundle();
            }

            int type = mShareTypes[index];
            if (!ShareManager.canShare(v.getContext(), type)) {
                // The role and info ids travel to the share handler inside the extras bundle,
                // which is created above when the caller gave none.
                shareInfo.extras.putLong("__roleId", mRoleId);
                shareInfo.extras.putLong("__infoId", mInfoId);
                String title = "";
                String url = "";
                // A default listener is created lazily, so callers that set none through
                // setShareCallback still get one.
                if (mUiListener == null) {
                    mUiListener = new ShareUiListener();
                }
                ShareManager.getInstance().share(mContext, type, shareInfo, mUiListener);
                report(type);
                if (shareInfo instanceof GameShareParams) {
                    GameShareParams stgInfo = (GameShareParams) shareInfo;
                    title = stgInfo.title;
                    url = stgInfo.link;
                }
                // Only web content carries a title and link; other parameter types are reported
                // with empty strings.
                reportInfoShare(title, url, type);
                dismiss();
                // The stored dismiss listener is called by hand, because the setOnDismissListener
                // override never passes it to Dialog.
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(ShareDialog.this);
                }
            }
        }
    };
    /**
     * Registered on the host activity while the dialog is shown; it forwards activity results to
     * onShareResult and removes itself when the activity is destroyed.
     */
    private ActivityLifecycleListener mActivityLifecycleCallbacks = new ActivityLifecycleAdapter() {

        @Override
        public void onActivityDestroyed(Activity activity) {
            unListenOnActivityResult();
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            onShareResult(requestCode, resultCode, data);
        }
    };

    public ShareDialog(Context context) {
        this(context, -1);
    }

    public ShareDialog(Context context, long roleId) {
        this(context, roleId, "");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ShareViewIds.cancelButton) {
                cancel();
            }
        }
    };


    public ShareDialog(@NonNull Context context, long roleId,String title) {
        super(context, DialogStyles.shareDialogTheme);
        // The dialog listens to its own show event; the override below only stores the caller's
        // listener, so onShow can hook activity results before forwarding.
        super.setOnShowListener(this);
        setContentView(ShareLayoutIds.dialogLayout);
        // Only Activity contexts are accepted, because activity results and lifecycle hooks are
        // read from mContext.
        if (!(context instanceof android.app.Activity)) {
            throw new IllegalArgumentException("context should be an instance of activity");
        }

        mContext = context;
        mRoleId = roleId;
        initView();
        if (!TextUtils.isEmpty(title)){
            mShareDialogTitle.setText(title);
        }

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;

        // Sizes items so four and a half fit across the screen, hinting that the row scrolls; e.g.
        // a 1080 px wide display gives 240 px, and the width never goes below 71 dp.
        itemWidth = layoutParams.width / 4.5f;
        float minWidth = DisplayUtils.dpToPx(AppContextHolder.getContext(), 71.0f);
        if (itemWidth < minWidth) {
            itemWidth = minWidth;
        }
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setOnShowListener(@Nullable DialogInterface.OnShowListener listener) {
        // Stored rather than passed to Dialog, since the dialog itself is Dialog's show listener.
        mOnShowListener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setShareCallback(ShareListener listener) {
        mUiListener = listener;
    }

    /**
     * Sets the same field as setShareCallback; whichever is called last wins.
     */
    public void setMyShareUIListener(ShareUiListener listener) {
        mUiListener = listener;
    }


    public void setWebShareParams(@NonNull int[] shareTypes, String title, String summary, String url, ArrayList<String> imageList, Bundle extras) {

        if (BibleUtils.isDebugBuild(AppContextHolder.getContext())) {
            Log.d(TAG, "share setWebShareParams, title:" + title + ", summary:" + summary + ", url:" + url + ", imageDatas:" + imageList + ", extr:" + extras);
        }

        // Types are filtered before setShareInfo here but after it in the image variants; either
        // way both fields are set before the adapter refresh.
        mShareTypes = filterTypes(shareTypes);
        GameShareParams info = new GameShareParams();
        info.title = title;
        info.summary = summary;
        info.link = url;
        info.imageUrls = imageList;
        info.extras = extras;
        setShareInfo(info);
        // The adapter exists from initView onward, so this guard only matters if the call order
        // changes.
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    public void setImageShareParams(@NonNull int[] shareTypes, String imagePath, Bundle extras) {
        ShareParams shareParams = new TextShareParams(imagePath);
        shareParams.extras = extras;
        setShareInfo(shareParams);
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }


    public void setImageShareParams(@NonNull int[] shareTypes, ArrayList<String> imagePathList, Bundle extras) {
        ShareParams shareParams = new TextShareParams(imagePathList);
        shareParams.extras = extras;
        setShareInfo(shareParams);
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    public void setBitmapShareParams(@NonNull int[] shareTypes, ArrayList<Bitmap> imageList, Bundle extras) {
        ShareParams shareParams = new ImageShareParams(imageList);
        shareParams.extras = extras;
        setShareInfo(shareParams);
        mShareTypes = filterTypes(shareTypes);
        if (mShareAdapter != null) {
            mShareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a reduced copy of the requested types. Type 8 is kept only when the current game has
     * the moment function; 5 and 7 are dropped for game 20004 or when the special-types flag is
     * off; 10 is dropped when its flag is off. E.g. {1,2,3,4,10} with the type-ten flag off
     * becomes {1,2,3,4}. Any exception returns the input unchanged.
     */
    private int[] filterTypes(@NonNull int[] shareTypes) {
        try{

            // An empty array is returned as is, skipping account and game lookups.
            if (shareTypes.length == 0){
                return shareTypes;
            }

            List<Integer> types = new ArrayList<>();
            GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
            boolean isMomentFunctional = GameManager.getInstance().hasMomentFunction(item);
            for (int type : shareTypes) {
                if (isMomentFunctional) {
                    types.add(type);
                } else {
                    if (type != 8) {
                        types.add(type);
                    }
                }
            }

            if (GameRegistry.getCurrentGameId() == 20004) {
                types.remove(Integer.valueOf(5));
                types.remove(Integer.valueOf(7));
            }
            if (!ResourceAccess.getBoolean(mContext, ModuleConstants.shareTypeTenEnabled)) {
                types.remove(Integer.valueOf(10));
            }

            if (!ResourceAccess.getBoolean(mContext, ShareConfig.specialShareTypesEnabled)) {
                types.remove(Integer.valueOf(5));
                types.remove(Integer.valueOf(7));
            }

            int[] result = new int[types.size()];
            for (int i = 0; i < types.size(); i++) {
                result[i] = types.get(i);
            }

            return result;
        }catch (Exception e){
            return shareTypes;
        }
    }

    /**
     * Builds a report action from the host activity's simple class name plus its "route" extra,
     * e.g. MainActivity with route "home" gives "MainActivity_home"; returns "" when no activity
     * is found.
     */
    private String generateActionFromActivity() {
        String action = "";
        Activity activity = null;
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = BaseActivity.getCurrentActivity();
        }

        if (activity == null) {
            return action;
        }

        action = activity.getClass().getSimpleName();
        String route = "";
        if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            route = activity.getIntent().getExtras().getString("route", "");
        }
        if (!TextUtils.isEmpty(route)) {
            action = action + "_" + route;
        }
        return action;
    }


    private String getShareUrl() {
        if (shareInfo instanceof GameShareParams) {
            GameShareParams shareParams = (GameShareParams) shareInfo;
            return shareParams.link;
        } else {
            return "";
        }
    }

    /**
     * Sets up the cancel button and a horizontal RecyclerView; must run after setContentView,
     * since every lookup reads the dialog layout.
     */
    private void initView() {


        View cancel = findViewById(ShareViewIds.cancelButton);
        cancel.setOnClickListener(mOnClickListener);

        mGridView = findViewById(ShareViewIds.recyclerViewId);
        mShareDialogTitle = findViewById(ShareViewIds.titleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGridView.setLayoutManager(linearLayoutManager);
        mShareAdapter = new ShareAdapter();
        mGridView.setAdapter(mShareAdapter);
    }

    /**
     * Registers this dialog's lifecycle listener on the host activity, first unhooking any
     * listener that an earlier dialog left for the same activity, so results are handled only
     * once. A non-LifecycleActivity host is logged, and in debug builds it throws.
     */
    private void listenOnActivityResult() {
        if (mContext instanceof LifecycleActivity) {
            Activity activity = (Activity) mContext;
            int activityId = System.identityHashCode(activity);
            WeakReference<ActivityLifecycleListener> preRegistered = sLifecycleCallbackRegistered.get(activityId);
            ActivityLifecycleListener preListener = preRegistered != null ? preRegistered.get() : null;
            if (preListener != null) {
                ((LifecycleActivity) activity).unregisterActivityLifecycleCallbacks(preListener);
            }
            ((LifecycleActivity) activity).registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            sLifecycleCallbackRegistered.put(activityId, new WeakReference<>(mActivityLifecycleCallbacks));
        } else {
            String errorMessage = "context should be instance of LifecycleActivity : "
                    + (mContext != null ? mContext.toString() : "context is null");
            TLog.e(TAG, errorMessage);
            if (BibleUtils.isDebugBuild(AppContextHolder.getContext())) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    /**
     * Results that carry a weibo error code other than -1 are left alone; everything else is
     * handed to the QQ SDK, which reports to mUiListener through QqShareListener.
     */
    private void onShareResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (data.getExtras() != null) {
            int weiboResult = data.getExtras().getInt("_weibo_resp_errcode", -1);
            if (weiboResult != -1) {
                return;
            }
        }

        // QQ
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener(mUiListener));
    }

    /**
     * Builds the share report and sends it both as an EventCenter event and a GameStat event.
     * Channel, way, action and extra params come from the share extras; way stays -1 without
     * extras but defaults to 0 when extras exist without the key.
     */
    private void reportInfoShare(String title, String url, final int shareType) {
        int type = 0;
        int way = -1;
        String action = "";
        Bundle extraReportParams = null;
        if (shareInfo != null && shareInfo.extras != null) {
            action = shareInfo.extras.getString("action", "");
            type = shareInfo.extras.getInt("SHARE_ACTION_CHANNEL", 0);
            way = shareInfo.extras.getInt("SHARE_ACTION_WAY", 0);
            extraReportParams = shareInfo.extras.getBundle("extraReportParams");
        }

        TLog.d(TAG, "title = " + title + "  type = " + shareType + " type = " + type);

        Properties properties = new Properties();
        if (mInfoId != -1) {
            properties.put("infoId", mInfoId);
        }
        // Properties is a Hashtable and rejects null values, so the string concatenation turns a
        // null title into text instead of throwing.
        properties.put("title", "" + (type == 104 ? "角色卡" : title));
        properties.put("share", shareType);
        properties.put("type", type);
        properties.put("way", way);

        JSONObject obj = new JSONObject();
        // Only scalar values are copied; each lands in both the Properties and a JSON object.
        // Because these keys are added after infoId, title, share, type and way, an extra param
        // with one of those names overrides it, while url and action, added later, override
        // extras.
        if (extraReportParams != null) {
            Set<String> keys = extraReportParams.keySet();
            for (String key : keys) {
                Object value = extraReportParams.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean
                        || value instanceof Float || value instanceof Double) {

                    properties.put(key, value);

                    try {
                        obj.put(key, value);
                    } catch (JSONException e) {
                        Log.e(TAG, " reportInfoShare JSONException: " + e.getMessage(), e);
                    }
                }
            }
        }

        properties.put("extraReportParams", obj);

        if (url != null) {
            properties.put("url", url);
        }

        if (TextUtils.isEmpty(action)) {
            String act = generateActionFromActivity();
            if (!TextUtils.isEmpty(act)) {
                action = act;
            }
        }
        // An extra param named "source" wins; otherwise the share type is used.
        if (!properties.containsKey("source")) {
            properties.put("source", shareType);
        }
        properties.put("action", action);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SHARE_SUCCESS, properties);
        GameStat.reportEventWithProperties("401", "90029", properties);
    }

    /**
     * Removes the registered listener only if one is still reachable, and clears its map entry so
     * the next dialog starts fresh.
     */
    private void unListenOnActivityResult() {
        if (mContext instanceof LifecycleActivity) {
            Activity activity = (Activity) mContext;
            int activityId = System.identityHashCode(activity);
            WeakReference<ActivityLifecycleListener> preRegistered = sLifecycleCallbackRegistered.get(activityId);
            ActivityLifecycleListener preListener = preRegistered != null ? preRegistered.get() : null;
            if (preListener != null) {
                ((LifecycleActivity) activity).unregisterActivityLifecycleCallbacks(preListener);
                sLifecycleCallbackRegistered.remove(activityId);
            }
        }
    }

    /**
     * Every content setter goes through here, so each call logs one GameStat event, with the link
     * added for web content; the "" concatenation keeps a null link from failing the Properties
     * put.
     */
    private void setShareInfo(ShareParams info) {
        shareInfo = info;
        Properties properties = new Properties();
        if (shareInfo instanceof GameShareParams) {
            GameShareParams shareParams = (GameShareParams) shareInfo;
            properties.put("url", shareParams.link + "");
        }
        GameStat.reportEventWithProperties("400", "90011", properties);
    }

    /**
     * Cancelling through the cancel button or back key also reports a share event, with share type
     * 0, before the dialog closes.
     */
    @Override
    public void cancel() {
        String title = "";
        String url = "";
        if (shareInfo instanceof GameShareParams) {
            GameShareParams stgInfo = (GameShareParams) shareInfo;
            title = stgInfo.title;
            url = stgInfo.link;
        }

        reportInfoShare(title, url, 0);
        super.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Hooks activity results first, so a share started from this dialog has its callback path
        // ready.
        listenOnActivityResult();
        if (mOnShowListener != null) {
            mOnShowListener.onShow(dialog);
        }
    }

    public void setInfoId(long infoId) {
        this.mInfoId = infoId;
    }

    /**
     * Sent only when an info id was set through setInfoId.
     */
    public void report(int shareType) {
        if (mInfoId != -1) {
            Properties p = new Properties();
            p.put("infoId", mInfoId);
            p.put("shareType", shareType);
            GameStat.reportEventWithProperties("540", "22605", p);
        }
    }

    /**
     * Shows a share dialog for a link with a fixed type list, which setWebShareParams still
     * filters. The optional image becomes the single image URL, and the extras record whether a
     * video or a plain moment is shared.
     */
    public static void shareLink(Context context, String title, String content, String bigImage, String url, boolean isVideo, Bundle extras) {
        int[] shareTypes;
        shareTypes = new int[]{1, 2, 3, 4, 10};
        ArrayList<String> shareImages = new ArrayList<>();
        if (!TextUtils.isEmpty(bigImage)) {
            shareImages.add(bigImage);
        }

        if (extras == null) {
            extras = new Bundle();
        }

        if (isVideo) {
            extras.putString("SHARE_ACTION_SOURSE", "shareMomentVideo");
        } else {
            extras.putString("SHARE_ACTION_SOURSE", "shareMoment");
        }

        ShareDialog dialog = new ShareDialog(context);
        dialog.setWebShareParams(shareTypes, title, content, url, shareImages, extras);
        dialog.show();
    }

    public static void setSinaShareHelper(ShareTarget helper) {
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(ShareViewIds.iconView);
            title = itemView.findViewById(ShareViewIds.nameView);
        }
    }


    /**
     * Displays one item per entry of mShareTypes and shows nothing until content has been set.
     */
    class ShareAdapter extends RecyclerView.Adapter {
        public ShareAdapter() {
        }

        @Override
        public int getItemCount() {
            if(mShareTypes == null){
                return 0;
            }
            return mShareTypes.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void bindItem(ViewHolder holder, final int position) {
            // When ShareManager has no handler for the type, the item still gets a click listener
            // but its icon and title are not set.
            final ShareHandler item = ShareManager.getInstance().getHandler(mShareTypes[position]);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(mOnShareItemClickListener);
            if (item != null) {
                holder.icon.setImageResource(item.iconRes);
                holder.title.setText(item.name);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(ShareLayoutIds.itemLayout, parent, false);
            // Overrides the inflated width so every item uses the width computed in the
            // constructor.
            view.getLayoutParams().width = (int) itemWidth;
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }
    }
}
