/*
 * Shows the paged list of leagues for the current game, each row with a cover image, a status, a
 * title, a date range and up to one menu button per child of its RadioGroup. onPrepare first fills
 * the list from the cached league JSON held by LeagueManager. buildRequest then asks for each page
 * of GameEventListScene. onFirstPage writes the first page's raw JSON back to LeagueStorage under
 * the game id. Items share one list with a placeholder whose id is 0: loadNext appends it as a
 * loading footer and hideLoading removes it, and getItemViewType and getView render it with the
 * footer layout.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.GameEventListScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联赛列表适配器
 */
public class LeagueListAdapter extends PageListAdapter {
    /**
     * Read once in the constructor from the first entry of DeviceInfoUtils.getScreenSize; it is
     * the base for contentWidth.
     */
    private int screenWidth = 0; //屏幕宽度
    /**
     * Zero means not yet measured; getView fills it once from the first real row's horizontal
     * padding and then reuses it for every cover height.
     */
    private int contentWidth = 0; //内容宽度

    public LeagueListAdapter(Context context) {
        super(context);

        screenWidth = DeviceInfoUtils.getScreenSize(context)[0];
    }

    /**
     * Fills the RadioGroup's children from item.buttonList by index. Views are found through ids
     * named content_fragment_i, line_i, button_view_i and button_text_i, so the layout must follow
     * that naming. Children past the list size are hidden together with their divider line. With 4
     * children and 2 buttons, children 0 and 1 are shown and 2 and 3 are gone. Any exception, such
     * as a null buttonList, is printed and leaves the group as it was.
     */
    private void bindMenuButtons(RadioGroup rg_menu, LeagueItem item) {
        int childCount = rg_menu.getChildCount();

        try {
            int leagueCount = item.buttonList.size();
            // max caps the shown buttons at whichever is smaller, the child count or the button
            // count.
            int max = Math.min(childCount, leagueCount);
            // An empty button list hides the whole group, so a recycled row does not keep an
            // earlier item's buttons.
            if (item.buttonList.size() <= 0) {
                rg_menu.setVisibility(View.GONE);
                return;
            }

            //显示rg_menu
            rg_menu.setVisibility(View.VISIBLE);

            String packageName = context.getPackageName();
            for (int i = 0; i < childCount; i++) {
                int content_fragment_id = context.getResources().getIdentifier("content_fragment_" + i, "id", packageName);
                int line_id = context.getResources().getIdentifier("line_" + i, "id", packageName);
                // getIdentifier returns 0 when no resource of that name exists; that child index
                // is skipped entirely, and its divider stays as it was.
                if (content_fragment_id == 0) {
                    continue;
                }

                // The first view found under the layout id is kept in a keyed tag, because its id
                // is replaced with the server's buttonId below.
                View radioButton = (View) rg_menu.getTag(content_fragment_id);
                if (radioButton == null) {
                    radioButton = rg_menu.findViewById(content_fragment_id);
                    rg_menu.setTag(content_fragment_id, radioButton);
                }
                View lineView = rg_menu.findViewById(line_id);
                if (i < max) {
                    MenuInfo info = item.buttonList.get(i);
                    int iconId = context.getResources().getIdentifier("button_view_" + i, "id", packageName);
                    int textId = context.getResources().getIdentifier("button_text_" + i, "id", packageName);
                    ImageView imageView = (ImageView) radioButton.findViewById(iconId);
                    TextView tv_menu_text = (TextView) radioButton.findViewById(textId);
                    tv_menu_text.setText(info.name);
                    ImageLoader.load(info.iconUrl, imageView);
                    // The button's view id is changed to the server's buttonId, and the LeagueItem
                    // goes in its tag, so both id and item travel with the view to the shared
                    // emptyClickListener.
                    radioButton.setId(info.buttonId);
                    radioButton.setTag(item);
                    radioButton.setVisibility(View.VISIBLE);
                    radioButton.setOnClickListener(emptyClickListener);
                    if (null != lineView) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                } else {
                    radioButton.setVisibility(View.GONE);
                    if (null != lineView) {
                        lineView.setVisibility(View.GONE);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setObject attaches the game id to the scene; onFirstPage casts its object argument back to
     * int, so the two must stay in step.
     */
    @Override
    public BaseNetScene buildRequest() {
        int gameId = GameManager.getCGameId();
        BaseNetScene scene = new GameEventListScene(gameId, pageIndex);
        scene.setObject(gameId);
        return scene;
    }

    /**
     * Shows cached data before any network page arrives. With no cached League for the game
     * nothing is added, and malformed cached JSON is printed and ignored.
     */
    @Override
    public void onPrepare() {
        int gameId = GameManager.getCGameId();
        League leagueItem = LeagueManager.getInstance().getAllLeagueItem(gameId);
        if (leagueItem == null) {
            return;
        }

        String leagueInfo = leagueItem.f_leagueInfo;
        try {
            JSONObject object = new JSONObject(leagueInfo);
            List items = parseItems(object);
            if (items.size() > 0) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads data.pageCount, which defaults to 0 when the key is absent or data is missing. The
     * result is true once pageIndex has reached pageCount, for example pageIndex 3 with pageCount
     * 3.
     */
    @Override
    public boolean parseHasMore(JSONObject jsonObject) {
        int pageCount = 0;
        try {
            pageCount = jsonObject.getJSONObject("data").optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex >= pageCount;
    }

    /**
     * Removes the loading footer only when it is the last element; an empty list or a real last
     * row is left untouched.
     */
    @Override
    public void hideLoading() {
        //隐藏loading
        if (items.size() == 0) {
            return;
        }

        LeagueItem lastItem = (LeagueItem) items.get(items.size() - 1);
        if (lastItem.id == 0) {
            items.remove(lastItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Expects data.list to be an array of league objects. A parse failure stops the loop silently
     * and returns the items built so far, so a bad third entry yields a list of two.
     */
    @Override
    public List parseItems(JSONObject jsonObject) {
        List items = new ArrayList<LeagueItem>();
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                LeagueItem leagueItem = new LeagueItem(json);
                items.add(leagueItem);
            }
        } catch (Exception e) {

        }
        return items;
    }

    /**
     * Overwrites the stored league info for this game with the whole first-page response; this is
     * what onPrepare reads back on the next start.
     */
    @Override
    public void onFirstPage(JSONObject jsonObject, Object object) {
        int gameId = (int) object;
        //存储数据
        try {
            League leagueItem = new League();
            leagueItem.f_gameId = gameId;
            leagueItem.f_leagueInfo = jsonObject.toString();
            LeagueStorage.getInstance().addOrUpdate(leagueItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A LeagueItem with id 0 is the loading footer (type 0); every other item is a league row
     * (type 1). This lets the list recycle the two layouts separately.
     */
    @Override
    public int getItemViewType(int i) {
        LeagueItem leagueItem = (LeagueItem) items.get(i);
        if (leagueItem.id == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * convertView is inflated only when absent. It is trusted to match the item's kind because the
     * view type keeps footer and row views in separate recycle pools.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        LeagueItem leagueItem = (LeagueItem) items.get(i);
        int viewType = getItemViewType(i);

        //创建view
        if(null == convertView){
            if(leagueItem.id == 0){
                convertView = LayoutInflater.from(context).inflate(ViewIds.loadingFooter,null);
            }else {
                convertView = LayoutInflater.from(context).inflate(ViewIds.leagueListItem,null);
            }
        }

        // Footer rows need no binding and are returned as inflated.
        if(viewType <= 0){
            return convertView;
        }

        View cover = ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueCoverLayout);
        ImageView imageView = (ImageView) ViewCacheUtils.findViewCached(convertView,BizInfoResourceIds.leagueIcon);
        TextView tv_time = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueStatus);
        TextView tv_title = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueTitle);
        TextView tv_duration = (TextView) ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.leagueDuration);
        RadioGroup rg_menu = (RadioGroup)ViewCacheUtils.findViewCached(convertView, BizInfoResourceIds.menuGroup);

        //调整控件尺寸
        if(contentWidth == 0) {
            int paddingLeft = convertView.getPaddingLeft();
            int paddingRight = convertView.getPaddingRight();
            contentWidth = screenWidth - paddingLeft - paddingRight;
        }

        //开始异步加载图片，加载完成再计算图片尺寸
        ImageLoader.loadWithListener(leagueItem.icon, imageView, new ImageLoadListener() {
            void adjustItemHeight(String imageUrl, Bitmap bitmap){
                if(bitmap == null){
                    return;
                }

                // The cover keeps the image's aspect ratio across contentWidth. A 600x300 bitmap
                // gives a ratio of 0.5, and (int)(0.5 * 1020 + 0.5) is a height of 510. A null
                // bitmap leaves the height unchanged.
                float ratio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
                try {
                    int height = (int)(ratio * contentWidth + 0.5);
                    if(cover != null){
                        ViewGroup.LayoutParams params = cover.getLayoutParams();
                        params.height = height;
                        cover.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImageStarted(String imageUrl) {

            }

            @Override
            public void onImageFailed(String imageUrl, Exception e) {

            }

            @Override
            public void onImageLoaded(String imageUrl, Object loadedBitmap) {
                Bitmap bitmap = (Bitmap) loadedBitmap;
                adjustItemHeight(imageUrl,bitmap);
            }

            @Override
            public void onImageProgress(String imageUrl, float progress) {

            }
        });

        // Status 0, 1 and 2 map to not started, in progress and ended. Any other value leaves the
        // text view's current contents.
        if(leagueItem.status == 0){
            tv_time.setText("未开始");
        }else if(leagueItem.status == 1){
            tv_time.setText("进行中");
        }else if(leagueItem.status == 2){
            tv_time.setText("已结束");
        }
        tv_title.setText(leagueItem.title);
        String duration = leagueItem.startTime + "-" + leagueItem.endTime;
        tv_duration.setText(duration);
        bindMenuButtons(rg_menu, leagueItem);
        return convertView;
    }

    /**
     * Appends one id-0 placeholder as the loading footer unless the list already ends with one, so
     * repeated calls never stack footers.
     */
    @Override
    public void loadNext() {
        if (items.size() > 0) {
            LeagueItem leagueItem = (LeagueItem) items.get(items.size() - 1);
            if (leagueItem.id == 0) {
                return;
            }
        }

        LeagueItem leagueItem = new LeagueItem(0L, "");
        items.add(leagueItem);
        notifyDataSetChanged();
    }
}
