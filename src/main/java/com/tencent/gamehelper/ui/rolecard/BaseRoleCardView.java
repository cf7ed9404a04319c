/*
 * Shows one game role as a card inside a FrameLayout. The constructor inflates the layout that the
 * subclass picks in getLayoutId. JSON passed to setCardData or setCardDataWithList is parsed into
 * cardData and pushed through bindData, which sets the shared badges and then calls the subclass's
 * renderCard. While the view is attached, an event helper listens for card-data and icon updates
 * with the same roleId and hands them to CardDataUpdateTask on the main thread. The background
 * bitmap, once loaded, is kept as the inner view's tag, and that tag decides whether later data
 * updates rebind.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.LoadParams;
import com.tencent.gamehelper.ui.personhomepage.entity.TipInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.BaseGamePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.ImageOptionsHolder;
import com.tencent.gamehelper.utils.RoleJumpUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRoleCardView extends FrameLayout {
    /**
     * Selects both the layout and the render branch; 1 is the default style B card. It is assigned
     * before getLayoutId runs, so subclasses can branch on it during construction.
     */
    protected int cardType = 1;
    protected int gameId;
    protected int subType;
    protected int displayType;
    protected int selectedType = -1;
    protected JSONObject cardData;
    protected ItemActionListener callback = null;
    protected List roleList = new ArrayList();
    /**
     * Subclasses may create this lazily and reuse it between renders; it can stay null.
     */
    protected RoleCardBinder cardRenderer;
    protected View cardView;
    protected Object extraData;
    /**
     * When true, subclasses switch to their tighter layout variant and hide titles and buttons.
     */
    protected boolean compact = false;
    protected boolean isSelfCard = false;
    protected BaseGamePresenter presenter;
    protected HomePageBaseFragment homePageFragment;
    /**
     * Set by setRoleId, or by bindData when the card carries a non-empty roleId. Update events are
     * matched against it, and the cached tip lookup parses it as a long.
     */
    protected String roleId;
    protected long userId;
    private RoleModel roleModel;
    protected Context context;

    private EventHandleHelper eventHelper;
    /**
     * Raw JSON last supplied or received in an update; it is package-visible so CardDataUpdateTask
     * can replace it.
     */
    String cardJson;
    /**
     * Icon URL recorded by the last bindData; updateRoleIcon compares against it to avoid
     * reloading the same image.
     */
    private String roleIcon;



    public BaseRoleCardView(Context context, AttributeSet attrs, int gameId) {
        this(context, attrs, 1, gameId, null);
    }

    public BaseRoleCardView(Context context, int cardCardViewType, int gameId) {
        this(context, null, cardCardViewType, gameId, null);
    }

    public BaseRoleCardView(Context context, AttributeSet attrs, int cardCardViewType, int gameId, ViewGroup viewGroup) {
        super(context, attrs);
        cardType = cardCardViewType;
        this.gameId = gameId;
        // Called before any subclass field initializers have run, so overrides may only rely on
        // cardType and gameId, which are assigned above.
        int layoutId = getLayoutId();
        this.context = context;
        // With a parent, the root's layout params are resolved from viewGroup without attaching it
        // there; either way the view is then added to this FrameLayout.
        if (viewGroup != null) {
            cardView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        } else {
            cardView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        addView(cardView);

        // cardData is still null at this point, so this only runs onDataBound.
        bindData();

        // Registration is renewed in onAttachedToWindow and dropped in onDetachedFromWindow, so
        // only attached cards receive updates.
        eventHelper = EventHandleHelper.createDefault()
                .registerEventIds(EventId.ON_COMMON_ROLE_CARD_DATA_UPDATE, EventId.ON_COMMON_ROLE_ICON_UPDATE)
                .addEventIdHandler((eventId, data) -> {
                    handleEvent(eventId, data);
                    return null;
                });

    }

    /**
     * Replaces cardData with a cached copy, but only when the current data has no roleId. It looks
     * up the TipInfo keyed by this.roleId (parsed as a long) in the presenter's role-card fragment
     * extras, parses its url field as JSON and takes the data object. Any missing link in that
     * chain, or a parse error, leaves cardData unchanged.
     */
    private void loadCachedCardData(){
        if(!TextUtils.isEmpty(cardData.optString("roleId"))){
            return;
        }
        if(presenter == null){
            return;
        }
        BaseRoleCardFragment fragment = presenter.getRoleCardFragment();
        if(fragment == null){
            return;
        }

        Map<Long, TipInfo> map = fragment.getExtras();
        if(map == null){
            return;
        }
        TipInfo tipInfo = map.get(StringUtil.parseLongSafe(roleId));
        if(tipInfo == null || tipInfo.url == null){
            return;
        }
        try {

            JSONObject jsonObject = new JSONObject(tipInfo.url);
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if(dataObj != null){
                cardData = dataObj;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected abstract int getLayoutId();

    public static BaseRoleCardView create(int gameId, int cardCardViewType, Context context) {
        return createInGroup(gameId, cardCardViewType, context, null);
    }

    /**
     * Asks RoleCardViewPool for a game-specific view. When the pool returns null, it falls back to
     * DefaultRoleCardView, which is built without the parent group.
     */
    public static BaseRoleCardView createInGroup(int gameId, int cardCardViewType, Context context,
                                                 ViewGroup viewGroup) {
        BaseRoleCardView view = RoleCardViewPool.INSTANCE.obtainView(gameId, cardCardViewType, context, viewGroup);
        if (view == null) {
            return new DefaultRoleCardView(context, cardCardViewType, gameId);
        }
        return view;
    }

    /**
     * 创建默认格式(1)的角色卡片
     */
    public static BaseRoleCardView createByType(int gameId, Context context) {
        return create(gameId, 1, context);
    }

    /**
     * Only parses the payload and compares roleIds here; the actual view update is posted to the
     * main thread. A payload that is not a String, has no data object or carries a different
     * roleId is ignored.
     */
    private Unit handleEvent(EventId eventId, Object data) {
        if (eventId == EventId.ON_COMMON_ROLE_CARD_DATA_UPDATE || eventId == EventId.ON_COMMON_ROLE_ICON_UPDATE) {

            if (!(data instanceof String)) {
                return null;
            }
            String json = (String) data;
            try {
                JSONObject dataObj = new JSONObject(json);
                JSONObject newCardData = dataObj.getJSONObject("data");
                String roleId = newCardData.optString("roleId");
                if (TextUtils.equals(roleId, this.roleId)) {
                    MainThreadHandler.getHandler().post(new CardDataUpdateTask(this, json, roleId, newCardData, eventId) );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void refreshView() {
        bindData();
    }

    /**
     * Uses roleBackground from the card and, when that is empty, reports it and falls back to this
     * game's config entry (gameId 20001 reads common_role_card_bg_20001). The image is requested
     * only while cardView's tag is not yet a Bitmap. The loaded bitmap is stored as that tag,
     * which CardDataUpdateTask checks before rebinding on a data update.
     */
    public void loadBackground(){
        String bgUrl = cardData.optString("roleBackground", "");
        if (TextUtils.isEmpty(bgUrl)) {
            StatsReporter.reportHomePageBitmapLoadFailed("cardJson="+ cardData.toString());
            bgUrl = ConfigStore.getInstance().getString("common_role_card_bg_" +
                    gameId);
        }
        // Captured before the load starts, so the report below describes the tag that was present
        // on entry.
        Object tag = cardView.getTag();
        if (cardView.getTag() == null || (!(cardView.getTag() instanceof Bitmap))) {
            if (!TextUtils.isEmpty(bgUrl)) {
                ImageView ivBg = (ImageView) cardView.findViewById(IdRes.iv_card_bg);
                ImageLoader.loadImageWithOptions(bgUrl, ivBg, ImageOptionsHolder.altImageOptions, new ViewImageListener(ivBg) {
                    @Override
                    public void onBitmapLoaded(String remoteUrl, View view, Bitmap bitmap) {
                        if (bitmap != null){
                            cardView.setTag(bitmap);
                        }
                    }
                });
            }
        }
        if(tag != null){
            StatsReporter.reportHomePageBitmapLoadFailed("tag="+ tag.toString() + "; url="+ bgUrl);
        }
    }

    /**
     * Rebinds only when no data is set yet or the data lacks a roleId, so a card already showing a
     * role is left as it is.
     */
    public void refreshIfNeeded(){
        if (cardData != null){
            if(!TextUtils.isEmpty(cardData.optString("roleId"))){
                return;
            }
        }
        bindData();

    }

    /**
     * Reloads the head image only when the payload's roleIcon differs from the one shown last
     * (recorded by bindData or by an earlier update). Payloads without a data object are ignored.
     */
    public void updateRoleIcon(String json){
        try {
            JSONObject dataObj = new JSONObject(json);
            JSONObject data = dataObj.optJSONObject("data");
            if (data == null) {
                return;
            }
            String iconUrl = data.optString("roleIcon");
            if(!TextUtils.equals(roleIcon, iconUrl))
            {
                ImageView ivRoleHead = cardView.findViewById(IdRes.iv_role_head);
                ImageLoader.displayImage(iconUrl, ivRoleHead);
                roleIcon = iconUrl;
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run at the end of every bindData, even when cardData is null; it is empty by default.
     */
    protected void onDataBound(){}

    public String getCardJson(){
        return cardJson;
    }
    /**
     * 获取角色卡片格式
     */
    public int getCardType() {
        return cardType;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * The constructor does not attach this listener; callers opt in through this method.
     */
    public void bindClickListener(){
        setOnClickListener(cardClickListener);
    }

    /**
     * Binding shared by all card types. It may first swap in cached data, then sets the main-role
     * badge and the role-list entry before delegating to renderCard. Nothing is rendered while
     * cardData is null.
     */
    protected void bindData() {
        if (cardData != null) {
            // Must run before the fields below are read, because it can replace cardData.
            loadCachedCardData();
            String roleId = cardData.optString("roleId");
            View rl_roleList = findViewById(IdRes.rl_role_list);
            String roleUrl = cardData.optString("roleUrl");
            String roleCardUrl = cardData.optString("roleCardUrl");
            roleIcon = cardData.optString("roleIcon");
            // An empty roleId keeps the previous value, so a roleId from setRoleId survives data
            // that has none.
            if (!TextUtils.isEmpty(roleId)) {
                this.roleId = roleId;
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(StringUtil.parseLongSafe(roleId));
            userId = StringUtil.parseLongSafe(cardData.optString("userId"));
            boolean isMainRole = cardData.optBoolean("isMainRole");
            try {
                View imageView =findViewById(IdRes.iv_main_role);
                // When the role is known locally, its f_isMainRole wins over the card's isMainRole
                // flag.
                if(role != null && imageView != null){
                    if(role.f_isMainRole){
                        imageView.setVisibility(View.VISIBLE);
                    }else {
                        imageView.setVisibility(View.GONE);
                    }
                }else if(imageView != null) {
                    if (isMainRole) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }

                // The role-list entry shows only when there is a roleId and at least one of
                // roleUrl or roleCardUrl. For example, roleId 123 with only roleUrl set shows it,
                // while a missing roleId hides it regardless.
                if(!TextUtils.isEmpty(roleId) && (!TextUtils.isEmpty(roleUrl) || !TextUtils.isEmpty(roleCardUrl))){
                    if(rl_roleList != null) {
                        rl_roleList.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(rl_roleList != null) {
                        rl_roleList.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            renderCard();
        }
        onDataBound();
    }

    public void setPresenter(BaseGamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on every attach, because each detach unregisters.
        eventHelper.reRegisterEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
    }

    public void setHomePageFragment(HomePageBaseFragment homePageFragment) {
        this.homePageFragment = homePageFragment;
    }

    public void setSelfCard(boolean value) {
        isSelfCard = value;
    }

    /**
     * Any parse failure, including a missing data object, leaves cardData as an empty object
     * rather than null, so binding still runs and renders blank fields. The gameId passed here
     * replaces the constructor's value, but the layout that was already inflated stays as it is.
     */
    public void setCardData(String cardJson, int gameId, int subType, int displayType) {
        this.cardJson = cardJson;
        try {
            JSONObject jsonObject = new JSONObject(cardJson);
            cardData = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            cardData = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardData = new JSONObject();
            e.printStackTrace();
        }
        this.gameId = gameId;
        this.subType = subType;
        this.displayType = displayType;
        refreshView();
    }

    /**
     * Works like setCardData, but first replaces roleList with a copy of the given list, which
     * must not be null.
     */
    public void setCardDataWithList(String cardJson, int gameId, int subType, int displayType, List roleList) {
        this.cardJson = cardJson;
        try {
            JSONObject jsonObject = new JSONObject(cardJson);
            cardData = jsonObject.getJSONObject("data");
        } catch (JSONException e) {
            cardData = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardData = new JSONObject();
            e.printStackTrace();
        }
        this.gameId = gameId;
        this.subType = subType;
        this.displayType = displayType;
        this.roleList.clear();
        this.roleList.addAll(roleList);
        refreshView();
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleModel(RoleModel roleModel) {
        this.roleModel = roleModel;
    }

    public void setExtraData(Object data) {
        this.extraData = data;
    }

    public void setCallback(ItemActionListener callback) {
        this.callback = callback;
    }

    public void setCompact(boolean value) {
        this.compact = value;
    }

    /**
     * Fills the text-only card; every view except the nobility one must exist in the layout. Level
     * defaults to -1, so 0 shows LV.0 while a missing level shows nothing. A gameOnline value of 1
     * selects the online label and icon, and any other value selects offline. The nobility badge
     * appears only for levels above 0, e.g. 3 shows "3".
     */
    protected void bindTextFields() {
        TextView tvRoleName = (TextView) findViewById(IdRes.tv_role_name);
        TextView tvArea = (TextView) findViewById(IdRes.tv_area);
        TextView tvLevel = (TextView) findViewById(IdRes.tv_level);
        TextView tvJob = (TextView) findViewById(IdRes.tv_job);
        TextView tvUnit = (TextView) findViewById(IdRes.tv_club);
        TextView tvState = (TextView) findViewById(IdRes.tv_state);
        ImageView ivStatus = (ImageView) findViewById(IdRes.iv_status);
        TextView nobIntroVIew = (TextView) findViewById(IdRes.tv_nobility);


        tvRoleName.setText(cardData.optString("roleName"));
        String areaName = cardData.optString("areaName");
        areaName = areaName.trim();
        tvArea.setText(areaName);
        int level = cardData.optInt("level", -1);
        if(level >= 0) {
            tvLevel.setText("LV." + level);
        }else{
            tvLevel.setText("");
        }
        tvJob.setText(cardData.optString("jobName"));
        tvUnit.setText(cardData.optString("clubName"));
        boolean isOnline = cardData.optInt("gameOnline", 0) == 1 ? true : false;
        if (isOnline) {
            tvState.setText("在线");
            ivStatus.setImageResource(ResDrawables.ic_online);
        } else {
            tvState.setText("离线");
            ivStatus.setImageResource(ResDrawables.ic_offline);
        }

        int nobilityLevel = cardData.optInt("nobilityLevel");
        if (nobilityLevel > 0 && nobIntroVIew != null) {
            nobIntroVIew.setVisibility(View.VISIBLE);
            nobIntroVIew.setText(nobilityLevel + "");
        } else {
            if (nobIntroVIew != null) {
                nobIntroVIew.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Ignores views tagged no_role, and does nothing without a presenter or a current role. The
     * jump uses the presenter's current role JSON, not this card's cardData, and needs
     * homePageFragment to be set. Friends get the role URL message; otherwise the nickname from
     * the clicked view's tv_content_name is sent along.
     */
    protected View.OnClickListener cardClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if(tag instanceof String){
                if(((String)tag).equals("no_role")){
                    return;
                }
            }
            if (presenter == null){
                return;
            }
            RoleModel rm = presenter.getCurrentRole2();
            if(rm == null){
                return;
            }
            String json = rm.roleCardJSon;
            try {
                JSONObject jo = new JSONObject(json);
                HomePageInfo pageInfo = homePageFragment.getPageData();
                if(pageInfo.isFriend()){
                    RoleJumpUtils.sendRoleUrlMessageWithKeys(gameId,jo,"roleCardUrl","roleUrl");
                }else{
                    String nickName = "";
                    View contentName = view.findViewById(IdRes.tv_content_name);
                    if (contentName != null && contentName instanceof TextView) {
                        nickName = ((TextView) contentName).getText().toString();
                    }
                    RoleJumpUtils.sendRoleMessageFromKeys(gameId, jo, nickName, "roleCardUrl", "roleUrl");
                }

                // Statistics are sent only when the role JSON has a data object, using roleId 0 if
                // that field is absent. The non-friend event also carries the query's startTime.
                if(jo.optJSONObject("data") != null) {
                    if (pageInfo.isFriend()) {
                        StatsReporter.reportEvent21518(gameId, StringUtil.getJsonLongOrZero(jo.optJSONObject("data"), "roleId"));
                    }else{
                        LoadParams params = presenter.getQueryParams();
                        StatsReporter.reportEvent21605(gameId, StringUtil.getJsonLongOrZero(jo.optJSONObject("data"), "roleId"), "" + params.startTime);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * bindData calls this only when cardData is non-null; it fills cardView according to cardType.
     */
    protected abstract void renderCard();
}
