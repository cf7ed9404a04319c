/*
 * Shows a role's friend requests and friend-related feedback, and sends accept or reject answers
 * for pending requests. The list is loaded from MsgStorage in onCreate and read by an anonymous
 * adapter. Each row's layout is chosen from a JSON extras blob inside MsgInfo.f_emojiLinks, which
 * parseExtraJson decodes. Tapping accept or reject reads the RequestTag stored on the button and
 * sends a SendResponseFriendScene. On success the message is updated in storage and in msgList,
 * and on accept a friendship row is saved. The row's button panel then collapses while the state
 * icon scales in.
 */
package com.tencent.gamehelper.ui.session.sysmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.chat.R;
import com.tencent.gamehelper.biz.chat.GameListItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SendResponseFriendScene;
import com.tencent.gamehelper.netscene.SendUnreadSysMsgsScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list for the adapter, which reads this field on every call; loadRequestMessages
     * replaces the whole reference, so the adapter sees the stored query result.
     */
    private List msgList = new ArrayList();
    private ListView listView;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Maps the extras to one of the four layouts. stype 0 or 3 gives 0, the request row. stype
        // 1 with result 0 gives 1, the "rejected" feedback. stype 1 with any other result gives 2,
        // the result row. stype 2 gives 3, the "deleted" feedback. For example,
        // {"stype":1,"result":0} gives type 1. With no parsable extras, or any other stype, it
        // keeps BaseAdapter's default of 0.
        @Override
        public int getItemViewType(int position) {
            int type = super.getItemViewType(position);

            MsgInfo data = (MsgInfo) getItem(position);
            JSONObject extraObj = parseExtraJson(data.f_emojiLinks);
            if (extraObj != null) {
                int stype = extraObj.optInt("stype");
                if (stype == 0) {
                    type = 0;
                } else if (stype == 1) {
                    int result = extraObj.optInt("result");
                    if (result == 0) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                } else if (stype == 2) {
                    type = 3;
                } else if (stype == 3) {
                    type = 0;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Must be at least one more than the largest value getItemViewType returns (3), so
            // recycled views are matched to their layout.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final View targetView;
            if (convertView == null) {
                // Types 1 and 3 both inflate the feedback layout but stay separate view types, so
                // each is recycled only into rows of its own type.
                if (type == 0) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.layout_new_friend_request_item, null);
                } else if (type == 2) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.item_friend_request_result, null);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.item_friend_feedback, null);
                } else if (type == 3) {
                    convertView = LayoutInflater.from(AddFriendActivity.this).inflate(R.layout.item_friend_feedback, null);
                }
            }

            // Request row. The result in extras decides what is shown: 0 shows the grey state
            // icon, 1 shows the checked icon, and a missing result (default -1) keeps the accept
            // and reject buttons visible.
            if (type == 0) {
                MsgInfo data = (MsgInfo) msgList.get(position);
                final View targetView3 = convertView;
                ImageView imgState = (ImageView) ViewCacheUtils.findViewCached(targetView3, R.id.img_state);
                ImageView imgHead = (ImageView) ViewCacheUtils.findViewCached(targetView3, R.id.img_head);
                TextView textName = (TextView) ViewCacheUtils.findViewCached(targetView3, R.id.text_name);
                TextView textDesc = (TextView) ViewCacheUtils.findViewCached(targetView3, R.id.text_desc);
                TextView textFrom = (TextView) ViewCacheUtils.findViewCached(targetView3, R.id.text_from);
                TextView textTime = (TextView) ViewCacheUtils.findViewCached(targetView3, R.id.text_time);
                View panelBtn = ViewCacheUtils.findViewCached(targetView3, R.id.panel_button);
                View btnReject = ViewCacheUtils.findViewCached(targetView3, R.id.btn_reject);
                View btnAccept = ViewCacheUtils.findViewCached(targetView3, R.id.btn_accept);
                // The activity is the click listener for both buttons; onClick tells them apart by
                // view id.
                btnReject.setOnClickListener(AddFriendActivity.this);
                btnAccept.setOnClickListener(AddFriendActivity.this);

                ImageLoader.loadImage(data.f_fromRoleIcon, imgHead);
                textName.setText(data.f_fromRoleName);
                String desc = data.f_fromRoleDesc;
                textDesc.setText(desc);

                JSONObject extraObj = parseExtraJson(data.f_emojiLinks);
                String from = "";
                long requestid = -1L;
                int result = -1;
                if (extraObj != null) {
                    requestid = StringUtil.getLong(extraObj, "requestId");
                    from = extraObj.optString("from");
                    result = extraObj.optInt("result", -1);
                }
                if (result == 0) {
                    panelBtn.setVisibility(View.GONE);
                    imgState.setVisibility(View.VISIBLE);
                    imgState.setImageResource(R.drawable.rules_full_grey);
                } else if (result == 1) {
                    panelBtn.setVisibility(View.GONE);
                    imgState.setVisibility(View.VISIBLE);
                    imgState.setImageResource(R.drawable.rules_checked);
                } else {
                    imgState.setVisibility(View.GONE);
                    panelBtn.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(from, "app")) {
                    textFrom.setText(GameListItem.source_app);
                } else if (TextUtils.equals(from, "game")) {
                    textFrom.setText(GameListItem.source_game);
                }
                textTime.setText(DateUtil.formatDate(data.f_createTime, "yyyy-MM-dd"));
                // Both buttons carry the same tag, holding the message, the request id and the row
                // position; respondToRequest reads it back and later replaces msgList at that
                // position.
                RequestTag req = new RequestTag(data, requestid, position);
                //记录信息
                btnReject.setTag(req);
                btnAccept.setTag(req);
            } else if (type == 1) {
                bindFeedbackRow(convertView, position, "请求加好友反馈", "你好，你发起的好友请求已被", "拒绝。");
            } else if (type == 3) {
                bindFeedbackRow(convertView, position, "游戏好友被删除反馈", "你好，你游戏中的好友", "已删除了你的好友关系，请了解。");
            } else if (type == 2) {
                TextView t1 = (TextView) ViewCacheUtils.findViewCached(convertView, R.id.text_name);
                t1.setText(((MsgInfo) msgList.get(position)).f_fromRoleName);
                View divider = convertView.findViewById(R.id.divider_bottom);
                if (divider != null) {
                    // Every row except the last hides its bottom divider completely; the last row
                    // keeps its space but draws nothing.
                    if (position < getCount() - 1) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.INVISIBLE);
                    }
                }
            }
            targetView = convertView;
            return targetView;
        }

        // Fills a feedback row with a fixed title, a sentence built as prefix + role name + "(" +
        // role description + ")" + suffix, and a source label taken from the extras "from" value
        // ("app" or "game").
        private void bindFeedbackRow(View targetView, int position, String titleText, String prefixText, String suffixText) {
            final View targetView2 = targetView;
            TextView textTitle = (TextView) ViewCacheUtils.findViewCached(targetView2, R.id.text_title);
            TextView textDesc = (TextView) ViewCacheUtils.findViewCached(targetView2, R.id.text_feedback_desc);
            TextView textFrom = (TextView) ViewCacheUtils.findViewCached(targetView2, R.id.text_from);
            TextView textOK = (TextView) ViewCacheUtils.findViewCached(targetView2, R.id.text_ok);
            textOK.setOnClickListener(AddFriendActivity.this);
            MsgInfo data = (MsgInfo) msgList.get(position);

            textTitle.setText(titleText);
            String desc;
            if (data != null) {
                desc = prefixText + data.f_fromRoleName + "(" + data.f_fromRoleDesc + ")" + suffixText;
                textDesc.setText(desc);

                JSONObject extraObj2 = parseExtraJson(data.f_emojiLinks);
                String from2 = "";
                if (extraObj2 != null) {
                    from2 = extraObj2.optString("from");
                }
                // When "from" is neither value, the source text is left as it was, so a recycled
                // view can keep the previous row's label.
                if (TextUtils.equals(from2, "app")) {
                    textFrom.setText("来源：腾讯游戏助手APP");
                } else if (TextUtils.equals(from2, "game")) {
                    textFrom.setText("来源：游戏内");
                }
            }
        }
    };

    /**
     * Click payload kept on the accept and reject buttons. A tag made with the int-only
     * constructor has a null info, and respondToRequest ignores such a tag.
     */
    public static class RequestTag {
        MsgInfo info;
        long requestId;
        /**
         * -1 marks a tag with no row position; the two-argument constructor leaves it at that
         * value.
         */
        int position = -1;

        public RequestTag(int requestId) {
            this.requestId = requestId;
        }

        public RequestTag(MsgInfo info, long requestId) {
            this(info, requestId, -1);
        }

        public RequestTag(MsgInfo info, long requestId2, int position2) {
            this.info = info;
            this.requestId = requestId2;
            this.position = position2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        // Loads from storage synchronously before the first layout, and also starts a network
        // request for unread system messages; this class does not read that request's result.
        loadRequestMessages();
        adapter.notifyDataSetChanged();
    }

    private void loadRequestMessages() {
        long roleId = getIntent().getLongExtra("roleId", 0);
        MsgStorage storage = MsgStorage.getInstance();
        // Selects messages sent to this role with message type 2 and kind 6, newest first. The
        // role id comes from the "roleId" intent extra, which defaults to 0 when absent.
        String sql = "f_toRoleId = ? AND f_msgType = 2 AND f_type = 6";
        msgList = storage.getSelectItemList(sql, new String[]{"" + roleId}, "f_createTime DESC", null);
        fetchRoleRequests(roleId);
    }

    /**
     * Runs only when the clicked view carries a RequestTag with a message. It sends 1 for accept
     * and 0 for reject, together with the current game id, both role ids and the request id, and
     * shows a progress indicator until the callback arrives.
     */
    private void respondToRequest(final View clickView, final boolean accept) {
        Object tag = clickView.getTag();
        RequestTag reqTag = null;
        if ((tag instanceof RequestTag)) {
            reqTag = (RequestTag) tag;
        }
        if (reqTag != null && reqTag.info != null) {
            final MsgInfo info = reqTag.info;
            final RequestTag request = reqTag;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            showProgress("正在操作，请稍后...");
            BaseNetScene scene = new SendResponseFriendScene(gameItem.f_gameId, info.f_fromRoleId, info.f_toRoleId, request.requestId, accept ? 1 : 0);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int flag, int errCode, String msg, JSONObject data, Object extras) {
                    hideProgress();
                    // Both flag and errCode must be 0 to count as success; otherwise the server
                    // message is shown as a toast and the row is left unchanged.
                    if (flag == 0 && errCode == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the stored extras cannot be parsed, nothing is updated and
                                // the row is not animated.
                                JSONObject extraObj = parseExtraJson(info.f_emojiLinks);
                                if (extraObj == null) {
                                    return;
                                }
                                try {
                                    // After this edit getItemViewType still maps the row to type
                                    // 0, because optInt turns "3" into 3. getView then shows the
                                    // checked icon for result 1 or the grey icon for result 0
                                    // instead of the buttons.
                                    extraObj.put("result", accept ? 1 : 0);
                                    extraObj.put("stype", "3");
                                    info.f_emojiLinks = extraObj.toString();
                                    info.f_requestId = "" + request.requestId;
                                    // The updated extras and request id are written to storage
                                    // before msgList is changed, so a reload shows the same state.
                                    MsgStorage.getInstance().update(info);
                                    msgList.set(request.position, info);
                                    if (accept) {
                                        // Reuses an existing friendship between the two roles or
                                        // creates one owned by the receiving role, then sets its
                                        // type to 0 and saves it.
                                        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(info.f_toRoleId, info.f_fromRoleId);
                                        if (ship == null) {
                                            ship = new RoleFriendShip();
                                            ship.f_roleId = info.f_fromRoleId;
                                            ship.f_belongToRoleId = info.f_toRoleId;
                                        }
                                        ship.f_type = 0;
                                        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs even when the JSON update threw, so the row still
                                // collapses.
                                animateRequestRow(clickView, accept);
                            }
                        });
                    } else {
                        TGTToast.showToast("" + msg);
                    }
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Climbs from the clicked button through its parents to the row root, which has the id item.
     * The button must sit inside such a view.
     */
    private void animateRequestRow(View clickView, boolean accept2) {
        View target = clickView;
        while (target.getId() != R.id.item) {
            target = (View) target.getParent();
        }
        animatePanel(target, accept2);
    }

    private void fetchRoleRequests(long roleId) {
        SendUnreadSysMsgsScene scene = new SendUnreadSysMsgsScene(roleId);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Collapses the button panel and pops in the state icon at the same time over 200 ms with an
     * accelerating curve. The icon is set to the checked or grey drawable, to match what getView
     * will draw for the new result.
     */
    private void animatePanel(View row2, boolean accept) {
        int srcResId;

        ImageView imgState = (ImageView) row2.findViewById(R.id.img_state);
        if (accept) {
            srcResId = R.drawable.rules_checked;
        } else {
            srcResId = R.drawable.rules_full_grey;
        }
        imgState.setVisibility(View.VISIBLE);
        imgState.setImageResource(srcResId);

        final View row = row2;
        int[] intValues = new int[2];
        final View panel = row.findViewById(R.id.panel_button);
        // The panel's current height is the start value of the height animation, and it is kept so
        // the height can be restored. For example, a panel 120 px tall is resized through values
        // from 120 to 0.
        final int panelHeight = intValues[0] = panel.getHeight();
        intValues[1] = 0;
        final ViewGroup.LayoutParams params = panel.getLayoutParams();

        ValueAnimator va = ValueAnimator.ofInt(intValues);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 8 is View.GONE. The panel and the tv_requested view are hidden before the height
                // is restored, so the restore does not make the panel reappear.
                panel.setVisibility(View.GONE);
                row.findViewById(R.id.tv_requested).setVisibility(View.GONE);
                // restore the original height once the panel is hidden
                params.height = panelHeight;
                panel.setLayoutParams(params);
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = ((Integer) animation.getAnimatedValue()).intValue();
                params.height = v;
                panel.setLayoutParams(params);
            }
        });

        // Starting the icon at twice its size makes it shrink back to normal size as it appears.
        ViewHelper.setScaleX(imgState, 2.0F);
        ViewHelper.setScaleY(imgState, 2.0F);
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(imgState, PropertyValuesHolder.ofFloat("scaleX", 2.0F, 1.0F), PropertyValuesHolder.ofFloat("scaleY", 2.0F, 1.0F));
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(va, oa);
        set2.setInterpolator(new AccelerateInterpolator());
        set2.setDuration(200).start();
    }

    /**
     * Accepts two shapes of extras. The first is a JSON array whose first element is an array
     * holding a JSON object string at index 3. The second is a plain JSON object. Callers treat a
     * null result as having no extras.
     */
    public JSONObject parseExtraJson(String content) {
        String json = "";
        try {
            json = new JSONArray(content).getJSONArray(0).getString(3);
        } catch (JSONException e) {
            // Reached when the array shape fails; the content is then tried as a plain object.
            try {
                return new JSONObject(content);
            } catch (JSONException e1) {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Only the accept and reject buttons are handled; any other view routed here is ignored.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_reject) {
            respondToRequest(view, false);
        } else if (id == R.id.btn_accept) {
            respondToRequest(view, true);
        }
    }
}
