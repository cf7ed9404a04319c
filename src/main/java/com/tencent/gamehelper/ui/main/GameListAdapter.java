/*
 * Backs a list of games with one row each, showing the logo, the name and a check mark on the game
 * whose id matches currentGameId, and reports taps by row position. The constructor seeds
 * currentGameId from the account's current game, and setCurrentGame can change it later; getView
 * reads the field only when a row is bound, so rows must be rebound to show a change. Logo loading
 * is asynchronous, so the URL is bound to the ImageView first and checked again when the bitmap
 * arrives.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表adapter
 */
public class GameListAdapter extends BaseAdapter {
    private static final String TAG = "appdev|" + GameListAdapter.class.getSimpleName();

    /**
     * Receives the adapter position of the tapped row; the caller looks up the game itself through
     * getItem.
     */
    public interface OnGameSelectListener {
        void onGameSelected(int position);
    }

    private Context context;
    private List gameItems;
    private OnGameSelectListener listener;
    /**
     * Id of the game drawn with the checked mark; -1 until setCurrentGame resolves an id.
     */
    private int currentGameId = -1;
    /**
     * Shared by every row, so each row shows the placeholder drawable while its logo downloads.
     */
    private ImageConfig imageOptions = new ImageConfig().setDefaultImage(ResDrawables.imagePlaceholder);

    public GameListAdapter(Context context, List<GameItem> gameItems) {
        if (context == null) {
            TLog.e(TAG, "context is null");
            return;
        }
        this.context = context;
        this.gameItems = gameItems;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.gameItems == null) {
            this.gameItems = new ArrayList();
        }
        setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
    }

    public void setOnGameSelectListener(OnGameSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves the id in order: the given item, else the account's current game, else
     * GameManager.getCGameId; if that last call throws, the previous id is kept.
     */
    public void setCurrentGame(GameItem item) {
        if (item != null) {
            currentGameId = item.f_gameId;
            return;
        }

        if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            currentGameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        } else {
            try {
                currentGameId = GameManager.getCGameId();
            } catch (Exception e) {
                TLog.e(TAG, " setCurrentGameId --- >" + e);
            }
        }
    }

    @Override
    public int getCount() {
        return gameItems.size();
    }

    @Override
    public Object getItem(int position) {
        return gameItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses the recycled row when the list offers one and inflates a new row only otherwise.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(ResLayouts.gameListItem, parent, false);
        } else {
            view = convertView;
        }

        GameItem item = (GameItem) gameItems.get(position);

        if (item != null) {
            ImageView iconIv = (ImageView)view.findViewById(IdRes.gameIcon);// 初始化游戏图标
            // Records which URL this ImageView should show now, before the load starts, so the
            // callback below can compare against it.
            ImageLoader2.bindUrl(iconIv, item.f_gameLogo);

            ImageLoader.loadImage(context, item.f_gameLogo, imageOptions, new ViewImageListener(iconIv) {
                @Override
                public void onBitmapLoaded(String iconDownloadedUrl, View iconDownloadedView, Bitmap loadedBitmap) {
                    // The row may have been recycled for another game while this download ran, so
                    // the bitmap is applied only if its URL still equals the one bound to the
                    // view.
                    String curUrl = ImageLoader2.getBoundUrl(iconDownloadedView);
                    if (null != loadedBitmap && null != curUrl && TextUtils.equals(iconDownloadedUrl, curUrl)) {
                        int iconBitmapWidth = loadedBitmap.getWidth();
                        int iconBitmapHeight = loadedBitmap.getHeight();
                        ViewGroup.LayoutParams iconIvLp = iconIv.getLayoutParams();
                        if (null != iconIvLp && iconBitmapWidth > 0 && iconBitmapHeight > 0) {
                            // Keeps the layout width and scales the height to the bitmap's aspect
                            // ratio; e.g. width 120 with a 200x100 bitmap gives 120*100/200 = 60.
                            // Integer division truncates, and zero sizes are skipped above so
                            // there is no division by zero.
                            iconIvLp.height = iconIvLp.width * iconBitmapHeight / iconBitmapWidth;
                            iconIv.setLayoutParams(iconIvLp);
                        }
                        iconIv.setImageBitmap(loadedBitmap);
                    }
                }
            });

            TextView gameNameTv = (TextView)view.findViewById(IdRes.gameName);
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null to setText.
            gameNameTv.setText(item.f_gameName + "");

            TextView hot = (TextView)view.findViewById(IdRes.gameHot);

            hot.setVisibility(View.GONE);

            ImageView ivCheck = (ImageView)view.findViewById(IdRes.gameCheck);
            // Every row first gets the plain check drawable; only the current game's row then gets
            // the skin's checked source.
            ivCheck.setImageResource(ResDrawables.checkIcon);
            if (currentGameId == item.f_gameId) {
                SkinThemeManager.getInstance().applySkin(ivCheck, new int[]{ResourceIds.checkedSrc}, SkinSupportType.Src);
            }

            // Rows shown inside AccountManageActivity2 take that screen's text color and row
            // background.
            if ((context instanceof AccountManageActivity2)) {
                gameNameTv.setTextColor(context.getResources().getColor(ResStrings.accountTextColor));
                view.setBackgroundResource(ResStrings.accountItemBackground);
            }
        } else {
            TLog.e(TAG, "item is null");
        }

        // The listener field is read at click time, so a listener set after rows are bound still
        // receives clicks; the position is fixed when the row is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGameSelected(position);
                }
            }
        });
        return view;
    }
}
