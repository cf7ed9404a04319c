/*
 * A gift-picking panel for a live room: setGifts stores the gift list, payment settings and
 * balance, picks a starting selection, and builds either a single grid (five gifts or fewer) or a
 * paged grid of ten per page. Taps on grid items change the shared selectedGift and selectedCount,
 * which the adapters read to draw the highlight and the count selector reads to show its value.
 * The send button runs sendSelectedGift, which either hands the gift to the callback, opens the
 * charge screen for a partial shortfall, or starts a Midas points payment and then polls the
 * balance until the top-up arrives. setGifts must be called before anything is shown, since the
 * panels are only created there.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.biz.chat.utils.ChatHelper;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.LooperHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.midas.MidasPayManager;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.GetLiveBalance;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveroomGiftView extends FrameLayout {
    private View gridPanel;
    /**
     * Flat copy of the last list passed to setGifts; GiftGridAdapter in single-grid mode and the
     * selection search both read it.
     */
    private List gifts = new ArrayList();
    private int balance;
    private LayoutInflater inflater;
    /**
     * Filled only when there are more than five gifts: each element is a sub-list of at most ten
     * gifts, one per ViewPager page.
     */
    private List giftPages = new ArrayList();
    private View pagerPanel;
    /**
     * Starts at 1 and is reset to 1 whenever a different gift is selected, so a count never
     * carries over from one gift to another.
     */
    private int selectedCount = 1;
    private Gift selectedGift;
    private View countSelector;
    /**
     * Labels for the count popup; while this is null or empty, tapping the count selector shows
     * nothing.
     */
    private String[] countOptions = null;
    private PopupWindow countPopup;
    private View customCountPanel;
    private long roleId;
    private GiftCallback callback;
    private String offerId;
    private int rate;
    private String pf;
    /**
     * Network callbacks arrive off the UI thread, so queryRechargeResult posts through this
     * handler before touching views or balance.
     */
    private Handler mainHandler;

    /**
     * Shared by every grid, single or paged; each item view carries its Gift as a tag, set in
     * GiftGridAdapter.getView, which is how the click finds the gift.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if (view.getTag() != null && view.getTag() instanceof Gift) {
                Gift gift = (Gift)view.getTag();
                // Nothing changes when the tapped gift is already selected, so its chosen count is
                // kept; the selection only moves when one already exists, and setGifts always
                // creates one.
                if (selectedGift != null && selectedGift.giftId != gift.giftId) {
                    selectedGift = gift;
                    selectedCount = 1;
                    // The tapped grid is redrawn, and refreshGiftViews below also redraws the
                    // other attached pages in paged mode and the count view.
                    if (parent != null && parent.getAdapter() != null && parent.getAdapter() instanceof BaseAdapter) {
                        BaseAdapter adapter = (BaseAdapter)parent.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                    refreshGiftViews();
                }
            }
        }
    };

    /**
     * The inflater comes from the application context and is used only by GiftGridAdapter; the
     * panels themselves are inflated from the view's own context.
     */
    public LiveroomGiftView(Context context) {
        super(context);
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public LiveroomGiftView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public LiveroomGiftView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Checks run in order: a gift must be selected, the count must be positive, and a free gift
     * must have uses left and a finished countdown. Only then is price × count compared with the
     * balance to choose one of three paths.
     */
    private void sendSelectedGift() {
        if (selectedGift == null) {
            TGTToast.showToast("请选择需要赠送的礼物");
        } else if (selectedCount <= 0) {
            TGTToast.showToast("请选择需要赠送礼物的数量");
        } else if (selectedGift.price <= 0 && selectedGift.remain <= 0) {
            TGTToast.showToast("免费礼物已用完");
        } else if (selectedGift.price <= 0 && selectedGift.remain > 0 && selectedGift.countdown > 0) {
            TGTToast.showToast("倒计时完后才能赠送免费礼物");
        } else {
            // Free gifts give a price of 0 here, so they always pass the balance check and go
            // straight to the callback.
            int price = selectedGift.price * selectedCount;
            if (balance >= price) {
                if (callback != null) {
                    callback.sendGift(selectedGift, selectedCount);
                }
            } else if (balance > 0) {
                price -= balance;
                if (price % 100 != 0) {
                    price = (price / 100 + 1) * 100;
                }
                Intent intent = new Intent(getContext(), LiveRoomChargeActivity.class);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", balance);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", price);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_ROLEID", roleId);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_GIFT", selectedGift);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_SELECTCOUNT", selectedCount);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", offerId);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_RATE", rate);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_PF", pf);
                // Starting an activity from a non-Activity context needs a new-task flag, which is
                // why it is only added in that case.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(268435456);
                }
                getContext().startActivity(intent);
            } else {
                Activity activity = CommonUtils.getActivity(this);
                if (activity != null) {
                    MidasPayManager.getInstance().initPay(activity, offerId, pf);
                    MidasPayManager.getInstance().launchPointsPay(activity, price, AccountManager.getUserId(), offerId, pf, new IAPMidasPayCallBack() {
                        // Only code 0 leads to polling; any code other than 0, -1, 2 and 3 is
                        // ignored without a message.
                        public void MidasPayCallBack(APMidasResponse result) {
                            if (result.resultCode == 0) {
                                TGTToast.showToast("支付成功");
                                Activity activity = CommonUtils.getActivity(LiveroomGiftView.this);
                                if (activity != null && activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).showProgress("正在获取充值结果，请耐心等待");
                                }
                                // Passing the balance from before payment lets the poll tell when
                                // the top-up has arrived, because it waits for a strictly larger
                                // value. With retry 5 the chain runs at most six queries (retry 5
                                // down to 0), three seconds apart after the first.
                                queryRechargeResult(balance, 5, selectedGift, selectedCount); // 查询充值结果，最多重试5次，间隔3s
                            } else if (result.resultCode == -1) {
                                TGTToast.showToast("支付流程失败");
                            } else if (result.resultCode == 2) {
                                TGTToast.showToast("用户取消支付");
                            } else if (result.resultCode == 3) {
                                TGTToast.showToast("支付参数错误参数错误");
                            }
                        }

                        public void MidasPayNeedLogin() {
                            TGTToast.showToast("登录态失效，支付失败");
                            ChatHelper.attach(AppContextHolder.getContext());
                        }
                    });
                }
            }
        }
    }

    /**
     * The anchor's arrow flips up while the popup is open and back down in the dismiss listener,
     * so the two must stay paired.
     */
    private void showCountPopup(View anchor) {
        if (countOptions != null && countOptions.length > 0) {
            final ImageView countSelectorArrow = countSelector.findViewById(R.id.gift_count_selector_arrow);
            countSelectorArrow.setImageResource(R.drawable.lr_gift_count_arrow_up);

            ListView countList = (ListView)((LayoutInflater)AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lr_gift_count_listview, null);

            final List labels = new ArrayList();
            for (int i = 0; i < countOptions.length; ++i) {
                // The custom entry is matched by its exact text, both here and in the click
                // handler below; every other option must be a decimal integer string, because it
                // is parsed with Integer.valueOf.
                if ((countOptions[i]).equals("自定义")) {
                    // Colouring the custom entry with the same accent used for the selected gift's
                    // border sets it apart from the plain numbers.
                    SpannableString label = new SpannableString("自定义");
                    label.setSpan(
                            new ForegroundColorSpan(0xFFF95A08),
                            0, label.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    labels.add(label);
                } else {
                    labels.add(countOptions[i]);
                }
            }
            countList.setAdapter(new ArrayAdapter(getContext(), R.layout.lr_gift_count_item, R.id.gift_count_option_text, labels));

            countPopup = new PopupWindow(countList);
            countPopup.setWidth(DensityUtils.dpToPx(AppContextHolder.getContext(), 80.0f));
            countPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            countPopup.setFocusable(true);
            // A non-null background together with outside-touchable is what lets a tap outside the
            // popup dismiss it.
            countPopup.setBackgroundDrawable(new BitmapDrawable());
            countPopup.setOutsideTouchable(true);

            countList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view,
                                        int position, long id) {
                    // Labels may be SpannableString or String, so both are read through
                    // CharSequence before being compared.
                    String label = ((CharSequence)labels.get(position)).toString();
                    if (TextUtils.equals("自定义", label)) {
                        showCustomCountPanel();
                    } else {
                        selectedCount = Integer.valueOf(label);
                        refreshCountView();
                    }
                    // The popup closes after every choice, which also resets the arrow through the
                    // dismiss listener set below.
                    countPopup.dismiss();
                }
            });
            // The popup is pinned to the bottom-left of the window, offset by the anchor's left
            // edge and a fixed dp height, and does not follow the anchor's vertical position.
            countPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, anchor.getLeft(), DensityUtils.dpToPx(AppContextHolder.getContext(), 35.5f));
            countPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    countSelectorArrow.setImageResource(R.drawable.lr_gift_count_arrow_down);
                }
            });
        }
    }

    /**
     * This panel replaces the grid views on screen without destroying them; an older custom panel
     * is removed first so two never stack up. It does nothing unless a gift is selected with a
     * positive count.
     */
    private void showCustomCountPanel() {
        if (selectedGift != null && selectedCount > 0) {
            if (gridPanel != null) {
                gridPanel.setVisibility(GONE);
            }
            if (pagerPanel != null) {
                pagerPanel.setVisibility(GONE);
            }
            if (customCountPanel != null) {
                removeView(customCountPanel);
                customCountPanel = null;
            }
            customCountPanel = LayoutInflater.from(getContext()).inflate(R.layout.lr_gift_custom_count, null);
            addView(customCountPanel, new LayoutParams(-1, -1));
            ImageView giftIcon = customCountPanel.findViewById(R.id.gift_custom_count_icon);
            ImageLoader.displayImage(selectedGift.iconUrl, giftIcon, VangoghConfigs.secondaryConfig);
            ((TextView)customCountPanel.findViewById(R.id.gift_item_name)).setText(selectedGift.giftName);
            // 自定义数量
            final EditText countInput = customCountPanel.findViewById(R.id.gift_count);
            final TextView totalPriceView = customCountPanel.findViewById(R.id.gift_custom_count_total);
            final TextView remainView = customCountPanel.findViewById(R.id.gift_custom_count_remain);
            // The remaining-balance label starts at the full balance and is recalculated on each
            // keystroke as balance - count × price, so it can go negative when the user types more
            // than they can afford.
            remainView.setText(""+balance);
            Button confirmButton = customCountPanel.findViewById(R.id.top_right_cmd);
            countInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text that cannot be parsed, including an empty field, counts as 0, so both
                    // labels fall back to total 0 and the full balance.
                    String countStr = s.toString();
                    int count = 0;
                    try {
                        count = Integer.valueOf(countStr);
                    } catch (Exception e) {
                    }
                    totalPriceView.setText("" + (selectedGift.price * count));
                    remainView.setText("" + (balance - count * selectedGift.price));
                }
            });
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed count must be within 1 to 1314; it then becomes selectedCount and
                    // goes through sendSelectedGift, so every send rule and payment path applies
                    // to custom counts too.
                    int count = 0;
                    String countStr = countInput.getText().toString();
                    try {
                        count = Integer.valueOf(countStr);
                    } catch (Exception e) {
                    }
                    if (count <= 0) {
                        TGTToast.showToast("请输入购买数量");
                        return;
                    } else if (count > 1314) {
                        TGTToast.showToast("最多只能购买1314个礼物");
                        return;
                    }
                    if (count > 0 && selectedGift != null) {
                        selectedCount = count;
                        sendSelectedGift();
                    }
                }
            });
        }
    }

    /**
     * Only paid gifts get a clickable count selector with its divider and arrow; for a free gift
     * the click listener is removed and the count stays at whatever it was, normally 1.
     */
    private void refreshCountView() {
        if (selectedGift != null && selectedCount > 0 && countSelector != null) {
            TextView countText = countSelector.findViewById(R.id.gift_count_text);
            countText.setText("" + selectedCount);
            if (selectedGift.price > 0) {
                countSelector.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCountPopup(countSelector);
                    }
                });
                countSelector.findViewById(R.id.gift_count_selector_line).setVisibility(VISIBLE);
                countSelector.findViewById(R.id.gift_count_selector_arrow).setVisibility(VISIBLE);
            } else {
                countSelector.setOnClickListener(null);
                countSelector.findViewById(R.id.gift_count_selector_line).setVisibility(GONE);
                countSelector.findViewById(R.id.gift_count_selector_arrow).setVisibility(GONE);
            }
        }
    }

    /**
     * Builds one GridView per page of giftPages, each with its own adapter, so giftPages must
     * already be split by setGifts. The view is added to this layout before the count and balance
     * labels are filled.
     */
    private void buildPagedLayout() {
        pagerPanel = LayoutInflater.from(getContext()).inflate(R.layout.lr_gift_paged_layout, null);
        ViewPager pager = pagerPanel.findViewById(R.id.view_pager);
        TextView myBalance = pagerPanel.findViewById(R.id.gift_my_count);
        TextView gotoChargeButton = pagerPanel.findViewById(R.id.gift_goto_charge);
        countSelector = pagerPanel.findViewById(R.id.gift_cout_selector);
        Button sendButton = pagerPanel.findViewById(R.id.gift_item_send);
        List pageViews = new ArrayList();
        Iterator iterator = giftPages.iterator();
        while (iterator.hasNext()) {
            List gifts = (List)iterator.next();
            GridView gridView = (GridView)LayoutInflater.from(getContext()).inflate(R.layout.lr_gift_grid, null);
            gridView.setOnItemClickListener(itemClickListener);
            gridView.setAdapter(new GiftGridAdapter(gifts));
            pageViews.add(gridView);
        }
        pager.setAdapter(new GiftPagerAdapter(pageViews));
        CirclePageIndicator indicator = (CirclePageIndicator)pagerPanel.findViewById(R.id.gift_view_indicator);
        indicator.setViewPager(pager);
        // With ten gifts or fewer there is only one page, for example 6 to 10 gifts, so the dots
        // are hidden but still take up space.
        if (pager.getAdapter().getCount() <= 1) {
            indicator.setVisibility(INVISIBLE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        });
        addView(pagerPanel, new LayoutParams(-1, -1));
        gotoChargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChargeActivity();
            }
        });
        refreshCountView();
        myBalance.setText("剩余：" + balance);
    }

    /**
     * The single-grid variant shares the send, charge and count wiring with the paged one but puts
     * the whole gift list in one GridView.
     */
    private void buildSingleLayout() {
        gridPanel = LayoutInflater.from(getContext()).inflate(R.layout.lr_gift_single_layout, null);
        GridView gridView = gridPanel.findViewById(R.id.grid_view);
        gridView.setAdapter(new GiftGridAdapter(gifts));
        gridView.setOnItemClickListener(itemClickListener);
        TextView myBalance = gridPanel.findViewById(R.id.gift_my_count);
        TextView goChargeButton = gridPanel.findViewById(R.id.gift_goto_charge);
        countSelector = gridPanel.findViewById(R.id.gift_cout_selector);
        Button sendButton = gridPanel.findViewById(R.id.gift_item_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedGift();
            }
        });
        addView(gridPanel, new LayoutParams(-1, -1));
        goChargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openChargeActivity();
            }
        });
        refreshCountView();
        myBalance.setText("剩余：" + balance);
    }

    /**
     * The threshold of five must match the one in setGifts: above it, the paged layout expects
     * giftPages to be filled, and at or below it giftPages is empty.
     */
    private void chooseLayout() {
        if (gifts != null && gifts.size() > 0) {
            if (gifts.size() <= 5) {
                buildSingleLayout();
            } else {
                buildPagedLayout();
            }
        }
    }

    /**
     * Fields missing from the JSON fall back to the opt* defaults, so price, remain and countdown
     * become 0; a missing price therefore makes the gift free. The icon address is built from the
     * id alone.
     */
    public static Gift parseGift(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Gift gift = new Gift();
        gift.giftId = StringUtil.getJsonLongOrZero(jsonObject, "id");
        gift.iconUrl = "https://cdn.giftservice.example/gift/" + gift.giftId + ".png";
        gift.giftName = jsonObject.optString("name");
        gift.price = jsonObject.optInt("price");
        gift.remain = jsonObject.optInt("remain");
        gift.countdown = jsonObject.optInt("countdown");
        return gift;
    }

    // 支付后查询余额，余额增加即视为充值到账，否则延迟3秒后重试
    private void queryRechargeResult(final int previousBalance, final int retry, final Gift gift, final int count) {
        // Each attempt is a new GetLiveBalance scene for the current game, sent with priority.
        final BaseNetScene scene = new GetLiveBalance(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String msg, JSONObject data, Object userDefine) {
                // Failed or empty responses end the chain with no retry and no toast, so the
                // progress dialog shown after payment stays up in that case.
                if (flag == 0 && errCode == 0 && data != null && data.optJSONObject("data") != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            final int curBalance = data.optJSONObject("data").optInt("balance");
                            // 余额已增加，满足条件时直接赠送
                            if (curBalance > previousBalance) {
                                balance = curBalance;
                                TGTToast.showToast("充值成功");
                                Activity activity = CommonUtils.getActivity(LiveroomGiftView.this);
                                if (activity != null && activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).hideProgress();
                                }
                                if (callback != null) {
                                    callback.updateBalance(balance);
                                }
                                if (gift != null && count > 0 && gift.price > 0 && balance >= (gift.price * count)) {
                                    if (callback != null) {
                                        callback.sendGift(selectedGift, selectedCount);
                                    }
                                }
                            } else {
                                // 余额未增加，在延迟一定时间（3s）后继续查询，最多再查询retry次
                                if (retry > 0) {
                                    // The retry waits on the network-tool looper, and the next
                                    // result is again posted back to the main thread by the branch
                                    // above.
                                    new Handler(LooperHolder.getNetToolLooper()).postDelayed(new Runnable() {
                                        public void run() {
                                            queryRechargeResult(previousBalance, retry - 1, gift, count);
                                        }
                                    }, 3000);
                                } else {
                                    TGTToast.showToast("获取充值结果失败，可能是银行到账有延迟，请稍后重新进入充值页面刷新余额");
                                    Activity activity = CommonUtils.getActivity(LiveroomGiftView.this);
                                    if (activity != null && activity instanceof BaseActivity) {
                                        ((BaseActivity) activity).hideProgress();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * A difference of 0 and no gift or count tell the charge screen that this is a plain top-up,
     * unlike the shortfall case in sendSelectedGift.
     */
    private void openChargeActivity() {
        Context context = getContext();
        Intent intent = new Intent(context, LiveRoomChargeActivity.class);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", balance);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 0);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_ROLEID", roleId);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", offerId);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_RATE", rate);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_PF", pf);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    public void setCallback(GiftCallback giftCallback) {
        callback = giftCallback;
    }

    /**
     * Takes effect the next time the popup opens, because the labels are rebuilt on every
     * showCountPopup.
     */
    public void setCountOptions(String[] options) {
        countOptions = options;
    }

    /**
     * Only the balance label of the grid panel that exists is updated; the custom-count panel
     * keeps the value it showed when it opened until its text changes.
     */
    public void setBalance(int balance) {
        this.balance = balance;
        if (gridPanel != null) {
            ((TextView)gridPanel.findViewById(R.id.gift_my_count)).setText("剩余：" + this.balance);
        } else if (pagerPanel != null) {
            ((TextView)pagerPanel.findViewById(R.id.gift_my_count)).setText("剩余：" + this.balance);
        }
    }

    /**
     * The soft input mode follows this view's visibility: pan while shown and nothing while
     * hidden. Any failure while reaching the window is swallowed.
     */
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        try {
            if (visibility == VISIBLE) {
                Activity activity = CommonUtils.getActivity(this);
                if (activity != null) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            } else {
                Activity activity = CommonUtils.getActivity(this);
                if (activity != null) {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        } catch (Throwable t) {
        }
    }

    public void dismissCountPopup() {
        if (countPopup != null) {
            countPopup.dismiss();
        }
    }

    /**
     * Every call rebuilds the UI from scratch: old panels, including the custom-count one, are
     * removed, and new ones are created by chooseLayout. An empty or null list leaves nothing but
     * the loading spinner.
     */
    public void setGifts(List giftList, int balance, long roleId, int rate, String offerId, String pf) {
        gifts.clear();
        giftPages.clear();
        this.balance = balance;
        this.roleId = roleId;
        this.rate = rate;
        this.offerId = offerId;
        this.pf = pf;
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
        if (gridPanel != null) {
            removeView(gridPanel);
            gridPanel = null;
        }
        if (pagerPanel != null) {
            removeView(pagerPanel);
            pagerPanel = null;
        }
        if (customCountPanel != null) {
            removeView(customCountPanel);
            customCountPanel = null;
        }
        if (giftList != null && giftList.size() > 0) {
            gifts.addAll(giftList);
            // 超过5个礼物时分页显示，每页10个
            if (giftList.size() > 5) {
                // Pages are ten long, rounded up. For 23 gifts: 23 / 10 = 2, and 23 % 10 = 3 > 0
                // adds 1, so there are 3 pages. Gifts 0–9 go to page 0, 10–19 to page 1, and 20–22
                // to page 2, because i / 10 picks the page.
                int pageCount = giftList.size() / 10 + (giftList.size() % 10 > 0 ? 1 : 0);
                for (int i = 0; i < pageCount; ++i) {
                    giftPages.add(new ArrayList());
                }
                for (int i = 0; i < giftList.size(); ++i) {
                    ((List)giftPages.get(i / 10)).add((Gift)giftList.get(i));
                }
            }
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            // A previous selection is kept across reloads by matching giftId, so the gift keeps
            // its count and the fresh Gift object replaces the stale one. Otherwise the first gift
            // is selected with a count of 1.
            if (selectedGift != null && selectedCount > 0) {
                Iterator iterator = gifts.iterator();
                while (iterator.hasNext()) {
                    Gift gift = (Gift)iterator.next();
                    if (gift.giftId == selectedGift.giftId) {
                        selectedGift = gift;
                        chooseLayout();
                        return;
                    }
                }
                selectedGift = (Gift)gifts.get(0);
                selectedCount = 1;
            } else {
                selectedGift = (Gift)gifts.get(0);
                selectedCount = 1;
            }
            chooseLayout();
        } else if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Redraws the grids from data they already hold. In paged mode only the pages the ViewPager
     * currently has attached are reached, by looking up the item view inside each child.
     */
    public void refreshGiftViews() {
        if (gridPanel != null) {
            GridView gridView = gridPanel.findViewById(R.id.grid_view);
            if (gridView.getAdapter() != null && gridView.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
            }
        } else if (pagerPanel != null) {
            ViewPager viewPager = pagerPanel.findViewById(R.id.view_pager);
            for (int i = 0; i < viewPager.getChildCount(); ++i) {
                View child = (viewPager.getChildAt(i)).findViewById(R.id.view_pager_item);
                if (child instanceof GridView) {
                    GridView gridView = (GridView)child;
                    if (gridView.getAdapter() != null && gridView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
        refreshCountView();
    }

    /**
     * Serializable because it is passed as an intent extra to the charge screen. remain and
     * countdown only matter when price is 0 or less.
     */
    public static class Gift implements Serializable {
        public int countdown;
        public long giftId;
        public String giftName;
        public String iconUrl;
        public int price;
        public int remain;
    }

    /**
     * The callback also extends Serializable; sendGift receives the gift and count, and
     * updateBalance receives the balance seen after a confirmed top-up.
     */
    public interface GiftCallback extends Serializable {
        void sendGift(Gift gift, int i);

        void updateBalance(int i);
    }

    /**
     * An inner class, because getView reads the outer selectedGift and inflater; each instance
     * copies the list it is given, so later changes to the outer lists do not reach it.
     */
    public class GiftGridAdapter extends BaseAdapter {
        private List gifts = new ArrayList();

        public GiftGridAdapter(List giftList) {
            gifts.clear();
            gifts.addAll(giftList);
        }

        public Gift getItem(int index) {
            return (Gift)gifts.get(index);
        }

        public int getCount() {
            return gifts.size();
        }

        /**
         * Every item reports id 0, so nothing may rely on item ids; clicks use the view tag
         * instead.
         */
        public long getItemId(int index) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView = convertView;
            if (convertView == null) {
                contentView = inflater.inflate(R.layout.lr_gift_item, null);
            }
            ImageView giftImage = contentView.findViewById(R.id.gift_item_image);
            TextView giftName = contentView.findViewById(R.id.gift_item_name);
            TextView giftPrice = contentView.findViewById(R.id.gift_item_price);
            ImageView giftBalanceIcon= contentView.findViewById(R.id.gift_item_balance_icon);
            View borderTop = contentView.findViewById(R.id.gift_item_border_top);
            View borderRight = contentView.findViewById(R.id.gift_item_border_right);
            View borderBottom = contentView.findViewById(R.id.gift_item_border_bottom);
            View borderLeft = contentView.findViewById(R.id.gift_item_border_left);
            View giftSelectedFlag = contentView.findViewById(R.id.gift_item_selected_flag);
            Gift gift = getItem(position);
            // All four borders are always visible; only their colour and the selected flag mark
            // the chosen gift, compared by giftId rather than by object.
            if (selectedGift != null && selectedGift.giftId == gift.giftId) {
                borderLeft.setVisibility(VISIBLE);
                borderTop.setVisibility(VISIBLE);
                borderRight.setVisibility(VISIBLE);
                borderBottom.setVisibility(VISIBLE);
                giftSelectedFlag.setVisibility(VISIBLE);
                borderLeft.setBackgroundColor(0xFFF95A08);
                borderTop.setBackgroundColor(0xFFF95A08);
                borderRight.setBackgroundColor(0xFFF95A08);
                borderBottom.setBackgroundColor(0xFFF95A08);
            } else {
                borderLeft.setVisibility(VISIBLE);
                borderTop.setVisibility(VISIBLE);
                borderRight.setVisibility(VISIBLE);
                borderBottom.setVisibility(VISIBLE);
                giftSelectedFlag.setVisibility(GONE);
                borderLeft.setBackgroundColor(0xFF666666);
                borderTop.setBackgroundColor(0xFF666666);
                borderRight.setBackgroundColor(0xFF666666);
                borderBottom.setBackgroundColor(0xFF666666);
            }
            ImageLoader.displayImage(gift.iconUrl, giftImage, VangoghConfigs.secondaryConfig);
            giftName.setText(gift.giftName);
            if (gift.price > 0) {
                giftPrice.setText("" + gift.price);
                giftPrice.setTextColor(0xFFFFFFFF);
                giftBalanceIcon.setVisibility(VISIBLE);
            } else {
                // The free-gift labels follow the same order as the checks in sendSelectedGift: no
                // uses left, then an active countdown in seconds, then free.
                if (gift.remain <= 0) {
                    giftPrice.setText("隔日领取");
                } else if (gift.remain > 0 && gift.countdown > 0) {
                    giftPrice.setText(gift.countdown + "s");
                } else {
                    giftPrice.setText("免费");
                }
                giftPrice.setTextColor(0xFF24BAF6);
                giftBalanceIcon.setVisibility(GONE);
            }
            // The tag is set on every bind, including recycled views, so itemClickListener always
            // sees the gift currently shown.
            contentView.setTag(gift);
            return contentView;
        }
    }

    /**
     * The page views are built once and kept, so instantiateItem re-adds the same GridView and
     * returns it as the page key. This is why isViewFromObject can compare by identity.
     */
    private static class GiftPagerAdapter extends PagerAdapter {
        private List pages = new ArrayList();

        public GiftPagerAdapter(List pageList) {
            pages.clear();
            if (pageList != null) {
                pages.addAll(pageList);
            }
        }

        public void destroyItem(ViewGroup parent, int position, Object object) {
            parent.removeView((View)pages.get(position));
        }
        public int getCount() {
            return pages.size();
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public Object instantiateItem(ViewGroup parent, int position) {
            parent.addView((View)pages.get(position));
            return pages.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
