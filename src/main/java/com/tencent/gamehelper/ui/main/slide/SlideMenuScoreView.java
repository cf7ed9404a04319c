/*
 * Drives the user level entry in the side menu: current and next level labels, experience text, a
 * progress bar and a click target. Drawer-open and sub-game-change events trigger
 * requestScoreInfo. Its GetUserInfo callback calls refreshLevelView, which redraws from the
 * current user's cached AppContact experience JSON. The static shouldShowScoreDot separately
 * decides whether the level tip dot shows, based on a per-day record and a config switch.
 */
package com.tencent.gamehelper.ui.main.slide;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.gamehelper.stat.GameStat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//侧边栏用户等级入口UI
public class SlideMenuScoreView {
    private static final String TAG = "b";

    // 上下文对象
    private Context context;

    private View itemView;

    protected TextView nextLevelText;
    protected TextView currentLevelText;
    protected TextView expText;

    protected ViewGroup container;
    protected RoundCornerProgressBar progressBar;
    protected View levelLayout;
    protected View guideView;

    /**
     * All child views are looked up once here from the given item view, so that view's layout must
     * contain every id below.
     */
    public SlideMenuScoreView(final View view, LifecycleOwner owner) {
        itemView = view;
        context = view.getContext();
        container = view.findViewById(R.id.comp_slide_menu_user_level_container);
        currentLevelText = view.findViewById(R.id.comp_slide_menu_user_level);
        nextLevelText = view.findViewById(R.id.comp_slide_menu_user_next_level);
        expText = view.findViewById(R.id.comp_slide_menu_user_exp);
        progressBar = view.findViewById(R.id.comp_slide_menu_user_progress_bar);
        levelLayout = view.findViewById(R.id.comp_slide_menu_user_level_layout);
        guideView = view.findViewById(R.id.comp_slide_menu_user_level_guide);
        // The guide view is hidden for isNewCommon games and otherwise keeps its layout
        // visibility.
        if (GameManager.isNewCommon()) {
            guideView.setVisibility(View.GONE);
        }

        // 游戏切换事件, 抽屉打开事件
        EventHandleHelper.createForOwner(owner)
                .registerEventIds(EventId.ON_MAIN_DRAWER_OPEN, EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler((eventId, event) -> {
                    TLog.d(TAG, "open drawer or game select changed. eventId = " + eventId);
                    requestScoreInfo();
                    return null;
                });
    }

    // 用于判断是否显示等级tip
    public static boolean shouldShowScoreDot() {
        // The dot stays hidden for the rest of any day whose yyyy-MM-dd string is stored under
        // slide_menu_score_click. It never shows while slide_menu_score_config is false or unset.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // 每天展示的缓存
        String daykey = "slide_menu_score_click";
        String lastRecordDay = UserConfigManager.getInstance().getString(daykey);
        boolean configOpen = UserConfigManager.getInstance().getBoolean("slide_menu_score_config", false);
        // 如果lastRecordDay和今天一样, 不显示tip
        return !lastRecordDay.equals(dateFormat.format(new Date())) && configOpen;
    }

    /**
     * 请求用户信息，返回后刷新等级
     */
    private void requestScoreInfo() {
        BaseNetScene scene = new GetUserInfo(AccountManager.getUserIdAsLong());
        scene.setCallback(new BaseNetSceneCallback() {
            @Override
            protected void onResult(int errcode, int errtype, String errmsg, JSONObject data, Object msg) {
                // Refreshes regardless of errcode, so a failed request still redraws from whatever
                // contact data is already cached.
                refreshLevelView();
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    //刷新用户等级
    public void refreshLevelView() {
        final AppContact contact = AppContactManager.getInstance().getAppContact(AccountManager.getUserIdAsLong());
        TLog.d(TAG, "Contact:" + contact);
        //设置经验值
        if (contact != null) {
            try {
                JSONObject obj = new JSONObject(contact.f_expJson);
                // optInt yields 0 for any missing field, so absent keys show as LV.0 and an empty
                // bar.
                int cLevel = obj.optInt("cLevel");
                int nLevel = obj.optInt("nLevel");
                int remain = obj.optInt("remain");
                int diff = obj.optInt("diff");
                int have = obj.optInt("have");     //当前升级进度

                String buttonInfo = obj.optString("buttonInfo");
                TLog.d(TAG, "update levelview: " + obj.toString());
                // An empty buttonInfo returns before any view is touched, so the entry keeps
                // whatever it showed before.
                if (TextUtils.isEmpty(buttonInfo)) {
                    return;
                }
                final HomePageFunction pageFunction = new HomePageFunction(buttonInfo);
                levelLayout.setVisibility(View.VISIBLE);
                // Progress is have out of diff: with diff 200, have 150 and remain 50, the bar is
                // three quarters full and the text reads 还差50经验升级.
                progressBar.setMax(diff);
                progressBar.setProgress(have);
                SpannableString ss = new SpannableString("还差" + String.valueOf(remain) + "经验升级");
                expText.setText(ss);
                currentLevelText.setText("LV." + cLevel);
                nextLevelText.setText("LV." + nLevel);
                // A font that fails to load is only logged, and the labels keep their current
                // typeface.
                try {
                    Typeface teko = Typeface.createFromAsset(context.getAssets(), "fonts/Teko-SemiBold-6.ttf");
                    currentLevelText.setTypeface(teko);
                    nextLevelText.setTypeface(teko);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The next level label is shown only for gather games.
                nextLevelText.setVisibility(GameManager.isGatherGame() ? View.VISIBLE : View.GONE);
                container.setTag(pageFunction);
                // The listener captures this refresh's pageFunction, so each refresh replaces the
                // jump target. Clicks also send a stat report after jumping.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpRouter.jump(context, pageFunction.getJson(), GameManager.getInstance().getCGameItem());
                        GameStat.reportEventInverted("23370", "300");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
