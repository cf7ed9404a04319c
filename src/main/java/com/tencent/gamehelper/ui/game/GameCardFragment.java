/*
 * Shows one game card for a role: the game's name, description, icon, background, three labelled
 * stats, role count, online state and role age. onCreateView inflates and binds the views, then
 * reads the "gameCardInfo" and "roleId" arguments. onViewCreated sends a NewRoleCardScene request
 * whose detailCallback parses the response's "gameList" into GameInfoItem objects and fills the
 * card from the first one. The hosting list must call setDragHelper before any long press, because
 * the long-click handler starts a drag with the holder and helper it stores.
 */
package com.tencent.gamehelper.ui.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NewRoleCardScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCardFragment extends Fragment
{
    View rootView;
    TextView nameView;
    TextView descView;
    ImageView iconView;
    ImageView bgView;
    LinearLayout statsLayout;
    LinearLayout key1Layout;
    LinearLayout key2Layout;
    LinearLayout key3Layout;
    TextView key1View;
    TextView key2View;
    TextView key3View;
    TextView keyValue1View;
    TextView keyValue2View;
    TextView keyValue3View;
    ImageView levelIcon;
    TextView onlineStatusView;
    TextView roleAgeView;
    TextView roleCountView;

    /**
     * Hidden in bindViews and never shown again by this class.
     */
    private ImageView extraIcon;

    /**
     * Read from the arguments; only its gameId is used to build the request.
     */
    private GameInfoItem gameInfo;
    private long roleId;

    /**
     * Both drag fields are null until setDragHelper runs.
     */
    private ItemTouchHelper touchHelper;
    private RecyclerView.ViewHolder dragViewHolder;

    /**
     * Needs gameInfo and roleId already read from the arguments, so it must run after
     * onCreateView; onViewCreated ensures this.
     */
    private void requestCardInfo()
    {
        long userId = AccountManager.getUserIdAsLong();
        BaseNetScene scene = new NewRoleCardScene(roleId, userId, 0L, gameInfo.gameId);
        scene.setCallback(detailCallback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    private void bindViews (View view)
    {
        nameView = (TextView)view.findViewById(IdRes.gameName);
        descView = (TextView)view.findViewById(IdRes.gameDesc);
        iconView = (ImageView)view.findViewById(IdRes.gameIcon);
        bgView = (ImageView)view.findViewById(IdRes.gameBackground);
        key1View = (TextView)view.findViewById(IdRes.key1);
        keyValue1View = (TextView)view.findViewById(IdRes.keyValue1);
        key2View = (TextView)view.findViewById(IdRes.key2);
        keyValue2View = (TextView)view.findViewById(IdRes.keyValue2);
        key3View = (TextView)view.findViewById(IdRes.key3);
        keyValue3View = (TextView)view.findViewById(IdRes.keyValue3);

        roleCountView = (TextView)view.findViewById(IdRes.roleCount);

        statsLayout = (LinearLayout)view.findViewById(IdRes.statsLayout);

        key1Layout = (LinearLayout)view.findViewById(IdRes.key1Layout);
        key2Layout = (LinearLayout)view.findViewById(IdRes.key2Layout);
        key3Layout = (LinearLayout)view.findViewById(IdRes.key3Layout);

        levelIcon = (ImageView)view.findViewById(IdRes.levelIcon);
        onlineStatusView = (TextView)view.findViewById(IdRes.onlineStatus);
        roleAgeView = (TextView)view.findViewById(IdRes.roleAge);

        extraIcon = (ImageView)view.findViewById(IdRes.extraIcon);
        // Hidden at bind time, before any data arrives.
        extraIcon.setVisibility(View.GONE);

        rootView = view;
        // long press starts dragging the card in the hosting list
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                touchHelper.startDrag(dragViewHolder);
                // Returns false, so the long click is not marked as consumed.
                return false;
            }
        });
    }

    /**
     * The UI work is posted to the activity's UI thread; parsing happens on whatever thread
     * delivers the result.
     */
    private SceneResultListener detailCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int flag, int errCode, final String errMsg, final JSONObject data,
                             Object extra) {
            if (flag == 0 && errCode == 0) {
                // If the response has no "data" object, the caught exception leaves this empty
                // object, which parses to an empty list, and the card is left unchanged.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = data.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onlyParse is false here, so a response flagged with isRefreshChan also posts
                // ON_REFRESH_CHANNELS.
                final List gameItems = parseGameList(jsonObject, false);
                // If the fragment is no longer attached to an activity, the result is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!gameItems.isEmpty()) {
                                // Only the first game in the list is shown.
                                fillCard(gameItems.get(0));
                            }
                        }
                    });
                }
            } else {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast(errMsg);
                        }
                    });
                }
            }
        }
    };

    /**
     * Turns data.gameList into GameInfoItem objects. When onlyParse is false and isRefreshChan is
     * 1, it also posts ON_REFRESH_CHANNELS. An element that fails getJSONObject is skipped on its
     * own, and any other failure returns the items collected so far, so the result is never null.
     */
    public List parseGameList(JSONObject data, boolean onlyParse) {
        List gameItems = new ArrayList();
        try {
            boolean isRefreshChan = data.optInt("isRefreshChan", 0) == 1 ? true : false;
            if (!onlyParse && isRefreshChan) {
                EventCenter.getInstance().postEventArgs(EventId.ON_REFRESH_CHANNELS);
            }
            JSONArray gameArray = data.optJSONArray("gameList");
            if (gameArray != null && gameArray.length() > 0) {
                for (int i = 0;i < gameArray.length();i++) {
                    try {
                        JSONObject object = gameArray.getJSONObject(i);
                        Object itemData = GameInfoItem.initGameInfoFromJson(object);
                        gameItems.add(itemData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gameItems;
    }

    /**
     * Ignores anything that is not a GameInfoItem. An empty name or description leaves the
     * previous text in place.
     */
    public void fillCard(Object object) {
        if (object instanceof GameInfoItem) {
            GameInfoItem gameInfo = (GameInfoItem)object;

            if (!TextUtils.isEmpty(gameInfo.gameName)) {
                nameView.setText(gameInfo.gameName);
            }

            if (!TextUtils.isEmpty(gameInfo.gameDesc)) {
                descView.setText(gameInfo.gameDesc);
            }

            if (!TextUtils.isEmpty(gameInfo.gameIcon)) {
                ImageUtils.loadImage(gameInfo.gameIcon, iconView);
            } else {
                ImageUtils.loadImage("", iconView);
            }

            if (!TextUtils.isEmpty(gameInfo.gameBgUrl)) {
                ImageLoader.displayImage(gameInfo.gameBgUrl, bgView, VangoghConfigs.secondaryConfig);
            } else {
                ImageLoader.displayImage("", bgView, VangoghConfigs.secondaryConfig);
            }

            ImageLoader.loadImage(gameInfo.gameLevelIcon, levelIcon);

            // An empty label hides its whole column with INVISIBLE, not GONE, so the other columns
            // keep their positions.
            if (!TextUtils.isEmpty(gameInfo.key1)) {
                key1View.setText(gameInfo.key1);
                key1Layout.setVisibility(View.VISIBLE);
            } else {
                key1Layout.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(gameInfo.key2)) {
                key2View.setText(gameInfo.key2);
                key2Layout.setVisibility(View.VISIBLE);
            } else {
                key2Layout.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(gameInfo.key3)) {
                key3View.setText(gameInfo.key3);
                key3Layout.setVisibility(View.VISIBLE);
            } else {
                key3Layout.setVisibility(View.INVISIBLE);
            }

            // An empty value shows "--", so its column still shows a value whenever its label is
            // visible.
            if (!TextUtils.isEmpty(gameInfo.keyValue1)) {
                keyValue1View.setText(gameInfo.keyValue1);
            } else {
                keyValue1View.setText("--");
            }

            if (!TextUtils.isEmpty(gameInfo.keyValue2)) {
                keyValue2View.setText(gameInfo.keyValue2);
            } else {
                keyValue2View.setText("--");
            }

            if (!TextUtils.isEmpty(gameInfo.keyValue3)) {
                keyValue3View.setText(gameInfo.keyValue3);
            } else {
                keyValue3View.setText("--");
            }

            // An empty role count shows "0".
            if (!TextUtils.isEmpty(gameInfo.roleCount)) {
                roleCountView.setText(gameInfo.roleCount);
            } else {
                roleCountView.setText("0");
            }


            // Only gameOnline == 1 counts as online; any other value shows the offline text and
            // dot.
            if (gameInfo.gameOnline == 1) {
                onlineStatusView.setText("在线");
                if (getActivity() != null) {
                    Drawable icon = getActivity().getResources().getDrawable(ResDrawables.onlineDot);
                    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are
                    // set to its minimum size first, or it would not appear.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    onlineStatusView.setCompoundDrawables(icon, null, null, null);
                }
            } else {
                onlineStatusView.setText("离线");
                if (getActivity() != null) {
                    Drawable icon = getActivity().getResources().getDrawable(ResDrawables.offlineDot);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    onlineStatusView.setCompoundDrawables(icon, null, null, null);
                }
            }

            // An empty role age removes the view from the layout with GONE; otherwise it is shown
            // with the text.
            if (TextUtils.isEmpty(gameInfo.roleAge)) {
                roleAgeView.setVisibility(View.GONE);
            } else {
                roleAgeView.setText(gameInfo.roleAge);
                roleAgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The hosting list calls this to give the card the holder and helper used by the long press.
     */
    public void setDragHelper(RecyclerView.ViewHolder holder, ItemTouchHelper touchHelper) {
        this.dragViewHolder = holder;
        this.touchHelper = touchHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the layout's root layout params are not applied here.
        View view = inflater.inflate(LayoutRes.fragmentGameCard, null);
        bindViews(view);

        // getArguments must be non-null and hold both keys; a missing roleId reads as 0.
        gameInfo = (GameInfoItem)getArguments().getSerializable("gameCardInfo");
        roleId = getArguments().getLong("roleId");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the request once per view creation, so a recreated view fetches the card again.
        requestCardInfo();
    }

}
