/*
 * Shows how far the signed-in user is from people who answered a distance request in chat, with a
 * list that can be filtered and sorted. The static start method gets the device location, reads a
 * key from the message's first emoji and launches the screen. onCreate then binds the views, and
 * loadData sends a GeoMapScene with that key and position. handleResult turns the reply into
 * AppContact rows, features one contact beside the user and passes the rest to showPeople, which
 * feeds ContactAdapter. The popups write sexFilter and sortType, and refreshList rebuilds the rows
 * from contacts after each change.
 */
package com.tencent.gamehelper.ui.distance;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.chat.ChatResourceIds;
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge;
import com.tencent.gamehelper.biz.chat.ResourceIdsPrimary;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GeoMapScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.chat.ChatMessageUtils;
import com.tencent.gamehelper.ui.chat.ChatModel;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.utils.LocationFetcher;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatDistanceActivity extends BaseActivity {
    private double longitude;
    private double latitude;
    /**
     * Hash code of the chat activity that launched this screen, passed in by start and sent back
     * unchanged in the resend broadcast.
     */
    private int activityHash;
    /**
     * Creation time of the latest earlier distance invite, compared with epoch seconds by the
     * resend listener. It stays 0 when start found no invite, so the five-minute check always
     * passes.
     */
    private long lastDistanceMsgTime;
    /**
     * Reference "now" in epoch seconds for formatTime. It comes from the response's time field, or
     * from the device clock when that field is missing or not positive.
     */
    private long serverTime;
    private View loadingView;
    private View singleLayout;
    private TextView singleMyName;
    private ImageView singleMyAvatar;
    private TextView singleDistance;
    private TextView singleOtherName;
    private ImageView singleOtherAvatar;
    private View peopleLayout;
    private TextView peopleMyName;
    private ImageView peopleMyAvatar;
    private TextView peopleDistance;
    private TextView peopleOtherName;
    private ImageView peopleOtherAvatar;
    private View sexFilterTab;
    private View sortTab;
    private ListView listView;
    private TextView peopleCount;
    private ContactAdapter adapter;
    /**
     * Listed contacts, excluding the featured one. showPeople sets it and filtering never changes
     * it, so refreshList can always rebuild from the full set.
     */
    private List contacts;
    /**
     * The user's own contact, read in loadData. Its f_userId decides which response row belongs to
     * the user and whether the user sent the request.
     */
    private AppContact mySelf;
    private TextView sexFilterText;
    private TextView sortText;
    private String userId;
    private String key;
    private long roleId;
    // 0: male only, 1: female only, 2: any
    private int sexFilter = 2;
    // 0: by distance, 1: by time
    private int sortType = 1;
    /**
     * Enforces a 300-second gap since the last distance invite. For example, with
     * lastDistanceMsgTime 1000 and a clock of 1200 s, the difference is 200, so only a toast
     * appears. Otherwise a local broadcast carrying activityHash goes out and this screen
     * finishes, leaving the resend itself to the broadcast's receiver.
     */
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (System.currentTimeMillis() / 1000L - ChatDistanceActivity.this.lastDistanceMsgTime < 300L) {
                TGTToast.showToast("重发间隔频率不足5分钟，请稍后再试");
                return;
            }
            Intent intent = new Intent("RESEND_DISTANCE_ACTION");
            intent.putExtra("KEY_ACTIVITY_HASH", ChatDistanceActivity.this.activityHash);
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
            ChatDistanceActivity.this.finish();
        }
    };
    /**
     * Opens the home page of the AppContact stored under contactTag on the tapped view, and
     * ignores views without that tag. The single header, the people header and every list row
     * share this listener.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(ChatResourceIds.contactTag);
            if (tag instanceof AppContact) {
                AppContact contact = (AppContact) tag;
                ChatDistanceActivity.this.openHomePage(view, contact);
            }
        }
    };

    /**
     * Turns a timestamp in seconds into a label relative to serverTime, rounding half up within
     * each unit. 90 s elapsed gives 90/60+0.5 = 2.0, so "2分钟前". 3599 s gives 60.48, truncated to
     * "60分钟前". 129600 s gives 1.5+0.5, so two days. A time later than serverTime gives a negative
     * gap, which lands in the first branch.
     */
    private String formatTime(long time) {
        long elapsed = serverTime - time;
        if (elapsed < 60L) {
            return "刚刚";
        }
        if (elapsed >= 60L && elapsed < 3600L) {
            return (long) (int) (elapsed / 60.0 + 0.5) + "分钟前";
        }
        if (elapsed >= 3600L && elapsed < 86400L) {
            return (long) (int) (elapsed / 3600.0 + 0.5) + "小时前";
        }
        return (long) (int) (elapsed / 3600.0 / 24.0 + 0.5) + "天前";
    }

    /**
     * Reads the extras written by start, defaulting missing numbers to 0. It shows only the
     * loading view and hides the function button until the result says whether the user is the
     * sender, then sends the scene.
     */
    private void loadData() {
        mySelf = AppContactManager.getInstance().getMySelfContact();
        Intent intent = getIntent();
        userId = intent.getStringExtra("KEY_USERID");
        key = intent.getStringExtra("KEY_KEY");
        roleId = intent.getLongExtra("KEY_ROLEID", 0L);
        longitude = intent.getDoubleExtra("KEY_LONGITUDE", 0.0);
        latitude = intent.getDoubleExtra("KEY_LATITUDE", 0.0);
        activityHash = intent.getIntExtra("KEY_ACTIVITY_HASH", 0);
        lastDistanceMsgTime = intent.getLongExtra("KEY_LAST_DISTANCE_MSG", 0L);
        loadingView.setVisibility(View.VISIBLE);
        singleLayout.setVisibility(View.GONE);
        peopleLayout.setVisibility(View.GONE);
        getFunctionView().setVisibility(View.INVISIBLE);
        BaseNetScene scene = new GeoMapScene(userId, key, roleId, longitude, latitude);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject response, Object extra) {
                if (result == 0 && returnCode == 0 && response != null && response.optJSONObject("data") != null) {
                    ChatDistanceActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ChatDistanceActivity.this.handleResult(response);
                        }
                    });
                    return;
                }
                TGTToast.showToast(TextUtils.isEmpty(msg)
                        ? "获取数据失败，请稍后重试" : "" + msg);
                ChatDistanceActivity.this.finish();
            }
        });
        // Nothing but the loading view is visible until the callback above runs.
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Splits the response list into the user's own row and the other rows, sorts the others by
     * distance, then picks the featured contact and the listed rows according to who sent the
     * request and how many others answered.
     */
    private void handleResult(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        long sendUserId = StringUtil.getJsonLongOrZero(data, "sendUserId");
        long myUserId = mySelf.f_userId;
        int removeIndex = 0;
        // only the sender may resend
        if (sendUserId == myUserId) {
            getFunctionView().setVisibility(View.VISIBLE);
        } else {
            getFunctionView().setVisibility(View.INVISIBLE);
        }
        JSONArray array = data.optJSONArray("list");
        serverTime = StringUtil.getJsonLongOrZero(data, "time");
        if (serverTime <= 0L) {
            serverTime = System.currentTimeMillis() / 1000L;
        }
        List others = new ArrayList<>();
        AppContact sender = null;
        AppContact myEntry = null;
        // Null items are skipped. A row whose userId equals the user's id is kept aside as myEntry
        // rather than listed; if several match, the last one wins.
        for (int index = 0; index < array.length(); index++) {
            JSONObject item = array.optJSONObject(index);
            if (item != null) {
                // f_id holds the time, f_totalNum the distance
                AppContact contact = new AppContact();
                contact.f_userId = StringUtil.getJsonLongOrZero(item, "userId");
                contact.f_nickname = item.optString("nickname");
                contact.f_sex = item.optInt("sex");
                contact.f_avatar = item.optString("avatar");
                contact.f_id = StringUtil.getJsonLongOrZero(item, "time");
                contact.f_dist = item.optString("distStr");
                contact.f_totalNum = StringUtil.getJsonLongOrZero(item, "dist");
                if (contact.f_userId != mySelf.f_userId) {
                    others.add(contact);
                } else {
                    myEntry = contact;
                }
            }
        }
        // Overwrites the sender row's time and both distance fields with the values from the
        // user's own row. When the user is the sender, no listed row matches, so nothing changes.
        if (myEntry != null) {
            for (AppContact contact : (List<AppContact>) others) {
                if (contact.f_userId == sendUserId) {
                    contact.f_id = myEntry.f_id;
                    contact.f_dist = myEntry.f_dist;
                    contact.f_totalNum = myEntry.f_totalNum;
                }
            }
        }
        // Sorts ascending by the numeric distance f_totalNum. Collections.sort is stable, so equal
        // distances keep the server's order. This order is what makes index 0 the nearest row
        // below.
        Collections.sort(others, new Comparator() {
            public int compareByDistance(AppContact first, AppContact second) {
                if (first.f_totalNum == second.f_totalNum) {
                    return 0;
                }
                if (first.f_totalNum < second.f_totalNum) {
                    return -1;
                }
                return 1;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareByDistance((AppContact) o1, (AppContact) o2);
            }
        });
        // With no other rows, the user is shown against themselves at "0米"; this writes into
        // mySelf's own f_dist.
        if (others.size() <= 0) {
            mySelf.f_dist = "0米";
            showSingle(mySelf);
            return;
        }
        // A single other row is featured alone, and the list layout is never shown.
        if (others.size() == 1) {
            showSingle((AppContact) others.get(0));
            return;
        }
        if (others.size() > 1) {
            // When the user is the sender, the nearest other person is featured and the rest are
            // listed newest first by f_id.
            if (mySelf.f_userId == sendUserId) {
                AppContact nearest = (AppContact) others.get(0);
                others.remove(0);
                Collections.sort(others, new Comparator() {
                    public int compareByTimeDesc(AppContact first, AppContact second) {
                        if (first.f_id == second.f_id) {
                            return 0;
                        }
                        if (first.f_id < second.f_id) {
                            return 1;
                        }
                        return -1;
                    }

                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByTimeDesc((AppContact) o1, (AppContact) o2);
                    }
                });
                showPeople(nearest, others);
                return;
            }
            // Otherwise the sender is looked up by id, and the last matching row is taken. If the
            // sender is absent, the nearest row is featured instead, because removeIndex stays 0.
            // Example: others sorted as A 50, B 120, C 300 with B as sender gives B featured and A
            // and C listed by time.
            int senderIndex = -1;
            for (int index = 0; index < others.size(); index++) {
                AppContact contact = (AppContact) others.get(index);
                if (contact.f_userId == sendUserId) {
                    senderIndex = index;
                    sender = contact;
                }
            }
            if (sender == null) {
                sender = (AppContact) others.get(0);
            } else {
                removeIndex = senderIndex;
            }
            others.remove(removeIndex);
            // refreshList later re-sorts a copy by the current sortType, so this order survives
            // only as the tie order among equal keys.
            Collections.sort(others, new Comparator() {
                public int compareByTimeDesc(AppContact first, AppContact second) {
                    if (first.f_id == second.f_id) {
                        return 0;
                    }
                    if (first.f_id < second.f_id) {
                        return 1;
                    }
                    return -1;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTimeDesc((AppContact) o1, (AppContact) o2);
                }
            });
            showPeople(sender, others);
        }
    }

    /**
     * Fills the header with the user and the featured contact, wires both filter tabs and fills
     * the list. contacts and adapter must both be set before refreshList runs, which is why the
     * adapter is created here, just before the first refresh.
     */
    private void showPeople(AppContact contact, List others) {
        this.contacts = others;
        loadingView.setVisibility(View.GONE);
        singleLayout.setVisibility(View.GONE);
        peopleLayout.setVisibility(View.VISIBLE);
        peopleMyName.setText(mySelf.f_nickname);
        ImageLoader.displayImage("" + mySelf.f_avatar, peopleMyAvatar, VangoghConfigs.primaryConfig);
        peopleOtherName.setText(contact.f_nickname);
        ImageLoader.displayImage("" + contact.f_avatar, peopleOtherAvatar, VangoghConfigs.primaryConfig);
        peopleDistance.setText(contact.f_dist);
        peopleMyAvatar.setTag(ChatResourceIds.contactTag, mySelf);
        peopleMyAvatar.setOnClickListener(avatarClickListener);
        peopleOtherAvatar.setTag(ChatResourceIds.contactTag, contact);
        peopleOtherAvatar.setOnClickListener(avatarClickListener);
        // Each tap builds a fresh SexPopupWindow with the current sexFilter marked. Picking an
        // option stores its position, which uses the same 0/1/2 codes, and rebuilds the list. The
        // arrow switched to expanded here is switched back by the popup's dismiss listener.
        sexFilterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                new SexPopupWindow(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ChatDistanceActivity.this.sexFilter = position;
                        ChatDistanceActivity.this.refreshList();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }).show(tab, ChatDistanceActivity.this.sexFilter);
                ((ImageView) ChatDistanceActivity.this.findViewById(ChatResourceIds.sexFilterArrow))
                        .setImageResource(ResourceIdsPrimary.arrowExpanded);
            }
        });
        // Same pattern for sorting: position 0 sorts by distance and 1 by time, matching sortType.
        sortTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                new SortPopupWindow(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ChatDistanceActivity.this.sortType = position;
                        ChatDistanceActivity.this.refreshList();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }).show(tab, ChatDistanceActivity.this.sortType);
                ((ImageView) ChatDistanceActivity.this.findViewById(ChatResourceIds.sortArrow))
                        .setImageResource(ResourceIdsPrimary.arrowExpanded);
            }
        });
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        // Shows the unfiltered rows at once; refreshList below replaces them with the filtered,
        // sorted copy.
        adapter.setItems(others);
        // Counts the listed people plus the featured contact, so four listed rows give 5. The
        // count does not change when a filter hides rows.
        peopleCount.setText("" + (others.size() + 1));
        refreshList();
        // f_sex 1 selects the male frame, 2 the female frame and anything else the unknown frame.
        // Each gets its own negative top margin in dp, pulling the frame upward; the people header
        // uses -10, -6 and -13.
        ImageView mySexFrame = (ImageView) findViewById(ChatResourceIds.peopleMySexFrame);
        ImageView otherSexFrame = (ImageView) findViewById(ChatResourceIds.peopleOtherSexFrame);
        RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) mySexFrame.getLayoutParams();
        RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) otherSexFrame.getLayoutParams();
        if (mySelf.f_sex == 1) {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameMale);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -10.0F);
            mySexFrame.setLayoutParams(myParams);
        } else if (mySelf.f_sex == 2) {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameFemale);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -6.0F);
            mySexFrame.setLayoutParams(myParams);
        } else {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameUnknown);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -13.0F);
            mySexFrame.setLayoutParams(myParams);
        }
        // The featured contact's frame follows the same mapping, and each branch returns once its
        // params are applied.
        if (contact.f_sex == 1) {
            otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameMale);
            otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -10.0F);
            otherSexFrame.setLayoutParams(otherParams);
            return;
        }
        if (contact.f_sex == 2) {
            otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameFemale);
            otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -6.0F);
            otherSexFrame.setLayoutParams(otherParams);
            return;
        }
        otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameUnknown);
        otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -13.0F);
        otherSexFrame.setLayoutParams(otherParams);
    }

    /**
     * Two-person view used when at most one other row exists. contact may be mySelf itself, in
     * which case both sides show the user. The list layout stays hidden, so no filter tabs are
     * wired here.
     */
    private void showSingle(AppContact contact) {
        loadingView.setVisibility(View.GONE);
        singleLayout.setVisibility(View.VISIBLE);
        peopleLayout.setVisibility(View.GONE);
        singleMyName.setText(mySelf.f_nickname);
        ImageLoader.displayImage("" + mySelf.f_avatar, singleMyAvatar, VangoghConfigs.primaryConfig);
        singleOtherName.setText(contact.f_nickname);
        ImageLoader.displayImage("" + contact.f_avatar, singleOtherAvatar, VangoghConfigs.primaryConfig);
        singleDistance.setText(contact.f_dist);
        singleMyAvatar.setTag(ChatResourceIds.contactTag, mySelf);
        singleMyAvatar.setOnClickListener(avatarClickListener);
        singleOtherAvatar.setTag(ChatResourceIds.contactTag, contact);
        singleOtherAvatar.setOnClickListener(avatarClickListener);
        // Same sex-to-frame mapping as in showPeople, with this layout's margins of -16, -13 and
        // -18 dp.
        ImageView mySexFrame = (ImageView) findViewById(ChatResourceIds.singleMySexFrame);
        ImageView otherSexFrame = (ImageView) findViewById(ChatResourceIds.singleOtherSexFrame);
        RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) mySexFrame.getLayoutParams();
        RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) otherSexFrame.getLayoutParams();
        if (mySelf.f_sex == 1) {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameMale);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -16.0F);
            mySexFrame.setLayoutParams(myParams);
        } else if (mySelf.f_sex == 2) {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameFemale);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -13.0F);
            mySexFrame.setLayoutParams(myParams);
        } else {
            mySexFrame.setImageResource(ResourceIdsPrimary.myFrameUnknown);
            myParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -18.0F);
            mySexFrame.setLayoutParams(myParams);
        }
        if (contact.f_sex == 1) {
            otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameMale);
            otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -16.0F);
            otherSexFrame.setLayoutParams(otherParams);
            return;
        }
        if (contact.f_sex == 2) {
            otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameFemale);
            otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -13.0F);
            otherSexFrame.setLayoutParams(otherParams);
            return;
        }
        otherSexFrame.setImageResource(ResourceIdsPrimary.otherFrameUnknown);
        otherParams.topMargin = DensityUtils.dpToPx(AppContextHolder.getContext(), -18.0F);
        otherSexFrame.setLayoutParams(otherParams);
    }

    /**
     * Binds every view field plus the title bar's function button, labelled for resending.
     * loadData and both show methods dereference these fields, so this must run first. loadData
     * and handleResult decide the button's visibility later.
     */
    private void initViews() {
        TextView functionView = getFunctionView();
        functionView.setText("重发");
        functionView.setOnClickListener(resendClickListener);
        setTitle("看看我们的距离");
        loadingView = findViewById(ChatResourceIds.loadingView);
        singleLayout = findViewById(ChatResourceIds.singleLayout);
        singleMyName = (TextView) findViewById(ChatResourceIds.singleMyName);
        singleMyAvatar = (ImageView) findViewById(ChatResourceIds.singleMyAvatar);
        singleDistance = (TextView) findViewById(ChatResourceIds.singleDistance);
        singleOtherName = (TextView) findViewById(ChatResourceIds.singleOtherName);
        singleOtherAvatar = (ImageView) findViewById(ChatResourceIds.singleOtherAvatar);
        peopleLayout = findViewById(ChatResourceIds.peopleLayout);
        peopleMyName = (TextView) findViewById(ChatResourceIds.peopleMyName);
        peopleMyAvatar = (ImageView) findViewById(ChatResourceIds.peopleMyAvatar);
        peopleDistance = (TextView) findViewById(ChatResourceIds.peopleDistance);
        peopleOtherName = (TextView) findViewById(ChatResourceIds.peopleOtherName);
        peopleOtherAvatar = (ImageView) findViewById(ChatResourceIds.peopleOtherAvatar);
        sexFilterTab = findViewById(ChatResourceIds.sexFilterTab);
        sortTab = findViewById(ChatResourceIds.sortTab);
        listView = (ListView) findViewById(ChatResourceIds.peopleList);
        // When a filter leaves no rows, the ListView shows the peopleEmpty view instead.
        listView.setEmptyView(findViewById(ChatResourceIds.peopleEmpty));
        peopleCount = (TextView) findViewById(ChatResourceIds.peopleCount);
        sexFilterText = (TextView) findViewById(ChatResourceIds.sexFilterText);
        sortText = (TextView) findViewById(ChatResourceIds.sortText);
    }

    /**
     * Entry point from chat. It shows a progress message, asks LocationFetcher for coordinates,
     * and builds the launch intent only on success. The intent carries the account's user id, the
     * key, the current role id (0 when there is no role), the coordinates and the caller's
     * hashCode. Nothing opens when the first emoji is missing or its info has no readable key.
     */
    public static void start(BaseActivity activity, MsgInfo msgInfo, Object extra) {
        if (activity != null) {
            activity.showProgress("正在获取您的地理位置...");
            new LocationFetcher(activity).requestLocation(new LocationFetcher.LocationCallback() {
                @Override
                public void locationFail() {
                    if (activity != null) {
                        activity.hideProgress();
                    }
                    TGTToast.showToast("获取地理位置失败，请稍后重试");
                }

                @Override
                public void locationSuccess(double latitude, double longitude) {
                    if (!activity.isDestroyed_()) {
                        activity.hideProgress();
                    }
                    // The request key comes from the info JSON of the message's first emoji. A
                    // parse failure or a missing emoji leaves key empty, which stops the launch
                    // below.
                    TextLink firstEmoji = ChatMessageUtils.getFirstEmoji(msgInfo);
                    String key;
                    if (firstEmoji != null) {
                        try {
                            key = new JSONObject(firstEmoji.info).getString("key");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            key = "";
                        }
                    } else {
                        key = "";
                    }
                    if (!TextUtils.isEmpty(key)) {
                        String userId = AccountManager.getUserId();
                        Intent intent = new Intent(activity, ChatDistanceActivity.class);
                        intent.setFlags(268435456);
                        intent.putExtra("KEY_USERID", userId);
                        intent.putExtra("KEY_KEY", key);
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        intent.putExtra("KEY_ROLEID", currentRole != null ? currentRole.f_roleId : 0L);
                        intent.putExtra("KEY_LONGITUDE", longitude);
                        intent.putExtra("KEY_LATITUDE", latitude);
                        intent.putExtra("KEY_ACTIVITY_HASH", activity.hashCode());
                        // extra decides how the previous invite is found. A RoleFriendShip means a
                        // group chat. An Object[] means a private chat, and its four entries must
                        // be, in order, AppContact, Role, AppContact and Contact. Any exception
                        // there, such as a wrong type or a short array, is swallowed and
                        // KEY_LAST_DISTANCE_MSG is left out.
                        if (extra != null && extra instanceof RoleFriendShip) {
                            MsgInfo info = ChatModel.getLatestGroupInvite((RoleFriendShip) extra);
                            if (info != null) {
                                intent.putExtra("KEY_LAST_DISTANCE_MSG", info.f_createTime);
                            }
                        } else if (extra != null && extra instanceof Object[]) {
                            Object[] args = (Object[]) extra;
                            try {
                                MsgInfo info = ChatModel.getLatestPrivateInvite((AppContact) args[0], (Role) args[1],
                                        (AppContact) args[2], (Contact) args[3]);
                                if (info != null) {
                                    intent.putExtra("KEY_LAST_DISTANCE_MSG", info.f_createTime);
                                }
                            } catch (Exception e) {}
                        }
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows a location notice before the feature is used; 259200000 ms is 3 × 24 × 3600 × 1000.
     * Confirming dismisses the dialog, calls onGranted, then stores the current time in
     * milliseconds. Cancelling calls onDenied and stores nothing, so the notice returns on the
     * next attempt. Inside the window, onGranted is called at once without a dialog.
     */
    public static void checkLocationPermission(BaseActivity activity, PermissionCallback callback) {
        long lastClickTime = MmkvPrefs.getDefault().getLong2("CLICK_DISTANCE_TIME");
        // ask again after three days
        if (System.currentTimeMillis() - lastClickTime > 259200000L) {
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("提示");
            dialog.setMessage("查看距离功能将获取你的定位信息，你的位置信息会保留一段时间。");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callback.onGranted();
                    MmkvPrefs.getDefault().putLongSync("CLICK_DISTANCE_TIME", System.currentTimeMillis());
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    callback.onDenied();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "nearby_permission_dialog");
            return;
        }
        callback.onGranted();
    }

    private void openHomePage(View view, AppContact contact) {
        HomePageRouter.open(view.getContext(), contact.f_userId);
    }

    /**
     * Rebuilds the visible rows from contacts into a new list, so contacts keeps its stored order.
     * Sex filter 0 keeps f_sex 1, filter 1 keeps f_sex 2 and filter 2 keeps everyone, so rows of
     * unknown sex appear only under 2. A sexFilter outside 0–2 yields no rows, and a sortType
     * outside 0–1 leaves them unsorted. Both tab labels and the adapter are updated each time.
     */
    private void refreshList() {
        List list = new ArrayList<>();
        if (sexFilter == 0) {
            for (AppContact contact : (List<AppContact>) contacts) {
                if (contact.f_sex == 1) {
                    list.add(contact);
                }
            }
            sexFilterText.setText("只看男生");
        } else if (sexFilter == 1) {
            for (AppContact contact : (List<AppContact>) contacts) {
                if (contact.f_sex == 2) {
                    list.add(contact);
                }
            }
            sexFilterText.setText("只看女生");
        } else if (sexFilter == 2) {
            list.addAll(contacts);
            sexFilterText.setText("性别不限");
        }
        if (sortType == 0) {
            Collections.sort(list, new Comparator() {
                public int compareByDistance(AppContact first, AppContact second) {
                    if (first.f_totalNum == second.f_totalNum) {
                        return 0;
                    }
                    if (first.f_totalNum < second.f_totalNum) {
                        return -1;
                    }
                    return 1;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByDistance((AppContact) o1, (AppContact) o2);
                }
            });
            sortText.setText("最近距离排序");
        } else if (sortType == 1) {
            // Descending on f_id, so the most recent reply comes first; ties keep their filtered
            // order.
            Collections.sort(list, new Comparator() {
                public int compareByTimeDesc(AppContact first, AppContact second) {
                    if (first.f_id == second.f_id) {
                        return 0;
                    }
                    if (first.f_id < second.f_id) {
                        return 1;
                    }
                    return -1;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTimeDesc((AppContact) o1, (AppContact) o2);
                }
            });
            sortText.setText("最近时间排序");
        }
        adapter.setItems(list);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIdsLarge.activityChatDistance);
        // initViews must come before loadData, which writes to the views it binds.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Keeps its own copy of the rows, so changes to the list passed in have no effect until
     * setItems is called again. getItem returns null and getItemId returns 0, so getView reads
     * rows straight from items.
     */
    private class ContactAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext());
        private List items = new ArrayList<>();

        /**
         * Replaces the rows rather than appending, and a null list clears them.
         * notifyDataSetChanged then makes the ListView redraw.
         */
        public void setItems(List list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses the given convertView and looks up children through
         * ViewCacheUtils.findViewCached. Every bind resets the avatar tag, the listener and the
         * sex icon, so a recycled row never keeps the previous contact's values. Unknown sex hides
         * the icon but keeps its space.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(ResourceIdsLarge.itemDistancePeople, null);
            }
            AppContact contact = (AppContact) items.get(position);
            ImageView avatarView = (ImageView) ViewCacheUtils.findViewCached(view, ChatResourceIds.itemAvatar);
            ImageView sexView = (ImageView) ViewCacheUtils.findViewCached(view, ChatResourceIds.itemSexIcon);
            TextView nicknameView = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.itemNickname);
            TextView distanceView = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.distance);
            TextView timeView = (TextView) ViewCacheUtils.findViewCached(view, ChatResourceIds.time);
            ImageLoader.displayImage("" + contact.f_avatar, avatarView, VangoghConfigs.primaryConfig);
            avatarView.setTag(ChatResourceIds.contactTag, contact);
            avatarView.setOnClickListener(ChatDistanceActivity.this.avatarClickListener);
            sexView.setVisibility(View.VISIBLE);
            if (contact.f_sex == 1) {
                sexView.setImageResource(ResourceIdsPrimary.iconMale);
            } else if (contact.f_sex == 2) {
                sexView.setImageResource(ResourceIdsPrimary.iconFemale);
            } else {
                sexView.setVisibility(View.INVISIBLE);
            }
            nicknameView.setText(contact.f_nickname);
            distanceView.setText(contact.f_dist);
            // The label is relative to serverTime, so it follows the server's clock whenever the
            // response supplied one.
            timeView.setText(ChatDistanceActivity.this.formatTime(contact.f_id));
            return view;
        }
    }

    /**
     * Receives the outcome of checkLocationPermission. onGranted comes either directly or from the
     * confirm button; onDenied comes only from the cancel button.
     */
    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    /**
     * Dropdown with two options, whose positions 0 and 1 reach the listener as the new sortType.
     * The parent and view arguments are null and id is -1, so listeners must rely on position
     * alone. Its dismiss listener hides the shared popupMask and collapses the sort arrow.
     */
    private class SortPopupWindow {
        private TextView distanceLabel;
        private ImageView distanceTick;
        private TextView timeLabel;
        private ImageView timeTick;
        private PopupWindow popupWindow;

        public SortPopupWindow(AdapterView.OnItemSelectedListener listener) {
            View view = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext())
                    .inflate(ResourceIdsLarge.popupDistanceSort, null);
            this.distanceLabel = (TextView) view.findViewById(ChatResourceIds.sortDistanceLabel);
            this.distanceTick = (ImageView) view.findViewById(ChatResourceIds.sortDistanceTick);
            timeLabel = (TextView) view.findViewById(ChatResourceIds.sortTimeLabel);
            timeTick = (ImageView) view.findViewById(ChatResourceIds.sortTimeTick);
            view.findViewById(ChatResourceIds.distance).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SortPopupWindow.this.popupWindow.dismiss();
                    listener.onItemSelected(null, null, 0, -1L);
                }
            });
            view.findViewById(ChatResourceIds.time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SortPopupWindow.this.popupWindow.dismiss();
                    listener.onItemSelected(null, null, 1, -1L);
                }
            });
            // Wraps content in both directions and is focusable. Because it is outside-touchable
            // with a transparent background, a tap outside dismisses it, which also runs the
            // dismiss listener.
            popupWindow = new PopupWindow(view, -2, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ChatResourceIds.popupMask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ChatResourceIds.sortArrow))
                            .setImageResource(ResourceIdsPrimary.arrowCollapsed);
                }
            });
        }

        /**
         * Resets both options to the plain colour with hidden ticks, then highlights the selected
         * one. A value other than 0 or 1 leaves nothing highlighted.
         */
        private void updateSelection(int selected) {
            distanceLabel.setTextColor(-15856114);
            distanceTick.setVisibility(View.INVISIBLE);
            timeLabel.setTextColor(-15856114);
            timeTick.setVisibility(View.INVISIBLE);
            if (selected == 0) {
                distanceLabel.setTextColor(-304377);
                distanceTick.setVisibility(View.VISIBLE);
                return;
            }
            if (selected == 1) {
                timeLabel.setTextColor(-304377);
                timeTick.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the window under the anchor and marks the current choice. The resize to the
         * anchor's width and the content's height is posted to the main handler, so it runs after
         * this call returns; the page mask is shown at the same moment.
         */
        public void show(View anchor, int selected) {
            View content = popupWindow.getContentView();
            popupWindow.showAsDropDown(anchor);
            updateSelection(selected);
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    SortPopupWindow.this.popupWindow.update(anchor.getWidth(), content.getHeight());
                    ChatDistanceActivity.this.findViewById(ChatResourceIds.popupMask).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same structure as SortPopupWindow with three options: positions 0, 1 and 2 mean male only,
     * female only and any, matching sexFilter. Its dismiss listener collapses the sex arrow
     * instead of the sort arrow.
     */
    private class SexPopupWindow {
        private TextView maleLabel;
        private ImageView maleTick;
        private TextView femaleLabel;
        private ImageView femaleTick;
        private TextView anyLabel;
        private ImageView anyTick;
        private PopupWindow popupWindow;

        public SexPopupWindow(AdapterView.OnItemSelectedListener listener) {
            View view = LayoutInflater.from(ChatDistanceActivity.this.getApplicationContext())
                    .inflate(ResourceIdsLarge.popupDistanceSex, null);
            this.maleLabel = (TextView) view.findViewById(ChatResourceIds.sexMaleLabel);
            this.maleTick = (ImageView) view.findViewById(ChatResourceIds.sexMaleTick);
            femaleLabel = (TextView) view.findViewById(ChatResourceIds.sexFemaleLabel);
            femaleTick = (ImageView) view.findViewById(ChatResourceIds.sexFemaleTick);
            anyLabel = (TextView) view.findViewById(ChatResourceIds.sexAnyLabel);
            anyTick = (ImageView) view.findViewById(ChatResourceIds.sexAnyTick);
            view.findViewById(ChatResourceIds.sexMaleOption).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SexPopupWindow.this.popupWindow.dismiss();
                    listener.onItemSelected(null, null, 0, -1L);
                }
            });
            view.findViewById(ChatResourceIds.sexFemaleOption).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SexPopupWindow.this.popupWindow.dismiss();
                    listener.onItemSelected(null, null, 1, -1L);
                }
            });
            view.findViewById(ChatResourceIds.sexAnyOption).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    SexPopupWindow.this.popupWindow.dismiss();
                    listener.onItemSelected(null, null, 2, -1L);
                }
            });
            popupWindow = new PopupWindow(view, -2, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ChatDistanceActivity.this.findViewById(ChatResourceIds.popupMask).setVisibility(View.GONE);
                    ((ImageView) ChatDistanceActivity.this.findViewById(ChatResourceIds.sexFilterArrow))
                            .setImageResource(ResourceIdsPrimary.arrowCollapsed);
                }
            });
        }

        /**
         * Unlike the sort popup, any value other than 0 or 1 highlights the "any" option, so the
         * default sexFilter of 2 shows it ticked.
         */
        private void updateSelection(int selected) {
            maleLabel.setTextColor(-15856114);
            maleTick.setVisibility(View.INVISIBLE);
            femaleLabel.setTextColor(-15856114);
            femaleTick.setVisibility(View.INVISIBLE);
            anyLabel.setTextColor(-15856114);
            anyTick.setVisibility(View.INVISIBLE);
            if (selected == 0) {
                maleLabel.setTextColor(-304377);
                maleTick.setVisibility(View.VISIBLE);
                return;
            }
            if (selected == 1) {
                femaleLabel.setTextColor(-304377);
                femaleTick.setVisibility(View.VISIBLE);
                return;
            }
            anyLabel.setTextColor(-304377);
            anyTick.setVisibility(View.VISIBLE);
        }

        /**
         * Follows the same order as the sort popup: drop down, mark the selection, then resize and
         * reveal the mask in a posted runnable.
         */
        public void show(View anchor, int selected) {
            View content = popupWindow.getContentView();
            popupWindow.showAsDropDown(anchor);
            updateSelection(selected);
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    SexPopupWindow.this.popupWindow.update(anchor.getWidth(), content.getHeight());
                    ChatDistanceActivity.this.findViewById(ChatResourceIds.popupMask).setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
