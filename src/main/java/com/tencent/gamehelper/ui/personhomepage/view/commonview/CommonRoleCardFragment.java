/*
 * Shows a game's role cards in a horizontally scaled, optionally looping pager on a personal home
 * page. bindData first builds the pager, the adapter chain and the page indicator in
 * refreshIfReady, then refreshRoleList picks a layout mode and asks the presenter to refresh.
 * notifyPagerChanged pads the presenter's role list with decoration, add-role or repeated cards,
 * then hands the list to RoleCardPagerAdapter on the UI thread. That adapter builds one view per
 * list entry and keeps them in viewCache for reuse. Taps are detected by the pager's touch
 * listener from the shared touchState that card listeners fill in, and they either open account
 * management or report the card click.
 */
package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.entity.ContactCategoryHandler;
import com.tencent.gamehelper.ui.personhomepage.entity.TipInfo;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageCirclePageIndicator;
import com.tencent.gamehelper.ui.personhomepage.view.ScaleViewPager;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.ItemActionListener;
import com.tencent.gamehelper.utils.RoleJumpUtils;
import com.tencent.gamehelper.view.HomePageBaseViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRoleCardFragment extends BaseRoleCardFragment {
    private RoleCardPagerAdapter pagerAdapter;
    /**
     * Tip info keyed by role id, looked up with a boxed long when a card is built or reused;
     * cleared on every refreshIfReady.
     */
    private Map roleCardMap = new HashMap();
    private CyclePagerAdapter cyclePagerAdapter;
    private ScaleViewPager viewPager;
    private HomePageCirclePageIndicator pageIndicator;
    private boolean decorationAdded;
    private boolean isSelfHomePage;
    /**
     * True when the pager is locked to one visible card; cards then use a plain click listener
     * instead of the shared tap detection.
     */
    private boolean singleCardMode;
    /**
     * Set once the adapter instantiates its first page; bindData then returns early so the
     * existing pager and cache are kept.
     */
    private boolean pagerInstantiated;
    private ItemActionListener cardCallback;
    /**
     * Maps pager positions to built page views so a detached view can be added back instead of
     * inflated again.
     */
    private SparseArray viewCache = new SparseArray();

    public CommonRoleCardFragment(Activity activity, Context context, int gameId, int cardType) {
        super(activity, context, gameId, cardType);
    }

    /**
     * Picks the layout mode from the role count and whose page this is. On the user's own page
     * with no roles, a single no-role placeholder is shown, and neither the add flow nor
     * presenter.refreshList runs. For another user's page with at most one role, the pager is
     * locked to one card and the indicator is hidden but keeps its space.
     */
    private void refreshRoleList() {
        List list = presenter.getRoleList();
        if (isSelfHomePage) {
            // The presenter's list is modified in place here and written back, so the placeholder
            // becomes the role list itself.
            if (list.size() <= 0) {
                RoleModel noRoleItem = new RoleModel();
                noRoleItem.isNoRole = true;
                list.clear();
                list.add(noRoleItem);
                presenter.setRoleList(list);
                viewPager.setCenterScaleEnabled(false);
                viewPager.setPadding(0, 0, 0, 0);
                pagerAdapter.setItems(list, 5);
                cyclePagerAdapter.notifyDataSetChanged();
                pageIndicator.setVisibility(View.GONE);
            } else {
                viewPager.setCenterScaleEnabled(true);
                pageIndicator.setViewPager(viewPager);
                // In loaded (compact) mode the own page always shows one locked card, whatever the
                // role count.
                if (loaded) {
                    viewPager.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(ResStrings.pagerBackground));
                    singleCardMode = true;
                    viewPager.setTouchLocked(true);
                    viewPager.setVisibleCount(1);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                refreshRoleListWithAdd();
                presenter.refreshList();
            }
        } else {
            viewPager.setCenterScaleEnabled(false);
            pageIndicator.setViewPager(viewPager);
            if (list.size() <= 1) {
                singleCardMode = true;
                viewPager.setCenterScaleEnabled(false);
                viewPager.setTouchLocked(true);
                viewPager.setVisibleCount(1);
                pageIndicator.setVisibility(View.INVISIBLE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
            }
            refreshRoleListNoAdd();
            presenter.refreshList();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsH.commonRoleCardFragment;
    }

    @Override
    public Map getExtras() {
        // Returns the live map, so callers see later changes and clears.
        return roleCardMap;
    }

    @Override
    protected void bindData() {
        // A rebind after the pager has created pages keeps the current pager instead of rebuilding
        // it.
        if (pagerInstantiated) {
            return;
        }
        pagerInstantiated = false;
        decorationAdded = false;
        viewCache.clear();
        // The page counts as the user's own only when roleId equals gameId.
        if (roleId == gameId) {
            isSelfHomePage = true;
        } else {
            isSelfHomePage = false;
        }
        // Must run first: it creates viewPager, the adapters and pageIndicator that
        // refreshRoleList uses.
        refreshIfReady();
        refreshRoleList();
    }

    /**
     * Decides whether a touch on the pager was a tap on the selected card. It never consumes the
     * event (returns false), so paging still works.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private int upX;
        private int upY;
        private int downY;
        private int downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // touchState.view is the card last recorded by a card's own touch listener; it
                    // may be null before any card has been touched.
                    if (touchState.view != null) {
                        touchState.view.findViewById(IdRes.roleCardBackground).setBackgroundResource(ResStrings.cardPressedBackground);
                    }
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (touchState.view != null) {
                        touchState.view.findViewById(IdRes.roleCardBackground).setBackgroundResource(ResStrings.cardNormalBackground);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchState.view != null) {
                        touchState.view.findViewById(IdRes.roleCardBackground).setBackgroundResource(ResStrings.cardNormalBackground);
                    }

                    upX = (int) event.getX();
                    upY = (int) event.getY();

                    // A tap means the finger moved less than 50 px on both axes and the touched
                    // card is the selected page. For example, down at (100,200) and up at
                    // (130,210) moves 30 and 10, so it counts as a tap; a 60 px horizontal swipe
                    // does not.
                    if (Math.abs(upX - downX) < 50 && Math.abs(upY - downY) < 50 && touchState.position == currentPosition) {
                        try {
                            if (touchState.openAccountOnTap) {
                                openAccountManage();
                            } else {
                                reportCardClick(touchState.view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Shared between the card touch listeners, which write view, position and openAccountOnTap,
     * and the pager listener, which reads them on ACTION_UP.
     */
    private ContactCategoryHandler touchState = new ContactCategoryHandler();

    /**
     * Zero means the width is not computed yet; it is cached after the first call.
     */
    private float cachedPageWidth = 0;
    /**
     * Last position reported by onPageSelected, compared with touchState.position to accept taps.
     */
    private int currentPosition = 0;

    private float getPageWidth() {
        if (cachedPageWidth > 0) {
            return cachedPageWidth;
        }
        float marginL = context.getResources().getDimension(ResDimens.pageMarginLeft);
        float marginR = context.getResources().getDimension(ResDimens.pageMarginRight);

        int width = (int) (context.getResources().getDisplayMetrics().widthPixels - marginL - marginR);
        // The card width is 424/560 of the screen width minus both margins. For example, 1080 px
        // minus margins of 40 and 40 gives 1000, and 1000 * 424 / 560 ≈ 757.14.
        cachedPageWidth = 424 * width * 1.0f / 560;

        return cachedPageWidth;
    }

    private float getPageHeight() {
        float add = AppContextHolder.getContext().getResources().getDimension(ResDimens.cardTopExtraHeight);
        float bottom = AppContextHolder.getContext().getResources().getDimension(ResDimens.cardBottomExtraHeight);
        // The card height is the card width plus the fixed top and bottom extras, so it depends on
        // the cached width.
        return getPageWidth() + add + bottom;
    }

    /**
     * Wires the pager to a fresh RoleCardPagerAdapter wrapped in a CyclePagerAdapter. The pager
     * height must be set before any page is laid out.
     */
    private void refreshIfReady() {
        roleCardMap.clear();
        viewPager = (ScaleViewPager) contentView.findViewById(IdRes.roleCardPager);
        updatePagerHeight();

        this.pagerAdapter = new RoleCardPagerAdapter();
        cyclePagerAdapter = new CyclePagerAdapter(pagerAdapter);
        viewPager.setPagerAdapter(cyclePagerAdapter);
        viewPager.setOnTouchListener(touchListener);

        pageIndicator = (HomePageCirclePageIndicator) contentView.findViewById(IdRes.roleCardIndicator);
        int paddingX = DensityUtils.dpToPx(context, 10);
        int paddingY = DensityUtils.dpToPx(context, 10);
        int paddingBottom = DensityUtils.dpToPx(context, 10);

        pageIndicator.setPadding(paddingX, paddingY, paddingX, paddingBottom);
        // The listener sits on the indicator, and only onPageSelected does anything: it keeps
        // currentPosition in step for tap detection and tells the presenter.
        pageIndicator.setOnPageChangeListener(new HomePageBaseViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                presenter.onPositionSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updatePagerHeight() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();

        float margin = AppContextHolder.getContext().getResources().getDimension(ResDimens.pagerExtraHeight);

        // The pager height is the card height plus an extra margin, so it is always taller than
        // one card.
        params.height = (int) (margin + getPageHeight());
        viewPager.setLayoutParams(params);
    }

    private void refreshRoleListNoAdd() {
        presenter.refreshNoAdd();
        notifyPagerChanged();
    }

    private void refreshRoleListWithAdd() {
        presenter.refreshWithAdd();
        notifyPagerChanged();
    }

    /**
     * Posts to the UI thread because adapter and view updates must run there. Nothing happens if
     * the adapter or activity is not set yet.
     */
    private void notifyPagerChanged() {
        if (pagerAdapter == null || activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Padding is applied once per bind, so repeated refreshes do not keep appending
                // cards.
                if (!decorationAdded) {
                    addDecorationCards();
                }
                List list = presenter.getRoleList();

                pagerAdapter.setItems(list, 5);
                cyclePagerAdapter.notifyDataSetChanged();
                int count = list.size();
                if (count <= 1) {
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    // Integer division gives the largest multiple of count not above 20000. For
                    // count 3, 20000/3 = 6666 and 6666*3 = 19998, so the pager starts at a
                    // position whose remainder modulo count is 0.
                    int setPosition = count * (20000 / count);
                    viewPager.setCurrentItem(setPosition);
                    pageIndicator.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Pads the presenter's list in place and writes it back. With loaded mode and one role the
     * list becomes [role, deco, deco] and looping is off. On another user's page, two roles become
     * [A, B, A, B] with looping on, one role gets two decoration cards, and any other count just
     * turns looping off.
     */
    private void addDecorationCards() {
        decorationAdded = true;
        List list = presenter.getRoleList();
        if (loaded && list.size() == 1) {
            // The last-entry check keeps a list that is already padded from getting a second pair
            // of decoration cards.
            if (!((RoleModel) list.get(list.size() - 1)).isDecorcated) {
                RoleModel model1 = new RoleModel();
                model1.isDecorcated = true;
                list.add(model1);
                RoleModel model2 = new RoleModel();
                model2.isDecorcated = true;
                list.add(model2);
                cyclePagerAdapter.setLoopEnabled(false);
            }
            presenter.setRoleList(list);
            return;
        }
        if (!isSelfHomePage) {
            if (list.size() == 2) {
                Role role1 = (Role) list.get(0);
                Role role2 = (Role) list.get(1);
                list.add(role1);
                list.add(role2);
                cyclePagerAdapter.setLoopEnabled(true);
            } else if (list.size() == 1) {
                if (!((RoleModel) list.get(list.size() - 1)).isDecorcated) {
                    RoleModel model1 = new RoleModel();
                    model1.isDecorcated = true;
                    list.add(model1);
                    RoleModel model2 = new RoleModel();
                    model2.isDecorcated = true;
                    list.add(model2);
                    cyclePagerAdapter.setLoopEnabled(false);
                }
            } else {
                cyclePagerAdapter.setLoopEnabled(false);
            }
            presenter.setRoleList(list);
            return;
        }
        // On the own page, a list that already ends with an add-role card is left as is. Reaching
        // this line needs a non-empty list, which refreshRoleList ensures by taking the no-role
        // branch when the list is empty.
        if (((RoleModel) list.get(list.size() - 1)).isAddRole) {
            return;
        }
        // One role becomes [role, add, role, add] with looping on; two or more roles get one
        // trailing add card with looping off.
        if (list.size() == 1) {
            Role rm = (Role) list.get(0);
            RoleModel item1 = new RoleModel();
            item1.isAddRole = true;
            list.add(item1);
            list.add(rm);
            RoleModel item2 = new RoleModel();
            item2.isAddRole = true;
            list.add(item2);
            cyclePagerAdapter.setLoopEnabled(true);
        } else if (list.size() > 1) {
            RoleModel item1 = new RoleModel();
            item1.isAddRole = true;
            list.add(item1);
            cyclePagerAdapter.setLoopEnabled(false);
        }
        presenter.setRoleList(list);
    }

    private void openAccountManage() {
        AccountManageActivity2.launch(context, this.roleType);
        StatsReporter.reportAccountManageClick(this.roleType);
    }

    /**
     * Builds a JSON object from the card's data and sends a role jump message. If the view is not
     * a BaseRoleCardView the string stays empty, new JSONObject("") throws JSONException, and
     * nothing is sent or reported.
     */
    private void reportCardClick(View view) {
        String cardJson = "";
        if (view instanceof BaseRoleCardView) {
            cardJson = ((BaseRoleCardView) view).getCardJson();
        }
        JSONObject json;
        try {
            json = new JSONObject(cardJson);

            if (isSelfHomePage) {
                RoleJumpUtils.sendRoleUrlMessage(roleType, json);
            } else {
                // On another user's page the jump also carries the name shown in the card's name
                // TextView, or an empty string if that view is missing.
                View roleNameView = view.findViewById(IdRes.roleName);
                String roleName = "";
                if (roleNameView != null && roleNameView instanceof TextView) {
                    roleName = ((TextView) roleNameView).getText().toString();
                }
                RoleJumpUtils.sendRoleCardForGame(json, roleName, roleType);
            }
            // Statistics are reported only when the JSON has a "data" object holding the role id.
            if (json.optJSONObject("data") != null) {
                // This local roleId shadows the field; this.roleId below is the fragment's own id,
                // sent as a string.
                long roleId = StringUtil.getJsonLongOrZero(json.optJSONObject("data"), "roleId");
                if (isSelfHomePage) {
                    // 角色卡跳页事件上报
                    StatsReporter.reportSelfRoleCardClick(roleType, roleId);
                } else {
                    StatsReporter.reportOtherRoleCardClick(roleType, roleId, this.roleId + "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class RoleCardPagerAdapter extends PagerAdapter {
        private List items = new ArrayList();
        /**
         * Set only through setItems; createRoleCardView reads this field, not the fragment's
         * constructor argument.
         */
        private int cardType;

        public RoleCardPagerAdapter() {

        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Reuses a cached view when it has no parent, since an Android view already attached
         * elsewhere cannot be added again. Otherwise it builds a view by entry kind. The cache is
         * read at position modulo the item count, so items must not be empty here or the modulo
         * throws ArithmeticException.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            pagerInstantiated = true;
            int itemSize = items.size();
            View cached = (View) viewCache.get(position % itemSize);
            if (cached != null && cached.getParent() == null) {
                if (cached instanceof BaseRoleCardView) {
                    BaseRoleCardView roleCardView = (BaseRoleCardView) cached;
                    // A reused card reloads its background, refreshes itself and takes a newer
                    // icon URL from roleCardMap if one exists.
                    roleCardView.loadBackground();
                    roleCardView.refreshIfNeeded();

                    String roleId = ((BaseRoleCardView) cached).getRoleId();
                    long roleId_long = StringUtil.parseLongSafe(roleId);
                    TipInfo tipInfo = (TipInfo) roleCardMap.get(roleId_long);
                    if (tipInfo != null) {
                        if (!TextUtils.isEmpty(tipInfo.url)) {
                            roleCardView.updateRoleIcon(tipInfo.url);
                        }
                    }
                }

                container.addView(cached, 0);
                return cached;
            }
            // Positions past the end of the list get no page.
            if (items.size() <= position) {
                return null;
            }

            // The flags are checked in this order, so an entry with several flags set is built as
            // the first one that matches.
            RoleModel rm = (RoleModel) items.get(position);
            if (rm.isAddRole) {
                return createAddRoleView(container, position);
            } else if (rm.isNoRole) {
                return createNoRoleView(container, position);
            } else if (rm.isDecorcated) {
                return createDecoratedView(container, position);
            } else {
                return createRoleCardView(rm, container, position);
            }
        }

        /**
         * Builds a real role card. BaseRoleCardView.create can return null, and the pager then
         * gets null for this position.
         */
        private View createRoleCardView(final RoleModel rm, ViewGroup container, final int position) {

            BaseRoleCardView roleCardView = BaseRoleCardView.create(
                    roleType,
                    cardType,
                    context);
            if (roleCardView == null) {
                return null;
            }

            roleCardView.setCallback(cardCallback);
            roleCardView.setRoleModel(rm);
            roleCardView.setCompact(loaded);
            roleCardView.setRoleId("" + rm.f_roleId);
            roleCardView.setPresenter(presenter);
            roleCardView.setHomePageFragment(fragment);
            roleCardView.setTag("" + rm.f_roleId);

            // Uses the stored tip for this role id if there is one; otherwise a new tip carries
            // the model's own card JSON, so both branches below end up with the model JSON when no
            // tip exists.
            TipInfo tip = (TipInfo) roleCardMap.get(rm.f_roleId);
            if (tip == null) {
                tip = new TipInfo();
                tip.url = rm.roleCardJSon;
            }

            String json = tip.url;
            ArrayList items = new ArrayList();

            List roleList = presenter.getRoleList();
            int roleSize = 0;
            if (roleList != null) {
                roleSize = roleList.size();
            }
            if (!TextUtils.isEmpty(json)) {
                roleCardView.setCardDataWithList(json, roleType, roleSize, position, items);
            } else {
                roleCardView.setCardDataWithList(rm.roleCardJSon, roleType, roleSize, position, items);
            }

            // With more than one page the card is registered as the pager's center view, with
            // exactly one as a side view.
            if (this.items.size() > 1) {
                viewPager.setCenterView(roleCardView);
            } else if (this.items.size() == 1) {
                viewPager.setSideView(roleCardView);
            }

            // In compact or single-card mode a normal click reports the card. Otherwise this
            // listener only records touchState and returns false, and the pager's listener decides
            // on ACTION_UP whether the touch was a tap.
            if (loaded || singleCardMode) {
                roleCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportCardClick(v);
                    }
                });
            } else {
                roleCardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        touchState.view = v;
                        if (cyclePagerAdapter.isLoopEnabled()) {
                            // With looping on, the recorded position is position % 2; otherwise it
                            // is the raw position. Either way it is compared with currentPosition.
                            touchState.position = position % 2;
                        } else {
                            touchState.position = position;
                        }
                        touchState.openAccountOnTap = false;
                        return false;
                    }
                });
            }

            container.addView(roleCardView, 0);
            // Cached under the raw position, the same key destroyItem writes.
            viewCache.put(position, roleCardView);

            return roleCardView;
        }

        /**
         * Builds a placeholder card whose border is set to the card height, so it matches real
         * cards in size.
         */
        private View createDecoratedView(ViewGroup container, int position) {
            View root = LayoutInflater.from(context).inflate(ResourceIdsH.decoratedRoleCardItem, container, false);
            viewCache.put(position, root);

            viewPager.setCenterView(root);

            container.addView(root, 0);

            View borderView = root.findViewById(IdRes.decoratedCardBorder);

            // Compact mode uses the plain card background; otherwise the decorated drawable.
            if (loaded) {
                borderView.setBackgroundResource(ResStrings.cardNormalBackground);
            } else {
                borderView.setBackgroundResource(ResDrawables.decoratedBackground);
            }

            ViewGroup.LayoutParams layoutParams = borderView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) getPageHeight();
                borderView.setLayoutParams(layoutParams);
            }

            return root;
        }

        /**
         * The placeholder's button opens account management, the only action on the own page when
         * there are no roles.
         */
        private View createNoRoleView(ViewGroup container, int position) {
            View root = LayoutInflater.from(context).inflate(ResourceIdsH.noRoleCardItem, container, false);
            View commitBtn = root.findViewById(IdRes.noRoleButton);

            commitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAccountManage();
                }
            });

            container.addView(root, 0);
            viewCache.put(position, root);

            return root;
        }

        /**
         * Tapping this card opens account management, because its listener sets openAccountOnTap
         * to true.
         */
        private View createAddRoleView(ViewGroup container, final int position) {
            View root = LayoutInflater.from(context).inflate(ResourceIdsH.addRoleCardItem, container, false);

            viewPager.setCenterView(root);

            container.addView(root, 0);
            viewCache.put(position, root);

            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchState.view = v;
                    if (cyclePagerAdapter.isLoopEnabled()) {
                        touchState.position = position % 2;
                    } else {
                        touchState.position = position;
                    }
                    touchState.openAccountOnTap = true;
                    return false;
                }
            });

            // In compact mode the card is invisible but still takes up its page.
            if (loaded) {
                root.setVisibility(View.INVISIBLE);
            } else {
                root.setVisibility(View.VISIBLE);
            }

            View backGround = root.findViewById(IdRes.addRoleBackground);
            ViewGroup.LayoutParams layoutParams = backGround.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = (int) getPageHeight();
                backGround.setLayoutParams(layoutParams);
            }

            return root;
        }

        /**
         * Once pages exist, the removed view is cached so instantiateItem can attach it again.
         * Views of any other class than these three are cached but not removed from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (pagerInstantiated) {
                View cached = ((View) object);
                viewCache.put(position, cached);
            }
            if (object instanceof LinearLayout) {
                container.removeView((LinearLayout) object);
            } else if (object instanceof BaseRoleCardView) {
                container.removeView((BaseRoleCardView) object);
            } else if (object instanceof RelativeLayout) {
                container.removeView((RelativeLayout) object);
            }
        }

        /**
         * A null or empty list is ignored and the previous items stay. Otherwise the items are
         * replaced and listeners are notified.
         */
        private void setItems(List list, int cardType) {
            if (list != null && list.size() > 0) {
                this.items.clear();
                this.items.addAll(list);
                this.cardType = cardType;
                notifyDataSetChanged();
            }
        }
    }
}
