/*
 * Shows the owner's avatars, read from AppContactManager, as five-column drag-and-drop tiles. When
 * the owner is the current user, it also shows an add tile, as long as there are fewer than ten
 * avatars. setup must run first: it sets the context and presenter that the adapter and the other
 * methods use, then loads the avatars and asks the presenter for user info. reloadAvatars rebuilds
 * the shared avatars list that the adapter reads. When a sort touch ends, the grid's current order
 * is joined into one comma-separated string and passed to presenter.updateCover. Each time the
 * presenter's network call ends, a GetUserInfo request for the signed-in account follows.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.statistics.StatsReporter;
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester;
import com.tencent.gamehelper.utils.ViewCacheUtils;
import com.tencent.gamehelper.view.dragdropgrid.DragDropGridAdapter;
import com.tencent.gamehelper.view.dragdropgrid.DragDropGridView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadIconGridView extends DragDropGridView {

    /**
     * Backing list for the adapter, holding AvatarInfo entries. reloadAvatars clears and refills
     * it, and the add placeholder, when present, is always last.
     */
    private List avatars = new ArrayList();

    /**
     * Set only in setup; createView inflates through its application context, so no tile can be
     * built before setup.
     */
    private Context context;

    /**
     * Created in setup for ownerId and null before that, so refreshData and the sort listener
     * depend on setup having run.
     */
    private HomePageRequester presenter;

    private String ownerId;

    /**
     * Sentinel avatar key that marks the add tile; the placeholder also uses it as its smallUrl,
     * so it never loads from a URL.
     */
    private String addIconKey = "headicon_add";

    /**
     * Takes the order from getItemList rather than from avatars, so it sees the order after the
     * drag. It drops empty keys, the add sentinel and "default_avatar". For example, the order [b,
     * a, add] is submitted as "b,a". It always returns true, consuming the event.
     */
    private OnTouchListener submitListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            List list = getItemList();
            List validAvatars = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (object != null && object instanceof AvatarInfo) {
                    AvatarInfo imageInfo = (AvatarInfo)object;
                    if (!TextUtils.isEmpty(imageInfo.avatar) && !TextUtils.equals(imageInfo.avatar, addIconKey) && !TextUtils.equals(imageInfo.avatar, "default_avatar")) {
                        validAvatars.add(imageInfo);
                    }
                }
            }

            // Only two or more real avatars are submitted; with a single one there is no order to
            // change.
            if (validAvatars.size() > 1) {
                StringBuilder avatarBuilder = new StringBuilder();
                for (int i = 0; i < validAvatars.size(); i++) {
                    AvatarInfo info = (AvatarInfo)validAvatars.get(i);
                    // Adds a comma after every key except the last, so the string has no trailing
                    // separator.
                    if (i < validAvatars.size() - 1) {
                        avatarBuilder.append(info.avatar);
                        avatarBuilder.append(',');
                    } else {
                        avatarBuilder.append(info.avatar);
                    }
                }

                if (!TextUtils.isEmpty(avatarBuilder)) {
                    presenter.updateCover(avatarBuilder.toString());
                    StatsReporter.reportEvent21504();
                }
            }

            return true;
        }
    };

    /**
     * The default avatar is both the placeholder while loading and the image shown when loading
     * fails.
     */
    private ImageConfig imageOptions = new ImageConfig().setDefaultImage(ResDrawables.defaultAvatar).setFailImage(ResDrawables.defaultAvatar);

    private DragDropGridAdapter gridAdapter = new DragDropGridAdapter() {
        @Override
        public int getItemCount() {
            return avatars.size();
        }

        @Override
        public View createView(int index) {
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(ResLayouts.headIconGridItem, null);
            RoundedImageView iconView = (RoundedImageView)ViewCacheUtils.findViewCached(view, IdRes.avatarImage);
            AvatarInfo info = (AvatarInfo)getItem(index);
            // The add tile shows a fixed or skinned add image and never loads a URL; every other
            // tile loads its smallUrl.
            if (TextUtils.equals(info.avatar, addIconKey)) {
                // Which image and corner settings apply depends on the GameManager flags, checked
                // in this fixed order: CFIP first, then the gathered CF game on the new common
                // path, then everything else.
                if (GameManager.isCFIP()) {
                    iconView.setRoundedCorners(false);
                    //add button 不需要 圆角
                    iconView.setCornerRadius(0.0F);
                    iconView.setImageResource(ResDrawables.addAvatar);
                } else if (GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {
                    iconView.setImageResource(ResDrawables.addAvatar);
                } else {
                    iconView.setRoundedCorners(false);
                    //add button 不需要 圆角
                    iconView.setCornerRadius(0.0F);
                    // In the default case the add image is registered with the skin theme as its
                    // src under addHeadIconSrc, rather than being set once.
                    SkinThemeManager.getInstance().registerSkinView(iconView, new int[]{ResourceIds.addHeadIconSrc}, SkinSupportType.Src);
                }
            } else {
                if (GameManager.isCFIP()) {
                    iconView.setRoundedCorners(false);
                    //CFIP 不需要 圆角
                    iconView.setCornerRadius(0.0F);
                } else if (GameManager.isCFTypeGatherGame() && GameManager.isNewCommon()) {

                } else {
                    iconView.setRoundedCorners(true);
                }

                ImageLoader.displayImage(info.smallUrl, iconView, imageOptions);
            }

            // Only a report value of exactly 1 shows the report mark; 0 or any other value hides
            // it.
            if (info.report == 1) {
                view.findViewById(IdRes.reportMark).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(IdRes.reportMark).setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public int getColumnCount() {
            // Always five columns per row.
            return 5;
        }

        @Override
        public Object getItem(int index) {
            return avatars.get(index);
        }

        @Override
        public boolean isAddItem(View view) {
            // Reads the AvatarInfo from the view's tag and returns true only for the add sentinel.
            AvatarInfo info = (AvatarInfo)(view.getTag());
            String avatar = info.avatar;
            return !TextUtils.isEmpty(avatar) && TextUtils.equals(avatar, addIconKey);
        }
    };

    public HeadIconGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeadIconGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadIconGridView(Context context) {
        super(context);
    }

    /**
     * Asks for the signed-in account's user info, by its id rather than ownerId, through
     * SceneCenter with priority.
     */
    private void sendAvatarRequest() {
        GetUserInfo request = new GetUserInfo(AccountManager.getUserIdAsLong());
        SceneCenter.getInstance().sendWithPriority(request);
    }

    public boolean isAddItem(View view) {
        return gridAdapter.isAddItem(view);
    }

    public void refreshData() {
        presenter.requestUserInfo();
    }

    /**
     * Compares tags to entries by reference rather than equals, and the last match wins. It
     * returns 0 both for the first tile and when the tag is not an AvatarInfo or is not in the
     * list.
     */
    public int getItemPosition(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof AvatarInfo) {
            AvatarInfo info = (AvatarInfo)tag;
            int index = 0;
            for (int i = 0; i < avatars.size(); i++) {
                AvatarInfo target = (AvatarInfo)avatars.get(i);
                if (target == info) {
                    index = i;
                }
            }

            return index;
        } else {
            return 0;
        }
    }

    /**
     * context and presenter are assigned before the adapter is attached and before reloadAvatars,
     * because creating tiles reads context and loading needs ownerId.
     */
    public void setup(String ownerId, Context context, OnClickListener listener) {
        this.context = context;
        this.ownerId = ownerId;
        presenter = new HomePageRequester(this.ownerId);
        setGridAdapter(gridAdapter);
        setItemClickListener(listener);
        setSortTouchListener(submitListener);
        reloadAvatars();
        presenter.requestUserInfo();

        presenter.setOuterCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject datas, Object extendData) {
                sendAvatarRequest();
            }
        });
    }

    public int getItemCount() {
        return gridAdapter.getItemCount();
    }

    /**
     * Builds the list from cached contact avatars. An entry without a smallUrl is dropped, an
     * empty key becomes "default_avatar", and a bad entry is skipped alone. For example, the
     * entries {a,u1}, {"",u2} and {c,""} give [a/u1, default_avatar/u2].
     */
    public void reloadAvatars() {
        avatars.clear();
        JSONArray array = AppContactManager.getInstance().getAppContactAvatars(StringUtil.parseLongSafe(ownerId));
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                String avatarKey = json.optString("avatar", "");
                if (TextUtils.isEmpty(avatarKey)) {
                    avatarKey = "default_avatar";
                }

                String smallUrl = json.optString("smallUrl", "");
                int report = json.optInt("report", 0);
                if (!TextUtils.isEmpty(smallUrl)) {
                    AvatarInfo avatarInfo = new AvatarInfo(avatarKey, smallUrl, report);
                    avatars.add(avatarInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the owner's own grid gets the add tile and allows dragging; for anyone else, drag
        // is turned off.
        if (AccountManager.matchesCurrentUin(ownerId)) {
            if (avatars.size() < 10) {
                avatars.add(new AvatarInfo(addIconKey, addIconKey));
            }
            setDragEnabled(true);
        } else {
            setDragEnabled(false);
        }

        // Makes the grid rebuild its items from the refreshed list.
        refreshItems();
    }

    /**
     * One grid entry: the avatar key, the small image URL and the report flag. Equality and hash
     * use only the key, so two entries with the same key but different URLs compare equal; the key
     * must be non-null.
     */
    public static class AvatarInfo {
        public String avatar;

        public String smallUrl;

        public int report;

        /**
         * Used for the add placeholder; report defaults to 0, so no mark is shown.
         */
        public AvatarInfo(String avatar, String smallUrl) {
            this.avatar = avatar;
            this.smallUrl = smallUrl;
            this.report = 0;
        }

        public AvatarInfo(String avatar, String smallUrl, int report) {
            this.avatar = avatar;
            this.smallUrl = smallUrl;
            this.report = report;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            AvatarInfo that = (AvatarInfo)o;

            return this.avatar.equals(that.avatar);

        }

        @Override
        public int hashCode() {
            return this.avatar.hashCode();
        }
    }
}
