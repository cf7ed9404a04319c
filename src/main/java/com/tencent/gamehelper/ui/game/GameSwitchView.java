/*
 * A floating game-switch panel that lists the sub-games from GameManager in a grid, marks the one
 * matching currentGame, and animates in and out. Callers call setCurrentGame and then
 * refreshGameList; each refresh rebuilds every SwitchItem, so the selection always reflects
 * currentGame at that moment. Tapping an unselected game makes it current and rebuilds the grid.
 * About 100 ms later the view notifies gameSelectListener and then clickListener. Taps on the
 * switch button or the mask only reach clickListener.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ListAdapterEx;
import com.tencent.bible.utils.ViewUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.modulebasecommon.ArticleElement;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.modulebasecommon.DrawableRes;
import com.tencent.gamehelper.modulebasecommon.LayoutIds;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GameSwitchView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private View panelBackground;
    private View switchButton;
    private GridView gameGrid;
    /**
     * Gets clicks from the switch button, the mask and, after the delay, grid items; when null,
     * those clicks go nowhere.
     */
    private View.OnClickListener clickListener;
    /**
     * Package-private and read by the adapter's delayed runnable; when null, a selection updates
     * the grid but reports nothing.
     */
    GameSelectListener gameSelectListener;
    private ImageConfig imageOptions;
    private ImageView gameIcon;
    private GameAdapter adapter;
    /**
     * Matched to list entries by f_gameId only; while null, no grid item is marked selected.
     */
    private GameItem currentGame;

    public GameSwitchView(Context context) {
        super(context);
        initView();
    }

    public GameSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GameSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Wraps each sub-game in a new SwitchItem, so a null source list gives an empty grid. For
     * example, with currentGame id 5 and source ids [3, 5], the items come out unselected and then
     * selected.
     */
    private List buildGameList() {
        List<GameItem> gameItems = GameManager.getInstance().getGatherSubGameItems();
        List list = new ArrayList();
        if (gameItems != null) {
            for (GameItem gameItem : gameItems) {
                SwitchItem switchItem = new SwitchItem();
                switchItem.gameItem = gameItem;
                // With no current game, selected keeps its default of false.
                if (currentGame != null) {
                    switchItem.selected = gameItem.f_gameId == currentGame.f_gameId;
                }
                list.add(switchItem);
            }
        }
        return list;
    }


    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so rootView is the view and
        // not the layout's own top element.
        rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.resUpperQ, this, true);

        // A 16 dp corner radius converted to pixels; the adapter uses these options only when
        // isDNFIP is true.
        int cornerRadius = DensityUtils.dpToPx(AppContextHolder.getContext(), 16.0f);
        imageOptions = new ImageConfig().setCornerRadius(cornerRadius);

        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        panelBackground = rootView.findViewById(ViewIds.n2);

        switchButton = rootView.findViewById(ViewIds.E);
        switchButton.setOnClickListener(this);

        View mask = rootView.findViewById(ViewIds.e2);
        mask.setOnClickListener(this);

        gameGrid = (GridView) rootView.findViewById(ViewIds.B0);
        adapter = new GameAdapter();
        gameGrid.setAdapter(adapter);

        gameIcon = (ImageView) rootView.findViewById(ViewIds.C0);
        // Must run after panelBackground is bound, because updateDnfBackground skips the work when
        // that field is null.
        updateDnfBackground();
        gameIcon.setImageResource(CFGameSwitchIconView.getIconResource());
    }

    /**
     * Runs only from bindViews, so the background is chosen once, at construction. Sub-game id
     * 10014 gets one drawable and any other id gets the other. Nothing changes when isDNFIP is
     * false or no current sub-game is known.
     */
    private void updateDnfBackground() {
        if (GameManager.isDNFIP()) {
            GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
            if (panelBackground != null && currentSubGame != null) {
                if (currentSubGame.f_gameId == 10014) {
                    panelBackground.setBackgroundResource(DrawableRes.resUpperE);
                } else {
                    panelBackground.setBackgroundResource(DrawableRes.resUpperO);
                }
            }
        }
    }

    /**
     * Replaces the whole adapter list with freshly built items, so call it after setCurrentGame to
     * show a new selection.
     */
    public void refreshGameList() {
        adapter.setList(buildGameList());
    }

    /**
     * Only stores the game; the grid keeps its old highlight until refreshGameList runs.
     */
    public void setCurrentGame(GameItem game) {
        currentGame = game;
    }

    public void setOnGameClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setGameSelectListener(GameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }

    /**
     * The panel and the switch button animate in parallel. The view turns INVISIBLE only when the
     * panel animation ends, so it can still be tapped while it slides out.
     */
    public void hideWithAnimation() {
        View panel = findViewById(ViewIds.I0);
        Animation animation = AnimationUtils.loadAnimation(getContext(), ArticleElement.resLowerG);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        panel.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getContext(), ArticleElement.resLowerB);
        switchButton.startAnimation(animation);
    }

    public void showWithAnimation() {
        // Set visible first, since an invisible view would not draw the entering animations.
        setVisibility(VISIBLE);
        View panel = findViewById(ViewIds.I0);
        Animation animation = AnimationUtils.loadAnimation(getContext(), ArticleElement.resLowerF);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        panel.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(getContext(), ArticleElement.resLowerA);
        switchButton.startAnimation(animation);
    }

    /**
     * Its private fields are read directly by the enclosing view and its adapter, which
     * nested-class access allows.
     */
    public static class SwitchItem {
        private GameItem gameItem;
        private boolean selected;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the switch button and the mask are forwarded; other ids that reach this listener
        // are ignored.
        if (id == ViewIds.E || id == ViewIds.e2) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Holds the views of one grid cell, looked up once in onViewCreated2 from the resUpperP
     * layout.
     */
    public static class SwitchItemViewHolder extends BaseViewHolder {

        View itemRoot;
        ImageView icon;
        TextView nameText;
        ImageView checkMark;
        View highlightView;

        @Override
        public int getLayoutId() {
            return LayoutIds.resUpperP;
        }

        @Override
        protected void onViewCreated2() {
            super.onViewCreated2();

            itemRoot = findViewById2(ViewIds.E0);
            icon = (ImageView) findViewById2(ViewIds.C0);
            nameText = (TextView) findViewById2(ViewIds.F0);
            checkMark = (ImageView) findViewById2(ViewIds.G0);
            highlightView = findViewById2(ViewIds.D0);
        }
    }

    /**
     * Binds each SwitchItem to a cell and turns cell taps into selection changes.
     */
    private class GameAdapter extends ListAdapterEx<SwitchItemViewHolder, SwitchItem> {

        @Override
        public void refreshItemViewWithData(SwitchItemViewHolder vh, SwitchItem data, int position) {
            // Under isDNFIP, logos load with the rounded-corner options; otherwise they load
            // plainly.
            if (GameManager.isDNFIP()) {
                ImageLoader.displayWithOptions(data.gameItem.f_gameLogo, vh.icon, imageOptions);
            } else {
                ImageLoader.display(data.gameItem.f_gameLogo, vh.icon);
            }
            String gameName = data.gameItem.f_nickName;
            vh.nameText.setText(gameName);
            vh.nameText.setTextColor(data.selected ?
                    getResources().getColor(com.tencent.gamehelper.ui.specification.ColorResIds.colorRes7) :
                    getResources().getColor(CommonColors.resLowerO));
            vh.checkMark.setVisibility(data.selected ? View.VISIBLE : View.INVISIBLE);

            // Under isDNFIP the highlight is always the plain colour; otherwise only the selected
            // cell gets the drawable.
            if (GameManager.isDNFIP()) {
                vh.highlightView.setBackgroundResource(com.tencent.gamehelper.ui.specification.ColorResIds.colorRes16);
            } else {
                vh.highlightView.setBackgroundResource(data.selected ? DrawableRes.resUpperD : com.tencent.gamehelper.ui.specification.ColorResIds.colorRes16);
            }
            vh.nameText.setSelected(data.selected);
            vh.icon.setSelected(data.selected);
            // Stores the bound item on the root under key 1, so the listener reads the data bound
            // at tap time even after views are recycled.
            ViewUtils.setViewTag(vh.itemRoot, 1, data);
            vh.itemRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final SwitchItem tag = (SwitchItem) ViewUtils.getViewTag(v, 1);
                    // Tapping the already selected game skips the rebuild and the select callback,
                    // but the click is still forwarded below.
                    if (!tag.selected) {
                        currentGame = tag.gameItem;
                        refreshGameList();
                    }
                    // short delay so the refreshed selection is shown before the listeners react
                    ThreadPool.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // tag belongs to the list from before the rebuild, and refreshGameList
                            // creates new items, so tag.selected still holds its value from before
                            // the tap.
                            if (!tag.selected && gameSelectListener != null) {
                                gameSelectListener.onGameSelected(tag.gameItem);
                            }
                            if (clickListener != null) {
                                // Receives the tapped cell view, not the switch button, so a
                                // shared listener must not rely on the view id.
                                clickListener.onClick(v);
                            }
                        }
                    }, 100L);
                }
            });
        }
    }
}
