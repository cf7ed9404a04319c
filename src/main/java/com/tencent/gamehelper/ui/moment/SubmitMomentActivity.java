/*
 * Hosts the publish screen, where a user writes one of three post kinds: a plain moment, a long
 * moment or a question, each in its own fragment shown in a single container. onCreate either
 * sends the user to an answer page and finishes, or builds the action bar and then initContent.
 * initContent adds the starting fragment, works out which extra kinds are enabled, sets the title
 * and starts loading the user's personal data. Tapping the title opens a drop-down popup whose
 * tabs call switchFragment, which may ask for confirmation before showFragment swaps the fragment
 * and rewrites the title and the persisted MOMENT_TYPE. A share listener taken from
 * ShareListenerRegistry is cancelled on finish unless onComplete used it first.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.ViewUtils;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.MomentStyleable;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.MomentQuestion;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.MomentHomeScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.ui.moment2.manager.MomentAnswerManager;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.List;

import org.json.JSONObject;

public class SubmitMomentActivity extends SubmitMomentBaseActivity implements ShareListener {
    private static final String TAG = "devuser|" + SubmitMomentActivity.class
            .getSimpleName();
    /**
     * Set in initContent from the long-moment switch combined with isRecArtEnabled, then
     * reassigned by checkLongMomentGuide; with forwardEnabled it decides whether tapping the title
     * opens the popup.
     */
    private boolean longMomentEnabled;
    /**
     * Read from the question-moment switch; it controls whether the question tab is visible in the
     * popup and, with longMomentEnabled, whether the title is clickable.
     */
    private boolean forwardEnabled;
    /**
     * Taken from the show_choose_tag_window extra, defaulting to true; when false the entrance
     * chooser dialog is never offered.
     */
    private boolean showChooseTagWindow;
    /**
     * Limits the entrance chooser to one of its two paths, showPublishEntranceChooser or the
     * loadPersonalData callback; set true on entry and false once the local path has shown the
     * dialog.
     */
    private boolean chooseTagAllowed;
    private View actionBarView;
    private View popupView;
    /**
     * The fragment now in the container; type checks on it pick the title, the soft-input mode,
     * the stored MOMENT_TYPE and the highlighted tab.
     */
    private SubmitMomentBaseFragment currentFragment = null;
    /**
     * Cached fragments for each kind, filled lazily by showFragment so that switching back to a
     * kind reuses the same instance; the starting fragment added by initContent is also stored in
     * these fields.
     */
    private SubmitMomentFragment momentFragment = null;
    private SubmitLongMomentFragment longMomentFragment = null;
    private SubmitQAMomentFragment qaMomentFragment = null;
    private TextView titleText;
    private DropDownPopupWindow popupWindow;
    /**
     * paramType and defaultLabels come from the entrance chooser and are passed to every fragment
     * shown later as the param_type and DEFAULT_LABLES arguments.
     */
    private String paramType;
    private String defaultLabels;
    /**
     * Listener taken from the registry under key 8 in onCreate; onComplete clears it, so a later
     * finish does not also report a cancel.
     */
    private ShareListener shareCallback;

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus.
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    // Popup that fills the screen below its anchor view.
    private static class DropDownPopupWindow extends PopupWindow {
        @Override
        public void showAsDropDown(View anchor) {
            // Sizes the popup to run from the anchor's visible bottom to the screen bottom; for
            // example, a 2340-pixel-high display with the anchor ending at 200 gives a height of
            // 2140. This replaces the MATCH_PARENT height from initPopupWindow on every show.
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
            super.showAsDropDown(anchor);
        }
    }

    private void onMoreClicked(View view) {
        showPopupMenu();
    }

    /**
     * Runs before each popup display. It first resets all three tab labels to the normal colour
     * and hides every indicator, then highlights only the tab that matches currentFragment,
     * falling back to the plain moment tab for any other type. The highlighted colour is
     * registered with the skin manager so it follows theme changes.
     */
    private void refreshPopupTabs() {
        int normalColor = getResources().getColor(ColorIds.normalText);
        ((TextView)popupView.findViewById(MomentResIds.longMomentText)).setTextColor(normalColor);
        ((TextView)popupView.findViewById(MomentResIds.momentText)).setTextColor(normalColor);
        ((TextView)popupView.findViewById(MomentResIds.qaText)).setTextColor(normalColor);
        popupView.findViewById(MomentResIds.longMomentIndicator).setVisibility(View.INVISIBLE);
        popupView.findViewById(MomentResIds.momentIndicator).setVisibility(View.INVISIBLE);
        popupView.findViewById(MomentResIds.qaIndicator).setVisibility(View.INVISIBLE);

        TextView tabText;
        if(currentFragment instanceof SubmitLongMomentFragment){
            tabText = (TextView)popupView.findViewById(MomentResIds.longMomentText);
            SkinThemeManager.getInstance().registerSkinView(tabText, new int[]{MomentStyleable.selectedTextColor}, SkinSupportType.TextColor);
            popupView.findViewById(MomentResIds.longMomentIndicator).setVisibility(View.VISIBLE);
        }else if(currentFragment instanceof SubmitQAMomentFragment){
            tabText = (TextView)popupView.findViewById(MomentResIds.qaText);
            SkinThemeManager.getInstance().registerSkinView(tabText, new int[]{MomentStyleable.selectedTextColor}, SkinSupportType.TextColor);
            popupView.findViewById(MomentResIds.qaIndicator).setVisibility(View.VISIBLE);
        }else{
            tabText = (TextView)popupView.findViewById(MomentResIds.momentText);
            SkinThemeManager.getInstance().registerSkinView(tabText, new int[]{MomentStyleable.selectedTextColor}, SkinSupportType.TextColor);
            popupView.findViewById(MomentResIds.momentIndicator).setVisibility(View.VISIBLE);
        }

        // Sets the up arrow on the title while the popup is open; the popup's dismiss listener
        // puts the down arrow back.
        final int drop_d = SkinThemeManager.getInstance().getResourceIdOrReload(MomentStyleable.arrowUp, this);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(drop_d), null);
    }

    /**
     * Rebuilds the title, stores the current kind under MOMENT_TYPE and picks the soft-input mode:
     * the long-moment editor resizes the window for the keyboard, the other two pan it.
     */
    private void updateTitleAndMode() {
        String title = getSubmitTitle();
        // The title becomes clickable only if at least one extra kind is enabled; otherwise there
        // is nothing to switch to.
        boolean moreEnabled = (forwardEnabled || longMomentEnabled);
        setTitleText(title, moreEnabled, this::onMoreClicked);
        if (currentFragment instanceof SubmitLongMomentFragment) {
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "longMoment");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (currentFragment instanceof SubmitQAMomentFragment) {
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "qaMoment");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "moment");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = AccountManager.getUserId();
        int gameId = GameManager.getInstance().getCurrentSubGameId();
        // When a question must be answered first, this opens the answer page with cleId, userId
        // and gameId query parameters and finishes before any view is set, so no later field is
        // initialised.
        if (MomentAnswerManager.shouldShowQuestion()) {
            String preUrl = MomentQuestion.getInstance().answerAdrr;
            String momentId = MomentQuestion.getInstance().momentVirtualCleId;
            String url = preUrl + "?cleId=" + momentId + "&userId=" + value + "&gameId=" + gameId;
            MomentAnswerManager.openAnswerPage(url, this);
            finish();
            return;
        }
        showChooseTagWindow = getIntent().getBooleanExtra("show_choose_tag_window", true);
        paramType = getIntent().getStringExtra("param_type");
        defaultLabels = getIntent().getStringExtra("DEFAULT_LABLES");
        setContentView(MomentLayoutRes.activityLayout);
        // initActionBar must run before initContent, because updateHeader writes into titleText,
        // which initActionBar assigns.
        initActionBar();
        shareCallback = ShareListenerRegistry.getInstance().take(8);
        initContent();
    }

    /**
     * Clears any earlier arrow first so a disabled title shows no drop-down hint; when enabled,
     * both the down arrow and the click listener are added.
     */
    private void setTitleText(String title, boolean enable, View.OnClickListener listener) {
        titleText.setText(title);
        titleText.setCompoundDrawables(null, null, null, null);
        if (enable) {
            titleText.setOnClickListener(listener);
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds.arrowDown), null);
        }
    }

    /**
     * Tries to offer the entrance chooser from personal data already stored locally for the
     * current user. If no row is stored, it returns with chooseTagAllowed still true, so the
     * loadPersonalData callback can offer the chooser once fresh data arrives.
     */
    private void showPublishEntranceChooser() {
        chooseTagAllowed = true;
        long userId = AccountManager.getUserIdAsLong();
        List items = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{"" + userId});
        if ((null == items) || (items.isEmpty())) {
            return;
        }
        MomentPersonalData data = (MomentPersonalData) items.get(0);
        // Only the first stored row is used, and the chooser also needs a non-empty
        // f_publishOption.
        if (showChooseTagWindow && chooseTagAllowed && (null != data) && !TextUtils.isEmpty(data.f_publishOption) ) {
            new PublishEntranceChooseDialog(this, new PublishEntranceChooseDialog.OnEntranceChosenListener() {
                @Override
                public void onEntranceChosen(String type, String labels) {
                    paramType = type;
                    defaultLabels = labels;
                    // Choosing no labels ends the activity instead of opening an editor.
                    if(TextUtils.isEmpty(labels)) {
                        finish();
                        return;
                }
                Intent tempIntent = new Intent();
                tempIntent.putExtra("DEFAULT_LABLES", labels);
                tempIntent.putExtra("param_type", type);
                // Hands the labels and type to the current fragment by passing a made-up result
                // with request code 10 through onActivityResult.
                onActivityResult(10, Activity.RESULT_OK, tempIntent);
                }
            }).show();
            // Stops the network callback from offering the chooser a second time.
            chooseTagAllowed = false;
        }
    }

    /**
     * Shows the long-moment guide notice only until the LONG_MOMENT_GUIDE flag is stored. The flag
     * is written only after the notice is shown, so when the guide switch is off nothing is stored
     * and the check runs again on the next launch. This method also resets longMomentEnabled from
     * the switch alone, without the isRecArtEnabled condition that initContent applied.
     */
    private void checkLongMomentGuide() {
        longMomentEnabled = ResourceAccess.getBoolean(this, StringIds.longMomentSwitch);
        boolean guideEnabled = MmkvPrefs.getDefault().getBooleanOrDefault("LONG_MOMENT_GUIDE", false);
        if ( longMomentEnabled && !guideEnabled ) {
            final boolean enable = ResourceAccess.getBooleanOr(this, StringIds.longMomentGuideSwitch, true);
            if (enable) {
                DialogHelper.showNoticeDialog(this, 0, DensityUtils.dpToPx(this, 42f));
            }else return;
            MmkvPrefs.getDefault().putBooleanSync("LONG_MOMENT_GUIDE", true);
        }
    }

    private void showPopupMenu() {
        // Builds the popup lazily on first use; refreshPopupTabs relies on the popupView created
        // in that step.
        initPopupWindow();
        if (null == popupWindow) {
            return;
        }
        refreshPopupTabs();
        // The tabs are refreshed every time, but an already open popup is not shown again.
        if(!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(actionBarView);
            hideKeyboard(this);
        }
    }

    /**
     * targetFragment may be null when that kind has not been created yet; showFragment then
     * creates it from targetFragmentIndex. Selecting the fragment that is already current does
     * nothing.
     */
    private void switchFragment(SubmitMomentBaseFragment targetFragment, int targetFragmentIndex){
        if (targetFragment == currentFragment) {
            return;
        }
        // When the current fragment reports isReadOnly, the user must confirm in a dialog; on
        // confirm its publish state is reset before the swap, and without confirmation nothing
        // changes.
        if ((currentFragment != null) && currentFragment.isReadOnly()) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText(getString(MomentStringRes.exitTitle));
            dialog.setMessage(getString(MomentStringRes.exitMessage));
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(currentFragment != null){
                        currentFragment.resetPublishState();
                    }
                    showFragment(targetFragment, targetFragmentIndex);
                }
            });
            dialog.show(getSupportFragmentManager(), "exit_exit");
        }else{
            showFragment(targetFragment, targetFragmentIndex);
        }
    }

    /**
     * Requests the user's moment home data for the current game; the callback may run off the UI
     * thread, so all view work is posted with runOnUiThread.
     */
    private void loadPersonalData() {
        long userId = AccountManager.getUserIdAsLong();
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        BaseNetScene scene = new MomentHomeScene(userId, gameId, 0);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject jsonObj, Object request) {
                // Drops results that arrive after the activity is finishing or destroyed.
                if (ViewUtils.isActivityDead(SubmitMomentActivity.this)) {
                    return;
                }
                // Reads local storage rather than the response JSON, and does so whatever errCode
                // is.
                List items = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{"" + AccountManager.getUserIdAsLong()});
                if (items != null && items.size() > 0) {
                    final MomentPersonalData data = (MomentPersonalData) items.get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Delivers the data to a fragment only once, guarded by
                            // isPersonalDataLoaded.
                            if ((currentFragment != null) && !currentFragment.isPersonalDataLoaded()) {
                                currentFragment.onPersonalDataLoaded(data);
                            }
                            // Uses the same conditions as showPublishEntranceChooser;
                            // chooseTagAllowed is already false whenever that method showed the
                            // dialog. Unlike that path, this listener passes empty labels on
                            // instead of finishing.
                            if ( showChooseTagWindow && chooseTagAllowed && (null != data) && !TextUtils.isEmpty(data.f_publishOption)) {
                                new PublishEntranceChooseDialog(SubmitMomentActivity.this, new PublishEntranceChooseDialog.OnEntranceChosenListener() {
                                    @Override
                                    public void onEntranceChosen(String type, String labels) {
                                        paramType = type;
                                        defaultLabels = labels;
                                        Intent intent = new Intent();
                                        intent.putExtra("DEFAULT_LABLES", labels);
                                        intent.putExtra("param_type", type);
                                        onActivityResult(10, Activity.RESULT_OK, intent);
                                    }

                                }).show();
                            }
                        }
                    });
                }
                // The header is refreshed even when no personal data is stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHeader();
                    }
                });
            }
        });

        EventDispatcher.getInstance().sendWithPriority(scene);
    }

    private void updateHeader() {
        updateTitleAndMode();
    }

    /**
     * Either shows the given fragment or, when it is null, lazily creates and caches the fragment
     * for index 1 (long), index 2 (question) or any other value (plain moment). Each shown
     * fragment gets the chooser's labels and type as arguments and this activity as share helper,
     * then replaces the container's content.
     */
    private void showFragment(SubmitMomentBaseFragment fragment, int targetFragmentIndex) {
        if (fragment != null) {
            currentFragment = fragment;
            if (currentFragment instanceof SubmitLongMomentFragment) {
                MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "longMoment");
            } else if (currentFragment instanceof SubmitQAMomentFragment) {
                MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "qaMoment");
            } else {
                MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "moment");
            }
        } else if (targetFragmentIndex == 1) {
            if (longMomentFragment == null) {
                longMomentFragment = new SubmitLongMomentFragment();
            }
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "longMoment");
            currentFragment = longMomentFragment;
        } else if (targetFragmentIndex == 2) {
            if (qaMomentFragment == null) {
                qaMomentFragment = new SubmitQAMomentFragment();
            }
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "qaMoment");
            currentFragment = qaMomentFragment;
        } else {
            if (momentFragment == null) {
                momentFragment = new SubmitMomentFragment();
            }
            MmkvPrefs.getDefault().putStringSync("MOMENT_TYPE", "moment");
            currentFragment = momentFragment;
        }
        Bundle data = new Bundle();
        data.putString("DEFAULT_LABLES", defaultLabels);
        data.putString("param_type", paramType);
        currentFragment.setShareHelper(this);
        currentFragment.setArguments(data);
        FragmentManager fragmentManager2 = getSupportFragmentManager();
        int id = MomentResIds.fragmentContainer;
        // commitAllowingStateLoss lets the swap go ahead even after state was saved, but the
        // change may then be lost when the activity is restored.
        fragmentManager2.beginTransaction().replace(id, currentFragment).commitAllowingStateLoss();
        // updateTitleAndMode writes MOMENT_TYPE again, with the same value stored above.
        updateTitleAndMode();
    }

    /**
     * Returns true only when the stored moment_config_params JSON has isRecArt equal to 1; an
     * empty config, a missing key or JSON that fails to parse all give false. Under CFIP, coming
     * from a page named CircleFragment, in any letter case, returns false outright.
     */
    private boolean isRecArtEnabled() {
        String fromPage = getIntent().getStringExtra("fromPage");
        if (GameManager.isCFIP()) {
            if (!TextUtils.isEmpty(fromPage) && ("CircleFragment").equalsIgnoreCase(fromPage)) {
                return false;
            }
        }
        String json = MmkvPrefs.getDefault().getString("moment_config_params");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                int isRecArt = object.optInt("isRecArt", 0);
                if (isRecArt == 1) return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Builds the popup only once; tab visibility is fixed from longMomentEnabled and
     * forwardEnabled at that moment, so later changes to those flags do not show or hide tabs.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new DropDownPopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            popupView = LayoutInflater.from(this).inflate(MomentLayoutRes.popupLayout, null);
            popupWindow.setContentView(popupView);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background, together with focus and outside touch, lets taps outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

            View momentTab = popupView.findViewById(MomentResIds.momentItem);
            View longMomentTab = popupView.findViewById(MomentResIds.longMomentItem);
            View qaTab =  popupView.findViewById(MomentResIds.qaItem);

            momentTab.setOnClickListener(this::onMomentItemClicked);
            longMomentTab.setOnClickListener(this::onLongMomentItemClicked);
            qaTab.setOnClickListener(this::onQaItemClicked);

            longMomentTab.setVisibility(longMomentEnabled ? View.VISIBLE : View.GONE);
            qaTab.setVisibility(forwardEnabled ? View.VISIBLE : View.GONE);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds.arrowDown), null);
                }
            });

            // Under CFIP the tab labels are built from the game short name, taken from topicGameId
            // when it is non-zero and from the current sub-game otherwise; under DNFIP the labels
            // are fixed.
            if (GameManager.isCFIP()) {
                int gameId = getIntent()!=null?getIntent().getIntExtra("topicGameId", 0):0;
                String game = RoleSwitchView.getGameShortName(gameId != 0 ? GameManager.getInstance().getGameItemById(gameId) : AccountMgr.getInstance().getCurrentSubGame());
                ((TextView) popupView.findViewById(MomentResIds.momentText)).setText(game + "\u52a8\u6001");
                ((TextView) popupView.findViewById(MomentResIds.longMomentText)).setText(game + "\u957f\u6587");
            } else if (GameManager.isDNFIP()) {
                ((TextView) popupView.findViewById(MomentResIds.momentText)).setText("\u53d1\u5e03\u52a8\u6001");
                ((TextView) popupView.findViewById(MomentResIds.longMomentText)).setText(MomentStringRes.longMomentLabel);
            }

            // Taps on the popup's own background, outside any tab, also dismiss it.
            popupView.setOnClickListener(this::onPopupBackgroundClicked);
        }
    }

    /**
     * Under CFIP the game name comes from topicGameId if non-zero, else from the gameId extra if
     * positive, else from the current sub-game; for example, topicGameId 0 and gameId 5 uses game
     * 5. A PUBLISH_MODE extra of 3 gives a forwarding title, but only for the plain moment kind.
     */
    private String getSubmitTitle() {
        if (GameManager.isCFIP()) {
            String gameName;
            int topicGameId = getIntent()!=null?getIntent().getIntExtra("topicGameId", 0):0;
            int tabGameId = getIntent()!=null?getIntent().getIntExtra("gameId", 0):0;
            gameName = RoleSwitchView.getGameShortName(topicGameId != 0 ? GameManager.getInstance().getGameItemById(topicGameId) : tabGameId>0?GameManager.getInstance().getGameItemById(tabGameId):AccountMgr.getInstance().getCurrentSubGame());
            if (currentFragment instanceof SubmitLongMomentFragment) {
                return gameName + "\u957f\u6587";
            } else if (currentFragment instanceof SubmitQAMomentFragment) {
                return gameName + "\u95ee\u9898";
            } else if(getIntent()!=null && getIntent().getIntExtra("PUBLISH_MODE",0) == 3) {
                    return "转发" + gameName + "动态";
                } else return gameName +"动态";
        } else {
            if (currentFragment instanceof SubmitLongMomentFragment) {
                return getResources().getString(MomentStringRes.longMomentLabel);
            } else if (currentFragment instanceof SubmitQAMomentFragment) {
                return "发布问题";
            } else {
                return "发布动态";
            }
        }
    }

    /**
     * Passes the cached fragment, which may be null before first use, together with the index that
     * showFragment falls back on.
     */
    private void onMomentItemClicked(View v) {
        SubmitMomentBaseFragment targetFragment = momentFragment;
        switchFragment(targetFragment, 0);
        popupWindow.dismiss();
    }

    private void onLongMomentItemClicked(View v) {
        SubmitMomentBaseFragment targetFragment = longMomentFragment;
        switchFragment(targetFragment, 1);
        popupWindow.dismiss();
    }

    private void onQaItemClicked(View v) {
        // If canSubmitAnswer refuses, the popup closes without switching.
        if(!canSubmitAnswer(this)) {
            popupWindow.dismiss();
            return;
        }
        SubmitMomentBaseFragment targetFragment = qaMomentFragment;
        switchFragment(targetFragment, 2);
        popupWindow.dismiss();
    }

    /**
     * submitType comes from the base activity: 2 starts the question editor, 1 the long editor,
     * and any other value the plain one. The starting fragment is added rather than replaced and
     * is also kept in the cache field for its kind.
     */
    private void initContent() {
        if (submitType == 2) {
            currentFragment = qaMomentFragment = new SubmitQAMomentFragment();
        } else if (submitType == 1) {
            currentFragment = longMomentFragment = new SubmitLongMomentFragment();
        } else {
            currentFragment = momentFragment = new SubmitMomentFragment();
        }
        currentFragment.setShareHelper(this);
        getSupportFragmentManager().beginTransaction().add(MomentResIds.fragmentContainer, currentFragment).commitAllowingStateLoss();
        // The flags are set before updateHeader, which uses them to decide whether the title opens
        // the popup.
        longMomentEnabled = ResourceAccess.getBoolean(this, StringIds.longMomentSwitch) && isRecArtEnabled();
        forwardEnabled = ResourceAccess.getBoolean(this, StringIds.qaMomentSwitch);

        updateHeader();
        // The local chooser attempt runs before the network load, so the callback can see whether
        // the dialog was already shown.
        showPublishEntranceChooser();
        loadPersonalData();
        checkLongMomentGuide();
        GameStat.reportEvent("600", "23499");
    }

    /**
     * Installs a custom action bar view that fills the bar; actionBarView later anchors the popup
     * and titleText holds the title, and both are looked up even when there is no action bar.
     */
    private void initActionBar() {
        actionBarView = LayoutInflater.from(this).inflate(MomentLayoutRes.actionBarLayout, null);
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, params);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        View backView = actionBarView.findViewById(MomentResIds.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so the current fragment decides what leaving
                // means.
                onBackPressed();
            }
        });
        titleText = actionBarView.findViewById(MomentResIds.title);
    }

    private void onPopupBackgroundClicked(View v) {
        popupWindow.dismiss();
    }

    /**
     * Cancel and error callbacks are ignored; only completion is passed on to shareCallback.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void finish() {
        // Reports a cancel to the stored listener unless onComplete has already used it.
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
        super.finish();
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onComplete() {
        // Passes completion on once and drops the reference, so a later finish does not cancel.
        if (shareCallback != null) {
            shareCallback.onComplete();
            shareCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current fragment gets the result first; this is also how the chooser's made-up
        // request code 10 reaches it.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is left entirely to the current fragment.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup so its window does not outlive the activity, then releases the
        // registry entry taken in onCreate.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        ShareListenerRegistry.getInstance().unregister(8);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen while a question is still pending closes it, matching the
        // check in onCreate.
        if(MomentAnswerManager.shouldShowQuestion()) finish();
    }
}
