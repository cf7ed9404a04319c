/*
 * Shows the sign-in gift page for the account's current role: a horizontally scrolling strip of
 * dated week gifts and a grid of series gifts, each backed by a list of GiftBean filled from a
 * GetSignInStatusNetScene response. onCreate inflates the binding, then initStateView, then
 * initViews, which wires adapters and listeners, reads the current role and starts the first load.
 * Scrolling the strip to either end pages in more dates through loadMoreGifts, guarded by
 * loadingMore and the two direction flags. Tapping a gift sends a GameSigninScene and shows a
 * result dialog, and every network callback moves to the UI thread before it touches lists or
 * views.
 */
package com.tencent.gamehelper.ui.signin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.ActivitySignInForGiftBinding;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GiftBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameSigninScene;
import com.tencent.gamehelper.netscene.GetSignInStatusNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.contact.OnRoleSelectedListener;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.ui.signin.adapter.SignInGiftDateAdapter;
import com.tencent.gamehelper.ui.signin.adapter.SignInGiftDayAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInForGiftActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Role whose id keys every request; read from AccountMgr in initViews and replaced only by
     * roleSwitchListener.
     */
    private Role currentRole;
    private SignInGiftDateAdapter weekAdapter;
    /**
     * Never reassigned after initViews hands it to weekAdapter; it is only cleared and added to,
     * and each change is followed by weekAdapter.notifyDataSetChanged.
     */
    private List weekGifts;
    private List seriesGifts;
    private SignInGiftDayAdapter seriesAdapter;
    private RoleSwitchDispatcher roleSwitcher;
    private ActivitySignInForGiftBinding binding;
    private InfoStateView stateView;
    /**
     * Set back to true by every full load and by each earlier page that returns entries; set to
     * false when such a page comes back empty or fails, so the scroll listener stops asking at
     * that end.
     */
    private boolean canLoadPrevious;
    private boolean canLoadNext;
    /**
     * True from sending a paging request until its callback runs on the UI thread or a full load
     * starts; it keeps paging requests from overlapping.
     */
    private boolean loadingMore;
    private int loadGeneration;
    /**
     * Acts only once scrolling settles to idle and no page is in flight, so a fling asks for at
     * most one page.
     */
    private HorizontalListView.OnScrollStateChangedListener scrollListener = new HorizontalListView.OnScrollStateChangedListener() {
        @Override
        public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState state) {
            if (state == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE && !SignInForGiftActivity.this.loadingMore) {
                int size = SignInForGiftActivity.this.weekGifts.size();
                int firstVisiblePosition = SignInForGiftActivity.this.binding.horizontalList.getFirstVisiblePosition();
                int lastVisiblePosition = SignInForGiftActivity.this.binding.horizontalList.getLastVisiblePosition();
                GiftBean gift;
                // A first visible position of 0 means the strip shows its start, so earlier
                // entries are requested before the oldest date; with 7 entries and first visible 0
                // this calls loadMoreGifts(weekGifts.get(0).date, 0). The size > 0 check keeps
                // get(0) off an empty list.
                if (firstVisiblePosition == 0 && SignInForGiftActivity.this.canLoadPrevious && size > 0) {
                    gift = (GiftBean)SignInForGiftActivity.this.weekGifts.get(0);
                    SignInForGiftActivity.this.loadMoreGifts(gift.date, 0);
                } else if (lastVisiblePosition == size - 1 && SignInForGiftActivity.this.canLoadNext && size > 0) {
                    gift = (GiftBean)SignInForGiftActivity.this.weekGifts.get(size - 1);
                    SignInForGiftActivity.this.loadMoreGifts(gift.date, 1);
                }
            }
        }
    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Keeps the header checkbox in step with the switcher: unchecking it here fires the
            // checked-change listener, which calls roleSwitcher.dismiss.
            SignInForGiftActivity.this.binding.checkBox.setChecked(false);
        }
    };
    private RoleSwitchView.OnRoleSwitchListener roleSwitchListener = new RoleSwitchView.OnRoleSwitchListener() {
        @Override
        public void onRoleSelected(Role role) {
            // Accepts only a non-null role with a positive id that differs from the current one;
            // anything else, including picking the current role again, shows the bind-a-role
            // toast.
            if (role != null && (SignInForGiftActivity.this.currentRole == null || SignInForGiftActivity.this.currentRole.f_roleId != role.f_roleId) && role.f_roleId > 0L) {
                SignInForGiftActivity.this.currentRole = role;
                // Shows progress first so the header and both lists refresh under the loading
                // view.
                SignInForGiftActivity.this.stateView.showProgress();
                SignInForGiftActivity.this.refreshRoleInfo();
                SignInForGiftActivity.this.loadGifts();
            } else {
                SignInForGiftActivity.this.showToast("必须绑定角色才能领取礼包哦，请绑定后重试");
            }
        }
    };

    /**
     * Depends on stateView already existing, because showProgress is called here. Lists must be
     * created before the adapters that take them, and currentRole must be read before
     * refreshRoleInfo and loadGifts use it.
     */
    private void initViews() {
        this.weekGifts = new ArrayList();
        this.seriesGifts = new ArrayList();
        this.weekAdapter = new SignInGiftDateAdapter(this.getApplicationContext(), this.weekGifts);
        this.seriesAdapter = new SignInGiftDayAdapter(this.getApplicationContext(), this.seriesGifts);
        this.binding.horizontalList.setDividerWidth(DensityUtils.dpToPx(this.getApplicationContext(), 10.0F));
        this.binding.horizontalList.setAdapter(this.weekAdapter);
        this.binding.gridView.setAdapter(this.seriesAdapter);
        this.binding.horizontalList.setDividerWidth(DensityUtils.dpToPx(this.getApplicationContext(), 10.0F));
        this.binding.horizontalList.setOnScrollStateChangedListener(this.scrollListener);
        this.binding.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Each item view carries its GiftBean as a tag under IdRes.giftBeanTag; an item
                // without that tag is ignored. Type 0 marks a week gift, and receiveGift uses it
                // to choose which adapter to refresh.
                GiftBean gift = (GiftBean)view.getTag(IdRes.giftBeanTag);
                if (gift != null) {
                    SignInForGiftActivity.this.receiveGift(0, "" + gift.date, gift);
                }

            }
        });
        this.binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                GiftBean gift = (GiftBean)view.getTag(IdRes.giftBeanTag);
                if (gift != null) {
                    // Type 1 marks a series gift, so a successful claim refreshes seriesAdapter.
                    SignInForGiftActivity.this.receiveGift(1, "" + gift.date, gift);
                }

            }
        });
        // The checkbox mirrors the role switcher: checking it shows the switcher with a top-in
        // animation, and unchecking it dismisses the switcher. The header click and
        // dismissListener both drive it.
        this.binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SignInForGiftActivity.this.roleSwitcher != null) {
                    if (isChecked) {
                        SignInForGiftActivity.this.roleSwitcher.setAnimationTopIn(true);
                        SignInForGiftActivity.this.roleSwitcher.show();
                    } else {
                        SignInForGiftActivity.this.roleSwitcher.dismiss();
                    }
                }

            }
        });
        binding.headerLayout.setOnClickListener(this);
        this.currentRole = AccountMgr.getInstance().getCurrentRole();
        // Both paging directions start open; loadGifts sets them again for each role.
        this.canLoadNext = true;
        this.canLoadPrevious = true;
        this.refreshRoleInfo();
        this.stateView.showProgress();
        this.initRoleSwitcher();
        loadGifts();
    }

    /**
     * The dispatcher gets the role and dismiss callbacks so a choice flows into roleSwitchListener
     * and closing flows into dismissListener.
     */
    private void initRoleSwitcher() {
        roleSwitcher = new RoleSwitchDispatcher(getApplicationContext(), roleSwitchListener, dismissListener, AccountManager.getUserIdAsLong(), 0, null, binding.headerLayout);
        roleSwitcher.showRoleManagerEntrance(true);
        // In this mode the dispatcher takes dialog-style callbacks, so each one is adapted.
        // Dismiss and cancel both go to dismissListener, so the header checkbox is unchecked
        // however the dialog closes.
        if (GameManager.isNewCommon()) {
            OnRoleSelectedListener roleSelectedListener = new OnRoleSelectedListener() {
                @Override
                public void onRoleSelected(Role role) {
                    roleSwitchListener.onRoleSelected(role);
                }
            };
            DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss();
                }
            };
            DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissListener.onDismiss();
                }
            };
            roleSwitcher = new RoleSwitchDispatcher(getApplicationContext(), AccountManager.getUserIdAsLong(), null, null, roleSelectedListener, onDismissListener, onCancelListener);

        } else {
            this.roleSwitcher = new RoleSwitchDispatcher(this.getApplicationContext(), this.roleSwitchListener, this.dismissListener, AccountManager.getUserIdAsLong(), 0, null, this.binding.headerLayout);
        }
        roleSwitcher.showRoleManagerEntrance(true);
    }

    /**
     * Must run before initViews, which calls stateView.showProgress.
     */
    private void initStateView() {
        this.stateView = new InfoStateView(this.getApplicationContext(), this.binding.footerLayout, this.binding.rewardLayout);
        this.setTitle(this.getString(ResStrings.signInTitle));
    }

    /**
     * Does nothing without a role. It resets both paging flags and empties both lists before the
     * request, so entries from a previous role cannot mix with the new response. Each panel is
     * shown only when its array in the response is non-empty.
     */
    private void loadGifts() {
        if (this.currentRole != null) {
            this.canLoadNext = true;
            this.canLoadPrevious = true;
            this.weekGifts.clear();
            this.seriesGifts.clear();
            this.loadingMore = false;
            final int generation = ++this.loadGeneration;
            BaseNetScene scene = new GetSignInStatusNetScene(this.currentRole.f_roleId, 2);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject json, Object extra) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != loadGeneration) {
                                return;
                            }
                            // Success needs both errType and errCode to be 0; anything else takes
                            // the retry branch.
                            if (errType == 0 && errCode == 0) {
                                if (json != null) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        JSONArray weekJsonArray = data.optJSONArray("week");
                                        JSONArray seriesJsonArray = data.optJSONArray("series");
                                        String startDate = "";
                                        int index;
                                        GiftBean gift;
                                        JSONObject item;
                                        if (weekJsonArray != null && weekJsonArray.length() > 0) {
                                            // 0 and 8 are View.VISIBLE and View.GONE.
                                            binding.rightLayout.setVisibility(View.VISIBLE);

                                            for (index = 0; index < weekJsonArray.length(); ++index) {
                                                JSONObject weekItem = weekJsonArray.optJSONObject(index);
                                                gift = new GiftBean(weekItem);
                                                weekGifts.add(gift);
                                            }

                                            weekAdapter.notifyDataSetChanged();
                                        } else {
                                            binding.rightLayout.setVisibility(View.GONE);
                                        }

                                        if (seriesJsonArray != null && seriesJsonArray.length() > 0) {
                                            binding.leftLayout.setVisibility(View.VISIBLE);

                                            for (index = 0; index < seriesJsonArray.length(); ++index) {
                                                item = seriesJsonArray.optJSONObject(index);
                                                gift = new GiftBean(item);
                                                seriesGifts.add(gift);
                                                if (index == 0) {
                                                    // The series start date is the date field of the
                                                    // first series item. If the series array is empty or
                                                    // missing, startDate stays empty and seriesStartDate is
                                                    // formatted with an empty date.
                                                    startDate = item.optString("date");
                                                }
                                            }

                                            seriesAdapter.notifyDataSetChanged();
                                        } else {
                                            binding.leftLayout.setVisibility(View.GONE);
                                        }

                                        binding.dayText3.setText(getString(ResStrings.seriesStartDate, startDate));
                                        binding.dayText5.setText(data.optString("rule"));
                                    }
                                }

                                // The state view is hidden 500 ms after any successful response,
                                // even one with no json or no data, so the page never stays stuck
                                // on progress.
                                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        stateView.hide();
                                    }
                                }, 500L);
                            } else {
                                // The retry view reruns the whole load. The toast uses "" +
                                // errMsg, which shows "null" when no message came back.
                                stateView.showRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadGifts();
                                    }
                                });
                                showToast("" + errMsg);
                            }

                            binding.scrollView.setDescendantFocusability(131072);
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }

    }

    // direction 0 prepends earlier entries, direction 1 appends later ones
    private void loadMoreGifts(String date, final int direction) {
        // Sends the boundary date and direction with mode 0, and sets loadingMore before sending
        // so the scroll listener cannot start a second page.
        if (this.currentRole != null && !this.loadingMore) {
            this.loadingMore = true;
            final int generation = this.loadGeneration;
            BaseNetScene scene = new GetSignInStatusNetScene(this.currentRole.f_roleId, 0, date, direction);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject json, Object extra) {
                    SignInForGiftActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != loadGeneration) {
                                return;
                            }
                            // Cleared before any result is checked, so a failed page does not
                            // block later scrolling.
                            SignInForGiftActivity.this.loadingMore = false;
                            if (errType == 0 && errCode == 0) {
                                if (json != null) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        JSONArray weekJsonArray = data.optJSONArray("week");
                                        if (weekJsonArray != null && weekJsonArray.length() > 0) {

                                            ArrayList giftBeans = new ArrayList();

                                            for (int i = 0; i < weekJsonArray.length(); ++i) {
                                                JSONObject weekItem = weekJsonArray.optJSONObject(i);
                                                giftBeans.add(new GiftBean(weekItem));
                                            }

                                            // Earlier entries go in at index 0 so the strip stays
                                            // in date order. For example, 7 entries plus a
                                            // prepended page of 7 leave the old first entry at
                                            // index 7.
                                            if (direction == 0) {
                                                weekGifts.addAll(0, giftBeans);
                                                canLoadPrevious = true;
                                            } else if (direction == 1) {
                                                weekGifts.addAll(giftBeans);
                                                canLoadNext = true;
                                            }

                                            weekAdapter.notifyDataSetChanged();

                                        } else {
                                            // An empty page closes that direction until the next
                                            // loadGifts reopens it.
                                            if (direction == 0) {
                                                canLoadPrevious = false;
                                            } else if (direction == 1) {
                                                canLoadNext = false;
                                            }
                                        }

                                        // The week panel's visibility follows the combined list,
                                        // so it stays visible while earlier pages still hold
                                        // entries.
                                        if (weekGifts.size() > 0) {
                                            binding.rightLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.rightLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }

                            } else {
                                // A failed page closes its direction just as an empty one does.
                                if (direction == 0) {
                                    canLoadPrevious = false;
                                } else if (direction == 1) {
                                    canLoadNext = false;
                                }

                                showToast("" + errMsg);
                            }

                        }
                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }

    }

    /**
     * Shows a blocking progress dialog, then, on the UI thread, hides it and builds a result
     * dialog that is shown on both success and failure.
     */
    private void receiveGift(final int type, String date, final GiftBean gift) {
        this.showProgress("正在领取礼包...");
        BaseNetScene scene = new GameSigninScene(this.currentRole.f_roleId, type, date);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject json, Object extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SignInForGiftActivity.this.hideProgress();
                        final Dialog dialog = new Dialog(SignInForGiftActivity.this, StyleRes.giftDialog);
                        dialog.setContentView(ResLayouts.giftDialog);
                        SelectableRoundedImageView iconView = (SelectableRoundedImageView)dialog.findViewById(IdRes.giftIcon);
                        TextView titleView = (TextView)dialog.findViewById(IdRes.giftTitle);
                        TextView contentView = (TextView)dialog.findViewById(IdRes.giftContent);
                        dialog.findViewById(IdRes.closeButton).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // On success the gift's state is set to 1 in place, and only the adapter
                        // for its list is notified, so that item redraws as received.
                        if (errType == 0 && errCode == 0) {
                            titleView.setText(SignInForGiftActivity.this.getString(ResStrings.giftReceived, gift.name));
                            contentView.setText("" + gift.content);
                            iconView.setImageResource(ResDrawables.giftReceived);
                            gift.state = 1;
                            if (type == 0) {
                                weekAdapter.notifyDataSetChanged();
                            } else if (type == 1) {
                                seriesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // On failure the gift is left unchanged, the content line is hidden
                            // and the failure icon is shown.
                            titleView.setText(getString(ResStrings.giftReceiveFailed));
                            titleView.setTextColor(Color.BLACK);
                            contentView.setVisibility(View.GONE);
                            iconView.setImageResource(ResDrawables.giftFailed);
                        }

                        dialog.show();
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Fills the header from currentRole, hiding job, area and server text when they are empty, so
     * a role that lacks them leaves no blank labels.
     */
    private void refreshRoleInfo() {
        if (this.currentRole != null) {
            this.binding.dayText4.setText(this.currentRole.f_roleName);
            if (!TextUtils.isEmpty(this.currentRole.f_roleJob)) {
                this.binding.dayText1.setVisibility(View.VISIBLE);
                this.binding.dayText1.setText(this.currentRole.f_roleJob);
            } else {
                this.binding.dayText1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.currentRole.f_areaName)) {
                this.binding.titleText.setVisibility(View.VISIBLE);
                this.binding.titleText.setText("" + this.currentRole.f_areaName);
            } else {
                this.binding.titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.currentRole.f_serverName)) {
                this.binding.dayText7.setVisibility(View.VISIBLE);
                this.binding.dayText7.setText("" + this.currentRole.f_serverName);
            } else {
                this.binding.dayText7.setVisibility(View.GONE);
            }

            // Adds the "Lv." prefix only to an all-digit level, so "30" becomes "Lv.30" and any
            // other text is shown as is. A null level goes to the else branch and shows "null".
            if (!TextUtils.isEmpty(this.currentRole.f_stringLevel) && TextUtils.isDigitsOnly(this.currentRole.f_stringLevel)) {
                this.binding.dayText2.setText("Lv." + this.currentRole.f_stringLevel);
            } else {
                this.binding.dayText2.setText("" + this.currentRole.f_stringLevel);
            }

            ImageLoader.displayImage(this.currentRole.f_roleIcon, this.binding.avatarImage);
        }
    }

    @Override
    public void onClick(View view) {
        // A header tap only flips the checkbox; the checkbox listener then shows or dismisses the
        // role switcher.
        if (view.getId() == IdRes.headerLayout) {
            binding.checkBox.setChecked(!binding.checkBox.isChecked());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initStateView and initViews, which both read its views.
        binding = ActivitySignInForGiftBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initStateView();
        initViews();
    }
}
