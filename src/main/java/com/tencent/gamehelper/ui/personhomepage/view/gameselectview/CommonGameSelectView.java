/*
 * Builds one text tab per game from the presenter's game list and tracks which tab is selected.
 * rebuild clears the container and adds tabs through buildGameItems and addGameItem, which also
 * append each game id to the presenter's id list. It then spreads spare screen width as padding
 * and falls back to index 0 when no tab matched the selected game. Clicking a tab moves the
 * selection, font and colors, writes the chosen game id into the presenter's HomePageInfo, scrolls
 * to the tab and asks the presenter to reload. onCallback replays a click on the current tab.
 */
package com.tencent.gamehelper.ui.personhomepage.view.gameselectview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.util.DensityUtil;
import com.tencent.gamehelper.Colors;
import com.tencent.gamehelper.Dimens;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.global.GlobalData;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.util.List;

public class CommonGameSelectView extends BaseGameSelectView{

    /**
     * Running sum of estimated tab widths added by addGameItem, compared with the screen width in
     * rebuild.
     */
    private int totalWidth;

    public CommonGameSelectView(Context context) {
        super(context);
    }

    /**
     * The view id is set to i so the click listener can map a clicked view back to its position.
     * Returns true, and records i as selectedIndex, only when this game's id equals the
     * presenter's selectedGameId; a null item adds nothing and returns false.
     */
    private boolean addGameItem(int i, GameItem item) {
        if (item == null) {
            return false;
        }
        View view = LayoutInflater.from(context).inflate(Layouts.gameSelectItem, container, false);
        view.setId(i);
        view.setOnClickListener(onItemClickListener);
        TextView textView = (TextView) view.findViewById(Ids.gameName);
        textView.setText(item.f_gameName);
        // Only the first tab starts with the initial font size; clicks later switch between normal
        // and selected sizes.
        if (i == 0) {
            float game_font_size_initial = GlobalData.getContext().getResources().getDimension(Dimens.gameFontSizeInitial);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) game_font_size_initial);
        }
        Rect bounds = new Rect();
        Paint paint = textView.getPaint();
        // Width is estimated from measured text bounds plus 40 dp, e.g. a 150 px name adds 150
        // plus the converted padding to totalWidth.
        paint.getTextBounds(item.f_gameName, 0, item.f_gameName.length(), bounds);
        int textPadding = DensityUtil.dip2px(GlobalData.getContext(), 40.0F);
        int width = bounds.width() + textPadding;
        totalWidth += width;
        container.addView(view);
        if (presenter.getHomePageInfo().chooseGameId == item.f_gameId) {
            selectedIndex = i;
            return true;
        }
        return false;
    }

    /**
     * Refreshes the presenter's game list first, then appends each game's id to the list from
     * getGameIdList and stores it back; the click handler reads position i of that list as tab i's
     * game id.
     */
    private boolean buildGameItems() {
        presenter.refreshGameList();
        List<GameItem> gameList = presenter.getGameList();
        List<Integer> listSubTabInfo = presenter.getGameIdList();
        boolean isScrollToSelected = false;
        for (int i = 0; i < gameList.size(); i++) {
            listSubTabInfo.add(gameList.get(i).f_gameId);
            isScrollToSelected |= addGameItem(i, gameList.get(i));
        }
        presenter.setGameIdList(listSubTabInfo);
        return isScrollToSelected;
    }

    // Tab text color depends on the game id and on whether the tab is selected.
    private int getTextColor(boolean isSelected, int gameid) {
        // Games 10021 and 10020 use the same pair of colors, and 10014 falls back to the default
        // tabText color when unselected.
        switch (gameid) {
            case 10021: {
                if (isSelected) {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText);
                } else {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText10020);
                }
            }
            case 20001: {
                if (isSelected) {
                    return GlobalData.getContext().getResources().getColor(Colors.tabTextSelected20001);
                } else {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText20001);
                }
            }
            case 10020: {
                if (isSelected) {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText);
                } else {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText10020);
                }
            }
            case 10014: {
                if (isSelected) {
                    return GlobalData.getContext().getResources().getColor(Colors.tabTextSelected10014);
                } else {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText);
                }
            }
            default: {
                if (isSelected) {
                    return GlobalData.getContext().getResources().getColor(Colors.tabTextSelected);
                } else {
                    return GlobalData.getContext().getResources().getColor(Colors.tabText);
                }
            }
        }
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int viewId = view.getId();
            int count = container.getChildCount();
            // Finds the child whose position equals the clicked view's id, as set in addGameItem.
            for (int i = 0; i < count; i++) {
                if (viewId == i) {
                    int game_font_size_normal = (int) GlobalData.getContext().getResources().getDimension(Dimens.gameFontSizeNormal);
                    int game_font_size_selected = (int) GlobalData.getContext().getResources().getDimension(Dimens.gameFontSizeSelected);
                    // The previously selected tab, found through selectedIndex, is reset to the
                    // normal size before the new one is enlarged.
                    View selectView = container.getChildAt(selectedIndex);
                    selectView.setSelected(false);
                    TextView selectTextView = (TextView) selectView.findViewById(Ids.gameName);
                    selectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, game_font_size_normal);
                    TextView textView = (TextView) view.findViewById(Ids.gameName);
                    view.setSelected(true);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, game_font_size_selected);
                    textView.setSelected(true);
                    selectedIndex = i;
                    List<Integer> listSubTabInfo = presenter.getGameIdList();
                    // Game id for tab i, or 0 when the id list is shorter than the number of tabs.
                    int subindex = listSubTabInfo.size() <= i ? 0 : listSubTabInfo.get(i);
                    HomePageInfo gameInfo = presenter.getHomePageInfo();
                    // selectedGameId stays unchanged when curGameId is 1002, or when both the
                    // current and the previously selected game are CF-type gather games; otherwise
                    // it becomes the clicked game's id.
                    if (gameInfo.curGameId != 1002) {
                        if (!GameManager.getInstance().isCFTypeGatherGame(gameInfo.curGameId)) {
                            gameInfo.chooseGameId = subindex;
                        } else if (!GameManager.getInstance().isCFTypeGatherGame(gameInfo.chooseGameId)) {
                            gameInfo.chooseGameId = subindex;
                        }
                    }
                    textView.setTextColor(getTextColor(true, subindex));
                    selectTextView.setSelected(false);
                    // The old tab is colored using the clicked game's id, not its own.
                    selectTextView.setTextColor(getTextColor(false, subindex));
                    scrollView.scrollToCenter(view);
                    // HomePageInfo is stored before onGameChanged, refreshGameInfo and reload run,
                    // so they see the new selectedGameId.
                    presenter.setHomePageInfo(gameInfo);
                    presenter.onGameChanged();
                    presenter.refreshGameInfo();
                    presenter.reload(true);
                }
            }
            // Second pass recolors every tab from the now-current selectedGameId, clicked tab as
            // selected, others as unselected, overriding the colors set above.
            for (int i = 0; i < count; i++) {
                View selectView = container.getChildAt(i);
                TextView textView = (TextView) selectView.findViewById(Ids.gameName);
                HomePageInfo gameInfo = presenter.getHomePageInfo();
                if (viewId == i) {
                    textView.setTextColor(getTextColor(true, gameInfo.chooseGameId));
                } else {
                    textView.setTextColor(getTextColor(false, gameInfo.chooseGameId));
                }
            }
        }
    };

    @Override
    public void bindViews(View view) {
        // Runs from the base constructor, so scrollView and container exist before any rebuild.
        scrollView = view.findViewById(Ids.gameScrollView);
        container = (LinearLayout) view.findViewById(Ids.gameContainer);
    }

    @Override
    public void rebuild() {
        // Old tabs are removed so view ids again match their positions from 0.
        container.removeAllViews();
        totalWidth = 0;
        boolean isScrollToSelected = buildGameItems();

        // Spread the unused screen width over the items as extra horizontal padding.
        if (totalWidth < GlobalData.getContext().getResources().getDisplayMetrics().widthPixels && !presenter.getGameList().isEmpty()) {
            // Example: screen 1080 px, totalWidth 780, 3 games gives 100 px each, so every tab
            // gets 20 dp plus 50 px on each side.
            int widthInterval = (GlobalData.getContext().getResources().getDisplayMetrics().widthPixels - totalWidth) / presenter.getGameList().size();
            int padding = DensityUtil.dip2px(GlobalData.getContext(), 20.0F);
            for (int i = 0; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                childView.setPadding(padding + widthInterval / 2, 0, padding + widthInterval / 2, 0);
            }
        }
        // No tab matched the selected game, so the first tab is selected and selectedGameId falls
        // back to curGameId.
        if (!isScrollToSelected) {
            selectedIndex = 0;
            HomePageInfo selected_gameInfo = presenter.getHomePageInfo();
            selected_gameInfo.chooseGameId = selected_gameInfo.curGameId;
            presenter.setHomePageInfo(selected_gameInfo);
        }
        // Keeps selectedIndex valid for getChildAt in onCallback and in the click handler.
        if (selectedIndex < 0 || selectedIndex >= container.getChildCount()) {
            selectedIndex = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.gameSelectView;
    }

    @Override
    public void onCallback() {
        // Runs the whole click path for the selected tab, including the presenter reload; with no
        // child at that position nothing happens.
        View child = container.getChildAt(selectedIndex);
        if (child != null) {
            child.performClick();
        }
    }
}
